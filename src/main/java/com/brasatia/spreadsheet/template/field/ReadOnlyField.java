/*
 * Rejects every edit: update throws a plain Exception before touching the connection, so nothing
 * is ever written.
 */
package com.brasatia.spreadsheet.template.field;

import java.sql.Connection;
import java.util.Hashtable;

public class ReadOnlyField implements IField {

	private String m_tableName;
	private int m_fieldType;
	private String m_fieldName;

	public ReadOnlyField(String tableName,int fieldType,String fieldName) {
		super();
		this.m_tableName = tableName;
		this.m_fieldType = fieldType;
		this.m_fieldName = fieldName;
	}
	
	public Hashtable update(Connection conn,String id,String salesItemId,String value) throws Exception{
		throw new Exception("ReadOnly Field!");
	}
}
