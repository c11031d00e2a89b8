/*
 * Reads, edits, creates and deletes purchase header rows in ACCS.MP_PURCHASE for callers that pass
 * ids and values as strings. Both read methods map each row onto a PurchaseListItem and replace
 * SQL NULL text with "" and NULL dates with the current time. The add method takes its id from the
 * ACCS.NEXT_OID counter row for MP_PURCHASE and reuses that id as the purchase number.
 * DbPurchaseItem groups and totals item rows by that purchase number. Read, add and delete
 * failures are printed and swallowed; only update passes errors up to its caller.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.PurchaseListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Data access for ACCS.MP_PURCHASE rows. Every method gets its own connection from TDBService;
 * update and add also close it when a step fails.
 */
public class DbPurchase
{
	/**
	 * The same text is bound to both placeholders, so a row matches when either EMPLOYEE_ID or
	 * STATUS contains it.
	 */
	private static String fetchALLPURCHASESQL = 
		"SELECT ID, PURCHASE_NBR, VENDOR_ID, VENDOR_NAME, VENDOR_CONTACT, VENDOR_PHONE, VENDOR_ADDRESS, VENDOR_BILL_NBR, WAREHOUSE_CD, PURCHASE_DATE, STATUS, SHIPTOADDRESS, "+
		"REQUESTEDSHIPDATE, CARRIER, TAXINGSCHEME, REMARK, FREIGHT, EMPLOYEE_ID, TOTALITEMSAMOUNT, TOTALAMOUNT "+
		"FROM ACCS.MP_PURCHASE "+
		"WHERE EMPLOYEE_ID LIKE ? OR STATUS LIKE ?";

	private static String fetchPURCHASESQL = 
		"SELECT ID, PURCHASE_NBR, VENDOR_ID, VENDOR_NAME, VENDOR_CONTACT, VENDOR_PHONE, VENDOR_ADDRESS, VENDOR_BILL_NBR, WAREHOUSE_CD, PURCHASE_DATE, STATUS, SHIPTOADDRESS, "+
		"REQUESTEDSHIPDATE, CARRIER, TAXINGSCHEME, REMARK, FREIGHT, EMPLOYEE_ID, TOTALITEMSAMOUNT, TOTALAMOUNT "+
		"FROM ACCS.MP_PURCHASE "+
		"WHERE ID=?";
	
	/**
	 * Holds only the statement prefix; update appends the column name and the placeholders for the
	 * value and the id.
	 */
	private static String updatePURCHASESQL = 
		"UPDATE ACCS.MP_PURCHASE SET ";

	/**
	 * Returns every purchase whose employee id or status contains pdata; for example, "OPEN" is
	 * bound as "%OPEN%". An empty pdata becomes "%%", which matches any row with a non-null
	 * employee id or status. A null pdata is appended by StringBuffer as the text "null". On an
	 * error, the rows read so far are still returned.
	 */
	public static Vector retrieve(String pdata)
	{
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		try
		{												
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchALLPURCHASESQL);
			pstmt.setString(1,new StringBuffer("%").append(pdata).append("%").toString());
			pstmt.setString(2,new StringBuffer("%").append(pdata).append("%").toString());
			ResultSet rs=pstmt.executeQuery();			
			while (rs.next()) 
			{
				PurchaseListItem cli = new PurchaseListItem();				
				cli.id = rs.getInt("ID");
				cli.purchase_nbr=rs.getString("PURCHASE_NBR");
				cli.vendor_id=rs.getString("VENDOR_ID");
				cli.vendor_name=rs.getString("VENDOR_NAME");
				cli.vendor_contact=rs.getString("VENDOR_CONTACT");
				cli.vendor_phone=rs.getString("VENDOR_PHONE");
				cli.vendor_address=rs.getString("VENDOR_ADDRESS");
				cli.vendor_bill_nbr=rs.getString("VENDOR_BILL_NBR");
				cli.warehouse_cd=rs.getString("WAREHOUSE_CD");
				cli.purchase_date=rs.getDate("PURCHASE_DATE");
				cli.status=rs.getString("STATUS");				
				cli.shiptoaddress=rs.getString("SHIPTOADDRESS");
				cli.requestedshipdate=rs.getDate("REQUESTEDSHIPDATE");
				cli.carrier=rs.getString("CARRIER");
				cli.taxingscheme=rs.getString("TAXINGSCHEME");
				cli.remark=rs.getString("REMARK");
				cli.freight=rs.getDouble("FREIGHT");
				cli.employee_id=rs.getString("EMPLOYEE_ID");
				cli.totalitemsamount=rs.getDouble("TOTALITEMSAMOUNT");
				cli.totalamount=rs.getDouble("TOTALAMOUNT");
				// NULL text columns become "" and NULL dates become the current time; getDouble
				// already turns NULL numeric columns into 0.
				if (cli.purchase_nbr == null)
					cli.purchase_nbr = ""; 
				if (cli.vendor_id == null)
					cli.vendor_id = ""; 
				if (cli.vendor_name == null)
					cli.vendor_name = ""; 
				if (cli.vendor_contact == null)
					cli.vendor_contact = ""; 
				if (cli.vendor_phone == null)
					cli.vendor_phone = ""; 
				if (cli.vendor_address == null)
					cli.vendor_address = ""; 
				if (cli.vendor_bill_nbr == null)
					cli.vendor_bill_nbr = ""; 
				if (cli.warehouse_cd == null)
					cli.warehouse_cd = ""; 
				if (cli.purchase_date == null)
					cli.purchase_date = new Date(); 
				if (cli.status == null)
					cli.status = ""; 
				if (cli.shiptoaddress == null)
					cli.shiptoaddress = ""; 
				if (cli.requestedshipdate == null)
					cli.requestedshipdate = new Date(); 
				if (cli.carrier == null)
					cli.carrier = ""; 
				if (cli.taxingscheme == null)
					cli.taxingscheme = ""; 
				if (cli.remark == null)
					cli.remark = "";
				if (cli.employee_id == null)
					cli.employee_id = ""; 
				result.addElement(cli);				
			}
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
     * Looks up one purchase by a numeric id given as text. A non-numeric pdata fails in parseInt
     * before any connection is taken. That case, a missing row and an SQL error all return an item
     * whose fields keep their initial values, with the defaults below applied.
     */
    public static PurchaseListItem retrieveBy(String pdata)
	{
		TDBService dbservice = TDBService.startTDBService();
		PurchaseListItem cli = new PurchaseListItem();
		try
		{												
			int iid=Integer.parseInt(pdata);
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchPURCHASESQL);
			pstmt.setInt(1,iid);
			ResultSet rs=pstmt.executeQuery();			
			if (rs.next()) 
			{
				cli.id = rs.getInt("ID");
				cli.purchase_nbr=rs.getString("PURCHASE_NBR");
				cli.vendor_id=rs.getString("VENDOR_ID");
				cli.vendor_name=rs.getString("VENDOR_NAME");
				cli.vendor_contact=rs.getString("VENDOR_CONTACT");
				cli.vendor_phone=rs.getString("VENDOR_PHONE");
				cli.vendor_address=rs.getString("VENDOR_ADDRESS");
				cli.vendor_bill_nbr=rs.getString("VENDOR_BILL_NBR");
				cli.warehouse_cd=rs.getString("WAREHOUSE_CD");
				cli.purchase_date=rs.getDate("PURCHASE_DATE");
				cli.status=rs.getString("STATUS");				
				cli.shiptoaddress=rs.getString("SHIPTOADDRESS");
				cli.requestedshipdate=rs.getDate("REQUESTEDSHIPDATE");
				cli.carrier=rs.getString("CARRIER");
				cli.taxingscheme=rs.getString("TAXINGSCHEME");
				cli.remark=rs.getString("REMARK");
				cli.freight=rs.getDouble("FREIGHT");
				cli.employee_id=rs.getString("EMPLOYEE_ID");
				cli.totalitemsamount=rs.getDouble("TOTALITEMSAMOUNT");
				cli.totalamount=rs.getDouble("TOTALAMOUNT");
			}
			rs.close();		
			conn.close();	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// These defaults run after the try block, so they also cover the not-found and error
		// paths, where no column was read.
		if (cli.purchase_nbr == null)
			cli.purchase_nbr = ""; 
		if (cli.vendor_id == null)
			cli.vendor_id = ""; 
		if (cli.vendor_name == null)
			cli.vendor_name = ""; 
		if (cli.vendor_contact == null)
			cli.vendor_contact = ""; 
		if (cli.vendor_phone == null)
			cli.vendor_phone = ""; 
		if (cli.vendor_address == null)
			cli.vendor_address = ""; 
		if (cli.vendor_bill_nbr == null)
			cli.vendor_bill_nbr = ""; 
		if (cli.warehouse_cd == null)
			cli.warehouse_cd = ""; 
		if (cli.purchase_date == null)
			cli.purchase_date = new Date(); 
		if (cli.status == null)
			cli.status = ""; 
		if (cli.shiptoaddress == null)
			cli.shiptoaddress = ""; 
		if (cli.requestedshipdate == null)
			cli.requestedshipdate = new Date(); 
		if (cli.carrier == null)
			cli.carrier = ""; 
		if (cli.taxingscheme == null)
			cli.taxingscheme = ""; 
		if (cli.remark == null)
			cli.remark = ""; 
		if (cli.employee_id == null)
			cli.employee_id = ""; 
		return cli;
	}

	/**
	 * Sets one column of one purchase to cValue, which is bound as a string whatever the column
	 * type. For name "remark" the statement becomes UPDATE ACCS.MP_PURCHASE SET  REMARK=? WHERE ID
	 * = ?, and id "7" is bound as 7. SQL errors are printed and rethrown, and a non-numeric id
	 * throws NumberFormatException to the caller. The returned table never receives entries.
	 */
	public static Hashtable update (String id, String name, String cValue) throws Exception
	{
		TDBService dbservice = TDBService.startTDBService();
		Hashtable cValues = new Hashtable();
		Connection conn = null;
		try
		{												
			// the column name is concatenated into the SQL, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
				throw new SQLException("Invalid column name: " + name);
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(new StringBuffer(updatePURCHASESQL)
																.append(" ")
																.append(name.toUpperCase())
																.append("=? WHERE ID = ? ")
																.toString());

			pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(id));

			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}
		catch(SQLException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		finally
		{
			if (conn != null)
				conn.close();
		}
		return cValues;
	}
    
    /**
     * Creates a purchase that holds only its id and purchase number, both dates set by the
     * database's now(), and zero freight. Returns the new id as text, or "" after a rollback when
     * any step fails.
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
	 		// With no counter row, iid stays 0, so the new id is 1.
	 		PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_PURCHASE'");
			ResultSet rs = pstmt.executeQuery();
			if (rs.next())
				iid = rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();

			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_PURCHASE'");
			// The stored value is incremented before use: a counter holding 41 yields id 42 and is
			// left at 42. The read and the increment run in one serializable transaction, so two
			// concurrent callers cannot both take the same value; one of them fails.
			pstmt.setInt(1, ++iid);
			pstmt.execute();
			pstmt.close();

			pstmt = conn.prepareStatement("INSERT INTO ACCS.MP_PURCHASE(ID,PURCHASE_NBR,PURCHASE_DATE,REQUESTEDSHIPDATE,FREIGHT) VALUES(?,?,now(),now(),0)");
			pstmt.setInt(1,iid);
			// The purchase number is the id in decimal; for example, id 42 gives "42".
			pstmt.setString(2,new StringBuffer().append(iid).toString());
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
	 * Deletes one purchase by numeric id and commits; item rows carrying its purchase number are
	 * not touched here. A non-numeric id or an SQL error is printed, and the caller gets no
	 * signal.
	 */
	public static void delete(String id)
	{
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();					
		try
		{
			iid = Integer.parseInt(id);
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.MP_PURCHASE WHERE ID =?");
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
