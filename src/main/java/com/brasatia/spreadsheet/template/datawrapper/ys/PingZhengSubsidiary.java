/*
 * Covers the subsidiary lines alone, through DbPingZhengSubsidiary, with the same map and JSON
 * shapes as the combined class. Each call goes straight to the database, and no session state is
 * kept. pageList writes every matching line in one response, with no paging and no trailing pager
 * entry.
 */
package com.brasatia.spreadsheet.template.datawrapper.ys;

import com.brasatia.spreadsheet.template.db.ys.DbPingZhengSubsidiary;
import com.brasatia.spreadsheet.template.types.ys.PingZhengSubsidiaryListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PingZhengSubsidiary {
	
	public PingZhengSubsidiary() {
	}
	
	public Hashtable retriveData(String params){
		Hashtable result = new Hashtable();
		
		
		// The first 8 characters are always cut. There is no length check here, unlike the "000"
		// fallback in the combined class.
		params = params.substring(8);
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
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) throws Exception{
		Hashtable cValues = new Hashtable();
		
		// Both slots carry the line's id; the update call keys the row by the second.
		String[] nid = new String[2];
		nid[0] = id;
		nid[1] = id;
		DbPingZhengSubsidiary.update(nid, name, sValue);
		cValues.put(name,sValue);
		return cValues;
	}
	
	public Hashtable addData(String data){
		Hashtable result = new Hashtable();
		String id = "";
		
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
		// data is passed on whole here, while the combined class strips 8 characters first. The
		// new id returns under "data" next to the empty column values.
		id = DbPingZhengSubsidiary.add(data);
		result.put("data",id);
		
		return result;
	}
	
	public Hashtable deleteData(String id) throws Exception{
		Hashtable result = new Hashtable();
		
		// The id is passed as received and echoed back. Exceptions from the delete reach the
		// caller.
		DbPingZhengSubsidiary.delete(id);
		result.put("data",id);		
		return result;
	}
	
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) throws Exception{
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;

		// The query runs on every call. The page and session arguments are never read.
		fts = DbPingZhengSubsidiary.retrieve(criteria);
		
		sb.append("{ \"rows\": [ ");
		int i;
		for(i=0; i<fts.size(); i++){
			PingZhengSubsidiaryListItem mli = (PingZhengSubsidiaryListItem)fts.elementAt(i);
			if (i>0) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// Ids count from 1 in result order, so they match row positions, not stored ids.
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
				} else if (columns[j].equals("pzsid")){
					sb.append(mli.pzsid);
				} else if (columns[j].equals("summary")){
					// Text columns escape backslashes first and then quotes, so each value stays
					// inside its JSON string. Numeric columns are written through string
					// concatenation.
					sb.append(mli.summary.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("subjectid")){
					sb.append(mli.subjectid.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("subjectname")){
					sb.append(mli.subjectname.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("currency_cd")){
					sb.append(mli.currency_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("exchange_rate")){
					sb.append(""+mli.exchange_rate);
				} else if (columns[j].equals("original_currency_value")){
					sb.append(""+mli.original_currency_value);
				} else if (columns[j].equals("debit_value")){
					sb.append(""+mli.debit_value);
				} else if (columns[j].equals("credit_value")){
					sb.append(""+mli.credit_value);
				}
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		// The array closes straight after the last line. With no matches the result is an empty
		// rows array.
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}
}
