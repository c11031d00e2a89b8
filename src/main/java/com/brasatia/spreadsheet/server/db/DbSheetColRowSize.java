/*
 * Keeps custom column widths and row heights per sheet in SHEETCOLROWSIZE. Each row covers a
 * start-to-end index span, flags in ISCOL whether it is columns or rows, and gives the size.
 * getItemsBySheetId loads a sheet's spans, deleteItemsBySessionId clears them, and insertCell adds
 * one span and commits.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.ColRowSizeListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbSheetColRowSize {
	private static DbSheetColRowSize inst = null;
	private static String SQL_SELECTSESSIONITEMS = "SELECT START, END, SIZE,ISCOL FROM SHEETCOLROWSIZE WHERE SHEETID =? ";
	private static String SQL_DELETESESSIONITEMS = "DELETE FROM SHEETCOLROWSIZE WHERE SHEETID=?";
	private static String SQL_SELECTSESSIONITEM = "SELECT START, END, SIZE,ISCOL FROM SHEETCOLROWSIZE WHERE SHEETID =? AND START=? AND END =? ";
	private static String SQL_INSERTSESSIONITEM = "INSERT SHEETCOLROWSIZE(SHEETID, START, END, ISCOL, SIZE) VALUES(?,?,?,?,?)";
	
	private DbSheetColRowSize() {
	}
	
	public static DbSheetColRowSize getInstance() {
		if (inst == null) {
			inst = new DbSheetColRowSize();
		}
		
		return inst;
	}
	
	public Vector getItemsBySheetId(Connection conn, String sheetid) throws SQLException {
		
		Vector result = new Vector();
		
		try {
			
			PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSESSIONITEMS);
			pstmt.setString(1, sheetid);
			ResultSet rs = pstmt.executeQuery();
			
			// ISCOL, START, END and SIZE are read with getInt, so a SQL NULL in any of them
			// arrives as 0.
			while (rs.next()) {				
				ColRowSizeListItem crsli = new ColRowSizeListItem();
				crsli.isCol = rs.getInt("ISCOL");
				crsli.start = rs.getInt("START");
				crsli.end = rs.getInt("END");				
				crsli.size = rs.getInt("SIZE");
				crsli.sheetId = sheetid;
				
				result.addElement(crsli);
			}
			
			rs.close();
			pstmt.close();
			
			return result;
		} catch (SQLException sex) {
			throw sex;
		}
	}
	
	/**
	 * Clears every span of the sheet, columns and rows alike, and commits on the caller's
	 * connection.
	 */
	public void deleteItemsBySessionId(Connection conn, String sheetid) throws SQLException {
		try {
			
			PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESESSIONITEMS);
			pstmt.setString(1, sheetid);
			pstmt.executeUpdate();
			
			conn.commit();
			pstmt.close();
			
			return;
		} catch (SQLException sex) {
			throw sex;
		}
	}
	
	/**
	 * Writes one span and commits; the same span inserted twice is not checked here.
	 */
	public void insertCell(Connection conn, String sheetid, ColRowSizeListItem crsli) throws SQLException {
		try {
			
			PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSESSIONITEM);
			pstmt.setString(1, sheetid);
			pstmt.setInt(2, crsli.start);
			pstmt.setInt(3, crsli.end);
			pstmt.setInt(4, crsli.isCol);
			pstmt.setInt(5, crsli.size);
			pstmt.executeUpdate();
			
			pstmt.close();
			conn.commit();
			
			return;
		} catch (SQLException sex) {
			throw sex;
		}
	}
}
