/*
 * Serializable description of one print field: its text value, kind, length and alignment codes.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class PrintFieldListItem implements Serializable {
	public String value;
	public int type; //0:文本，1:域
	public int length; 
	public int align; //0:左对齐  1:居中 2:右对齐
}
