/*
 * Serves the warehouse grid by mapping request strings onto DbWarehouse lookups, updates, inserts
 * and deletes, returning field maps or JSON text. Every operation uses the one warehouse table;
 * the "maindata=" and "main" checks only decide how much of the string is cut off. pageList caches
 * its search result in the session and returns ten rows per page plus a pager entry.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbWarehouse;
import com.brasatia.spreadsheet.template.types.we.WarehouseListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class WarehouseProfile {
	/**
	 * Either branch looks up one warehouse row. "maindata=" removes nine characters; otherwise
	 * eight are removed, with "000" used when nothing follows.
	 */
	public Hashtable retriveData(String params)
	{
		Hashtable result = new Hashtable();
		
		if (params.indexOf("maindata=") >= 0)
		{
			params = params.substring(9);
			// Retrieve warehouse information by id from database
			WarehouseListItem mli = DbWarehouse.retrieveBy(params);
			result.put("id", "" + mli.id);
			result.put("warehousecode", "" + mli.warehousecode);
			result.put("itemnbr", "" + mli.itemnbr);
			result.put("piece", "" + mli.piece);

		} else {
			
			if (params.length() > 8) {
				params = params.substring(8);
			} else params = "000";
			// Retrieve warehouse information by id from database
			WarehouseListItem mli = DbWarehouse.retrieveBy(params);
			result.put("id", "" + mli.id);
			result.put("warehousecode", "" + mli.warehousecode);
			result.put("itemnbr", "" + mli.itemnbr);
			result.put("piece", "" + mli.piece);
		}
		return result;
	}
	
	/**
	 * Updates the field of the row keyed by the first ';'-separated part of id. An update
	 * exception is rethrown; otherwise the map echoes the name and value.
	 */
	public Hashtable updateData(String id, String name, String sValue) throws Exception
	{
		Hashtable cValues = new Hashtable();
		String[] nid = id.split(";");
		// Update warehouse information value by fieldname into database
		
		try
		{
			DbWarehouse.update(nid[0], name, sValue);
		}
		catch (Exception ex)
		{
			throw ex;
		}
			
		cValues.put(name, sValue);
		
		return cValues;
	}
	
	/**
	 * Returns empty warehouse fields plus "data" with the id from DbWarehouse.add. add gets the
	 * whole string when it contains "main", and otherwise the text after its first eight
	 * characters.
	 */
	public Hashtable addData(String data)
	{
		Hashtable result = new Hashtable();
		String id = "";
		if (data.indexOf("main") >= 0)
		{
			// insert record into warehouse table
			// id reutrns id value of the new item
			result.put("id", "");
			result.put("warehousecode", "");
			result.put("itemnbr", "");
			result.put("piece", "");
			
			id = DbWarehouse.add(data);
		} else {
			id = data.substring(8);
			
			result.put("id", "");
			result.put("warehousecode", "");
			result.put("itemnbr", "");
			result.put("piece", "");
			
			id = DbWarehouse.add(id);
		}
		result.put("data", id);
		
		return result;
	}
	
	public Hashtable deleteData(String id)
	{
		Hashtable result = new Hashtable();
		
		// The id goes to the delete unchanged; no prefix is stripped here.
		DbWarehouse.delete(id);
		result.put("data", id);
		
		return result;
	}
	
	/**
	 * Page 0 always queries DbWarehouse.retrieve(criteria) and caches the result in the session.
	 * Other pages reuse the cached Vector and show page 1 after a fresh query if none is cached.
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
			fts = (Vector)session.getAttribute("RETRIEVEDATA_WE_WAREHOUSE");
		
		if (fts == null)
		{
			// search by criteria
			fts = DbWarehouse.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_WE_WAREHOUSE", fts);
			ipage = 1;
		}
		
		// Page 2 covers zero-based rows 10 to 19, and 9 rows give (9 + 9) / 10 = 1 page. Page 4
		// falls in the pager block 1 to 10.
		startrow = (ipage - 1) * numperpage;
		endrow = ipage * numperpage;
		int totalpages= ((fts.size() + numperpage - 1)/numperpage);
		int startpage = (10 * ((ipage - 1)/10) + 1);
		int endpage = (10 * ((ipage - 1)/10) + 10);
		
		sb.append("{ \"rows\": [ ");
		int i = startrow;
		for (; i < fts.size() && i < endrow; i ++)
		{
			WarehouseListItem mli = (WarehouseListItem)fts.elementAt(i);
			if (i > startrow) sb.append(",");
			sb.append(" {\"id\": "); 
			sb.append(i+1);
			
			// record data
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j ++)
			{
				if (j > 0) sb.append(",");
				sb.append("\"");
				if (columns[j].equals("id"))
				{
					sb.append(mli.id);
				} else if (columns[j].equals("warehousecode"))
				{
					// Only warehousecode is JSON-escaped. Backslashes are doubled first, then
					// quotes are escaped, both with regex replaceAll.
					sb.append(("" + mli.warehousecode).replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("itemnbr"))
				{
					sb.append("" + mli.itemnbr);
				} else if (columns[j].equals("piece"))
				{
					sb.append("" + mli.piece);
				} 
				sb.append("\"");
				
			}
			sb.append(" ] }");
			
		}
		
		// The trailing "multipage" entry reports startpage, endpage, current page and totalpages.
		// A comma precedes it only after a data row.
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
