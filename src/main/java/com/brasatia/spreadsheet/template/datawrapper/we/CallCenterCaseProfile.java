/*
 * Adapts call-center case records from DbCallCenterCase into key/value maps for single-record
 * read, edit, add and delete, and into a paged JSON-like string for list views. Reads, adds and
 * edits turn an incoming parameter string into a key, call the matching DbCallCenterCase method,
 * and return a Hashtable keyed by field name. pageList keeps the full query result in the HTTP
 * session under one attribute, so page 0 runs the query and later pages slice that cached Vector
 * ten rows at a time.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbCallCenterCase;
import com.brasatia.spreadsheet.template.types.we.CallCenterCaseListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class CallCenterCaseProfile {
	public Hashtable retriveData( String params) {
		Hashtable result=new Hashtable();
		// The key comes from stripping the first nine characters, the length of "maindata=", so
		// the prefix is expected at the very start of params.
		if (params.indexOf("maindata=")>=0) {
			params=params.substring(9);
			CallCenterCaseListItem mli= DbCallCenterCase.retrieveBy(params);
			// Prefixing with "" turns numbers, dates and other non-String fields (and null) into
			// text, so every value in the map is a String.
			result.put("id",""+mli.id);
			result.put("casenbr",""+mli.casenbr);
			result.put("create_datetime",""+mli.create_datetime);
			result.put("create_person",mli.create_person);
			result.put("case_status",""+mli.case_status);
			result.put("call_source",mli.call_source);
			result.put("caller_person",""+mli.caller_person);
			result.put("caller_email",mli.caller_email);
			result.put("caller_phone",""+mli.caller_phone);
			result.put("effective_datetime",""+mli.effective_datetime);
			result.put("problem_type",mli.problem_type);
			result.put("problem_area",mli.problem_area);
			result.put("problem_detail",""+mli.problem_detail);
			result.put("problem_code",""+mli.problem_code);
			result.put("resolution",""+mli.resolution);
			result.put("res_code",mli.res_code);
			result.put("date_resolved",""+mli.date_resolved);
			result.put("create_activity",""+mli.create_activity);
			result.put("assigned_person",""+mli.assigned_person);
			result.put("vendor_ticket",""+mli.vendor_ticket);
			result.put("vendor",""+mli.vendor);
			result.put("vendor_phone",""+mli.vendor_phone);
			result.put("severity",""+mli.severity);
			result.put("closed_date",""+mli.closed_date);
			result.put("closed_by",""+mli.closed_by);
		} else{
			// The other form carries an eight-character prefix before the key; anything that short
			// or shorter has no key, so the lookup falls back to "000".
			if (params.length()>8) {
				params=params.substring(8);
			} else {
				params="000";
			}
			CallCenterCaseListItem mli= DbCallCenterCase.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("casenbr",""+mli.casenbr);
			result.put("create_datetime",""+mli.create_datetime);
			result.put("create_person",mli.create_person);
			result.put("case_status",""+mli.case_status);
			result.put("call_source",mli.call_source);
			result.put("caller_person",""+mli.caller_person);
			result.put("caller_email",mli.caller_email);
			result.put("caller_phone",""+mli.caller_phone);
			result.put("effective_datetime",""+mli.effective_datetime);
			result.put("problem_type",mli.problem_type);
			result.put("problem_area",mli.problem_area);
			result.put("problem_detail",""+mli.problem_detail);
			result.put("problem_code",""+mli.problem_code);
			result.put("resolution",""+mli.resolution);
			result.put("res_code",mli.res_code);
			result.put("date_resolved",""+mli.date_resolved);
			result.put("create_activity",""+mli.create_activity);
			result.put("assigned_person",""+mli.assigned_person);
			result.put("vendor_ticket",""+mli.vendor_ticket);
			result.put("vendor",""+mli.vendor);
			result.put("vendor_phone",""+mli.vendor_phone);
			result.put("severity",""+mli.severity);
			result.put("closed_date",""+mli.closed_date);
			result.put("closed_by",""+mli.closed_by);
		}
		
		return result;
	}
	/**
	 * Only the part of id before the first ';' is used as the record key, e.g. "17;3" updates
	 * record 17; the returned map echoes name to sValue so the caller can refresh that one cell.
	 */
	public Hashtable updateData(String id, String name, String sValue) throws Exception {
		Hashtable cValues=new Hashtable();
		String[] nid=id.split(";");
		try {
			DbCallCenterCase.update(nid[0],name,sValue);
		} catch (Exception ex) {
			// The trace is printed here, but the exception still propagates so the caller sees the
			// failed update.
			ex.printStackTrace();
			throw ex;
		}
		
		cValues.put(name,sValue);
		return cValues;
	}
	/**
	 * Both branches return the same blank field map plus the key returned by DbCallCenterCase.add
	 * under "data"; they differ only in what is passed to add.
	 */
	public Hashtable addData(String data ) {
		Hashtable result=new Hashtable();
		String id="";
		// Input containing "main" anywhere is passed to add whole; otherwise the first eight
		// characters are stripped and the rest is passed.
		if (data.indexOf("main")>=0) {
			result.put("id","");
			result.put("casenbr","");
			result.put("create_datetime","");
			result.put("create_person","");
			result.put("case_status","");
			result.put("call_source","");
			result.put("caller_person","");
			result.put("caller_email","");
			result.put("caller_phone","");
			result.put("effective_datetime","");
			result.put("problem_type","");
			result.put("problem_area","");
			result.put("problem_detail","");
			result.put("problem_code","");
			result.put("resolution","");
			result.put("res_code","");
			result.put("date_resolved","");
			result.put("create_activity","");
			result.put("assigned_person","");
			result.put("vendor_ticket","");
			result.put("vendor","");
			result.put("vendor_phone","");
			result.put("severity","");
			result.put("closed_date","");
			result.put("closed_by","");
			id=DbCallCenterCase.add(data);
		} else { 
			id=data.substring(8);
			result.put("id","");
			result.put("casenbr","");
			result.put("create_datetime","");
			result.put("create_person","");
			result.put("case_status","");
			result.put("call_source","");
			result.put("caller_person","");
			result.put("caller_email","");
			result.put("caller_phone","");
			result.put("effective_datetime","");
			result.put("problem_type","");
			result.put("problem_area","");
			result.put("problem_detail","");
			result.put("problem_code","");
			result.put("resolution","");
			result.put("res_code","");
			result.put("date_resolved","");
			result.put("create_activity","");
			result.put("assigned_person","");
			result.put("vendor_ticket","");
			result.put("vendor","");
			result.put("vendor_phone","");
			result.put("severity","");
			result.put("closed_date","");
			result.put("closed_by","");
			id=DbCallCenterCase.add(id);
		}
		result.put("data",id);
		return result;
	}
	/**
	 * The id is echoed under "data" so the caller can drop the matching row.
	 */
	public Hashtable deleteData(String id) {
		Hashtable result=new Hashtable();
		DbCallCenterCase.delete(id);
		result.put("data",id);
		return result;
	}
	/**
	 * Builds {"rows": [...]} holding up to ten data rows for the requested page, followed by one
	 * extra row whose id is "multipage" and whose data is [startpage, endpage, current page,
	 * totalpages].
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
	    	String result="";
		String[] columns=listformat.split(",");
		StringBuffer sb=new StringBuffer();
		Vector fts=null;
		int startrow=0;
		int endrow=0;
		int ipage=page.intValue();
		final int numperpage=10;
		// page 0 forces a fresh query; other pages reuse the result cached in the session
		if (page!=0) {
			fts=(Vector) session.getAttribute("RETRIEVEDATA_WE_CALLCENTERCASE");
		} 
		if (fts==null) {
			fts=DbCallCenterCase.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_WE_CALLCENTERCASE",fts);
			// A fresh query always shows page 1, even if a later page was requested with no cache
			// in the session.
			ipage=1;
		}
		// Example with 25 cached items and page 3: startrow 20, endrow 30, so the loop emits items
		// 20 to 24; totalpages is (25+9)/10 = 3 by ceiling division.
		startrow=(ipage-1)*numperpage;
		endrow=ipage*numperpage;
		int totalpages=((fts.size()+numperpage-1)/numperpage);
		// Pages are grouped in blocks of ten for the pager: page 3 gives startpage 1 and endpage
		// 10, page 12 gives 11 and 20; endpage is not limited by totalpages.
		int startpage=numperpage*((ipage-1)/numperpage)+1;
		int endpage=numperpage*((ipage-1)/numperpage)+numperpage;
		sb.append("{ \"rows\": [ ");
		int i=0;
		for(i=startrow; i<fts.size() && i<endrow; i++) {
			CallCenterCaseListItem mli=(CallCenterCaseListItem) fts.elementAt(i);
			if (i>startrow) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// Row ids are absolute positions in the full result, so the first row on page 2 has id
			// 11.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for (int j=0; j<columns.length; j++) {
				if(j>0) {
					sb.append(",");
				}
				sb.append("\"");
				// A column name that matches no field still gets an empty quoted cell, so every
				// row has exactly one cell per listformat entry.
				if (columns[j].equals("id")) {
					sb.append(mli.id);
				} else if(columns[j].equals("casenbr")) {
					sb.append(""+mli.casenbr);
				} else if(columns[j].equals("create_datetime")) {
					sb.append(mli.create_datetime);
				} else if(columns[j].equals("create_person")) {
					// Backslashes are doubled before quotes are escaped; the reverse order would
					// double the backslash just added in front of each quote.
					sb.append(mli.create_person.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("case_status")) {
					sb.append(mli.case_status.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("call_source")) {
					sb.append(mli.call_source.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("caller_person")) {
					sb.append((""+mli.caller_person).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("caller_email")) {
					sb.append(mli.caller_email.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("caller_phone")) {
					sb.append((""+mli.caller_phone).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("effective_datetime")) {
					sb.append(""+mli.effective_datetime);
				} else if(columns[j].equals("problem_type")) {
					sb.append(mli.problem_type.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("problem_area")) {
					sb.append(mli.problem_area.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("problem_detail")) {
					sb.append((""+mli.problem_detail).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("problem_code")) {
					sb.append((""+mli.problem_code).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("resolution")) {
					sb.append((""+mli.resolution).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("res_code")) {
					sb.append(mli.res_code.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("date_resolved")) {
					sb.append(""+mli.date_resolved);
				} else if(columns[j].equals("create_activity")) {
					sb.append((""+mli.create_activity).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("assigned_person")) {
					sb.append(mli.assigned_person.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("vendor_ticket")) {
					sb.append(mli.vendor_ticket.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("vendor")) {
					sb.append(mli.vendor.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("vendor_phone")) {
					sb.append(mli.vendor_phone.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("severity")) {
					sb.append(mli.severity.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("closed_date")) {
					sb.append(""+mli.closed_date);
				} else if(columns[j].equals("closed_by")) {
					sb.append(mli.closed_by.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				}
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		// The separator is written only if at least one data row was emitted, so an empty page
		// yields just the multipage row.
		if (i>startrow) {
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
			sb.append("\" ] }");
		sb.append(" ] }");
		result=sb.toString();
		return result;
	}
}
