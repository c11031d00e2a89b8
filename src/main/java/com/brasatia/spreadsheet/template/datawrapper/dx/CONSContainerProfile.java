/*
 * Maps records from DbConsContainer to string maps for a form and to a JSON row list for a grid.
 * Read, update, add and delete each make one database call and return a Hashtable. pageList
 * ignores page and session, writes every row returned for the criteria, and escapes each cell
 * through jsonText.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbConsContainer;
import com.brasatia.spreadsheet.template.types.dx.CONSContainerListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class CONSContainerProfile {

	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();

		// Each missing text field below becomes "" because Hashtable.put throws on a null value.
		CONSContainerListItem mli = DbConsContainer.retrieveBy(params);
		// null-filter
		if(mli.cons_nbr==null){mli.cons_nbr="";} if
		(mli.billid==null){mli.billid="";} if(mli.shipper_company==null)
		{mli.shipper_company="";} if(mli.shipper_name==null){mli.shipper_name
		="";} if (mli.consignee_company==null){mli.consignee_company="";} if
		(mli.consignee_name==null){mli.consignee_name="";} if
		(mli.consignee_address==null){mli.consignee_address="";} if
		(mli.carrier==null){mli.carrier="";} if
		(mli.destination_location_code==null){mli.destination_location_code="";}
		result.put("cons_nbr", mli.cons_nbr); result.put("billid", mli.billid);
		result.put("shipper_company", mli.shipper_company);
		result.put("shipper_name", mli.shipper_name);
		result.put("consignee_company", mli.consignee_company);
		result.put("consignee_name", mli.consignee_name);
		result.put("consignee_address", mli.consignee_address);
		result.put("carrier", mli.carrier);
		result.put("destination_location_code", mli.destination_location_code);

		return result;
	}

	/**
	 * There is no validation here: the field is written and the submitted pair echoed, so name and
	 * sValue must be non-null for the put.
	 */
	public Hashtable updateData(String id, String name, String sValue) {
		Hashtable cValues = new Hashtable();
		DbConsContainer.update(id, name, sValue);
		cValues.put(name, sValue);
		return cValues;
	}

	/**
	 * data reaches the database layer unchanged; the map returns empty form values plus the new id
	 * under "data".
	 */
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("cons_nbr", "");
			result.put("billid", "");
			result.put("shipper_company", "");
			result.put("shipper_name", "");
			result.put("consignee_company", "");
			result.put("consignee_name", "");
			result.put("consignee_address", "");
		id = DbConsContainer.add(data);
		result.put("data", id);
		return result;
	}

	/**
	 * The id is echoed under "data" after the delete.
	 */
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbConsContainer.delete(id);
		result.put("data", id);
		return result;
	}

	/**
	 * There is no paging: every matching row is written, with row ids 1 to n. A column name not
	 * matched below still yields an empty cell.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";

		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		Vector fts = DbConsContainer.retrieve(criteria);
		for (int i = 0; i < fts.size(); i++) {
			CONSContainerListItem mli = (CONSContainerListItem) fts.elementAt(i);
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
				if (columns[j].equals("billid")) {
					sb.append(jsonText(mli.billid));
				} else if (columns[j].equals("shipper_company")) {
					sb.append(jsonText(mli.shipper_company));
				} else if (columns[j].equals("shipper_name")) {
					sb.append(jsonText(mli.shipper_name));
				} else if (columns[j].equals("consignee_company")) {
					sb.append(jsonText(mli.consignee_company));
				} else if (columns[j].equals("consignee_name")) {
					sb.append(jsonText(mli.consignee_name));
				} else if (columns[j].equals("consignee_address")) {
					sb.append(jsonText(mli.consignee_address));
				} else if (columns[j].equals("cons_nbr")) {
					sb.append(jsonText(mli.cons_nbr));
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
	 * Escapes text for a JSON string. Quote, backslash, newline, carriage return and tab get
	 * two-character escapes. A null value becomes the text "null" through String.valueOf.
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
				// Other control characters, angle brackets, ampersand, U+2028 and U+2029 get a
				// backslash-u escape with four lowercase hex digits: '<', code 0x3c, is written as
				// backslash, u, 003c.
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
