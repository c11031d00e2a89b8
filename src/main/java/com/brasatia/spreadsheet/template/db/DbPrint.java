/*
 * Maintains rows of ACCS.PRINT, which are keyed by a single integer ID. retrieve and retrieveBy
 * map the TYPE, CLASSNAME, CLASSPATH and TITLE columns into PrintListItem objects. addPrint
 * allocates a new ID from the shared ACCS.NEXT_OID counter row for 'PRINT' and inserts a blank row
 * under that ID. updatePrint then sets one column per call, and deletePrint removes a row by ID.
 * Each method obtains its own TDBService connection and prints any exception instead of rethrowing
 * it.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.PrintListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

public class DbPrint
{
    /**
     * There is no ORDER BY, so rows come back in whatever order the database returns them.
     */
    private static String fetchALLPRINTSQL = "SELECT TYPE,CLASSNAME,CLASSPATH,TITLE FROM ACCS.PRINT";
    /**
     * ID is used only to filter and is not among the selected columns, so the returned item's
     * fields come from the other four columns.
     */
    private static String fetchPRINTSQL = "SELECT TYPE, CLASSNAME,CLASSPATH,TITLE FROM ACCS.PRINT WHERE ID=?";
    private static String updatePRINTSQL = "UPDATE ACCS.PRINT SET ";

    /**
     * pdata is ignored. The method returns every row, or the rows read before a failure.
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
          pstmt = conn.prepareStatement(fetchALLPRINTSQL);
          java.sql.ResultSet rs = pstmt.executeQuery();
          while(rs.next())
          {
          		PrintListItem mli = new PrintListItem();
                mli.type = rs.getInt("TYPE");
          		mli.classname = rs.getString("CLASSNAME");
          		mli.classpath = rs.getString("CLASSPATH");
		        mli.title = rs.getString("TITLE");
	            result.addElement(mli);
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
     * pdata must be a decimal ID. If it does not parse or no row matches, the new item is returned
     * with default fields rather than null.
     */
    public static PrintListItem retrieveBy(String pdata)
    {
        TDBService dbservice = TDBService.startTDBService();
        PrintListItem mli = new PrintListItem();

        try
        {
        int iid = Integer.parseInt(pdata);
        //Obtain a database connection
        Connection conn = dbservice.getConnection();

        //Create the Statement
          java.sql.PreparedStatement pstmt;
          pstmt = conn.prepareStatement(fetchPRINTSQL);
          pstmt.setInt(1,iid);
          java.sql.ResultSet rs = pstmt.executeQuery();
          if(rs.next())
          {
              mli.type = rs.getInt("TYPE");
          	  mli.classname = rs.getString("CLASSNAME");
          	  mli.classpath = rs.getString("CLASSPATH");
		      mli.title = rs.getString("TITLE");
          }
          rs.close();
	      conn.close();
	     }
        catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return(mli);
    }

    /**
     * For example, id "12" and name "title" build "UPDATE ACCS.PRINT SET  TITLE=? WHERE ID = ? ",
     * with cValue bound as a string and 12 bound as an integer.
     */
    public static void updatePrint(String id, String name, String cValue)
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
         pstmt = conn.prepareStatement(updatePRINTSQL +" "+ name.toUpperCase()+"=? "+
         "WHERE ID = ? ");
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
     * The ID is read, incremented, written back and used for the insert, all before one commit.
     * For example, a counter of 41 is stored as 42, the row gets ID 42, and "42" is returned. If
     * no 'PRINT' counter row exists, iid stays 0 and the new ID is 1. data is not used.
     */
    public static String addPrint(String data)
    {
        String id = "";
        int iid = 0;
    	TDBService dbservice = TDBService.startTDBService();
        Connection conn = null;
        try
        {

          //Obtain a database connection
          conn = dbservice.getConnection();

          PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='PRINT'");
 	      java.sql.ResultSet rs = pstmt.executeQuery();
          if(rs.next())
          {
        	  iid = rs.getInt("NEXT_OID_NBR");
          }
          rs.close();
      	  pstmt.close();
        //Obtain the next id
          pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='PRINT'");
          iid++;
          pstmt.setInt(1, iid);
          pstmt.execute();
          pstmt.close();
           pstmt = conn.prepareStatement("INSERT INTO ACCS.PRINT(ID,CLASSNAME,FILEPATH) VALUES(?,'','')");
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
           try { if(conn != null) conn.rollback(); } catch(Exception e) { e.printStackTrace(); }
        }
        finally
        {
           // The close in finally also covers connections left open when an exception was thrown.
           try { if(conn != null) conn.close(); } catch(Exception e) { e.printStackTrace(); }
        }
        return id;
    }

    /**
     * Parsing happens before the connection is obtained, so a non-numeric id fails without
     * touching the database.
     */
    public static void deletePrint(String id)
    {
    	int iid = 0;

        TDBService dbservice = TDBService.startTDBService();
    	try
    	{
    	    iid=Integer.parseInt(id);
    		Connection conn = dbservice.getConnection();
        //Create the Statement
        //Execute the sql query
        	PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.PRINT WHERE ID =?");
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
    }

    public static void main(String args[])
    {

    }
}
