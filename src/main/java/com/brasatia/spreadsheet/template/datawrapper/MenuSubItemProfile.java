/*
 * Converts sub-item records from DbMenuSubItem into string maps and grid JSON text. retriveData
 * flattens one record, while updateData, addData and deleteData pass straight to DbMenuSubItem and
 * echo back the changed value or new key. pageList renders every record that matches a criteria
 * string. The class keeps no state, so its methods can be called in any order.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbMenuSubItem;
import com.brasatia.spreadsheet.template.types.MenuSubItemListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class MenuSubItemProfile {
	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();
		// The returned item is read without a null check, so a lookup that yields null ends in
		// NullPointerException.
		MenuSubItemListItem cmli = DbMenuSubItem.retrieveBy(params);
		// Prefixing with "" turns a field into its string form; subitemname and reportid go in
		// unconverted, and Hashtable rejects a null value with NullPointerException.
		result.put("menuid", ""+cmli.menuid);
		result.put("subitemid", ""+cmli.subitemid);
		result.put("subitemname", cmli.subitemname);
		result.put("reportid", cmli.reportid);
		result.put("seq", ""+cmli.seq);
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbMenuSubItem.update(id, name, sValue);
		cValues.put(name, sValue);
		return cValues;
	}
	
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		// The new row's template carries the parent menu key it was added under, and the key
		// returned by DbMenuSubItem.add is stored under "data".
		result.put("menuid", data);
		result.put("subitemid", "");
		result.put("subitemname","");
		result.put("reportid","");
		result.put("seq","");
		id = DbMenuSubItem.add(data);
		result.put("data", id);
		return result; 
	}
	
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbMenuSubItem.delete(id);
		result.put("data", id);
		return result; 
	}
	
	/*
	 * param listformat is a comma-separated list of the column names to output
	 * param criteria is string to hold restriction for listing
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result="";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("{ \"rows\": [ ");
		Vector fts = DbMenuSubItem.retrieve(criteria);
		for(int i = 0;i < fts.size();i++) {
			MenuSubItemListItem mli = (MenuSubItemListItem)fts.elementAt(i);
			if(i > 0)
				sb.append(",");
			sb.append(" {\"id\": ");
			// The row id is the record's 1-based position in the result, not a database key: the
			// third record gets "id": 3.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for(int j = 0;j < columns.length;j++) {
				if(j > 0)
					sb.append(",");
				sb.append("\"");
				// A column name that matches no branch still yields an empty "" cell, so every row
				// has one cell per listed column. The combined column joins two keys: menuid 4
				// with subitemid 7 gives "4|7".
				if(columns[j].equals("menuid|subitemid"))
					sb.append(mli.menuid+"|"+mli.subitemid);
				else if(columns[j].equals("menuid"))
					sb.append(mli.menuid);
				else if(columns[j].equals("subitemid"))
					sb.append(mli.subitemid);
				else if(columns[j].equals("subitemname"))
					sb.append(String.valueOf(mli.subitemname).replace("\\", "\\\\").replace("\"", "\\\""));
				else if(columns[j].equals("seq"))
					sb.append(mli.seq);
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}
}
