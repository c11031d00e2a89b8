/*
 * Serializable record pairing a role name with a menu id under its own rolemenuid key.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class RoleMenuListItem implements Serializable {
	public int rolemenuid;
	public String rolename;
	public int menuid;
}
