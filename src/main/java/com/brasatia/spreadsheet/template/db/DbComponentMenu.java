/*
 * Maintains ACCS.COMPONENTMENU rows, which are keyed by the pair COMPONENTID and MENUID rather
 * than by a single id. Methods that target one row take that pair as one string
 * "componentid|menuid", split it on the pipe and parse both parts as ints before binding. retrieve
 * lists all rows, ordered by SEQ, as ComponentMenuListItem objects, and add inserts a placeholder
 * row. Each method prints and swallows any exception thrown inside its try.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.ComponentMenuListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbComponentMenu {

	/**
	 * ORDER BY SEQ makes retrieve's Vector follow the SEQ column; rows with equal SEQ have no
	 * defined order among themselves.
	 */
	private static String fetchALLCOMPONENTMENUSQL = "SELECT COMPONENTNAME,COMPONENTID,MENUID,SEQ FROM ACCS.COMPONENTMENU ORDER BY SEQ";
	private static String fetchCOMPONENTMENUSQL = "SELECT COMPONENTNAME,COMPONENTID,MENUID,SEQ FROM ACCS.COMPONENTMENU WHERE COMPONENTID=? AND MENUID=? ";
	private static String updateCOMPONENTMENUSQL = "UPDATE ACCS.COMPONENTMENU SET ";

	public DbComponentMenu() {
	}

	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();

		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLCOMPONENTMENUSQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				ComponentMenuListItem cmli = new ComponentMenuListItem();
				cmli.componentname = rs.getString("COMPONENTNAME");
				cmli.componentid = rs.getInt("COMPONENTID");
				cmli.menuid = rs.getInt("MENUID");
				cmli.seq = rs.getInt("SEQ");
				result.addElement(cmli);
			}
			rs.close();
			conn.close();
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * A pdata of "3|7" splits into "3" and "7", which looks up COMPONENTID 3 and MENUID 7. A key
	 * with no pipe makes params[1] throw inside the try, so an unfilled item is returned. A null
	 * pdata throws before the try and reaches the caller.
	 */
	public static ComponentMenuListItem retrieveBy(String pdata) {
		TDBService dbservice = TDBService.startTDBService();
		ComponentMenuListItem cmli = new ComponentMenuListItem();
		String[] params = pdata.split("\\|");
		try {
			int componentid = Integer.parseInt(params[0]);
			int menuid = Integer.parseInt(params[1]);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchCOMPONENTMENUSQL);
			pstmt.setInt(1, componentid);
			pstmt.setInt(2, menuid);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				cmli.componentname = rs.getString("COMPONENTNAME");
				cmli.componentid = rs.getInt("COMPONENTID");
				cmli.menuid = rs.getInt("MENUID");
				cmli.seq = rs.getInt("SEQ");
			}
			rs.close();
			conn.close();
		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return cmli;
	}

	/**
	 * id uses the same "componentid|menuid" form as retrieveBy. The name is upper-cased into the
	 * SET clause and cValue is bound as a string, so ("3|7", "seq", "5") sets SEQ to 5 on that
	 * row.
	 */
	public static void update(String id, String name, String cValue) {
		TDBService dbservice = TDBService.startTDBService();

		String[] params = id.split("\\|");
		try {
			// the column name cannot be bound as a parameter, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
				throw new IllegalArgumentException("invalid column name: " + name);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(updateCOMPONENTMENUSQL + " " + name.toUpperCase()
					+ "=? WHERE COMPONENTID = ? AND MENUID =?");
			pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(params[0]));
			pstmt.setInt(3, Integer.parseInt(params[1]));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * data is parsed as the component id, and the new row gets MENUID 0, SEQ 99999 and an empty
	 * name. The large SEQ puts the row after rows with smaller SEQ in retrieve's listing. data is
	 * returned unchanged whether or not the insert succeeded.
	 */
	public static String add(String data) {
		TDBService dbservice = TDBService.startTDBService();
		try {
			int iid = Integer.parseInt(data);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(
					"INSERT INTO ACCS.COMPONENTMENU(COMPONENTNAME,COMPONENTID,MENUID,SEQ) VALUES('',?,0,99999)");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return data;
	}

	/**
	 * Removes the row matching both parts of the "componentid|menuid" key. Because split runs
	 * outside the try, a null id throws to the caller.
	 */
	public static void delete(String id) {
		String[] params = id.split("\\|");
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn
					.prepareStatement("DELETE FROM ACCS.COMPONENTMENU WHERE COMPONENTID =? AND MENUID=?");
			pstmt.setInt(1, Integer.parseInt(params[0]));
			pstmt.setInt(2, Integer.parseInt(params[1]));
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();

		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	} // end of DELETE
}
