/*
 * Reads and writes GRID.FILETEMPLATES rows, keyed by REPORTID. Each method gets a connection from
 * TDBService, runs prepared statements, and prints and swallows any exception. retrieve and
 * retrieveBy copy twelve columns, all read as strings, into FileTemplateListItem objects, and
 * update sets one named column. add takes the next id from the 'FILETEMPLATES' counter row in
 * ACCS.NEXT_OID, which is in a different schema from the data table, and inserts a row holding
 * only REPORTID and PATH. delete removes a row by REPORTID.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.FileTemplateListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbFileTemplate {

	/**
	 * REPORTID is fetched as text with getString, while lookups bind it with setInt, so items
	 * carry the id in its decimal string form, such as "12".
	 */
	private static String fetchALLFILETEMPLATESQL = "SELECT REPORTID,PATH,PAGEHEADER,PAGELISTFORMAT,PAGELOADCODE,PAGECLASS,REPORTNAME,PAGEMENUPATH,PAGELISTCOLWIDTH,PAGELISTCOLALIGN,PAGELISTCOLTYPE, PAGELISTSORT FROM GRID.FILETEMPLATES";
	private static String fetchFILETEMPLATESQL = "SELECT REPORTID,PATH,PAGEHEADER,PAGELISTFORMAT,PAGELOADCODE,PAGECLASS,REPORTNAME,PAGEMENUPATH,PAGELISTCOLWIDTH,PAGELISTCOLALIGN,PAGELISTCOLTYPE, PAGELISTSORT FROM GRID.FILETEMPLATES WHERE REPORTID=?";
	/**
	 * This is only a prefix: update appends the upper-cased column, "=?", and the REPORTID
	 * condition.
	 */
	private static String updateFILETEMPLATESQL = "UPDATE GRID.FILETEMPLATES SET ";

	public DbFileTemplate() {
	}

	/**
	 * Builds one FileTemplateListItem per row, with no guaranteed order; on an exception the rows
	 * read before it are still returned.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();

		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLFILETEMPLATESQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				FileTemplateListItem mli = new FileTemplateListItem();
				mli.reportid = rs.getString("REPORTID");
				mli.path = rs.getString("PATH");
				mli.pageheader = rs.getString("PAGEHEADER");
				mli.pagelistformat = rs.getString("PAGELISTFORMAT");
				mli.pageloadcode = rs.getString("PAGELOADCODE");
				mli.pageclass = rs.getString("PAGECLASS");
				mli.reportname = rs.getString("REPORTNAME");
				mli.pagemenupath = rs.getString("PAGEMENUPATH");
				mli.pagelistcolwidth = rs.getString("PAGELISTCOLWIDTH");
				mli.pagelistcolalign = rs.getString("PAGELISTCOLALIGN");
				mli.pagelistcoltype = rs.getString("PAGELISTCOLTYPE");
				mli.pagelistsort = rs.getString("PAGELISTSORT");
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
	 * pdata must be the decimal REPORTID, so "12" is bound as 12. If no row matches, pdata is not
	 * numeric, or the database throws, the freshly built item is returned without database values.
	 */
	public static FileTemplateListItem retrieveBy(String pdata) {
		TDBService dbservice = TDBService.startTDBService();
		FileTemplateListItem mli = new FileTemplateListItem();

		try {
			int iid = Integer.parseInt(pdata);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchFILETEMPLATESQL);
			pstmt.setInt(1, iid);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
				mli.reportid = rs.getString("REPORTID");
				mli.path = rs.getString("PATH");
				mli.pageheader = rs.getString("PAGEHEADER");
				mli.pagelistformat = rs.getString("PAGELISTFORMAT");
				mli.pageloadcode = rs.getString("PAGELOADCODE");
				mli.pageclass = rs.getString("PAGECLASS");
				mli.reportname = rs.getString("REPORTNAME");
				mli.pagemenupath = rs.getString("PAGEMENUPATH");
				mli.pagelistcolwidth = rs.getString("PAGELISTCOLWIDTH");
				mli.pagelistcolalign = rs.getString("PAGELISTCOLALIGN");
				mli.pagelistcoltype = rs.getString("PAGELISTCOLTYPE");
				mli.pagelistsort = rs.getString("PAGELISTSORT");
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
	 * Writes cValue as a string into the column named by name, upper-cased, for REPORTID id. A
	 * name that fails the identifier check or a non-numeric id is printed, and nothing is updated.
	 */
	public static void update(String id, String name, String cValue) {
		TDBService dbservice = TDBService.startTDBService();
		try {
			// the column name cannot be bound as a parameter, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
				throw new IllegalArgumentException("invalid column name: " + name);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(updateFILETEMPLATESQL + " " + name.toUpperCase()
					+ "=? WHERE " + "REPORTID = ? ");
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
	 * Returns the new REPORTID as a string, such as "8" when the counter held 7, or an empty
	 * string when any step throws.
	 */
	public static String add(String data) {
		String id = "";
		int iid = 0;

		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			// get the max id
			PreparedStatement pstmt = conn
					.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='FILETEMPLATES'");
			ResultSet rs = pstmt.executeQuery();
			// A missing counter row leaves iid at 0, so the update changes nothing and the new
			// template gets REPORTID 1.
			if (rs.next()) {
				iid = rs.getInt("NEXT_OID_NBR"); // get the max id.
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='FILETEMPLATES'");
			iid = iid + 1;
			pstmt.setInt(1, iid); // export the incremental id
			pstmt.execute();
			pstmt.close();
			// Only REPORTID and PATH are given, so the other ten columns take whatever default the
			// table defines and may read back as null rather than as empty strings.
			pstmt = conn.prepareStatement("INSERT INTO GRID.FILETEMPLATES(REPORTID,PATH) VALUES(?,'')");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();

			// The counter bump and the insert are committed together here; an exception earlier
			// skips the commit.
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace();
		} // end of try
		return id; // return the id value
	}

	/**
	 * Parses id before connecting, so a non-numeric id only prints a NumberFormatException; a
	 * numeric id with no matching row deletes nothing.
	 */
	public static void delete(String id) {
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM GRID.FILETEMPLATES WHERE REPORTID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();

		} // end of try
		catch (Exception ex) {
			ex.printStackTrace();
		}
	} // end of delete

}
