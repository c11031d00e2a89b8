/*
 * Writes one cell value to the database and returns the changed values keyed by name.
 */
package com.brasatia.spreadsheet.template.field;

import java.sql.Connection;
import java.util.Hashtable;

public interface IField {
	
	public Hashtable update(Connection conn,String id,String salesItemId,String value) throws Exception ;

}
