/*
 * Backs a one-table screen of records with a service number, a create date, customer name and
 * phone, and an assignee, all through DbQipei. It reads one record into a map, validates and
 * writes one field, adds and deletes records, and renders a paged JSON list. pageList caches its
 * query in the session under "RETRIEVEDATA_MP_QIPEI" so later pages reuse it, and it escapes text
 * cells with jsonText.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbQipei;
import com.brasatia.spreadsheet.template.types.mp.QipeiListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class QipeiProfile {
	private FileBasedValidator filebasedvalidator = null;

	public QipeiProfile(){
	}
	
	/**
	 * A "maindata=" prefix loses nine characters. Otherwise, any string longer than eight loses
	 * its first eight (the length of "subdata="), and a shorter one becomes "000". Both cases then
	 * query the same table.
	 */
	public Hashtable retriveData(String params){
		if(params.indexOf("maindata=")>=0){
			params = params.substring(9);
		}else if(params.length()>8){
			params = params.substring(8);
		}else{
			params = "000";
		}
		Hashtable result = new Hashtable();
		QipeiListItem mli = DbQipei.retrieveBy(params);
		result.put("id", (new StringBuffer().append(mli.id)).toString());
		result.put("servicenbr", mli.servicenbr);
		result.put("createdate", (new StringBuffer().append(mli.createdate)).toString());
		result.put("customername", mli.customername);
		result.put("customerphone", mli.customerphone);
		result.put("assignedto", mli.assignedto);
		return result;
	}
	/**
	 * Only the part of id before ';' is used. Validation errors propagate, but any exception from
	 * the update is dropped. The caller gets null when the update throws or returns null, and gets
	 * the update's map without the echoed field if only the put fails.
	 */
	public Hashtable updateData(String id, String name, String sValue) throws Exception{
		Hashtable cValues = null;
		String[] nid = id.split(";");
		if(filebasedvalidator==null)
		{
			Container container = Container.getInstance();
			filebasedvalidator = container.getFileBasedValidator("qipei");
		}
		if(filebasedvalidator!=null)
		{
			filebasedvalidator.validateFieldValue(name, sValue);
		}
		try{
			cValues = DbQipei.update(nid[0], name, sValue);
			cValues.put(name, sValue);
		}catch(Exception ex){
		}
		return cValues;
	}
	/**
	 * Returns blank values for every field and puts the new record's id under "data". Unlike
	 * addData on the purchase screen, it writes nothing to the session.
	 */
	public Hashtable addData(String data){
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("servicenbr", "");
		result.put("createdate", "");
		result.put("customername", "");
		result.put("customerphone", "");
		result.put("assignedto", "");
		id = DbQipei.add(data);
		result.put("data", id);
		return result;
	}
	/**
	 * id goes to DbQipei.delete unchanged, with no prefix cut.
	 */
	public Hashtable deleteData(String id){
		Hashtable result = new Hashtable();
		DbQipei.delete(id);
		result.put("data", id);
		return result;
	}

	public String pageList(String listformat, String criteria, Integer page, HttpSession session){
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		int totalpages = 0;
		int numperpage = 10;
		// Page 0 forces a new query; other pages reuse the session list.
		if(page != 0)
		{
			fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_QIPEI");
		}
		if(fts==null){
			// criteria is passed whole, unlike the purchase list, which keeps only the text after
			// '='.
			fts = DbQipei.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_MP_QIPEI", fts);
			ipage = 1;
		}
		startrow = (ipage-1)*numperpage;
		endrow = (ipage)*numperpage;
		// With 25 rows this gives (25+9)/10 = 3 pages, and page 2 covers rows 10 to 19.
		totalpages = (fts.size()+numperpage-1)/numperpage;
		int startpage = 10*((ipage-1)/10)+1;
		int endpage = 10*((ipage-1)/10)+10;
		sb.append("{ \"rows\": [ ");
		QipeiListItem mli = null;
		int i = startrow;
		for(; i<fts.size() && i<endrow; i++){
			mli = (QipeiListItem)fts.elementAt(i);
			if(i>startrow)
				sb.append(",");
			sb.append(" {\"id\": ");
			sb.append((i+1));
			sb.append(", \"data\": [");
			for(int j=0; j<columns.length; j++){
				if(j>0)
					sb.append(",");
				sb.append("\"");
				if(columns[j].equals("id")){
					sb.append(mli.id);
				}else if(columns[j].equals("servicenbr")){
					sb.append(jsonText(mli.servicenbr));
				}else if(columns[j].equals("createdate")){
					sb.append(mli.createdate);
				}else if(columns[j].equals("customername")){
					sb.append(jsonText(mli.customername));
				}else if(columns[j].equals("customerphone")){
					sb.append(jsonText(mli.customerphone));
				}else if(columns[j].equals("assignedto")){
					sb.append(jsonText(mli.assignedto));
				}
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		if(i>startrow)
			sb.append(",");
		// This multipage row holds four values: start page, end page, current page and total
		// pages.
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

	private static String jsonText(String s){
		if(s==null)
			return null;
		StringBuffer out = new StringBuffer(s.length());
		for(int k=0; k<s.length(); k++){
			char c = s.charAt(k);
			if(c=='\\'){
				out.append("\\\\");
			}else if(c=='"'){
				out.append("\\\"");
			}else if(c=='\n'){
				out.append("\\n");
			}else if(c=='\r'){
				out.append("\\r");
			}else if(c<0x20){
				out.append(String.format("\\u%04x", (int)c));
			}else{
				out.append(c);
			}
		}
		return out.toString();
	}
}
