/*
 * Holds one text cell read from a template element and writes it as an object string with type
 * fixed at 2. setAttributes fills the position, value type and text, setSheetId adds the sheet id,
 * and formatComponent then writes them out.
 */
package com.brasatia.spreadsheet.template;

import org.xml.sax.Attributes;

public class TextComponent {
	private String type=null;
	/**
	 * Written as 40 unless a vtype attribute is given.
	 */
	private String vtype="40";
	private String col=null;
	private String row=null;
	private String text=null;
	private String sheetId=null;
	public TextComponent()
	{
	}
	public void setAttributes(Attributes attribs)
	{
		int lenAttribs=attribs.getLength();
		for (int i=0;i<lenAttribs;i++)
		{
			if (attribs.getQName(i).equals("type"))
			{
				type=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("vtype"))
			{
				vtype=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("col"))
			{
				col=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("row"))
			{
				row=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("text"))
			{
				text=attribs.getValue(i);
				try
				{
					// Re-encode the UTF-8 bytes as ISO-8859-1 characters
					text=new String(text.getBytes("UTF-8"),"ISO-8859-1");
				}catch(Exception ex) {ex.printStackTrace();}
			}
		}
	}
	
	/**
	 * text is repeated in the text, rtext and ntext keys, with quotes and backslashes
	 * escaped so the output stays well formed.
	 */
	public String formatComponent()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("{ \"type\": 2, \"sheetId\": ");
		sb.append(this.sheetId);
		sb.append(", \"col\": ");
		sb.append(col);
		sb.append(", \"row\": ");
		sb.append(row);
		sb.append(", \"vtype\": ");
		sb.append(vtype);
		// A null text gives null here, so each of the three keys then holds the quoted word null.
		String escText=escapeText(text);
		sb.append(", \"text\": \"");
		sb.append(escText);
		sb.append("\", \"rtext\": \"");
		sb.append(escText);
		sb.append("\", \"ntext\": \"");
		sb.append(escText);
		sb.append("\", \"color\": 0, \"errors\": [ ] } ");
		return sb.toString();
	}
	public void setSheetId(String _sheetId) {
		this.sheetId=_sheetId;
	}
	/**
	 * Backslashes are doubled before quotes are escaped; in the other order, the backslash added
	 * for each quote would be doubled as well. For example, a"b\c becomes a\"b\\c.
	 */
	private static String escapeText(String s)
	{
		if (s==null) return null;
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
