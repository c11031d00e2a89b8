/*
 * Plain serializable purchase row with public fields and no logic; fields left unset stay 0, 0.0
 * or null.
 */
package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;
import java.util.Date;

/**
 * Purchase record of the mp module, one field per column.
 */
public class PurchaseListItem implements Serializable {
	public int id;
	public String purchase_nbr;
	public String vendor_id;
	public String vendor_name;
	public String vendor_contact;
	public String vendor_phone;
	public String vendor_address;
	public String vendor_bill_nbr;
	public String warehouse_cd;
	/**
	 * Date objects are mutable and held by reference, so a change to a shared instance is seen by
	 * every holder.
	 */
	public Date purchase_date;
	public String status;
	public String shiptoaddress;
	public Date requestedshipdate;
	public String carrier;
	public String taxingscheme;
	public String remark;
	public double freight;
	public String employee_id;
	public double totalitemsamount;
	public double totalamount;
}
