/*
 * Reads and writes ACCS.MP_CUSTOMER rows through JDBC, with a connection from
 * TDBService.startTDBService() on each call. The readers fill customerListItem objects and replace
 * null text columns with "". add reserves an ID from the ACCS.NEXT_OID counter and inserts a row
 * holding only that ID; update fills that row one column per call, and delete removes a row by ID.
 * update rethrows its failure to the caller, while the other methods print the exception and
 * return an empty or default result.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.customerListItem;

import java.util.Hashtable;
import java.util.Vector;

public class Dbcustomer {

   private static String fetchALLCUSTOMERSQL =

"SELECT ID, CUSTOMER_ID, CUSTOMER_NAME, CUSTOMER_CONTACT, CUSTOMER_PHONE, CUSTOMER_ADDRESS, POSTAL_CODE, CREDIT_STATUS FROM ACCS.MP_CUSTOMER";

   private static String fetchCUSTOMERSQL =

"SELECT ID, CUSTOMER_ID, CUSTOMER_NAME, CUSTOMER_CONTACT, CUSTOMER_PHONE, CUSTOMER_ADDRESS, POSTAL_CODE, CREDIT_STATUS FROM ACCS.MP_CUSTOMER WHERE ID=?";

   private static String updateCUSTOMERSQL =
"UPDATE ACCS.MP_CUSTOMER SET ";

   public Dbcustomer()
   {

   }

   /**
    * Returns all customer rows as a Vector of customerListItem. It is empty when the table is
    * empty or the query fails before the first row.
    */
   public static Vector retrieve(String pdata)
   {

      Vector result = new Vector();

      TDBService dbservice = TDBService.startTDBService();
      try
      {

         java.sql.Connection  conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt =
         conn.prepareStatement(fetchALLCUSTOMERSQL);

         java.sql.ResultSet rs = pstmt.executeQuery();

         while(rs.next())
         {

            customerListItem cli = new customerListItem();

            cli.id = rs.getInt("ID");
            cli.customer_id = rs.getString("CUSTOMER_ID");
            cli.customer_name = rs.getString("CUSTOMER_NAME");
            cli.customer_contact = rs.getString("CUSTOMER_CONTACT");
            cli.customer_phone = rs.getString("CUSTOMER_PHONE");
            cli.customer_address = rs.getString("CUSTOMER_ADDRESS");
            cli.postal_code = rs.getString("POSTAL_CODE");
            cli.credit_status = rs.getString("CREDIT_STATUS");

            if (cli.customer_id==null) cli.customer_id="";
            if (cli.customer_name==null) cli.customer_name="";
            if (cli.customer_contact==null) cli.customer_contact="";
            if (cli.customer_phone==null) cli.customer_phone="";
            if (cli.customer_address==null) cli.customer_address="";
            if (cli.postal_code==null) cli.postal_code="";
            if (cli.credit_status==null) cli.credit_status="";

            result.addElement(cli);
         }

         rs.close();
         pstmt.close();

         conn.close();
      }
      catch(Exception ex){
         ex.printStackTrace();
      }

      return result;

   }

   /**
    * Looks up one customer by numeric ID; for example, "12" binds 12. If no row matches, or pdata
    * is not a number, the item keeps its initial values, with any null text field set to "".
    */
   public static customerListItem retrieveBy(String pdata)
   {


      TDBService dbservice = TDBService.startTDBService();

      customerListItem cli = new customerListItem();

      java.sql.Connection  conn = null;
      try
      {

         conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt = conn.prepareStatement(fetchCUSTOMERSQL);
         pstmt.setInt(1, Integer.parseInt(pdata));
         java.sql.ResultSet rs = pstmt.executeQuery();

         if (rs.next())
         {
            cli.id = rs.getInt("ID");
            cli.customer_id = rs.getString("CUSTOMER_ID");
            cli.customer_name = rs.getString("CUSTOMER_NAME");
            cli.customer_contact = rs.getString("CUSTOMER_CONTACT");
            cli.customer_phone = rs.getString("CUSTOMER_PHONE");
            cli.customer_address = rs.getString("CUSTOMER_ADDRESS");
            cli.postal_code = rs.getString("POSTAL_CODE");
            cli.credit_status = rs.getString("CREDIT_STATUS");
         }

         rs.close();
         pstmt.close();
         conn.close();
      }
      catch(Exception ex){
         ex.printStackTrace();
         // On failure the connection goes to dbservice.closeConnection; conn is still null at this
         // point if getConnection itself failed.
         dbservice.closeConnection(conn);
      }

      if (cli.customer_id==null) cli.customer_id="";
      if (cli.customer_name==null) cli.customer_name="";
      if (cli.customer_contact==null) cli.customer_contact="";
      if (cli.customer_phone==null) cli.customer_phone="";
      if (cli.customer_address==null) cli.customer_address="";
      if (cli.postal_code==null) cli.postal_code="";
      if (cli.credit_status==null) cli.credit_status="";

      return cli;
   }

   /**
    * Callers must handle Exception. A rejected column name, a non-numeric id or an SQL error is
    * printed, the connection is handed to closeConnection, and the same exception is rethrown.
    * With name "credit_status", cValue "HOLD" and id "5", it runs UPDATE ACCS.MP_CUSTOMER SET
    * CREDIT_STATUS=? WHERE ID = ? with "HOLD" and 5.
    */
   public static Hashtable update(String id, String name, String cValue) throws Exception
   {

      TDBService dbservice = TDBService.startTDBService();

      Hashtable cValues = new Hashtable();

      java.sql.Connection  conn = null;
      try
      {

         // the column name is put into the SQL text, so only plain identifiers are accepted
         if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("invalid column name");

         conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt =
         conn.prepareStatement(updateCUSTOMERSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");

         pstmt.setString(1, cValue);
         pstmt.setInt(2, Integer.parseInt(id));
         pstmt.executeUpdate();

         pstmt.close();

         conn.commit();

         conn.close();
      }
      catch(Exception ex){
         ex.printStackTrace();
         dbservice.closeConnection(conn);
         throw ex;
      }

      return cValues;
   }

   /**
    * Reserves the next customer ID. A NEXT_OID_NBR of 99 becomes 100, is written back, is inserted
    * as the new row's ID and is returned as "100". Any failure returns "", because id is set only
    * after the commit.
    */
   public static String add(String data)
   {
      String id="";

      int iid=0;

      TDBService dbservice = TDBService.startTDBService();
      java.sql.Connection  conn = null;
      try
      {

         conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt = null;
         pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='"+"MP_CUSTOMER"+"'");
         java.sql.ResultSet rs = pstmt.executeQuery();

         // If there is no counter row, iid stays 0 and the new ID is 1.
         if (rs.next())
         {
            iid = rs.getInt("NEXT_OID_NBR");
         }

         rs.close();
         pstmt.close();

         pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='"+"MP_CUSTOMER"+"'");
         iid++;
         pstmt.setInt(1,iid);
         pstmt.execute();
         pstmt.close();

         pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_CUSTOMER(ID) VALUES(?)");
         pstmt.setInt(1,iid);
         pstmt.execute();
         pstmt.close();

         // One commit covers both the counter bump and the insert. On failure, the catch rolls
         // back on the same connection, handling only an SQLException from the rollback, and then
         // passes the connection to closeConnection.
         conn.commit();
         conn.close();
         id = String.valueOf(iid);
      }
      catch(Exception ex){
         ex.printStackTrace();
         if (conn != null) try { conn.rollback(); } catch (java.sql.SQLException e) { e.printStackTrace(); }
         dbservice.closeConnection(conn);
      }
      return id;

   }

   /**
    * Deletes the customer with the given numeric ID and commits. A non-numeric id or an SQL error
    * is printed, not thrown.
    */
   public static void delete(String id)
   {

      int iid=0;

      TDBService dbservice = TDBService.startTDBService();
      try
      {

         iid = Integer.parseInt(id);
         java.sql.Connection  conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt = null;

         pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_CUSTOMER WHERE ID =?");
         pstmt.setInt(1,iid);
         pstmt.execute();
         pstmt.close();

         conn.commit();
         conn.close();
      }
      catch(Exception ex){
         ex.printStackTrace();
      }

   }

}
