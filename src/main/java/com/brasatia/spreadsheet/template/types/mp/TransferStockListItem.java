package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * TransferStock record of the mp module, one field per column.
 */
public class TransferStockListItem implements Serializable {
	public int id;
	public String transfer_nbr;
	public String item_id;
	public String item_description;
	public String from_location;
	public String to_location;
	/**
	 * An int; an unset value reads 0, the same as a real zero transfer.
	 */
	public int quantity;
	public String status;
}
