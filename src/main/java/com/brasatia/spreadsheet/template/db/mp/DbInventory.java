/*
 * Reads and writes rows of ACCS.MP_INVENTORY through JDBC, each call taking its own connection
 * from TDBService.startTDBService(). retrieve and retrieveBy copy seventeen columns into
 * InventoryListItem objects: piece counts as ints, prices and the storage amount as doubles, and
 * the rest as strings with null replaced by "". update sets one named column of one row and closes
 * its connection in a finally block. add draws the next ID from the ACCS.NEXT_OID counter and
 * inserts a row holding only that ID, and delete removes a row by ID. Exceptions are caught and
 * printed rather than thrown.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.InventoryListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class DbInventory {
    /**
     * There is no filter and no ORDER BY, so retrieve returns every inventory row in the
     * database's order.
     */
    private static String fetchALLINVENTORYSQL=
      "SELECT ID, "
      +"WAREHOUSE_CD, "
      +"ACCESSORIES_CATEGORY, "
      +"ACCESSORIES_ID, "
      +"ACCESSORIES_NAME, "
      +"STATUS, "
      +"PIECES, "
      +"SOLD_PIECES, "
      +"PURCHASE_PRICE, "
      +"AVERAGE_PRICE, "
      +"SELL_PRICE, "
      +"STORAGE_AMOUNT, "
      +"UOM, "
      +"SPECIFICATION, "
      +"COLOR, "
      +"MANUFACTORY, "
      +"REMARK "
      +"FROM ACCS.MP_INVENTORY";
    /**
     * Uses the same column list as the fetch-all query, with an ID placeholder that retrieveBy
     * binds; keep it in step with the mapping code.
     */
    private static String fetchINVENTORYSQL=
      "SELECT ID, "
      +"WAREHOUSE_CD, "
      +"ACCESSORIES_CATEGORY, "
      +"ACCESSORIES_ID, "
      +"ACCESSORIES_NAME, "
      +"STATUS, "
      +"PIECES, "
      +"SOLD_PIECES, "
      +"PURCHASE_PRICE, "
      +"AVERAGE_PRICE, "
      +"SELL_PRICE, "
      +"STORAGE_AMOUNT, "
      +"UOM, "
      +"SPECIFICATION, "
      +"COLOR, "
      +"MANUFACTORY, "
      +"REMARK "
      +"FROM ACCS.MP_INVENTORY "
      +"WHERE ID=?";
    /**
     * This is only the prefix; update adds " COLUMN=? WHERE ID = ? ".
     */
    private static String updateINVENTORYSQL=
      "UPDATE ACCS.MP_INVENTORY SET ";

    /**
     * An empty table gives an empty Vector; if reading fails midway, the rows mapped so far are
     * still returned.
     */
    public static Vector retrieve(String pdata){
  	   Vector result=new Vector();

             TDBService dbservice=TDBService.startTDBService();
        try {
           Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(fetchALLINVENTORYSQL);
   	       ResultSet rs = pstmt.executeQuery();
    	   while(rs.next()) {
              InventoryListItem cli=new InventoryListItem();
              cli.id=rs.getInt("ID");
              cli.warehouse_cd=rs.getString("WAREHOUSE_CD");
              cli.accessories_category=rs.getString("ACCESSORIES_CATEGORY");
              cli.accessories_id=rs.getString("ACCESSORIES_ID");
              cli.accessories_name=rs.getString("ACCESSORIES_NAME");
              cli.status=rs.getString("STATUS");
              // getInt and getDouble return 0 for SQL NULL, so PIECES, SOLD_PIECES and the price
              // and amount columns need no null checks below.
              cli.pieces=rs.getInt("PIECES");
              cli.sold_pieces=rs.getInt("SOLD_PIECES");
              cli.purchase_price=rs.getDouble("PURCHASE_PRICE");
              cli.average_price=rs.getDouble("AVERAGE_PRICE");
              cli.sell_price=rs.getDouble("SELL_PRICE");
              cli.storage_amount=rs.getDouble("STORAGE_AMOUNT");
              cli.uom=rs.getString("UOM");
              cli.specification=rs.getString("SPECIFICATION");
              cli.color=rs.getString("COLOR");
              cli.manufactory=rs.getString("MANUFACTORY");
              cli.remark=rs.getString("REMARK");
              // Only the ten text fields are normalized; each null becomes "".
              if (cli.warehouse_cd==null) { cli.warehouse_cd=""; }
              if (cli.accessories_category==null) { cli.accessories_category=""; }
              if (cli.accessories_id==null) { cli.accessories_id=""; }
              if (cli.accessories_name==null) { cli.accessories_name=""; }
              if (cli.status==null) { cli.status=""; }
              if (cli.uom==null) { cli.uom=""; }
              if (cli.specification==null) { cli.specification=""; }
              if (cli.color==null) { cli.color=""; }
              if (cli.manufactory==null) { cli.manufactory=""; }
              if (cli.remark==null) { cli.remark=""; }
 	          result.addElement(cli);
             }
          rs.close();
          conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
   }

    /**
     * The id is parsed before a connection is requested, so "abc" fails at once with a caught
     * exception and a blank item is returned.
     */
    public static InventoryListItem retrieveBy(String pdata){

             TDBService dbservice=TDBService.startTDBService();
      InventoryListItem cli=new InventoryListItem();
        try {
           int iid=Integer.parseInt(pdata);
           Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(fetchINVENTORYSQL);
             pstmt.setInt(1,iid);
   	       ResultSet rs = pstmt.executeQuery();
    	   // Only the first matching row is read; with no match, the fields keep their constructed
    	   // values.
    	   if (rs.next()) {
              cli.id=rs.getInt("ID");
              cli.warehouse_cd=rs.getString("WAREHOUSE_CD");
              cli.accessories_category=rs.getString("ACCESSORIES_CATEGORY");
              cli.accessories_id=rs.getString("ACCESSORIES_ID");
              cli.accessories_name=rs.getString("ACCESSORIES_NAME");
              cli.status=rs.getString("STATUS");
              cli.pieces=rs.getInt("PIECES");
              cli.sold_pieces=rs.getInt("SOLD_PIECES");
              cli.purchase_price=rs.getDouble("PURCHASE_PRICE");
              cli.average_price=rs.getDouble("AVERAGE_PRICE");
              cli.sell_price=rs.getDouble("SELL_PRICE");
              cli.storage_amount=rs.getDouble("STORAGE_AMOUNT");
              cli.uom=rs.getString("UOM");
              cli.specification=rs.getString("SPECIFICATION");
              cli.color=rs.getString("COLOR");
              cli.manufactory=rs.getString("MANUFACTORY");
              cli.remark=rs.getString("REMARK");
             }
          rs.close();
          conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
              // Runs after the try, so a missing row or a failed query still yields an item with
              // no null strings.
              if (cli.warehouse_cd==null) { cli.warehouse_cd=""; }
              if (cli.accessories_category==null) { cli.accessories_category=""; }
              if (cli.accessories_id==null) { cli.accessories_id=""; }
              if (cli.accessories_name==null) { cli.accessories_name=""; }
              if (cli.status==null) { cli.status=""; }
              if (cli.uom==null) { cli.uom=""; }
              if (cli.specification==null) { cli.specification=""; }
              if (cli.color==null) { cli.color=""; }
              if (cli.manufactory==null) { cli.manufactory=""; }
              if (cli.remark==null) { cli.remark=""; }

        return cli;
   }

    /**
     * Example: name "sell_price", id "4", cValue "19.5" gives "UPDATE ACCS.MP_INVENTORY SET
     * SELL_PRICE=? WHERE ID = ? " with ("19.5", 4); the value is always bound as a string.
     */
    public static Hashtable update(String id,String name,String cValue){
          TDBService dbservice=TDBService.startTDBService();
          Hashtable cValues=new Hashtable();
          Connection conn=null;

        // A null name or a non-numeric id throws inside this try and is only printed; a rejected
        // name returns before a connection is opened.
        try {
           // the column name cannot be bound as a parameter, so only plain identifiers are accepted
           if (!name.matches("[A-Za-z0-9_]+")) { return cValues; }
           conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(updateINVENTORYSQL+" "+name.toUpperCase()+"=?"+" WHERE ID = ? ");
                   pstmt.setString(1,cValue);
             pstmt.setInt(2,Integer.parseInt(id));

           pstmt.executeUpdate();
          // The commit keeps the change; the connection is closed only in the finally block below.
          conn.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The connection is closed on success and on failure alike; conn is null only if
            // getConnection failed or the name was rejected.
            if (conn!=null) {
                try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
          return cValues;
   }

   /**
    * Example: a counter of 120 is written back as 121, a row with ID 121 is inserted, and "121" is
    * returned; a failure returns "".
    */
   public static String add(String data){
        TDBService dbservice=TDBService.startTDBService();
        String id="";
        int iid=0;
        Connection conn=null;
        try {
           conn = dbservice.getConnection();
           // A missing counter row for MP_INVENTORY leaves iid at 0, so the first ID issued is 1.
           PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_INVENTORY'");
   	       ResultSet rs = pstmt.executeQuery();
           if (rs.next()) {
               iid=rs.getInt("NEXT_OID_NBR");
            }
          rs.close();
          pstmt.close();
          // Incrementing before the write keeps the stored counter equal to the ID just used.
          pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_INVENTORY'");
            iid++;
          pstmt.setInt(1,iid);
          pstmt.execute();
           pstmt.close();
          // Only ID is inserted; other columns are left unset by this statement.
          pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_INVENTORY(ID) VALUES(?)");
          pstmt.setInt(1,iid);
          pstmt.execute();
           pstmt.close();
          // A single commit makes the counter write and the insert take effect together.
          conn.commit();
          conn.close();

          id=String.valueOf(iid);
         }catch(Exception ex) {
            ex.printStackTrace();
            // On failure the rollback undoes the uncommitted counter write and insert, then the
            // connection is closed; errors from either step are printed and ignored.
            if (conn!=null) {
                try { conn.rollback(); } catch (Exception e) { e.printStackTrace(); }
                try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
            }
        }
        return id;
   }

   /**
    * id is parsed before a connection is requested, so a bad id fails without touching the
    * database; nothing reports whether a row matched.
    */
   public static void delete(String id) {
     int iid=0;
          TDBService dbservice=TDBService.startTDBService();

           try {
                       iid=Integer.parseInt(id);
               Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_INVENTORY WHERE ID =?");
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
