package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;

/**
 * Warehouse_Goods_Map record of the jddemo module, one field per column.
 */
public class Warehouse_Goods_MapListItem implements Serializable {
	/**
	 * quantity is an int; an unset value reads 0.
	 */
	public int id;
	public String warehouse_cd;
	public String stagingarea_cd;
	public String goods_id;
	public int quantity;
}
