/*
 * Reads and writes rows of ACCS.MP_TRANSFERSTOCK through JDBC, with a connection from
 * TDBService.startTDBService() on each call. The readers fill TransferStockListItem objects and
 * turn null text columns into "". New rows get an ID from the ACCS.NEXT_OID counter and hold only
 * that ID until update fills their columns one at a time; delete removes a row by ID. Every method
 * catches and prints exceptions, so a failure shows up as an empty or default result.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.TransferStockListItem;

import java.util.Hashtable;
import java.util.Vector;

public class DbTransferStock {

   private static String fetchALLTRANSFERSTOCKSQL =

"SELECT ID, TRANSFER_NBR, ITEM_ID, ITEM_DESCRIPTION, FROM_LOCATION, TO_LOCATION, QUANTITY, STATUS FROM ACCS.MP_TRANSFERSTOCK";

   private static String fetchTRANSFERSTOCKSQL =

"SELECT ID, TRANSFER_NBR, ITEM_ID, ITEM_DESCRIPTION, FROM_LOCATION, TO_LOCATION, QUANTITY, STATUS FROM ACCS.MP_TRANSFERSTOCK WHERE ID=?";

   private static String updateTRANSFERSTOCKSQL =
"UPDATE ACCS.MP_TRANSFERSTOCK SET ";

   public DbTransferStock()
   {

   }

   /**
    * Returns all rows as a Vector of TransferStockListItem. It is empty if the table is empty or
    * the query fails before the first row; a failure partway through returns the rows read so far.
    */
   public static Vector retrieve(String pdata)
   {

      Vector result = new Vector();

      TDBService dbservice = TDBService.startTDBService();
      try
      {

         java.sql.Connection  conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt =
         conn.prepareStatement(fetchALLTRANSFERSTOCKSQL);

         java.sql.ResultSet rs = pstmt.executeQuery();

         while(rs.next())
         {

            TransferStockListItem cli = new TransferStockListItem();

            cli.id = rs.getInt("ID");
            cli.transfer_nbr = rs.getString("TRANSFER_NBR");
			cli.item_id = rs.getString("ITEM_ID");
            cli.item_description = rs.getString("ITEM_DESCRIPTION");
			cli.from_location = rs.getString("FROM_LOCATION");
			cli.to_location = rs.getString("TO_LOCATION");
            // QUANTITY is read with getInt here, whereas the stock history reader uses getDouble.
            cli.quantity = rs.getInt("QUANTITY");
			cli.status = rs.getString("STATUS");

            if (cli.transfer_nbr==null) cli.transfer_nbr="";
            if (cli.item_id==null) cli.item_id="";
            if (cli.item_description==null) cli.item_description="";
            if (cli.from_location==null) cli.from_location="";
            if (cli.to_location==null) cli.to_location="";
            if (cli.status==null) cli.status="";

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
    * Looks up one transfer by numeric ID; for example, "4" binds 4 to ID=?. If no row matches, the
    * item keeps its initial values, with any null text field set to "".
    */
   public static TransferStockListItem retrieveBy(String pdata)
   {


      TDBService dbservice = TDBService.startTDBService();

      TransferStockListItem cli = new TransferStockListItem();

      try
      {

         // The ID is parsed before a connection is taken, so a non-numeric pdata fails without
         // opening one.
         int iid = Integer.parseInt(pdata);
         java.sql.Connection  conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt = conn.prepareStatement(fetchTRANSFERSTOCKSQL);
         pstmt.setInt(1, iid);
         java.sql.ResultSet rs = pstmt.executeQuery();

         if (rs.next())
         {
            cli.id = rs.getInt("ID");
            cli.transfer_nbr = rs.getString("TRANSFER_NBR");
			cli.item_id = rs.getString("ITEM_ID");
            cli.item_description = rs.getString("ITEM_DESCRIPTION");
			cli.from_location = rs.getString("FROM_LOCATION");
			cli.to_location = rs.getString("TO_LOCATION");
            cli.quantity = rs.getInt("QUANTITY");
			cli.status = rs.getString("STATUS");
         }

         rs.close();
         pstmt.close();
         conn.close();
      }
      catch(Exception ex){
         ex.printStackTrace();
      }

      if (cli.transfer_nbr==null) cli.transfer_nbr="";
      if (cli.item_id==null) cli.item_id="";
      if (cli.item_description==null) cli.item_description="";
      if (cli.from_location==null) cli.from_location="";
      if (cli.to_location==null) cli.to_location="";
      if (cli.status==null) cli.status="";

      return cli;
   }

   /**
    * Updates one column of one row. With name "status", cValue "OPEN" and id "3", it runs UPDATE
    * ACCS.MP_TRANSFERSTOCK SET  STATUS=? WHERE ID = ? bound to "OPEN" and 3. A rejected name, a
    * bad id or an SQL error is printed, not thrown.
    */
   public static Hashtable update(String id, String name, String cValue)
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
         conn.prepareStatement(updateTRANSFERSTOCKSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");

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
         // This runs after success too, closing the connection a second time, which JDBC treats as
         // having no effect.
         if (conn != null) try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
      }

      return cValues;
   }

   /**
    * Reserves the next MP_TRANSFERSTOCK ID and inserts a row holding only it. A stored counter of
    * 9 yields ID 10, the counter becomes 10 and "10" is returned; on failure "" is returned.
    */
   public static String add(String data)
   {
      String id="";

      int iid=0;
      java.sql.Connection  conn = null;

      TDBService dbservice = TDBService.startTDBService();
      try
      {

         conn = dbservice.getConnection();

         java.sql.PreparedStatement pstmt = null;
         pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='"+"MP_TRANSFERSTOCK"+"'");
         java.sql.ResultSet rs = pstmt.executeQuery();

         // If there is no counter row, iid stays 0 and the new ID is 1; the UPDATE that follows
         // then matches no row.
         if (rs.next())
         {
            iid = rs.getInt("NEXT_OID_NBR");
         }

         rs.close();
         pstmt.close();

         pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='"+"MP_TRANSFERSTOCK"+"'");
         iid++;
         pstmt.setInt(1,iid);
         pstmt.execute();
         pstmt.close();

         pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_TRANSFERSTOCK(ID) VALUES(?)");
         pstmt.setInt(1,iid);
         pstmt.execute();
         pstmt.close();

         // One commit covers both the counter bump and the insert. On failure, the catch tries a
         // rollback, and the finally closes the connection on both paths.
         conn.commit();
         conn.close();
         id = String.valueOf(iid);
      }
      catch(Exception ex){
         ex.printStackTrace();
         if (conn != null) try { conn.rollback(); } catch (Exception e) { e.printStackTrace(); }
      }
      finally {
         if (conn != null) try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
      }
      return id;

   }

   /**
    * Deletes by numeric ID and commits. Non-numeric input and SQL errors are printed, and a
    * missing ID deletes nothing.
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

         pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_TRANSFERSTOCK WHERE ID =?");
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
