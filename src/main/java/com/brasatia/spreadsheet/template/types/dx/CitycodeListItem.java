/*
 * Serializable city entry: id, city name, province, English name and a status string.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;

public class CitycodeListItem implements Serializable {

	public int id;
	public String cityname;
	public String province;
	public String englishname;
	public String status;
}
