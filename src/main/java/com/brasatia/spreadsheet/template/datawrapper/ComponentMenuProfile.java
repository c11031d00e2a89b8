/*
 * Exposes DbComponentMenu records as Hashtables for load, update, add and delete, and as a JSON
 * rows document for list views built by pageList. Each method makes one DbComponentMenu call and
 * shapes its result; nothing is shared between calls.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbComponentMenu;
import com.brasatia.spreadsheet.template.types.ComponentMenuListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ComponentMenuProfile {

	public Hashtable retriveData(String detailID) {
		Hashtable cValues = new Hashtable();

		ComponentMenuListItem cmli = DbComponentMenu
				.retrieveBy(detailID);

		// componentname is put directly and must be non-null for Hashtable; the other fields
		// become text by appending to an empty string.
		cValues.put("componentname", cmli.componentname);
		cValues.put("componentid", cmli.componentid + "");
		cValues.put("menuid", cmli.menuid + "");
		cValues.put("seq", cmli.seq + "");

		return cValues;
	}

	public Hashtable updateData(String id, String colName, String newValue) {

		Hashtable cValues = new Hashtable();

		DbComponentMenu.update(id, colName, newValue);
		// The result maps the updated column name to its new value.
		cValues.put(colName, newValue);

		return cValues;

	}

	public Hashtable addData(String componentname) {

		Hashtable cValues = new Hashtable();
		String id = "";

		cValues.put("componentname", "");
		cValues.put("componentid", componentname);
		cValues.put("menuid", "");
		cValues.put("seq", "");

		id = DbComponentMenu.add(componentname);

		cValues.put("data", id);

		return cValues;
	}

	public Hashtable deleteData(String id) {

		Hashtable cValues = new Hashtable();

		DbComponentMenu.delete(id);
		cValues.put("data", id);

		return cValues;
	}

	public String pageList(String pagelistformat, String sql, Integer startpage,HttpSession session) {

		String strRet = "";

		// Cells follow the pagelistformat order, names are matched exactly, and a name that
		// matches nothing yields an empty quoted cell.
		String cols[] = pagelistformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		Vector fts = DbComponentMenu.retrieve(sql);
		int i = 0;
		for (i = 0; i < fts.size(); i++) {
			ComponentMenuListItem mli = (ComponentMenuListItem) fts
					.elementAt(i);
			if (i > 0) {
				sb.append(",");

			}

			sb.append(" {\"id\": ");
			// Row ids are 1-based positions in the query result.
			sb.append(i + 1);
			sb.append(", \"data\": [");

			for (int j = 0; j < cols.length; j++) {
				if (j > 0)
					sb.append(",");

				sb.append("\"");

				// Backslashes are doubled before quotes are escaped, because in the reverse order
				// the backslash added before each quote would be doubled too. Example: a"b\
				// becomes a\"b\\. A null name becomes the text null through String.valueOf.
				if (cols[j].equals("componentname"))
					sb.append(String.valueOf(mli.componentname).replace("\\", "\\\\").replace("\"", "\\\""));
				else if (cols[j].equals("componentid"))
					sb.append(mli.componentid);
				else if (cols[j].equals("menuid"))
					sb.append(mli.menuid);
				else if (cols[j].equals("seq"))
					sb.append(mli.seq);

				sb.append("\"");

			}
			sb.append(" ] }");

		}

		sb.append(" ] }");
		strRet = sb.toString();

		return strRet;
	}

}
