/*
 * Serializable record linking a component to a menu by id, with its name and ordering value seq.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class ComponentMenuListItem implements Serializable {
	public int componentid;
	public int menuid;
	public String componentname;
	public int 	seq;

}
