/*
 * Replaces the item on one sales line. It looks up the item definition by the entered item id and
 * copies its id, description and purchase price into the MP_SALESITEM row. It then recomputes the
 * line sub total and the order totals and reads the stored figures back into the result. id names
 * the order, matched against MP_SALES.ID and MP_SALESITEM.ORDER_NBR, while salesItemId names the
 * line row. Each step commits on its own, so a later failure leaves earlier writes in place.
 */
package com.brasatia.spreadsheet.template.field;

import com.brasatia.spreadsheet.template.types.mp.item_defListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

public class MPSalesItemIdField implements IField {

	private String m_tableName;
	private int m_fieldType;
	private String m_fieldName;
		
	public MPSalesItemIdField(String tableName,int fieldType,String fieldName) {
		super();
		this.m_tableName = tableName;
		this.m_fieldType = fieldType;
		this.m_fieldName = fieldName;
	}
	
	public Hashtable update(Connection conn,String id,String salesItemId,String value) throws Exception{
		Hashtable result = new Hashtable();
		try{
			// getITEM_DEF returns null both for an unknown item id and for a failed query, and
			// both end in the exception below.
			item_defListItem cli = getITEM_DEF(conn, value);			
			if(cli==null) {
				throw new Exception("ITEM not found!");
			}
			
			// UNIT_PRICE and SUB_TOTAL both take the purchase price; reCalcSalesItem then corrects
			// SUB_TOTAL for quantity and discount.
			String mSQL = "UPDATE ACCS.MP_SALESITEM SET ITEM_ID=?,ITEM_DESCRIPTION=?, UNIT_PRICE=?, SUB_TOTAL=? WHERE ID=?";
            PreparedStatement pstmt = conn.prepareStatement(mSQL);
            pstmt.setString(1, cli.item_id);
            pstmt.setString(2, cli.item_desc);
            pstmt.setDouble(3, cli.purchase_price);
            pstmt.setDouble(4, cli.purchase_price);
            pstmt.setString(5, salesItemId);
            pstmt.executeUpdate();
 		    pstmt.close();
		    conn.commit();	
		    
		    result.put("item_id", cli.item_id);
			result.put("item_description", cli.item_desc);
			result.put("unit_price", ""+cli.purchase_price);
			// The returned quantity and sub_total start out assuming one unit and are replaced by
			// the row's stored values after the recalculation.
			result.put("quantity", "1");
			result.put("sub_total", ""+cli.purchase_price);
			
			// The line must be recalculated before the order, because the order total sums
			// SUB_TOTAL over every line whose ORDER_NBR equals id.
			reCalcSalesItem(result, conn, id, salesItemId);
			reCalcSales(result, conn, id, salesItemId);
			
			PreparedStatement qstmt = conn.prepareStatement("SELECT QUANTITY,SUB_TOTAL FROM ACCS.MP_SALESITEM WHERE ID=?");
			qstmt.setString(1, salesItemId);
			ResultSet qrs = qstmt.executeQuery();
			// If the line row cannot be read back, the one-unit defaults put above stay in the
			// result.
			if(qrs.next()){
				result.put("quantity", ""+qrs.getString("QUANTITY"));
				result.put("sub_total", ""+qrs.getDouble("SUB_TOTAL"));
			}
			qrs.close();
			qstmt.close();
			
			retrieveCalcedSales(result, conn, id, salesItemId);
		    // The connection is closed only on the success path, so the caller cannot reuse it
		    // after update returns.
		    conn.close();
			return result;
		}
		catch(SQLException sex){
			throw sex;
		}		
	}
	
	/**
	 * Returns null when no MP_ITEM_DEF row has this ITEM_ID, or when the query fails. When several
	 * rows match, the last row read is kept.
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
	 * Runs in two steps, in order: TOTALITEMSAMOUNT becomes the sum of the order's line sub
	 * totals, then GST and TOTALAMOUNT are set from it and FREIGHT. For example, lines summing 100
	 * with freight 10 give GST (100+10)*0.07 = 7.7. Errors are printed, not thrown.
	 */
	public static void reCalcSales(Hashtable result, Connection conn, String id, String salesItemId) {
		try {
			String mSQL;
			// With no matching lines, SQL SUM yields NULL, so the items total becomes NULL rather
			// than 0.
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
	 * Example: UNIT_PRICE 20, QUANTITY 3 and DISCOUNT 5 give SUB_TOTAL 20*3-5 = 55. A failure is
	 * only printed, so update goes on with the unrecalculated figures.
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
	 * Copies GST, the items total and the grand total into result as strings. If the order row is
	 * missing, none of these keys are added.
	 */
	public void retrieveCalcedSales(Hashtable result, Connection conn, String id, String salesItemId){
		String mSQL = "SELECT FREIGHT,GST,TOTALITEMSAMOUNT,TOTALAMOUNT FROM ACCS.MP_SALES WHERE ID=?";
		try{
			PreparedStatement stmt = conn.prepareStatement(mSQL);
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				// getDouble returns 0 for SQL NULL, so a NULL total shows up as "0.0".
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
