/*
 * Reads and writes rows of ACCS.MODULEMENUDEFN through TDBService connections, with each static
 * method opening its own connection. A row is keyed by a "moduleid|menuid" string, which
 * retrieveBy, update and delete split on the pipe into two integers. retrieve lists every row in
 * SEQ order as ModuleMenuListItem objects. add creates a placeholder row for a module, and update
 * then fills that row one column per call. Exceptions inside each try block are printed and
 * swallowed, so callers receive default or partial data rather than an error.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.ModuleMenuListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

public class DbModuleMenu
{
    /**
     * Rows created by add carry SEQ 99999, so they appear after the other rows until their SEQ is
     * changed.
     */
    private static String fetchALLMODULEMENUSQL = "SELECT MODULENAME,MODULEID,MENUID,SEQ FROM ACCS.MODULEMENUDEFN ORDER BY SEQ";
    /**
     * The placeholders are bound from the "moduleid|menuid" key in that order: MODULEID first,
     * then MENUID.
     */
    private static String fetchMODULEMENUSQL = "SELECT MODULENAME,MODULEID,MENUID,SEQ FROM ACCS.MODULEMENUDEFN WHERE MODULEID=? AND MENUID=? ";
    private static String updateMODULEMENUSQL = "UPDATE ACCS.MODULEMENUDEFN SET ";

    /**
     * pdata is ignored. On failure, whatever rows were collected before the error are returned.
     */
    public static Vector retrieve(String pdata)
    {
        Vector result = new Vector();
        TDBService dbservice = TDBService.startTDBService();
        try
        {
        //Obtain a database connection
        Connection conn = dbservice.getConnection();

        //Create the Statement
          java.sql.PreparedStatement pstmt;
          pstmt = conn.prepareStatement(fetchALLMODULEMENUSQL);
          java.sql.ResultSet rs = pstmt.executeQuery();
          while(rs.next())
          {
          		ModuleMenuListItem cmli = new ModuleMenuListItem();

          		cmli.modulename = rs.getString("MODULENAME");
          		cmli.moduleid = rs.getInt("MODULEID");
          		cmli.menuid = rs.getInt("MENUID");
		        cmli.seq = rs.getInt("SEQ");
	            result.addElement(cmli);
          }
          rs.close();
	      conn.close();
	      return(result);
	     }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return(result);
    }

    /**
     * For example, "2|5" fetches MODULEID 2 and MENUID 5. A missing row, a key without a pipe or a
     * non-numeric part all leave the returned item in its default state; the method never returns
     * null.
     */
    public static ModuleMenuListItem retrieveBy(String pdata)
    {
        TDBService dbservice = TDBService.startTDBService();
        ModuleMenuListItem cmli = new ModuleMenuListItem();
        String params[] = pdata.split("\\|");
        try
        {
        int moduleid = Integer.parseInt(params[0]);
        int menuid = Integer.parseInt(params[1]);
        //Obtain a database connection
        Connection conn = dbservice.getConnection();

        //Create the Statement
          java.sql.PreparedStatement pstmt;
          pstmt = conn.prepareStatement(fetchMODULEMENUSQL);
          pstmt.setInt(1,moduleid);
          pstmt.setInt(2,menuid);
          java.sql.ResultSet rs = pstmt.executeQuery();
          // Only the first row for the key is read.
          if(rs.next())
          {
           		cmli.modulename = rs.getString("MODULENAME");
          		cmli.moduleid = rs.getInt("MODULEID");
          		cmli.menuid = rs.getInt("MENUID");
          		cmli.seq = rs.getInt("SEQ");

          }
          rs.close();
	      conn.close();
	     }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return(cmli);
    }

    /**
     * The validated column name is uppercased and spliced in. For example, name "modulename" with
     * id "2|5" sets MODULENAME where MODULEID is 2 and MENUID is 5. cValue is always bound as a
     * string.
     */
    public static void update(String id, String name, String cValue)
    {
        TDBService dbservice = TDBService.startTDBService();
        String params[] = id.split("\\|");
        try
        {
        //The column name is put into the SQL text, so only plain identifiers are allowed
        if(!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
            throw new IllegalArgumentException("Invalid column name: " + name);
        //Obtain a database connection
        Connection conn = dbservice.getConnection();
       //Create the Statement
         java.sql.PreparedStatement pstmt;
         pstmt = conn.prepareStatement(updateMODULEMENUSQL +" "+ name.toUpperCase()+"=? "+
         "WHERE MODULEID = ? AND MENUID =?");
         pstmt.setString(1,cValue);
         pstmt.setInt(2,Integer.parseInt(params[0]));
         pstmt.setInt(3,Integer.parseInt(params[1]));
         pstmt.executeUpdate();
         conn.commit();
	     conn.close();
	    }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }

    /**
     * data is parsed as the MODULEID. The inserted row has an empty MODULENAME, MENUID 0 and SEQ
     * 99999. data is returned as given, even if parsing or the insert failed.
     */
    public static String add(String data)
    {
    	TDBService dbservice = TDBService.startTDBService();
        try
        {
          int iid;
          iid = Integer.parseInt(data);
        //Obtain a database connection
          Connection conn = dbservice.getConnection();

          // A second call for the same module inserts another row with MENUID 0 only if the
          // table's constraints allow it.
          String sql = "INSERT INTO ACCS.MODULEMENUDEFN(MODULENAME,MODULEID,MENUID,SEQ) VALUES('',?,0,99999)";
          PreparedStatement pstmt = conn.prepareStatement(sql);
          pstmt.setInt(1, iid);
          pstmt.execute();
          pstmt.close();
          conn.commit();
          conn.close();
        }
        catch(Exception ex)
        {
           ex.printStackTrace();
        }
		return(data);
    }


    /**
     * The split must yield moduleid first and menuid second. All matching rows are deleted and the
     * change is committed.
     */
    public static void delete(String id)
    {
    	String params[] = id.split("\\|");
    	TDBService dbservice = TDBService.startTDBService();
    	try
    	{
    		Connection conn = dbservice.getConnection();
        //Create the Statement
        //Execute the sql query
        	String sql = "DELETE FROM ACCS.MODULEMENUDEFN WHERE MODULEID =? AND MENUID=?";
	    	PreparedStatement pstmt = conn.prepareStatement(sql);
        	pstmt.setInt(1,Integer.parseInt(params[0]));
            pstmt.setInt(2,Integer.parseInt(params[1]));
      		pstmt.execute();
            pstmt.close();
            conn.commit();
        	conn.close();
        }
        catch(Exception ex)
        {
	        ex.printStackTrace();
	    }
    }
}
