/*
 * Turns validator definitions from DbValidator, each made of a key, a class name and a file path,
 * into string Hashtables and JSON grid text. Changes go through DbValidator's updateValidator,
 * addValidator and deleteValidator, and each result echoes back the value or key. pageList
 * serialises the matching validators with the jsonEscape helper.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbValidator;
import com.brasatia.spreadsheet.template.types.ValidatorListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ValidatorProfile {
	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();
		ValidatorListItem mli = DbValidator.retrieveBy(params);
		// filepath goes through the "" prefix, so a null path is stored as the text null, but a
		// null classname makes Hashtable.put throw NullPointerException.
		result.put("id", ""+mli.id);
		result.put("classname", mli.classname);
		result.put("filepath", ""+mli.filepath);
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbValidator.updateValidator(id, name, sValue);
		cValues.put(name, sValue);
		return cValues;
	}
	
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("classname", "");
		result.put("filepath","");
		// The key that addValidator returns is handed back under "data", alongside blank
		// placeholders.
		id = DbValidator.addValidator(data);
		result.put("data", id);
		return result; 
	}
	
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbValidator.deleteValidator(id);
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
		Vector fts = DbValidator.retrieve(criteria);
		for(int i = 0;i < fts.size();i++) {
			ValidatorListItem mli = (ValidatorListItem)fts.elementAt(i);
			if(i > 0)
				sb.append(",");
			sb.append(" {\"id\": ");
			sb.append(i+1);
			sb.append(", \"data\": [");
			for(int j = 0;j < columns.length;j++) {
				if(j > 0)
					sb.append(",");
				sb.append("\"");
				// Column names that are not listed here still produce an empty quoted cell, which
				// keeps each data array as long as the column list.
				if(columns[j].equals("id"))
					sb.append(mli.id);
				else if(columns[j].equals("classname"))
					sb.append(jsonEscape(mli.classname));
				else if(columns[j].equals("filepath"))
					sb.append(jsonEscape(mli.filepath));
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}

	/**
	 * Backslashes are escaped first and quotes second, so the backslash added before a quote is
	 * not doubled again. A path with one backslash comes out with two, and a null value becomes
	 * the text null.
	 */
	private static String jsonEscape(Object value) {
		String s = String.valueOf(value);
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
