package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;
import java.util.Date;

/**
 * OrderPlan record of the jddemo module, one field per column.
 */
public class OrderPlanListItem implements Serializable {
	/**
	 * The serialized form depends on these fields, as no serialVersionUID is declared.
	 */
	public int id;
	public String order_nbr;
	public String pickup_type_cd;
	public String pickup_location;
	public String pickup_stagingarea;
	public String route_nbr;
	public Date route_date;
	public String employee_id;
	public Date update_date;
}
