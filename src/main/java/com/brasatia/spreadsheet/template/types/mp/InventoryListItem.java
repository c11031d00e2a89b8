/*
 * Plain serializable row holder with public fields and no logic; unset numbers stay 0 and strings
 * stay null.
 */
package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * Inventory record of the mp module, one field per column.
 */
public class InventoryListItem implements Serializable {
	public int id;
	public String warehouse_cd;
	public String accessories_category;
	public String accessories_id;
	public String accessories_name;
	public String status;
	public int pieces;
	public int sold_pieces;
	/**
	 * Prices and amounts are doubles, so sums carry binary floating-point rounding.
	 */
	public double purchase_price;
	public double average_price;
	public double sell_price;
	public double storage_amount;
	public String uom;
	public String specification;
	public String color;
	public String manufactory;
	public String remark;
}
