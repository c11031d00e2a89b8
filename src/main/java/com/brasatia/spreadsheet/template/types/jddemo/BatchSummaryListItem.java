package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;
import java.util.Date;

/**
 * BatchSummary record of the jddemo module, one field per column.
 */
public class BatchSummaryListItem implements Serializable {
	/**
	 * No serialVersionUID is declared; adding, removing or retyping a field changes the default
	 * one.
	 */
	public int id;
	public String batch_nbr;
	public String batch_form_type_code;
	public String dest_location;
	public String sort_by_service;
	public String sort_by_location;
	public Date batch_date;
	public String employee_id;
}
