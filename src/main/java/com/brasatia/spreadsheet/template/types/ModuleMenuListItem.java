/*
 * Serializable record linking a module to a menu, with the module's name and sequence number.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class ModuleMenuListItem implements Serializable {
	public int moduleid;
	public int menuid;
	public String modulename;
	public int seq;
}
