/*
 * Adapts customer records from Dbcustomer into Hashtables and a JSON-style grid string for a
 * session-based UI. retriveData turns a parameter string into a key and copies one record's
 * fields, updateData checks one field against the "mp_customer" validator before writing it, and
 * addData and deleteData pass straight through to Dbcustomer. pageList caches the full result list
 * in the session under RETRIEVEDATA_MP_CUSTOMER and slices it ten rows per page. Page numbers
 * other than 0 and 9999 reuse that cached list until one of those two forces a fresh query.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.Dbcustomer;
import com.brasatia.spreadsheet.template.types.mp.customerListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class customerProfile {

	/**
	 * Looked up on the first updateData and kept per instance; if the container returns null, the
	 * lookup is repeated on every later call.
	 */
	private FileBasedValidator filebasedvalidator = null;
	public Hashtable retriveData(String params, HttpSession session){

		// Nine characters are dropped whenever "maindata=" appears, so "maindata=42" gives "42".
		// Otherwise any string longer than eight characters loses its first eight, and shorter
		// ones fall back to "000".
		if(params.indexOf("maindata=") >=0){
			params = params.substring(9);
		} else if(params.length() > 8){
			params = params.substring(8);
		}else{
			params = "000";
		}
		Hashtable result = new Hashtable();
		customerListItem mli =  Dbcustomer.retrieveBy(params);
		result.put("id", mli.id+"");
		result.put("customer_id", mli.customer_id);
		result.put("customer_name", mli.customer_name);
		result.put("customer_contact", mli.customer_contact);
		result.put("customer_phone", mli.customer_phone);
		result.put("customer_address", mli.customer_address);
		result.put("postal_code", mli.postal_code);
		result.put("credit_status", mli.credit_status);
		return result;
		
	}

	public Hashtable updateData(String id, String name, String sValue, HttpSession session) throws Exception{

		Hashtable cValues= null;
		// Only the part before the first semicolon is the record key, so "7;x" updates record "7".
		String []nid = id.split(";");
		if (filebasedvalidator == null){
			filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_customer");
		}
		if (filebasedvalidator != null){
			// This runs before the database write, so if it throws, nothing is updated.
			filebasedvalidator.validateFieldValue(name, sValue);
		}

		try{
			cValues = Dbcustomer.update(nid[0], name, sValue);
			// The submitted value is added to the map Dbcustomer.update returns, under the field's
			// own name.
			cValues.put(name, sValue);
		}catch(Exception e){
			throw e;
		}
		return cValues;
		
	}

	public Hashtable addData(String data, HttpSession session){

		Hashtable result = new Hashtable();
		String id = "";
		// Every field is returned blank, and the new key from Dbcustomer.add is returned under
		// "data".
		result.put("id", "");
		result.put("customer_id", "");
		result.put("customer_name", "");
		result.put("customer_contact", "");
		result.put("customer_phone", "");
		result.put("customer_address", "");
		result.put("postal_code", "");
		result.put("credit_status", "");
		id =  Dbcustomer.add(data);
		result.put("data", id);
		return result;
	}

	public Hashtable deleteData(String id, HttpSession session){

		Hashtable result = new Hashtable();
		Dbcustomer.delete(id);
		result.put("data", id);
		return result;

	}

	public String pageList(String listformat, String criteria, Integer page,  HttpSession session){

		String result = "";
		String []columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;

		int startrow = 0;
		int endrow = 0;
		int ipage = page.intValue();
		int numperpage = 10;
		// Pages 0 and 9999 always query again. Any other page uses the session copy, and if that
		// is absent it queries and falls back to page 1.
		if (ipage == 0 || ipage == 9999){
			//look up
		}else{
			fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_CUSTOMER");
		}
		if (fts == null){
			fts = Dbcustomer.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_MP_CUSTOMER", fts);
			ipage = 1;
		}

		// Rounds up, so 23 rows give (23 + 9) / 10 = 3 pages.
		int totalpages = (fts.size() + numperpage - 1 ) / numperpage;
		if (page.intValue() == 9999){
			// 9999 means the last page; the max keeps an empty list on page 1.
			ipage = Math.max(totalpages, 1);
		}
		startrow = (ipage - 1) * numperpage;
		endrow = (ipage) * numperpage;

		// Groups pages in tens, so page 14 gives 11 to 20; endpage is not capped at totalpages.
		int startpage = ((ipage - 1)/10)*10 + 1;
		int endpage = ((ipage - 1)/10)*10 + 10;

		sb.append("{ \"rows\": [ ");
		int i;
		// For page 3 of 23 rows, i runs from 20 to 22. The emitted id is the 1-based list
		// position, not the record id.
		for(i = startrow; i < fts.size() && i < endrow; i++){

			customerListItem mli =  (customerListItem)fts.elementAt(i);
			if (i > startrow){
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			sb.append(i+1);
			sb.append(", \"data\": [");

			for(int j = 0; j < columns.length; j++){
				if (j > 0){
					sb.append(",");
				} 
				sb.append("\"");
				// A column name not listed here yields an empty quoted string, which keeps the
				// column count aligned.
				if (columns[j].equals("id")){
					sb.append(mli.id);
				}else if (columns[j].equals("customer_id")){
					// Backslashes are doubled first so that the ones added for quotes and newlines
					// are not doubled again.
					String customer_id = mli.customer_id.replaceAll("\\\\", "\\\\\\\\");
					customer_id = customer_id.replaceAll("\"", "\\\\\"");
					customer_id	= customer_id.replaceAll("\n", "\\\\n");
					sb.append(customer_id);
				}else if (columns[j].equals("customer_name")){
					String customer_name = mli.customer_name.replaceAll("\\\\", "\\\\\\\\");
					customer_name = customer_name.replaceAll("\"", "\\\\\"");
					customer_name	= customer_name.replaceAll("\n", "\\\\n");
					sb.append(customer_name);
				}else if (columns[j].equals("customer_contact")){
					String customer_contact = mli.customer_contact.replaceAll("\\\\", "\\\\\\\\");
					customer_contact = customer_contact.replaceAll("\"", "\\\\\"");
					customer_contact	= customer_contact.replaceAll("\n", "\\\\n");
					sb.append(customer_contact);
				}else if (columns[j].equals("customer_phone")){
					String customer_phone = mli.customer_phone.replaceAll("\\\\", "\\\\\\\\");
					customer_phone = customer_phone.replaceAll("\"", "\\\\\"");
					customer_phone	= customer_phone.replaceAll("\n", "\\\\n");
					sb.append(customer_phone);
				}else if (columns[j].equals("customer_address")){
					String customer_address = mli.customer_address.replaceAll("\\\\", "\\\\\\\\");
					customer_address = customer_address.replaceAll("\"", "\\\\\"");
					customer_address	= customer_address.replaceAll("\n", "\\\\n");
					sb.append(customer_address);
				}else if (columns[j].equals("postal_code")){
					String postal_code = mli.postal_code.replaceAll("\\\\", "\\\\\\\\");
					postal_code = postal_code.replaceAll("\"", "\\\\\"");
					postal_code	= postal_code.replaceAll("\n", "\\\\n");
					sb.append(postal_code);
				}else if (columns[j].equals("credit_status")){
					String credit_status = mli.credit_status.replaceAll("\\\\", "\\\\\\\\");
					credit_status = credit_status.replaceAll("\"", "\\\\\"");
					credit_status	= credit_status.replaceAll("\n", "\\\\n");
					sb.append(credit_status);
				}
				sb.append("\"");
			}
			sb.append(" ] }");

		}
		// The comma is added only if at least one row was written. The "multipage" pseudo-row
		// carries the start page, end page, current page, total pages and the maindata session
		// value.
		if (i > startrow){
			sb.append(",");
		}	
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
		sb.append("\",\"");
		// Appended unescaped; a missing attribute is written as "null".
		sb.append(session.getAttribute("maindata"));
		sb.append("\" ] }");

		sb.append(" ] }");

		result = sb.toString();

		return result;
	}
}
