/*
 * Serializable cell record: row, column, content, text, value type and format, plus sheet,
 * revision and grid ids and a sequence.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class LMCell implements Serializable {
	public long seq;
	public String vtype;
	public String text;
	public int row;
	public int col;
	public String content;
	public String format;
	
	public String sheetid;
	public String bookrevid;
	public String gridId;
}
