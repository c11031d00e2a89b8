/*
 * Manages rows of a class-rename table, each holding an id, a class name and its replacement name.
 * Every call gets its own connection from TDBService and commits its writes explicitly. The read
 * methods turn SQL NULL names into "" so callers never see null. add takes its id from the
 * DJAVA_CLASSREPLACE counter row in ACCS.NEXT_OID within the same transaction as the insert. Only
 * update passes database errors on to the caller.
 */
package com.brasatia.spreadsheet.template.db.djava;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.djava.ClassReplaceListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class DbClassReplace {

	private static String fetchALLCLASSREPLACESQL = "SELECT ID, CLASSNAME, NEWCLASSNAME FROM ACCS.DJAVA_CLASSREPLACE";
    private static String fetchCLASSREPLACESQL= "SELECT ID, CLASSNAME, NEWCLASSNAME FROM ACCS.DJAVA_CLASSREPLACE WHERE ID=?";
	private static String updateCLASSREPLACESQL = "UPDATE ACCS.DJAVA_CLASSREPLACE SET ";

	/**
	 * Returns every row in the table. Null names become "", and a failure partway through returns
	 * the rows read so far.
	 */
	public static Vector retrieve( String data){
		Vector result = new Vector();

		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();

			PreparedStatement pstmt = conn.prepareStatement(fetchALLCLASSREPLACESQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				ClassReplaceListItem cli = new ClassReplaceListItem();

				cli.id = rs.getInt("ID");
				cli.classname = rs.getString("CLASSNAME");
				cli.newclassname = rs.getString("NEWCLASSNAME");

				if(cli.classname ==null){
				    cli.classname = "";
				}

				if(cli.newclassname ==null){
				    cli.newclassname = "";
				}

				result.addElement(cli);
			}
			rs.close();
			conn.close();

			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

    /**
     * The null-to-empty step runs after the try block, so even a non-numeric id, a failed query or
     * a missing row yields an item with "" names and the default id.
     */
    public static ClassReplaceListItem retrieveBy(String data) {
        TDBService dbservice = TDBService.startTDBService();
        ClassReplaceListItem cli = new ClassReplaceListItem();
        try {
            int iid = Integer.parseInt(data);
            Connection conn = dbservice.getConnection();

            PreparedStatement pstmt = conn.prepareStatement(fetchCLASSREPLACESQL);
            pstmt.setInt(1, iid);
            ResultSet rs = pstmt.executeQuery();

            if (rs.next()) {
                cli.id = rs.getInt("ID");
                cli.classname = rs.getString("CLASSNAME");
                cli.newclassname = rs.getString("NEWCLASSNAME");
            }

            rs.close();
            conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(cli.classname ==null){
            cli.classname = "";
        }

        if(cli.newclassname ==null){
            cli.newclassname = "";
        }

        return cli;
    }

    /**
     * The name is upper-cased into the column, so "newclassname" sets NEWCLASSNAME. SQLException,
     * including a rejected column name, is printed and rethrown. A non-numeric id throws an
     * unchecked NumberFormatException that passes through uncaught. The returned table is always
     * empty.
     */
    public static Hashtable update(String id, String name, String cValue) throws SQLException{
        TDBService dbservice = TDBService.startTDBService();
        Hashtable cValues = new Hashtable();
        try {

            Connection conn = dbservice.getConnection();

            // the column name is put into the SQL text, so only plain identifiers are accepted
            if (!name.matches("\\w+")) {
                throw new SQLException("Invalid column name: " + name);
            }
            PreparedStatement pstmt = conn.prepareStatement(DbClassReplace.updateCLASSREPLACESQL + " " + name.toUpperCase()
                        + "=? " + "WHERE ID = ? ");
            pstmt.setString(1, cValue);
            pstmt.setInt(2, Integer.parseInt(id));

            pstmt.executeUpdate();

            conn.commit();
            conn.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return cValues;
    }

	/**
	 * Reserves the next id from the counter row, writes the counter back and inserts a row holding
	 * only that id. Example: a counter of 7 gives id 8. The other columns are filled in later
	 * through update. Returns "" on failure.
	 */
	public static String add(String data){
		String id = "";
        int iid = 0;
        TDBService dbservice = TDBService.startTDBService();
        Connection conn = null;
        try {
			conn = dbservice.getConnection();

			//first get oid nbr
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DJAVA_CLASSREPLACE'");
			ResultSet rs = pstmt.executeQuery();
			if (rs.next()) {
			    iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DJAVA_CLASSREPLACE'");
			iid ++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();

			pstmt = conn.prepareStatement("INSERT INTO ACCS.DJAVA_CLASSREPLACE(ID) VALUES(?)");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();

			conn.commit();
			conn.close();
			id = String.valueOf(iid);
        } catch (Exception ex) {
			ex.printStackTrace();
			// Rolling back undoes the counter increment together with any partial insert, so a
			// failed add does not use up an id.
			if (conn != null) {
				try { conn.rollback(); } catch (SQLException e) { e.printStackTrace(); }
				try { conn.close(); } catch (SQLException e) { e.printStackTrace(); }
			}
        }

        return id;
	}

	/**
	 * Deletes the row with that id and commits. A non-numeric id throws before any connection is
	 * opened.
	 */
	public static void delete(String id){
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
        try {
        	iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();

			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DJAVA_CLASSREPLACE WHERE ID =?");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();

			conn.commit();
			conn.close();
        } catch (Exception ex) {
			ex.printStackTrace();
        }
	}

}
