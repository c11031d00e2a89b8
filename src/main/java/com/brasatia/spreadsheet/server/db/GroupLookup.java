/*
 * Declares a private singleton field, an insert SQL string and a private constructor.
 */
package com.brasatia.spreadsheet.server.db;

public class GroupLookup {

	private static GroupLookup inst=null;
	private String SQL_INSERTGROUP = "INSERT INTO GROUP() VALUE(?,?,?);";
	private GroupLookup(){
		
	}
	
}
