/*
 * Maintains the ACCS.DX_PACKAGE table of packages, each with a name, an ID and a DETAIL text,
 * using the same static JDBC pattern as the other dx table classes. Each call gets a connection
 * from TDBService, maps rows to PackageListItem, and prints and swallows any exception. New IDs
 * come from the DX_PACKAGE counter in ACCS.NEXT_OID, and update binds every value as a string.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.PackageListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbPackage {
  /*
   * DB SQL statements
   */
   private static String fetchALLPACKAGESQL
       = "SELECT NAME,ID,DETAIL FROM ACCS.DX_PACKAGE";
   private static String fetchPACKAGESQL
       = "SELECT NAME,ID,DETAIL FROM ACCS.DX_PACKAGE WHERE ID=?";
   private static String updatePACKAGESQL="UPDATE ACCS.DX_PACKAGE SET ";
  /*
   * DB accesing methods
   */
   public static Vector  retrieve(String pdata){
        // Holds one PackageListItem per row; if an exception occurs, it keeps only the rows read
        // before it.
        Vector result=new Vector();
        TDBService dbservice= TDBService.startTDBService();
        try{
            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement(fetchALLPACKAGESQL);
            ResultSet rs=pstmt.executeQuery();
            while(rs.next()){
               PackageListItem mli= new PackageListItem();
              mli.name=rs.getString("NAME");
              mli.id=rs.getInt("ID");
              mli.detail=rs.getString("DETAIL");
              result.addElement(mli);
          }
          rs.close();
          conn.close();
       } catch(Exception ex){ex.printStackTrace();}
       return result;
    }
    public static PackageListItem retrieveBy(String pdata){
        TDBService dbservice= TDBService.startTDBService();
         // A non-matching or unparseable ID returns this item with its fields at their defaults.
         PackageListItem mli= new PackageListItem();
        Connection conn=null;
        try{
            conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement(fetchPACKAGESQL);
            // Non-numeric pdata makes parseInt throw NumberFormatException here, which the catch
            // prints.
            pstmt.setInt(1,Integer.parseInt(pdata));
            ResultSet rs=pstmt.executeQuery();
             if(rs.next()){
                 mli.name=rs.getString("NAME");
                 mli.id=rs.getInt("ID");
                mli.detail=rs.getString("DETAIL");
            }
            rs.close();
            conn.close();
       } catch(Exception ex){ex.printStackTrace();dbservice.closeConnection(conn);}
       return mli;
    }
    public static void  update(String id,String name,String cValue){
         TDBService dbservice= TDBService.startTDBService();
         Connection conn=null;
         try{
              // the column name is put into the SQL text, so only plain identifiers are accepted
              if(!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return;
              conn=dbservice.getConnection();
              // For name "detail", this prepares "UPDATE ACCS.DX_PACKAGE SET  DETAIL=? WHERE ID =
              // ? ". Every column is bound with setString, so any conversion to a column's type is
              // left to the driver or the database.
              PreparedStatement pstmt=conn.prepareStatement(updatePACKAGESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
              pstmt.setString(1,cValue);
              pstmt.setInt(2,Integer.parseInt(id));
              pstmt.executeUpdate();
              conn.commit();
              conn.close();
         } catch(Exception ex){ex.printStackTrace();dbservice.closeConnection(conn);}
   }
   /**
    * Takes the next number from the DX_PACKAGE counter (a stored 5 becomes 6, which is used as the
    * new ID), inserts a row with empty NAME and DETAIL, and returns the ID as text, or an empty
    * string on failure.
    */
   public static String add(String data){
      String id="";
      int iid=0;
      TDBService dbservice= TDBService.startTDBService();
      Connection conn=null;
      try{
          conn=dbservice.getConnection();
          PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_PACKAGE'");
          ResultSet rs= pstmt.executeQuery();
          // If the counter row is missing, iid stays 0 and the new ID becomes 1.
          if(rs.next()){iid=rs.getInt("NEXT_OID_NBR");}rs.close(); pstmt.close();
          pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_PACKAGE'");
          pstmt.setInt(1,++iid);pstmt.execute();pstmt.close();
          pstmt=conn.prepareStatement("INSERT INTO ACCS.DX_PACKAGE(NAME,ID,DETAIL) VALUES('',?,'')");
          pstmt.setInt(1,iid);pstmt.execute();pstmt.close();
          conn.commit();conn.close();
          // id is set only after the commit, so any earlier exception leaves it empty.
          id=String.valueOf(iid);
  
      } catch(Exception ex){ex.printStackTrace();dbservice.closeConnection(conn);}
      return id;
   }
   public static void delete(String id){
      int iid=0;
      TDBService dbservice= TDBService.startTDBService();
      try{
          // Parsing first means non-numeric input fails before any connection is requested.
          iid=Integer.parseInt(id);
          Connection conn=dbservice.getConnection();
          PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.DX_PACKAGE WHERE ID =?");
          pstmt.setInt(1,iid);pstmt.execute();pstmt.close();
          conn.commit();conn.close();
      } catch(Exception ex){ex.printStackTrace();}
  }
  public static void main(String pargs[]){
      
  }
}
