/*
 * Adapts customer records from DbCustomer into key/value maps for single-record read, edit, add
 * and delete, and into a paged JSON-like string for list views. Each single-record method turns
 * its parameter into a key, calls the matching DbCustomer method and returns a Hashtable keyed by
 * field name. pageList caches the whole query result in the HTTP session under one attribute, so
 * page 0 queries and later pages slice that Vector ten rows at a time.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbCustomer;
import com.brasatia.spreadsheet.template.types.we.CustomerListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class CustomerProfile {
	public Hashtable retriveData( String params) {
		Hashtable result=new Hashtable();
		// Stripping nine characters removes a leading "maindata="; the other form drops an
		// eight-character prefix, and input of eight characters or fewer falls back to key "000".
		if (params.indexOf("maindata=")>=0) {
			params=params.substring(9);
			CustomerListItem mli= DbCustomer.retrieveBy(params);
			// Fields wrapped in ""+ become text (null becomes "null"); the rest go in as they are.
			result.put("id",""+mli.id);
			result.put("customernbr",""+mli.customernbr);
			result.put("company_name",""+mli.company_name);
			result.put("contact_name",mli.contact_name);
			result.put("address1",""+mli.address1);
			result.put("address2",mli.address2);
			result.put("city",""+mli.city);
			result.put("country",mli.country);
			result.put("phone_nbr",""+mli.phone_nbr);
			result.put("postal_code",""+mli.postal_code);
			result.put("credit_rating",mli.credit_rating);
			result.put("classification",mli.classification);
			result.put("type",""+mli.type);
		} else{
			if (params.length()>8) {
				params=params.substring(8);
			} else {
				params="000";
			}
			CustomerListItem mli= DbCustomer.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("customernbr",""+mli.customernbr);
			result.put("company_name",""+mli.company_name);
			result.put("contact_name",mli.contact_name);
			result.put("address1",""+mli.address1);
			result.put("address2",mli.address2);
			result.put("city",""+mli.city);
			result.put("country",mli.country);
			result.put("phone_nbr",""+mli.phone_nbr);
			result.put("postal_code",""+mli.postal_code);
			result.put("credit_rating",mli.credit_rating);
			result.put("classification",mli.classification);
			result.put("type",""+mli.type);
		}
		
		return result;
	}
	/**
	 * Only the text before the first ';' in id is the record key; the returned map echoes the
	 * edited name and value for the caller to refresh.
	 */
	public Hashtable updateData(String id, String name, String sValue) throws Exception {
		Hashtable cValues=new Hashtable();
		String[] nid=id.split(";");
		try {
			DbCustomer.update(nid[0],name,sValue);
		} catch (Exception ex) {
			throw(ex);
		}
		
		cValues.put(name,sValue);
		// Editing total_discountamount also returns a fixed total_discount value alongside the
		// echoed field.
		if (name.equals("total_discountamount")) {
			cValues.put("total_discount","99.99");
		}
		return cValues;
	}
	public Hashtable addData(String data ) {
		Hashtable result=new Hashtable();
		String id="";
		// Input containing "main" is passed to add whole; otherwise the first eight characters are
		// stripped and the rest is passed, and in both cases the new key comes back under "data".
		if (data.indexOf("main")>=0) {
			result.put("id","");
			result.put("customernbr","");
			result.put("company_name","");
			result.put("contact_name","");
			result.put("address1","");
			result.put("address2","");
			result.put("city","");
			result.put("country","");
			result.put("phone_nbr","");
			result.put("postal_code","");
			result.put("credit_rating","");
			result.put("classification","");
			result.put("type","");
			id=DbCustomer.add(data);
		} else { 
			id=data.substring(8);
			result.put("id","");
			result.put("ordernbr","");
			result.put("itemcode","");
			result.put("itemname","");
			result.put("itemdesc","");
			result.put("address","");
			result.put("piece","");
			result.put("unitprice","");
			result.put("discount","");
			result.put("discountamount","");
			result.put("amount","");
			result.put("remark","");
			id=DbCustomer.add(id);
		}
		result.put("data",id);
		return result;
	}
	public Hashtable deleteData(String id) {
		Hashtable result=new Hashtable();
		DbCustomer.delete(id);
		result.put("data",id);
		return result;
	}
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
			fts=(Vector) session.getAttribute("RETRIEVEDATA_WE_CUSTOMER");
		} 
		if (fts==null) {
			fts=DbCustomer.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_WE_CUSTOMER",fts);
			ipage=1;
		}
		startrow=(ipage-1)*numperpage;
		endrow=ipage*numperpage;
		int totalpages=((fts.size()+numperpage-1)/numperpage);
		// Example with 25 items on page 3: rows 20 to 24 are emitted, totalpages is 3 and the
		// pager block runs from page 1 to page 10.
		int startpage=numperpage*((ipage-1)/numperpage)+1;
		int endpage=numperpage*((ipage-1)/numperpage)+numperpage;
		sb.append("{ \"rows\": [ ");
		int i=0;
		for(i=startrow; i<fts.size() && i<endrow; i++) {
			CustomerListItem mli=(CustomerListItem) fts.elementAt(i);
			if (i>startrow) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			sb.append(i+1);
			sb.append(", \"data\": [");
			for (int j=0; j<columns.length; j++) {
				if(j>0) {
					sb.append(",");
				}
				sb.append("\"");
				if (columns[j].equals("id")) {
					sb.append(mli.id);
				} else if(columns[j].equals("customernbr")) {
					sb.append(""+mli.customernbr);
				} else if(columns[j].equals("company_name")) {
					// Backslashes are doubled first and quotes escaped second, so the backslash
					// inserted before a quote is not itself doubled.
					sb.append((""+mli.company_name).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("contact_name")) {
					sb.append(mli.contact_name.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("address1")) {
					sb.append((""+mli.address1).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("address2")) {
					sb.append(mli.address2.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("city")) {
					sb.append((""+mli.city).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("country")) {
					sb.append(mli.country.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("phone_nbr")) {
					sb.append((""+mli.phone_nbr).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("postal_code")) {
					sb.append((""+mli.postal_code).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("credit_rating")) {
					sb.append(mli.credit_rating.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("classification")) {
					sb.append(mli.classification.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if(columns[j].equals("type")) {
					sb.append((""+mli.type).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				}
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		// The comma before the trailing multipage row is written only when this page produced at
		// least one data row.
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
