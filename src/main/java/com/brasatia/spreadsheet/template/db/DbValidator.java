/*
 * Reads, updates, creates and deletes rows of ACCS.VALIDATOR, whose ID, CLASSNAME and FILEPATH
 * columns map onto ValidatorListItem. Each static method takes a connection from TDBService, runs
 * one or more prepared statements, and prints any exception instead of throwing it. addValidator
 * reserves the new ID from the VALIDATOR counter in ACCS.NEXT_OID and inserts a row with an empty
 * class name and file path. updateValidator then fills those columns one per call.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.ValidatorListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbValidator {
	private static String fetchALLVALIDATORSQL = "SELECT "
		 +"ID,CLASSNAME,FILEPATH "
		 +"FROM ACCS.VALIDATOR";

	private static String fetchVALIDATORSQL = "SELECT "
		 +"ID,CLASSNAME,FILEPATH "
		 +"FROM ACCS.VALIDATOR WHERE ID=?";

	private static String updateVALIDATORSQL = "UPDATE ACCS.VALIDATOR SET ";
	
	public DbValidator(){
	}

	/**
	 * Returns all validator rows, and pdata is not read. A failed query returns whatever rows were
	 * read before the failure, possibly none.
	 */
	public static Vector retrieve(String pdata) { // this will get the details list - the get by will get the detailed record
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLVALIDATORSQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				ValidatorListItem mli = new ValidatorListItem();
				mli.id = rs.getInt("ID");
				mli.classname = rs.getString("CLASSNAME");
				mli.filepath = rs.getString("FILEPATH");			
				result.addElement(mli);
			}
			rs.close();
			conn.close();
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}	

	/**
	 * A non-numeric pdata, a missing ID or a query error all return the item as constructed rather
	 * than null.
	 */
	public static ValidatorListItem retrieveBy(String pdata) {
		TDBService dbservice = TDBService.startTDBService();
		ValidatorListItem mli = new ValidatorListItem();			
		try {
			int iid = Integer.parseInt(pdata);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchVALIDATORSQL);
			pstmt.setInt(1, iid);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				mli.id = rs.getInt("ID");
				mli.classname = rs.getString("CLASSNAME");
				mli.filepath = rs.getString("FILEPATH");			
			}
			rs.close();
			conn.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mli;
	}

	/**
	 * name is upper-cased and placed in the SQL as the column name, so ("3", "filepath", v) sets
	 * FILEPATH of the row with ID 3. A name containing anything other than word characters is
	 * rejected before any statement is prepared.
	 */
	public static void updateValidator(String id,String name, String cValue) {
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			// the column name cannot be bound as a parameter, so only plain identifiers are accepted
			if (!name.matches("\\w+")) {
				throw new IllegalArgumentException("Invalid column name: " + name);
			}
			PreparedStatement pstmt = conn.prepareStatement(updateVALIDATORSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Example: a VALIDATOR counter of 9 becomes 10, a row with ID 10 is inserted, and "10" is
	 * returned. With no counter row the new ID is 1, and on failure the result is an empty string;
	 * data is not read.
	 */
	public static String addValidator(String data) {
		String id = "";
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='VALIDATOR'");
			rs = pstmt.executeQuery();
			if (rs.next()) {
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='VALIDATOR'");
			iid++;
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			
			pstmt = conn.prepareStatement("INSERT INTO ACCS.VALIDATOR(ID,CLASSNAME,FILEPATH) VALUES(?,'','')");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

		/**
		 * Removes the row with the given numeric ID, and an absent ID changes nothing.
		 */
		public static void deleteValidator(String id) {
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = null;
			pstmt = conn.prepareStatement("DELETE FROM ACCS.VALIDATOR WHERE ID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();

			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}			

	public static void main(String args[]) {
		new StringBuffer();
		
	}

}
