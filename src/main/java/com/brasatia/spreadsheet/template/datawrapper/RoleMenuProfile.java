/*
 * Adapts role-to-menu links held by DbRoleMenu into a string Hashtable for a single record and
 * into JSON grid text for a list. The update, add and delete methods forward to DbRoleMenu and
 * return the field, value or key involved. Nothing is cached, so each call goes through
 * DbRoleMenu.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbRoleMenu;
import com.brasatia.spreadsheet.template.types.RoleMenuListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class RoleMenuProfile {
	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();
		RoleMenuListItem mli = DbRoleMenu.retrieveBy(params);
		// rolemenuid and menuid become strings through the "" prefix, while rolename is put
		// unconverted, so a null rolename would make Hashtable.put throw.
		result.put("rolemenuid", ""+mli.rolemenuid);
		result.put("rolename", mli.rolename);
		result.put("menuid", ""+mli.menuid);
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbRoleMenu.update(id, name, sValue);
		// The echoed map holds only the one field name and its new value, not the whole record.
		cValues.put(name, sValue);
		return cValues;
	}
	
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("rolemenuid", "");
		result.put("rolename", "");
		result.put("menuid","");
		id = DbRoleMenu.add(data);
		result.put("data", id);
		return result; 
	}
	
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbRoleMenu.delete(id);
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
		Vector fts = DbRoleMenu.retrieve(criteria);
		for(int i = 0;i < fts.size();i++) {
			RoleMenuListItem mli = (RoleMenuListItem)fts.elementAt(i);
			// A comma goes before every row except the first, which keeps the rows array valid
			// JSON.
			if(i > 0)
				sb.append(",");
			sb.append(" {\"id\": ");
			sb.append(i+1);
			sb.append(", \"data\": [");
			for(int j = 0;j < columns.length;j++) {
				if(j > 0)
					sb.append(",");
				sb.append("\"");
				// Only rolename passes through quote and backslash escaping, and String.valueOf
				// turns a null name into the text null.
				if(columns[j].equals("rolemenuid"))
					sb.append(mli.rolemenuid);
				else if(columns[j].equals("rolename"))
					sb.append(String.valueOf(mli.rolename).replace("\\", "\\\\").replace("\"", "\\\""));
				else if(columns[j].equals("menuid"))
					sb.append(mli.menuid);
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}
}
