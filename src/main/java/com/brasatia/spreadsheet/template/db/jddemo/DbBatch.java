/*
 * Reads and writes rows of ACCS.JDDEMO_BATCH through static methods, each taking its own
 * connection from TDBService and closing it when done. retrieve loads every row and retrieveBy
 * loads one row by numeric ID, both into BatchListItem objects whose null text columns become ""
 * and whose null date becomes the current time. add allocates the next ID from the shared
 * ACCS.NEXT_OID counter and inserts a row holding only that ID, which update then fills one column
 * per call. Failures are printed and swallowed, so callers get empty or default results instead of
 * exceptions.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.BatchListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbBatch {
	private static String fetchALLBATCHSQL = "SELECT ID, BATCH_NBR, UPDATE_DATE, ORDER_NBR, EMPLOYEE_ID FROM ACCS.JDDEMO_BATCH";
	private static String fetchBATCHSQL = "SELECT ID, BATCH_NBR, UPDATE_DATE, ORDER_NBR, EMPLOYEE_ID FROM ACCS.JDDEMO_BATCH WHERE ID=?";
	/**
	 * Prefix that update completes with a column name and two bound placeholders.
	 */
	private static String updateBATCHSQL = "UPDATE ACCS.JDDEMO_BATCH SET ";



	/**
	 * pdata is not read; every row is returned. If the query or a read fails, the rows gathered
	 * before the failure are still returned.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;
		
		try {
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLBATCHSQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) { 
				BatchListItem cli = new BatchListItem();
				cli.id = rs.getInt("ID");
				cli.batch_nbr = rs.getString("BATCH_NBR");
				cli.update_date = rs.getDate("UPDATE_DATE");
				cli.order_nbr = rs.getString("ORDER_NBR");
				cli.employee_id = rs.getString("EMPLOYEE_ID");
				// A missing UPDATE_DATE shows up as the moment of the read, not as an empty value.
				if (cli.batch_nbr == null) cli.batch_nbr ="";
				if (cli.update_date == null) cli.update_date = new Date();
				if (cli.order_nbr == null) cli.order_nbr ="";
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


	public static BatchListItem retrieveBy(String pdata) {
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;
		BatchListItem cli = new BatchListItem();
		try {
			// A non-numeric pdata throws here and is caught, so the caller gets a blank item with
			// the defaults filled in below.
			int iid = Integer.parseInt(pdata);
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchBATCHSQL);

			pstmt.setInt(1, iid);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				cli.id = rs.getInt("ID");
				cli.batch_nbr = rs.getString("BATCH_NBR");
				cli.update_date = rs.getDate("UPDATE_DATE");
				cli.order_nbr = rs.getString("ORDER_NBR");
				cli.employee_id = rs.getString("EMPLOYEE_ID");
			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// These run after the try, so the item is defaulted the same way when no row matched or
		// the lookup failed.
		if (cli.batch_nbr == null) cli.batch_nbr ="";
		if (cli.update_date == null) cli.update_date = new Date();
		if (cli.order_nbr == null) cli.order_nbr ="";
		if (cli.employee_id == null) cli.employee_id ="";
		return cli;
		
	}
	/**
	 * Sets one column of one row; the returned Hashtable is always empty. Example: name
	 * "order_nbr" and id "7" build "UPDATE ACCS.JDDEMO_BATCH SET  ORDER_NBR=? WHERE ID = ? ", with
	 * cValue and 7 bound.
	 */
	public static Hashtable update(String id, String name, String cValue) {
		TDBService dbservice = TDBService.startTDBService();
		Connection conn = null;
		Hashtable cValues = new Hashtable();
		try {
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return cValues;
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(new StringBuffer(updateBATCHSQL).append(" ").append(name.toUpperCase()).append("=? WHERE ID = ? ").toString());
			//setting the values
			pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// conn stays null when the name check fails or getConnection throws, so there is
			// nothing to close in those cases.
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		return cValues;
	}
	/**
	 * data is not read. Example: a stored counter of 41 is rewritten as 42, a row with ID 42 is
	 * inserted and "42" is returned. With no counter row, iid starts at 0 and ID 1 is used. Any
	 * failure returns "".
	 */
	public static String add(String data) {
		String id = "";
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;


		try {
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn
					.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_BATCH'");
			ResultSet rs = pstmt.executeQuery();
			if (rs.next())
				iid = rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();

			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_BATCH'");
			// Pre-increment makes the stored counter and the inserted ID the same new value.
			pstmt.setInt(1, ++iid);
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.JDDEMO_BATCH(ID) VALUES(?)");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			// The counter change and the insert are committed together here.
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;


	}
	/**
	 * A non-numeric id throws before any connection is taken, and the failure is only printed.
	 */
	public static void delete(String id) {
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		Connection conn;


		try {
			iid = Integer.parseInt(id);
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.JDDEMO_BATCH WHERE ID =?");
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
