/*
 * Keeps up to three values read from XML attributes and writes them as a "dim" object with keys
 * "-1", "0" and "1".
 */
package com.brasatia.spreadsheet.template.graph;

import org.xml.sax.Attributes;

public class SeriesDim {

	private String minusOne = "";
	private String zero = "";
	private String positiveOne = "";

	public void setAttributes(Attributes attribs) {

		int lenAttribs = attribs.getLength();

		for (int i = 0; i < lenAttribs; i++) {

			if (attribs.getQName(i).equals("minusOne")) {

				minusOne = attribs.getValue(i);

			} else if (attribs.getQName(i).equals("zero")) {

				zero = attribs.getValue(i);

			} else if (attribs.getQName(i).equals("positiveOne")) {

				positiveOne = attribs.getValue(i);

			}
		}
	}

	public String formatMe() {

		StringBuffer sb = new StringBuffer();

		// An empty value leaves its key out entirely; with only zero="b" set, the result is "dim":
		// { "0": "b" } .
		if (minusOne.length() > 0) {
			// Written under key "-1", apart from the key "1" that positiveOne uses, so with both set
			// the output holds both values.
			sb.append("\"-1\": \"");
			sb.append(minusOne);
			sb.append("\"");
		}
		if (zero.length() > 0) {
			// Any written entry is longer than one character, so a comma is added only after an
			// earlier entry.
			if (sb.length() > 1)
				sb.append(",");
			sb.append("\"0\": \"");
			sb.append(zero);
			sb.append("\"");
		}
		if (positiveOne.length() > 0) {
			if (sb.length() > 1)
				sb.append(",");
			sb.append("\"1\": \"");
			sb.append(positiveOne);
			sb.append("\"");
		}
		return "\"dim\": { " + sb.toString() + " } ";

	}

}
