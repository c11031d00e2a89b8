/*
 * Reads and writes rows of ACCS.MP_STOCKHISTORY through JDBC, with one static method per operation
 * and a connection from TDBService.startTDBService() on each call. retrieve and retrieveBy copy
 * columns into StockHistoryListItem objects. They turn null text columns into "" and a null
 * TRANSACTION_DATE into the current date, so callers never see nulls in those fields. add reserves
 * an ID from the ACCS.NEXT_OID counter and inserts a row holding only that ID; update then sets
 * one column per call, and delete removes the row. Every method catches and prints exceptions
 * instead of throwing them.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.StockHistoryListItem;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbStockHistory {

   /**
    * Both readers fetch columns by these names, so renaming a column here means renaming it in the
    * getX calls as well.
    */
   private static String fetchALLSTOCKHISTORYSQL =

"SELECT ID, HISTORY_NBR, TRANSACTION_TYPE, TRANSACTION_DATE, ITEM_ID, ITEM_DESCRIPTION, FROM_LOCATION, TO_LOCATION, QUANTITY, EMPLOYEE_ID, REMARKS FROM ACCS.MP_STOCKHISTORY";

   private static String fetchSTOCKHISTORYSQL =

"SELECT ID, HISTORY_NBR, TRANSACTION_TYPE, TRANSACTION_DATE, ITEM_ID, ITEM_DESCRIPTION, FROM_LOCATION, TO_LOCATION, QUANTITY, EMPLOYEE_ID, REMARKS FROM ACCS.MP_STOCKHISTORY WHERE ID=?";

   /**
    * This is only the prefix of the UPDATE; update appends " COLUMN=? WHERE ID = ? " to it on each
    * call.
    */
   private static String updateSTOCKHISTORYSQL =
"UPDATE ACCS.MP_STOCKHISTORY SET ";

   public DbStockHistory()
   {

   }

   /**
    * Returns every row as a Vector of StockHistoryListItem. An empty table, or a failure before
    * the first row, gives an empty Vector; a failure partway through returns the rows read so far.
    */
   public static Vector retrieve(String pdata)
   {

      Vector result = new Vector();

      TDBService dbservice = TDBService.startTDBService();
      try
      {

         java.sql.Connection  conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt =
         conn.prepareStatement(fetchALLSTOCKHISTORYSQL);

         java.sql.ResultSet rs = pstmt.executeQuery();

         while(rs.next())
         {

            StockHistoryListItem cli = new StockHistoryListItem();

            cli.id = rs.getInt("ID");
            cli.history_nbr = rs.getString("HISTORY_NBR");
            cli.transaction_type = rs.getString("TRANSACTION_TYPE");
			cli.transaction_date = rs.getDate("TRANSACTION_DATE");
            cli.item_id = rs.getString("ITEM_ID");
            cli.item_description = rs.getString("ITEM_DESCRIPTION");
            cli.from_location = rs.getString("FROM_LOCATION");
            cli.to_location = rs.getString("TO_LOCATION");
			cli.quantity = rs.getDouble("QUANTITY");
            cli.employee_id = rs.getString("EMPLOYEE_ID");
            cli.remarks = rs.getString("REMARKS");

            // A null date is replaced by the moment of reading, so the date shown for such a row
            // is not stored data.
            if (cli.history_nbr==null) cli.history_nbr="";
            if (cli.transaction_type==null) cli.transaction_type="";
            if (cli.transaction_date==null) cli.transaction_date=new Date();
            if (cli.item_id==null) cli.item_id="";
            if (cli.item_description==null) cli.item_description="";
            if (cli.from_location==null) cli.from_location="";
            if (cli.to_location==null) cli.to_location="";
            if (cli.employee_id==null) cli.employee_id="";
            if (cli.remarks==null) cli.remarks="";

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
    * Looks up one row by a numeric ID given as text; for example, "15" binds 15 to ID=?. If no row
    * matches, or pdata is not a number (the NumberFormatException is caught), the item keeps its
    * initial values with the defaults below applied.
    */
   public static StockHistoryListItem retrieveBy(String pdata)
   {


      TDBService dbservice = TDBService.startTDBService();

      StockHistoryListItem cli = new StockHistoryListItem();

      java.sql.Connection  conn = null;
      java.sql.PreparedStatement pstmt = null;
      try
      {

         conn = dbservice.getConnection();

         pstmt = conn.prepareStatement(fetchSTOCKHISTORYSQL);
         pstmt.setInt(1, Integer.parseInt(pdata));
         java.sql.ResultSet rs = pstmt.executeQuery();

         if (rs.next())
         {
            cli.id = rs.getInt("ID");
            cli.history_nbr = rs.getString("HISTORY_NBR");
            cli.transaction_type = rs.getString("TRANSACTION_TYPE");
			cli.transaction_date = rs.getDate("TRANSACTION_DATE");
            cli.item_id = rs.getString("ITEM_ID");
            cli.item_description = rs.getString("ITEM_DESCRIPTION");
            cli.from_location = rs.getString("FROM_LOCATION");
            cli.to_location = rs.getString("TO_LOCATION");
			cli.quantity = rs.getDouble("QUANTITY");
            cli.employee_id = rs.getString("EMPLOYEE_ID");
            cli.remarks = rs.getString("REMARKS");
         }

         rs.close();
         pstmt.close();
         conn.close();
      }
      catch(Exception ex){
         ex.printStackTrace();
      }
      finally {
         // These closes cover the case where an exception skipped the closes above; closing an
         // already closed JDBC object has no effect.
         try { if (pstmt != null) pstmt.close(); } catch (Exception e) { }
         try { if (conn != null) conn.close(); } catch (Exception e) { }
      }

      if (cli.history_nbr==null) cli.history_nbr="";
      if (cli.transaction_type==null) cli.transaction_type="";
      if (cli.transaction_date==null) cli.transaction_date=new Date();
      if (cli.item_id==null) cli.item_id="";
      if (cli.item_description==null) cli.item_description="";
      if (cli.from_location==null) cli.from_location="";
      if (cli.to_location==null) cli.to_location="";
      if (cli.employee_id==null) cli.employee_id="";
      if (cli.remarks==null) cli.remarks="";

      return cli;
   }

   /**
    * Sets one column of one row. With id "7", name "remarks" and cValue "x", it runs UPDATE
    * ACCS.MP_STOCKHISTORY SET  REMARKS=? WHERE ID = ? with "x" and 7. The value is always bound
    * with setString. A rejected name, a non-numeric id or an SQL error is printed, and nothing
    * changes.
    */
   public static Hashtable update(String id, String name, String cValue)
   {

      TDBService dbservice = TDBService.startTDBService();

      Hashtable cValues = new Hashtable();

      java.sql.Connection  conn = null;
      java.sql.PreparedStatement pstmt = null;
      try
      {

         // the column name is put into the SQL text, so only plain identifiers are accepted
         if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new IllegalArgumentException("invalid column name");

         conn = dbservice.getConnection();

         pstmt =
         conn.prepareStatement(updateSTOCKHISTORYSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");

         pstmt.setString(1, cValue);
         pstmt.setInt(2, Integer.parseInt(id));
         pstmt.executeUpdate();

         pstmt.close();

         conn.commit();

         conn.close();
      }
      catch(Exception ex){
         ex.printStackTrace();
      }
      finally {
         try { if (pstmt != null) pstmt.close(); } catch (Exception e) { }
         try { if (conn != null) conn.close(); } catch (Exception e) { }
      }

      return cValues;
   }

   /**
    * Creates an empty row and returns its new ID as text, or "" on failure. If NEXT_OID_NBR for
    * MP_STOCKHISTORY is 41, iid becomes 42, the counter is stored as 42, a row with ID 42 is
    * inserted and "42" is returned.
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
         pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='"+"MP_STOCKHISTORY"+"'");
         java.sql.ResultSet rs = pstmt.executeQuery();

         // If there is no counter row, iid stays 0, so the new ID is 1 and the UPDATE below
         // matches no row.
         if (rs.next())
         {
            iid = rs.getInt("NEXT_OID_NBR");
         }

         rs.close();
         pstmt.close();

         pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='"+"MP_STOCKHISTORY"+"'");
         iid++;
         pstmt.setInt(1,iid);
         pstmt.execute();
         pstmt.close();

         pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_STOCKHISTORY(ID) VALUES(?)");
         pstmt.setInt(1,iid);
         pstmt.execute();
         pstmt.close();

         // The commit comes only after both the counter bump and the insert. On failure, the catch
         // tries a rollback on the same connection before closing it.
         conn.commit();
         conn.close();
         id = String.valueOf(iid);
      }
      catch(Exception ex){
         ex.printStackTrace();
         if (conn != null) try { conn.rollback(); } catch (Exception e) { e.printStackTrace(); }
         if (conn != null) try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
      }
      return id;

   }

   /**
    * Deletes the row with the given numeric ID and commits. A non-numeric id fails before any
    * connection is taken; that error is printed, and a missing ID deletes nothing.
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

         pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_STOCKHISTORY WHERE ID =?");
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
