/*
 * Reads and writes rows of ACCS.JDDEMO_ORDERPLAN through static methods. Each method takes a
 * connection from TDBService, runs prepared statements and returns plain values or
 * OrderPlanListItem objects. The read methods copy every column into an item, then replace null
 * text with "" and null dates with the current date. The write methods commit their own work. add
 * claims the next ID from the ACCS.NEXT_OID counter row for this table and inserts a row holding
 * only that ID, which update then fills one column per call. Exceptions are printed and swallowed,
 * so a failure surfaces only as an empty or default return value.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.OrderPlanListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbOrderPlan {
	/**
	 * The column names here must match the names read back by the getString, getDate and getInt
	 * calls below.
	 */
	private static String fetchALLORDERPLANSQL = "SELECT ID, ORDER_NBR, PICKUP_TYPE_CD, PICKUP_LOCATION, PICKUP_STAGINGAREA, ROUTE_NBR, ROUTE_DATE, EMPLOYEE_ID, UPDATE_DATE FROM ACCS.JDDEMO_ORDERPLAN";
	private static String fetchORDERPLANSQL = "SELECT ID, ORDER_NBR, PICKUP_TYPE_CD, PICKUP_LOCATION, PICKUP_STAGINGAREA, ROUTE_NBR, ROUTE_DATE, EMPLOYEE_ID, UPDATE_DATE FROM ACCS.JDDEMO_ORDERPLAN"
					+ " WHERE ID=?";
	/**
	 * Holds only a prefix: update appends the column name and " =? WHERE ID = ? ".
	 */
	private static String updateORDERPLANSQL = "UPDATE ACCS.JDDEMO_ORDERPLAN SET " ;

	/**
	 * Returns every table row as an OrderPlanListItem, in whatever order the database gives. If an
	 * exception occurs partway, the items gathered so far are returned, possibly none.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		TDBService dbservice =  TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbOrderPlan.fetchALLORDERPLANSQL);
			OrderPlanListItem cli;
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				cli = new OrderPlanListItem();
				cli.id = rs.getInt("ID");
	cli.order_nbr = rs.getString("ORDER_NBR");
	cli.pickup_type_cd = rs.getString("PICKUP_TYPE_CD");
	cli.pickup_location = rs.getString("PICKUP_LOCATION");
	cli.pickup_stagingarea = rs.getString("PICKUP_STAGINGAREA");
	cli.route_nbr = rs.getString("ROUTE_NBR");
	cli.route_date = rs.getDate("ROUTE_DATE");
	cli.employee_id = rs.getString("EMPLOYEE_ID");
	cli.update_date = rs.getDate("UPDATE_DATE");
				// A NULL ROUTE_DATE or UPDATE_DATE comes back as the moment of this call, so
				// callers cannot tell a missing date from a current one.
				if (cli.order_nbr == null)
					cli.order_nbr = "";
				if (cli.pickup_type_cd == null)
					cli.pickup_type_cd = "";
				if (cli.pickup_location == null)
					cli.pickup_location = "";
				if (cli.pickup_stagingarea == null)
					cli.pickup_stagingarea = "";
				if (cli.route_nbr == null)
					cli.route_nbr = "";
				if (cli.route_date == null)
					cli.route_date = new Date();
				if (cli.employee_id == null)
					cli.employee_id = "";
				if (cli.update_date == null)
					cli.update_date = new Date();
				result.addElement(cli);
			}
			rs.close();
			conn.close();
			return result;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * pdata must parse as an int; for example, "42" selects the row with ID 42. A non-numeric
	 * value throws NumberFormatException inside the try, which is caught, so the caller gets an
	 * unfilled item.
	 */
	public static OrderPlanListItem retrieveBy(String pdata) {
		TDBService dbservice =  TDBService.startTDBService();
		OrderPlanListItem cli = new OrderPlanListItem();
		Connection conn = null;
		try{
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbOrderPlan.fetchORDERPLANSQL);
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			// When no row matches, the fields stay as the new item had them, and the defaults
			// below are then applied.
			if(rs.next()){
				cli.id = rs.getInt("ID");
	cli.order_nbr = rs.getString("ORDER_NBR");
	cli.pickup_type_cd = rs.getString("PICKUP_TYPE_CD");
	cli.pickup_location = rs.getString("PICKUP_LOCATION");
	cli.pickup_stagingarea = rs.getString("PICKUP_STAGINGAREA");
	cli.route_nbr = rs.getString("ROUTE_NBR");
	cli.route_date = rs.getDate("ROUTE_DATE");
	cli.employee_id = rs.getString("EMPLOYEE_ID");
	cli.update_date = rs.getDate("UPDATE_DATE");
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			dbservice.closeConnection(conn);
		}
				// These defaults run after the finally block, so a failed or empty lookup still
				// returns an item with non-null strings and dates.
				if (cli.order_nbr == null)
					cli.order_nbr = "";
				if (cli.pickup_type_cd == null)
					cli.pickup_type_cd = "";
				if (cli.pickup_location == null)
					cli.pickup_location = "";
				if (cli.pickup_stagingarea == null)
					cli.pickup_stagingarea = "";
				if (cli.route_nbr == null)
					cli.route_nbr = "";
				if (cli.route_date == null)
					cli.route_date = new Date();
				if (cli.employee_id == null)
					cli.employee_id = "";
				if (cli.update_date == null)
					cli.update_date = new Date();

		return cli;
	}

	/**
	 * Sets one column of one row. For example, update("7", "route_nbr", "R12") runs UPDATE
	 * ACCS.JDDEMO_ORDERPLAN SET ROUTE_NBR=? WHERE ID = ? with "R12" and 7. The returned Hashtable
	 * is always new and empty.
	 */
	public static Hashtable update(String id,String name,String cValue) {
			TDBService dbservice =  TDBService.startTDBService();
			Hashtable cValues = new Hashtable();
			Connection conn = null;
		try{
			// the column name is spliced into the SQL, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
				throw new IllegalArgumentException("invalid column name: " + name);
			// The name check comes before getConnection, so a rejected name never opens a
			// connection.
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbOrderPlan.updateORDERPLANSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			// The value is always bound as a string, even for date columns, so any conversion is
			// left to the driver and database.
			pstmt.setString(1,cValue);
		pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			dbservice.closeConnection(conn);
		}
		return cValues;
	}

	/**
	 * Traced: if NEXT_OID_NBR holds 100, iid becomes 101, the counter is set to 101, a row with ID
	 * 101 is inserted and "101" is returned. With no counter row, iid goes from 0 to 1, the UPDATE
	 * matches nothing and ID 1 is inserted. On failure the result is "".
	 */
	public static String add(String data) {
			String id = "";
			int   iid  = 0;
			TDBService dbservice =  TDBService.startTDBService();
			Connection conn = null;
		try{
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_ORDERPLAN'");
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_ORDERPLAN'");
			pstmt.setInt(1,++iid);
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.JDDEMO_ORDERPLAN(ID) VALUES(?)");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			// The counter bump and the insert are committed together here. If an exception occurs
			// first, the rollback in the catch is attempted so that neither change stays.
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
			try{
				if (conn != null) conn.rollback();
			}catch(Exception rex){
				rex.printStackTrace();
			}
		}finally{
			dbservice.closeConnection(conn);
		}
		return id;
	}

	/**
	 * id must parse as an int. Parse or SQL errors are printed and ignored, and an ID with no row
	 * deletes nothing. The NEXT_OID counter is not touched.
	 */
	public static void delete(String id) {
		int   iid  = 0;
			TDBService dbservice =  TDBService.startTDBService();
		try{
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.JDDEMO_ORDERPLAN WHERE ID =?");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
