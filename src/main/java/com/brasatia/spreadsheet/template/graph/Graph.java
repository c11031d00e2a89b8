/*
 * Builds a JSON-like text for one chart from XML parse events. setAttributes takes the chart
 * element's attributes, and addChild collects each GraphSeries in the order it arrives. formatMe
 * then writes type, axisLabel and title, followed by every series through its own formatMe.
 */
package com.brasatia.spreadsheet.template.graph;

import java.util.Enumeration;
import java.util.Vector;

import org.xml.sax.Attributes;

public class Graph {

	  private String type = "";
	  private String title = "";
	  private boolean showLegend = false;
	  private String axisLabel = "";
	  private Vector series = new Vector();

	  /**
	   * Unknown attribute names are ignored, and a repeated name keeps its last value.
	   */
	  public void setAttributes(Attributes attribs) {

	    int lenAttribs = attribs.getLength();

	    for (int i=0;  i < lenAttribs;  i++) {

	      if (attribs.getQName(i).equals("type")) {

	        type = attribs.getValue(i);

	      } else if (attribs.getQName(i).equals("title")) {

	        title = attribs.getValue(i);

	      } else if (attribs.getQName(i).equals("showLegend")) {

	        // Only the attribute's presence counts, so showLegend="false" still sets it to true.
	        showLegend = true;

	      } else if (attribs.getQName(i).equals("axisLabel")) {

	        axisLabel = attribs.getValue(i);

	      }
	    }
	  }

	  public void addChild(GraphSeries oneseries)  {

	    series.addElement(oneseries);

	  }

	  public String formatMe()  {

	    StringBuffer sb = new StringBuffer();
	    sb.append("\"graph\": { \"type\": \"");
	    sb.append(type);
	    sb.append("\", \"axisLabel\": { ");
	    sb.append(axisLabel);
	    sb.append("},");
	    sb.append(" \"title\": { ");
	    sb.append(title);
	    sb.append("},");
	    sb.append(" \"series\": {");
	    sb.append(formatSeries());
	    sb.append("} ");
	    sb.append("} ");

	    return sb.toString();

	  }

	  private String formatSeries()  {

	    StringBuffer sb = new StringBuffer();

	    Enumeration enumeration = series.elements();
	    while (enumeration.hasMoreElements())  {

	      GraphSeries gs = (GraphSeries) enumeration.nextElement();
	      // Once the buffer holds a series, a comma goes before the next one, so two series give
	      // A,B with no leading comma.
	      if (sb.length() > 1)  sb.append(",");
	      sb.append(gs.formatMe());

	    }

	    return sb.toString();

	  }
}
