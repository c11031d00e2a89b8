/*
 * Reads and writes rows of ACCS.JDDEMO_PICKUPMAP, whose columns are an ID and three text fields:
 * city, district and location. It follows the same pattern as the other table classes: one
 * TDBService connection per call, and items whose null strings become "". add draws IDs from the
 * JDDEMO_PICKUPMAP row of ACCS.NEXT_OID and inserts a bare row, and later update calls fill its
 * columns one at a time. Errors are printed, not thrown.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.PickupMapListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class DbPickupMap {
	private static String fetchALLPICKUPMAPSQL = "SELECT ID, CITY, DISTRICT, LOCATION FROM ACCS.JDDEMO_PICKUPMAP";
	private static String fetchPICKUPMAPSQL = "SELECT ID, CITY, DISTRICT, LOCATION FROM ACCS.JDDEMO_PICKUPMAP"
					+ " WHERE ID=?";
	/**
	 * Only a prefix: update appends the upper-cased column name plus "=? WHERE ID = ? ".
	 */
	private static String updatePICKUPMAPSQL = "UPDATE ACCS.JDDEMO_PICKUPMAP SET " ;

	/**
	 * Lists all pickup map rows as PickupMapListItem objects. If an exception occurs, whatever was
	 * collected before it is returned.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		TDBService dbservice =  TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbPickupMap.fetchALLPICKUPMAPSQL);
			PickupMapListItem cli;
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				cli = new PickupMapListItem();
				cli.id = rs.getInt("ID");
	cli.city = rs.getString("CITY");
	cli.district = rs.getString("DISTRICT");
	cli.location = rs.getString("LOCATION");
				// A NULL CITY, DISTRICT or LOCATION is turned into "" so callers can use the
				// strings without null checks.
				if (cli.city == null)
					cli.city = "";
				if (cli.district == null)
					cli.district = "";
				if (cli.location == null)
					cli.location = "";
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
	 * Looks up one row by the numeric ID in pdata. An unparsable value or a missing row leaves the
	 * item unfilled, apart from the "" defaults applied after the finally block.
	 */
	public static PickupMapListItem retrieveBy(String pdata) {
		TDBService dbservice =  TDBService.startTDBService();
		PickupMapListItem cli = new PickupMapListItem();
		Connection conn = null;
		try{
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbPickupMap.fetchPICKUPMAPSQL);
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				cli.id = rs.getInt("ID");
	cli.city = rs.getString("CITY");
	cli.district = rs.getString("DISTRICT");
	cli.location = rs.getString("LOCATION");
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			dbservice.closeConnection(conn);
		}
				// These defaults run even when the lookup failed, because they sit outside the
				// try.
				if (cli.city == null)
					cli.city = "";
				if (cli.district == null)
					cli.district = "";
				if (cli.location == null)
					cli.location = "";

		return cli;
	}

	/**
	 * Writes cValue into the column called name on row id. For example, ("3", "city", "Lyon")
	 * becomes SET CITY=? WHERE ID = ? with "Lyon" and 3. An invalid id or name is printed and
	 * nothing is written. The empty Hashtable is returned in every case.
	 */
	public static Hashtable update(String id,String name,String cValue) {
			TDBService dbservice =  TDBService.startTDBService();
			Hashtable cValues = new Hashtable();
			Connection conn = null;
		try{
			// the column name is spliced into the SQL, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
				throw new IllegalArgumentException("invalid column name: " + name);
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbPickupMap.updatePICKUPMAPSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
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
	 * Reads the counter, stores counter plus one and inserts a row with that ID, all before one
	 * commit. If the counter reads 8, the new row gets ID 9 and "9" is returned. On any exception
	 * "" is returned.
	 */
	public static String add(String data) {
			String id = "";
			int   iid  = 0;
			TDBService dbservice =  TDBService.startTDBService();
			Connection conn = null;
		try{
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_PICKUPMAP'");
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_PICKUPMAP'");
			pstmt.setInt(1,++iid);
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.JDDEMO_PICKUPMAP(ID) VALUES(?)");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
			// The rollback drops the counter bump and the insert together. An error during the
			// rollback itself is silently discarded.
			try{ if (conn != null) conn.rollback(); }catch(Exception e){}
		}finally{
			dbservice.closeConnection(conn);
		}
		return id;
	}

	/**
	 * Deletes the row whose ID parses from id. Errors are printed and otherwise ignored, and
	 * removed IDs are not handed back to the counter.
	 */
	public static void delete(String id) {
		int   iid  = 0;
			TDBService dbservice =  TDBService.startTDBService();
		try{
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.JDDEMO_PICKUPMAP WHERE ID =?");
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
