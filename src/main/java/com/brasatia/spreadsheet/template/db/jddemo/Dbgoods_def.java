/*
 * Reads and writes rows of ACCS.JDDEMO_GOODS_DEF through JDBC. Each call gets its own connection
 * from TDBService.startTDBService(). retrieve and retrieveBy copy the eleven selected columns into
 * goods_defListItem objects and turn null text into empty strings. update sets one named column of
 * one row, add draws a new ID from the ACCS.NEXT_OID counter and inserts a row holding only that
 * ID, and delete removes a row by ID. Every exception is caught and printed, so callers get
 * default or partial results instead of an error.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.goods_defListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class Dbgoods_def {
    /**
     * There is no WHERE and no ORDER BY, so retrieve gets every row in whatever order the database
     * returns them.
     */
    private static String fetchALLGOODS_DEFSQL=
      "SELECT ID, "
      +"GOODS_ID, "
      +"GOODS_NAME, "
      +"GOODS_DESC, "
      +"CATEGORY1, "
      +"CATEGORY2, "
      +"CATEGORY3, "
      +"CATEGORY4, "
      +"FACTORY_NAME, "
      +"CHECK_COLOR_FLG, "
      +"CHECK_SIZE_FLG "
      +"FROM ACCS.JDDEMO_GOODS_DEF";
    /**
     * Uses the same column list as the fetch-all query, plus one ID placeholder that retrieveBy
     * binds; both lists must stay in step with the mapping code.
     */
    private static String fetchGOODS_DEFSQL=
      "SELECT ID, "
      +"GOODS_ID, "
      +"GOODS_NAME, "
      +"GOODS_DESC, "
      +"CATEGORY1, "
      +"CATEGORY2, "
      +"CATEGORY3, "
      +"CATEGORY4, "
      +"FACTORY_NAME, "
      +"CHECK_COLOR_FLG, "
      +"CHECK_SIZE_FLG "
      +"FROM ACCS.JDDEMO_GOODS_DEF "
      +"WHERE ID=?";
    /**
     * Only the prefix is stored here; update appends " COLUMN=? WHERE ID = ? " to it.
     */
    private static String updateGOODS_DEFSQL=
      "UPDATE ACCS.JDDEMO_GOODS_DEF SET ";

    /**
     * Builds one item per row, so an empty table gives an empty Vector; if a read fails partway,
     * the items already added are still returned.
     */
    public static Vector retrieve(String pdata){
  	   Vector result=new Vector();

             TDBService dbservice=TDBService.startTDBService();
        try {
           Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(fetchALLGOODS_DEFSQL);
   	       ResultSet rs = pstmt.executeQuery();
    	   while(rs.next()) {
              goods_defListItem cli=new goods_defListItem();
              cli.id=rs.getInt("ID");
              cli.goods_id=rs.getString("GOODS_ID");
              cli.goods_name=rs.getString("GOODS_NAME");
              cli.goods_desc=rs.getString("GOODS_DESC");
              cli.category1=rs.getString("CATEGORY1");
              cli.category2=rs.getString("CATEGORY2");
              cli.category3=rs.getString("CATEGORY3");
              cli.category4=rs.getString("CATEGORY4");
              cli.factory_name=rs.getString("FACTORY_NAME");
              cli.check_color_flg=rs.getString("CHECK_COLOR_FLG");
              cli.check_size_flg=rs.getString("CHECK_SIZE_FLG");
              // Text columns are replaced with "" so callers need no null checks; id is not
              // checked because getInt returns 0 for SQL NULL.
              if (cli.goods_id==null) { cli.goods_id=""; }
              if (cli.goods_name==null) { cli.goods_name=""; }
              if (cli.goods_desc==null) { cli.goods_desc=""; }
              if (cli.category1==null) { cli.category1=""; }
              if (cli.category2==null) { cli.category2=""; }
              if (cli.category3==null) { cli.category3=""; }
              if (cli.category4==null) { cli.category4=""; }
              if (cli.factory_name==null) { cli.factory_name=""; }
              if (cli.check_color_flg==null) { cli.check_color_flg=""; }
              if (cli.check_size_flg==null) { cli.check_size_flg=""; }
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
     * pdata must be a decimal integer: "12" selects ID 12, while "abc" throws
     * NumberFormatException, which is caught, and a blank item is returned.
     */
    public static goods_defListItem retrieveBy(String pdata){

             TDBService dbservice=TDBService.startTDBService();
      goods_defListItem cli=new goods_defListItem();
        try {
           Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(fetchGOODS_DEFSQL);
             pstmt.setInt(1,Integer.parseInt(pdata));
   	       ResultSet rs = pstmt.executeQuery();
    	   // Only the first matching row is read; if none matches, the item keeps the values it
    	   // was constructed with.
    	   if (rs.next()) {
              cli.id=rs.getInt("ID");
              cli.goods_id=rs.getString("GOODS_ID");
              cli.goods_name=rs.getString("GOODS_NAME");
              cli.goods_desc=rs.getString("GOODS_DESC");
              cli.category1=rs.getString("CATEGORY1");
              cli.category2=rs.getString("CATEGORY2");
              cli.category3=rs.getString("CATEGORY3");
              cli.category4=rs.getString("CATEGORY4");
              cli.factory_name=rs.getString("FACTORY_NAME");
              cli.check_color_flg=rs.getString("CHECK_COLOR_FLG");
              cli.check_size_flg=rs.getString("CHECK_SIZE_FLG");
             }
          rs.close();
          conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
              // These checks run after the try, so the item is normalized even when no row matched
              // or the query failed.
              if (cli.goods_id==null) { cli.goods_id=""; }
              if (cli.goods_name==null) { cli.goods_name=""; }
              if (cli.goods_desc==null) { cli.goods_desc=""; }
              if (cli.category1==null) { cli.category1=""; }
              if (cli.category2==null) { cli.category2=""; }
              if (cli.category3==null) { cli.category3=""; }
              if (cli.category4==null) { cli.category4=""; }
              if (cli.factory_name==null) { cli.factory_name=""; }
              if (cli.check_color_flg==null) { cli.check_color_flg=""; }
              if (cli.check_size_flg==null) { cli.check_size_flg=""; }

        return cli;
   }

    /**
     * Example: name "goods_name", id "7", cValue "Shoes" gives "UPDATE ACCS.JDDEMO_GOODS_DEF SET
     * GOODS_NAME=? WHERE ID = ? " bound to ("Shoes", 7); the value is always bound as a string,
     * whatever the column type.
     */
    public static Hashtable update(String id,String name,String cValue){
          TDBService dbservice=TDBService.startTDBService();
          Hashtable cValues=new Hashtable();

        // A null name throws inside this try and is only printed; a rejected name returns before
        // any connection is opened.
        try {
           // the column name cannot be bound as a parameter, so only plain identifiers are accepted
           if (!name.matches("[A-Za-z0-9_]+")) { return cValues; }
           Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement(updateGOODS_DEFSQL+" "+name.toUpperCase()+"=?"+" WHERE ID = ? ");
                   pstmt.setString(1,cValue);
             pstmt.setInt(2,Integer.parseInt(id));

           pstmt.executeUpdate();
          // The commit ends the transaction, so the change is kept.
          conn.commit();
          conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
          return cValues;
   }

   /**
    * Example: if NEXT_OID_NBR is 41, the counter is set to 42, a row with ID 42 is inserted, and
    * "42" is returned; on any failure the result is "".
    */
   public static String add(String data){
        TDBService dbservice=TDBService.startTDBService();
        String id="";
        int iid=0;
        Connection conn=null;
        try {
           conn = dbservice.getConnection();
           // The counter row is keyed by table name; if it is missing, iid stays 0, so the new ID
           // becomes 1.
           PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_GOODS_DEF'");
   	       ResultSet rs = pstmt.executeQuery();
           if (rs.next()) {
               iid=rs.getInt("NEXT_OID_NBR");
            }
          rs.close();
          pstmt.close();
          // The value is incremented before it is written, so the stored counter always equals the
          // ID just handed out.
          pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_GOODS_DEF'");
            iid++;
          pstmt.setInt(1,iid);
          pstmt.execute();
           pstmt.close();
          // Only ID is inserted; every other column is left unset by this statement.
          pstmt = conn.prepareStatement("INSERT INTO ACCS.JDDEMO_GOODS_DEF(ID) VALUES(?)");
          pstmt.setInt(1,iid);
          pstmt.execute();
           pstmt.close();
          // A single commit covers both the counter write and the insert, so the two take effect
          // together.
          conn.commit();
          conn.close();

          id=String.valueOf(iid);
         }catch(Exception ex) {
            ex.printStackTrace();
            // Rolling back undoes the uncommitted counter write and insert on this connection, so
            // a failed add consumes no ID.
            if (conn!=null) {
                try { conn.rollback(); } catch(Exception e) { }
                try { conn.close(); } catch(Exception e) { }
            }
        }
        return id;
   }

   /**
    * id is parsed before a connection is requested, so a non-numeric id fails early; nothing is
    * returned, so callers cannot tell whether a row matched.
    */
   public static void delete(String id) {
     int iid=0;
          TDBService dbservice=TDBService.startTDBService();

           try {
                       iid=Integer.parseInt(id);
               Connection conn = dbservice.getConnection();
           PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.JDDEMO_GOODS_DEF WHERE ID =?");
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
