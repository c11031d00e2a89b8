package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;

/**
 * OrderItem record of the we module, one field per column.
 */
public class OrderItemListItem implements Serializable {
	/**
	 * Plain record; nothing here derives discountamount or amount from piece, unitprice and
	 * discount.
	 */
	public int id;
	public int ordernbr;
	public String itemcode;
	public String itemname;
	public String itemdesc;
	public String address;
	public int piece;
	public double unitprice;
	public double discount;
	public double discountamount;
	public double amount;
	public String remark;
}
