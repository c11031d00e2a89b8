/*
 * Adapts user records read through DbUser into Hashtables for single-record retrieve, update, add
 * and delete, and into a JSON "rows" document for listing. Each method makes one DbUser call and
 * wraps its result, keeping no state between calls. The password slot is blank in both the
 * Hashtable and the list output.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbUser;
import com.brasatia.spreadsheet.template.types.UserListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class UserProfile {
	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();
		// Each field value comes from the one record DbUser returns for params; userid is
		// concatenated with "" so it is stored as a String.
		UserListItem mli = DbUser.retrieveBy(params);
		result.put("userid", ""+mli.userid);
		result.put("username", mli.username);
		result.put("department", mli.department);
		result.put("employeeid", mli.employeeid);
		// The password key is present but always holds "", so the stored value is never handed
		// back.
		result.put("password", "");
		result.put("role1", mli.role1);
		result.put("role2", mli.role2);
		result.put("role3", mli.role3);
		result.put("role4", mli.role4);
		result.put("contact", mli.contact);
		result.put("address", mli.address);
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbUser.update(id, name, sValue);
		// Only the changed field is echoed back, keyed by column name;
		// updateData("7","contact","x") returns {contact=x}.
		cValues.put(name, sValue);
		return cValues;
	}
	
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		// Every field is blanked, and the id DbUser.add returns for the new record goes under
		// "data".
		result.put("userid", "");
		result.put("username", "");
		result.put("department","");
		result.put("employeeid", "");
		result.put("password", "");
		result.put("role1","");
		result.put("role2","");
		result.put("role3","");
		result.put("role4","");
		result.put("contact", "");
		result.put("address","");
		id = DbUser.add(data);
		result.put("data", id);
		return result; 
	}
	
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbUser.delete(id);
		// Echoes the id that was passed in, not anything reported by the delete.
		result.put("data", id);
		return result; 
	}
	
	/*
	 * param listformat is a comma-separated list of the column names to output
	 * param criteria is string to hold restriction for listing
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result="";
		// Names are split on commas without trimming, so " username" matches no column and becomes
		// an empty cell.
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("{ \"rows\": [ ");
		Vector fts = DbUser.retrieve(criteria);
		for(int i = 0;i < fts.size();i++) {
			UserListItem mli = (UserListItem)fts.elementAt(i);
			if(i > 0)
				sb.append(",");
			sb.append(" {\"id\": ");
			// The row id is the 1-based position in the retrieved Vector, not userid; the third
			// record gets id 3.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for(int j = 0;j < columns.length;j++) {
				if(j > 0)
					sb.append(",");
				sb.append("\"");
				// An unrecognised column name still emits "" so each row keeps one cell per
				// requested column.
				if(columns[j].equals("userid"))
					sb.append(mli.userid);
				else if(columns[j].equals("username"))
					sb.append(jsonEscape(mli.username));
				else if(columns[j].equals("employeeid"))
					sb.append(jsonEscape(mli.employeeid));
				else if(columns[j].equals("department"))
					sb.append(jsonEscape(mli.department));
				else if(columns[j].equals("password"))
					sb.append("");
				else if(columns[j].equals("role1"))
					sb.append(jsonEscape(mli.role1));
				else if(columns[j].equals("role2"))
					sb.append(jsonEscape(mli.role2));
				else if(columns[j].equals("role3"))
					sb.append(jsonEscape(mli.role3));
				else if(columns[j].equals("role4"))
					sb.append(jsonEscape(mli.role4));
				else if(columns[j].equals("contact"))
					sb.append(jsonEscape(mli.contact));
				else if(columns[j].equals("address"))
					sb.append(jsonEscape(mli.address));
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}

	private static String jsonEscape(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer();
		for(int k = 0;k < s.length();k++) {
			char c = s.charAt(k);
			if(c == '"' || c == '\\')
				out.append('\\').append(c);
			else if(c < 0x20)
				out.append(String.format("\\u%04x", (int)c));
			else
				out.append(c);
		}
		return out.toString();
	}
}
