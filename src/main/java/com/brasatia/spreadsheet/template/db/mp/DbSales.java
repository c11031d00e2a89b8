/*
 * Reads, updates, creates and deletes sales orders in ACCS.MP_SALES through JDBC, with a fresh
 * TDBService connection per call. Both read methods map the same 22 columns into SalesListItem.
 * They replace null text with "" and null dates with the current time. Numeric columns need no
 * such step, because JDBC getDouble already yields 0 for SQL NULL. add draws the order's ID from
 * the MP_SALES counter in ACCS.NEXT_OID and sets ORDER_NBR to that ID as text. Sales items are
 * matched to an order by that ORDER_NBR value. update sets one column per call and, unlike the
 * other methods, passes its errors to the caller.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.SalesListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbSales{
  /**
   * Lists the columns in the same order both read methods copy them. A column added here must also
   * be copied and, if nullable text or date, defaulted in both methods.
   */
  private static String fetchALLSALESSQL = "SELECT ID, ORDER_NBR, ORDER_DATE, STATUS, CUSTOMER_ID, CUSTOMER_NAME, CUSTOMER_CONTACT, CUSTOMER_PHONE, PAYMENT_METHOD, POSTAL_CODE, SALES_REP, BILLINGADDRESS, SHIPPINGADDRESS, REQUESTEDSHIPDATE, PRICING_SHEME, TAXING_SCHEME, REMARK, FREIGHT, GST, EMPLOYEE_ID, TOTALITEMSAMOUNT, TOTALAMOUNT FROM ACCS.MP_SALES";
  private static String fetchSALESSQL = "SELECT ID, ORDER_NBR, ORDER_DATE, STATUS, CUSTOMER_ID, CUSTOMER_NAME, CUSTOMER_CONTACT, CUSTOMER_PHONE, PAYMENT_METHOD, POSTAL_CODE, SALES_REP, BILLINGADDRESS, SHIPPINGADDRESS, REQUESTEDSHIPDATE, PRICING_SHEME, TAXING_SCHEME, REMARK, FREIGHT, GST, EMPLOYEE_ID, TOTALITEMSAMOUNT, TOTALAMOUNT FROM ACCS.MP_SALES WHERE ID=?";
  /**
   * Prefix that update completes with one checked column assignment and the WHERE clause.
   */
  private static String updateSALESSQL = "UPDATE ACCS.MP_SALES SET ";
  
  /**
   * Returns all orders in query order. On a failure partway through, it returns the orders already
   * read.
   */
  public static Vector retrieve(String pdata){
    SalesListItem cli;
    Vector result = new Vector();
    TDBService dbservice = TDBService.startTDBService();
    try{
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(fetchALLSALESSQL);
      ResultSet rs = pstmt.executeQuery();
      while(rs.next()){
        cli = new SalesListItem();
        cli.id = rs.getInt("ID");
        cli.order_nbr = rs.getString("ORDER_NBR");
        cli.order_date = rs.getDate("ORDER_DATE");
        cli.status = rs.getString("STATUS");
        cli.customer_id = rs.getString("CUSTOMER_ID");
        cli.customer_name = rs.getString("CUSTOMER_NAME");
        cli.customer_contact = rs.getString("CUSTOMER_CONTACT");
        cli.customer_phone = rs.getString("CUSTOMER_PHONE");
        cli.payment_method = rs.getString("PAYMENT_METHOD");
        cli.postal_code = rs.getString("POSTAL_CODE");
        cli.sales_rep = rs.getString("SALES_REP");
        cli.billingaddress = rs.getString("BILLINGADDRESS");
        cli.shippingaddress = rs.getString("SHIPPINGADDRESS");
        cli.requestedshipdate = rs.getDate("REQUESTEDSHIPDATE");
        cli.pricing_sheme = rs.getString("PRICING_SHEME");
        cli.taxing_scheme = rs.getString("TAXING_SCHEME");
        cli.remark = rs.getString("REMARK");
        // getDouble returns 0 for a NULL amount, so FREIGHT, GST and both totals read as 0.0
        // rather than needing a null check.
        cli.freight = rs.getDouble("FREIGHT");
        cli.gst = rs.getDouble("GST");
        cli.employee_id = rs.getString("EMPLOYEE_ID");
        cli.totalitemsamount = rs.getDouble("TOTALITEMSAMOUNT");
        cli.totalamount = rs.getDouble("TOTALAMOUNT");
        // Null text becomes "" and null dates become the time of this call, so an order with no
        // ORDER_DATE shows today's date.
        if(cli.order_nbr==null)
          cli.order_nbr = "";
        if(cli.order_date==null)
          cli.order_date = new Date();
        if(cli.status==null)
          cli.status = "";
        if(cli.customer_id==null)
          cli.customer_id = "";
        if(cli.customer_name==null)
          cli.customer_name = "";
        if(cli.customer_contact==null)
          cli.customer_contact = "";
        if(cli.customer_phone==null)
          cli.customer_phone = "";
        if(cli.payment_method==null)
          cli.payment_method = "";
        if(cli.postal_code==null)
          cli.postal_code = "";
        if(cli.sales_rep==null)
          cli.sales_rep = "";
        if(cli.billingaddress==null)
          cli.billingaddress = "";
        if(cli.shippingaddress==null)
          cli.shippingaddress = "";
        if(cli.requestedshipdate==null)
          cli.requestedshipdate = new Date();
        if(cli.pricing_sheme==null)
          cli.pricing_sheme = "";
        if(cli.taxing_scheme==null)
          cli.taxing_scheme = "";
        if(cli.remark==null)
          cli.remark = "";
        if(cli.employee_id==null)
          cli.employee_id = "";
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
   * Looks up one order by pdata parsed as an int. If the number is bad or no row matches, the item
   * keeps its constructor values. Its text fields become "" and both dates become now, because the
   * defaults below run after the try whatever happened.
   */
  public static SalesListItem retrieveBy(String pdata){
    TDBService dbservice = TDBService.startTDBService();
    SalesListItem cli = new SalesListItem();
    try{
      int iid = Integer.parseInt(pdata);
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(fetchSALESSQL);
      pstmt.setInt(1, iid);
      ResultSet rs = pstmt.executeQuery();
      if(rs.next()){
        cli.id = rs.getInt("ID");
        cli.order_nbr = rs.getString("ORDER_NBR");
        cli.order_date = rs.getDate("ORDER_DATE");
        cli.status = rs.getString("STATUS");
        cli.customer_id = rs.getString("CUSTOMER_ID");
        cli.customer_name = rs.getString("CUSTOMER_NAME");
        cli.customer_contact = rs.getString("CUSTOMER_CONTACT");
        cli.customer_phone = rs.getString("CUSTOMER_PHONE");
        cli.payment_method = rs.getString("PAYMENT_METHOD");
        cli.postal_code = rs.getString("POSTAL_CODE");
        cli.sales_rep = rs.getString("SALES_REP");
        cli.billingaddress = rs.getString("BILLINGADDRESS");
        cli.shippingaddress = rs.getString("SHIPPINGADDRESS");
        cli.requestedshipdate = rs.getDate("REQUESTEDSHIPDATE");
        cli.pricing_sheme = rs.getString("PRICING_SHEME");
        cli.taxing_scheme = rs.getString("TAXING_SCHEME");
        cli.remark = rs.getString("REMARK");
        cli.freight = rs.getDouble("FREIGHT");
        cli.gst = rs.getDouble("GST");
        cli.employee_id = rs.getString("EMPLOYEE_ID");
        cli.totalitemsamount = rs.getDouble("TOTALITEMSAMOUNT");
        cli.totalamount = rs.getDouble("TOTALAMOUNT");
      }
      rs.close();
      pstmt.close();
      conn.close();   
    }catch(Exception ex){
      ex.printStackTrace();
    }
    
    // These defaults match those in retrieve, so a single order and a list entry look alike to
    // callers.
    if(cli.order_nbr==null)
      cli.order_nbr = "";
    if(cli.order_date==null)
      cli.order_date = new Date();
    if(cli.status==null)
      cli.status = "";
    if(cli.customer_id==null)
      cli.customer_id = "";
    if(cli.customer_name==null)
      cli.customer_name = "";
    if(cli.customer_contact==null)
      cli.customer_contact = "";
    if(cli.customer_phone==null)
      cli.customer_phone = "";
    if(cli.payment_method==null)
      cli.payment_method = "";
    if(cli.postal_code==null)
      cli.postal_code = "";
    if(cli.sales_rep==null)
      cli.sales_rep = "";
    if(cli.billingaddress==null)
      cli.billingaddress = "";
    if(cli.shippingaddress==null)
      cli.shippingaddress = "";
    if(cli.requestedshipdate==null)
      cli.requestedshipdate = new Date();
    if(cli.pricing_sheme==null)
      cli.pricing_sheme = "";
    if(cli.taxing_scheme==null)
      cli.taxing_scheme = "";
    if(cli.remark==null)
      cli.remark = "";
    if(cli.employee_id==null)
      cli.employee_id = "";  
    return cli;
  }    
  /**
   * Unlike the other update methods, this one rethrows failures to the caller, after closing the
   * connection.
   */
  public static Hashtable update(String id, String name, String cValue)throws Exception{
    PreparedStatement pstmt = null;
    TDBService dbservice = TDBService.startTDBService();
    Hashtable cValues = new Hashtable();
    Connection conn = null;
    try{
      conn = dbservice.getConnection();
      // the column name is put into the SQL text, so it must be a plain identifier
      if(!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
        throw new IllegalArgumentException("Invalid column name: "+name);
      // For example, name "remark" gives UPDATE ACCS.MP_SALES SET REMARK=? WHERE ID = ?, with
      // cValue bound as a string and id parsed as an int. The regex check above stops any name
      // that is not a plain identifier from reaching the SQL text.
      pstmt = conn.prepareStatement(updateSALESSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
      pstmt.setString(1, cValue);
      pstmt.setInt(2, Integer.parseInt(id));
      pstmt.executeUpdate();
      pstmt.close();
      conn.commit();
      conn.close();
    }catch(Exception ex){
      if(conn!=null){
        try{ conn.close(); }catch(Exception e){ e.printStackTrace(); }
      }
      // The caller gets the original exception, such as IllegalArgumentException for a bad column
      // name or NumberFormatException for a non-numeric id. The returned Hashtable is always empty
      // when the method succeeds.
      throw ex;
    }
    return cValues;
  }   
  /**
   * Creates an empty order in one transaction: read the counter, store counter + 1, insert the
   * order. It returns the new ID as text, or "" after a rollback.
   */
  public static String add(String data){
    String id = "";
    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    Connection conn = null;
    try{
      conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_SALES'");
      ResultSet rs = pstmt.executeQuery();
      if(rs.next())
        iid = rs.getInt("NEXT_OID_NBR");
      rs.close();
      pstmt.close();
      pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_SALES'");
      // The counter holds the last ID issued. For example, 41 becomes 42 both in NEXT_OID and as
      // the new order's ID. With no counter row, iid stays 0 and the new ID is 1.
      iid ++;
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();
      // now() is evaluated by the database, so ORDER_DATE and REQUESTEDSHIPDATE both start at the
      // server's current time. ORDER_NBR starts as the ID in text, so ID 42 gets order number
      // "42".
      pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_SALES(ID,ORDER_NBR,ORDER_DATE,REQUESTEDSHIPDATE) VALUES(?,?,now(),now())");
      pstmt.setInt(1, iid);
      pstmt.setString(2, iid+"");
      pstmt.execute();
      pstmt.close();
      conn.commit();
      conn.close();
      id = String.valueOf(iid);
    }catch(Exception ex){
      ex.printStackTrace();
      if(conn!=null){
        // Rollback discards the counter write if the insert failed.
        try{ conn.rollback(); }catch(Exception e){ e.printStackTrace(); }
        try{ conn.close(); }catch(Exception e){ e.printStackTrace(); }
      }
    }
    return id;
    
  }
  /**
   * Parsing comes before the connection, so a non-numeric id returns without touching the
   * database. An unknown ID deletes nothing.
   */
  public static void delete(String id){
    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    try{
      iid = Integer.parseInt(id);
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_SALES WHERE ID =?");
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
