/*
 * Serves the supplier grid by turning request strings into DbSupplier calls, returning field maps
 * or, for listing, JSON text. Every operation here works on the one supplier table. The
 * "maindata=" and "main" checks only decide how the string is cut before use. pageList keeps its
 * search result in the session under its own key and pages it ten rows at a time, escaping text
 * cells through jsonEscape.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbSupplier;
import com.brasatia.spreadsheet.template.types.we.SupplierListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class SupplierProfile {
	
	/**
	 * Both branches look up a supplier and fill the same keys; they differ only in the prefix
	 * removed. "maindata=" removes nine characters; otherwise eight are removed, with "000" used
	 * when nothing follows. Every field goes through "" +, so each value is a String.
	 */
	public Hashtable retriveData(String params)
	{
		Hashtable result = new Hashtable();
		
		if (params.indexOf("maindata=") >= 0)
		{
			params = params.substring(9);
			// Retrieve supplier information by id from database
			SupplierListItem mli = DbSupplier.retrieveBy(params);
			result.put("id", "" + mli.id);
			result.put("suppliernbr", "" + mli.suppliernbr);
			result.put("company_name", "" + mli.company_name);
			result.put("contact_name", "" + mli.contact_name);
			result.put("address1", "" + mli.address1);
			result.put("address2", "" + mli.address2);
			result.put("city", "" + mli.city);
			result.put("country", "" + mli.country);
			result.put("phone_nbr", "" + mli.phone_nbr);
			result.put("postal_code", "" + mli.postal_code);
			result.put("credit_rating", "" + mli.credit_rating);
			result.put("classification", "" + mli.classification);
			result.put("type", "" + mli.type);
		} else {
			
			if (params.length() > 8) {
				params = params.substring(8);
			} else params = "000";
			// Retrieve supplier information by id from database
			SupplierListItem mli = DbSupplier.retrieveBy(params);
			result.put("id", "" + mli.id);
			result.put("suppliernbr", "" + mli.suppliernbr);
			result.put("company_name", "" + mli.company_name);
			result.put("contact_name", "" + mli.contact_name);
			result.put("address1", "" + mli.address1);
			result.put("address2", "" + mli.address2);
			result.put("city", "" + mli.city);
			result.put("country", "" + mli.country);
			result.put("phone_nbr", "" + mli.phone_nbr);
			result.put("postal_code", "" + mli.postal_code);
			result.put("credit_rating", "" + mli.credit_rating);
			result.put("classification", "" + mli.classification);
			result.put("type", "" + mli.type);
		}
		return result;
	}
	
	/**
	 * Writes one field of the supplier keyed by the first ';'-separated part of id, then echoes
	 * the field back. Any exception from the update is rethrown, and no map is returned.
	 */
	public Hashtable updateData(String id, String name, String sValue) throws Exception
	{
		Hashtable cValues = new Hashtable();
		
		String[] nid = id.split(";");
		// Update supplier information value by fieldname into database
		
		try
		{
			DbSupplier.update(nid[0], name, sValue);
		}
		catch (Exception ex)
		{
			throw ex;
		}
			
		cValues.put(name, sValue);
		
		return cValues;
	}
	
	/**
	 * Both branches fill the same empty supplier fields. A string containing "main" is passed
	 * whole to DbSupplier.add; otherwise its first eight characters are cut off first. "data"
	 * holds the id that add returns.
	 */
	public Hashtable addData(String data)
	{
		Hashtable result = new Hashtable();
		String id = "";
		if (data.indexOf("main") >= 0)
		{
			// insert record into supplier table
			// id reutrns id value of the new item
			result.put("id", "");
			result.put("suppliernbr", "");
			result.put("company_name", "");
			result.put("contact_name", "");
			result.put("address1", "");
			result.put("address2", "");
			result.put("city", "");
			result.put("country", "");
			result.put("phone_nbr", "");
			result.put("postal_code", "");
			result.put("credit_rating", "");
			result.put("classification", "");
			result.put("type", "");
			id = DbSupplier.add(data);
		} else {
			id = data.substring(8);
			
			result.put("id", "");
			result.put("suppliernbr", "");
			result.put("company_name", "");
			result.put("contact_name", "");
			result.put("address1", "");
			result.put("address2", "");
			result.put("city", "");
			result.put("country", "");
			result.put("phone_nbr", "");
			result.put("postal_code", "");
			result.put("credit_rating", "");
			result.put("classification", "");
			result.put("type", "");
			
			id = DbSupplier.add(id);
		}
		result.put("data", id);
		
		return result;
	}
	
	/**
	 * Unlike retriveData, this passes the id to DbSupplier.delete exactly as received, with no
	 * prefix stripped, and echoes it back under "data".
	 */
	public Hashtable deleteData(String id)
	{
		Hashtable result = new Hashtable();
		
		DbSupplier.delete(id);
		result.put("data", id);
		
		return result;
	}
	
	/**
	 * Backslashes are doubled before quotes get a leading backslash, so the backslash added for a
	 * quote is not doubled again: a"b\c becomes a\"b\\c. String.replace works on literal text, not
	 * regexes. Callers pass "" + field, so the argument is never null.
	 */
	private static String jsonEscape(String s)
	{
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	/**
	 * Page 0 always runs DbSupplier.retrieve(criteria) and caches the Vector in the session. Other
	 * pages reuse that cache and fall back to a fresh query on page 1 when it is absent.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session)
	{
		String result = "";
		String [] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		int numperpage = 10;
		
		if (page != 0)
			fts = (Vector)session.getAttribute("RETRIEVEDATA_WE_SUPPLIER");
		
		if (fts == null)
		{
			// search by criteria
			fts = DbSupplier.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_WE_SUPPLIER", fts);
			ipage = 1;
		}
		
		// Page 2 covers zero-based rows 10 to 19. 21 rows give (21 + 9) / 10 = 3 pages, and page
		// 12 sits in the pager block 11 to 20.
		startrow = (ipage - 1) * numperpage;
		endrow = ipage * numperpage;
		int totalpages= ((fts.size() + numperpage - 1)/numperpage);
		int startpage = (10 * ((ipage - 1)/10) + 1);
		int endpage = (10 * ((ipage - 1)/10) + 10);
		
		sb.append("{ \"rows\": [ ");
		int i = startrow;
		for (; i < fts.size() && i < endrow; i ++)
		{
			SupplierListItem mli = (SupplierListItem)fts.elementAt(i);
			if (i > startrow) sb.append(",");
			sb.append(" {\"id\": "); 
			sb.append(i+1);
			
			// record data
			sb.append(", \"data\": [");
			// Cells follow listformat's order. A name with no branch below still yields an empty
			// cell, so positions stay aligned.
			for (int j = 0; j < columns.length; j ++)
			{
				if (j > 0) sb.append(",");
				sb.append("\"");
				if (columns[j].equals("id"))
				{
					sb.append(mli.id);
				} else if (columns[j].equals("suppliernbr"))
				{
					sb.append("" + mli.suppliernbr);
				} else if (columns[j].equals("company_name"))
				{
					sb.append(jsonEscape("" + mli.company_name));
				} else if (columns[j].equals("address1"))
				{
					sb.append(jsonEscape("" + mli.address1));
				} else if (columns[j].equals("address2"))
				{
					sb.append(jsonEscape("" + mli.address2));
				} else if (columns[j].equals("city"))
				{
					sb.append(jsonEscape("" + mli.city));
				} else if (columns[j].equals("country"))
				{
					sb.append(jsonEscape("" + mli.country));
				} else if (columns[j].equals("phone_nbr"))
				{
					sb.append(jsonEscape("" + mli.phone_nbr));
				} else if (columns[j].equals("postal_code"))
				{
					sb.append(jsonEscape("" + mli.postal_code));
				} else if (columns[j].equals("credit_rating"))
				{
					sb.append(jsonEscape("" + mli.credit_rating));
				} else if (columns[j].equals("classification"))
				{
					sb.append(jsonEscape("" + mli.classification));
				} else if (columns[j].equals("type"))
				{
					sb.append(jsonEscape("" + mli.type));
				} 
				sb.append("\"");
			}
			sb.append(" ] }");
			
		}
		
		// The closing pseudo-row "multipage" lists startpage, endpage, current page and
		// totalpages. The comma before it is written only when a data row came first.
		if (i > startrow) sb.append(",");
		sb.append(" {\"id\": ");
		sb.append("\"multipage");
		sb.append("\"");
		sb.append(", \"data\": [");
		sb.append("\""); sb.append(startpage); sb.append("\"");
		sb.append(",");
		sb.append("\""); sb.append(endpage); sb.append("\"");
		sb.append(",");
		sb.append("\""); sb.append(ipage); sb.append("\"");
		sb.append(",");
		sb.append("\""); sb.append(totalpages); sb.append("\"");
		sb.append(" ] }");
		sb.append(" ] }");
		result = sb.toString(); 
		
		return result;
	}

}
