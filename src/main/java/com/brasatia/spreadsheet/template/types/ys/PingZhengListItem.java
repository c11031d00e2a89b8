package com.brasatia.spreadsheet.template.types.ys;

import java.io.Serializable;
import java.util.Date;

/**
 * PingZheng record of the ys module, one field per column.
 */
public class PingZhengListItem implements Serializable {
	public int id;
	public int pzid;
	public Date create_date;
	public String create_person;
	public Date audit_date;
	public String audit_person;
	public int piece_count;
	public String summary;
	/**
	 * Totals are stored as given; nothing here checks that debit equals credit.
	 */
	public double tot_debit_value;
	public double tot_credit_value;
	public String status;
}
