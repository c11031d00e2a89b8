/*
 * Holds one chart series, with its name, its seq key and a single SeriesDim, and formats them as
 * an entry keyed by seq.
 */
package com.brasatia.spreadsheet.template.graph;

import org.xml.sax.Attributes;

public class GraphSeries {
	private String name = "";
	private String seq = "";
	private SeriesDim dim0 = null;

	public void setAttributes(Attributes attribs) {

		int lenAttribs = attribs.getLength();

		for (int i = 0; i < lenAttribs; i++) {

			if (attribs.getQName(i).equals("name")) {

				name = attribs.getValue(i);

			} else if (attribs.getQName(i).equals("seq")) {

				seq = attribs.getValue(i);

			}
		}
	}

	/**
	 * A later call replaces the earlier dim; formatMe needs one set, because dim0 starts null.
	 */
	public void addChild(SeriesDim _dim) {

		dim0 = _dim;

	}

	public String formatMe() {

		StringBuffer sb = new StringBuffer();
		sb.append("\"");
		sb.append(seq);
		sb.append("\": {");
		sb.append("\"name\": \"");
		sb.append(name);
		sb.append("\",");
		sb.append(dim0.formatMe());
		sb.append("} ");

		return sb.toString();

	}

}
