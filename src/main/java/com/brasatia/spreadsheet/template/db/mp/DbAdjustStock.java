/*
 * Reads and writes rows of ACCS.MP_ADJUSTSTOCK through JDBC, each call taking its own connection
 * from TDBService.startTDBService(). retrieve and retrieveBy copy nine columns into
 * AdjustStockListItem objects, reading the three quantities as doubles and replacing null text
 * with empty strings. update sets one named column of one row, add takes the next ID from the
 * ACCS.NEXT_OID counter and inserts a row holding only that ID, and delete removes a row by ID.
 * retrieveBy, update and add pass their connection to dbservice.closeConnection in a finally
 * block; every exception is caught and printed.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.AdjustStockListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class DbAdjustStock {
    /**
     * There is no WHERE and no ORDER BY, so every row comes back in the order the database
     * chooses.
     */
    private static String fetchALLADJUSTSTOCKSQL=
      "SELECT ID, "
      +"ADJUST_NBR, "
      +"ITEM_ID, "
      +"ITEM_DESCRIPTION, "
      +"LOCATION, "
      +"BEFORE_QUANTITY, "
      +"AFTER_QUANTITY, "
      +"DIFFERENCE, "
      +"STATUS "
      +"FROM ACCS.MP_ADJUSTSTOCK";
    /**
     * Uses the same column list as the fetch-all query, plus the ID placeholder bound by
     * retrieveBy.
     */
    private static String fetchADJUSTSTOCKSQL=
      "SELECT ID, "
      +"ADJUST_NBR, "
      +"ITEM_ID, "
      +"ITEM_DESCRIPTION, "
      +"LOCATION, "
      +"BEFORE_QUANTITY, "
      +"AFTER_QUANTITY, "
      +"DIFFERENCE, "
      +"STATUS "
      +"FROM ACCS.MP_ADJUSTSTOCK "
      +"WHERE ID=?";
    /**
     * Only the prefix is stored; update appends the column assignment and the ID condition.
     */
    private static String updateADJUSTSTOCKSQL=
      "UPDATE ACCS.MP_ADJUSTSTOCK SET ";

    /**
     * getDouble returns 0.0 for SQL NULL, so BEFORE_QUANTITY, AFTER_QUANTITY and DIFFERENCE need
     * no null checks here, only the text fields.
     */
    public static Vector retrieve(String pdata){
  	   Vector result=new Vector();

             TDBService dbservice=TDBService.startTDBService();
        try {
           Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(fetchALLADJUSTSTOCKSQL);
   	       ResultSet rs = pstmt.executeQuery();
    	   while(rs.next()) {
              AdjustStockListItem cli=new AdjustStockListItem();
              cli.id=rs.getInt("ID");
              cli.adjust_nbr=rs.getString("ADJUST_NBR");
              cli.item_id=rs.getString("ITEM_ID");
              cli.item_description=rs.getString("ITEM_DESCRIPTION");
              cli.location=rs.getString("LOCATION");
              cli.before_quantity=rs.getDouble("BEFORE_QUANTITY");
              cli.after_quantity=rs.getDouble("AFTER_QUANTITY");
              cli.difference=rs.getDouble("DIFFERENCE");
              cli.status=rs.getString("STATUS");
              // Null text becomes "" so callers can use every string field directly.
              if (cli.adjust_nbr==null) { cli.adjust_nbr=""; }
              if (cli.item_id==null) { cli.item_id=""; }
              if (cli.item_description==null) { cli.item_description=""; }
              if (cli.location==null) { cli.location=""; }
              if (cli.status==null) { cli.status=""; }
 	          result.addElement(cli);
             }
          rs.close();
          pstmt.close();
          conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
   }

    /**
     * pdata is parsed as an int, so "5" selects ID 5; a non-numeric value throws, is caught, and
     * leaves a blank item.
     */
    public static AdjustStockListItem retrieveBy(String pdata){

             TDBService dbservice=TDBService.startTDBService();
      AdjustStockListItem cli=new AdjustStockListItem();
      Connection conn = null;
        try {
           conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(fetchADJUSTSTOCKSQL);
             pstmt.setInt(1,Integer.parseInt(pdata));
   	       ResultSet rs = pstmt.executeQuery();
    	   // At most one row is read; if no row matches, the item keeps its constructed values.
    	   if (rs.next()) {
              cli.id=rs.getInt("ID");
              cli.adjust_nbr=rs.getString("ADJUST_NBR");
              cli.item_id=rs.getString("ITEM_ID");
              cli.item_description=rs.getString("ITEM_DESCRIPTION");
              cli.location=rs.getString("LOCATION");
              cli.before_quantity=rs.getDouble("BEFORE_QUANTITY");
              cli.after_quantity=rs.getDouble("AFTER_QUANTITY");
              cli.difference=rs.getDouble("DIFFERENCE");
              cli.status=rs.getString("STATUS");
             }
          rs.close();
          pstmt.close();
          conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The finally block runs on every path, including when a statement throws; conn is
            // still null if getConnection itself failed.
            dbservice.closeConnection(conn);
        }
              // Placed after the try so the item is normalized on a miss or an error too.
              if (cli.adjust_nbr==null) { cli.adjust_nbr=""; }
              if (cli.item_id==null) { cli.item_id=""; }
              if (cli.item_description==null) { cli.item_description=""; }
              if (cli.location==null) { cli.location=""; }
              if (cli.status==null) { cli.status=""; }

        return cli;
   }

    /**
     * Example: name "status", id "3", cValue "DONE" gives "UPDATE ACCS.MP_ADJUSTSTOCK SET
     * STATUS=? WHERE ID = ? " with ("DONE", 3); cValue is bound as a string even for the quantity
     * columns.
     */
    public static Hashtable update(String id,String name,String cValue){
          TDBService dbservice=TDBService.startTDBService();
          Hashtable cValues=new Hashtable();
          Connection conn = null;

        // A null name or a non-numeric id throws inside this try and is only printed.
        try {
           // the column name cannot be bound as a parameter, so only plain identifiers are accepted
           if (!name.matches("[A-Za-z0-9_]+")) { return cValues; }
           conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(updateADJUSTSTOCKSQL+" "+name.toUpperCase()+"=?"+" WHERE ID = ? ");
                   pstmt.setString(1,cValue);
             pstmt.setInt(2,Integer.parseInt(id));

           pstmt.executeUpdate();
          pstmt.close();
          // The commit ends the transaction so the new value is kept.
          conn.commit();
          conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dbservice.closeConnection(conn);
        }
          return cValues;
   }

   /**
    * Example: a counter of 9 becomes 10, a row with ID 10 is inserted, and "10" is returned; any
    * failure returns "".
    */
   public static String add(String data){
        TDBService dbservice=TDBService.startTDBService();
        String id="";
        int iid=0;
        Connection conn = null;
        try {
           conn = dbservice.getConnection();
           // If there is no counter row for MP_ADJUSTSTOCK, iid stays 0 and the new ID is 1.
           PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_ADJUSTSTOCK'");
   	       ResultSet rs = pstmt.executeQuery();
           if (rs.next()) {
               iid=rs.getInt("NEXT_OID_NBR");
            }
          rs.close();
          pstmt.close();
          // The counter is written after incrementing, so it holds the ID just assigned.
          pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_ADJUSTSTOCK'");
            iid++;
          pstmt.setInt(1,iid);
          pstmt.execute();
           pstmt.close();
          // Only ID is inserted; other columns are left unset by this statement.
          pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_ADJUSTSTOCK(ID) VALUES(?)");
          pstmt.setInt(1,iid);
          pstmt.execute();
           pstmt.close();
          // A single commit covers both the counter write and the insert.
          conn.commit();
          conn.close();

          id=String.valueOf(iid);
         }catch(Exception ex) {
            ex.printStackTrace();
            // The rollback discards the uncommitted counter write and insert, so no ID is consumed
            // by a failed add.
            if (conn != null) {
                try { conn.rollback(); } catch (Exception e) { e.printStackTrace(); }
            }
        } finally {
            dbservice.closeConnection(conn);
        }
        return id;
   }

   /**
    * id is parsed before a connection is requested, so a non-numeric id fails before any database
    * work; there is no return value to show whether a row was deleted.
    */
   public static void delete(String id) {
     int iid=0;
          TDBService dbservice=TDBService.startTDBService();

           try {
                       iid=Integer.parseInt(id);
               Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_ADJUSTSTOCK WHERE ID =?");
              pstmt.setInt(1,iid);
             pstmt.execute();
           pstmt.close();
          conn.commit();
          conn.close();
         }catch(Exception ex) {
            ex.printStackTrace();
        }
   }
}
