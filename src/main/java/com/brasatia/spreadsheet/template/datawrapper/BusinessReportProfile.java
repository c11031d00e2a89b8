/*
 * Turns DbBusinessReport records into Hashtable results for loading, updating, adding and deleting
 * one record, and into a JSON rows document for lists. pageList passes the given SQL to
 * DbBusinessReport.retrieve. It then emits one row per item, with the cells in the order named by
 * pagelistformat, and escapes each cell through jsonEscape. No instance state is kept, so one
 * object can serve any number of calls.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.DbBusinessReport;
import com.brasatia.spreadsheet.template.types.BusinessReportListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class BusinessReportProfile {

	public Hashtable retriveData(String detailID) {
		Hashtable cValues = new Hashtable();

		BusinessReportListItem mli = DbBusinessReport.retrieveBy(detailID);

		// Appending to an empty string turns bzreportid into text; the other values are put as
		// they are and must be non-null for Hashtable.
		cValues.put("bzreportid", mli.bzreportid + "");
		cValues.put("reportname", mli.reportname);
		cValues.put("reportname", mli.reportname);
		cValues.put("create_person", mli.create_person);
		cValues.put("belong_module", mli.belong_module);
		cValues.put("request_person", mli.request_person);
		cValues.put("classpath", mli.classpath);
		cValues.put("parameter", mli.parameter);

		return cValues;
	}

	public Hashtable updateData(String bzreportid, String colName,String newValue) {

		Hashtable cValues = new Hashtable();

		DbBusinessReport.update(bzreportid, colName,newValue);
		cValues.put(colName, newValue);

		return cValues;

	}

	public Hashtable addData(String reportname) {

		Hashtable cValues = new Hashtable();
		String id = "";

		cValues.put("bzreportid", "");
		cValues.put("reportname", "");
		cValues.put("reportname", "");
		cValues.put("create_person", "");
		cValues.put("belong_module", "");
		cValues.put("request_person", "");
		cValues.put("classpath", "");
		cValues.put("parameter", "");

		// The key returned by add is reported under "data" next to the empty field entries.
		id = DbBusinessReport.add(reportname);

		cValues.put("data", id);

		return cValues;
	}

	public Hashtable deleteData(String reportname) {

		Hashtable cValues = new Hashtable();

		DbBusinessReport.delete(reportname);
		cValues.put("data", reportname);

		return cValues;
	}

	public String pageList(String pagelistformat, String sql, Integer startpage,HttpSession session) {

		String strRet = "";

		// Column names are matched exactly after a plain comma split, so the format "bzreportid,
		// reportname" yields " reportname", which matches no branch.
		String cols[] = pagelistformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		Vector fts = DbBusinessReport.retrieve(sql);
		int i = 0;
		for (i = 0; i < fts.size(); i++) {
			BusinessReportListItem mli = (BusinessReportListItem) fts
					.elementAt(i);
			if (i > 0) {
				sb.append(",");

			}

			sb.append(" {\"id\": ");
			// Row ids are the 1-based position in the result, not the record key: the third item
			// gets id 3.
			sb.append(i + 1);
			sb.append(", \"data\": [");

			for (int j = 0; j < cols.length; j++) {
				if (j > 0)
					sb.append(",");

				sb.append("\"");

				// A column name that matches no branch still emits an empty quoted cell, so cell
				// positions stay aligned with pagelistformat. Example: the format
				// "bzreportid,reportname" with one item (7, Sales) yields { "rows": [  {"id": 1,
				// "data": ["7","Sales" ] } ] }.
				if (cols[j].equals("bzreportid"))
					sb.append(jsonEscape(mli.bzreportid));
				else if (cols[j].equals("classpath"))
					sb.append(jsonEscape(mli.classpath));
				else if (cols[j].equals("reportname"))
					sb.append(jsonEscape(mli.reportname));
				else if (cols[j].equals("description"))
					sb.append(jsonEscape(mli.desc));
				else if (cols[j].equals("request_person"))
					sb.append(jsonEscape(mli.request_person));
				else if (cols[j].equals("belong_module"))
					sb.append(jsonEscape(mli.belong_module));
				else if (cols[j].equals("create_person"))
					sb.append(jsonEscape(mli.create_person));
				else if (cols[j].equals("classpath"))
					sb.append(jsonEscape(mli.classpath));
				else if (cols[j].equals("parameter"))
					sb.append(jsonEscape(mli.parameter));

				sb.append("\"");

			}

			sb.append(" ] }");

		}

		// With no items the output is { "rows": [  ] }.
		sb.append(" ] }");
		strRet = sb.toString();

		return strRet;
	}

	/**
	 * String.valueOf accepts any field type and writes a null field as the text null. Quotes and
	 * backslashes get a leading backslash, and newline, carriage return and tab use their short
	 * escapes. Any other character below 0x20 becomes a u-escape with four hex digits, so the
	 * value can sit inside a JSON string.
	 */
	private static String jsonEscape(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c == '\n') {
				out.append("\\n");
			} else if (c == '\r') {
				out.append("\\r");
			} else if (c == '\t') {
				out.append("\\t");
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", Integer.valueOf(c)));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

}
