package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;

/**
 * Warehouse record of the we module, one field per column.
 */
public class WarehouseListItem implements Serializable {
	public int id;
	public String warehousecode;
	/**
	 * itemnbr is an int, unlike the String itemcode of the item records.
	 */
	public int itemnbr;
	public int piece;
}
