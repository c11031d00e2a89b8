/*
 * Plain serializable case row with public fields and no logic; unset ints stay 0, and strings and
 * dates stay null.
 */
package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;
import java.util.Date;

/**
 * CallCenterCase record of the we module, one field per column.
 */
public class CallCenterCaseListItem implements Serializable {
	public int id;
	public int casenbr;
	/**
	 * The four Date fields are mutable objects held by reference; nothing here orders them against
	 * each other.
	 */
	public Date create_datetime;
	public String create_person;
	public String case_status;
	public String call_source;
	public String caller_person;
	public String caller_email;
	public String caller_phone;
	public Date effective_datetime;
	public String problem_type;
	public String problem_area;
	public String problem_detail;
	public String problem_code;
	public String resolution;
	public String res_code;
	public Date date_resolved;
	public String create_activity;
	public String assigned_person;
	public String vendor_ticket;
	public String vendor;
	public String vendor_phone;
	public String severity;
	public Date closed_date;
	public String closed_by;
}
