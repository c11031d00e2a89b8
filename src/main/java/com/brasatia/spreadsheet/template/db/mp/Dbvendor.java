/*
 * Reads and writes rows of ACCS.MP_VENDOR in the same pattern as the item table code. Each call
 * gets its own connection from TDBService. Reads copy the columns onto vendorListItem objects with
 * null strings made empty, and add draws IDs from the ACCS.NEXT_OID row for MP_VENDOR. Several
 * paths also hand the connection to dbservice.closeConnection after closing or failing.
 */
package com.brasatia.spreadsheet.template.db.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.mp.vendorListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class Dbvendor 
{
	private static String fetchALLVENDORSQL="SELECT ID, VENDOR_ID, VENDOR_NAME, VENDOR_CONTACT, VENDOR_PHONE, VENDOR_ADDRESS, POSTAL_CODE, CREDIT_STATUS FROM ACCS.MP_VENDOR";
	private static String fetchVENDORSQL="SELECT ID, VENDOR_ID, VENDOR_NAME, VENDOR_CONTACT, VENDOR_PHONE, VENDOR_ADDRESS, POSTAL_CODE, CREDIT_STATUS FROM ACCS.MP_VENDOR WHERE ID=?";
	private static String updateVENDORSQL="UPDATE ACCS.MP_VENDOR SET ";
	
	/**
	 * Returns all vendor rows, unfiltered. After an exception, the list keeps whatever rows were
	 * read before it.
	 */
	public static Vector retrieve(String pdata)
	{
		Vector result=new Vector();
		TDBService dbservice=TDBService.startTDBService();
		try {
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchALLVENDORSQL);
			ResultSet rs=pstmt.executeQuery();				
			while(rs.next()) {
				vendorListItem cli=new vendorListItem();	
				cli.id = rs.getInt("ID");
				cli.vendor_id = rs.getString("VENDOR_ID");
				cli.vendor_name = rs.getString("VENDOR_NAME");
				cli.vendor_contact = rs.getString("VENDOR_CONTACT");
				cli.vendor_phone = rs.getString("VENDOR_PHONE");
				cli.vendor_address = rs.getString("VENDOR_ADDRESS");
				cli.postal_code = rs.getString("POSTAL_CODE");
				// Strings are defaulted to empty below, so callers never see null text fields.
				cli.credit_status = rs.getString("CREDIT_STATUS");
				if(cli.vendor_id==null) 	cli.vendor_id=""; 
				if(cli.vendor_name==null) 	cli.vendor_name=""; 
				if(cli.vendor_contact==null) 	cli.vendor_contact=""; 
				if(cli.vendor_phone==null) 	cli.vendor_phone=""; 
				if(cli.vendor_address==null) 	cli.vendor_address=""; 
				if(cli.postal_code==null) 	cli.postal_code=""; 
				if(cli.credit_status==null) 	cli.credit_status=""; 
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
	 * Fetches one vendor by numeric ID. A non-numeric pdata or a missing row yields a new item
	 * whose string fields are all empty.
	 */
	public static vendorListItem retrieveBy(String pdata)
	{
		TDBService dbservice=TDBService.startTDBService();
		vendorListItem cli=new vendorListItem();
		Connection conn=null;
		try {
			conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchVENDORSQL);
			pstmt.setInt(1,Integer.parseInt(pdata));				
			ResultSet rs=pstmt.executeQuery();
			if(rs.next()) { 
				cli.id = rs.getInt("ID");
				cli.vendor_id = rs.getString("VENDOR_ID");
				cli.vendor_name = rs.getString("VENDOR_NAME");
				cli.vendor_contact = rs.getString("VENDOR_CONTACT");
				cli.vendor_phone = rs.getString("VENDOR_PHONE");
				cli.vendor_address = rs.getString("VENDOR_ADDRESS");
				cli.postal_code = rs.getString("POSTAL_CODE");
				cli.credit_status = rs.getString("CREDIT_STATUS");
			}
			rs.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();	
		}
		// This runs on both the success and the failure path. conn is still null here if
		// getConnection itself threw.
		dbservice.closeConnection(conn);
		// Defaulting follows the try block, so the blank item from a miss or a failure is
		// normalized too.
		if(cli.vendor_id==null) 	cli.vendor_id=""; 
		if(cli.vendor_name==null) 	cli.vendor_name=""; 
		if(cli.vendor_contact==null) 	cli.vendor_contact=""; 
		if(cli.vendor_phone==null) 	cli.vendor_phone=""; 
		if(cli.vendor_address==null) 	cli.vendor_address=""; 
		if(cli.postal_code==null) 	cli.postal_code=""; 
		if(cli.credit_status==null) 	cli.credit_status=""; 
		return cli;
	}
	/**
	 * Sets one column, named by name in upper case, to cValue as a string for the row with the
	 * given ID. A name that is not a plain identifier returns the empty table without any database
	 * work, and other errors are rethrown after closeConnection.
	 */
	public static Hashtable update(String id,String name,String cValue) throws Exception {
		TDBService dbservice=TDBService.startTDBService();
		Hashtable cValues=new Hashtable();
		Connection conn=null;
		try {
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if(!name.matches("[A-Za-z_][A-Za-z0-9_]*")) return cValues;
			conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(updateVENDORSQL +" "+ name.toUpperCase() + "=? WHERE ID = ? ");
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			pstmt.close();
			conn.commit();
			conn.close();
		}catch (Exception ex)
		{
			ex.printStackTrace();		
			dbservice.closeConnection(conn);
			throw ex;
		}
		// This is reached only on success, after conn.close() has already run.
		dbservice.closeConnection(conn);
		return cValues;
	}
	/**
	 * Reads the MP_VENDOR counter, stores counter+1 and inserts a row holding only that ID, then
	 * returns it as text. For example, a counter of 7 gives vendor 8 and "8". A missing counter
	 * row gives ID 1, and any failure returns "".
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
			PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='MP_VENDOR'");
			ResultSet rs=pstmt.executeQuery();				
			if(rs.next()) { 
				iid=rs.getInt("NEXT_OID_NBR");	
			}
			rs.close();
			pstmt.close();
			pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='MP_VENDOR'");
			iid=iid+1;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			pstmt=conn.prepareStatement("INSERT INTO ACCS.MP_VENDOR(ID) VALUES(?)");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			id=String.valueOf(iid);
		} catch(Exception ex)
		{
			dbservice.closeConnection(conn);
			ex.printStackTrace();			
		}
		return id;			
	}	
	/**
	 * Deletes the vendor with the given ID. Parse and database errors are only printed, never
	 * reported to the caller.
	 */
	public static void delete(String id)
	{
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try
	    {
	    	iid=Integer.parseInt(id);
		    Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.MP_VENDOR WHERE ID =?");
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
