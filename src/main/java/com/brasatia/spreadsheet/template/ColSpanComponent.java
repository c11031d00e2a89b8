package com.brasatia.spreadsheet.template;

import org.xml.sax.Attributes;

/**
 * ColSpanComponent
 *      proxy to ExtInfo class
 */
public class ColSpanComponent {

	/**
	 * string of component type: 17
	 */
	private String type;
	
	private String sheetId;

	private String slist;
	
	/**
	 * default values, the real ones are set from the template attributes
	 */
	public ColSpanComponent() {
		type = "17";
		sheetId = null;
		slist = "";
	}

	/**
	 * read the component attributes; double quotation marks in the list
	 * are written as % in the template
	 * @param attribs
	 */
	public void setAttributes(Attributes attribs) {
		//parse the extent information
		int lenAttribs = attribs.getLength();
		
		for (int i = 0; i < lenAttribs; i++) {
			if (attribs.getQName(i).equals("type")) {
				type = attribs.getValue(i);
			} else if (attribs.getQName(i).equals("sheetid")) {
				sheetId = attribs.getValue(i);
			} else if (attribs.getQName(i).equals("list")) {
				slist = attribs.getValue(i);
				// Each % becomes a double quotation mark, so a list written as {%first%: 1} is
				// emitted as {"first": 1}; the value is otherwise copied into the JSON as it
				// stands.
				slist = slist.replaceAll("%", "\\\"");
			}
		}
		
	}	
	/*
	 * format colspan component with list: [
	 * { "first": 1, "last": 6, "width": 100 }, 
	 * { "first": 3, "last": 4, "width": 222 }
	 * ]
	 */
	public String formatComponent() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("{ \"type\": 17, ");
		// sheetId is appended bare, without quotes, so it is written as a JSON number or as the
		// literal null when no sheet id has been set.
		sb.append("\"sheetId\": "); sb.append(sheetId); sb.append(", ");
		// The list is placed between brackets as given, so an empty list attribute produces an
		// empty JSON array.
		sb.append("\"list\": ["); sb.append(slist); sb.append(" ] } ");
		
		return sb.toString();
	}

	public void setSheetId(String _sheetId) {
		sheetId = _sheetId;
	}
}
