/*
 * Reads and writes rows of the ACCS.DX_CONS table, mapping ID, CONS_NBR, the two date columns,
 * CARRIER and the two location codes onto CONSListItem. Each static method gets its own connection
 * from TDBService. add draws on two counters in ACCS.NEXT_OID: the DX_CONS row supplies the row
 * ID, and the CONS_NBR row supplies the consignment number. It writes both counters and the new
 * row in one transaction, which it rolls back on failure. Every method catches Exception and
 * prints it.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.CONSListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbCons {
	
	/**
	 * The two date columns are read with getDate, and the other columns as int or string.
	 */
	private static String fetchALLCONSSQL = "SELECT ID,CONS_NBR,CREATE_DATE,CARRIER,ORIGINAL_LOCATION_CODE,DESTINATION_LOCATION_CODE,ARRIVED_DATE FROM ACCS.DX_CONS";
	private static String fetchCONSSQL = "SELECT ID,CONS_NBR,CREATE_DATE,CARRIER,ORIGINAL_LOCATION_CODE,DESTINATION_LOCATION_CODE,ARRIVED_DATE FROM ACCS.DX_CONS WHERE ID=?";
	/**
	 * update appends the column name and the ID condition to this prefix, for example UPDATE
	 * ACCS.DX_CONS SET  CARRIER=? WHERE ID = ?.
	 */
	private static String updateCONSSQL = "UPDATE ACCS.DX_CONS SET ";
	
	/**
	 * Adds one CONSListItem per row, in unspecified order, and returns an empty Vector when the
	 * table is empty or the query fails at once.
	 */
	public static Vector retrieve(String pdata){		
		Vector result = new Vector();		
		TDBService dbservice = TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLCONSSQL);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				CONSListItem cli = new CONSListItem();				
				cli.id = rs.getInt("ID");
				cli.cons_nbr = rs.getString("CONS_NBR");
				cli.create_date = rs.getDate("CREATE_DATE");
				cli.carrier = rs.getString("CARRIER");
				cli.original_location_code = rs.getString("ORIGINAL_LOCATION_CODE");
				cli.destination_location_code = rs.getString("DESTINATION_LOCATION_CODE");
				cli.arrived_date = rs.getDate("ARRIVED_DATE");				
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
	 * pdata is parsed as the integer ID. A miss or a failure returns a CONSListItem holding its
	 * constructed values.
	 */
	public static CONSListItem retrieveBy(String pdata){	
		TDBService dbservice = TDBService.startTDBService();
		CONSListItem cli = new CONSListItem();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchCONSSQL);
			pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				cli.id = rs.getInt("ID");
				cli.cons_nbr = rs.getString("CONS_NBR");
				cli.create_date = rs.getDate("CREATE_DATE");
				cli.carrier = rs.getString("CARRIER");
				cli.original_location_code = rs.getString("ORIGINAL_LOCATION_CODE");
				cli.destination_location_code = rs.getString("DESTINATION_LOCATION_CODE");
				cli.arrived_date = rs.getDate("ARRIVED_DATE");				
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return cli;
	}
	
	/**
	 * cValue is bound with setString even for the date columns, so the database must accept the
	 * text form for those columns. id must parse as an integer.
	 */
	public static void update(String id,String name,String cValue){		
		TDBService dbservice = TDBService.startTDBService();
		try{
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if(!name.toUpperCase().matches("[A-Z_][A-Z0-9_]*")) return;
			Connection conn = dbservice.getConnection();			
			PreparedStatement pstmt = conn.prepareStatement(updateCONSSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");			
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the new row ID as text, or an empty string on failure. Only ID and CONS_NBR are set
	 * on the inserted row.
	 */
	public static String add(String data){
		String id = "";
		int iid = 0;
		
		// This holds the consignment number, which comes from a separate counter from the row ID,
		// so the two values advance independently.
		int icons_nbr = 0;
		Connection conn = null;
		
		TDBService dbservice = TDBService.startTDBService();
		try{
			conn = dbservice.getConnection();
			
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_CONS'");			
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();			
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_CONS'");			
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			
			// Example: with the DX_CONS counter at 7 and the CONS_NBR counter at 1000, both
			// counters are advanced, the new row gets ID 8 and CONS_NBR "1001", and "8" is
			// returned.
			pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='CONS_NBR'");			
			rs = pstmt.executeQuery();
			if(rs.next()){
				icons_nbr = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='CONS_NBR'");
			icons_nbr++;
			pstmt.setInt(1,icons_nbr);
			pstmt.execute();
			pstmt.close();
			
			pstmt = conn.prepareStatement("INSERT INTO ACCS.DX_CONS(ID,CONS_NBR) VALUES(?,?)");
			pstmt.setInt(1,iid);
			// The number is stored as its decimal text, because CONS_NBR is bound as a string.
			pstmt.setString(2,new StringBuffer().append(icons_nbr).toString());
			pstmt.execute();
			pstmt.close();

			
			conn.commit();
			conn.close();
			
			id = String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
			// The rollback undoes both counter updates and the insert together, so no number is
			// used up by a failed add. The connection is then closed.
			if(conn != null){
				try{ conn.rollback(); }catch(Exception e){}
				try{ conn.close(); }catch(Exception e){}
			}
		}
		
		return id;
	}
	
	/**
	 * A non-numeric id fails in parseInt before a connection is taken, and the error is only
	 * printed.
	 */
	public static void delete(String id){
		int iid = 0;
		
		TDBService dbservice = TDBService.startTDBService();
		try{
			iid = Integer.parseInt(id);
			
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DX_CONS WHERE ID =?");			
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
