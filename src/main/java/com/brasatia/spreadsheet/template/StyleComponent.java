/*
 * Holds the formatting settings of one rectangular cell range read from a template element, and
 * turns them into an object string in JSON form. setAttributes copies the known attributes into
 * the string fields. setSheetId supplies the sheet id separately, because it is not read from the
 * attributes. formatComponent then writes the result: the type and range keys always, and each
 * style, font, format or border key only when its field is non-null. Values are pasted in as they
 * are, so the template must already hold them in literal form.
 */
package com.brasatia.spreadsheet.template;

import org.xml.sax.Attributes;

public class StyleComponent {
	private String type=null;
	/**
	 * vtype keeps "40" unless a vtype attribute overrides it.
	 */
	private String vtype="40";
	private String sheetId=null;
	/**
	 * A range bound stays null when its attribute is missing, and formatComponent then writes the
	 * word null, since StringBuffer.append prints a null String that way.
	 */
	private String startCol=null;
	private String startRow=null;
	private String endCol=null;
	private String endRow=null;
	private String mask=null;
	private String _mask=null;
	private String style=null;
	private String _style=null;
	private String fontName=null;
	private String fontSize=null;
	private String fontColor=null;
	private String backColor=null;
	private String format=null;
	
	/**
	 * Each side's border, paired below with a color for that side, is written only when its
	 * attribute was present.
	 */
	private String btop=null;
	private String bleft=null;
	private String bright=null;
	private String bbottom=null;
	
	private String bcolortop=null;
	private String bcolorleft=null;
	private String bcolorright=null;
	private String bcolorbottom=null;
	public StyleComponent()
	{
	}
	/**
	 * Attributes are matched by qualified name with an exact, case-sensitive comparison. Unknown
	 * names are skipped, and a repeated name leaves its last value.
	 */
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
			if (attribs.getQName(i).equals("startCol"))
			{
				startCol=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("startRow"))
			{
				startRow=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("endCol"))
			{
				endCol=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("endRow"))
			{
				endRow=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("mask"))
			{
				mask=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("style"))
			{
				style=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("_mask"))
			{
				_mask=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("_style"))
			{
				_style=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("fontName"))
			{
				fontName=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("fontSize"))
			{
				fontSize=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("fontColor"))
			{
				fontColor=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("backColor"))
			{
				backColor=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("format"))
			{
				// The replacement carries its own backslash-escaped quotes, because
				// formatComponent puts format between quotes without escaping it. Any other format
				// value must therefore hold no bare double quote.
				format=attribs.getValue(i);
				// "checkbox" is shorthand for the checkbox number format
				if (format.equals("checkbox")) format="\\\"#checkbox\\\";;;@";
			}else
			if (attribs.getQName(i).equals("btop"))
			{
				btop=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("bleft"))
			{
				bleft=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("bright"))
			{
				bright=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("bbottom"))
			{
				bbottom=attribs.getValue(i);
			}else
			if (attribs.getQName(i).equals("bcolortop"))
			{
				bcolortop=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("bcolorleft"))
			{
				bcolorleft=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("bcolorright"))
			{
				bcolorright=attribs.getValue(i);
			}
			else
			if (attribs.getQName(i).equals("bcolorbottom"))
			{
				bcolorbottom=attribs.getValue(i);
			}
		}
	}
	/**
	 * Keys come in a fixed order: type, sheetId, the four bounds, then each optional key. For
	 * example, type 1, sheetId 3, bounds 0, 0, 2, 4 and fontName Arial give { "type": 1,
	 * "sheetId": 3, "startCol": 0, "startRow": 0, "endCol": 2, "endRow": 4, "fontName": "Arial"}.
	 */
	public String formatComponent()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("{ \"type\": ");
		sb.append(type);
		sb.append(", \"sheetId\": ");
		sb.append(sheetId);
		sb.append(", \"startCol\": ");
		sb.append(startCol);
		sb.append(", \"startRow\": ");
		sb.append(startRow);
		sb.append(", \"endCol\": ");
		sb.append(endCol);
		sb.append(", \"endRow\": ");
		sb.append(endRow);
		if (_mask!=null)
		{
			sb.append(", ");
			sb.append("\"_mask\": ");
			sb.append(_mask);
		}
		if (_style!=null)
		{
			sb.append(", ");
			sb.append("\"_style\": ");
			sb.append(_style);
		}
		if (mask!=null)
		{
			sb.append(", ");
			sb.append("\"mask\": ");
			sb.append(mask);
		}
		if (style!=null)
		{
			sb.append(", ");
			sb.append("\"style\": ");
			sb.append(style);
		}
		// fontName and format are the only values wrapped in quotes here. All others go in bare,
		// so colors, sizes and styles must be numbers or carry their own quotes.
		if (fontName!=null)
		{
			sb.append(", ");
			sb.append("\"fontName\": \"");
			sb.append(fontName);
			sb.append("\"");
		}
		if (fontSize!=null)
		{
			sb.append(", ");
			sb.append("\"fontSize\": ");
			sb.append(fontSize);
		}
		if (fontColor!=null)
		{
			sb.append(", ");
			sb.append("\"fontColor\": ");
			sb.append(fontColor);
		}
		if (format!=null)
		{
			sb.append(", ");
			sb.append("\"format\": \"");
			sb.append(format);
			sb.append("\"");
		}
		if (backColor!=null)
		{
			sb.append(", ");
			sb.append("\"backColor\": ");
			sb.append(backColor);
		}
		if (btop!=null)
		{
			sb.append(", ");
			sb.append("\"btop\": ");
			sb.append(btop);
		}
		if (bleft!=null)
		{
			sb.append(", ");
			sb.append("\"bleft\": ");
			sb.append(bleft);
		}
		if (bright!=null)
		{
			sb.append(", ");
			sb.append("\"bright\": ");
			sb.append(bright);
		}
		if (bbottom!=null)
		{
			sb.append(", ");
			sb.append("\"bbottom\": ");
			sb.append(bbottom);
		}
		if (bcolortop!=null)
		{
			sb.append(", ");
			sb.append("\"bcolortop\": ");
			sb.append(bcolortop);
		}
		if (bcolorleft!=null)
		{
			sb.append(", ");
			sb.append("\"bcolorleft\": ");
			sb.append(bcolorleft);
		}
		if (bcolorright!=null)
		{
			sb.append(", ");
			sb.append("\"bcolorright\": ");
			sb.append(bcolorright);
		}
		if (bcolorbottom!=null)
		{
			sb.append(", ");
			sb.append("\"bcolorbottom\": ");
			sb.append(bcolorbottom);
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Must be called before formatComponent, or sheetId is written as null.
	 */
	public void setSheetId(String _sheetId) {
		this.sheetId=_sheetId;
	}
}
