/*
 * Stores per-session style edits of a book revision in SESSIONSTYLES, each row an LMStyle range
 * with mask, style and value strings, a sequence number and the grid session that made it.
 * getStyleByBookRevId reads rows after a given sequence in sequence order, and copyOverStyles
 * bulk-writes LMStyles as session "0" rows. Methods taking a Connection leave it open for the
 * caller. deleteStyleBySessionid and insertStyle instead get their own connection from DbService,
 * commit and close it.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.LMStyle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

public class DbSessionStyles {
    private static DbSessionStyles inst = null;
    /**
     * SEQ > ? with ORDER BY SEQ lets a caller poll for changes: passing the last sequence it has
     * seen, say 5, returns rows 6, 7 and so on, oldest first, and none already seen.
     */
    private static String SQL_SELECTSTYLESBYBOOKID = 
      "SELECT SHEETID,STARTCOL, STARTROW, ENDCOL, ENDROW, TYPE,_MASK,_STYLE,MASK,STYLE,VALUE ,SEQ, GRIDSESSIONID FROM SESSIONSTYLES WHERE BOOKREVID=? AND SEQ >? ORDER BY SEQ";
    private static String SQL_DELETESTYLEBYSEQ =
      "DELETE FROM SESSIONSTYLES WHERE GRIDSESSIONID =? AND SHEETID =? AND SEQ=?";
    private static String SQL_DELETESTYLEBYSESSIONID=   
      "DELETE FROM SESSIONSTYLES WHERE GRIDSESSIONID =?";
    private static String SQL_DELETESTYLEBYBOOKREVID=
      "DELETE FROM SESSIONSTYLES WHERE BOOKREVID =?";
    private static String SQL_INSERTSTYLE = 
      "INSERT SESSIONSTYLES(STARTCOL,STARTROW,ENDCOL,ENDROW,GRIDSESSIONID,SHEETID,SEQ, TYPE,_MASK,_STYLE,MASK,STYLE, VALUE,BOOKREVID) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private DbSessionStyles() {
    }

    public static DbSessionStyles getInstance() {
        if (inst == null) {
            inst = new DbSessionStyles();
        }

        return inst;
    }
    
    /**
     * Builds one LMStyle per row, including its sequence and session id, and returns an empty
     * Vector when there are no newer rows; nothing is committed and the connection stays open.
     */
    public Vector getStyleByBookRevId(Connection conn, String bookrevid, long seq)
    throws SQLException  {
    	
      Vector result = new Vector();

      try {
      	
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTSTYLESBYBOOKID);
        pstmt.setString(1, bookrevid);
        pstmt.setLong(2, seq);
        ResultSet rs = pstmt.executeQuery();

        while (rs.next()) {
          LMStyle lmstyle = new LMStyle();
          lmstyle.sheetid = rs.getString("SHEETID");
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
          lmstyle.seq = rs.getLong("SEQ");
          lmstyle.gridId = rs.getString("GRIDSESSIONID");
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
     * Deletes only the entry matching session, sheet and sequence together; no match deletes
     * nothing and raises no error. The commit on the caller's connection also commits any other
     * work pending on it.
     */
    public void deleteStyleBySeq(Connection conn, String sessionid, String sheetid, long seq)
    throws SQLException {
      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESTYLEBYSEQ);
        pstmt.setString(1, sessionid);
        pstmt.setString(2, sheetid);
        pstmt.setLong(3, seq);      
        pstmt.executeUpdate();
        
        conn.commit();
        pstmt.close();      

        return;
      } catch (SQLException sex) {
        throw sex;
      }      
    }
    
    /**
     * Removes every row written by the session, across all sheets and book revisions, then commits
     * and closes its own connection; on SQLException the connection goes to
     * DbService.closeConnection before the error is rethrown.
     */
    public void deleteStyleBySessionid(String sessionid)
    throws SQLException {
      Connection conn = DbService.getInstance().getConnection();
      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESTYLEBYSESSIONID);
        pstmt.setString(1, sessionid);
        pstmt.executeUpdate();
        
        conn.commit();
        pstmt.close();
        conn.close();

        return;
      } catch (SQLException sex) {
        DbService.getInstance().closeConnection(conn);
        throw sex;
      }      
    }    

    /**
     * Removes all rows of one book revision but does not commit, so the delete takes effect only
     * when the caller commits that connection.
     */
    public void deleteStylesByBookRevId(Connection conn, String bookrevid)
    throws SQLException {
      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESTYLEBYBOOKREVID);
        pstmt.setString(1, bookrevid);
        pstmt.executeUpdate();
        
        pstmt.close();

        return;
      } catch (SQLException sex) {
        throw sex;
      }      
    }
    
    /**
     * Writes one row on its own DbService connection and commits at once; sheet, session, sequence
     * and book revision come from the arguments, not from the LMStyle fields of the same meaning.
     */
    public void insertStyle(LMStyle lmstyle, String bookrevid, String sessionid, String sheetid, long seq) throws SQLException {
      Connection conn = DbService.getInstance().getConnection();
      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSTYLE);
        pstmt.setInt(1, lmstyle.startcol);
        pstmt.setInt(2, lmstyle.startrow);
        pstmt.setInt(3, lmstyle.endcol);
        pstmt.setInt(4, lmstyle.endrow);
        pstmt.setString(5, sessionid);
        pstmt.setString(6, sheetid);
        pstmt.setLong(7, seq);
        pstmt.setInt(8, lmstyle.type);        
        pstmt.setString(9, lmstyle._mask);
        pstmt.setString(10, lmstyle._style);
        pstmt.setString(11, lmstyle.mask);
        pstmt.setString(12, lmstyle.style);
        pstmt.setString(13, lmstyle.value);      
        pstmt.setString(14, bookrevid);
        pstmt.executeUpdate();    
        
        conn.commit();
        pstmt.close();
        
        conn.close();

        return;
      } catch (SQLException sex) {
        DbService.getInstance().closeConnection(conn);
        throw sex;
      }            
    }        
    
    /**
     * Reuses one prepared statement and runs one insert per element, each of which must be an
     * LMStyle or the cast throws ClassCastException; an empty Vector inserts nothing, and nothing
     * is committed here.
     */
    public void copyOverStyles(Connection conn, Vector vctItems)
    throws SQLException {
      try {        
        PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSTYLE);        

        for(Iterator iterator = vctItems.iterator(); iterator.hasNext(); ) 
        {
        	LMStyle lmstyle = (LMStyle)iterator.next();        	
          pstmt.setInt(1, lmstyle.startcol);
          pstmt.setInt(2, lmstyle.startrow);
          pstmt.setInt(3, lmstyle.endcol);
          pstmt.setInt(4, lmstyle.endrow);
          // Copied rows get session "0" and sequence 0, and keep each LMStyle's own sheet and book
          // revision; with SEQ 0 they are skipped by getStyleByBookRevId for any sequence of 0 or
          // more.
          pstmt.setString(5, "0");
          pstmt.setString(6, lmstyle.sheetid);
          pstmt.setLong(7, 0);
          pstmt.setInt(8, lmstyle.type);        
          pstmt.setString(9, lmstyle._mask);
          pstmt.setString(10, lmstyle._style);
          pstmt.setString(11, lmstyle.mask);
          pstmt.setString(12, lmstyle.style);
          pstmt.setString(13, lmstyle.value);         
          pstmt.setString(14,lmstyle.bookrevid);         
          pstmt.executeUpdate();   
        }
        
        pstmt.close();

        return;
      } catch (SQLException sex) {
        throw sex;
      }      
    }
}
