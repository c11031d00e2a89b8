/*
 * Stores column and row size ranges in the SESSIONCOLROWSIZE table, each row tied to a book
 * revision, a grid session id, a sheet and a sequence number, with an integer ISCOL flag, a START
 * to END range and a SIZE. Items are read as ColRowSizeListItem objects after a given sequence.
 * They are deleted by sheet, by session or by book revision, and inserted singly or in bulk. All
 * methods use the caller's connection. The deletes by sheet and by session, insertCell and
 * copyOverColRowSizes commit on it, while deleteItemsByBookRevId leaves the commit to the caller.
 */
package com.brasatia.spreadsheet.server.db;

import com.brasatia.spreadsheet.type.ColRowSizeListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

public class DbSessionColRowSize {
  private static DbSessionColRowSize inst = null;

  private static String SQL_SELECTSESSIONITEMS =
      "SELECT SHEETID, ISCOL, START, END, SIZE, SEQ FROM SESSIONCOLROWSIZE WHERE BOOKREVID =? AND SEQ >? ORDER BY SEQ";

  private static String SQL_DELETESESSIONITEMSBYSHEETID =
      "DELETE FROM SESSIONCOLROWSIZE WHERE SHEETID=?";

  private static String SQL_DELETESESSIONITEMSBYSESSIONID =
      "DELETE FROM SESSIONCOLROWSIZE WHERE GRIDSESSIONID=?";

  private static String SQL_DELETESESSIONITEMSBYBOOKREVID =
      "DELETE FROM SESSIONCOLROWSIZE WHERE BOOKREVID=?";

  /**
   * Eight placeholders: book revision, session, sheet, ISCOL, START, END, SIZE, then SEQ. Both
   * insert methods bind by these positions.
   */
  private static String SQL_INSERTSESSIONITEM =
      "INSERT SESSIONCOLROWSIZE(BOOKREVID,GRIDSESSIONID,SHEETID, ISCOL, START, END, SIZE, SEQ) VALUES(?,?,?,?,?,?,?,?)";

  private DbSessionColRowSize() {
  }

  public static DbSessionColRowSize getInstance() {
    if (inst == null) {
      inst = new DbSessionColRowSize();
    }

    return inst;
  }

  /**
   * Filters by book revision and SEQ strictly greater than seq, in SEQ order. GRIDSESSIONID is
   * not copied into the returned items. Returns an empty Vector when nothing
   * matches.
   */
  public Vector getItemsBySessionId(Connection conn, String bookrevid,
                                    long seq) throws SQLException {
    Vector result = new Vector();

    try {
      PreparedStatement pstmt =
          conn.prepareStatement(SQL_SELECTSESSIONITEMS);

      pstmt.setString(1, bookrevid);
      pstmt.setLong(2, seq);

      ResultSet rs = pstmt.executeQuery();

      while (rs.next()) {
        ColRowSizeListItem crsli = new ColRowSizeListItem();
        crsli.sheetId = rs.getString("SHEETID");
        crsli.isCol = rs.getInt("ISCOL");
        crsli.start = rs.getInt("START");
        crsli.end = rs.getInt("END");
        crsli.size = rs.getInt("SIZE");
        crsli.seq = rs.getLong("SEQ");

        result.addElement(crsli);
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
   * Deletes the rows of the sheet across every book revision and session, then commits.
   */
  public void deleteItemsBySheetId(Connection conn, String sheetid) throws
      SQLException {
    try {
      PreparedStatement pstmt =

          conn.prepareStatement(SQL_DELETESESSIONITEMSBYSHEETID);

      pstmt.setString(1, sheetid);

      pstmt.executeUpdate();
      conn.commit();
      pstmt.close();
    }

    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Commits on the caller's connection, which also commits any other pending work on it.
   */
  public void deleteItemsBySessionId(Connection conn, String sessionid) throws SQLException {
    try {
      PreparedStatement pstmt =

          conn.prepareStatement(SQL_DELETESESSIONITEMSBYSESSIONID);

      pstmt.setString(1, sessionid);

      pstmt.executeUpdate();

      conn.commit();

      pstmt.close();
    }

    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Does not commit, so the delete takes effect only within a transaction the caller commits.
   */
  public void deleteItemsByBookRevId(Connection conn, String bookrevid) throws SQLException {
    try {
      PreparedStatement pstmt =

          conn.prepareStatement(SQL_DELETESESSIONITEMSBYBOOKREVID);

      pstmt.setString(1, bookrevid);

      pstmt.executeUpdate();

      pstmt.close();
    }

    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Book revision, session, sheet and sequence come from the arguments; crsli supplies only ISCOL,
   * START, END and SIZE.
   */
  public void insertCell(Connection conn, String bookrevid, String sessionid,
                         String sheetid, ColRowSizeListItem crsli,
                         long seq) throws SQLException {
    try {

      PreparedStatement pstmt =
          conn.prepareStatement(SQL_INSERTSESSIONITEM);

      pstmt.setString(1, bookrevid);
      pstmt.setString(2, sessionid);
      pstmt.setString(3, sheetid);
      pstmt.setInt(4, crsli.isCol);

      pstmt.setInt(5, crsli.start);
      pstmt.setInt(6, crsli.end);
      pstmt.setInt(7, crsli.size);
      pstmt.setLong(8, seq);

      pstmt.executeUpdate();

      pstmt.close();
      conn.commit();
    }
    catch (SQLException sex) {
      throw sex;
    }
  }

  /**
   * Each item is copied under its own book revision and sheet, with session id "0" and sequence 0.
   * An empty Vector inserts nothing but still commits.
   */
  public void copyOverColRowSizes(Connection conn, Vector vctItems) throws SQLException {

    try {
      Iterator it = vctItems.iterator();

      PreparedStatement pstmt =
          conn.prepareStatement(SQL_INSERTSESSIONITEM);

      while (it.hasNext()) {

        ColRowSizeListItem crli = (ColRowSizeListItem) it.next();

        pstmt.setString(1, crli.bookRevId);
        pstmt.setString(2, "0");
        pstmt.setString(3, crli.sheetId);
        pstmt.setInt(4, crli.isCol);
        pstmt.setInt(5, crli.start);
        pstmt.setInt(6, crli.end);
        pstmt.setInt(7, crli.size);
        pstmt.setLong(8, 0);

        pstmt.executeUpdate();
      }

      pstmt.close();

      // One commit covers all inserted rows, so they become visible together.
      conn.commit();

    }

    catch (SQLException sex) {
      throw sex;
    }

  }
}
