package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;

/**
 * Customer record of the we module, one field per column.
 */
public class CustomerListItem implements Serializable {
	public int id;
	/**
	 * customernbr is an int beside the int id; unset, it reads 0. type is a plain string.
	 */
	public int customernbr;
	public String company_name;
	public String contact_name;
	public String address1;
	public String address2;
	public String city;
	public String country;
	public String phone_nbr;
	public String postal_code;
	public String credit_rating;
	public String classification;
	public String type;
}
