/*
 * Serializable consignee record with id, name, address, contact and a free-text remark.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;

public class ConsigneeListItem implements Serializable {

	public int id;
	public String name;
	public String address;
	public String contact;
	public String remark;
	

}
