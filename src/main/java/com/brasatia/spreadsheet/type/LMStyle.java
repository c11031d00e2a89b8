/*
 * Serializable style change over the rectangle from startrow/startcol to endrow/endcol, with a
 * type code and a sequence number. It carries style and mask strings alongside underscore-prefixed
 * copies of both. It also has color and type fields for each border side and for inner horizontal
 * and vertical lines, plus font and background fields.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class LMStyle implements Serializable {
	public long seq;
	public int type;
	public int startrow;
	public int startcol;
	public int endrow; 
	public int endcol;
	public String style; // border/alignment/font
	public String mask; // numberformat
	public String value;
	public String _style; // border/alignment/font
	public String _mask; // numberformat
	public String topColor;
	public String leftColor;
	public String rightColor;
	public String bottomColor;
	public String fontColor;
	public String fontSize;
	public String fontName;
	public String backColor;
	public String topType;
	public String leftType;
	public String rightType;
	public String bottomType;
	public String horiType;
	public String vertType;
	public String horiColor;
	public String vertColor;

	public String sheetid;
	public String bookrevid;
	public String gridId;

}
