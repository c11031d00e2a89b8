package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * PurchaseItem record of the mp module, one field per column.
 */
public class PurchaseItemListItem implements Serializable {
	public int id;
	public String purchase_nbr;
	public String item_id;
	public String item_description;
	public String vendor_production_code;
	public int quantity;
	public double unit_price;
	/**
	 * Stored, not computed; nothing here keeps it at quantity times unit_price, e.g. 3 × 2.5 =
	 * 7.5.
	 */
	public double sub_total;
}
