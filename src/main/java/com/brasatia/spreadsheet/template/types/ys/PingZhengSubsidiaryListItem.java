package com.brasatia.spreadsheet.template.types.ys;

import java.io.Serializable;

/**
 * PingZhengSubsidiary record of the ys module, one field per column.
 */
public class PingZhengSubsidiaryListItem implements Serializable {
	public int id;
	/**
	 * pzid is the column the tests use to tie a line to its PingZheng voucher.
	 */
	public int pzid;
	public int pzsid;
	public String summary;
	public String subjectid;
	public String subjectname;
	public String currency_cd;
	public double exchange_rate;
	public double original_currency_value;
	public double debit_value;
	public double credit_value;
}
