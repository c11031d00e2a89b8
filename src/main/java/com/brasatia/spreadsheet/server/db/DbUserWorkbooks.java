/*
 * Keeps USERWORKBOOKS links between a user id and book revision ids. The lookup and delete methods
 * each open their own connection from DbService and close it when done. insertItem instead works
 * on the caller's connection, commits on it and leaves it open.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.LMUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbUserWorkbooks {
    private static String SQL_SELECTITEMS = 
    "SELECT USERID,BOOKREVID FROM USERWORKBOOKS WHERE USERID=?";
    private static String SQL_DELETEITEM = 
    "DELETE FROM USERWORKBOOKS WHERE USERID=?";
    private static String SQL_INSERTITEM = 
    "INSERT USERWORKBOOKS(USERID,BOOKREVID) VALUES(?,?)";
    
    private static DbUserWorkbooks inst = null;
    
    private DbUserWorkbooks() {
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DbUserWorkbooks getInstance() {
        if (inst == null)
            inst = new DbUserWorkbooks();
        return inst;
    }
    
    /**
     * Returns one LMUser per linked revision, with userid copied from the argument, or an empty
     * Vector when there are none. The connection is closed without a commit.
     */
    public Vector getItemsByUserid(String userid) throws SQLException {
      Vector result = new Vector();
      try {
 	    Connection conn = DbService.getInstance().getConnection();
        PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTITEMS);
        pstmt.setString(1,userid);
        ResultSet rs = pstmt.executeQuery();
        while (rs.next()) {
          LMUser lmuser = new LMUser();
          lmuser.bookrevid = rs.getString("BOOKREVID");
          lmuser.userid = userid;
          result.addElement(lmuser);
        }
        rs.close();
        pstmt.close();
        conn.close();
      }
      catch (SQLException sex) {
        throw sex;
      }
      return result;
    }
    /**
     * Deletes every book revision link belonging to the given user id.
     */
    public void deleteItemsByUserid(String userid) throws SQLException {
      // Because it runs on its own connection and commits before closing it, the deletion is
      // independent of any caller transaction.
      try {
    	Connection conn = DbService.getInstance().getConnection();
        PreparedStatement pstmt = conn.prepareStatement(SQL_DELETEITEM);
        pstmt.setString(1,userid);
        pstmt.executeUpdate();
        conn.commit();
        pstmt.close();
        conn.close();
      }catch (SQLException sex) {
        throw sex;
      }
    }
    
    /**
     * Committing here also commits any other pending work on conn, and the connection stays open.
     */
    public void insertItem(Connection conn,String userid,String bookrevid) throws SQLException {
    	try{
    		PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTITEM);
    		
    		pstmt.setString(1,userid);
    		pstmt.setString(2,bookrevid);
    		pstmt.executeUpdate();
    	    pstmt.close();
    	    conn.commit();
    	}catch (SQLException sex) {
    		throw sex;
    	}
    		
    }
    
}
