/*
 * Reads and writes rows of ACCS.JDDEMO_WAREHOUSE_GOODS_MAP, which link a warehouse code, staging
 * area code and goods ID to an integer quantity. Every method opens its own TDBService connection.
 * The read methods return Warehouse_Goods_MapListItem objects whose null strings are replaced by
 * "". New rows get IDs from the table's ACCS.NEXT_OID counter row and are then filled column by
 * column through update. Failures are printed and appear to callers only as empty or default
 * results.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.Warehouse_Goods_MapListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class DbWarehouse_Goods_Map {
	private static String fetchALLWAREHOUSE_GOODS_MAPSQL = "SELECT ID, WAREHOUSE_CD, STAGINGAREA_CD, GOODS_ID, QUANTITY FROM ACCS.JDDEMO_WAREHOUSE_GOODS_MAP";
	private static String fetchWAREHOUSE_GOODS_MAPSQL = "SELECT ID, WAREHOUSE_CD, STAGINGAREA_CD, GOODS_ID, QUANTITY FROM ACCS.JDDEMO_WAREHOUSE_GOODS_MAP"
					+ " WHERE ID=?";
	/**
	 * Only the start of the statement: update appends the column name and " =? WHERE ID = ? ".
	 */
	private static String updateWAREHOUSE_GOODS_MAPSQL = "UPDATE ACCS.JDDEMO_WAREHOUSE_GOODS_MAP SET " ;

	/**
	 * Returns all rows as items. On an exception, the rows read before it are returned.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		TDBService dbservice =  TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbWarehouse_Goods_Map.fetchALLWAREHOUSE_GOODS_MAPSQL);
			Warehouse_Goods_MapListItem cli;
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				cli = new Warehouse_Goods_MapListItem();
				cli.id = rs.getInt("ID");
	cli.warehouse_cd = rs.getString("WAREHOUSE_CD");
	cli.stagingarea_cd = rs.getString("STAGINGAREA_CD");
	cli.goods_id = rs.getString("GOODS_ID");
	// getInt yields 0 for a NULL QUANTITY, so a quantity never set by update reads back as 0.
	cli.quantity = rs.getInt("QUANTITY");
				// Only the three string fields need defaults, because quantity is already a plain
				// int.
				if (cli.warehouse_cd == null)
					cli.warehouse_cd = "";
				if (cli.stagingarea_cd == null)
					cli.stagingarea_cd = "";
				if (cli.goods_id == null)
					cli.goods_id = "";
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
	 * pdata is parsed as the row ID, for example "15" selects ID 15. A parse error, SQL error or
	 * missing row returns an item with only the "" defaults below.
	 */
	public static Warehouse_Goods_MapListItem retrieveBy(String pdata) {
		TDBService dbservice =  TDBService.startTDBService();
		Warehouse_Goods_MapListItem cli = new Warehouse_Goods_MapListItem();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbWarehouse_Goods_Map.fetchWAREHOUSE_GOODS_MAPSQL);
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				cli.id = rs.getInt("ID");
	cli.warehouse_cd = rs.getString("WAREHOUSE_CD");
	cli.stagingarea_cd = rs.getString("STAGINGAREA_CD");
	cli.goods_id = rs.getString("GOODS_ID");
	cli.quantity = rs.getInt("QUANTITY");
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
				if (cli.warehouse_cd == null)
					cli.warehouse_cd = "";
				if (cli.stagingarea_cd == null)
					cli.stagingarea_cd = "";
				if (cli.goods_id == null)
					cli.goods_id = "";

		return cli;
	}

	/**
	 * Sets one column of row id to cValue, which is bound as a string. For example, ("5",
	 * "quantity", "20") runs SET QUANTITY=? WHERE ID = ? and leaves the conversion of "20" to the
	 * database. The returned Hashtable is always empty.
	 */
	public static Hashtable update(String id,String name,String cValue) {
			TDBService dbservice =  TDBService.startTDBService();
			Hashtable cValues = new Hashtable();
		try{
			// the column name is spliced into the SQL, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
				throw new IllegalArgumentException("invalid column name: " + name);
			// This connection is closed only on the success path.
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(DbWarehouse_Goods_Map.updateWAREHOUSE_GOODS_MAPSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			pstmt.setString(1,cValue);
		pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return cValues;
	}

	/**
	 * The counter read, the counter update and the insert all run on one connection and are
	 * committed together. If the counter holds 41, the new row gets ID 42 and "42" is returned. If
	 * there is no counter row, ID 1 is used.
	 */
	public static String add(String data) {
			String id = "";
			int   iid  = 0;
			TDBService dbservice =  TDBService.startTDBService();
			Connection conn = null;
		try{
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_WAREHOUSE_GOODS_MAP'");
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_WAREHOUSE_GOODS_MAP'");
			pstmt.setInt(1,++iid);
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.JDDEMO_WAREHOUSE_GOODS_MAP(ID) VALUES(?)");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
			// On failure the connection is rolled back and then closed here directly, rather than
			// handed to the service. Each step's error is printed separately so the close still
			// runs if the rollback fails.
			if (conn != null) {
				try { conn.rollback(); } catch (Exception e) { e.printStackTrace(); }
				try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
		return id;
	}

	/**
	 * Removes the row whose ID parses from id. A bad ID or SQL failure is printed and ignored, and
	 * the counter is left unchanged, so deleted IDs are not reissued.
	 */
	public static void delete(String id) {
		int   iid  = 0;
			TDBService dbservice =  TDBService.startTDBService();
		try{
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.JDDEMO_WAREHOUSE_GOODS_MAP WHERE ID =?");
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
