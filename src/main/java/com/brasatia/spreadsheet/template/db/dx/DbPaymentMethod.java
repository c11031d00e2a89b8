/*
 * Maintains the ACCS.DX_PAYMENTMETHOD table of payment codes and descriptions keyed by ID, and
 * fills PaymentMethodListItem objects. It follows the same retrieve, retrieveBy, update, add and
 * delete pattern as the other dx table classes. Connections come from TDBService; retrieveBy,
 * update and add close theirs in a finally block. add takes the new ID from the DX_PAYMENTMETHOD
 * counter in ACCS.NEXT_OID. Every exception is printed and swallowed.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.PaymentMethodListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbPaymentMethod {
  /*
   * DB SQL statements
   */
   private static String fetchALLPAYMENTMETHODSQL
       = "SELECT ID,PAYMENTCD,PAYMENTDESC FROM ACCS.DX_PAYMENTMETHOD";
   private static String fetchPAYMENTMETHODSQL
       = "SELECT ID,PAYMENTCD,PAYMENTDESC FROM ACCS.DX_PAYMENTMETHOD WHERE ID=?";
   private static String updatePAYMENTMETHODSQL="UPDATE ACCS.DX_PAYMENTMETHOD SET ";
  /*
   * DB accesing methods
   */
   public static Vector  retrieve(String pdata){
        // Holds one PaymentMethodListItem per row; if an exception occurs, it keeps only the rows
        // read before it.
        Vector result=new Vector();
        TDBService dbservice= TDBService.startTDBService();
        try{
            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement(fetchALLPAYMENTMETHODSQL);
            ResultSet rs=pstmt.executeQuery();
            while(rs.next()){
               PaymentMethodListItem mli= new PaymentMethodListItem();
              mli.id=rs.getInt("ID");
              mli.paymentcd=rs.getString("PAYMENTCD");
              mli.paymentdesc=rs.getString("PAYMENTDESC");
              result.addElement(mli);
          }
          rs.close();
          conn.close();
       } catch(Exception ex){ex.printStackTrace();}
       return result;
    }
    public static PaymentMethodListItem retrieveBy(String pdata){
        TDBService dbservice= TDBService.startTDBService();
         // A non-matching or unparseable ID returns this item with its fields at their defaults.
         PaymentMethodListItem mli= new PaymentMethodListItem();
        Connection conn=null;
        try{
            conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement(fetchPAYMENTMETHODSQL);
            // Non-numeric pdata throws NumberFormatException here, which the catch prints.
            pstmt.setInt(1,Integer.parseInt(pdata));
            ResultSet rs=pstmt.executeQuery();
             if(rs.next()){
                 mli.id=rs.getInt("ID");
                mli.paymentcd=rs.getString("PAYMENTCD");
                mli.paymentdesc=rs.getString("PAYMENTDESC");
            }
            rs.close();
       } catch(Exception ex){ex.printStackTrace();}
       finally{ if(conn!=null) try{conn.close();}catch(Exception e){} }
       return mli;
    }
    public static void  update(String id,String name,String cValue){
         TDBService dbservice= TDBService.startTDBService();
         Connection conn=null;
         try{
              // the column name is put into the SQL text, so only plain identifiers are accepted
              if(!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return;
              conn=dbservice.getConnection();
              // For name "paymentdesc", this prepares "UPDATE ACCS.DX_PAYMENTMETHOD SET
              // PAYMENTDESC=? WHERE ID = ? ", and the value is bound as a string whatever the
              // column.
              PreparedStatement pstmt=conn.prepareStatement(updatePAYMENTMETHODSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
              pstmt.setString(1,cValue);
              // A non-numeric id throws before executeUpdate, so the row is left unchanged.
              pstmt.setInt(2,Integer.parseInt(id));
              pstmt.executeUpdate();
              conn.commit();
         } catch(Exception ex){ex.printStackTrace();}
         finally{ if(conn!=null) try{conn.close();}catch(Exception e){} }
   }
   /**
    * Takes the next number from the DX_PAYMENTMETHOD counter (a stored 3 becomes 3+1=4, which is
    * used as the new ID), inserts a row with empty PAYMENTCD and PAYMENTDESC, and returns the ID
    * as text, or an empty string on failure.
    */
   public static String add(String data){
      String id="";
      int iid=0;
      TDBService dbservice= TDBService.startTDBService();
      Connection conn=null;
      try{
          conn=dbservice.getConnection();
          PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_PAYMENTMETHOD'");
          ResultSet rs= pstmt.executeQuery();
          // If the counter row is missing, iid stays 0 and the new ID becomes 1.
          if(rs.next()){iid=rs.getInt("NEXT_OID_NBR");}rs.close(); pstmt.close();
          pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_PAYMENTMETHOD'");
          pstmt.setInt(1,++iid);pstmt.execute();pstmt.close();
          pstmt=conn.prepareStatement("INSERT INTO ACCS.DX_PAYMENTMETHOD(ID,PAYMENTCD,PAYMENTDESC) VALUES(?,'','')");
          pstmt.setInt(1,iid);pstmt.execute();pstmt.close();
          conn.commit();
          // id is set only after the commit, so any earlier failure returns an empty string.
          id=String.valueOf(iid);
  
      } catch(Exception ex){ex.printStackTrace();
          // On failure the counter update and the insert are rolled back instead of committed;
          // errors from rollback itself are ignored.
          if(conn!=null) try{conn.rollback();}catch(Exception e){}
      } finally{ if(conn!=null) try{conn.close();}catch(Exception e){} }
      return id;
   }
   public static void delete(String id){
      int iid=0;
      TDBService dbservice= TDBService.startTDBService();
      try{
          // Parsing first means non-numeric input fails before any connection is requested.
          iid=Integer.parseInt(id);
          Connection conn=dbservice.getConnection();
          PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.DX_PAYMENTMETHOD WHERE ID =?");
          pstmt.setInt(1,iid);pstmt.execute();pstmt.close();
          conn.commit();conn.close();
      } catch(Exception ex){ex.printStackTrace();}
  }
  public static void main(String pargs[]){
      
  }
}
