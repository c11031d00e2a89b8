/*
 * Serializable record describing a business report: id, name, description, request and create
 * persons, owning module, class path and parameter string.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class BusinessReportListItem implements Serializable {
	public int bzreportid;
	public String reportname;
	public String desc;
	public String request_person;
	public String belong_module;
	public String create_person;
	public String classpath;
	public String parameter;
}
