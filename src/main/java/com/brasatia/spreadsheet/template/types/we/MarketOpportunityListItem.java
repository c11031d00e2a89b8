package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;
import java.util.Date;

/**
 * MarketOpportunity record of the we module, one field per column.
 */
public class MarketOpportunityListItem implements Serializable {
	public int id;
	public int opportunitynbr;
	public Date create_date;
	public String create_by;
	public String opportunity_source;
	/**
	 * target_amount and cost are doubles; unset, they read 0.0, the same as a real zero.
	 */
	public double target_amount;
	public double cost;
	public String resource;
	public String status;
}
