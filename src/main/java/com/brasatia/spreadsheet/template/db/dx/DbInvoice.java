/*
 * Reads and writes rows of the ACCS.DX_INVOICE table through static JDBC calls, and copies columns
 * into or out of InvoiceListItem objects. Each call gets its own connection from
 * TDBService.startTDBService(). retrieve loads every invoice into a Vector, retrieveBy loads one
 * invoice by numeric ID, update changes one column of one row, add creates a mostly empty row and
 * returns its new ID, and delete removes a row. add takes both the invoice ID and the bill number
 * from counters in ACCS.NEXT_OID. Every exception is printed and swallowed, so callers get an
 * empty Vector, an empty item or an empty ID string rather than an exception.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.InvoiceListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbInvoice {
  /*
   * DB SQL statements
   */
   private static String fetchALLINVOICESQL
       = "SELECT ID,CREATE_DATE,CREATE_PERSON,BILLID,SHIPPER_COMPANY,SHIPPER_NAME,SHIPPER_CONTACT,SHIPPER_ADDRESS,SHIPPER_CITY,CONSIGNEE_COMPANY,CONSIGNEE_NAME,CONSIGNEE_CONTACT,CONSIGNEE_ADDRESS,CONSIGNEE_CITY,GOODSNAME,PACKAGE,PIECE,KILO_WGT,M3,TRANS_FEE,GOODSVALUE,INSURRANCE,DELIVERY_FEE,STAGINGAREA,AIR_TRANS,GROUND_TRANS,REMARK,PAYMENTMETHOD, RECEIVABLE_AMOUNT,RECEIVED_AMOUNT FROM ACCS.DX_INVOICE";
   /**
    * Same column list as the full fetch, narrowed to one row by the ID parameter; both retrieve
    * methods read the columns by name, so this list and those reads must change together.
    */
   private static String fetchINVOICESQL
       = "SELECT ID,CREATE_DATE,CREATE_PERSON,BILLID,SHIPPER_COMPANY,SHIPPER_NAME,SHIPPER_CONTACT,SHIPPER_ADDRESS,SHIPPER_CITY,CONSIGNEE_COMPANY,CONSIGNEE_NAME,CONSIGNEE_CONTACT,CONSIGNEE_ADDRESS,CONSIGNEE_CITY,GOODSNAME,PACKAGE,PIECE,KILO_WGT,M3,TRANS_FEE,GOODSVALUE,INSURRANCE,DELIVERY_FEE,STAGINGAREA,AIR_TRANS,GROUND_TRANS,REMARK,PAYMENTMETHOD, RECEIVABLE_AMOUNT,RECEIVED_AMOUNT FROM ACCS.DX_INVOICE WHERE ID=?";
   /**
    * Only the start of the UPDATE; update appends the column name, the value placeholder and the
    * WHERE ID clause at call time.
    */
   private static String updateINVOICESQL="UPDATE ACCS.DX_INVOICE SET ";
  /*
   * DB accesing methods
   */
   public static Vector  retrieve(String pdata){
        // Builds one InvoiceListItem per row, in the order the database returns them; if an
        // exception occurs midway, the Vector keeps the rows read before it, possibly none.
        Vector result=new Vector();
        TDBService dbservice= TDBService.startTDBService();
        try{
            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement(fetchALLINVOICESQL);
            ResultSet rs=pstmt.executeQuery();
            while(rs.next()){
               InvoiceListItem mli= new InvoiceListItem();
              // For SQL NULL, getInt and getDouble give 0 and getString and getDate give null, so
              // a missing weight, fee or amount shows up as 0.0, not as null.
              mli.id=rs.getInt("ID");
              mli.create_date=rs.getDate("CREATE_DATE");
              mli.create_person=rs.getString("CREATE_PERSON");
              mli.billid=rs.getString("BILLID");
              mli.shipper_company=rs.getString("SHIPPER_COMPANY");
              mli.shipper_name=rs.getString("SHIPPER_NAME");
              mli.shipper_contact=rs.getString("SHIPPER_CONTACT");
              mli.shipper_address=rs.getString("SHIPPER_ADDRESS");
              mli.shipper_city=rs.getString("SHIPPER_CITY");
              mli.consignee_company=rs.getString("CONSIGNEE_COMPANY");
              mli.consignee_name=rs.getString("CONSIGNEE_NAME");
              mli.consignee_contact=rs.getString("CONSIGNEE_CONTACT");
              mli.consignee_address=rs.getString("CONSIGNEE_ADDRESS");
              mli.consignee_city=rs.getString("CONSIGNEE_CITY");
              mli.goodsname=rs.getString("GOODSNAME");
              // The PACKAGE column is stored in the packagetype field.
              mli.packagetype=rs.getString("PACKAGE");
              mli.piece=rs.getInt("PIECE");
              mli.kilo_wgt=rs.getDouble("KILO_WGT");
              mli.m3=rs.getDouble("M3");
              mli.trans_fee=rs.getDouble("TRANS_FEE");
              mli.goodsvalue=rs.getDouble("GOODSVALUE");
              mli.insurrance=rs.getDouble("INSURRANCE");
              mli.delivery_fee=rs.getDouble("DELIVERY_FEE");
              mli.stagingarea=rs.getString("STAGINGAREA");
              mli.air_trans=rs.getString("AIR_TRANS");
              mli.ground_trans=rs.getString("GROUND_TRANS");
              mli.remark=rs.getString("REMARK");
              mli.paymentmethod=rs.getString("PAYMENTMETHOD");
              mli.receivable_amount=rs.getDouble("RECEIVABLE_AMOUNT");mli.received_amount=rs.getDouble("RECEIVED_AMOUNT");
              result.addElement(mli);
          }
          rs.close();
          conn.close();
       } catch(Exception ex){ex.printStackTrace();}
       return result;
    }
    /**
     * Returns a fresh InvoiceListItem even when no row matches or a step fails, so a missing
     * invoice shows up only as an item whose fields are still at their defaults.
     */
    public static InvoiceListItem retrieveBy(String pdata){
        TDBService dbservice= TDBService.startTDBService();
         InvoiceListItem mli= new InvoiceListItem();
        Connection conn=null;
        try{
            conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement(fetchINVOICESQL);
            // pdata must be a decimal integer; for input such as "12a", parseInt throws
            // NumberFormatException, the catch prints it, and the empty item is returned.
            pstmt.setInt(1,Integer.parseInt(pdata));
            ResultSet rs=pstmt.executeQuery();
             // Only the first row, if any, is copied.
             if(rs.next()){
                 mli.id=rs.getInt("ID");
                mli.create_date=rs.getDate("CREATE_DATE");
              mli.create_person=rs.getString("CREATE_PERSON");
              mli.billid=rs.getString("BILLID");
              mli.shipper_company=rs.getString("SHIPPER_COMPANY");
              mli.shipper_name=rs.getString("SHIPPER_NAME");
              mli.shipper_contact=rs.getString("SHIPPER_CONTACT");
              mli.shipper_address=rs.getString("SHIPPER_ADDRESS");
              mli.shipper_city=rs.getString("SHIPPER_CITY");
              mli.consignee_company=rs.getString("CONSIGNEE_COMPANY");
              mli.consignee_name=rs.getString("CONSIGNEE_NAME");
              mli.consignee_contact=rs.getString("CONSIGNEE_CONTACT");
              mli.consignee_address=rs.getString("CONSIGNEE_ADDRESS");
              mli.consignee_city=rs.getString("CONSIGNEE_CITY");
              mli.goodsname=rs.getString("GOODSNAME");
              mli.packagetype=rs.getString("PACKAGE");
              mli.piece=rs.getInt("PIECE");
              mli.kilo_wgt=rs.getDouble("KILO_WGT");
              mli.m3=rs.getDouble("M3");
              mli.trans_fee=rs.getDouble("TRANS_FEE");
              mli.goodsvalue=rs.getDouble("GOODSVALUE");
              mli.insurrance=rs.getDouble("INSURRANCE");
              mli.delivery_fee=rs.getDouble("DELIVERY_FEE");
              mli.stagingarea=rs.getString("STAGINGAREA");
              mli.air_trans=rs.getString("AIR_TRANS");
              mli.ground_trans=rs.getString("GROUND_TRANS");
              mli.remark=rs.getString("REMARK");
              mli.paymentmethod=rs.getString("PAYMENTMETHOD");
              mli.receivable_amount=rs.getDouble("RECEIVABLE_AMOUNT");mli.received_amount=rs.getDouble("RECEIVED_AMOUNT");
            }
            rs.close();
            conn.close();
       } catch(Exception ex){ex.printStackTrace();}
       finally{dbservice.closeConnection(conn);}
       return mli;
    }
    /**
     * Sets one column of one invoice: name selects the column, cValue is the new value and id
     * selects the row.
     */
    public static void  update(String id,String name,String cValue){
         TDBService dbservice= TDBService.startTDBService();
         Connection conn=null;
         try{
              // the column name is put into the SQL text, so only plain identifiers are accepted
              if(!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return;
              conn=dbservice.getConnection();
              // For name "remark" and id "7", this prepares "UPDATE ACCS.DX_INVOICE SET  REMARK=?
              // WHERE ID = ? " and binds REMARK to cValue and ID to 7. The check below is a
              // case-sensitive indexOf in the joined lowercase names, so "trans_fee" is bound with
              // setDouble while "TRANS_FEE" is bound with setString.
              PreparedStatement pstmt=conn.prepareStatement(updateINVOICESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
              // numeric columns are bound as doubles
              if("kilo_wgtm3trans_feegoodsvalueinsurrancedelivery_feereceivable_amountreceived_amount".indexOf(name)>=0)
                 pstmt.setDouble(1,Double.parseDouble(cValue));
              else
                 pstmt.setString(1,cValue);
              // A non-numeric cValue for a double column, or a non-numeric id, throws before
              // executeUpdate, so nothing is written and the catch prints the error.
              pstmt.setInt(2,Integer.parseInt(id));
              pstmt.executeUpdate();
              conn.commit();
              conn.close();
         } catch(Exception ex){ex.printStackTrace();}
         finally{dbservice.closeConnection(conn);}
   }
   /**
    * Creates a placeholder invoice and returns its ID as text, or an empty string if any step
    * fails. Each NEXT_OID counter holds the last number issued: with DX_INVOICE at 41 and BILLID
    * at 900, the counters become 42 and 901, and the new row gets ID 42 and BILLID 901.
    */
   public static String add(String data){
      String id="";
      int iid=0;
      int iid2=0;
      TDBService dbservice= TDBService.startTDBService();
      Connection conn=null;
      try{
          conn=dbservice.getConnection();
          PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_INVOICE'");
          ResultSet rs= pstmt.executeQuery();
          // If the DX_INVOICE counter row is missing, iid stays 0, the new ID becomes 1, and the
          // UPDATE below matches no row.
          if(rs.next()){iid=rs.getInt("NEXT_OID_NBR");}rs.close(); pstmt.close();
          pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_INVOICE'");
          pstmt.setInt(1,++iid);pstmt.execute();pstmt.close();
          
          // The bill number comes from its own BILLID counter, so it advances separately from the
          // invoice ID.
          pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='BILLID'");
          rs= pstmt.executeQuery();
          if(rs.next()){iid2=rs.getInt("NEXT_OID_NBR");}rs.close(); pstmt.close();
          pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='BILLID'");
          pstmt.setInt(1,++iid2);pstmt.execute();pstmt.close();
          // Only the key, the bill number, the creation time and the shipper and consignee text
          // columns are given; now() is evaluated by the database, the text columns get empty
          // strings, and the other columns get whatever the table supplies.
          pstmt=conn.prepareStatement("INSERT INTO ACCS.DX_INVOICE(ID,BILLID,CREATE_DATE,CREATE_PERSON,SHIPPER_NAME,SHIPPER_COMPANY,SHIPPER_CONTACT,SHIPPER_ADDRESS,CONSIGNEE_NAME,CONSIGNEE_COMPANY,CONSIGNEE_CONTACT,CONSIGNEE_ADDRESS) VALUES(?,?,now(),'','','','','','','','','')");
          pstmt.setInt(1,iid);pstmt.setInt(2,iid2);pstmt.execute();pstmt.close();
          // The commit comes after both counter updates and the insert, and id is set only after
          // it, so a failure at any earlier step returns an empty string.
          conn.commit();conn.close();
          id=String.valueOf(iid);
  
      } catch(Exception ex){
          ex.printStackTrace();
          // On failure the catch rolls back the counter updates and the insert made on this
          // connection, instead of committing them.
          if(conn!=null){try{conn.rollback();}catch(Exception e2){e2.printStackTrace();}}
      }
      finally{dbservice.closeConnection(conn);}
      return id;
   }
   /**
    * id is parsed before a connection is opened, so non-numeric input is reported without reaching
    * the database; an ID with no row simply deletes nothing.
    */
   public static void delete(String id){
      int iid=0;
      TDBService dbservice= TDBService.startTDBService();
      try{
          iid=Integer.parseInt(id);
          Connection conn=dbservice.getConnection();
          PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.DX_INVOICE WHERE ID =?");
          pstmt.setInt(1,iid);pstmt.execute();pstmt.close();
          conn.commit();conn.close();
      } catch(Exception ex){ex.printStackTrace();}
  }
  public static void main(String pargs[]){
      
  }
}
