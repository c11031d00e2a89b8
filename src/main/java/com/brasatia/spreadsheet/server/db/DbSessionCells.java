/*
 * Reads and writes spreadsheet cell rows in the SESSIONCELLS table, each row tied to a book
 * revision, a grid session id, a sheet, a position and a sequence number. getMaxSeq looks across
 * this table and three other session tables for the highest sequence of a revision. Every method
 * works on a Connection supplied by the caller. Every write method commits on it, which also
 * commits any other work pending on that connection. copyOverCells writes cells with session id
 * "0" and sequence 0.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.LMCell;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

public class DbSessionCells {
  private static DbSessionCells inst = null;

  /**
   * Cells come back in SEQ order, and only those with SEQ strictly above the given value, so
   * passing 0 returns every cell with a positive sequence.
   */
  private static String SQL_SELECTSESSIONALLCELLS =
    "SELECT GRIDSESSIONID, SHEETID,COL, ROW, CONTENT, FORMAT,VALUE,TYPE,SEQ FROM SESSIONCELLS WHERE BOOKREVID=? AND SEQ >? ORDER BY SEQ";

  /**
   * Matches on sheet, position and sequence only; the book revision is not part of the filter.
   */
  private static String SQL_SELECTSESSIONCELL =
      "SELECT CONTENT, FORMAT FROM SESSIONCELLS WHERE SHEETID=? AND COL=? AND ROW=? AND SEQ=?";

  private static String SQL_UPDATESESSIONCELLCONTENT =
    "UPDATE SESSIONCELLS SET CONTENT=?  WHERE SHEETID=? AND COL=? AND ROW =? AND SEQ=?";

  private static String SQL_UPDATESESSIONCELLFORMAT =
    "UPDATE SESSIONCELLS SET FORMAT=?  WHERE SHEETID=? AND COL=? AND ROW =? AND SEQ=?";

  private static String SQL_INSERTSESSIONCELL =
      "INSERT SESSIONCELLS(BOOKREVID,GRIDSESSIONID,SHEETID, SEQ, COL, ROW, CONTENT, FORMAT,VALUE,TYPE) VALUES(?,?,?,?,?,?,?,?,?,?)";

  private static String SQL_DELETESESSIONALLCELLS =
      "DELETE FROM SESSIONCELLS WHERE BOOKREVID=?";

  /**
   * UNION ALL keeps duplicate SEQ values, which does not change the maximum, and avoids the
   * duplicate removal of a plain UNION.
   */
  private static String SQL_SELECTMAXSEQ =
      "SELECT MAX(SEQ) FROM (SELECT SEQ FROM SESSIONCELLS WHERE BOOKREVID=? UNION ALL SELECT SEQ FROM SESSIONSTYLES WHERE BOOKREVID=?"
      + " UNION ALL SELECT SEQ FROM SESSIONCOLROWSIZE WHERE BOOKREVID=? UNION ALL SELECT SEQ FROM SESSIONBORDERS WHERE BOOKREVID=?) S";

  private DbSessionCells() {
  }

  /**
   * The highest SEQ this book revision has in the session tables, 0 when it has none.
   */
  public long getMaxSeq(Connection conn, String bookrevid) throws SQLException {
    PreparedStatement pstmt = conn.prepareStatement(SQL_SELECTMAXSEQ);
    // The same book revision fills all four placeholders, one per table.
    for (int i = 1; i <= 4; i++)
      pstmt.setString(i, bookrevid);
    ResultSet rs = pstmt.executeQuery();
    // MAX over no rows gives one row holding SQL NULL, and getLong returns 0 for NULL. For
    // example, cells at SEQ 3 and borders at SEQ 7 give 7.
    long seq = rs.next() ? rs.getLong(1) : 0;
    rs.close();
    pstmt.close();
    return seq;
  }

  public static DbSessionCells getInstance() {
    if (inst == null) {
      inst = new DbSessionCells();
    }

    return inst;
  }

  /**
   * BOOKREVID is not selected, so loaded cells carry no book revision. The VALUE column goes into
   * text and TYPE into vtype.
   */
  public Vector getCellsByBookRevId(Connection conn, String bookrevid,
                                    long seq) throws
      SQLException {
    Vector result = new Vector();

    try {
      PreparedStatement pstmt =conn.prepareStatement(SQL_SELECTSESSIONALLCELLS);

      pstmt.setString(1, bookrevid);
      pstmt.setLong(2, seq);

      ResultSet rs = pstmt.executeQuery();

      while (rs.next()) {
        LMCell lmcell = new LMCell();

        lmcell.gridId = rs.getString("GRIDSESSIONID");

        lmcell.sheetid = rs.getString("SHEETID");
        lmcell.col = rs.getInt("COL");
        lmcell.row = rs.getInt("ROW");
        lmcell.content = rs.getString("CONTENT");
        lmcell.format = rs.getString("FORMAT");
        lmcell.text = rs.getString("VALUE");
        lmcell.vtype = rs.getString("TYPE");
        lmcell.seq = rs.getLong("SEQ");

        result.addElement(lmcell);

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
   * The sessionid argument is bound to the SHEETID placeholder. Returns null when no row matches;
   * otherwise only position, content and format are filled in.
   */
  public LMCell getCellBySessionId(Connection conn, String sessionid,
                                    int col,
                                    int row, long seq) throws SQLException {
    LMCell lmcell = null;
    try {
      PreparedStatement pstmt =
          conn.prepareStatement(SQL_SELECTSESSIONCELL);

      pstmt.setString(1, sessionid);
      pstmt.setInt(2, col);

      pstmt.setInt(3, row);
      pstmt.setLong(4, seq);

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
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Returns null in every case, since lmcell is never assigned; sessionid is bound to SHEETID as
   * in the select.
   */
  public LMCell updateCellContentBySessionId(Connection conn, String sessionid,
                                       int col, int row, String content,
                                       long seq) throws SQLException {
    LMCell lmcell = null;
    try {
      PreparedStatement pstmt =
          conn.prepareStatement(SQL_UPDATESESSIONCELLCONTENT);

      pstmt.setString(1, content);
      pstmt.setString(2, sessionid);
      pstmt.setInt(3, col);
      pstmt.setInt(4, row);
      pstmt.setLong(5, seq);

      pstmt.executeUpdate();
      conn.commit();

      pstmt.close();

      return lmcell;
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Same shape as the content update, changing FORMAT instead; it also returns null.
   */
  public LMCell updateCellFormatBySessionId(Connection conn, String sessionid,
                                       int col, int row, String format,
                                       long seq) throws SQLException {
    LMCell lmcell = null;
    try {
      PreparedStatement pstmt =
          conn.prepareStatement(SQL_UPDATESESSIONCELLFORMAT);

      pstmt.setString(1, format);
      pstmt.setString(2, sessionid);
      pstmt.setInt(3, col);
      pstmt.setInt(4, row);
      pstmt.setLong(5, seq);

      pstmt.executeUpdate();
      conn.commit();

      pstmt.close();

      return lmcell;
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * The sheet is taken from lmcell and the sequence from the argument; lmcell.seq and
   * lmcell.bookrevid are not used.
   */
  public void insertCell(Connection conn, String bookrevid, String sessionid, LMCell lmcell,
                         long seq) throws SQLException {
    try {

      PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSESSIONCELL);

      pstmt.setString(1, bookrevid);
      pstmt.setString(2, sessionid);
      pstmt.setString(3, lmcell.sheetid);
      pstmt.setLong(4, seq);
      pstmt.setInt(5, lmcell.col);

      pstmt.setInt(6, lmcell.row);
      pstmt.setString(7, lmcell.content);
      pstmt.setString(8, lmcell.format);
      pstmt.setString(9, lmcell.text);
      pstmt.setString(10, lmcell.vtype);

      pstmt.executeUpdate();
      pstmt.close();

      conn.commit();
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Each cell is inserted under its own book revision with session id "0" and sequence 0. One
   * commit after the loop makes all the rows visible together.
   */
  public void copyOverCells(Connection conn, Vector cells) throws SQLException {

    try {
      PreparedStatement pstmt = conn.prepareStatement(SQL_INSERTSESSIONCELL);

      for (Iterator it = cells.iterator(); it.hasNext(); ) {
        LMCell lmcell = (LMCell) it.next();

        pstmt.setString(1, lmcell.bookrevid);
        pstmt.setString(2, "0");
        pstmt.setString(3, lmcell.sheetid);
        pstmt.setLong(4, 0);

        pstmt.setInt(5, lmcell.col);
        pstmt.setInt(6, lmcell.row);
        pstmt.setString(7, lmcell.content);
        pstmt.setString(8, lmcell.format);
        pstmt.setString(9, lmcell.text);
        pstmt.setString(10, lmcell.vtype);

        pstmt.executeUpdate();
      }

      pstmt.close();

      conn.commit();

    }

    catch (SQLException sex) {
      throw sex;
    }

  }

  /**
   * Removes every cell of the revision and commits; the return value is always null.
   */
  public LMCell deleteCells(Connection conn, String bookrevid) throws SQLException {
    LMCell lmcell = null;
    try {
      PreparedStatement pstmt =
          conn.prepareStatement(SQL_DELETESESSIONALLCELLS);

      pstmt.setString(1, bookrevid);

      pstmt.executeUpdate();

      pstmt.close();

      conn.commit();

      return lmcell;
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

}
