/*
 * Stores and loads border styles for cell ranges in the SESSIONBORDERS table, each row tied to a
 * book revision, a grid session id, a sheet and a sequence number. Loading returns the rows whose
 * SEQ is above a given value, in SEQ order, as LMStyle objects. Of the methods that take a
 * Connection, only deleteStyleBySeq commits on it; the others leave the commit to the caller.
 * deleteStyleBySessionid and insertStyle open, commit and close their own connection through
 * DbService, so DbService must have been started first. copyOverStyles writes styles with session
 * id "0" and sequence 0.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.LMStyle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

public class DbSessionBorders {
  private static DbSessionBorders inst = null;

  /**
   * BOOKREVID is not selected, so loaded styles have no book revision set. SEQ > ? is strict, so
   * passing 5 returns rows from SEQ 6 on.
   */
  private static String SQL_SELECTSTYLESBYBOOKID =
      "SELECT SHEETID,STARTCOL, STARTROW, ENDCOL, ENDROW, topType , topColor , bottomType , bottomColor , leftType , leftColor , rightType , rightColor , horiType , horiColor , vertType , vertColor , SEQ, GRIDSESSIONID FROM SESSIONBORDERS WHERE BOOKREVID=? AND SEQ >? ORDER BY SEQ";

  private static String SQL_DELETESTYLEBYSEQ =
      "DELETE FROM SESSIONBORDERS WHERE GRIDSESSIONID =? AND SHEETID =? AND SEQ=?";

  private static String SQL_DELETESTYLEBYSESSIONID =
      "DELETE FROM SESSIONBORDERS WHERE GRIDSESSIONID =?";

  private static String SQL_DELETESTYLEBYBOOKREVID =
      "DELETE FROM SESSIONBORDERS WHERE BOOKREVID =?";

  /**
   * Twenty placeholders in this column order: coordinates 1 to 4, session 5, sheet 6, sequence 7,
   * the twelve type and colour values 8 to 19, and book revision 20. Both insert paths bind by
   * these positions.
   */
  private static String SQL_INSERTSTYLE =
      "INSERT SESSIONBORDERS(STARTCOL,STARTROW,ENDCOL,ENDROW,GRIDSESSIONID,SHEETID,SEQ,topType , topColor , bottomType , bottomColor , leftType , leftColor , rightType , rightColor , horiType , horiColor , vertType , vertColor, BOOKREVID) VALUES(?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?, ?,?,?,?,?)";

  private DbSessionBorders() {
  }

  /**
   * Created on the first call and reused afterwards; the object holds no per-call state.
   */
  public static DbSessionBorders getInstance() {
    if (inst == null) {
      inst = new DbSessionBorders();
    }

    return inst;
  }

  /**
   * Returns an empty Vector when no row matches; the caller's connection stays open.
   */
  public Vector getStyleByBookRevId(Connection conn, String bookrevid,
      long seq) throws SQLException {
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

        lmstyle.topType = rs.getString("topType");
        lmstyle.topColor = rs.getString("topColor");
        lmstyle.bottomType = rs.getString("bottomType");
        lmstyle.bottomColor = rs.getString("bottomColor");
        lmstyle.leftType = rs.getString("leftType");
        lmstyle.leftColor = rs.getString("leftColor");
        lmstyle.rightType = rs.getString("rightType");
        lmstyle.rightColor = rs.getString("rightColor");
        lmstyle.horiType = rs.getString("horiType");
        lmstyle.horiColor = rs.getString("horiColor");
        lmstyle.vertType = rs.getString("vertType");
        lmstyle.vertColor = rs.getString("vertColor");

        lmstyle.seq = rs.getLong("SEQ");
        lmstyle.gridId = rs.getString("GRIDSESSIONID");

        result.addElement(lmstyle);

      }

      rs.close();

      pstmt.close();

      return result;
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * The commit applies to everything pending on the caller's connection, not only this delete.
   */
  public void deleteStyleBySeq(Connection conn, String sessionid, String sheetid,
                                   long seq) throws SQLException {
    try {

        PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESTYLEBYSEQ);

        pstmt.setString(1, sessionid);
        pstmt.setString(2, sheetid);
        pstmt.setLong(3, seq);

        pstmt.executeUpdate();
        conn.commit();

        pstmt.close();
    }

    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Uses its own connection from DbService rather than a caller's, so the delete is committed
   * apart from any other transaction in progress.
   */
  public void deleteStyleBySessionid(String sessionid) throws SQLException {
    Connection conn = DbService.getInstance().getConnection();
    try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_DELETESTYLEBYSESSIONID);

      pstmt.setString(1, sessionid);
      pstmt.executeUpdate();
      conn.commit();

      pstmt.close();

      conn.close();
    }
    catch (SQLException sex) {
      // The connection is closed before the exception is passed on, since it was opened here.
      DbService.getInstance().closeConnection(conn);
      throw sex;
    }
  }

  /**
   * Does not commit; the rows stay deleted only once the caller commits the connection.
   */
  public void deleteStylesByBookRevId(Connection conn, String bookrevid) throws SQLException {
      try {

      PreparedStatement pstmt = conn.prepareStatement(
          SQL_DELETESTYLEBYBOOKREVID);

      pstmt.setString(1, bookrevid);
      pstmt.executeUpdate();

      pstmt.close();
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Book revision, sheet and sequence come from the arguments; any sheetid or seq held in lmstyle
   * is not used.
   */
  public void insertStyle(LMStyle lmstyle, String bookrevid, String sessionid,
                            String sheetid, long seq) throws SQLException {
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

      pstmt.setString(8, lmstyle.topType);
      pstmt.setString(9, lmstyle.topColor);
      pstmt.setString(10, lmstyle.bottomType);
      pstmt.setString(11, lmstyle.bottomColor);
      pstmt.setString(12, lmstyle.leftType);
      pstmt.setString(13, lmstyle.leftColor);
      pstmt.setString(14, lmstyle.rightType);
      pstmt.setString(15, lmstyle.rightColor);
      pstmt.setString(16, lmstyle.horiType);
      pstmt.setString(17, lmstyle.horiColor);
      pstmt.setString(18, lmstyle.vertType);
      pstmt.setString(19, lmstyle.vertColor);

      pstmt.setString(20, bookrevid);

      pstmt.executeUpdate();
      conn.commit();

      pstmt.close();

      conn.close();
    }
    catch (SQLException sex) {
      DbService.getInstance().closeConnection(conn);
      throw sex;
    }
  }

  /**
   * Copies each style under the book revision held in the style itself, with session id "0" and
   * sequence 0, and does not commit. An empty Vector inserts nothing.
   */
  public void copyOverStyles(Connection conn, Vector vctItems) throws SQLException {

      try {
        PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSTYLE);

      // One prepared statement serves every item; all 20 parameters are set again on each pass, so
      // no value carries over.
      for (Iterator it = vctItems.iterator(); it.hasNext(); ) {

        LMStyle lmstyle = (LMStyle) it.next();

                pstmt.setInt(1, lmstyle.startcol);
        pstmt.setInt(2, lmstyle.startrow);

        pstmt.setInt(3, lmstyle.endcol);
        pstmt.setInt(4, lmstyle.endrow);

        pstmt.setString(5, "0");
        pstmt.setString(6, lmstyle.sheetid);
        pstmt.setLong(7, 0);

        pstmt.setString(8, lmstyle.topType);
        pstmt.setString(9, lmstyle.topColor);
        pstmt.setString(10, lmstyle.bottomType);
        pstmt.setString(11, lmstyle.bottomColor);
        pstmt.setString(12, lmstyle.leftType);
        pstmt.setString(13, lmstyle.leftColor);
        pstmt.setString(14, lmstyle.rightType);
        pstmt.setString(15, lmstyle.rightColor);
        pstmt.setString(16, lmstyle.horiType);
        pstmt.setString(17, lmstyle.horiColor);
        pstmt.setString(18, lmstyle.vertType);
        pstmt.setString(19, lmstyle.vertColor);

        pstmt.setString(20, lmstyle.bookrevid);

        pstmt.executeUpdate();
      }

      pstmt.close();
    }

    catch (SQLException sex) {
      throw sex;
    }
  }
}
