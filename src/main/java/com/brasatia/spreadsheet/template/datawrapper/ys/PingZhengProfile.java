/*
 * Serves one main record and its subsidiary lines by turning requests into calls on DbPingZheng or
 * DbPingZhengSubsidiary. Single records come back as Hashtables of strings, and list pages come
 * back as JSON text for a grid. The parameter prefix decides the target: "maindata=" or "main"
 * selects the main record, and anything else is read as a line after its first 8 characters.
 * pageList caches the full query result in the session under "RETRIEVEDATA_YS_PINGZHENG". A call
 * with page 0 runs the query again and stores it, and later pages then reuse that stored list.
 */
package com.brasatia.spreadsheet.template.datawrapper.ys;

import com.brasatia.spreadsheet.template.db.ys.DbPingZheng;
import com.brasatia.spreadsheet.template.db.ys.DbPingZhengSubsidiary;
import com.brasatia.spreadsheet.template.types.ys.PingZhengListItem;
import com.brasatia.spreadsheet.template.types.ys.PingZhengSubsidiaryListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PingZhengProfile {
	
	public PingZhengProfile() {
	}
	
	public Hashtable retriveData(String params){
		Hashtable result = new Hashtable();
		
		// The main branch cuts the first 9 characters, the length of "maindata=", so "maindata=42"
		// looks up "42".
		if (params.indexOf("maindata=")>=0) {
			params = params.substring(9);
			PingZhengListItem mli = DbPingZheng.retrieveBy(params);
			
			// Numeric fields are turned into strings by concatenating with "". Text fields are
			// stored as they are.
			result.put("id",""+mli.id);
			result.put("pzid",""+mli.pzid);
			result.put("create_date",""+mli.create_date);
			result.put("create_person",mli.create_person);
			result.put("audit_date",""+mli.audit_date);
			result.put("audit_person",mli.audit_person);
			result.put("piece_count",""+mli.piece_count);
			result.put("summary",mli.summary);
			result.put("tot_debit_value",""+mli.tot_debit_value);
			result.put("tot_credit_value",""+mli.tot_credit_value);
			result.put("status",mli.status);
		} else {
			// For a line request the first 8 characters are dropped. Input of 8 characters or
			// fewer falls back to "000".
			if (params.length()>8){
				params = params.substring(8);
			} else {
				params = "000";
			}
			PingZhengSubsidiaryListItem mli = DbPingZhengSubsidiary.retrieveBy(params);
			
			result.put("id",""+mli.id);
			result.put("pzid",""+mli.pzid);
			result.put("pzsid",""+mli.pzsid);
			result.put("summary",mli.summary);
			result.put("subjectid",mli.subjectid);
			result.put("subjectname",mli.subjectname);
			result.put("currency_cd",mli.currency_cd);
			result.put("exchange_rate",""+mli.exchange_rate);
			result.put("original_currency_value",""+mli.original_currency_value);
			result.put("debit_value",""+mli.debit_value);
			result.put("credit_value",""+mli.credit_value);
		}
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) throws Exception{
		Hashtable cValues = new Hashtable();
		
		// The id is split on ';'. Only the first part keys the main record, while the whole array
		// goes to the line update.
		String[] nid = id.split(";");
		
		// If the main update fails, the exception is dropped so the line update still runs.
		try{
			DbPingZheng.update(nid[0], name, sValue);
		} catch (Exception e){
			
		}
		// A failure of the line update is printed and rethrown, so the caller gets no map back.
		try{
			DbPingZhengSubsidiary.update(nid, name, sValue);
		} catch (Exception e2){
			e2.printStackTrace();
			throw e2;
		}

		cValues.put(name,sValue);
		return cValues;
	}
	
	public Hashtable addData(String data){
		Hashtable result = new Hashtable();
		String id = "";
		
		// "main" anywhere in data picks the main record, and the whole string goes to
		// DbPingZheng.add. Otherwise the first 8 characters are cut before the line add.
		if (data.indexOf("main")>=0) {
			result.put("id","");
			result.put("pzid","");
			result.put("create_date","");
			result.put("create_person","");
			result.put("audit_date","");
			result.put("audit_person","");
			result.put("piece_count","");
			result.put("summary","");
			result.put("tot_debit_value","");
			result.put("tot_credit_value","");
			result.put("status","");
			id = DbPingZheng.add(data);
		} else {
			id = data.substring(8);
			result.put("id","");
			result.put("pzid","");
			result.put("pzsid","");
			result.put("summary","");
			result.put("subjectid","");
			result.put("subjectname","");
			result.put("currency_cd","");
			result.put("exchange_rate","");
			result.put("original_currency_value","");
			result.put("debit_value","");
			result.put("credit_value","");
			id = DbPingZhengSubsidiary.add(id);
		}
		// Every column comes back with an empty value. The id returned by the add is stored under
		// "data".
		result.put("data",id);
		
		return result;
	}
	
	public Hashtable deleteData(String id){
		Hashtable result = new Hashtable();
		
		// Only the main record is deleted here ("maindata=<id>" or a bare id); the input id is
		// echoed back under "data".
		DbPingZheng.delete(id.indexOf("maindata=")==0 ? id.substring(9) : id);
		result.put("data",id);		
		return result;
	}
	
	public String pageList(String listformat, String criteria, Integer page, HttpSession session){
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;

		int startrow = 0;
		int endrow = 0;
		// `page!=0` unboxes the Integer, so a null page throws before the session is read.
		int ipage = page.intValue();
		int numperpage = 10;

		// page 0 forces a fresh query; other pages reuse the result cached in the session
		if (page!=0){
			fts = (Vector)session.getAttribute("RETRIEVEDATA_YS_PINGZHENG");
		}
		if (fts == null){
			fts = DbPingZheng.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_YS_PINGZHENG",fts);
			// A fresh query always starts on page 1, even if another page was asked for.
			ipage = 1;
		}

		// The page size is fixed at 10. For example, page 13 of 125 rows writes rows 120 to 124,
		// with ids 121 to 125. It gives totalpages=(125+9)/10=13, startpage=11 and endpage=20.
		// endpage can exceed totalpages.
		startrow =(ipage-1)*numperpage;
		endrow = ipage*numperpage;
		int totalpages = (fts.size()+numperpage-1)/numperpage;
		int startpage = (ipage-1)/10*10+1;
		int endpage = (ipage-1)/10*10+10;
		
		sb.append("{ \"rows\": [ ");
		int i;
		for(i=startrow; i<fts.size() && i<endrow; i++){
			PingZhengListItem mli = (PingZhengListItem)fts.elementAt(i);
			if (i>startrow) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// The row id is the 1-based position in the whole result, not the record's id.
			sb.append(i + 1);
			sb.append(", \"data\": [");
			
			for(int j=0; j<columns.length; j++) {
				if (j>0) {
					sb.append(",");
				}
				sb.append("\"");
				if (columns[j].equals("id")){
					sb.append(mli.id);
				} else if (columns[j].equals("pzid")){
					sb.append(""+mli.pzid);
				} else if (columns[j].equals("create_date")){
					sb.append(mli.create_date);
				} else if (columns[j].equals("create_person")){
					// Backslashes are doubled before quotes are escaped. Doing it the other way
					// round would double the backslashes just added before quotes.
					sb.append(mli.create_person.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("audit_date")){
					sb.append(mli.audit_date);
				} else if (columns[j].equals("audit_person")){
					sb.append(mli.audit_person.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("piece_count")){
					sb.append(""+mli.piece_count);
				} else if (columns[j].equals("summary")){
					sb.append(mli.summary.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("tot_debit_value")){
					sb.append(""+mli.tot_debit_value);
				} else if (columns[j].equals("tot_credit_value")){
					sb.append(""+mli.tot_credit_value);
				} else if (columns[j].equals("status")){
					sb.append(mli.status.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				}
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		// i is only above startrow once a row has been written, so the comma separates the last data row
		// from the trailing multipage row.
		if (i>startrow) {
			sb.append(",");
		}
		// The last entry is not a data row. It carries startpage, endpage, current page and
		// totalpages for the pager, and it is written even when the page has no rows.
		sb.append(" {\"id\": ");
		sb.append("\"multipage");
		sb.append("\", \"data\": [");
		sb.append("\"");
		sb.append(startpage);
		sb.append("\",\"");
		sb.append(endpage);
		sb.append("\",\"");
		sb.append(ipage);
		sb.append("\",\"");
		sb.append(totalpages);
		sb.append("\" ] }");
		
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}
}
