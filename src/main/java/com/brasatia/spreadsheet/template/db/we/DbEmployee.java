/*
 * Static helpers that read and write the ACCS.WE_EMPLOYEE table, each method taking its own
 * connection from TDBService.startTDBService(). retrieve turns a "key|value" filter string into an
 * optional WHERE clause and maps each row to an EmployeeListItem, while retrieveBy loads one row
 * by numeric ID. update sets one column, add takes the next ID from ACCS.NEXT_OID and inserts a
 * bare row, and delete removes a row by ID. The three writers commit before closing. Every method
 * except update prints exceptions and returns an empty or default result instead of throwing.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.EmployeeListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbEmployee {
	/**
	 * Shared column list; retrieve appends " WHERE " and the built conditions, and
	 * fetchEMPLOYEESQL repeats it with an ID filter.
	 */
	private static String fetchALLEMPLOYEESQL = "SELECT ID, EMPLOYEENBR,NAME,JOIN_DATE,BIRTH_DATE,BASE_SALARY,BONUS,ANNUAL_LEAVE,MEDICAL_LEAVE,PASSWORD,DEPARTMENT,HOME_ADDRESS,HPHONE,MARRIED_STATUS,CONTACT_PERSON FROM ACCS.WE_EMPLOYEE" ;
	private static String fetchEMPLOYEESQL = "SELECT ID, EMPLOYEENBR,NAME,JOIN_DATE,BIRTH_DATE,BASE_SALARY,BONUS,ANNUAL_LEAVE,MEDICAL_LEAVE,PASSWORD,DEPARTMENT,HOME_ADDRESS,HPHONE,MARRIED_STATUS,CONTACT_PERSON FROM ACCS.WE_EMPLOYEE WHERE ID=?" ;
	/**
	 * Prefix only; update appends " COLUMN=? WHERE ID = ? " after validating the column name.
	 */
	private static String updateEMPLOYEESQL = "UPDATE ACCS.WE_EMPLOYEE SET ";	
	
	// pdata holds "key|value" pairs separated by ';'
	public static Vector retrieve(String pdata){
		
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		// A null pdata leaves one empty piece, which splits to length 1 and is skipped, so the
		// query runs unfiltered.
		String[] cPieces = {""};
		String whereClause="";
		Vector<String> params = new Vector<String>();
		if(pdata!=null) cPieces = pdata.split(";");
		for(int i=0;i<cPieces.length;i++){
			// The pipe is escaped because split takes a regex; parts after the second are ignored.
			String[] svalue = cPieces[i].split("\\|");
			// Pieces with no value are skipped, and unrecognised keys fall through every branch
			// without adding a condition.
			if(svalue.length<2) continue;
			if(svalue[0].equals("sdate")){
				// " AND " is added only once a condition already exists, so the first condition
				// has no leading joiner.
				if(whereClause.length()>=1) whereClause +=" AND ";
				whereClause += "CREATE_DATE>=?";
				params.addElement(svalue[1]);
			}
			else if(svalue[0].equals("edate")){
				if(whereClause.length()>=1) whereClause +=" AND ";
				whereClause += "CREATE_DATE <=?";
				params.addElement(svalue[1]);
			}
			else if(svalue[0].equals("slctUser")){
				if(whereClause.length()>=1) whereClause +=" AND ";
				whereClause +="SALES_PERSON=?";
				params.addElement(svalue[1]);
			}
			else if(svalue[0].equals("txtCriteria")){
				if(whereClause.length()>=1) whereClause +=" AND ";
				whereClause +=" EMPLOYEE LIKE ?";
				// Wrapped in % so the value matches anywhere, e.g. "txtCriteria|smi" binds
				// "%smi%".
				params.addElement("%"+svalue[1]+"%");
			}
		}
		Connection conn = null;
		try{ 
			conn = dbservice.getConnection();
			String searchClause = fetchALLEMPLOYEESQL;
			if(whereClause.length()>=1) { 
				searchClause += " WHERE ";
				searchClause += whereClause;
			}
			PreparedStatement pstmt =  conn.prepareStatement(searchClause) ;
			// Parameters were added in the same order as their placeholders; JDBC indexes start at
			// 1. For "sdate|a;txtCriteria|b" the clause is "CREATE_DATE>=? AND  EMPLOYEE LIKE ?"
			// with a and %b% bound.
			for(int p=0;p<params.size();p++)
				pstmt.setString(p+1,params.elementAt(p));
		
			ResultSet rs = pstmt.executeQuery();
			while ( rs.next() ) {
				EmployeeListItem mli = new EmployeeListItem();
				mli.id = rs.getInt("ID");	
				mli.employeenbr = rs.getInt("EMPLOYEENBR");
 				mli.name = rs.getString("NAME");
 				mli.join_date = rs.getDate("JOIN_DATE");
 				mli.birth_date = rs.getDate("BIRTH_DATE");
 				mli.base_salary = rs.getDouble("BASE_SALARY");
 				mli.bonus = rs.getDouble("BONUS");
 				mli.annual_leave = rs.getDouble("ANNUAL_LEAVE");
 				mli.medical_leave = rs.getDouble("MEDICAL_LEAVE");
 				mli.password = rs.getString("PASSWORD");
 				mli.department = rs.getString("DEPARTMENT");
 				mli.home_address = rs.getString("HOME_ADDRESS");
 				mli.hphone = rs.getString("HPHONE");
 				mli.married_status = rs.getString("MARRIED_STATUS");
 				mli.contact_person = rs.getString("CONTACT_PERSON");

			   // Null text columns become "" so callers get non-null strings; the two dates can
			   // still be null.
			   if(mli.name==null)
					 mli.name="";
			   if(mli.password==null)
					 mli.password="";
			   if(mli.department==null)
					 mli.department="";
				if(mli.home_address==null)
					 mli.home_address="";
				if(mli.hphone==null)
					 mli.hphone="";
				if(mli.married_status==null)
					 mli.married_status="";
				if(mli.contact_person==null)
					 mli.contact_person="";
 
				result.addElement(mli);
			}
			rs.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and failure; errors from close are ignored.
			if(conn!=null) try { conn.close(); } catch (Exception e) { }
		}
		return result;
	}
	public static EmployeeListItem retrieveBy(String pdata){
		TDBService dbservice = TDBService.startTDBService();
		// Returned even when no row matches, so callers get an item with default field values.
		EmployeeListItem mli = new EmployeeListItem();
		
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt =  conn.prepareStatement(fetchEMPLOYEESQL) ;
			// pdata must parse as an int; otherwise the exception is logged and the empty item is
			// returned.
			pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if ( rs.next() ) {
				mli.id = rs.getInt("ID");
				mli.employeenbr = rs.getInt("EMPLOYEENBR");	
				mli.name = rs.getString("NAME");
 				mli.join_date = rs.getDate("JOIN_DATE");
 				mli.birth_date = rs.getDate("BIRTH_DATE");
 				mli.base_salary = rs.getDouble("BASE_SALARY");
 				mli.bonus = rs.getDouble("BONUS");
 				mli.annual_leave = rs.getDouble("ANNUAL_LEAVE");
 				mli.medical_leave = rs.getDouble("MEDICAL_LEAVE");
 				mli.password = rs.getString("PASSWORD");
 				mli.department = rs.getString("DEPARTMENT");
 				mli.home_address = rs.getString("HOME_ADDRESS");
 				mli.hphone = rs.getString("HPHONE");
 				mli.married_status = rs.getString("MARRIED_STATUS");
 				mli.contact_person = rs.getString("CONTACT_PERSON");

			   if(mli.name==null)
					 mli.name="";
			   if(mli.password==null)
					 mli.password="";
			   if(mli.department==null)
					 mli.department="";
				if(mli.home_address==null)
					 mli.home_address="";
				if(mli.hphone==null)
					 mli.hphone="";
				if(mli.married_status==null)
					 mli.married_status="";
				if(mli.contact_person==null)
					 mli.contact_person="";
 
			}
			rs.close();conn.close();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return mli;
	}
	public static void update(String id,String name,String cValue) throws Exception {
		TDBService dbservice = TDBService.startTDBService();
		Connection conn = null;
		try {
			// the column name goes into the SQL text, so only plain identifiers are accepted
			if(!name.matches("[A-Za-z0-9_]+")) return;
			conn = dbservice.getConnection();
			PreparedStatement  pstmt = conn.prepareStatement(updateEMPLOYEESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ") ;
			// indexOf matches a substring of the comma list, so the name picks a double or int
			// binding; all other names bind as strings.
			if("exchange_rate,total_discountamount,total_amount,premiu_amount,payamount_afterpremium".indexOf(name)>=0)
					pstmt.setDouble(1, Double.parseDouble(cValue));
			else if("ordernbr,total_pieces".indexOf(name)>=0)
				pstmt.setInt(1,Integer.parseInt(cValue));
			else
				pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			// Commits the single-row change before releasing the connection.
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// On failure the connection goes to closeConnection and the exception is rethrown to
			// the caller.
			dbservice.closeConnection(conn);
			throw ex;
		}
	}	
	public static String add(String data) {
		String id = "";
		int iid =0;
		TDBService dbservice = TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			// If the counter row is missing, iid stays 0 and the new ID becomes 1.
			PreparedStatement  pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_EMPLOYEE'") ;
			ResultSet rs = pstmt.executeQuery();
			if ( rs.next() ) 
				iid = rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_EMPLOYEE'") ;
			// The incremented value is both stored back and used as the new ID, e.g. a counter of
			// 41 becomes 42 for this row.
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			// Only ID, EMPLOYEENBR (set to 1) and the two dates are filled; the other columns are
			// expected to be set later through update.
			pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_EMPLOYEE(ID,EMPLOYEENBR,JOIN_DATE,BIRTH_DATE) VALUES(?,1,NOW(),NOW())") ;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			// The counter update and the insert are committed together.
			conn.commit();
			conn.close();
			
			// Stays "" if any step failed.
			id = String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();	
		}
		return id;
	}
	public static void delete(String id) {
		int iid=0;
		TDBService dbservice = TDBService.startTDBService();
		try{
			// A non-numeric id throws here, before a connection is taken, and is only logged.
			iid=Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement  pstmt = conn.prepareStatement("DELETE FROM ACCS.WE_EMPLOYEE WHERE ID =?") ;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
		
			conn.commit();
			conn.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Empty entry point that does nothing.
	 */
	public static void main(String args[]){
	
	}
}
