/*
 * Reads, creates, edits and removes rows of ACCS.JDDEMO_ORDERITEM, keyed by ID and grouped by
 * ORDER_NBR, and maps each row onto OrderItemListItem. Reads replace null text columns with empty
 * strings. New IDs come from the JDDEMO_ORDERITEM row of ACCS.NEXT_OID, which is raised by one and
 * committed together with the insert, just as DbOrder does for orders. Every method prints and
 * swallows its failures, so callers see empty results or "" instead of exceptions.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.OrderItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class DbOrderItem {
	
	private static String fetchALLORDERITEMSQL  = "SELECT ID, ORDER_NBR, ITEM_NBR, GOODS_ID, PIECE, PICKUPSTAGINGAREA FROM ACCS.JDDEMO_ORDERITEM";
	/**
	 * ORDER_NBR is bound with setString in retrieve, so it is matched as text.
	 */
	private static String fetchORDERITEMSQL     = "SELECT ID, ORDER_NBR, ITEM_NBR, GOODS_ID, PIECE, PICKUPSTAGINGAREA FROM ACCS.JDDEMO_ORDERITEM WHERE ORDER_NBR=?";
	/**
	 * Keyed by the item's own integer ID; used by retrieveBy.
	 */
	private static String fetchORDERITEMSQLBYID = "SELECT ID, ORDER_NBR, ITEM_NBR, GOODS_ID, PIECE, PICKUPSTAGINGAREA FROM ACCS.JDDEMO_ORDERITEM WHERE ID=?";
	/**
	 * Uses the same ORDER_NBR filter sorted by ascending ID, so the first row read is the order's
	 * lowest-ID item.
	 */
	private static String fetchFirstORDERITEMSQL= "SELECT ID, ORDER_NBR, ITEM_NBR, GOODS_ID, PIECE, PICKUPSTAGINGAREA FROM ACCS.JDDEMO_ORDERITEM WHERE ORDER_NBR=? ORDER BY ID ASC";
	/**
	 * Holds only the start of the statement; update appends the column name and the placeholders.
	 */
	private static String updateORDERITEMSQL     = "UPDATE ACCS.JDDEMO_ORDERITEM SET ";

	/**
	 * Returns all items whose ORDER_NBR equals pdata. No match gives an empty Vector, and an error
	 * partway through the scan gives the items read so far.
	 */
	public static Vector retrieve(String pdata){
		Vector result=new Vector();
		TDBService dbservice=TDBService.startTDBService();
		try{
			Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement(fetchORDERITEMSQL);
		    pstmt.setString(1,pdata);
		    ResultSet rs=pstmt.executeQuery();
		    while(rs.next()){
				OrderItemListItem cli=new OrderItemListItem();
				cli.id=rs.getInt("ID");
		        cli.order_nbr=rs.getString("ORDER_NBR");
		        cli.item_nbr=rs.getString("ITEM_NBR");
		        cli.goods_id=rs.getString("GOODS_ID");
		        // getInt yields 0 for SQL NULL, so PIECE needs no null check below.
		        cli.piece=rs.getInt("PIECE");
		        cli.pickupstagingarea=rs.getString("PICKUPSTAGINGAREA");   
				if (cli.order_nbr==null) {
					cli.order_nbr="";
				}
				if (cli.item_nbr==null) {
					cli.item_nbr="";
				}
				if (cli.goods_id==null) {
					cli.goods_id="";
				}
				if (cli.pickupstagingarea==null) {
					cli.pickupstagingarea="";
				}
				result.addElement(cli);
		    }
		    rs.close();
		    conn.close();
		}catch (Exception ex){
			ex.printStackTrace();						
		}
		return result;
	}
	
	/**
	 * Returns the lowest-ID item of the order given by pdata. If the order has no items, or the
	 * lookup fails, the item returned holds only the defaults below.
	 */
	public static OrderItemListItem fetchFirstOrderItem(String pdata){
		TDBService dbservice=TDBService.startTDBService();
		OrderItemListItem cli=new OrderItemListItem();
		try{
			Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement(fetchFirstORDERITEMSQL);
		    // pdata is parsed and bound as an integer, so it must be decimal text; "abc" throws
		    // NumberFormatException, which is printed and leaves the default item.
		    pstmt.setInt(1,Integer.parseInt(pdata));
		    ResultSet rs=pstmt.executeQuery();
		    // Only the first row is read, and the ORDER BY makes that the one with the smallest
		    // ID.
		    if(rs.next()){
				cli.id=rs.getInt("ID");
		        cli.order_nbr=rs.getString("ORDER_NBR");
		        cli.item_nbr=rs.getString("ITEM_NBR");
		        cli.goods_id=rs.getString("GOODS_ID");
		        cli.piece=rs.getInt("PIECE");
		        cli.pickupstagingarea=rs.getString("PICKUPSTAGINGAREA");
		    }
		    rs.close();
		    conn.close();
		}catch (Exception ex){
			ex.printStackTrace();						
		}
		// These defaults run after the try block, so they cover found, missing and failed lookups
		// alike.
		if (cli.order_nbr==null) {
			cli.order_nbr="";
		}
		if (cli.item_nbr==null) {
			cli.item_nbr="";
		}
		if (cli.goods_id==null) {
			cli.goods_id="";
		}
		if (cli.pickupstagingarea==null) {
			cli.pickupstagingarea="";
		}
		return cli;
	}
	
	/**
	 * Looks up one item by its own ID rather than by order number. A miss or a failure returns an
	 * item holding only the empty-string defaults below.
	 */
	public static OrderItemListItem retrieveBy(String pdata){
		TDBService dbservice=TDBService.startTDBService();
		OrderItemListItem cli=new OrderItemListItem();
		try{
			Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement(fetchORDERITEMSQLBYID);
		    pstmt.setInt(1,Integer.parseInt(pdata));
		    ResultSet rs=pstmt.executeQuery();
		    if(rs.next()){
				cli.id=rs.getInt("ID");
		        cli.order_nbr=rs.getString("ORDER_NBR");
		        cli.item_nbr=rs.getString("ITEM_NBR");
		        cli.goods_id=rs.getString("GOODS_ID");
		        cli.piece=rs.getInt("PIECE");
		        cli.pickupstagingarea=rs.getString("PICKUPSTAGINGAREA");
		    }
		    rs.close();
		    conn.close();
		}catch (Exception ex){
			ex.printStackTrace();						
		}
		if (cli.order_nbr==null) {
			cli.order_nbr="";
		}
		if (cli.item_nbr==null) {
			cli.item_nbr="";
		}
		if (cli.goods_id==null) {
			cli.goods_id="";
		}
		if (cli.pickupstagingarea==null) {
			cli.pickupstagingarea="";
		}
		return cli;
	}
	
	/**
	 * Makes the same single-column edit as DbOrder.update, but on JDDEMO_ORDERITEM. Here errors, a
	 * rejected column name included, are printed and swallowed rather than rethrown.
	 */
	public static Hashtable update(String id,String name,String cValue){
		TDBService dbservice=TDBService.startTDBService();
		Hashtable cValues=new Hashtable();
		try{
			// the column name is put into the SQL text, so only plain identifiers are allowed
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				// This is thrown inside the try, so the catch below prints it and the method still
				// returns normally.
				throw new IllegalArgumentException("Invalid column name: "+name);
			}
			Connection conn=dbservice.getConnection();
			// For name "piece" the text becomes "UPDATE ACCS.JDDEMO_ORDERITEM SET  PIECE=? WHERE
			// ID = ? ", with cValue bound as a string.
			PreparedStatement pstmt=conn.prepareStatement(updateORDERITEMSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return cValues;
	}
	
	/**
	 * Creates an item row tied to the order number in data and returns the new ID as text, or ""
	 * on failure.
	 */
	public static String add(String data){
		String id="";
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		Connection conn=null;
		try{
			conn=dbservice.getConnection();
		    // If this table has no counter row, iid stays 0, the UPDATE below changes nothing, and
		    // the new item gets ID 1.
		    PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_ORDERITEM'");
		    ResultSet rs=pstmt.executeQuery();
		    if (rs.next()) {
		    	iid = rs.getInt("NEXT_OID_NBR");
		    }
		    rs.close();
		    pstmt.close();

		    pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_ORDERITEM'");
		    // For example, a stored 10 becomes 11, which is written back and used as the new ID.
		    iid=iid+1;
		    pstmt.setInt(1,iid);
		    pstmt.execute();
		    pstmt.close();

		    // Only ID and ORDER_NBR are set; the other columns start at their table defaults.
		    pstmt=conn.prepareStatement("INSERT INTO ACCS.JDDEMO_ORDERITEM(ID,ORDER_NBR) VALUES(?,?)");
		    pstmt.setInt(1,iid);
		    pstmt.setString(2,data);
		    pstmt.execute();
		    pstmt.close();
		        
	    	
		    conn.commit();
		    conn.close();
		    id=String.valueOf(iid);
		}catch (Exception ex){
			if (conn!=null) {
				// Rollback errors are ignored, so the exception printed next is the original one.
				try { conn.rollback(); } catch (Exception e) { }
			}
			ex.printStackTrace();						
		}finally{
			// Runs on both paths. After a successful try, conn is already closed, and JDBC treats
			// closing a closed Connection as a no-op.
			if (conn!=null) {
				try { conn.close(); } catch (Exception e) { }
			}
		}
		return id;
	}
	
	/**
	 * Removes one item by ID and commits. Parse and database errors are printed and swallowed.
	 */
	public static void delete(String id){
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try{
		    iid=Integer.parseInt(id);
		    Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.JDDEMO_ORDERITEM WHERE ID =?");
		    pstmt.setInt(1,iid);
		    pstmt.execute();
		    pstmt.close();
		    
	    	
		    conn.commit();
		    conn.close();
		}catch (Exception ex){
			ex.printStackTrace();						
		}
	}
}
