/*
 * Writes a freight cell and also offers a customer lookup. update binds the value as a string into
 * the named column of the ACCS row whose ID matches, commits, and returns an empty table.
 * getCustomer is a static helper that reads the MP_CUSTOMER row with a given CUSTOMER_ID into a
 * customerListItem.
 */
package com.brasatia.spreadsheet.template.field;

import com.brasatia.spreadsheet.template.types.mp.customerListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class MPSalesFreightField implements IField {

	private String m_tableName;
	private int m_fieldType;
	private String m_fieldName;
		
	public MPSalesFreightField(String tableName,int fieldType,String fieldName) {
		super();
		this.m_tableName = tableName;
		this.m_fieldType = fieldType;
		this.m_fieldName = fieldName;
	}
	
	/**
	 * Every value goes in as a string, which leaves any conversion to a numeric column to the
	 * database.
	 */
	public Hashtable update(Connection conn,String id,String salesItemId,String value) throws Exception{
		Hashtable result = new Hashtable();
		try{
			PreparedStatement pstmt = conn.prepareStatement(new StringBuffer("UPDATE ")
													.append("ACCS.").append(m_tableName).append(" SET ")
													.append(m_fieldName).append(" =? WHERE ID= ?").toString());
			
			// Parameter 1 takes the new value and parameter 2 the row id.
			pstmt.setString(1,value);
			pstmt.setString(2,id);
			pstmt.executeUpdate();
			pstmt.close();
			// The update is committed before returning; this needs auto-commit off, or JDBC throws
			// SQLException, which is rethrown.
			conn.commit();	
			
			return result;
		}
		catch(SQLException sex){
			throw sex;
		}		
	}
	
	/**
	 * Null when no customer row matches. When several match, the loop keeps only the last one
	 * read.
	 */
	public static customerListItem getCustomer(Connection conn, String customer_id){
		customerListItem cli=null;		
		try {
			String mSQL="SELECT ID, CUSTOMER_ID, CUSTOMER_NAME, CUSTOMER_CONTACT, CUSTOMER_PHONE, CUSTOMER_ADDRESS, POSTAL_CODE, CREDIT_STATUS FROM ACCS.MP_CUSTOMER WHERE CUSTOMER_ID=?";

			PreparedStatement stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, customer_id);

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				cli = new customerListItem();
				cli.id = rs.getInt("ID");
			    cli.customer_id = rs.getString("CUSTOMER_ID");
			    cli.customer_name = rs.getString("CUSTOMER_NAME");
			    cli.customer_contact = rs.getString("CUSTOMER_CONTACT");
			    cli.customer_phone = rs.getString("CUSTOMER_PHONE");
			    cli.customer_address = rs.getString("CUSTOMER_ADDRESS");
			    cli.postal_code = rs.getString("POSTAL_CODE");
			    cli.credit_status = rs.getString("CREDIT_STATUS");
			}
			rs.close();
			stmt.close();

			return cli;
		} catch (SQLException sex) {
			// Exceptions are printed and swallowed, so a failed query looks to the caller like a
			// missing customer.
			sex.printStackTrace();
		}
		 catch (Exception ex) {
				ex.printStackTrace();
		}
			
		return cli;
	}

}
