/*
 * Maintains ACCS.SEARCHDEFN rows, each mapping an integer ID to a SEARCHCD code and a CLASSPATH
 * string. retrieve and retrieveBy copy all three columns into SearchDefnListItem objects. add
 * takes the next ID from the ACCS.NEXT_OID counter row for 'SEARCHDEFN' and inserts a blank row
 * under it. update sets one column at a time on that row, and delete removes a row by ID. Every
 * method obtains its own TDBService connection and prints exceptions instead of propagating them.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.SearchDefnListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Vector;

public class DbSearch
{
    /**
     * There is no ORDER BY, so the list order is not fixed by this query.
     */
    private static String fetchALLSEARCHSQL = "SELECT ID,SEARCHCD,CLASSPATH FROM ACCS.SEARCHDEFN";
    private static String fetchSEARCHSQL = "SELECT ID,SEARCHCD,CLASSPATH FROM ACCS.SEARCHDEFN WHERE ID=?";
    private static String updateSEARCHSQL = "UPDATE ACCS.SEARCHDEFN SET ";

    /**
     * pdata is ignored. If the query fails, the rows gathered before the error are returned.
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
          pstmt = conn.prepareStatement(fetchALLSEARCHSQL);
          java.sql.ResultSet rs = pstmt.executeQuery();
          while(rs.next())
          {
          		SearchDefnListItem mli = new SearchDefnListItem();
                mli.id = rs.getInt("ID");
          		mli.searchcd = rs.getString("SEARCHCD");
          		mli.classpath = rs.getString("CLASSPATH");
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
     * Unlike retrieve's ordering concerns, this fetches by a single parsed ID. An unparsable ID or
     * a missing row yields the item with its default fields, never null.
     */
    public static SearchDefnListItem retrieveBy(String pdata)
    {
        TDBService dbservice = TDBService.startTDBService();
        SearchDefnListItem mli = new SearchDefnListItem();

        try
        {
        int iid = Integer.parseInt(pdata);
        //Obtain a database connection
        Connection conn = dbservice.getConnection();

        //Create the Statement
          java.sql.PreparedStatement pstmt;
          pstmt = conn.prepareStatement(fetchSEARCHSQL);
          pstmt.setInt(1,iid);
          java.sql.ResultSet rs = pstmt.executeQuery();
          if(rs.next())
          {
              mli.id = rs.getInt("ID");
          	  mli.searchcd = rs.getString("SEARCHCD");
          	  mli.classpath = rs.getString("CLASSPATH");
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
     * For example, id "4" and name "searchcd" build "UPDATE ACCS.SEARCHDEFN SET  SEARCHCD=? WHERE
     * ID = ? ", binding cValue as a string and 4 as an integer.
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
         pstmt = conn.prepareStatement(updateSEARCHSQL +" "+ name.toUpperCase()+"=? "+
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
     * The method reads NEXT_OID_NBR, stores it plus one, and uses that new value as the row ID.
     * For example, a counter of 6 gives ID 7 and the return value "7". With no counter row, the ID
     * starts at 1. On failure, the empty id is returned. data is unused.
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

          PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='SEARCHDEFN'");
 	      java.sql.ResultSet rs = pstmt.executeQuery();
          if(rs.next())
          {
        	  iid = rs.getInt("NEXT_OID_NBR");
          }
          rs.close();
      	  pstmt.close();
        //Obtain the next id
          pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='SEARCHDEFN'");
          iid++;
          pstmt.setInt(1, iid);
          pstmt.execute();
          pstmt.close();
           // The new row has an empty SEARCHCD and CLASSPATH until update fills them.
           pstmt = conn.prepareStatement("INSERT INTO ACCS.SEARCHDEFN(ID,SEARCHCD,CLASSPATH) VALUES(?,'','')");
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
     * The id is parsed before connecting, so a bad id fails before any database work. The delete
     * is committed explicitly.
     */
    public static void delete(String id)
    {
    	int iid = 0;

        TDBService dbservice = TDBService.startTDBService();
    	try
    	{
    	    iid=Integer.parseInt(id);
    		Connection conn = dbservice.getConnection();
        //Create the Statement
        //Execute the sql query
        	PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.SEARCHDEFN WHERE ID =?");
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
