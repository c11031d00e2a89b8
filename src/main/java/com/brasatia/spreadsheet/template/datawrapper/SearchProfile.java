/*
 * Wraps search definitions from DbSearch, each made of a key, a search code and a class path, for
 * a caller that works with strings. retriveData returns one definition as a Hashtable of strings.
 * The update, add and delete methods delegate to DbSearch and echo back the value or key. pageList
 * writes the matching definitions as JSON grid rows.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbSearch;
import com.brasatia.spreadsheet.template.types.SearchDefnListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class SearchProfile {
	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();
		SearchDefnListItem mli = DbSearch.retrieveBy(params);
		// id is converted with the "" prefix, while searchcd and classpath are stored directly, so
		// a null in either makes Hashtable.put throw NullPointerException.
		result.put("id", ""+mli.id);
		result.put("searchcd", mli.searchcd);
		result.put("classpath", mli.classpath);
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbSearch.update(id, name, sValue);
		cValues.put(name, sValue);
		return cValues;
	}
	
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("searchcd", "");
		result.put("classpath","");
		// The key for the new definition returned by DbSearch.add comes back under "data", next to
		// blank field placeholders.
		id = DbSearch.add(data);
		result.put("data", id);
		return result; 
	}
	
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbSearch.delete(id);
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
		Vector fts = DbSearch.retrieve(criteria);
		for(int i = 0;i < fts.size();i++) {
			SearchDefnListItem mli = (SearchDefnListItem)fts.elementAt(i);
			if(i > 0)
				sb.append(",");
			sb.append(" {\"id\": ");
			// Row ids count from 1 by position in the result, independent of the stored id column.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for(int j = 0;j < columns.length;j++) {
				if(j > 0)
					sb.append(",");
				sb.append("\"");
				// Both text columns escape backslashes before quotes, so the value a"b is written
				// inside the cell as a\"b.
				if(columns[j].equals("id"))
					sb.append(mli.id);
				else if(columns[j].equals("searchcd"))
					sb.append(String.valueOf(mli.searchcd).replace("\\", "\\\\").replace("\"", "\\\""));
				else if(columns[j].equals("classpath"))
					sb.append(String.valueOf(mli.classpath).replace("\\", "\\\\").replace("\"", "\\\""));
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}
}
