package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;

/**
 * Item record of the we module, one field per column.
 */
public class ItemListItem implements Serializable {
	public int id;
	public int itemnbr;
	public String name;
	public String category;
	public String desc;
	/**
	 * price and discount are stored separately; nothing here applies the discount.
	 */
	public double price;
	public double discount;
	public String uom;
	public int piece;
}
