/*
 * Plain serializable sales row with public fields and no behaviour, and no validation or defaults
 * beyond the language's 0, 0.0 and null.
 */
package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;
import java.util.Date;

/**
 * Sales record of the mp module, one field per column.
 */
public class SalesListItem implements Serializable {
	public int id;
	public String order_nbr;
	public Date order_date;
	public String status;
	public String customer_id;
	public String customer_name;
	public String customer_contact;
	public String customer_phone;
	public String payment_method;
	public String postal_code;
	public String sales_rep;
	public String billingaddress;
	public String shippingaddress;
	public Date requestedshipdate;
	public String pricing_sheme;
	public String taxing_scheme;
	public String remark;
	/**
	 * Freight, gst and the totals are independent doubles; nothing here derives totalamount from
	 * the others.
	 */
	public double freight;
	public double gst;
	public String employee_id;
	public double totalitemsamount;
	public double totalamount;
}
