package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * SalesItem record of the mp module, one field per column.
 */
public class SalesItemListItem implements Serializable {
	public int id;
	public String order_nbr;
	public String item_id;
	public String item_description;
	public int quantity;
	public double unit_price;
	public double discount;
	/**
	 * Stored; nothing here derives it from quantity, unit_price and discount.
	 */
	public double sub_total;
}
