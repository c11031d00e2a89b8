/*
 * Plain serializable record of an order row: public fields, no methods, no checks. Unset fields
 * stay 0, 0.0 or null, and the three Date fields are mutable objects held by reference.
 */
package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;
import java.util.Date;

/**
 * Order record of the jddemo module, one field per column.
 */
public class OrderListItem implements Serializable {
	public int id;
	public String order_nbr;
	public Date order_date;
	public String customer_name;
	public String customer_company_name;
	public String customer_contact_nbr;
	public String province;
	public String city;
	public String district;
	public String street;
	public String address;
	public String postal_code;
	public String email_nm;
	public String payment_method;
	public String collect_location;
	public String route_nbr;
	public Date route_dt;
	public String classification;
	public Date delivery_date;
	public String delivery_method;
	/**
	 * Held as double, so amounts carry binary floating-point rounding.
	 */
	public double total_weight;
	public double total_value_amount;
	public int total_items;
	public String status;
}
