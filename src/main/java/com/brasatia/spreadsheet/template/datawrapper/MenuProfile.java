/*
 * Wraps DbMenu calls for menu records as Hashtables for load, update, add and delete. pageList
 * renders the results of DbMenu.retrieve as a JSON rows document. Each method builds a new result
 * and keeps no state.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbMenu;
import com.brasatia.spreadsheet.template.types.MenuListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class MenuProfile {

	public Hashtable retriveData(String detailID) {
		Hashtable cValues = new Hashtable();

		// name, reportid and type must be non-null, because the replace calls dereference them and
		// Hashtable.put rejects null.
		MenuListItem mli = DbMenu.retrieveMenuDetail(detailID);

		mli.name = mli.name.replaceAll("\"", "\\\""); 
		// Double quotes in reportid become apostrophes.
		mli.reportid = mli.reportid.replace('"', '\'');

		cValues.put("name", mli.name);
		// Appending to an empty string turns id into text.
		cValues.put("id", mli.id + "");
		cValues.put("type", mli.type);
		cValues.put("reportid", mli.reportid);

		return cValues;
	}

	public Hashtable updateData(String id, String key, String newValue) {

		Hashtable cValues = new Hashtable();

		DbMenu.updateMenu(id, key, newValue);
		cValues.put(key, newValue);

		return cValues;

	}

	public Hashtable addData(String data) {

		Hashtable cValues = new Hashtable();
		String id = "";

		cValues.put("name", "");
		cValues.put("id", "");
		cValues.put("type", "");
		cValues.put("reportid", "");

		// DbMenu.addMenu receives the argument, and the key it returns is reported under "data"; a
		// null key makes put throw.
		id = DbMenu.addMenu(data);

		cValues.put("data", id);

		return cValues;
	}

	public Hashtable deleteData(String id) {

		Hashtable cValues = new Hashtable();

		DbMenu.deleteMainMenu(id);
		cValues.put("data", id);

		return cValues;
	}

	public String pageList(String pagelistformat, String sql,
			Integer startpage, HttpSession session) {

		String strRet = "";

		String cols[] = pagelistformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		Vector fts = DbMenu.retrieve(sql);
		int i = 0;
		for (i = 0; i < fts.size(); i++) {
			MenuListItem mli = (MenuListItem) fts.elementAt(i);
			if (i > 0) {
				sb.append(",");

			}

			sb.append(" {\"id\": ");
			// Row ids count from 1 by position and do not depend on the menu id.
			sb.append(i + 1);
			sb.append(", \"data\": [");

			for (int j = 0; j < cols.length; j++) {
				if (j > 0)
					sb.append(",");

				sb.append("\"");

				// Unmatched column names give an empty quoted cell. A null string field is written
				// as the text null, since jsonEscape returns null and StringBuffer.append prints
				// it.
				if (cols[j].equals("reportid"))
					sb.append(jsonEscape(mli.reportid));
				else if (cols[j].equals("id"))
					sb.append(mli.id);
				else if (cols[j].equals("name"))
					sb.append(jsonEscape(mli.name));
				else if (cols[j].equals("type"))
					sb.append(jsonEscape(mli.type));
				

				sb.append("\"");

			}
			sb.append(" ] }");
		}
		sb.append(" ] }");
		strRet = sb.toString();
		return strRet;
	}

	/**
	 * Only backslashes and double quotes are escaped, backslashes first so the backslash added
	 * before a quote is not doubled; the input a"b\ becomes a\"b\\.
	 */
	private static String jsonEscape(String s) {
		if (s == null)
			return null;
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

}
