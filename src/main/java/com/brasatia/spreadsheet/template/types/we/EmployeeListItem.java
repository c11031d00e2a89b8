/*
 * Plain serializable employee row with public fields and no logic; numbers default to 0 or 0.0 and
 * references to null until set.
 */
package com.brasatia.spreadsheet.template.types.we;

import java.io.Serializable;
import java.util.Date;

/**
 * Employee record of the we module, one field per column.
 */
public class EmployeeListItem implements Serializable {
	public int id;
	public int employeenbr;
	public String name;
	public Date join_date;
	public Date birth_date;
	/**
	 * Salary, bonus and leave values are doubles.
	 */
	public double base_salary;
	public double bonus;
	public double annual_leave;
	public double medical_leave;
	public String password;
	public String department;
	public String home_address;
	public String hphone;
	public String married_status;
	public String contact_person;
}
