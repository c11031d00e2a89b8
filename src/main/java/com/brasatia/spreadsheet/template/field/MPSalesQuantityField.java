/*
 * Changes the quantity on one sales line, then recomputes that line's sub total and the order
 * totals and returns the new figures. The quantity goes to the MP_SALESITEM row named by
 * salesItemId. The order named by id is totalled over every line whose ORDER_NBR equals id, and
 * the recalculated sub total and order totals are read back into the result. Every step commits
 * separately, and a successful run closes the connection.
 */
package com.brasatia.spreadsheet.template.field;

import com.brasatia.spreadsheet.template.types.mp.item_defListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class MPSalesQuantityField implements IField {

	private String m_tableName;
	private int m_fieldType;
	private String m_fieldName;
		
	public MPSalesQuantityField(String tableName,int fieldType,String fieldName) {
		super();
		this.m_tableName = tableName;
		this.m_fieldType = fieldType;
		this.m_fieldName = fieldName;
	}
	
	public Hashtable update(Connection conn,String id,String salesItemId,String value) throws Exception{
		Hashtable result = new Hashtable();
		try{
			String mSQL = "UPDATE ACCS.MP_SALESITEM SET QUANTITY=? WHERE ID=?";
			PreparedStatement pstmt = conn.prepareStatement(mSQL);
			// A non-integer value throws NumberFormatException before anything is written; it
			// passes through because only SQLException is caught.
			pstmt.setInt(1, Integer.parseInt(value));
			pstmt.setString(2, salesItemId);
			pstmt.executeUpdate();
			pstmt.close();
			conn.commit();
			
			// The entered text is echoed as typed: "03" stays "03" although 3 is stored.
			result.put("quantity", value);
			
			// The line's SUB_TOTAL must be refreshed first, because reCalcSales sums those sub
			// totals into the order.
			reCalcSalesItem(result, conn, id, salesItemId);
			reCalcSales(result, conn, id, salesItemId);
			
			// Reading back after both recalculations makes the result show what the database
			// stored, including its own arithmetic.
			retrieveCalcedSalesItem(result, conn, id, salesItemId);
			retrieveCalcedSales(result, conn, id, salesItemId);
			
			conn.commit();
			// The caller's connection is closed here and cannot be reused after update returns.
			conn.close();
		}
		catch(SQLException sex){
			throw sex;
		}		
		
		return result;
	}
	
	/**
	 * Looks up one item definition by ITEM_ID. Returns null when none matches or the query fails;
	 * with several matches, the last row read wins.
	 */
	public static item_defListItem getITEM_DEF(Connection conn, String item_id){
		item_defListItem cli=null;		
		try {
			String mSQL="SELECT ID, ITEM_ID, ITEM_NAME, ITEM_DESC, STOCK_TYPE, UOM, BARCODE, REORDER_POINT, PURCHASE_PRICE, CATEGORY1, CATEGORY2, CATEGORY3, CATEGORY4, VENDOR_ID, VENDOR_NAME, CHECK_COLOR_FLG, CHECK_SIZE_FLG FROM ACCS.MP_ITEM_DEF WHERE ITEM_ID=?";

			PreparedStatement stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, item_id);

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				cli = new item_defListItem();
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
			stmt.close();

			return cli;
		} catch (SQLException sex) {
			sex.printStackTrace();
		}
		 catch (Exception ex) {
				ex.printStackTrace();
		}
			
		return cli;
	}
	
	/**
	 * Sums the line sub totals into TOTALITEMSAMOUNT, then sets GST and TOTALAMOUNT from it and
	 * FREIGHT. For example, lines of 40 and 60 with freight 0 give GST 100*0.07 = 7.0. The second
	 * statement depends on the first having run.
	 */
	public static void reCalcSales(Hashtable result, Connection conn, String id, String salesItemId) {
		try {
			String mSQL;
			mSQL = "UPDATE ACCS.MP_SALES SET TOTALITEMSAMOUNT =(SELECT SUM(SUB_TOTAL) FROM ACCS.MP_SALESITEM WHERE ORDER_NBR = ?) WHERE ID = ?";
			PreparedStatement stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, id);
			stmt.setString(2, id);
			stmt.executeUpdate();
			stmt.close();
			
			mSQL = "UPDATE ACCS.MP_SALES SET GST=(TOTALITEMSAMOUNT+FREIGHT)*0.07,TOTALAMOUNT=TOTALITEMSAMOUNT+GST+FREIGHT WHERE ID = ?";
			stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, id);
			stmt.executeUpdate();
			stmt.close();
			
			conn.commit();
		} catch (SQLException sex) {
			sex.printStackTrace();
		}
		
	}
	
	/**
	 * Example: a quantity raised from 2 to 4 at UNIT_PRICE 12.5 with DISCOUNT 0 gives SUB_TOTAL
	 * 50. Errors are printed, not thrown.
	 */
	public static void reCalcSalesItem(Hashtable result, Connection conn, String id, String salesItemId) {
		try {
			String mSQL;
			mSQL = "UPDATE ACCS.MP_SALESITEM SET SUB_TOTAL=(UNIT_PRICE*QUANTITY-DISCOUNT) WHERE ID=?";
			PreparedStatement stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, salesItemId);
			stmt.executeUpdate();		
			stmt.close();		
			conn.commit();
		} catch (SQLException sex) {
			sex.printStackTrace();
		}
		
	}
	
	/**
	 * Only sub_total is refreshed. If the line row is gone, result keeps no sub_total key.
	 */
	public void retrieveCalcedSalesItem(Hashtable result, Connection conn, String id, String salesItemId){
		String mSQL = "SELECT SUB_TOTAL FROM ACCS.MP_SALESITEM WHERE ID=?";
		try{
			PreparedStatement stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, salesItemId);
			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				result.put("sub_total", ""+rs.getDouble("SUB_TOTAL"));
			}
			rs.close();
			stmt.close();
			conn.commit();
			
		} catch (SQLException sex) {
			sex.printStackTrace();
		}
	}
	
	/**
	 * Puts GST, the items total and the grand total into result. Because getDouble reads SQL NULL
	 * as 0, a NULL total appears as "0.0".
	 */
	public void retrieveCalcedSales(Hashtable result, Connection conn, String id, String salesItemId){
		String mSQL = "SELECT FREIGHT,GST,TOTALITEMSAMOUNT,TOTALAMOUNT FROM ACCS.MP_SALES WHERE ID=?";
		try{
			PreparedStatement stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				result.put("gst", ""+rs.getDouble("GST"));
				result.put("totalitemsamount", ""+rs.getDouble("TOTALITEMSAMOUNT"));
				result.put("totalamount", ""+rs.getDouble("TOTALAMOUNT"));				
			}
			rs.close();
			stmt.close();
			conn.commit();
		} catch (SQLException sex) {
			sex.printStackTrace();
		}
	}

}
