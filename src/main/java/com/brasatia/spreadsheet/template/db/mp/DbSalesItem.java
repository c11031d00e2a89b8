/*
 * Manages the line items of sales orders in ACCS.MP_SALESITEM through JDBC, taking a fresh
 * TDBService connection per call. Items belong to an order through the ORDER_NBR text column.
 * retrieve lists an order's items by that value, and add creates an item under the order number it
 * is given. Null text fields are returned as "", and numeric columns read as 0 when NULL.
 * retrieveBy and update close their connections in finally blocks, so those connections are
 * released on every path.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.SalesItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class DbSalesItem{
  /**
   * Filters by ORDER_NBR, not ID, so retrieve lists the items of one order.
   */
  private static String fetchALLSALESITEMSQL = "SELECT ID, ORDER_NBR, ITEM_ID, ITEM_DESCRIPTION, QUANTITY, UNIT_PRICE, DISCOUNT, SUB_TOTAL FROM ACCS.MP_SALESITEM WHERE ORDER_NBR=?";
  private static String fetchSALESITEMSQL = "SELECT ID, ORDER_NBR, ITEM_ID, ITEM_DESCRIPTION, QUANTITY, UNIT_PRICE, DISCOUNT, SUB_TOTAL FROM ACCS.MP_SALESITEM WHERE ID=?";
  private static String updateSALESITEMSQL = "UPDATE ACCS.MP_SALESITEM SET ";
  
  /**
   * pdata is the order number, bound as a string. The result holds that order's items in query
   * order, or is empty if there are none or the query fails first.
   */
  public static Vector retrieve(String pdata){
    SalesItemListItem cli;
    Vector result = new Vector();
    TDBService dbservice = TDBService.startTDBService();
    try{
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(fetchALLSALESITEMSQL);
      pstmt.setString(1, pdata);
      ResultSet rs = pstmt.executeQuery();
      while(rs.next()){
        cli = new SalesItemListItem();
        cli.id = rs.getInt("ID");
        cli.order_nbr = rs.getString("ORDER_NBR");
        cli.item_id = rs.getString("ITEM_ID");
        cli.item_description = rs.getString("ITEM_DESCRIPTION");
        cli.quantity = rs.getInt("QUANTITY");
        cli.unit_price = rs.getDouble("UNIT_PRICE");
        cli.discount = rs.getDouble("DISCOUNT");
        cli.sub_total = rs.getDouble("SUB_TOTAL");
        // Quantity and amounts need no defaults because getInt and getDouble give 0 for NULL.
        if(cli.order_nbr==null)
          cli.order_nbr = "";
        if(cli.item_id==null)
          cli.item_id = "";
        if(cli.item_description==null)
          cli.item_description = "";
        result.addElement(cli);
      }
      rs.close();
      pstmt.close();
      conn.close();   
    }catch(Exception ex){
      ex.printStackTrace();
       return result;
    }
    return result;
  }
  /**
   * Looks up one item by its ID, pdata parsed as an int. If pdata is not a number or no row
   * matches, the item keeps its constructor values, with the three text fields set to "".
   */
  public static SalesItemListItem retrieveBy(String pdata){
    TDBService dbservice = TDBService.startTDBService();
    SalesItemListItem cli = new SalesItemListItem();
    Connection conn = null;
    PreparedStatement pstmt = null;
    try{
      conn = dbservice.getConnection();
      pstmt = conn.prepareStatement(fetchSALESITEMSQL);
      pstmt.setInt(1, Integer.parseInt(pdata));
      ResultSet rs = pstmt.executeQuery();
      if(rs.next()){
        cli.id = rs.getInt("ID");
        cli.order_nbr = rs.getString("ORDER_NBR");
        cli.item_id = rs.getString("ITEM_ID");
        cli.item_description = rs.getString("ITEM_DESCRIPTION");
        cli.quantity = rs.getInt("QUANTITY");
        cli.unit_price = rs.getDouble("UNIT_PRICE");
        cli.discount = rs.getDouble("DISCOUNT");
        cli.sub_total = rs.getDouble("SUB_TOTAL");
      }
      rs.close();
    }catch(Exception ex){
      ex.printStackTrace();
    }finally{
      // Closing is quiet here: close errors are ignored, while query errors were printed above.
      try{ if(pstmt!=null) pstmt.close(); }catch(Exception e){}
      try{ if(conn!=null) conn.close(); }catch(Exception e){}
    }
    
    if(cli.order_nbr==null)
      cli.order_nbr = "";
    if(cli.item_id==null)
      cli.item_id = "";  
    if(cli.item_description==null)
      cli.item_description = "";
    return cli;
  }    
  /**
   * Sets one column to cValue, bound as a string, on the item with the given ID and commits. For
   * example, name "quantity" and cValue "3" run UPDATE ACCS.MP_SALESITEM SET QUANTITY=? WHERE ID =
   * ?. The returned Hashtable is always empty.
   */
  public static Hashtable update(String id, String name, String cValue){
    PreparedStatement pstmt = null;
    TDBService dbservice = TDBService.startTDBService();
    Hashtable cValues = new Hashtable();
    Connection conn = null;
    try{
      conn = dbservice.getConnection();
      // the column name is put into the SQL text, so it must be a plain identifier
      if(!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
        throw new IllegalArgumentException("Invalid column name: "+name);
      pstmt = conn.prepareStatement(updateSALESITEMSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
      pstmt.setString(1, cValue);
      pstmt.setInt(2, Integer.parseInt(id));
      pstmt.executeUpdate();
      pstmt.close();
      conn.commit();
    }catch(Exception ex){
      ex.printStackTrace();
    }finally{
      try{ if(conn!=null) conn.close(); }catch(Exception e){}
    }
    return cValues;
  }   
  /**
   * data is the order number the new item belongs to. The item starts with unit price, discount
   * and subtotal at 0.00 and other columns unset. The ID comes from the MP_SALESITEM counter: 41
   * is stored back as 42, giving ID 42 and the return value "42". It returns "" after a rollback.
   */
  public static String add(String data){
    String id = "";
    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    Connection conn = null;
    try{
      conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_SALESITEM'");
      ResultSet rs = pstmt.executeQuery();
      if(rs.next())
        iid = rs.getInt("NEXT_OID_NBR");
      rs.close();
      pstmt.close();
      pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_SALESITEM'");
      // Incremented before both the counter write and the insert, so the same number is recorded
      // and used. With no counter row, the new ID is 1.
      iid ++;
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();
      pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_SALESITEM(ID,ORDER_NBR,UNIT_PRICE,DISCOUNT,SUB_TOTAL) VALUES(?,?,0.00,0.00,0.00)");
      pstmt.setInt(1, iid);
      pstmt.setString(2, data);
      pstmt.execute();
      pstmt.close();
      conn.commit();
      conn.close();
      id = String.valueOf(iid);
    }catch(Exception ex){
      ex.printStackTrace();
      if(conn!=null){
        try{ conn.rollback(); }catch(Exception e){ e.printStackTrace(); }
        try{ conn.close(); }catch(Exception e){ e.printStackTrace(); }
      }
    }
    return id;
    
  }
  /**
   * A non-numeric id fails before a connection is taken. An unknown ID deletes nothing.
   */
  public static void delete(String id){
    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    try{
      iid = Integer.parseInt(id);
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_SALESITEM WHERE ID =?");
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();
      conn.commit();
      conn.close();
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }      
}
