/*
 * Reads and writes rows of the ACCS.DX_CARRIER table through static methods, each of which gets
 * its own connection from TDBService. retrieve and retrieveBy copy the NAME, ID, EMPLOYEEID,
 * ADDRESS and CONTACT columns into CarrierListItem fields. update sets one column of one row, add
 * takes a new ID from the DX_CARRIER row of ACCS.NEXT_OID and inserts a blank row, and delete
 * removes a row by ID. Every method catches Exception, prints it and does not rethrow.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.CarrierListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbCarrier {

	/**
	 * Both select statements read columns by name, so the order of the column list does not affect
	 * the mapping into CarrierListItem.
	 */
	private static String fetchALLCARRIERSQL = "SELECT NAME,ID,EMPLOYEEID,ADDRESS,CONTACT FROM ACCS.DX_CARRIER";
	private static String fetchCARRIERSQL = "SELECT NAME,ID,EMPLOYEEID,ADDRESS,CONTACT FROM ACCS.DX_CARRIER WHERE ID=?";
	/**
	 * This is only the prefix. update appends the upper-cased column name and the ID condition,
	 * giving for example UPDATE ACCS.DX_CARRIER SET  CONTACT=? WHERE ID = ?.
	 */
	private static String updateCARRIERSQL = "UPDATE ACCS.DX_CARRIER SET ";
	
	/**
	 * Adds one CarrierListItem per row, in whatever order the database returns them, since there
	 * is no ORDER BY. An empty table, or a failure before the first row, gives an empty Vector. A
	 * failure partway through keeps the rows already added.
	 */
	public static Vector retrieve(String pdata){		
		Vector result = new Vector();		
		TDBService dbservice = TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLCARRIERSQL);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				CarrierListItem cli = new CarrierListItem();				
				cli.id = rs.getInt("ID");
				cli.name = rs.getString("NAME");
				cli.employeeid = rs.getString("EMPLOYEEID");
				cli.address = rs.getString("ADDRESS");
				cli.contact = rs.getString("CONTACT");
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
	 * pdata must parse as an integer ID. If no row matches, or the parse or query fails, the
	 * returned item keeps the values CarrierListItem was constructed with.
	 */
	public static CarrierListItem retrieveBy(String pdata){	
		TDBService dbservice = TDBService.startTDBService();		
		CarrierListItem mli = new CarrierListItem();
		Connection conn = null;
		try{
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchCARRIERSQL);
			pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				mli.name = rs.getString("NAME");
				mli.id = rs.getInt("ID");
				mli.employeeid = rs.getString("EMPLOYEEID");
				mli.address = rs.getString("ADDRESS");
				mli.contact = rs.getString("CONTACT");
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// This close also runs when the query throws, so the connection is released on that
			// path. Closing an already closed JDBC connection has no effect.
			if(conn != null) try{ conn.close(); }catch(Exception e){}
		}
		return mli;
	}
	
	/**
	 * cValue is always bound as a string, whatever the column's type, and id must parse as an
	 * integer. If no row has that ID, nothing changes and nothing is reported.
	 */
	public static void update(String id,String name,String cValue){		
		TDBService dbservice = TDBService.startTDBService();
		Connection conn = null;
		try{
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if(!name.toUpperCase().matches("[A-Z_][A-Z0-9_]*")) return;
			conn = dbservice.getConnection();			
			PreparedStatement pstmt = conn.prepareStatement(updateCARRIERSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");			
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(conn != null) try{ conn.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * Returns the new ID as text, or an empty string on failure. Example: with NEXT_OID_NBR at 41,
	 * the counter is set to 42 and a row with ID 42 and empty text columns is inserted, returning
	 * "42". If the counter row is missing, iid stays 0 and the new ID is 1.
	 */
	public static String add(String data){
		String id = "";
		Connection conn = null;
		int iid = 0;
		
		TDBService dbservice = TDBService.startTDBService();
		try{
			conn = dbservice.getConnection();
			
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_CARRIER'");			
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_CARRIER'");			
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			
			pstmt = conn.prepareStatement("INSERT INTO ACCS.DX_CARRIER(NAME,ID,EMPLOYEEID,ADDRESS,CONTACT) VALUES('',?,'','','')");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			
			// The counter update and the insert are committed together. If either throws, the
			// catch rolls both back, so the counter and the table stay in step.
			conn.commit();
			conn.close();
			
			id = String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
			if(conn != null) try{ conn.rollback(); }catch(Exception e){}
		}finally{
			if(conn != null) try{ conn.close(); }catch(Exception e){}
		}
		
		return id;
	}

	/**
	 * A non-numeric id throws before any connection is taken, so nothing is deleted and the error
	 * is only printed.
	 */
	public static void delete(String id){
		int iid = 0;
		
		TDBService dbservice = TDBService.startTDBService();
		try{
			iid = Integer.parseInt(id);
			
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DX_CARRIER WHERE ID =?");			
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
