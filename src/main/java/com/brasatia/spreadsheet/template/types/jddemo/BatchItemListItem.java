package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;
import java.util.Date;

/**
 * BatchItem record of the jddemo module, one field per column.
 */
public class BatchItemListItem implements Serializable {
	/**
	 * No serialVersionUID is declared, so changing any field breaks reading of previously
	 * serialized instances.
	 */
	public int id;
	public String batch_nbr;
	public String order_nbr;
	public int item_seq;
	public String goods_id;
	public int pieces;
	public int pickuped_pieces;
	public String pickupstagingarea;
	public Date update_date;
	public String employee_id;
}
