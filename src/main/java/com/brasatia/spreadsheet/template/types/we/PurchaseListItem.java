/*
 * Carries one purchase row as public mutable fields with no behaviour; nothing here computes the
 * totals from item lines.
 */
package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;
import java.util.Date;

/**
 * Purchase record of the we module, one field per column.
 */
public class PurchaseListItem implements Serializable {
	public int id;
	public int purchasenbr;
	/**
	 * Date fields stay null until set, while numbers default to 0 or 0.0, so an unset amount
	 * cannot be told apart from a real zero.
	 */
	public Date create_date;
	public String purchase_person;
	public String project;
	public String supplier;
	public String supplier_ordernbr;
	public String currency_code;
	public double exchange_rate;
	public Date delivery_date;
	public String delivery_address;
	public String bill_type;
	public int total_pieces;
	public double total_discountamount;
	public double total_amount;
	public String payment_type;
	public String payment_condition;
	public int delaypay_dates;
	public Date payment_date;
	public double premium_amount;
	public double payamount_afterpremium;
}
