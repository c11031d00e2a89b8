/*
 * Maps records from DbCarrier to string maps for a form and to JSON grid rows, with one database
 * call per operation. retriveData turns null text into "", and pageList writes every matching row,
 * escaping text cells through jsonText.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbCarrier;
import com.brasatia.spreadsheet.template.types.dx.CarrierListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class CarrierProfile {

	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();

		CarrierListItem mli = DbCarrier.retrieveBy(params);
		// A null text field is stored as an empty string, since Hashtable rejects null values.
		result.put("id", new StringBuffer().append(mli.id).toString());
		result.put("name", mli.name == null ? "" : mli.name);
		result.put("employeeid", mli.employeeid == null ? "" : mli.employeeid);
		result.put("contact", mli.contact == null ? "" : mli.contact);
		result.put("address", mli.address == null ? "" : mli.address );

		return result;
	}

	/**
	 * There is no validation; the submitted pair is echoed, so both name and sValue must be
	 * non-null.
	 */
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();

		DbCarrier.update(id, name, sValue);
		cValues.put(name, sValue);
		return cValues;
	}

	/**
	 * data reaches DbCarrier.add unchanged; the map returns empty form values plus the new id
	 * under "data".
	 */
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";

		result.put("id", "");
		result.put("name", "");
		result.put("employeeid", "");
		result.put("contact", "");
		result.put("address", "");

		id = DbCarrier.add(data);
		result.put("data", id);
		return result;
	}

	/**
	 * The id is echoed under "data" after the delete.
	 */
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbCarrier.delete(id);
		result.put("data", id);
		return result;
	}

	/**
	 * page and session are unused; all matching rows are written, with ids 1 to n, and unmatched
	 * column names give empty cells.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";

		// "id", "name", "employeeid", "contact", "address"

		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		Vector fts = DbCarrier.retrieve(criteria);
		for (int i = 0; i < fts.size(); i++) {
			CarrierListItem mli = (CarrierListItem) fts.elementAt(i);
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
					// id is appended as it is, while the text fields below go through jsonText.
					sb.append(mli.id);
				} else if (columns[j].equals("name")) {
					sb.append(jsonText(mli.name));
				} else if (columns[j].equals("employeeid")) {
					sb.append(jsonText(mli.employeeid));
				} else if (columns[j].equals("contact")) {
					sb.append(jsonText(mli.contact));
				} else if (columns[j].equals("address")) {
					sb.append(jsonText(mli.address));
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
	 * escapes, and a null value becomes "null".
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
				// Other control characters, angle brackets, ampersand and U+2028/U+2029 become
				// backslash-u plus four lowercase hex digits, e.g. '&', code 0x26, gives 0026
				// after the u.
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
