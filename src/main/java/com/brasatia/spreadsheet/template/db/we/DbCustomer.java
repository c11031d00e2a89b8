/*
 * Reads and writes rows of the ACCS.WE_CUSTOMER table through connections obtained from
 * TDBService, using static methods that share no state between calls. Rows are read either as a
 * filtered list or by numeric ID, and each row becomes a CustomerListItem whose string fields are
 * turned from null to empty. Single columns are updated by name, blank rows are inserted under an
 * ID taken from the ACCS.NEXT_OID counter, and rows are deleted by ID. Every method catches its
 * exceptions and prints them, so a caller only sees an empty or partial result.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.CustomerListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbCustomer {
	private static String fetchALLCUSTOMERSQL = "SELECT ID, CUSTOMERNBR,COMPANY_NAME,CONTACT_NAME,ADDRESS1,ADDRESS2,CITY,COUNTRY,PHONE_NBR,POSTAL_CODE,CREDIT_RATING,CLASSIFICATION,TYPE FROM ACCS.WE_CUSTOMER" ;
	private static String fetchCUSTOMERSQL = "SELECT ID, CUSTOMERNBR,COMPANY_NAME,CONTACT_NAME,ADDRESS1,ADDRESS2,CITY,COUNTRY,PHONE_NBR,POSTAL_CODE,CREDIT_RATING,CLASSIFICATION,TYPE FROM ACCS.WE_CUSTOMER WHERE ID=?" ;
	/**
	 * Only a prefix: update appends " COLUMN=? WHERE ID = ? " to it.
	 */
	private static String updateCUSTOMERSQL = "UPDATE ACCS.WE_CUSTOMER SET ";	
	
	// pdata holds "key|value" pairs separated by ';'
	public static Vector retrieve(String pdata){
		
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		// Starts as one empty piece so that a null pdata runs the loop once; that piece splits to
		// length one and is skipped, which leaves no filter.
		String[] cPieces = {""};
		String whereClause="";
		Vector<String> params = new Vector<String>();
		if(pdata!=null) cPieces = pdata.split(";");
		for(int i=0;i<cPieces.length;i++){
			String[] svalue = cPieces[i].split("\\|");
			// Pieces without a '|' are skipped, and keys not matched below are ignored.
			if(svalue.length<2) continue;
			if(svalue[0].equals("sdate")){
				// " AND " is added only once a condition exists. For example, "sdate|X;slctUser|7"
				// builds "CREATE_DATE>=? AND SALES_PERSON=?" with params ["X", "7"] in the same
				// order.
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
				whereClause +=" CUSTOMER LIKE ?";
				// The value is wrapped in '%' so the match is on a substring.
				params.addElement("%"+svalue[1]+"%");
			}
		}
		try{ 
			Connection conn = dbservice.getConnection();
			String searchClause = fetchALLCUSTOMERSQL;
			// With no recognised key there is no WHERE clause, and every row is returned.
			if(whereClause.length()>=1) { 
				searchClause += " WHERE ";
				searchClause += whereClause;
			}
			PreparedStatement pstmt =  conn.prepareStatement(searchClause) ;
			// Placeholders are 1-based and are bound in the order their conditions were appended.
			for(int p=0;p<params.size();p++)
				pstmt.setString(p+1,params.elementAt(p));
		
			ResultSet rs = pstmt.executeQuery();
			while ( rs.next() ) {
				CustomerListItem mli = new CustomerListItem();
				mli.id = rs.getInt("ID");
				mli.customernbr = rs.getInt("CUSTOMERNBR");
 				mli.company_name = rs.getString("COMPANY_NAME");
 				mli.contact_name = rs.getString("CONTACT_NAME");
 				mli.address1 = rs.getString("ADDRESS1");
 				mli.address2 = rs.getString("ADDRESS2");
 				mli.city = rs.getString("CITY");
 				mli.country = rs.getString("COUNTRY");
 				mli.phone_nbr = rs.getString("PHONE_NBR");
 				mli.postal_code = rs.getString("POSTAL_CODE");
 				mli.credit_rating = rs.getString("CREDIT_RATING");
 				mli.classification = rs.getString("CLASSIFICATION");
 				mli.type = rs.getString("TYPE");

			   // SQL NULL strings become "" so callers can use every string field without null
			   // checks; by JDBC rules, getInt already gave 0 for a NULL ID or CUSTOMERNBR.
			   if(mli.company_name==null)
					 mli.company_name="";
			   if(mli.contact_name==null)
					 mli.contact_name="";
			   if(mli.address1==null)
					 mli.address1="";
				if(mli.address2==null)
					 mli.address2="";
				if(mli.city==null)
					 mli.city="";
				if(mli.country==null)
					 mli.country="";
				if(mli.phone_nbr==null)
					 mli.phone_nbr="";
				if(mli.postal_code==null)
					 mli.postal_code="";
				if(mli.credit_rating==null)
					mli.credit_rating="";
				if(mli.classification==null)
					 mli.classification="";
				if(mli.type==null)
					 mli.type="";
 
				result.addElement(mli);
			}
			rs.close();conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * pdata must parse as an int. If no row matches, or parsing fails, the item is returned as it
	 * was constructed, with nothing read into it.
	 */
	public static CustomerListItem retrieveBy(String pdata){
		TDBService dbservice = TDBService.startTDBService();
		CustomerListItem mli = new CustomerListItem();
		
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt =  conn.prepareStatement(fetchCUSTOMERSQL) ;
			pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if ( rs.next() ) {
				mli.id = rs.getInt("ID");
				mli.customernbr = rs.getInt("CUSTOMERNBR");	
				mli.company_name = rs.getString("COMPANY_NAME");
 				mli.contact_name = rs.getString("CONTACT_NAME");
 				mli.address1 = rs.getString("ADDRESS1");
 				mli.address2 = rs.getString("ADDRESS2");
 				mli.city = rs.getString("CITY");
 				mli.country = rs.getString("COUNTRY");
 				mli.phone_nbr = rs.getString("PHONE_NBR");
 				mli.postal_code = rs.getString("POSTAL_CODE");
 				mli.credit_rating = rs.getString("CREDIT_RATING");
 				mli.classification = rs.getString("CLASSIFICATION");
 				mli.type = rs.getString("TYPE");

			   if(mli.company_name==null)
					 mli.company_name="";
			   if(mli.contact_name==null)
					 mli.contact_name="";
			   if(mli.address1==null)
					 mli.address1="";
				if(mli.address2==null)
					 mli.address2="";
				if(mli.city==null)
					 mli.city="";
				if(mli.country==null)
					 mli.country="";
				if(mli.phone_nbr==null)
					 mli.phone_nbr="";
				if(mli.postal_code==null)
					 mli.postal_code="";
				if(mli.credit_rating==null)
					mli.credit_rating="";
				if(mli.classification==null)
					 mli.classification="";
				if(mli.type==null)
					 mli.type="";
 
			}
			rs.close();conn.close();
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return mli;
	}
	/**
	 * Sets one column of the row whose ID is id, choosing how cValue is bound from the column
	 * name.
	 */
	public static void update(String id,String name,String cValue) {
		TDBService dbservice = TDBService.startTDBService();
		try {
			// the column name goes into the SQL text, so only plain identifiers are accepted
			if(!name.matches("[A-Za-z0-9_]+")) return;
			Connection conn = dbservice.getConnection();
			// The name is uppercased for the SQL text, so callers may pass lower-case names such
			// as the ones listed below.
			PreparedStatement  pstmt = conn.prepareStatement(updateCUSTOMERSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ") ;
			// The binding type comes from a lookup in these lists: "total_amount" binds as a
			// double and "ordernbr" as an int, while any other name binds as a string. A value
			// that fails to parse throws, and the update is skipped.
			if("exchange_rate,total_discountamount,total_amount,premiu_amount,payamount_afterpremium".indexOf(name)>=0)
					pstmt.setDouble(1, Double.parseDouble(cValue));
			else if("ordernbr,total_pieces".indexOf(name)>=0)
				pstmt.setInt(1,Integer.parseInt(cValue));
			else
				pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			// The change is committed before the connection is closed.
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	/**
	 * Reserves the next ID from the ACCS.NEXT_OID counter, stores it back and inserts a row with
	 * that ID and CUSTOMERNBR 1. All three steps share one commit. For example, a counter of 41 is
	 * stored as 42 and a row with ID 42 is inserted, and "42" is returned.
	 */
	public static String add(String data) {
		String id = "";
		int iid =0;
		TDBService dbservice = TDBService.startTDBService();
		try{
			Connection conn = dbservice.getConnection();
			PreparedStatement  pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_CUSTOMER'") ;
			ResultSet rs = pstmt.executeQuery();
			// If no counter row exists, iid stays 0, so the first ID handed out is 1.
			if ( rs.next() ) 
				iid = rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_CUSTOMER'") ;
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_CUSTOMER(ID,CUSTOMERNBR) VALUES(?,1)") ;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			
			// Set only after the commit succeeds, so any failure returns "".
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
			// The id is parsed before any connection is requested, so a non-numeric id throws here
			// and nothing is deleted.
			iid=Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement  pstmt = conn.prepareStatement("DELETE FROM ACCS.WE_CUSTOMER WHERE ID =?") ;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
		
			conn.commit();
			conn.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public static void main(String args[]){
	
	}
}
