package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;

/**
 * PickupMap record of the jddemo module, one field per column.
 */
public class PickupMapListItem implements Serializable {
	/**
	 * All three location fields are strings and read null until set.
	 */
	public int id;
	public String city;
	public String district;
	public String location;
}
