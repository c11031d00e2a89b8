/*
 * Writes one column of one row in an ACCS table. It binds the value according to a numeric type
 * code, commits, and returns the written value keyed by the column name.
 */
package com.brasatia.spreadsheet.template.field;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;

public class Field implements IField {
	
	private String m_tableName;
	private int m_fieldType;
	private String m_fieldName;

	public Field(String tableName,int fieldType,String fieldName) {
		super();
		this.m_tableName = tableName;
		this.m_fieldType = fieldType;
		this.m_fieldName = fieldName;
	}
	
	public Hashtable update(Connection conn,String id,String salesItemId,String value) throws Exception{
		Hashtable result = new Hashtable();
		try{
			PreparedStatement pstmt = conn.prepareStatement(new StringBuffer("UPDATE ")
													.append("ACCS.").append(m_tableName).append(" SET ")
													.append(m_fieldName).append(" =? WHERE ID= ?").toString());
			// 1 = integer, 2 = string, 3 = floating point, anything else is bound as a string
			if(m_fieldType==1){
				// A non-numeric value throws NumberFormatException here, before anything is
				// written. It passes through because only SQLException is caught.
				pstmt.setInt(1,Integer.parseInt(value));
			}
			else if(m_fieldType==2){
				pstmt.setString(1,value);
			}
			else if(m_fieldType==3){
				pstmt.setDouble(1,Double.parseDouble(value));
			}
			else {
				pstmt.setString(1,value);
			}
			
			pstmt.setString(2,id);
			pstmt.executeUpdate();
			pstmt.close();
			// commit() needs auto-commit to be off on this connection; with it on, JDBC throws
			// SQLException.
			conn.commit();		
		}
		catch(SQLException sex){
			throw sex;
		}
		
		// The raw string is echoed, not the parsed number. Because Hashtable rejects null, a null
		// value throws NullPointerException here, after the row is already committed.
		result.put(m_fieldName,value);
		return result;
	}
}
