package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * vendor record of the mp module, one field per column.
 */
public class vendorListItem implements Serializable {
	/**
	 * Same fields as customerListItem, with vendor in place of customer.
	 */
	public int id;
	public String vendor_id;
	public String vendor_name;
	public String vendor_contact;
	public String vendor_phone;
	public String vendor_address;
	public String postal_code;
	public String credit_status;
}
