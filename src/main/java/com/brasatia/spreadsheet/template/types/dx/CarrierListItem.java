/*
 * Serializable carrier record: id, name, employee id, address and contact text.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;

public class CarrierListItem implements Serializable {

	public int id;
	public String name;
	public String employeeid;
	public String address;
	public String contact;
}
