/*
 * Reads and writes rows of ACCS.JDDEMO_BATCHSUMMARY through static methods that each open a
 * TDBService connection. retrieve and retrieveBy map rows into BatchSummaryListItem objects,
 * replacing null text with "" and a null BATCH_DATE with the current time. add takes the next ID
 * from the ACCS.NEXT_OID row keyed 'JDDEMO_BATCHSUMMARY', stores the increment and inserts a row
 * holding only that ID. On failure, add rolls back and closes its connection. update writes one
 * column by name, and delete removes a row by ID. Exceptions are printed rather than passed on.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.BatchSummaryListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbBatchSummary {
	private static String fetchALLBATCHSUMMARYSQL = "SELECT ID, BATCH_NBR, BATCH_FORM_TYPE_CODE, DEST_LOCATION, SORT_BY_SERVICE, SORT_BY_LOCATION, BATCH_DATE, EMPLOYEE_ID FROM ACCS.JDDEMO_BATCHSUMMARY";
	private static String fetchBATCHSUMMARYSQL = "SELECT ID, BATCH_NBR, BATCH_FORM_TYPE_CODE, DEST_LOCATION, SORT_BY_SERVICE, SORT_BY_LOCATION, BATCH_DATE, EMPLOYEE_ID FROM ACCS.JDDEMO_BATCHSUMMARY WHERE ID=?";
	/**
	 * Completed in update as " COLUMN=? WHERE ID = ? ".
	 */
	private static String updateBATCHSUMMARYSQL = "UPDATE ACCS.JDDEMO_BATCHSUMMARY SET ";



	/**
	 * pdata is not used. On a failure, whatever rows were read before it are returned.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;
		
		try {
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLBATCHSUMMARYSQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) { 
				BatchSummaryListItem cli = new BatchSummaryListItem();
				cli.id = rs.getInt("ID");
				cli.batch_nbr = rs.getString("BATCH_NBR");
				cli.batch_form_type_code = rs.getString("BATCH_FORM_TYPE_CODE");
				cli.dest_location = rs.getString("DEST_LOCATION");
				cli.sort_by_service = rs.getString("SORT_BY_SERVICE");
				cli.sort_by_location = rs.getString("SORT_BY_LOCATION");
				cli.batch_date = rs.getDate("BATCH_DATE");
				cli.employee_id = rs.getString("EMPLOYEE_ID");
				if (cli.batch_nbr == null) cli.batch_nbr ="";
				if (cli.batch_form_type_code == null) cli.batch_form_type_code ="";
				if (cli.dest_location == null) cli.dest_location ="";
				if (cli.sort_by_service == null) cli.sort_by_service ="";
				if (cli.sort_by_location == null) cli.sort_by_location ="";
				// A missing BATCH_DATE is shown as the time of the read.
				if (cli.batch_date == null) cli.batch_date = new Date();
				if (cli.employee_id == null) cli.employee_id ="";
				result.addElement(cli);				
			}
			rs.close();
			conn.close();
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;	
	}


	public static BatchSummaryListItem retrieveBy(String pdata) {
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;
		BatchSummaryListItem cli = new BatchSummaryListItem();
		try {
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchBATCHSUMMARYSQL);

			// Parsing happens after the connection is opened. A non-numeric pdata throws here, and
			// the item keeps only the defaults set below.
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				cli.id = rs.getInt("ID");
				cli.batch_nbr = rs.getString("BATCH_NBR");
				cli.batch_form_type_code = rs.getString("BATCH_FORM_TYPE_CODE");
				cli.dest_location = rs.getString("DEST_LOCATION");
				cli.sort_by_service = rs.getString("SORT_BY_SERVICE");
				cli.sort_by_location = rs.getString("SORT_BY_LOCATION");
				cli.batch_date = rs.getDate("BATCH_DATE");
				cli.employee_id = rs.getString("EMPLOYEE_ID");
			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Done after the try, so an unmatched ID or a failed query still returns an item with no
		// null text or date.
		if (cli.batch_nbr == null) cli.batch_nbr ="";
		if (cli.batch_form_type_code == null) cli.batch_form_type_code ="";
		if (cli.dest_location == null) cli.dest_location ="";
		if (cli.sort_by_service == null) cli.sort_by_service ="";
		if (cli.sort_by_location == null) cli.sort_by_location ="";
		if (cli.batch_date == null) cli.batch_date = new Date();
		if (cli.employee_id == null) cli.employee_id ="";
		return cli;
		
	}
	/**
	 * Example: name "dest_location" and id "3" run "UPDATE ACCS.JDDEMO_BATCHSUMMARY SET
	 * DEST_LOCATION=? WHERE ID = ? " with cValue and 3 bound. Names that fail the identifier
	 * pattern return at once. The returned Hashtable is always empty.
	 */
	public static Hashtable update(String id, String name, String cValue) {
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;
		Hashtable cValues = new Hashtable();
		try {
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return cValues;
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(new StringBuffer(updateBATCHSUMMARYSQL).append(" ").append(name.toUpperCase()).append("=? WHERE ID = ? ").toString());
			//setting the values
			pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			// Close follows commit inside the try, so it runs only when every earlier step
			// succeeded.
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cValues;
	}
	/**
	 * data is unused. Example: a counter of 5 becomes 6, a row with ID 6 is inserted and "6" is
	 * returned. Without a counter row, iid starts at 0 and ID 1 is used. "" is returned on
	 * failure.
	 */
	public static String add(String data) {
		String id = "";
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		Connection conn = null;


		try {
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn
					.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_BATCHSUMMARY'");
			ResultSet rs = pstmt.executeQuery();
			if (rs.next())
				iid = rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();

			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_BATCHSUMMARY'");
			// The pre-increment gives the counter and the new row the same ID.
			pstmt.setInt(1, ++iid);
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.JDDEMO_BATCHSUMMARY(ID) VALUES(?)");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace();
			// If a connection was obtained, rollback asks the database to undo any uncommitted
			// counter update and insert. The connection is then closed, with each step's own error
			// printed separately.
			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception rex) {
					rex.printStackTrace();
				}
				try {
					conn.close();
				} catch (Exception cex) {
					cex.printStackTrace();
				}
			}
		}
		return id;


	}
	/**
	 * A non-numeric id throws before a connection is taken. The error is printed and no row is
	 * removed.
	 */
	public static void delete(String id) {
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;


		try {
			iid = Integer.parseInt(id);
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.JDDEMO_BATCHSUMMARY WHERE ID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
