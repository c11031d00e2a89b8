/*
 * Lists, reads, edits, creates and deletes consignee records in ACCS.DX_CONSIGNEE, keyed by the
 * integer ID column. Every method takes its own connection from TDBService, and the write methods
 * commit explicitly. Exceptions are printed rather than thrown, so failures show up as empty or
 * default results. Rows are created blank by add, and their columns are set one at a time through
 * update.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.ConsigneeListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbConsignee {
	
/**
 * No ORDER BY, so the listing order is whatever the database returns.
 */
private static String fetchALLCONSIGNEESQL="SELECT NAME,ID,CONTACT,ADDRESS,REMARK FROM ACCS.DX_CONSIGNEE";
private static String fetchCONSIGNEESQL = "SELECT NAME,ID,CONTACT,ADDRESS,REMARK FROM ACCS.DX_CONSIGNEE WHERE ID=?";
private static String updateCONSIGNEESQL = "UPDATE ACCS.DX_CONSIGNEE SET ";

/**
 * Maps every row into a ConsigneeListItem. On an exception the Vector holds only the rows read
 * before it.
 */
public static Vector retrieve(String pdata){
    Vector result = new java.util.Vector();
    TDBService dbservice=TDBService.startTDBService();
    try{
        Connection conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement(fetchALLCONSIGNEESQL);
        ResultSet rs=pstmt.executeQuery();
        while(rs.next()){
        	ConsigneeListItem mli=new ConsigneeListItem();
        	mli.name=rs.getString("NAME");
        	mli.id=rs.getInt("ID");
        	mli.contact=rs.getString("CONTACT");
        	mli.address=rs.getString("ADDRESS");
        	mli.remark=rs.getString("REMARK");
        	result.addElement(mli);
        }
        rs.close();
        conn.close();
    }
    catch(Exception ex){ex.printStackTrace();}
    return result;
}

/**
 * A non-numeric pdata or an unknown ID yields an item whose fields keep their initial values. The
 * finally block closes the connection when the try exits early.
 */
public static ConsigneeListItem retrieveBy(String pdata){
        TDBService dbservice=TDBService.startTDBService();
        ConsigneeListItem mli=new ConsigneeListItem();
        Connection conn=null;
        try {
          conn=dbservice.getConnection();
          PreparedStatement pstmt = conn.prepareStatement(fetchCONSIGNEESQL);
          pstmt.setInt(1, Integer.parseInt(pdata));
          ResultSet rs=pstmt.executeQuery();
          if (rs.next()){
        	mli.name=rs.getString("NAME");
          	mli.id=rs.getInt("ID");
          	mli.contact=rs.getString("CONTACT");
          	mli.address=rs.getString("ADDRESS");
          	mli.remark=rs.getString("REMARK");
          }
          rs.close();
          conn.close();
        } catch (Exception ex){ex.printStackTrace();}
        finally {
          if (conn!=null) try {conn.close();} catch (Exception ex){ex.printStackTrace();}
        }
        return mli;
}

/**
 * Sets one column of one consignee. The upper-cased column name is spliced into the SQL text,
 * while the value and ID are bound: name "remark" with id "7" runs UPDATE ACCS.DX_CONSIGNEE SET
 * REMARK=? WHERE ID = ? with cValue bound as a string. A non-numeric id throws before
 * executeUpdate, so nothing is changed or committed.
 */
public static void update(String id,String name,String cValue){
	TDBService dbservice=TDBService.startTDBService();
    Connection conn=null;
    try{
        //列名无法作为参数绑定，只接受合法的标识符
        if(!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return;
        conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement(new StringBuffer(updateCONSIGNEESQL).append(" ").append(name.toUpperCase()).append("=? WHERE ID = ? ").toString());
        pstmt.setString(1,cValue);
        pstmt.setInt(2, Integer.parseInt(id));
        pstmt.executeUpdate();
        conn.commit();
        conn.close();
  }catch(Exception ex){ex.printStackTrace();}
  finally{
        if(conn!=null) try{conn.close();}catch(Exception ex){ex.printStackTrace();}
  }
}

/**
 * Reserves the next ID from the DX_CONSIGNEE row of NEXT_OID (a counter of 10 is stored as 11, and
 * 11 is used as the ID). It then inserts a placeholder row with empty NAME and CONTACT and returns
 * the ID as text, or "" on failure.
 */
public static String add(String data){
	String id="";
    int iid=0;
	TDBService dbservice=TDBService.startTDBService();
    try{
        Connection conn=dbservice.getConnection();
        //读取NEXT_OID并加1作为新记录的ID
        PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_CONSIGNEE'");
        ResultSet rs=pstmt.executeQuery();
        if(rs.next()) iid=rs.getInt("NEXT_OID_NBR");
        rs.close();
        pstmt.close();
        pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_CONSIGNEE'");
        iid+=1;
        pstmt.setInt(1,iid);
        pstmt.execute();
        pstmt.close();
        pstmt = conn.prepareStatement("INSERT INTO ACCS.DX_CONSIGNEE(ID,NAME,CONTACT) VALUES(?,'','')");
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
        // Deletes by numeric ID. A non-numeric id throws before a connection is taken, and nothing
        // is removed.
        iid=Integer.parseInt(id);
        Connection conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DX_CONSIGNEE WHERE ID =?");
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
