/*
 * Hands out sequential numeric ids as strings from three counters, each stored as ID_REF in an
 * IDGENERATOR row selected by MODULENAME. Each getNew method reads the current value, adds one,
 * writes it back, commits, closes its connection and returns the new value. If an SQLException
 * occurs it returns an empty string instead. getNewBookRevId gets its connection from DbService,
 * while the sheet and grid-session methods use this class's own getConnection.
 */
package com.brasatia.spreadsheet.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class OidGenerator {

    private static OidGenerator inst = null;

    private static String SQL_SELECTBOOKREVID = "SELECT ID_REF FROM IDGENERATOR WHERE MODULENAME ='BOOKREVID';";
    private static String SQL_UPDATEBOOKREVID = "UPDATE IDGENERATOR SET ID_REF=? WHERE MODULENAME='BOOKREVID';";
    private static String SQL_SELECTSHEETID = "SELECT ID_REF FROM IDGENERATOR WHERE MODULENAME ='SHEETID';";
    private static String SQL_UPDATESHEETID = "UPDATE IDGENERATOR SET ID_REF=?  WHERE MODULENAME='SHEETID';";
    private static String SQL_SELECTGRIDSESSIONID = "SELECT ID_REF FROM IDGENERATOR WHERE MODULENAME ='GRIDSESSIONID';";
    private static String SQL_UPDATEGRIDSESSIONID = "UPDATE IDGENERATOR SET ID_REF=? WHERE MODULENAME='GRIDSESSIONID';";

    private OidGenerator() {
    }

    public static OidGenerator getInstance() {
        if (inst == null)
            inst = new OidGenerator();
        return inst;
    }

    /**
     * Opens a new connection from the grid.db.url, db.user and db.password system properties, each
     * with a built-in default. Auto-commit is off and isolation is serializable, so nothing is
     * saved until commit. Returns null instead of throwing if the connection fails.
     */
    public Connection getConnection() {
        try {
            Connection con = DriverManager.getConnection(
                    System.getProperty("grid.db.url", "jdbc:mysql:///grid?useUnicode=true"),
                    System.getProperty("db.user", "root"), System.getProperty("db.password", "DB_PASSWORD"));
            con.setAutoCommit(false);
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            return con;
        } catch (SQLException ex) {
            return null;
        }
    }

    /**
     * Example: with ID_REF at 41 it stores 42 and returns "42". With no BOOKREVID row the count
     * starts from 0 and "1" is returned. On SQLException the error is printed and an empty string
     * is returned.
     */
    public String getNewBookRevId() {
        String bookRevId = "";
        int iBookRevId = 0;
        Connection conn = DbService.getInstance().getConnection();
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(SQL_SELECTBOOKREVID);
            if (rs.next()) {
                iBookRevId = rs.getInt("ID_REF");
            }
            iBookRevId++;
            rs.close();
            stmt.close();
            // Appending the int to the empty string gives its decimal text.
            bookRevId = bookRevId + iBookRevId;

            PreparedStatement pstmt = conn
                    .prepareStatement(SQL_UPDATEBOOKREVID);
            pstmt.setLong(1, iBookRevId);
            pstmt.executeUpdate();
            pstmt.close();
            conn.commit();

            conn.close();
        } catch (SQLException sex) {
            System.out.println(sex);
            bookRevId = "";
        }

        return bookRevId;
    }

    /**
     * Same read, increment and write as getNewBookRevId, but on the SHEETID row and with a
     * connection from getConnection.
     */
    public String getNewSheetId() {
        String sheetId = "";
        int iSheetId = 0;
        Connection conn = getConnection();
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(SQL_SELECTSHEETID);
            if (rs.next()) {
                iSheetId = rs.getInt("ID_REF");
            }
            iSheetId++;
            rs.close();
            stmt.close();
            sheetId = sheetId + iSheetId;

            PreparedStatement pstmt = conn.prepareStatement(SQL_UPDATESHEETID);
            pstmt.setLong(1, iSheetId);
            pstmt.executeUpdate();
            pstmt.close();
            conn.commit();

            conn.close();
        } catch (SQLException sex) {
            System.out.println(sex);
            sheetId = "";
        }
        return sheetId;
    }

    /**
     * Same sequence for the GRIDSESSIONID row, also on a connection from getConnection.
     */
    public String getNewGridSessionId() {
        String gridSessionId = "";
        int iGridSessionId = 0;
        Connection conn = getConnection();
        try {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(SQL_SELECTGRIDSESSIONID);
            if (rs.next()) {
                iGridSessionId = rs.getInt("ID_REF");
            }
            iGridSessionId++;
            rs.close();
            stmt.close();
            gridSessionId = gridSessionId + iGridSessionId;

            PreparedStatement pstmt = conn
                    .prepareStatement(SQL_UPDATEGRIDSESSIONID);
            pstmt.setLong(1, iGridSessionId);
            pstmt.executeUpdate();
            pstmt.close();
            conn.commit();

            conn.close();
        } catch (SQLException sex) {
            System.out.println(sex);
            gridSessionId = "";
        }
        return gridSessionId;
    }

    public static void main(String[] argv) {
        DbService.startDbService();
        // Uses new rather than getInstance, which the private constructor allows inside this
        // class.
        OidGenerator generator = new OidGenerator();
        // Each call advances its stored counter, so running main moves all three ids forward by
        // one.
        String bookrevid = generator.getNewBookRevId();
        System.out.println(bookrevid);
        String sheetid = generator.getNewSheetId();
        System.out.println(sheetid);
        String gridsessionid = generator.getNewGridSessionId();
        System.out.println(gridsessionid);
    }
}
