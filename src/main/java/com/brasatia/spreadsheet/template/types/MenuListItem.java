/*
 * Serializable menu entry with a numeric id, name, type text and linked report id.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class MenuListItem implements Serializable {
	public int id;
	public String name;
	public String type;
	public String reportid;

}
