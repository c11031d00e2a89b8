/*
 * Serves file-template records from DbFileTemplate as Hashtables for load, update, add and delete,
 * and as a JSON rows document for list views. retriveData replaces null string fields with empty
 * strings before filling the table. pageList escapes every cell through jsonEscape after the raw
 * field text has been written. Each call uses only its own local variables.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbFileTemplate;
import com.brasatia.spreadsheet.template.types.FileTemplateListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class FileTemplateProfile {

	public Hashtable retriveData(String detailID) {
		Hashtable cValues = new Hashtable();

		FileTemplateListItem mli = DbFileTemplate.retrieveBy(detailID);
		// Writes the item and its page load code to standard output on every load.
		System.out
				.println(mli.toString() + ";;;" + mli.pageloadcode);
		// Hashtable.put throws NullPointerException on a null value, so each string field is set
		// to an empty string when it is missing. reportid is not defaulted and must be non-null.
		if (mli.reportname == null) {
			mli.reportname = "";
		}
		if (mli.path == null) {
			mli.path = "";
		}
		if (mli.pagelistformat == null) {
			mli.pagelistformat = "";
		}
		if (mli.pageheader == null) {
			mli.pageheader = "";
		}
		if (mli.pageloadcode == null) {
			mli.pageloadcode = "";
		}
		if (mli.pageclass == null) {
			mli.pageclass = "";
		}

		if (mli.pagemenupath == null) {
			mli.pagemenupath = "";
		}
		if (mli.pagelistcolwidth == null) {
			mli.pagelistcolwidth = "";
		}
		if (mli.pagelistcolalign == null) {
			mli.pagelistcolalign = "";
		}
		if (mli.pagelistcoltype == null) {
			mli.pagelistcoltype = "";
		}
		if (mli.pagelistsort == null) {
			mli.pagelistsort = "";
		}

		System.out.println(mli.pageloadcode);

		cValues.put("reportid", mli.reportid);
		cValues.put("path", mli.path);
		cValues.put("pageheader", mli.pageheader);
		cValues.put("pagelistformat", mli.pagelistformat);
		cValues.put("pageloadcode", mli.pageloadcode);
		cValues.put("pageclass", mli.pageclass);
		cValues.put("reportname", mli.reportname);

		cValues.put("pagemenupath", mli.pagemenupath);
		cValues.put("pagelistcolwidth", mli.pagelistcolwidth);
		cValues.put("pagelistcolalign", mli.pagelistcolalign);
		cValues.put("pagelistcoltype", mli.pagelistcoltype);
		cValues.put("pagelistsort", mli.pagelistsort);
		return cValues;
	}

	public Hashtable updateData(String k, String v, String currentvalue) {

		Hashtable cValues = new Hashtable();

		// The result maps v to the new value.
		DbFileTemplate.update(k, v, currentvalue);
		cValues.put(v, currentvalue);

		return cValues;

	}

	public Hashtable addData(String reportid) {

		Hashtable cValues = new Hashtable();
		String id = "";

		// Every field gets an empty entry, and the key from DbFileTemplate.add is added under
		// "data" and must be non-null.
		cValues.put("reportid", "");
		cValues.put("path", "");
		cValues.put("pageheader", "");
		cValues.put("pagelistformat", "");
		cValues.put("pageloadcode", "");
		cValues.put("pageclass", "");
		cValues.put("pagemenupath", "");
		cValues.put("pagelistcolwidth", "");
		cValues.put("pagelistcolalign", "");
		cValues.put("pagelistcoltype", "");
		cValues.put("pagelistsort", "");

		id = DbFileTemplate.add(reportid);

		cValues.put("data", id);

		return cValues;
	}

	public Hashtable deleteData(String reportid) {

		Hashtable cValues = new Hashtable();

		DbFileTemplate.delete(reportid);
		cValues.put("data", reportid);

		return cValues;
	}

	public String pageList(String pagelistformat, String sql, Integer startpage,
			HttpSession session) {

		String strRet = "";

		// Cells come out in the pagelistformat order, with names matched exactly after splitting
		// on commas.
		String cols[] = pagelistformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		Vector fts = DbFileTemplate.retrieve(sql);
		int i = 0;
		for (i = 0; i < fts.size(); i++) {
			FileTemplateListItem mli = (FileTemplateListItem) fts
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
				// start marks where the raw field text begins, just after the opening quote.
				int start = sb.length();

				// Each branch appends the raw field. A null field appears as the text null, and an
				// unmatched name appends nothing, which gives an empty cell.
				if (cols[j].equals("reportid"))
					sb.append(mli.reportid);
				else if (cols[j].equals("path"))
					sb.append(mli.path);
				else if (cols[j].equals("reportname"))
					sb.append(mli.reportname);
				else if (cols[j].equals("pageheader"))
					sb.append(mli.pageheader);
				else if (cols[j].equals("pagelistformat"))
					sb.append(mli.pagelistformat);
				else if (cols[j].equals("pageloadcode"))
					sb.append(mli.pageloadcode);
				else if (cols[j].equals("pageclass"))
					sb.append(mli.pageclass);

				else if (cols[j].equals("pagemenupath"))
					sb.append(mli.pagemenupath);
				else if (cols[j].equals("pagelistcolwidth"))
					sb.append(mli.pagelistcolwidth);
				else if (cols[j].equals("pagelistcolalign"))
					sb.append(mli.pagelistcolalign);
				else if (cols[j].equals("pagelistcoltype"))
					sb.append(mli.pagelistcoltype);
				else if (cols[j].equals("pagelistsort"))
					sb.append(mli.pagelistsort);

				// The raw text is cut back out and added again in escaped form, so each branch can
				// stay a plain append. Example: the path a\b"c is written raw and then replaced by
				// a\\b\"c.
				String value = sb.substring(start);
				sb.setLength(start);
				sb.append(jsonEscape(value));
				sb.append("\"");

			}

			sb.append(" ] }");

		}

		sb.append(" ] }");
		strRet = sb.toString();
		return strRet;
	}

	/**
	 * Quote and backslash get a leading backslash, and newline, carriage return and tab use short
	 * escapes. Other characters below 0x20 become a u-escape with four hex digits. s must be
	 * non-null, which holds here because it always comes from substring.
	 */
	private static String jsonEscape(String s) {
		StringBuffer out = new StringBuffer();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20)
					out.append(String.format("\\u%04x", (int) c));
				else
					out.append(c);
			}
		}
		return out.toString();
	}

}
