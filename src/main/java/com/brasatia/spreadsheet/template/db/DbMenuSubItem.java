/*
 * Reads and writes rows of ACCS.MENUSUBITEM through connections from TDBService, with each static
 * method opening its own connection and closing it after the work succeeds. A row is addressed by
 * a composite key passed as one "menuid|subitemid" string, which retrieveBy, update and delete
 * split on the pipe and parse as two integers. retrieve lists every row in SEQ order as
 * MenuSubItemListItem objects. add inserts a placeholder row that update then fills one column per
 * call. Failures inside each try block are only printed, so callers get an empty, default or
 * partial result instead of an exception.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.MenuSubItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

public class DbMenuSubItem
{
    /**
     * Rows created by add carry SEQ 99999, so they sort after the existing rows until their SEQ is
     * updated.
     */
    private static String fetchALLMENUSUBITEMSQL = "SELECT MENUID,SUBITEMID,SUBITEMNAME,REPORTID,SEQ FROM ACCS.MENUSUBITEM ORDER BY SEQ";
    /**
     * Both placeholders are bound as integers from the two halves of the "menuid|subitemid" key.
     */
    private static String fetchMENUSUBITEMSQL = "SELECT MENUID,SUBITEMID,SUBITEMNAME,REPORTID,SEQ FROM ACCS.MENUSUBITEM WHERE MENUID=? AND SUBITEMID=? ";
    /**
     * Only a prefix: update appends one "COLUMN=? WHERE ..." clause, so each call changes a single
     * column.
     */
    private static String updateMENUSUBITEMSQL = "UPDATE ACCS.MENUSUBITEM SET ";

    /**
     * pdata is ignored. If the query fails partway, the rows read so far are returned, possibly
     * none.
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
          pstmt = conn.prepareStatement(fetchALLMENUSUBITEMSQL);
          java.sql.ResultSet rs = pstmt.executeQuery();
          while(rs.next())
          {
          		MenuSubItemListItem cmli = new MenuSubItemListItem();
          		cmli.menuid = rs.getInt("MENUID");
          		cmli.subitemid = rs.getInt("SUBITEMID");
		        cmli.subitemname = rs.getString("SUBITEMNAME");
		   		cmli.reportid = rs.getString("REPORTID");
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
     * For example, "3|7" looks up MENUID 3 and SUBITEMID 7. The result is never null: if no row
     * matches, or the key has no pipe or a non-numeric part, the caller gets the freshly
     * constructed item with default fields.
     */
    public static MenuSubItemListItem retrieveBy(String pdata)
    {
        TDBService dbservice = TDBService.startTDBService();
        MenuSubItemListItem cmli = new MenuSubItemListItem();
        String params[] = pdata.split("\\|");

        try
        {
        int menuid = Integer.parseInt(params[0]);
        int subitemid = Integer.parseInt(params[1]);
        //Obtain a database connection
        Connection conn = dbservice.getConnection();

        //Create the Statement
          java.sql.PreparedStatement pstmt;
          pstmt = conn.prepareStatement(fetchMENUSUBITEMSQL);
          pstmt.setInt(1,menuid);
          pstmt.setInt(2,subitemid);
          java.sql.ResultSet rs = pstmt.executeQuery();
          // Only the first matching row is copied, even if more than one row shares the key.
          if(rs.next())
          {
          		cmli.menuid = rs.getInt("MENUID");
          		cmli.subitemid = rs.getInt("SUBITEMID");
		        cmli.subitemname = rs.getString("SUBITEMNAME");
		   		cmli.reportid = rs.getString("REPORTID");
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
     * For example, name "seq" and id "3|7" build "UPDATE ACCS.MENUSUBITEM SET  SEQ=? WHERE MENUID
     * = ? AND SUBITEMID =?". The value is bound with setString even for integer columns, so any
     * conversion is left to the driver or the database.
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
         pstmt = conn.prepareStatement(updateMENUSUBITEMSQL +" "+ name.toUpperCase()+"=? "+
         "WHERE MENUID = ? AND SUBITEMID =?");
         pstmt.setString(1,cValue);
         pstmt.setInt(2,Integer.parseInt(params[0]));
         pstmt.setInt(3,Integer.parseInt(params[1]));
         pstmt.executeUpdate();
         // The commit runs before the close, so the change is written before the connection is
         // given up.
         conn.commit();
	     conn.close();
	    }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
    }

    /**
     * data must be a decimal menu id. The new row gets SUBITEMID 0, an empty name and report id,
     * and SEQ 99999. data is returned unchanged whether or not the insert succeeded, so the return
     * value does not show whether the row was created.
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

          String sql = "INSERT INTO ACCS.MENUSUBITEM(MENUID,SUBITEMID,SUBITEMNAME,REPORTID,SEQ) VALUES(?,0,'','',99999)";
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
     * Every row that matches both parts of the "menuid|subitemid" key is removed.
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
        	String sql = "DELETE FROM ACCS.MENUSUBITEM WHERE MENUID =? AND SUBITEMID=?";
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
