/*
 * Serializable sub-item under a menu, keyed by menuid and subitemid, ordered by seq, with a report
 * id.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class MenuSubItemListItem implements Serializable {
	public int menuid;
	public int subitemid;
	public String subitemname;
	public int seq;
	public String reportid;

}
