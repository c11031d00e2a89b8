package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * customer record of the mp module, one field per column.
 */
public class customerListItem implements Serializable {
	/**
	 * No serialVersionUID is declared; changing a field breaks previously serialized instances of
	 * this record.
	 */
	public int id;
	public String customer_id;
	public String customer_name;
	public String customer_contact;
	public String customer_phone;
	public String customer_address;
	public String postal_code;
	public String credit_status;
}
