/*
 * Reads, edits, creates and deletes purchase line items in ACCS.MP_PURCHASEITEM, where
 * PURCHASE_NBR ties each item to its header in ACCS.MP_PURCHASE. A quantity change goes from
 * update into updateQuantity. On the caller's connection, updateQuantity rewrites the item's
 * SUB_TOTAL, sums all items sharing its purchase number and writes that sum into the header's
 * TOTALITEMSAMOUNT and TOTALAMOUNT, and update then commits. Ids come from the ACCS.NEXT_OID
 * counter row for MP_PURCHASEITEM. Errors are printed and never passed to callers.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.PurchaseItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class DbPurchaseItem
{
	private static String fetchALLPURCHASEITEMSQL = 
		"SELECT ID, PURCHASE_NBR, ITEM_ID, ITEM_DESCRIPTION, VENDOR_PRODUCTION_CODE, QUANTITY, UNIT_PRICE, SUB_TOTAL "+
		"FROM ACCS.MP_PURCHASEITEM "+
		"WHERE PURCHASE_NBR=?";

	private static String fetchPURCHASEITEMSQL = 
		"SELECT ID, PURCHASE_NBR, ITEM_ID, ITEM_DESCRIPTION, VENDOR_PRODUCTION_CODE, QUANTITY, UNIT_PRICE, SUB_TOTAL "+
		"FROM ACCS.MP_PURCHASEITEM "+
		"WHERE ID=?";
	
	private static String updatePURCHASEITEMSQL = 
		"UPDATE ACCS.MP_PURCHASEITEM SET ";

	/**
	 * Lists the items of one purchase; pdata must equal PURCHASE_NBR exactly, with no wildcards,
	 * unlike DbPurchase.retrieve. NULL quantities and prices read as 0, and NULL text reads as "".
	 */
	public static Vector retrieve(String pdata)
	{
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		try
		{												
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchALLPURCHASEITEMSQL);
			pstmt.setString(1,pdata);
			ResultSet rs=pstmt.executeQuery();			
			while (rs.next()) 
			{
				PurchaseItemListItem cli = new PurchaseItemListItem();				
				cli.id = rs.getInt("ID");
				cli.purchase_nbr=rs.getString("PURCHASE_NBR");
				cli.item_id=rs.getString("ITEM_ID");
				cli.item_description=rs.getString("ITEM_DESCRIPTION");
				cli.vendor_production_code=rs.getString("VENDOR_PRODUCTION_CODE");
				cli.quantity=rs.getInt("QUANTITY");
				cli.unit_price=rs.getDouble("UNIT_PRICE");
				cli.sub_total=rs.getDouble("SUB_TOTAL");
				if (cli.purchase_nbr == null)
					cli.purchase_nbr = ""; 
				if (cli.item_id == null)
					cli.item_id = ""; 
				if (cli.item_description == null)
					cli.item_description = ""; 
				if (cli.vendor_production_code == null)
					cli.vendor_production_code = ""; 
				result.addElement(cli);				
			}
			pstmt.close();
			rs.close();		
			conn.close();	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}

    /**
     * Fetches one item by numeric id. A non-numeric id, a missing row or an SQL error all yield an
     * item with its initial field values and "" in the four text fields.
     */
    public static PurchaseItemListItem retrieveBy(String pdata)
	{
		TDBService dbservice = TDBService.startTDBService();
		PurchaseItemListItem cli = new PurchaseItemListItem();
		try
		{												
			int iid=Integer.parseInt(pdata);
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchPURCHASEITEMSQL);
			pstmt.setInt(1,iid);
			ResultSet rs=pstmt.executeQuery();			
			if (rs.next()) 
			{	
				cli.id = rs.getInt("ID");
				cli.purchase_nbr=rs.getString("PURCHASE_NBR");
				cli.item_id=rs.getString("ITEM_ID");
				cli.item_description=rs.getString("ITEM_DESCRIPTION");
				cli.vendor_production_code=rs.getString("VENDOR_PRODUCTION_CODE");
				cli.quantity=rs.getInt("QUANTITY");
				cli.unit_price=rs.getDouble("UNIT_PRICE");
				cli.sub_total=rs.getDouble("SUB_TOTAL");
			}
			rs.close();		
			pstmt.close();
			conn.close();	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		if (cli.purchase_nbr == null)
			cli.purchase_nbr = ""; 
		if (cli.item_id == null)
			cli.item_id = ""; 
		if (cli.item_description == null)
			cli.item_description = ""; 
		if (cli.vendor_production_code == null)
			cli.vendor_production_code = ""; 
		return cli;
	}

	/**
	 * Only the exact lower-case name "quantity" takes the recalculating path. Any other valid
	 * identifier, including "QUANTITY", writes just that column and leaves SUB_TOTAL and the
	 * purchase totals unchanged. The returned table holds sub_total and totalitemsamount after a
	 * quantity change and is empty otherwise.
	 */
	public static Hashtable update(String id, String name, String cValue)
	{
		TDBService dbservice = TDBService.startTDBService();
		Hashtable cValues = new Hashtable();
		Connection conn = null;
		try
		{												
			conn = dbservice.getConnection();
			if (name.equals("quantity")) {
				cValues = updateQuantity(conn, id, cValue);
			} else {
				// the column name is concatenated into the SQL, so only plain identifiers are accepted
				if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
					conn.close();
					throw new IllegalArgumentException("Invalid column name: " + name);
				}
				PreparedStatement pstmt = conn.prepareStatement(new StringBuffer(updatePURCHASEITEMSQL)
																	.append(" ")
																	.append(name.toUpperCase())
																	.append("=? WHERE ID = ? ")
																	.toString());
	
				pstmt.setString(1, cValue);
				pstmt.setInt(2, Integer.parseInt(id));
	
				pstmt.executeUpdate();
				pstmt.close();
			} 
			// Commits the work of either branch, including the statements run inside
			// updateQuantity, which commits nothing itself.
			conn.commit();
			conn.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			if (conn != null)
				try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
		}
		return cValues;
	}
    
    /**
     * Works on the caller's open connection and neither commits nor closes it. For example, if the
     * re-read item has SUB_TOTAL 10.0 and the purchase's only other item has 3.5, the table gets
     * "10.0" and "13.5". Errors are printed and swallowed, so update still commits the statements
     * that ran before the failure.
     */
    public static Hashtable updateQuantity(Connection conn, String id, String cValue)
	{
		Hashtable cValues = new Hashtable();
		double dTotalAmount = 0.0;
		try
		{												
			// The database computes SUB_TOTAL in the same statement; the row is read back below so
			// the returned sub-total is the stored value.
			PreparedStatement pstmt = conn.prepareStatement("UPDATE ACCS.MP_PURCHASEITEM SET QUANTITY=?, SUB_TOTAL=QUANTITY*UNIT_PRICE WHERE ID =?");
			pstmt.setInt(1,Integer.parseInt(cValue));
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			pstmt.close();

			pstmt=conn.prepareStatement(fetchPURCHASEITEMSQL);
			PurchaseItemListItem cli = null;
			pstmt.setInt(1,Integer.parseInt(id));
			ResultSet rs=pstmt.executeQuery();			
			if (rs.next()) 
			{	
				cli = new PurchaseItemListItem();
				cli.id = rs.getInt("ID");
				cli.purchase_nbr=rs.getString("PURCHASE_NBR");
				cli.item_id=rs.getString("ITEM_ID");
				cli.item_description=rs.getString("ITEM_DESCRIPTION");
				cli.vendor_production_code=rs.getString("VENDOR_PRODUCTION_CODE");
				cli.quantity=rs.getInt("QUANTITY");
				cli.unit_price=rs.getDouble("UNIT_PRICE");
				cli.sub_total=rs.getDouble("SUB_TOTAL");
			}
			rs.close();		
			pstmt.close();

			// When no item has this id, nothing more is done and the table stays empty.
			if (cli != null) {
				cValues.put("sub_total", new StringBuffer().append(cli.sub_total).toString());
				pstmt = conn.prepareStatement("SELECT SUM(SUB_TOTAL) FROM ACCS.MP_PURCHASEITEM WHERE PURCHASE_NBR =?");			
				pstmt.setString(1,cli.purchase_nbr);				
				rs = pstmt.executeQuery();
				// SUM returns one row even when nothing matches, and a NULL sum reads as 0.0
				// through getDouble.
				if (rs.next()) {
					dTotalAmount = rs.getDouble(1);
				}
				rs.close();
				pstmt.close();
	
				// Writes the item sum into the header with the same purchase number; the database
				// derives TOTALAMOUNT from TOTALITEMSAMOUNT and FREIGHT.
				pstmt = conn.prepareStatement("UPDATE ACCS.MP_PURCHASE SET TOTALITEMSAMOUNT = ?,TOTALAMOUNT=TOTALITEMSAMOUNT+FREIGHT WHERE PURCHASE_NBR=?");
				pstmt.setDouble(1, dTotalAmount);
				pstmt.setString(2, cli.purchase_nbr);
				pstmt.executeUpdate();
				pstmt.close();
				cValues.put("totalitemsamount", new StringBuffer().append(dTotalAmount).toString());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return cValues;
	}
	
    /**
     * Creates an empty item under purchase number data, setting only ID and PURCHASE_NBR. The id
     * is the counter plus one, so a stored 41 gives 42 and the counter is left at 42. Returns the
     * new id as text, or "" after a rollback when a step fails.
     */
    public static String add (String data)
	{
		String id = "";
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		Connection conn = null;
		try
		{
			conn = dbservice.getConnection(); 
	 		PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_PURCHASEITEM'");
			ResultSet rs = pstmt.executeQuery();
			if (rs.next())
				iid = rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();

			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_PURCHASEITEM'");
			pstmt.setInt(1, ++iid);
			pstmt.execute();
			pstmt.close();

			pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_PURCHASEITEM(ID,PURCHASE_NBR) VALUES(?,?)");
			pstmt.setInt(1,iid);
			pstmt.setString(2,data);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			if (conn != null)
			{
				try { conn.rollback(); } catch (Exception e) { e.printStackTrace(); }
				try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
		return id;
	}

	/**
	 * Deletes one item by id without recomputing the purchase header's totals; failures are only
	 * printed.
	 */
	public static void delete(String id)
	{
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();					
		try
		{
			iid = Integer.parseInt(id);
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.MP_PURCHASEITEM WHERE ID =?");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
