/*
 * Plain, non-Serializable holder of one user's details, with up to four roles held in the separate
 * fields role1 to role4.
 */
package com.brasatia.spreadsheet.template.types;

public class UserListItem {
	public int userid;
	public String username;
	public String employeeid;
	public String password;
	public String department;
	public String role1;
	public String role2;
	public String role3;
	public String role4;
	public String contact;
	public String address;

}
