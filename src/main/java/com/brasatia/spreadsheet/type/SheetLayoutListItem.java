/*
 * Serializable sheet summary: id, name, row and column extents, and cell and style counts.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class SheetLayoutListItem implements Serializable {
	public String  id;
	public int extentRow;
	public int extentCol;
	public int numCell;
	public String name;
	public int numStyle;
}
