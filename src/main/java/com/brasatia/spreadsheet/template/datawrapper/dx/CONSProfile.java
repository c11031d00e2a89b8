/*
 * Maps records from DbCons to string maps for a form and to JSON grid rows, with one database call
 * per operation. retriveData fills missing text with "" and missing dates with the current time,
 * then turns each value into a string. pageList writes every matching row, escaping text through
 * jsonText and writing dates through Date.toString.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbCons;
import com.brasatia.spreadsheet.template.types.dx.CONSListItem;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class CONSProfile {

	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();

		// A missing date is set to the moment of this call, so the form shows the current time
		// rather than an empty value.
		CONSListItem mli = DbCons.retrieveBy(params);
		// null-filter
		if (mli.cons_nbr == null) {
			mli.cons_nbr = "";
		}
		if (mli.carrier == null) {
			mli.carrier = "";
		}
		if (mli.create_date == null) {
			mli.create_date = new Date();
		}
		if (mli.original_location_code == null) {
			mli.original_location_code = "";
		}
		if (mli.destination_location_code == null) {
			mli.destination_location_code = "";
		}
		if (mli.arrived_date == null) {
			mli.arrived_date = new Date();
		}

		// The id is turned into text with StringBuffer.append, and the dates below use the
		// Date.toString pattern of weekday, month, day, time, zone and year.
		result.put("id", new StringBuffer().append(mli.id).toString());
		result.put("cons_nbr", mli.cons_nbr);
		result.put("carrier", mli.carrier);
		result.put("create_date", new StringBuffer().append(mli.create_date).toString());
		result.put("original_location_code", mli.original_location_code);
		result.put("destination_location_code", mli.destination_location_code);
		result.put("arrived_date", new StringBuffer().append(mli.arrived_date).toString());

		return result;
	}

	/**
	 * There is no validation; the pair is echoed back, so name and sValue must be non-null.
	 */
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbCons.update(id, name, sValue);
		cValues.put(name, sValue);
		return cValues;
	}

	/**
	 * data reaches DbCons.add unchanged; the map returns empty form values plus the new id under
	 * "data".
	 */
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("cons_nbr", "");
		result.put("carrier", "");
		result.put("create_date", "");
		result.put("original_location_code", "");
		result.put("destination_location_code", "");
		result.put("arrived_date", "");
		id = DbCons.add(data);
		result.put("data", id);
		return result;
	}

	/**
	 * The id is echoed under "data" after the delete.
	 */
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbCons.delete(id);
		result.put("data", id);
		return result;
	}

	/**
	 * page and session are unused; every matching row is written, with ids 1 to n, and unmatched
	 * column names give empty cells.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";

		// "id", "cons_nbr", "original_location_code",
		// "destination_location_code", "create_date","arrived_date", "carrier"

		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		Vector fts = DbCons.retrieve(criteria);
		for (int i = 0; i < fts.size(); i++) {
			CONSListItem mli = (CONSListItem) fts.elementAt(i);
			if (i > 0) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				if (columns[j].equals("id")) {
					sb.append(mli.id);
				} else if (columns[j].equals("cons_nbr")) {
					sb.append(jsonText(mli.cons_nbr));
				} else if (columns[j].equals("original_location_code")) {
					sb.append(jsonText(mli.original_location_code));
				} else if (columns[j].equals("destination_location_code")) {
					sb.append(jsonText(mli.destination_location_code));
				} else if (columns[j].equals("create_date")) {
					// Dates skip jsonText and are appended through toString; a null date prints as
					// "null" through StringBuffer.append.
					sb.append(mli.create_date);
				} else if (columns[j].equals("arrived_date")) {
					sb.append(mli.arrived_date);
				} else if (columns[j].equals("carrier")) {
					sb.append(jsonText(mli.carrier));
				}
				sb.append("\"");
			}

			sb.append(" ] }");
		}
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}

	/**
	 * Escapes text for a JSON string: quote, backslash, newline, carriage return and tab get short
	 * escapes, and null becomes "null".
	 */
	private static String jsonText(Object value) {
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				// A control character such as 0x01 becomes backslash-u0001; angle brackets,
				// ampersand and U+2028/U+2029 get the same four-hex-digit form.
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}
}
