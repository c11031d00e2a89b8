/*
 * Static JDBC helpers for the ACCS.DX_RECEIVALBEAMOUNT table that set one column of a row, add a
 * blank row under a newly numbered id, and delete a row by id. Each of these methods gets a
 * connection from TDBService, runs its statements, commits and closes. Any exception is printed
 * and swallowed rather than rethrown. New ids come from the ACCS.NEXT_OID counter row whose
 * TABLE_NM is 'DX_RECEIVALBEAMOUNT'.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.ReceivableAmountListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbReceivableAmount{
	private static String fetchALLRECEIVALBEAMOUNTSQL="SELECT NAME,ID,EMPLOYEEID,ADDRESS,CONTACT FROM ACCS.DX_RECEIVALBEAMOUNT";
	private static String fetchRECEIVALBEAMOUNTSQL="SELECT NAME,ID,EMPLOYEEID,ADDRESS,CONTACT FROM ACCS.DX_RECEIVALBEAMOUNT WHERE ID=?";
	private static String updateRECEIVALBEAMOUNTSQL="UPDATE ACCS.DX_RECEIVALBEAMOUNT SET ";

	public DbReceivableAmount(){
	}

	public static Vector retrieve(String pdata){
		throw new Error("Unresolved compilation problems: \n\tcli.id cannot be resolved or is not a field\n\tcli.name cannot be resolved or is not a field\n\tcli.employeeid cannot be resolved or is not a field\n\tcli.address cannot be resolved or is not a field\n\tcli.contact cannot be resolved or is not a field\n");
	}

	public static ReceivableAmountListItem retrieveBy(String pdata){
		throw new Error("Unresolved compilation problems: \n\tmli.name cannot be resolved or is not a field\n\tmli.id cannot be resolved or is not a field\n\tmli.employeeid cannot be resolved or is not a field\n\tmli.address cannot be resolved or is not a field\n\tmli.contact cannot be resolved or is not a field\n");
	}

	/**
	 * Writes cValue, bound as a string, into the column named by name (uppercased) of the row
	 * whose ID is id parsed as an int. For example, update("7","contact","555") runs "UPDATE
	 * ACCS.DX_RECEIVALBEAMOUNT SET  CONTACT=? WHERE ID = ? " with "555" and 7. A null name or a
	 * non-numeric id throws inside the try and is only printed.
	 */
	public static void update(String id,String name,String cValue){
		TDBService dbservice=TDBService.startTDBService();
		try{
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if (!name.matches("\\w+"))
				return;
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(updateRECEIVALBEAMOUNTSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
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
	 * Reads the counter, stores it plus one, and inserts a row with that ID and empty strings in
	 * the other columns. For example, a counter of 41 yields row 42, leaves the counter at 42 and
	 * returns "42". It returns "" if anything fails.
	 */
	public static String add(String data){
		int iid=0;
		String id="";
		TDBService dbservice=TDBService.startTDBService();
		try{
			Connection conn=dbservice.getConnection();
			// take the next id from the NEXT_OID counter and advance it
			PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_RECEIVALBEAMOUNT'");
			ResultSet rs=pstmt.executeQuery();
			// With no counter row, iid stays 0, the UPDATE below matches nothing, and the new row
			// gets id 1.
			if (rs.next())
				iid=rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();
			pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_RECEIVALBEAMOUNT'");
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			pstmt=conn.prepareStatement("INSERT INTO ACCS.DX_RECEIVALBEAMOUNT(NAME,ID,EMPLOYEEID,ADDRESS,CONTACT) VALUES('',?,'','','')");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			// One commit covers both the counter change and the insert.
			conn.commit();
			conn.close();
			id=String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return id;
	}

	/**
	 * Deletes every row with this ID. A non-numeric id throws before any connection is opened, so
	 * nothing is deleted.
	 */
	public static void delete(String id){
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try{
			iid=Integer.parseInt(id);
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.DX_RECEIVALBEAMOUNT WHERE ID =?");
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
