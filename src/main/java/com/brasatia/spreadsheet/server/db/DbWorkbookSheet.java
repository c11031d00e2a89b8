/*
 * Records which sheets, given by id and name, belong to a book revision, in the WORKBOOKSHEET
 * table. Every method uses the caller's connection and leaves it open. getItemsByBookRevId only
 * reads. The delete and insert methods commit, which also commits any other pending work on that
 * connection.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.WorkbookSheetListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbWorkbookSheet {
    private static DbWorkbookSheet inst = null;
    
    private static String SQL_SELECTSESSIONITEMS = 
    "SELECT SHEETID,SHEETNAME FROM WORKBOOKSHEET WHERE BOOKREVID=?";
    /**
     * Deletes by sheet id alone, so every row with that sheet id goes, whatever its book revision.
     */
    private static String SQL_DELETESESSIONITEM = 
    "DELETE FROM WORKBOOKSHEET WHERE SHEETID=?";
    private static String SQL_INSERTSESSIONITEM = "INSERT WORKBOOKSHEET(BOOKREVID,SHEETID,SHEETNAME) VALUES(?,?,?)";
    
    private DbWorkbookSheet() {
    }
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DbWorkbookSheet getInstance() {
        if (inst == null)
            inst = new DbWorkbookSheet();
        return inst;
    }
    /**
     * Returns one WorkbookSheetListItem per row, with bookRevId copied from the argument, or an
     * empty Vector when the revision has no sheets.
     */
    public Vector getItemsByBookRevId(Connection conn,String bookrevid) throws SQLException {
        Vector result = new Vector();
        try {
            PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSESSIONITEMS);
            pstmt.setString(1,bookrevid);
            ResultSet rs = pstmt.executeQuery();
            while (rs.next()) {
                WorkbookSheetListItem wsli = new WorkbookSheetListItem();
                wsli.bookRevId = bookrevid;
                wsli.sheetId = rs.getString("SHEETID");
                wsli.sheetName = rs.getString("SHEETNAME");
                result.addElement(wsli);
            }
            rs.close();
            pstmt.close();
        }
        catch (SQLException sex) {
            throw sex;
        }
        return result;
      }
      /**
       * Commits even when no row matched.
       */
      public void deleteItemsBySheetId(Connection conn,String sheetid) throws SQLException {
        try {
            PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESESSIONITEM);
            pstmt.setString(1,sheetid);
            pstmt.executeUpdate();
            conn.commit();
            pstmt.close();
        }catch (SQLException sex) {
            throw sex;
        }
      }
      
      /**
       * Closes the statement and then commits on the caller's connection, leaving that connection
       * open.
       */
      public void insertSheet(Connection conn,String bookrevid,String sheetid,String sheetname) throws SQLException{
        try{
	        PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSESSIONITEM);
	        pstmt.setString(1,bookrevid);
	        pstmt.setString(2,sheetid);
	        pstmt.setString(3,sheetname);
	        pstmt.executeUpdate();
	        pstmt.close();  
	        conn.commit();
        }catch (SQLException sex) {
        	throw sex;
        }
      }
}
