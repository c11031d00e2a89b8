/*
 * Serializable invoice row holding creation info, shipper and consignee details, goods and
 * packaging, charges, staging and transport fields, and payment fields. CONSContainerListItem
 * inherits all of them.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;
import java.util.Date;

public class InvoiceListItem implements Serializable {
	public int id;
	public Date create_date;
	public String create_person;
	public String billid;
	public String shipper_company;
	public String shipper_name;
	public String shipper_contact;
	public String shipper_address;
	public String shipper_city;
	public String consignee_company;
	public String consignee_name;
	public String consignee_contact;
	public String consignee_address;
	public String consignee_city;
	public String goodsname;
	public String packagetype;
	/**
	 * piece is a whole count defaulting to 0. Weight, volume and every money field after it are
	 * doubles that default to 0.0 when never set.
	 */
	public int piece;
	public double kilo_wgt;
	public double m3;
	public double trans_fee;
	public double goodsvalue;
	public double insurrance;
	public double delivery_fee;
	public String stagingarea;
	public String air_trans;
	public String ground_trans;
	public String remark;
	/**
	 * paymentmethod is free text here; receivable_amount and received_amount are held as two
	 * independent numbers.
	 */
	public String paymentmethod;
	public double receivable_amount;
	public double received_amount;


}
