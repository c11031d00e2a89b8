/*
 * Reads and writes rows of the ACCS.DX_CITYCODE table in the same way as the carrier class, using
 * CitycodeListItem with ID, CITYNAME, PROVINCE, ENGLISHNAME and STATUS. Each static method gets
 * its own connection from TDBService. New rows get their ID from the DX_CITYCODE row of
 * ACCS.NEXT_OID and start with empty text columns, which callers then fill through update one
 * column at a time. Every method catches Exception and prints it instead of rethrowing.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.CitycodeListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbCitycode {

	private static String fetchALLCITYCODESQL = "SELECT ID,CITYNAME,PROVINCE,ENGLISHNAME,STATUS FROM ACCS.DX_CITYCODE";
	private static String fetchCITYCODESQL = "SELECT ID,CITYNAME,PROVINCE,ENGLISHNAME,STATUS FROM ACCS.DX_CITYCODE WHERE ID=?";
	/**
	 * update completes this prefix with the column name and the ID condition, for example UPDATE
	 * ACCS.DX_CITYCODE SET  STATUS=? WHERE ID = ?.
	 */
	private static String updateCITYCODESQL = "UPDATE ACCS.DX_CITYCODE SET ";
	
	/**
	 * Adds one CitycodeListItem per row, in unspecified order. An empty table gives an empty
	 * Vector, and a failure after some rows keeps those rows.
	 */
	public static Vector retrieve(String pdata){		
		Vector result = new Vector();		
		TDBService dbservice = TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLCITYCODESQL);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				CitycodeListItem cli = new CitycodeListItem();				
				cli.id = rs.getInt("ID");
				cli.cityname = rs.getString("CITYNAME");
				cli.province = rs.getString("PROVINCE");
				cli.englishname = rs.getString("ENGLISHNAME");
				cli.status = rs.getString("STATUS");
				result.addElement(cli);
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * pdata is parsed as the integer ID. When no row matches, or parsing fails, the item comes
	 * back with its constructed values, so id alone does not show whether a row was found.
	 */
	public static CitycodeListItem retrieveBy(String pdata){	
		TDBService dbservice = TDBService.startTDBService();		
		CitycodeListItem cli = new CitycodeListItem();
		Connection conn = null;
		try{
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchCITYCODESQL);
			pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				cli.id = rs.getInt("ID");
				cli.cityname = rs.getString("CITYNAME");
				cli.province = rs.getString("PROVINCE");
				cli.englishname = rs.getString("ENGLISHNAME");
				cli.status = rs.getString("STATUS");
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
			// conn can still be null here if getConnection itself threw. It is passed to
			// dbservice.closeConnection as is.
			dbservice.closeConnection(conn);
		}
		return cli;
	}
	
	/**
	 * name selects the column and is upper-cased both for the check and in the SQL, so "status"
	 * and "STATUS" update the same column. cValue is bound as a string.
	 */
	public static void update(String id,String name,String cValue){		
		TDBService dbservice = TDBService.startTDBService();
		Connection conn = null;
		try{
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if(!name.toUpperCase().matches("[A-Z_][A-Z0-9_]*")) return;
			conn = dbservice.getConnection();			
			PreparedStatement pstmt = conn.prepareStatement(updateCITYCODESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");			
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
			dbservice.closeConnection(conn);
		}
	}
	
	/**
	 * Allocates the next ID and inserts a row with only that ID set and empty strings elsewhere.
	 * It returns the ID as text, or an empty string if any step throws. Example: counter 9 becomes
	 * 10 and the row gets ID 10.
	 */
	public static String add(String data){
		String id = "";
		int iid = 0;
		Connection conn = null;
		
		TDBService dbservice = TDBService.startTDBService();
		try{
			conn = dbservice.getConnection();
			
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_CITYCODE'");			
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_CITYCODE'");			
			// The value read is the last ID handed out, so it is incremented before it is both
			// stored back and used for the insert. With no counter row, iid goes from 0 to 1.
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			
			pstmt = conn.prepareStatement("INSERT INTO ACCS.DX_CITYCODE(CITYNAME,ID,PROVINCE,ENGLISHNAME,STATUS) VALUES('',?,'','','')");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			
			// The counter change and the insert become durable only at this commit.
			conn.commit();
			conn.close();
			
			id = String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
			dbservice.closeConnection(conn);
		}
		
		return id;
	}

	/**
	 * id must be an integer string. A parse error is caught before a connection is opened.
	 */
	public static void delete(String id){
		int iid = 0;
		
		TDBService dbservice = TDBService.startTDBService();
		try{
			iid = Integer.parseInt(id);
			
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DX_CITYCODE WHERE ID =?");			
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			
			conn.commit();
			conn.close();			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static void main(String args[]){
		
	}
}
