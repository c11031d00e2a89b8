package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;
import java.util.Date;

/**
 * Batch record of the jddemo module, one field per column.
 */
public class BatchListItem implements Serializable {
	/**
	 * Unset int fields read 0 and unset Date fields read null.
	 */
	public int id;
	public String batch_nbr;
	public Date update_date;
	public String order_nbr;
	public String employee_id;
}
