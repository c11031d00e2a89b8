package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;

/**
 * OrderItem record of the jddemo module, one field per column.
 */
public class OrderItemListItem implements Serializable {
	/**
	 * piece is an int, so an unset count reads 0, the same as a real zero.
	 */
	public int id;
	public String order_nbr;
	public String item_nbr;
	public String goods_id;
	public int piece;
	public String pickupstagingarea;
}
