/*
 * Reads, updates, creates and deletes rows of the ACCS.MP_QIPEI table through JDBC. Each static
 * method takes its own connection from TDBService. Retrieval maps rows into QipeiListItem and
 * replaces null text columns with empty strings and a null CREATEDATE with the current time. New
 * IDs come from the MP_QIPEI counter row in ACCS.NEXT_OID. Errors are printed and not passed on,
 * so each method returns whatever it had built when the failure happened.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.QipeiListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbQipei{
  private static String fetchALLQIPEISQL = "SELECT ID, SERVICENBR, CREATEDATE, CUSTOMERNAME, CUSTOMERPHONE, ASSIGNEDTO FROM ACCS.MP_QIPEI";
  private static String fetchQIPEISQL = "SELECT ID, SERVICENBR, CREATEDATE, CUSTOMERNAME, CUSTOMERPHONE, ASSIGNEDTO FROM ACCS.MP_QIPEI WHERE ID=?";
  /**
   * Prefix for update, which appends one checked column assignment and the WHERE clause to it.
   */
  private static String updateQIPEISQL = "UPDATE ACCS.MP_QIPEI SET ";
  
  /**
   * Returns every MP_QIPEI row in query order. If the query fails partway, it returns the rows
   * read so far, or an empty Vector if it fails before the first row.
   */
  public static Vector retrieve(String pdata){
    QipeiListItem cli;
    Vector result = new Vector();
    TDBService dbservice = TDBService.startTDBService();
    try{
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(fetchALLQIPEISQL);
      ResultSet rs = pstmt.executeQuery();
      while(rs.next()){
        cli = new QipeiListItem();
        cli.id = rs.getInt("ID");
        cli.servicenbr = rs.getString("SERVICENBR");
        cli.createdate = rs.getDate("CREATEDATE");
        cli.customername = rs.getString("CUSTOMERNAME");
        cli.customerphone = rs.getString("CUSTOMERPHONE");
        cli.assignedto = rs.getString("ASSIGNEDTO");
        // Null defaults spare list consumers any null checks. A null CREATEDATE shows as the time
        // of this call.
        if(cli.servicenbr==null)
          cli.servicenbr = "";
        if(cli.createdate==null)
          cli.createdate = new Date();
        if(cli.customername==null)
          cli.customername = "";
        if(cli.customerphone==null)
          cli.customerphone = "";
        if(cli.assignedto==null)
          cli.assignedto = "";
        result.addElement(cli);
      }
      rs.close();
      conn.close();   
    }catch(Exception ex){
      ex.printStackTrace();
       return result;
    }
    return result;
  }
  /**
   * Looks up the row whose ID equals pdata parsed as an int. If pdata is not a number or no row
   * matches, the item keeps its constructor values. Its text fields still become empty and
   * createdate becomes now, because the defaults below run outside the try.
   */
  public static QipeiListItem retrieveBy(String pdata){
    TDBService dbservice = TDBService.startTDBService();
    QipeiListItem cli = new QipeiListItem();
    try{
      int iid = Integer.parseInt(pdata);
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(fetchQIPEISQL);
      pstmt.setInt(1, iid);
      ResultSet rs = pstmt.executeQuery();
      if(rs.next()){
        cli.id = rs.getInt("ID");
        cli.servicenbr = rs.getString("SERVICENBR");
        cli.createdate = rs.getDate("CREATEDATE");
        cli.customername = rs.getString("CUSTOMERNAME");
        cli.customerphone = rs.getString("CUSTOMERPHONE");
        cli.assignedto = rs.getString("ASSIGNEDTO");
      }
      rs.close();
      conn.close();   
    }catch(Exception ex){
      ex.printStackTrace();
    }
    
    if(cli.servicenbr==null)
      cli.servicenbr = "";
    if(cli.createdate==null)
      cli.createdate = new Date();
    if(cli.customername==null)
      cli.customername = "";
    if(cli.customerphone==null)
      cli.customerphone = "";
    if(cli.assignedto==null)
      cli.assignedto = "";  
    return cli;
  }    
  /**
   * Sets the single column called name to cValue on the row with the given ID, then commits. For
   * example, name "customerphone" builds UPDATE ACCS.MP_QIPEI SET CUSTOMERPHONE=? WHERE ID = ?.
   * The value is always bound as a string, and the returned Hashtable is always empty.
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
      pstmt = conn.prepareStatement(updateQIPEISQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
      pstmt.setString(1, cValue);
      pstmt.setInt(2, Integer.parseInt(id));
      pstmt.executeUpdate();
      conn.commit();
      conn.close();
    }catch(Exception ex){
      ex.printStackTrace();
      // A bad column name or a non-numeric id throws after the connection is opened, so it is
      // closed here.
      if(conn!=null){
        try{ conn.close(); }catch(Exception e){ e.printStackTrace(); }
      }
    }
    return cValues;
  }   
  /**
   * Takes the next ID from ACCS.NEXT_OID and inserts a row holding only that ID, in one
   * transaction. It returns the new ID as text, or "" on failure. For example, NEXT_OID_NBR 41 is
   * written back as 42, and a row with ID 42 is inserted.
   */
  public static String add(String data){
    String id = "";
    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    Connection conn = null;
    try{
      conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_QIPEI'");
      ResultSet rs = pstmt.executeQuery();
      if(rs.next())
        iid = rs.getInt("NEXT_OID_NBR");
      rs.close();
      pstmt.close();
      pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_QIPEI'");
      // The counter holds the last ID issued, so it is incremented before both the write-back and
      // the insert. If the counter row is absent, iid stays 0, the new ID is 1 and the UPDATE
      // matches no row.
      iid ++;
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();
      pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_QIPEI(ID) VALUES(?)");
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();
      conn.commit();
      conn.close();
      id = String.valueOf(iid);
    }catch(Exception ex){
      ex.printStackTrace();
      if(conn!=null){
        // Rolling back undoes the counter write when the insert fails.
        try{ conn.rollback(); }catch(Exception e){ e.printStackTrace(); }
        try{ conn.close(); }catch(Exception e){ e.printStackTrace(); }
      }
    }
    return id;
    
  }
  /**
   * A non-numeric id fails in parseInt before any connection is taken. An unknown ID deletes
   * nothing and raises no error.
   */
  public static void delete(String id){
    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    try{
      iid = Integer.parseInt(id);
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.MP_QIPEI WHERE ID =?");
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
