/*
 * Manages ACCS.MAINMENU rows, keyed by the integer ID column, and maps NAME, ID, TYPE and REPORTID
 * into MenuListItem objects. retrieve lists every row and retrieveMenuDetail fetches one, while
 * updateMenu changes one named column. addMenu reserves an id from the 'MAINMENU' counter in
 * ACCS.NEXT_OID and inserts a blank row under it, and deleteMainMenu removes a row. Each method
 * works on its own connection from TDBService and prints and swallows any exception raised inside
 * its try.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.MenuListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbMenu {

	/**
	 * The query has no ORDER BY, so retrieve returns menus in whatever order the database gives
	 * them.
	 */
	private static String fetchALLMENUSQL = "SELECT NAME,ID,TYPE,REPORTID FROM ACCS.MAINMENU";
	private static String fetchMENUSQL = "SELECT NAME,ID,TYPE,REPORTID FROM ACCS.MAINMENU WHERE ID=?";
	private static String updateMENUSQL = "UPDATE ACCS.MAINMENU SET ";

	public DbMenu() {
	}

	/**
	 * Each row becomes one MenuListItem; if reading fails midway, the items already added are
	 * returned.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLMENUSQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				MenuListItem mli = new MenuListItem();
				mli.name = rs.getString("NAME");
				mli.id = rs.getInt("ID");
				mli.type = rs.getString("TYPE");
				mli.reportid = rs.getString("REPORTID");
				result.addElement(mli);
			} // end of while rs next
			rs.close();
			conn.close();
			return result;
		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * pdata is parsed as the menu ID, so "5" becomes 5. No match, a non-numeric pdata or a
	 * database error yields the new item without database values.
	 */
	public static MenuListItem retrieveMenuDetail(String pdata) {
		TDBService dbservice = TDBService.startTDBService();
		MenuListItem mli = new MenuListItem();
		try {
			int iid = Integer.parseInt(pdata);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchMENUSQL);
			pstmt.setInt(1, iid);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				mli.name = rs.getString("NAME");
				mli.id = rs.getInt("ID");
				mli.type = rs.getString("TYPE");
				mli.reportid = rs.getString("REPORTID");
			} // end of if rs next
			rs.close();
			conn.close();
		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return mli;
	}

	/**
	 * Sets the named column, upper-cased, to cValue on the menu with the given ID; for example
	 * ("5", "type", "R") sets TYPE to "R". An invalid name or a non-numeric id is printed, and no
	 * row changes.
	 */
	public static void updateMenu(String id, String name, String cValue) {
		TDBService dbservice = TDBService.startTDBService();
		try {
			// the column name cannot be bound as a parameter, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
				throw new IllegalArgumentException("invalid column name: " + name);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn
					.prepareStatement(updateMENUSQL + " " + name.toUpperCase() + "=? WHERE ID = ? ");
			pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * If the counter holds 9, it is set to 10, a row with ID 10 and empty NAME, TYPE and REPORTID
	 * is inserted, and "10" is returned. Any exception yields an empty string.
	 */
	public static String addMenu(String data) {
		String id = "";
		int iid = 0;

		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			// get the max id
			PreparedStatement pstmt = conn
					.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MAINMENU'");
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				// Without a 'MAINMENU' counter row, iid stays 0, so the first menu gets ID 1 and
				// no counter row is created.
				iid = rs.getInt("NEXT_OID_NBR"); // get the max id.
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MAINMENU'");
			iid = iid + 1;
			pstmt.setInt(1, iid); // export the incremental id
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.MAINMENU(NAME,ID,TYPE,REPORTID) VALUES('',?,'','')");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();

			// Commit comes after both the counter update and the insert; if either throws, neither
			// is committed here.
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace();
		} // end of try
		return id; // return the id value
	}

	/**
	 * Parses id before connecting, so a non-numeric id is printed and nothing is deleted.
	 */
	public static void deleteMainMenu(String id) {
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.MAINMENU WHERE ID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();

		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	} // end of deletemainmenu

	public static void main(String[] args) {

	}
}
