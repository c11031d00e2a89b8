/*
 * Maps module-menu records from DbModuleMenu into string Hashtables and grid JSON text. Edits,
 * additions and deletions go straight to DbModuleMenu, and each method returns what changed.
 * pageList builds one JSON row for each record that matches the criteria. No state survives
 * between calls.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbModuleMenu;
import com.brasatia.spreadsheet.template.types.ModuleMenuListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ModuleMenuProfile {
	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();
		ModuleMenuListItem mli = DbModuleMenu.retrieveBy(params);
		// The "" prefix stores the keys and seq as strings; modulename is put as is, and Hashtable
		// throws NullPointerException on a null value.
		result.put("menuid", ""+mli.menuid);
		result.put("moduleid", ""+mli.moduleid);
		result.put("modulename", mli.modulename);
		result.put("seq", ""+mli.seq);
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbModuleMenu.update(id, name, sValue);
		cValues.put(name, sValue);
		return cValues;
	}
	
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		// Every field of the returned template starts blank. data is passed only to
		// DbModuleMenu.add, and the key it returns goes under "data".
		result.put("menuid", "");
		result.put("moduleid", "");
		result.put("modulename","");
		result.put("seq","");
		id = DbModuleMenu.add(data);
		result.put("data", id);
		return result;
	}
	
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbModuleMenu.delete(id);
		result.put("data", id);
		return result; 
	}
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result="";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		// The output has the shape { "rows": [ {"id": 1, "data": ["..."] } ] }, and the rows array
		// stays empty when nothing matches.
		sb.append("{ \"rows\": [ ");
		Vector fts = DbModuleMenu.retrieve(criteria);
		for(int i = 0;i < fts.size();i++) {
			ModuleMenuListItem mli = (ModuleMenuListItem)fts.elementAt(i);
			if(i > 0)
				sb.append(",");
			sb.append(" {\"id\": ");
			sb.append(i+1);
			sb.append(", \"data\": [");
			for(int j = 0;j < columns.length;j++) {
				if(j > 0)
					sb.append(",");
				sb.append("\"");
				// For the combined key column, moduleid 2 with menuid 5 gives "2|5". Column names
				// that match no branch leave an empty cell.
				if(columns[j].equals("moduleid|menuid"))
					sb.append(mli.moduleid+"|"+mli.menuid);
				else if(columns[j].equals("moduleid"))
					sb.append(mli.moduleid);
				else if(columns[j].equals("menuid"))
					sb.append(mli.menuid);
				else if(columns[j].equals("modulename"))
					sb.append(String.valueOf(mli.modulename).replace("\\", "\\\\").replace("\"", "\\\""));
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
