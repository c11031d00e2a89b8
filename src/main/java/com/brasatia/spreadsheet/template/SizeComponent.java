package com.brasatia.spreadsheet.template;

import org.xml.sax.Attributes;

/**
 * Holds one column or row size read from a template's size element (isCol, start, end, size) and
 * writes it as a type 3 object; the attribute values are written as given, unquoted.
 */
public class SizeComponent {
	/**
	 * Defaults to 3; a type attribute on the element overrides it.
	 */
	private String type="3";
	private String sheetId=null;
	private StringBuffer values=new StringBuffer();

	public SizeComponent()
	{
	}

	public void setAttributes(Attributes attribs)
	{
		int lenAttribs=attribs.getLength();
		for (int i=0;i<lenAttribs;i++)
		{
			// Each call appends its pairs again, so calling twice repeats the keys.
			if (attribs.getQName(i).equals("type"))
				type=attribs.getValue(i);
			else
				values.append(", \""+attribs.getQName(i)+"\": "+attribs.getValue(i));
		}
	}

	public void setSheetId(String _sheetId)
	{
		sheetId=_sheetId;
	}

	public String formatComponent()
	{
		return "{ \"type\": "+type+", \"sheetId\": "+sheetId+values+" }";
	}
}
