/*
 * Persists rectangular border definitions per sheet in SHEETBORDERS. Each row is keyed by a sheet
 * id and its start and end column and row, and holds a type and a colour string for the top,
 * bottom, left, right, inner horizontal and inner vertical edges. getStyles loads a sheet's rows
 * into LMStyle objects and insertStyle adds one. selectStyle and updateStyle key on the same five
 * columns, so a caller can test for an exact range before choosing update or insert. All writes
 * commit on the caller's connection, which the caller keeps and closes.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.LMStyle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbSheetBorders {
    private static DbSheetBorders inst = null;
    /**
     * Fetches all ranges of one sheet; with no ORDER BY, their order is whatever the database
     * returns.
     */
    private static String SQL_SELECTSTYLES = 
        "SELECT STARTCOL, STARTROW, ENDCOL, ENDROW, topType , topColor , bottomType , bottomColor , leftType , leftColor , rightType , rightColor , horiType , horiColor , vertType , vertColor  FROM SHEETBORDERS WHERE SHEETID=?";
    /**
     * Matches only an identical rectangle: a range that overlaps or encloses the stored one is a
     * different row and is not found.
     */
    private static String SQL_SELECTSTYLESBYTYPE = 
        "SELECT STARTCOL, STARTROW, ENDCOL, ENDROW, topType , topColor , bottomType , bottomColor , leftType , leftColor , rightType , rightColor , horiType , horiColor , vertType , vertColor FROM SHEETBORDERS WHERE SHEETID=? AND STARTCOL=? AND STARTROW=? AND ENDCOL=? AND ENDROW=?";
    private static String SQL_DELETESTYLEBYSEQ =
      "DELETE FROM SHEETBORDERS WHERE SHEETID =? ";
    private static String SQL_DELETESTYLEBYSHEETID =
      "DELETE FROM SHEETBORDERS WHERE SHEETID =?";
    /**
     * Seventeen placeholders: five for the range and sheet, then twelve type and colour pairs in
     * the order top, bottom, left, right, horizontal, vertical.
     */
    private static String SQL_INSERTSTYLE = 
      "INSERT SHEETBORDERS(STARTCOL,STARTROW,ENDCOL,ENDROW,SHEETID,topType , topColor , bottomType , bottomColor , leftType , leftColor , rightType , rightColor , horiType , horiColor , vertType , vertColor ) VALUES(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?)";
    
    /**
     * Parameter order differs from the insert: the twelve border values come first and the sheet
     * and range last, matching the WHERE clause.
     */
    private static String SQL_UPDATESTYLE = 
    	"UPDATE SHEETBORDERS SET topType=?,topColor=?,bottomType=?,bottomColor=?,leftType=?,leftColor=?,rightType=?,rightColor=?,horiType=?,horiColor=?,vertType=?,vertColor=? WHERE SHEETID=? AND STARTCOL=? AND STARTROW=? AND ENDCOL=? AND ENDROW=?";

    private DbSheetBorders() {
    }

    /**
     * Creates the instance on first call and reuses it after that; it carries no fields, so every
     * caller shares the same object.
     */
    public static DbSheetBorders getInstance() {
        if (inst == null) {
            inst = new DbSheetBorders();
        }

        return inst;
    }
    
    /**
     * Builds one LMStyle per row with the sheet id taken from the argument rather than read back;
     * type and the session-style fields are not set here. Nothing is committed, and an empty
     * Vector means the sheet has no borders.
     */
    public Vector getStyles(Connection conn, String sheetid)
    throws SQLException  {
    	
      Vector result = new Vector();

      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSTYLES);
        pstmt.setString(1, sheetid);        
        ResultSet rs = pstmt.executeQuery();

        while (rs.next()) {
          LMStyle lmstyle = new LMStyle();
          lmstyle.sheetid = sheetid;
          lmstyle.startcol = rs.getInt("STARTCOL");
          lmstyle.startrow = rs.getInt("STARTROW");
          lmstyle.endcol = rs.getInt("ENDCOL");
          lmstyle.endrow = rs.getInt("ENDROW");          
          lmstyle.topType = rs.getString("topType");          
          lmstyle.topColor = rs.getString("topColor");
          lmstyle.bottomType = rs.getString("bottomType");          
          lmstyle.bottomColor = rs.getString("bottomColor");
          lmstyle.leftType = rs.getString("leftType");          
          lmstyle.leftColor = rs.getString("leftColor");
          lmstyle.rightType = rs.getString("rightType");          
          lmstyle.rightColor = rs.getString("rightColor");
          lmstyle.horiType = rs.getString("horiType");          
          lmstyle.horiColor= rs.getString("horiColor");
          lmstyle.vertType = rs.getString("vertType");          
          lmstyle.vertColor = rs.getString("vertColor");          
          result.addElement(lmstyle);
        }

        rs.close();
        pstmt.close();      

        return result;
      } catch (SQLException sex) {
        throw sex;
      }
    }
    
    /**
     * Deletes every border row of the given sheet and commits, which also commits anything else
     * pending on the connection.
     */
    public void deleteStyleBySessionid(Connection conn, String sheetid)
    throws SQLException {
      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESTYLEBYSHEETID);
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
     * Adds a row without looking for an existing one with the same range, so whether a duplicate
     * is rejected depends on the table's keys; commits immediately.
     */
    public void insertStyle(Connection conn, LMStyle lmstyle, String sheetid) throws SQLException {
      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSTYLE);
        pstmt.setInt(1, lmstyle.startcol);
        pstmt.setInt(2, lmstyle.startrow);
        pstmt.setInt(3, lmstyle.endcol);
        pstmt.setInt(4, lmstyle.endrow);
        pstmt.setString(5, sheetid);        
        pstmt.setString(6, lmstyle.topType);
        pstmt.setString(7, lmstyle.topColor);
        pstmt.setString(8, lmstyle.bottomType);
        pstmt.setString(9, lmstyle.bottomColor);
        pstmt.setString(10, lmstyle.leftType);
        pstmt.setString(11, lmstyle.leftColor);
        pstmt.setString(12, lmstyle.rightType);
        pstmt.setString(13, lmstyle.rightColor);
        pstmt.setString(14, lmstyle.horiType);
        pstmt.setString(15, lmstyle.horiColor);
        pstmt.setString(16, lmstyle.vertType);
        pstmt.setString(17, lmstyle.vertColor);        
        pstmt.executeUpdate();    

        conn.commit();
        pstmt.close();        

        return;
      } catch (SQLException sex) {
        throw sex;
      }            
    }
    
    /**
     * Finds the border row of exactly this range; only the range and sheet id are filled. At most
     * one row is used; null means no match. The commit also ends whatever the caller had pending.
     */
    public LMStyle selectStyle(Connection conn,LMStyle lmstyle, String sheetId) throws SQLException  {
      LMStyle result = null;

      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSTYLESBYTYPE);
        pstmt.setString(1, sheetId);        
        pstmt.setInt(2, lmstyle.startcol);
        pstmt.setInt(3, lmstyle.startrow);
        pstmt.setInt(4, lmstyle.endcol);
        pstmt.setInt(5, lmstyle.endrow);
        
        // Only the existence of a row matters; no border column is read from the result set, and
        // the returned type is copied from the argument.
        ResultSet rs = pstmt.executeQuery();        

        if (rs.next()) {
          result = new LMStyle();
          result.startcol = lmstyle.startcol;
          result.startrow = lmstyle.startrow;
          result.endcol = lmstyle.endcol;
          result.endrow = lmstyle.endrow;          
          result.type = lmstyle.type;
          result.sheetid= sheetId;
        }

        conn.commit();
        pstmt.close();      

        return result;
      } catch (SQLException sex) {
        throw sex;
      }
    }         
    
    /**
     * Matches on sheet and exact range; a range that differs in any corner updates nothing and
     * raises no error.
     */
    public void updateStyle(Connection conn, LMStyle lmstyle, String sheetid) throws SQLException {
      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_UPDATESTYLE);
        // All twelve border columns are overwritten from the fields' current values, so a field
        // left null replaces the stored value instead of keeping it.
        pstmt.setString(1, lmstyle.topType);
        pstmt.setString(2, lmstyle.topColor);
        pstmt.setString(3, lmstyle.bottomType);
        pstmt.setString(4, lmstyle.bottomColor);
        pstmt.setString(5, lmstyle.leftType);
        pstmt.setString(6, lmstyle.leftColor);
        pstmt.setString(7, lmstyle.rightType);
        pstmt.setString(8, lmstyle.rightColor);
        pstmt.setString(9, lmstyle.horiType);
        pstmt.setString(10, lmstyle.horiColor);
        pstmt.setString(11, lmstyle.vertType);
        pstmt.setString(12, lmstyle.vertColor);
        pstmt.setString(13, sheetid);        
        pstmt.setInt(14, lmstyle.startcol);
        pstmt.setInt(15, lmstyle.startrow);
        pstmt.setInt(16, lmstyle.endcol);
        pstmt.setInt(17, lmstyle.endrow);
        pstmt.executeUpdate();    

        conn.commit();
        pstmt.close();        

        return;
      } catch (SQLException sex) {
        throw sex;
      }            
    }    
}
