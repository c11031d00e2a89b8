/*
 * Plain serializable item definition row with public fields and no logic; unset fields keep the
 * language defaults.
 */
package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * item_def record of the mp module, one field per column.
 */
public class item_defListItem implements Serializable {
	public int id;
	public String item_id;
	public String item_name;
	public String item_desc;
	public String stock_type;
	public String uom;
	public String barcode;
	/**
	 * An int, so values past 2147483647 cannot be held.
	 */
	public int reorder_point;
	public double purchase_price;
	public String category1;
	public String category2;
	public String category3;
	public String category4;
	public String vendor_id;
	public String vendor_name;
	public String check_color_flg;
	public String check_size_flg;
}
