package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;
import java.util.Date;

/**
 * StockHistory record of the mp module, one field per column.
 */
public class StockHistoryListItem implements Serializable {
	public int id;
	public String history_nbr;
	public String transaction_type;
	public Date transaction_date;
	public String item_id;
	public String item_description;
	public String from_location;
	public String to_location;
	/**
	 * A double here, unlike the int quantity of TransferStockListItem, so fractional amounts fit.
	 */
	public double quantity;
	public String employee_id;
	public String remarks;
}
