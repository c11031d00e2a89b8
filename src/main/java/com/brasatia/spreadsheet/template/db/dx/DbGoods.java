/*
 * Maintains goods records in ACCS.DX_GOODS, keyed by integer ID, with the same pattern as the
 * other tables in this package. It provides a full listing, a single-row lookup, single-column
 * edits, blank-row creation through the NEXT_OID counter, and deletion. Each method opens its own
 * TDBService connection, commits its writes explicitly and prints exceptions instead of throwing
 * them.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.GoodsListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbGoods {

/**
 * Unordered listing; both queries select the same five columns that fill a GoodsListItem.
 */
private static String fetchALLGOODSSQL="SELECT NAME,ID,GOODSCD,CATEGORY,DETAIL FROM ACCS.DX_GOODS";
private static String fetchGOODSSQL = "SELECT NAME,ID,GOODSCD,CATEGORY,DETAIL FROM ACCS.DX_GOODS WHERE ID=?";
private static String updateGOODSSQL = "UPDATE ACCS.DX_GOODS SET ";




/**
 * Returns one GoodsListItem per row. An error leaves the Vector with just the rows read before it.
 */
public static Vector retrieve(String pdata){
    Vector result = new java.util.Vector();
    TDBService dbservice=TDBService.startTDBService();
    try{
        Connection conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement(fetchALLGOODSSQL);
        ResultSet rs=pstmt.executeQuery();
        while(rs.next()){
        	GoodsListItem mli=new GoodsListItem();
        	mli.name=rs.getString("NAME");
        	mli.id=rs.getInt("ID");
        	mli.goodscd=rs.getString("GOODSCD");
        	mli.category=rs.getString("CATEGORY");
        	mli.detail=rs.getString("DETAIL");
        	result.addElement(mli);
        }
        rs.close();
        conn.close();
    }
    catch(Exception ex){ex.printStackTrace();}
    return result;
}

/**
 * The connection is closed only in the finally block, so it is released whether the lookup
 * succeeds, finds nothing, or fails on a non-numeric pdata. In the last two cases the item keeps
 * its initial field values.
 */
public static GoodsListItem retrieveBy(String pdata){
        TDBService dbservice=TDBService.startTDBService();
        GoodsListItem mli=new GoodsListItem();
        Connection conn=null;
        try {
          conn=dbservice.getConnection();
          PreparedStatement pstmt = conn.prepareStatement(fetchGOODSSQL);
          pstmt.setInt(1, Integer.parseInt(pdata));
          ResultSet rs=pstmt.executeQuery();
          if (rs.next()){
        	mli.name=rs.getString("NAME");
          	mli.id=rs.getInt("ID");
          	mli.goodscd=rs.getString("GOODSCD");
          	mli.category=rs.getString("CATEGORY");
          	mli.detail=rs.getString("DETAIL");
          }
          rs.close();
        } catch (Exception ex){ex.printStackTrace();}
        finally {
          if (conn!=null) try {conn.close();} catch (Exception ex){ex.printStackTrace();}
        }
        return mli;
}

/**
 * Only a name that passes the identifier check reaches the SQL text, upper-cased. For example,
 * name "category", id "3" and cValue "A" set CATEGORY to 'A' on row 3. The value is always bound
 * as a string, whatever the column type.
 */
public static void update(String id,String name,String cValue){
	TDBService dbservice=TDBService.startTDBService();
    Connection conn=null;
    try{
        //列名无法作为参数绑定，只接受合法的标识符
        if(!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return;
        conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement(new StringBuffer(updateGOODSSQL).append(" ").append(name.toUpperCase()).append("=? WHERE ID = ? ").toString());
        pstmt.setString(1,cValue);
        pstmt.setInt(2, Integer.parseInt(id));
        pstmt.executeUpdate();
        // The commit happens only after executeUpdate succeeds. Once getConnection has returned,
        // the finally block closes the connection on every path.
        conn.commit();
  }catch(Exception ex){ex.printStackTrace();}
  finally{
        if(conn!=null) try{conn.close();}catch(Exception ex){ex.printStackTrace();}
  }
}

/**
 * Bumps the DX_GOODS counter in NEXT_OID and inserts a placeholder row with that ID, an empty NAME
 * and CATEGORY 'XX'. Returns the ID as text, or "" on failure.
 */
public static String add(String data){
	String id="";
    int iid=0;
	TDBService dbservice=TDBService.startTDBService();
    try{
        Connection conn=dbservice.getConnection();
        //读取NEXT_OID并加1作为新记录的ID
        PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_GOODS'");
        ResultSet rs=pstmt.executeQuery();
        if(rs.next()) iid=rs.getInt("NEXT_OID_NBR");
        rs.close();
        pstmt.close();
        pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_GOODS'");
        iid+=1;
        pstmt.setInt(1,iid);
        pstmt.execute();
        pstmt.close();
        pstmt = conn.prepareStatement("INSERT INTO ACCS.DX_GOODS(ID,NAME,CATEGORY) VALUES(?,'','XX')");
        pstmt.setInt(1,iid);
        pstmt.execute();
        pstmt.close();
        conn.commit();
        conn.close();
        id=String.valueOf(iid);
    }catch(Exception ex){ex.printStackTrace();}
    return id;
}

public static void delete(String id){
	//more validations required here to ensure referential integrity as well as locking mechanism for data integrity.
    int iid=0;
    TDBService dbservice=TDBService.startTDBService();
    try{
        // A non-numeric id throws here, before a connection is taken, so nothing is deleted;
        // otherwise the row with that ID is removed and committed.
        iid=Integer.parseInt(id);
        Connection conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DX_GOODS WHERE ID =?");
        pstmt.setInt(1,iid);
        pstmt.execute();
        pstmt.close();
        conn.commit();
        conn.close();
    }catch(Exception ex){ex.printStackTrace();}
}

public static void main(String args[]){
}

}
