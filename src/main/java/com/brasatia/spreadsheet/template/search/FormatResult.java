/*
 * Turns a Vector of SearchResultListItem into HTML option elements, one per item in vector order,
 * with value as the option value and desc as its visible text, both escaped. An empty vector
 * yields an empty string.
 */
package com.brasatia.spreadsheet.template.search;

import com.brasatia.spreadsheet.template.types.SearchResultListItem;

import java.util.Enumeration;
import java.util.Vector;

public class FormatResult
{
	public static String format(Vector searchs)
	{
		StringBuffer sb=new StringBuffer();
		SearchResultListItem sli;
		for (Enumeration enumeration=searchs.elements(); enumeration.hasMoreElements();)
		{
			sli = (SearchResultListItem)enumeration.nextElement();
			sb.append("<option value=\"");
			sb.append(escapeHtml(sli.value));
			sb.append("\">");
			sb.append(escapeHtml(sli.desc));
			sb.append("</option>\r\n");
		}

		return sb.toString();
	}

	/**
	 * String.valueOf turns null into the text null; the five HTML-special characters are replaced,
	 * so a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
	 */
	private static String escapeHtml(Object o)
	{
		String s = String.valueOf(o);
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
