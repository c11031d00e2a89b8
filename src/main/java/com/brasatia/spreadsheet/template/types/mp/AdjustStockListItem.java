package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;

/**
 * AdjustStock record of the mp module, one field per column.
 */
public class AdjustStockListItem implements Serializable {
	public int id;
	public String adjust_nbr;
	public String item_id;
	public String item_description;
	public String location;
	public double before_quantity;
	public double after_quantity;
	/**
	 * Stored on its own; nothing here keeps it at after_quantity minus before_quantity, e.g. 7 -
	 * 10 = -3.
	 */
	public double difference;
	public String status;
}
