/*
 * Maintains ACCS.ROLEMENUDEFN rows, which link a role name to a menu id under an integer
 * ROLEMENUID key. retrieve and retrieveBy map rows into RoleMenuListItem objects. add reserves the
 * next key from the ACCS.NEXT_OID counter row for 'ROLEMENUDEFN' and inserts a placeholder row
 * under it. update changes one column per call, and delete removes a row by key. Each method opens
 * and closes its own TDBService connection and only prints exceptions.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.RoleMenuListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

public class DbRoleMenu
{
    /**
     * No ORDER BY is used, so row order is whatever the database returns.
     */
    private static String fetchALLROLEMENUSQL = "SELECT ROLEMENUID,ROLENAME,MENUID FROM ACCS.ROLEMENUDEFN";
    private static String fetchROLEMENUSQL = "SELECT ROLEMENUID,ROLENAME,MENUID FROM ACCS.ROLEMENUDEFN WHERE ROLEMENUID=?";
    private static String updateROLEMENUSQL = "UPDATE ACCS.ROLEMENUDEFN SET ";

    /**
     * pdata is ignored. On failure, the rows read so far are returned.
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
          pstmt = conn.prepareStatement(fetchALLROLEMENUSQL);
          java.sql.ResultSet rs = pstmt.executeQuery();
          while(rs.next())
          {
          		RoleMenuListItem cmli = new RoleMenuListItem();

          		cmli.rolemenuid = rs.getInt("ROLEMENUID");
          		cmli.rolename = rs.getString("ROLENAME");
		        cmli.menuid = rs.getInt("MENUID");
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
     * pdata is parsed as ROLEMENUID. If it does not parse or no row matches, the
     * default-constructed item is returned rather than null.
     */
    public static RoleMenuListItem retrieveBy(String pdata)
    {
        TDBService dbservice = TDBService.startTDBService();
        RoleMenuListItem cmli = new RoleMenuListItem();

        try
        {
        int iid = Integer.parseInt(pdata);
        //Obtain a database connection
        Connection conn = dbservice.getConnection();

        //Create the Statement
          java.sql.PreparedStatement pstmt;
          pstmt = conn.prepareStatement(fetchROLEMENUSQL);
          pstmt.setInt(1,iid);
          java.sql.ResultSet rs = pstmt.executeQuery();
          if(rs.next())
          {
           		cmli.rolemenuid = rs.getInt("ROLEMENUID");
          		cmli.rolename = rs.getString("ROLENAME");
          		cmli.menuid = rs.getInt("MENUID");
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
     * For example, id "8" and name "rolename" set ROLENAME on row 8. cValue is bound with
     * setString, including when the target column is MENUID.
     */
    public static void update(String id, String name, String cValue)
    {
        TDBService dbservice = TDBService.startTDBService();
        try
        {
        //The column name is put into the SQL text, so only plain identifiers are allowed
        if(!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
            throw new IllegalArgumentException("Invalid column name: " + name);
        //Obtain a database connection
        Connection conn = dbservice.getConnection();
       //Create the Statement
         java.sql.PreparedStatement pstmt;
         pstmt = conn.prepareStatement(updateROLEMENUSQL +" "+ name.toUpperCase()+"=? "+
         "WHERE ROLEMENUID = ? ");
         pstmt.setString(1,cValue);
         pstmt.setInt(2,Integer.parseInt(id));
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
     * The counter row is read, incremented and written back before the insert, and all of it is
     * committed together. For example, a counter of 19 yields ROLEMENUID 20 and the return value
     * "20". If an exception occurs, the empty id is returned. data is not used.
     */
    public static String add(String data)
    {
        String id = "";
        int iid = 0;
        TDBService dbservice = TDBService.startTDBService();
        try
        {
          //Obtain a database connection
          Connection conn = dbservice.getConnection();

          PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='ROLEMENUDEFN'");
 	      java.sql.ResultSet rs = pstmt.executeQuery();
          if(rs.next())
          {
        	  iid = rs.getInt("NEXT_OID_NBR");
          }
          rs.close();
      	  pstmt.close();
        //Obtain the next id
          pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='ROLEMENUDEFN'");
          iid++;
          pstmt.setInt(1, iid);
          pstmt.execute();
          pstmt.close();
          // The placeholder row has an empty ROLENAME and MENUID given as the literal '9999'.
          pstmt = conn.prepareStatement("INSERT INTO ACCS.ROLEMENUDEFN(ROLEMENUID,ROLENAME,MENUID) VALUES(?,'','9999')");
          pstmt.setInt(1, iid);
          pstmt.execute();
          pstmt.close();
          conn.commit();
          conn.close();
          id=String.valueOf(iid);
        }
        catch(Exception ex)
        {
           ex.printStackTrace();
        }
        return id;
    }

    /**
     * A non-numeric id throws inside the try block, is printed, and nothing is deleted.
     */
    public static void delete(String id)
    {
    	TDBService dbservice = TDBService.startTDBService();
    	try
    	{
    		Connection conn = dbservice.getConnection();
        //Execute the sql query
        	PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.ROLEMENUDEFN WHERE ROLEMENUID =?");
            pstmt.setInt(1, Integer.parseInt(id));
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
