/*
 * Reads, edits, creates and deletes line items in ACCS.WE_ORDERITEM, each mapped to an
 * OrderItemListItem, and rewrites the parent WE_ORDER totals when an item's piece count changes.
 * retrieve, retrieveBy, update and add each take a connection from TDBService and pass it to
 * closeConnection in a finally block. Items belong to an order through ORDERNBR, and update uses
 * that same value as the WE_ORDER ID when it writes totals back. New item IDs come from the
 * WE_ORDERITEM counter row in ACCS.NEXT_OID.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.OrderItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class DbOrderItem {
  /**
   * Base item query; retrieve appends an ORDERNBR filter when it is given an order number.
   */
  private static String fetchALLORDERITEMSQL = "SELECT ID, ORDERNBR, "+
  "ITEMCODE,ITEMNAME,ITEMDESC, ADDRESS, PIECE,UNITPRICE,DISCOUNT, "+
  "DISCOUNTAMOUNT, AMOUNT, REMARK FROM ACCS.WE_ORDERITEM";

  /**
   * Loads one item by its own ID, bound as the only parameter.
   */
  private static String fetchORDERITEMSQL = "SELECT ID, ORDERNBR, "+
  "ITEMCODE,ITEMNAME,ITEMDESC, ADDRESS, PIECE,UNITPRICE,DISCOUNT, "+
  "DISCOUNTAMOUNT, AMOUNT, REMARK FROM ACCS.WE_ORDERITEM WHERE ID=?";

  private static String updateORDERITEMSQL = "UPDATE ACCS.WE_ORDERITEM SET ";

  /**
   * Whitelist of item columns; update splices only a name found here into SQL text.
   */
  private static final String[] ORDERITEM_COLUMNS = {
      "ID", "ORDERNBR", "ITEMCODE", "ITEMNAME", "ITEMDESC", "ADDRESS", "PIECE",
      "UNITPRICE", "DISCOUNT", "DISCOUNTAMOUNT", "AMOUNT", "REMARK"};

  /**
   * Case-insensitive lookup returning the upper-case column name, so "unitprice" becomes
   * UNITPRICE; any other name throws SQLException.
   */
  private static String orderItemColumn(String name) throws SQLException {
    String column = name.toUpperCase();
    for (int i = 0; i < ORDERITEM_COLUMNS.length; i++) {
      if (ORDERITEM_COLUMNS[i].equals(column)) {
        return ORDERITEM_COLUMNS[i];
      }
    }
    throw new SQLException("Unknown column: " + name);
  }

  public DbOrderItem() {
  }

  /**
   * Lists the items of one order when pdata holds its number, trimmed so " 7 " selects ORDERNBR 7,
   * or every item when pdata is null or empty. A non-numeric pdata fails at parseInt, is printed,
   * and yields an empty Vector.
   */
  public static Vector retrieve(String pdata){
    Vector result = new Vector();
    TDBService dbservice = TDBService.startTDBService();
    String fetchSQL = fetchALLORDERITEMSQL;
    boolean filtered = false;
    if ((pdata != null) && !pdata.equals("")) {
      fetchSQL = fetchSQL + " WHERE ORDERNBR =?";
      filtered = true;
    }
    Connection conn = null;
    try {
      conn = dbservice.getConnection();
      PreparedStatement  pstmt=conn.prepareStatement(fetchSQL);
      if (filtered) {
        pstmt.setInt(1, Integer.parseInt(pdata.trim()));
      }
      ResultSet rs =  pstmt.executeQuery();

      while ( rs.next() ) {
        OrderItemListItem mli = new OrderItemListItem();

        mli.id=rs.getInt("ID");
        mli.ordernbr=rs.getInt("ORDERNBR");
        mli.itemcode=rs.getString("ITEMCODE");
        mli.itemname=rs.getString("ITEMNAME");
        mli.itemdesc=rs.getString("ITEMDESC");
        mli.address=rs.getString("ADDRESS");
        mli.piece=rs.getInt("PIECE");
        mli.unitprice=rs.getDouble("UNITPRICE");
        mli.discount=rs.getDouble("DISCOUNT");
        mli.discountamount=rs.getDouble("DISCOUNTAMOUNT");
        mli.amount=rs.getDouble("AMOUNT");
        mli.remark=rs.getString("REMARK");
        // Null text columns become empty strings; numeric columns keep what JDBC returns.
        if(mli.itemcode == null) mli.itemcode = "";
        if(mli.itemname == null) mli.itemname = "";
        if(mli.itemdesc == null) mli.itemdesc = "";
        if(mli.address == null) mli.address = "";
        if(mli.remark == null) mli.remark = "";
        result.addElement(mli);
      }

      rs.close();
      conn.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      dbservice.closeConnection(conn);
    }
    return result;
  }

  /**
   * Loads one item by ID; when no row matches or pdata is not a number, the new item is returned
   * with only the empty-string defaults below applied.
   */
  public static OrderItemListItem retrieveBy(String pdata) {
    TDBService dbservice = TDBService.startTDBService();
    OrderItemListItem mli = new OrderItemListItem();
    Connection conn = null;
    try {
      conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(fetchORDERITEMSQL);
      pstmt.setInt(1, Integer.parseInt(pdata));
      ResultSet rs = pstmt.executeQuery();
      if (rs.next()) {
        mli.id=rs.getInt("ID");
        mli.ordernbr=rs.getInt("ORDERNBR");
        mli.itemcode=rs.getString("ITEMCODE");
        mli.itemname=rs.getString("ITEMNAME");
        mli.itemdesc=rs.getString("ITEMDESC");
        mli.address=rs.getString("ADDRESS");
        mli.piece=rs.getInt("PIECE");
        mli.unitprice=rs.getDouble("UNITPRICE");
        mli.discount=rs.getDouble("DISCOUNT");
        mli.discountamount=rs.getDouble("DISCOUNTAMOUNT");
        mli.amount=rs.getDouble("AMOUNT");
        mli.remark=rs.getString("REMARK");
      }

      rs.close();
      conn.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      dbservice.closeConnection(conn);
    }
    // These run after the try, so the defaults apply on every path, including a failed lookup.
    if(mli.itemcode == null) mli.itemcode = "";
    if(mli.itemname == null) mli.itemname = "";
    if(mli.itemdesc == null) mli.itemdesc = "";
    if(mli.address == null) mli.address = "";
    if(mli.remark == null) mli.remark = "";
    return mli;
  }

  /**
   * Changes one column of one item: id[0] is the order number and id[1] the item ID, and the
   * literal "null" in either returns an empty table without touching the database. When name is
   * "piece", the item's AMOUNT and the order totals are recomputed and returned as strings under
   * amount, total_amount, total_discountamount and total_pieces; for other columns the table stays
   * empty.
   */
  public static Hashtable update(String[] id,String name,String cValue) throws Exception {
    TDBService dbservice = TDBService.startTDBService();
    Hashtable cValues = new Hashtable();
    if(id[0].equals("null")) return cValues;
    if(id[1].equals("null")) return cValues;
    Connection conn = null;
    try {
      conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(updateORDERITEMSQL + " " + orderItemColumn(name) + "=? WHERE ID = ? ");
      if("unitprice,discount,discountamount,amount".indexOf(name)>=0){
        pstmt.setDouble(1,Double.parseDouble(cValue));
      }else if("piece".indexOf(name)>=0){
        pstmt.setInt(1,Integer.parseInt(cValue));
      }else{
        pstmt.setString(1,cValue);
      }
      pstmt.setInt(2,Integer.parseInt(id[1]));
      pstmt.executeUpdate();
      pstmt.close();
      
      double unitprice = 0;
      double amount = 0;
      double discountamount = 0;
      int  tot_piece = 0;
      
      // The amount is piece count times unit price only; for example piece 3 with UNITPRICE 2.5
      // gives AMOUNT 7.5.
      if(name.equals("piece")){    
         pstmt=conn.prepareStatement("SELECT UNITPRICE,DISCOUNT,DISCOUNTAMOUNT FROM ACCS.WE_ORDERITEM WHERE ID = ? ");
         pstmt.setInt(1, Integer.parseInt(id[1]));
         ResultSet rs =  pstmt.executeQuery();
         if ( rs.next() ) {
           unitprice      = rs.getDouble("UNITPRICE");
           // If the item row is not found, amount stays 0 and 0 is written back.
           amount = Integer.parseInt(cValue)*unitprice;
         }
         cValues.put("amount",""+amount);

         rs.close();
         pstmt.close();
         
         pstmt = conn.prepareStatement("UPDATE ACCS.WE_ORDERITEM SET AMOUNT =? WHERE ID = ? ");
         pstmt.setDouble(1,amount);
         pstmt.setInt(2,Integer.parseInt(id[1]));
         pstmt.executeUpdate();
         pstmt.close();
         
         // Sums over every item with order number id[0], including the one just changed, because
         // it runs on the same connection; SUM over no rows is SQL NULL, which getDouble and
         // getInt read as 0.
         pstmt=conn.prepareStatement(
             "SELECT SUM(AMOUNT) AS AMOUNT,SUM(DISCOUNTAMOUNT)AS DISCOUNTAMOUNT,SUM(PIECE) AS PIECE FROM ACCS.WE_ORDERITEM WHERE ORDERNBR = ? ");
         pstmt.setInt(1, Integer.parseInt(id[0]));
         rs =  pstmt.executeQuery();
         if ( rs.next() ) {
           amount      = rs.getDouble("AMOUNT");
           discountamount   = rs.getDouble("DISCOUNTAMOUNT");
           tot_piece = rs.getInt("PIECE"); 
         }
         cValues.put("total_amount",""+amount);
         cValues.put("total_discountamount",""+discountamount);
         cValues.put("total_pieces",""+tot_piece);        
         
         rs.close();
         pstmt.close();
         // Writes the sums into the parent order row, whose ID is id[0].
         pstmt = conn.prepareStatement("UPDATE ACCS.WE_ORDER SET TOTAL_AMOUNT=?,TOTAL_DISCOUNTAMOUNT=?,TOTAL_PIECES=? WHERE ID = ? ");
         pstmt.setDouble(1,amount);
         pstmt.setDouble(2,discountamount);
         pstmt.setInt(3,tot_piece);
         pstmt.setInt(4,Integer.parseInt(id[0]));
         pstmt.executeUpdate();
         pstmt.close();
      }
      
      // All statements above are committed together here; if any throws, the commit is skipped and
      // the exception reaches the caller.
      conn.commit();
      conn.close();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    } finally {
      dbservice.closeConnection(conn);
    }
    return cValues;
  }

  /**
   * Creates an empty item under order number data with PIECE 0 and the next ID from the
   * WE_ORDERITEM counter, returning that ID as a string, or an empty string on any failure,
   * including a non-numeric data.
   */
  public static String add(String data){
    String id ="";
    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    Connection conn = null;
    try {
      conn = dbservice.getConnection();
      PreparedStatement  pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_ORDERITEM'");
      ResultSet rs =  pstmt.executeQuery();
      // With no counter row, iid stays 0 and the item gets ID 1.
      if ( rs.next() ) {
        iid = rs.getInt("NEXT_OID_NBR");
      }
      rs.close();
      pstmt.close();

      pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_ORDERITEM'");
      iid+=1;
      pstmt.setInt(1,iid);
      pstmt.execute();
      pstmt.close();

      pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_ORDERITEM(ID,ORDERNBR,PIECE) VALUES(?,?,0)");
      pstmt.setInt(1,iid);
      pstmt.setInt(2,Integer.parseInt(data));
      pstmt.execute();
      pstmt.close();

      conn.commit();
      conn.close();
      id=String.valueOf(iid);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      dbservice.closeConnection(conn);
    }
    return id;
  }

  /**
   * Removes one item by ID, printing any error; the parent order's totals are left as they are.
   */
  public static void delete(String id){
    int iid = 0;
    
    TDBService dbservice = TDBService.startTDBService();
    try {
      iid = Integer.parseInt(id);

      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.WE_ORDERITEM WHERE ID =?");
      pstmt.setInt(1,iid);
      pstmt.execute();
      pstmt.close();
      conn.commit();
      conn.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void main(String[] args) {

  }

}
