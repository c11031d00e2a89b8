/*
 * Manages rows of a member-rename table. Each row points to a class-rename row through CLASSNAMEID
 * and holds a member name, its type, a replacement name and an integer position. retrieve lists
 * the rows for one class id, and add creates a row already linked to a class id. Ids come from the
 * DJAVA_MFREPLACE counter row in ACCS.NEXT_OID. Every call uses its own TDBService connection and
 * commits its writes. The read methods turn the four text columns from NULL into "".
 */
package com.brasatia.spreadsheet.template.db.djava;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.djava.MFReplaceListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class DbMFReplace {

    /**
     * Filters on CLASSNAMEID, not ID, so the parameter is the owning class row's id.
     */
    private static String fetchALLMFREPLACESQL = "SELECT ID, CLASSNAME, CLASSNAMEID, MFNAME, MFTYPE, MFNAMEID, NEWMFNAME, CCPOS FROM ACCS.DJAVA_MFREPLACE WHERE CLASSNAMEID =?";
    private static String fetchMFREPLACESQL= "SELECT ID, CLASSNAME, CLASSNAMEID, MFNAME, MFTYPE, MFNAMEID, NEWMFNAME, CCPOS FROM ACCS.DJAVA_MFREPLACE WHERE ID=?";
    private static String updateMFREPLACESQL = "UPDATE ACCS.DJAVA_MFREPLACE SET ";
    
	/**
	 * The data argument is the class id. If it is non-numeric, parseInt throws before any
	 * connection is opened and the empty vector is returned. Integer columns that are SQL NULL
	 * read as 0 through getInt.
	 */
	public static Vector retrieve( String data){
		Vector result = new Vector();

		TDBService dbservice = TDBService.startTDBService();
		try {
			int iid = Integer.parseInt(data);
			Connection conn = dbservice.getConnection();

			PreparedStatement pstmt = conn.prepareStatement(fetchALLMFREPLACESQL);
			pstmt.setInt(1, iid);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				MFReplaceListItem cli = new MFReplaceListItem();

				cli.id = rs.getInt("ID");
				cli.classname = rs.getString("CLASSNAME");
				cli.classnameid = rs.getInt("CLASSNAMEID");
				cli.mfname = rs.getString("MFNAME");
				cli.mftype = rs.getString("MFTYPE");
				cli.mfnameid = rs.getInt("MFNAMEID");
				cli.newmfname = rs.getString("NEWMFNAME");
				cli.ccpos = rs.getInt("CCPOS");

				if(cli.classname ==null){
				    cli.classname = "";
				}

				if(cli.mfname ==null){
				    cli.mfname = "";
				}

				if(cli.mftype ==null){
				    cli.mftype = "";
				}

				if(cli.newmfname ==null){
				    cli.newmfname = "";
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
     * As in the class table, the empty-string defaults are applied after the try block, so a
     * failed lookup or an unknown id still returns an item with "" text fields.
     */
    public static MFReplaceListItem retrieveBy(String data) {
        TDBService dbservice = TDBService.startTDBService();
        MFReplaceListItem cli = new MFReplaceListItem();
        try {
            int iid = Integer.parseInt(data);
            Connection conn = dbservice.getConnection();

            PreparedStatement pstmt = conn.prepareStatement(fetchMFREPLACESQL);
            pstmt.setInt(1, iid);
            ResultSet rs = pstmt.executeQuery();

            if (rs.next()) {
                cli.id = rs.getInt("ID");
                cli.classname = rs.getString("CLASSNAME");
                cli.classnameid = rs.getInt("CLASSNAMEID");
				cli.mfname = rs.getString("MFNAME");
				cli.mftype = rs.getString("MFTYPE");
				cli.mfnameid = rs.getInt("MFNAMEID");
				cli.newmfname = rs.getString("NEWMFNAME");
				cli.ccpos = rs.getInt("CCPOS");
            }

            rs.close();
            conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if(cli.classname ==null){
            cli.classname = "";
        }

        if(cli.mfname ==null){
            cli.mfname = "";
        }

        if(cli.mftype ==null){
            cli.mftype = "";
        }

        if(cli.newmfname ==null){
            cli.newmfname = "";
        }

        return cli;
    }

    /**
     * Unlike DbClassReplace.update, every exception is printed and swallowed. The value is always
     * bound as a string, so an integer column such as CCPOS receives text like "3". The returned
     * table is always empty.
     */
    public static Hashtable update(String id, String name, String cValue){
        TDBService dbservice = TDBService.startTDBService();
        Hashtable cValues = new Hashtable();
        try {

            Connection conn = dbservice.getConnection();

            // the column name is put into the SQL text, so only plain identifiers are accepted
            if (!name.matches("\\w+")) {
                throw new SQLException("Invalid column name: " + name);
            }
            PreparedStatement pstmt = conn.prepareStatement(DbMFReplace.updateMFREPLACESQL + " " + name.toUpperCase()
                        + "=? " + "WHERE ID = ? ");
            pstmt.setString(1, cValue);
            pstmt.setInt(2, Integer.parseInt(id));

            pstmt.executeUpdate();

            conn.commit();
            conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cValues;
    }
    
    /**
     * data is the owning class id. The new row gets the next counter value as its ID and data as
     * its CLASSNAMEID. Returns "" on failure.
     */
    public static String add(String data){
        String id = "";
        int iid = 0;
        TDBService dbservice = TDBService.startTDBService();
        Connection conn = null;
        try {
            conn = dbservice.getConnection();

            //first get oid nbr
            PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DJAVA_MFREPLACE'");
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                iid = rs.getInt("NEXT_OID_NBR");
            }
            rs.close();
            pstmt.close();
            pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DJAVA_MFREPLACE'");
            iid ++;
            pstmt.setInt(1,iid);
            pstmt.execute();
            pstmt.close();

            pstmt = conn.prepareStatement("INSERT INTO ACCS.DJAVA_MFREPLACE(ID,CLASSNAMEID) VALUES(?,?)");
            pstmt.setInt(1,iid);
            // This parse runs after the counter update but before the commit, so a non-numeric
            // class id triggers the rollback below and the counter is left unchanged.
            pstmt.setInt(2, Integer.parseInt(data));
            pstmt.execute();
            pstmt.close();

            conn.commit();
            conn.close();
            id = String.valueOf(iid);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                try {
                    conn.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return id;
    }
    
    /**
     * Deletes only the row with this id; it does not look at rows in the class table.
     */
    public static void delete(String id){
        int iid = 0;
        TDBService dbservice = TDBService.startTDBService();
        try {
            iid = Integer.parseInt(id);
            Connection conn = dbservice.getConnection();

            PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DJAVA_MFREPLACE WHERE ID =?");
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
