/*
 * Reads and writes single spreadsheet cells in SHEETCELLS, keyed by sheet id, column and row, each
 * holding content, a format, a stored value and a value type. The LMCell field text carries the
 * VALUE column and vtype the TYPE column, on both read and write. Content and format are changed
 * by separate updates, so editing one leaves the other as stored. Either update needs an existing
 * row, which insertCell creates. Write methods commit on the caller's connection; reads leave it
 * uncommitted.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.LMCell;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbSheetCells {
    private static DbSheetCells inst = null;
    /**
     * The book revision is not a column here; getCellsBySheetId stamps it onto each cell from its
     * argument.
     */
    private static String SQL_SELECTSHEETALLCELLS = 
        "SELECT COL, ROW, CONTENT, FORMAT,SHEETID,VALUE,TYPE FROM SHEETCELLS WHERE SHEETID=?";
    private static String SQL_SELECTSHEETCELL = 
        "SELECT CONTENT, FORMAT,VALUE,TYPE FROM SHEETCELLS WHERE SHEETID=? AND COL=? AND ROW=?";            
    private static String SQL_UPDATESHEETCELLCONTENT =
        "UPDATE SHEETCELLS SET CONTENT=?,VALUE=?,TYPE=? WHERE SHEETID=? AND COL=? AND ROW =?";
    private static String SQL_UPDATESHEETCELLFORMAT =
        "UPDATE SHEETCELLS SET FORMAT=? WHERE SHEETID=? AND COL=? AND ROW =?";    
    private static String SQL_INSERTSHEETCELL =
    	"INSERT SHEETCELLS(SHEETID, COL, ROW, CONTENT, FORMAT,VALUE,TYPE) VALUES(?,?,?,?,?,?,?)";

    private DbSheetCells() {
    }

    /**
     * Creates the instance lazily on first call; it holds no per-call state, so all callers share
     * it.
     */
    public static DbSheetCells getInstance() {
        if (inst == null) {
            inst = new DbSheetCells();
        }

        return inst;
    }
    
    /**
     * Returns every stored cell of the sheet; positions never inserted are absent, so an empty
     * Vector means no stored cells.
     */
    public Vector getCellsBySheetId(Connection conn, String bookrevid, String sheetid)
    throws SQLException  {
    	
      Vector result = new Vector();

      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSHEETALLCELLS);
        pstmt.setString(1, sheetid);        
        ResultSet rs = pstmt.executeQuery();

        while (rs.next()) {
          LMCell lmcell = new LMCell();
          lmcell.col = rs.getInt("COL");
          lmcell.row = rs.getInt("ROW");
          lmcell.content = rs.getString("CONTENT");
          lmcell.format = rs.getString("FORMAT");
          lmcell.sheetid = rs.getString("SHEETID");          
          lmcell.text = rs.getString("VALUE");
          lmcell.vtype =rs.getString("TYPE");
          lmcell.bookrevid = bookrevid;          
          result.addElement(lmcell);
        }

        rs.close();
        pstmt.close();      

        return result;
      } catch (SQLException sex) {
        throw sex;
      }
    }
    
    /**
     * Fills only column, row, content and format; selectCell also copies the stored value and
     * type. Null means no row at that position.
     */
    public LMCell getCellBySheetId(Connection conn, String sheetid, int col, int row)
    throws SQLException  {
    	
    	LMCell lmcell = null;

      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSHEETCELL);
        pstmt.setString(1, sheetid);
        pstmt.setInt(2, col);
        pstmt.setInt(3, row);        
        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
        	lmcell = new LMCell();
        	lmcell.col = col;
        	lmcell.row = row;
          
          lmcell.content = rs.getString("CONTENT");
          lmcell.format = rs.getString("FORMAT");
        }

        rs.close();
        pstmt.close();      

        return lmcell;
      } catch (SQLException sex) {
        throw sex;
      }
    }
    
    /**
     * Overwrites content, value and type at lmcell's column and row, leaving FORMAT as stored, and
     * returns the same object. A position with no row updates nothing and raises no error.
     */
    public LMCell updateCellContentBySheetId(Connection conn, String sheetid, LMCell lmcell) throws SQLException  {
    	
      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_UPDATESHEETCELLCONTENT);
        pstmt.setString(1, lmcell.content);
        pstmt.setString(2, lmcell.text);
        pstmt.setString(3, lmcell.vtype);
        pstmt.setString(4, sheetid);        
        pstmt.setInt(5, lmcell.col);
        pstmt.setInt(6, lmcell.row);        
        pstmt.executeUpdate();

        conn.commit();
        pstmt.close();
        
        return lmcell;
      } catch (SQLException sex) {
        throw sex;
      }
    }
    
    /**
     * Changes only FORMAT at the given position; if no row exists there, nothing is updated.
     */
    public LMCell updateCellFormatBySheetId(Connection conn, String sheetid, int col, int row, String format) throws SQLException  {
    	
    	LMCell lmcell = null;
    	
      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_UPDATESHEETCELLFORMAT);
        pstmt.setString(1, format);
        pstmt.setString(2, sheetid);        
        pstmt.setInt(3, col);
        pstmt.setInt(4, row);        
        pstmt.executeUpdate();

        conn.commit();
        pstmt.close();        

        
        return lmcell;
      } catch (SQLException sex) {
        throw sex;
      }
    } 
    
    /**
     * Inserts all seven columns in one row and commits; no check is made for an existing row at
     * the same position.
     */
    public LMCell insertCell(Connection conn, String sheetid, LMCell lmcell) throws SQLException  {
      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSHEETCELL);
        pstmt.setString(1, sheetid);        
        pstmt.setInt(2, lmcell.col);
        pstmt.setInt(3, lmcell.row);
        pstmt.setString(4, lmcell.content);
        pstmt.setString(5, lmcell.format);
        pstmt.setString(6, lmcell.text);
        pstmt.setString(7, lmcell.vtype);
        pstmt.executeUpdate();
        
        conn.commit();
        pstmt.close();

        return lmcell;
      } catch (SQLException sex) {
        throw sex;
      }            
    }    
    
    /**
     * Runs the same query as getCellBySheetId but also copies VALUE into text and TYPE into vtype.
     */
    public LMCell selectCell(Connection conn, String sheetid, int col, int row) throws SQLException  {   	
    	LMCell lmcell = null;

      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSHEETCELL);
        pstmt.setString(1, sheetid);        
        pstmt.setInt(2, col);
        pstmt.setInt(3, row);
        ResultSet rs = pstmt.executeQuery();

        if (rs.next()) {
          lmcell = new LMCell();
          lmcell.col = col;
          lmcell.row = row;
          lmcell.content = rs.getString("CONTENT");
          lmcell.format = rs.getString("FORMAT");
          lmcell.text = rs.getString("VALUE");
          lmcell.vtype = rs.getString("TYPE");
        }
        
        rs.close();
        pstmt.close();      

        return lmcell;
      } catch (SQLException sex) {
        throw sex;
      }
    }
    

    public static void main(String[] argv) {
    }
}
