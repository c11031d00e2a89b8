/*
 * Reads and writes SHEETSTYLES rows, each keyed by sheet id, a start and end column and row, and a
 * type, and maps them to and from LMStyle objects. Every method works on the caller's connection
 * and never closes it. All except getStyles commit on it, so any other pending work on that
 * connection is committed with them. selectStyle and updateStyle match one record on the full key
 * of sheet id, the four bounds and type.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.LMStyle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbSheetStyles {
    /**
     * Shared instance, created on demand by getInstance.
     */
    private static DbSheetStyles inst = null;
    
    /**
     * Has no ORDER BY, so rows arrive in whatever order the database returns them.
     */
    private static String SQL_SELECTSTYLES = 
    "SELECT STARTCOL, STARTROW, ENDCOL, ENDROW, TYPE,_MASK, _STYLE, MASK,STYLE, VALUE FROM SHEETSTYLES WHERE SHEETID=?";
    private static String SQL_SELECTSTYLESBYTYPE = 
    "SELECT STARTCOL, STARTROW, ENDCOL, ENDROW, TYPE,_MASK,_STYLE,MASK,STYLE,VALUE FROM SHEETSTYLES WHERE SHEETID=? AND STARTCOL=? AND STARTROW=? AND ENDCOL=? AND ENDROW=? AND TYPE =?";
    private static String SQL_DELETESTYLEBYSEQ = 
    "DELETE FROM SHEETSTYLES WHERE SHEETID =? ";
    private static String SQL_DELETESTYLEBYSHEETID = 
    "DELETE FROM SHEETSTYLES WHERE SHEETID =?";
    
    /**
     * SHEETID is the fifth column, after the four bounds, and insertStyle binds its parameter
     * indexes in that same order.
     */
    private static String SQL_INSERTSTYLE = 
    "INSERT SHEETSTYLES(STARTCOL,STARTROW,ENDCOL,ENDROW,SHEETID,TYPE,_MASK,_STYLE, MASK,STYLE,VALUE) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * The five text columns are bound first as parameters 1 to 5, and the six key columns follow
     * as 6 to 11.
     */
    private static String SQL_UPDATESTYLE = 
    "UPDATE SHEETSTYLES SET _MASK =?,_STYLE =?,MASK =?,STYLE=?,VALUE=? WHERE SHEETID=? AND STARTCOL=? AND STARTROW=? AND ENDCOL=? AND ENDROW=? AND TYPE =?";

    
    
    private DbSheetStyles() {
    }
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DbSheetStyles getInstance() {
        if (inst == null)
            inst = new DbSheetStyles();
        return inst;
    }
  
    /**
     * Builds one LMStyle per row and returns an empty Vector when the sheet has none. sheetid is
     * copied from the argument, not read from the row, and nothing is committed.
     */
    public Vector getStyles(Connection conn,String sheetid) throws SQLException {
      Vector result = new Vector();
      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSTYLES);
        pstmt.setString(1,sheetid);
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()) {
          LMStyle lmstyle = new LMStyle();
          lmstyle.sheetid = sheetid;
          lmstyle.startcol = rs.getInt("STARTCOL");
          lmstyle.startrow = rs.getInt("STARTROW");
          lmstyle.endcol = rs.getInt("ENDCOL");
          lmstyle.endrow = rs.getInt("ENDROW");
          lmstyle.type = rs.getInt("TYPE");
          lmstyle._mask = rs.getString("_MASK");
          lmstyle._style = rs.getString("_STYLE");
          lmstyle.mask = rs.getString("MASK");
          lmstyle.style = rs.getString("STYLE");
          lmstyle.value = rs.getString("VALUE");
          result.addElement(lmstyle);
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
     * Removes every style row of the sheet, then commits even when no row matched.
     */
    public void deleteStyleBySessionid(Connection conn,String sheetid) throws SQLException {
      try {
          PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESTYLEBYSHEETID);
          pstmt.setString(1,sheetid);
          pstmt.executeUpdate();
          conn.commit();
          pstmt.close();
      }catch (SQLException sex) {
          throw sex;
      }
    }
    
    /**
     * Takes the sheet id from the sheetid argument and ignores lmstyle.sheetid.
     */
    public void insertStyle(Connection conn,LMStyle lmstyle,String sheetid) throws SQLException {
    	try{
    		PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSTYLE);
    		pstmt.setInt(1,lmstyle.startcol);
    		pstmt.setInt(2,lmstyle.startrow);
    		pstmt.setInt(3,lmstyle.endcol);
    		pstmt.setInt(4,lmstyle.endrow);
    		pstmt.setString(5,sheetid);
    		pstmt.setInt(6,lmstyle.type);
	        pstmt.setString(7,lmstyle._mask);
	        pstmt.setString(8,lmstyle._style);
	        pstmt.setString(9,lmstyle.mask);
	        pstmt.setString(10,lmstyle.style);
	        pstmt.setString(11,lmstyle.value);
    		pstmt.executeUpdate();
    		conn.commit();
    		pstmt.close();
    	}catch (SQLException sex) {
    		throw sex;
    	}	
    }
    
    /**
     * Returns null when no row matches, and uses only the first row when several match. The key
     * fields are copied from the argument and only the five text columns come from the row. It
     * commits after reading, which ends any transaction open on conn.
     */
    public LMStyle selectStyle(Connection conn,LMStyle lmstyle,String sheetId) throws SQLException {
      LMStyle result = null;
      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSTYLESBYTYPE);
        pstmt.setString(1,sheetId);
        pstmt.setInt(2,lmstyle.startcol);
        pstmt.setInt(3,lmstyle.startrow);
        pstmt.setInt(4,lmstyle.endcol);
        pstmt.setInt(5,lmstyle.endrow);
        pstmt.setInt(6,lmstyle.type);
        ResultSet rs = pstmt.executeQuery();
        if (rs.next()) {
          result = new LMStyle();
          result.startcol = lmstyle.startcol;
          result.startrow = lmstyle.startrow;
          result.endcol = lmstyle.endcol;
          result.endrow = lmstyle.endrow;
          result._mask = rs.getString("_MASK");
          result._style = rs.getString("_STYLE");
          result.mask = rs.getString("MASK");
          result.style = rs.getString("STYLE");
          result.value = rs.getString("VALUE");
          result.type = lmstyle.type;
          result.sheetid = sheetId;
        }
        conn.commit();
        pstmt.close();
      }
      catch (SQLException sex) {
          throw sex;
      }
      return result;
    }

    
    
    /**
     * Overwrites the five text columns of the row with the same key. When no row matches,
     * executeUpdate changes nothing and raises no error, and the commit still runs.
     */
    public void updateStyle(Connection conn,LMStyle lmstyle,String sheetid) throws SQLException {
      try {
          PreparedStatement pstmt = conn.prepareStatement(SQL_UPDATESTYLE);
          pstmt.setString(1, lmstyle._mask);
          pstmt.setString(2, lmstyle._style);
          pstmt.setString(3, lmstyle.mask);
          pstmt.setString(4, lmstyle.style);
          pstmt.setString(5, lmstyle.value);
          pstmt.setString(6, sheetid);
          pstmt.setInt(7, lmstyle.startcol);
          pstmt.setInt(8, lmstyle.startrow);
          pstmt.setInt(9, lmstyle.endcol);
          pstmt.setInt(10, lmstyle.endrow);
          pstmt.setInt(11,lmstyle.type);
          pstmt.executeUpdate();
          conn.commit();
          pstmt.close();
      }catch (SQLException sex){
          throw sex;
      }
    }
  }
