/*
 * Reads and writes rows of the ACCS.MP_ITEM_DEF table, taking a new connection from TDBService on
 * every call so that no connection is held between calls. Reads copy the selected columns onto
 * item_defListItem objects and turn null strings into empty ones. The add method draws the next ID
 * from the shared ACCS.NEXT_OID counter and inserts a row holding only that ID, while update sets
 * one column per call. Failures are printed and turned into an empty or default result, except in
 * update, which rethrows them.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.item_defListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class Dbitem_def 
{
	/**
	 * Columns are read back by name, so their order here need not match the copy order below.
	 */
	private static String fetchALLITEM_DEFSQL="SELECT ID, ITEM_ID, ITEM_NAME, ITEM_DESC, STOCK_TYPE, UOM, BARCODE, REORDER_POINT, PURCHASE_PRICE, CATEGORY1, CATEGORY2, CATEGORY3, CATEGORY4, VENDOR_ID, VENDOR_NAME, CHECK_COLOR_FLG, CHECK_SIZE_FLG FROM ACCS.MP_ITEM_DEF";
	private static String fetchITEM_DEFSQL="SELECT ID, ITEM_ID, ITEM_NAME, ITEM_DESC, STOCK_TYPE, UOM, BARCODE, REORDER_POINT, PURCHASE_PRICE, CATEGORY1, CATEGORY2, CATEGORY3, CATEGORY4, VENDOR_ID, VENDOR_NAME, CHECK_COLOR_FLG, CHECK_SIZE_FLG FROM ACCS.MP_ITEM_DEF WHERE ID=?";
	/**
	 * This is only the head of the statement; update appends the column name, a placeholder and
	 * the WHERE clause.
	 */
	private static String updateITEM_DEFSQL="UPDATE ACCS.MP_ITEM_DEF SET ";
	
	/**
	 * Returns every row, with no filter or ordering. If an exception occurs partway, the list
	 * still holds the rows read before it.
	 */
	public static Vector retrieve(String pdata)
	{
		Vector result=new Vector();
		TDBService dbservice=TDBService.startTDBService();
		try {
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchALLITEM_DEFSQL);
			ResultSet rs=pstmt.executeQuery();				
			while(rs.next()) {
				item_defListItem cli=new item_defListItem();	
				cli.id = rs.getInt("ID");
				cli.item_id = rs.getString("ITEM_ID");
				cli.item_name = rs.getString("ITEM_NAME");
				cli.item_desc = rs.getString("ITEM_DESC");
				cli.stock_type = rs.getString("STOCK_TYPE");
				cli.uom = rs.getString("UOM");
				cli.barcode = rs.getString("BARCODE");
				// getInt and getDouble return 0 for SQL NULL, so the numeric fields need no
				// defaulting, unlike the strings below.
				cli.reorder_point = rs.getInt("REORDER_POINT");
				cli.purchase_price = rs.getDouble("PURCHASE_PRICE");
				cli.category1 = rs.getString("CATEGORY1");
				cli.category2 = rs.getString("CATEGORY2");
				cli.category3 = rs.getString("CATEGORY3");
				cli.category4 = rs.getString("CATEGORY4");
				cli.vendor_id = rs.getString("VENDOR_ID");
				cli.vendor_name = rs.getString("VENDOR_NAME");
				cli.check_color_flg = rs.getString("CHECK_COLOR_FLG");
				cli.check_size_flg = rs.getString("CHECK_SIZE_FLG");
				// Null strings become empty so that callers can read every string field without a
				// null check.
				if(cli.item_id==null) 	cli.item_id=""; 
				if(cli.item_name==null) 	cli.item_name=""; 
				if(cli.item_desc==null) 	cli.item_desc=""; 
				if(cli.stock_type==null) 	cli.stock_type=""; 
				if(cli.uom==null) 	cli.uom=""; 
				if(cli.barcode==null) 	cli.barcode=""; 
				if(cli.category1==null) 	cli.category1=""; 
				if(cli.category2==null) 	cli.category2=""; 
				if(cli.category3==null) 	cli.category3=""; 
				if(cli.category4==null) 	cli.category4=""; 
				if(cli.vendor_id==null) 	cli.vendor_id=""; 
				if(cli.vendor_name==null) 	cli.vendor_name=""; 
				if(cli.check_color_flg==null) 	cli.check_color_flg=""; 
				if(cli.check_size_flg==null) 	cli.check_size_flg=""; 
				result.addElement(cli);			
			}
			rs.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();		
		}
		return result;
	}

	/**
	 * Looks up one row by numeric ID. If pdata is not an int, the NumberFormatException is caught,
	 * and as when no row matches, a fresh item is returned.
	 */
	public static item_defListItem retrieveBy(String pdata)
	{
		TDBService dbservice=TDBService.startTDBService();
		item_defListItem cli=new item_defListItem();
		Connection conn=null;
		try {
			conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchITEM_DEFSQL);
			pstmt.setInt(1,Integer.parseInt(pdata));				
			ResultSet rs=pstmt.executeQuery();
			if(rs.next()) { 
				cli.id = rs.getInt("ID");
				cli.item_id = rs.getString("ITEM_ID");
				cli.item_name = rs.getString("ITEM_NAME");
				cli.item_desc = rs.getString("ITEM_DESC");
				cli.stock_type = rs.getString("STOCK_TYPE");
				cli.uom = rs.getString("UOM");
				cli.barcode = rs.getString("BARCODE");
				cli.reorder_point = rs.getInt("REORDER_POINT");
				cli.purchase_price = rs.getDouble("PURCHASE_PRICE");
				cli.category1 = rs.getString("CATEGORY1");
				cli.category2 = rs.getString("CATEGORY2");
				cli.category3 = rs.getString("CATEGORY3");
				cli.category4 = rs.getString("CATEGORY4");
				cli.vendor_id = rs.getString("VENDOR_ID");
				cli.vendor_name = rs.getString("VENDOR_NAME");
				cli.check_color_flg = rs.getString("CHECK_COLOR_FLG");
				cli.check_size_flg = rs.getString("CHECK_SIZE_FLG");
			}
			rs.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();	
			try { if(conn!=null) conn.close(); } catch (Exception e) {}
		}
		// Defaulting runs after the try block, so it also normalizes the blank item returned on a
		// miss or a failure.
		if(cli.item_id==null) 	cli.item_id=""; 
		if(cli.item_name==null) 	cli.item_name=""; 
		if(cli.item_desc==null) 	cli.item_desc=""; 
		if(cli.stock_type==null) 	cli.stock_type=""; 
		if(cli.uom==null) 	cli.uom=""; 
		if(cli.barcode==null) 	cli.barcode=""; 
		if(cli.category1==null) 	cli.category1=""; 
		if(cli.category2==null) 	cli.category2=""; 
		if(cli.category3==null) 	cli.category3=""; 
		if(cli.category4==null) 	cli.category4=""; 
		if(cli.vendor_id==null) 	cli.vendor_id=""; 
		if(cli.vendor_name==null) 	cli.vendor_name=""; 
		if(cli.check_color_flg==null) 	cli.check_color_flg=""; 
		if(cli.check_size_flg==null) 	cli.check_size_flg=""; 
		return cli;
	}
	/**
	 * Sets the single column given by name, in upper case, to cValue, which is always bound as a
	 * string. For example, "item_name" builds "UPDATE ACCS.MP_ITEM_DEF SET  ITEM_NAME=? WHERE ID =
	 * ? ". A name that is not a plain identifier returns the empty table without touching the
	 * database, and other errors are rethrown after the close.
	 */
	public static Hashtable update(String id,String name,String cValue) throws Exception {
		TDBService dbservice=TDBService.startTDBService();
		Hashtable cValues=new Hashtable();
		Connection conn=null;
		try {
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if(!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return cValues;
			conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(updateITEM_DEFSQL +" "+ name.toUpperCase() + "=? WHERE ID = ? ");
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			pstmt.close();
			conn.commit();
			conn.close();
		}catch (Exception ex)
		{
			try { if(conn!=null) conn.close(); } catch (Exception e) {}
			ex.printStackTrace();		
			throw ex;
		}
		return cValues;
	}
	/**
	 * Takes the MP_ITEM_DEF counter, stores counter+1 and inserts a row with just that ID, then
	 * commits. For example, a counter of 41 gives row 42 and returns "42". With no counter row,
	 * iid stays 0 and ID 1 is used. On failure a rollback is attempted and "" is returned.
	 */
	public static String add(String data)
	{
		String id="";
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		Connection conn=null;
		try
		{
			conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_ITEM_DEF'");
			ResultSet rs=pstmt.executeQuery();				
			if(rs.next()) { 
				iid=rs.getInt("NEXT_OID_NBR");	
			}
			rs.close();
			pstmt.close();
			pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_ITEM_DEF'");
			iid=iid+1;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			pstmt=conn.prepareStatement("INSERT INTO ACCS.MP_ITEM_DEF(ID) VALUES(?)");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			id=String.valueOf(iid);
		} catch(Exception ex)
		{
			try { if(conn!=null) conn.rollback(); } catch (Exception e) {}
			try { if(conn!=null) conn.close(); } catch (Exception e) {}
			ex.printStackTrace();			
		}
		return id;			
	}	
	/**
	 * Removes the row with the given ID. A non-numeric id or a database error is printed and
	 * swallowed, so callers get no failure signal.
	 */
	public static void delete(String id)
	{
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try
	    {
	    	iid=Integer.parseInt(id);
		    Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.MP_ITEM_DEF WHERE ID =?");
		    pstmt.setInt(1,iid);		    
		    pstmt.execute();
		    pstmt.close();
		    conn.commit();
		    conn.close();
	    } catch(Exception ex)
	    {
	      ex.printStackTrace();	      
	    }	    
	}
}
