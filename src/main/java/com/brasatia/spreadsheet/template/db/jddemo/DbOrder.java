/*
 * Reads, creates, edits and removes rows of the ACCS.JDDEMO_ORDER table through connections taken
 * from TDBService, and maps each row onto the public fields of OrderListItem. Reads replace null
 * text columns with empty strings and null date columns with the current time, so callers get
 * items whose string and date fields are set. A new row takes its ID from a counter row in
 * ACCS.NEXT_OID. That counter is read, raised by one and written back on the same connection as
 * the insert, and all three steps are committed together. Edits change one named column at a time,
 * keyed by the numeric ID, and deletes remove rows by that same ID.
 */
package com.brasatia.spreadsheet.template.db.jddemo;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.jddemo.OrderListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbOrder {
	
	/**
	 * Lists twenty-four columns, the same ones in the same order as fetchORDERSQL. The mapping
	 * code reads them by name, so a renamed column must be renamed there as well.
	 */
	private static String fetchALLORDERSQL  = "SELECT ID, ORDER_NBR, ORDER_DATE, CUSTOMER_NAME, CUSTOMER_COMPANY_NAME, CUSTOMER_CONTACT_NBR, PROVINCE, CITY, DISTRICT, STREET, ADDRESS, POSTAL_CODE, EMAIL_NM, PAYMENT_METHOD, COLLECT_LOCATION, ROUTE_NBR, ROUTE_DT, CLASSIFICATION, DELIVERY_DATE, DELIVERY_METHOD, TOTAL_WEIGHT, TOTAL_VALUE_AMOUNT, TOTAL_ITEMS, STATUS FROM ACCS.JDDEMO_ORDER";
	/**
	 * The single-row form of the query above, filtered by the integer ID bound at parameter 1.
	 */
	private static String fetchORDERSQL     = "SELECT ID, ORDER_NBR, ORDER_DATE, CUSTOMER_NAME, CUSTOMER_COMPANY_NAME, CUSTOMER_CONTACT_NBR, PROVINCE, CITY, DISTRICT, STREET, ADDRESS, POSTAL_CODE, EMAIL_NM, PAYMENT_METHOD, COLLECT_LOCATION, ROUTE_NBR, ROUTE_DT, CLASSIFICATION, DELIVERY_DATE, DELIVERY_METHOD, TOTAL_WEIGHT, TOTAL_VALUE_AMOUNT, TOTAL_ITEMS, STATUS FROM ACCS.JDDEMO_ORDER WHERE ID=?";
	/**
	 * Holds only the start of the statement; update appends one column name and the value and ID
	 * placeholders when it is called.
	 */
	private static String updateORDERSQL     = "UPDATE ACCS.JDDEMO_ORDER SET ";

	/**
	 * Returns every order row, with no filter, as a Vector of OrderListItem in whatever order the
	 * database yields them. On any failure the stack trace is printed and the rows gathered so far
	 * are returned, so an error shows up as a short or empty list rather than an exception.
	 */
	public static Vector retrieve(String pdata){
		Vector result=new Vector();
		TDBService dbservice=TDBService.startTDBService();
		try{
			Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement(fetchALLORDERSQL);
		    ResultSet rs=pstmt.executeQuery();
		    while(rs.next()){
				OrderListItem cli=new OrderListItem();
				// getInt and getDouble give 0 for SQL NULL, so only the string and date fields
				// need the null checks below.
				cli.id=rs.getInt("ID");
		        cli.order_nbr=rs.getString("ORDER_NBR");
		        cli.order_date=rs.getDate("ORDER_DATE");
		        cli.customer_name=rs.getString("CUSTOMER_NAME");
		        cli.customer_company_name=rs.getString("CUSTOMER_COMPANY_NAME");
		        cli.customer_contact_nbr=rs.getString("CUSTOMER_CONTACT_NBR");
		        cli.province=rs.getString("PROVINCE");
		        cli.city=rs.getString("CITY");
		        cli.district=rs.getString("DISTRICT");
		        cli.street=rs.getString("STREET");
		        cli.address=rs.getString("ADDRESS");
		        cli.postal_code=rs.getString("POSTAL_CODE");
		        cli.email_nm=rs.getString("EMAIL_NM");
		        cli.payment_method=rs.getString("PAYMENT_METHOD");
		        cli.collect_location=rs.getString("COLLECT_LOCATION");
		        cli.route_nbr=rs.getString("ROUTE_NBR");
		        cli.route_dt=rs.getDate("ROUTE_DT");
		        cli.classification=rs.getString("CLASSIFICATION");
		        cli.delivery_date=rs.getDate("DELIVERY_DATE");
		        cli.delivery_method=rs.getString("DELIVERY_METHOD");
		        cli.total_weight=rs.getDouble("TOTAL_WEIGHT");
		        cli.total_value_amount=rs.getDouble("TOTAL_VALUE_AMOUNT");
		        cli.total_items=rs.getInt("TOTAL_ITEMS");    
		        cli.status=rs.getString("STATUS");    
				// Nulls are replaced per row before the item is stored. For example, a row with no
				// ORDER_NBR and no ROUTE_DT gets order_nbr "" and route_dt set to the moment of
				// this call.
				if (cli.order_nbr==null) {
					cli.order_nbr="";
				}
				if (cli.order_date==null) {
					cli.order_date=new Date();
				}
				if (cli.customer_name==null) {
					cli.customer_name="";
				}
				if (cli.customer_company_name==null) {
					cli.customer_company_name="";
				}
				if (cli.customer_contact_nbr==null) {
					cli.customer_contact_nbr="";
				}
				if (cli.province==null) {
					cli.province="";
				}
				if (cli.city==null) {
					cli.city="";
				}
				if (cli.district==null) {
					cli.district="";
				}
				if (cli.street==null) {
					cli.street="";
				}
				if (cli.address==null) {
					cli.address="";
				}
				if (cli.postal_code==null) {
					cli.postal_code="";
				}
				if (cli.email_nm==null) {
					cli.email_nm="";
				}
				if (cli.payment_method==null) {
					cli.payment_method="";
				}
				if (cli.collect_location==null) {
					cli.collect_location="";
				}
				if (cli.route_nbr==null) {
					cli.route_nbr="";
				}
				if (cli.route_dt==null) {
					cli.route_dt=new Date();
				}
				if (cli.classification==null) {
					cli.classification="";
				}
				if (cli.delivery_date==null) {
					cli.delivery_date=new Date();
				}
				if (cli.delivery_method==null) {
					cli.delivery_method="";
				}
				if (cli.status==null) {
					cli.status="";
				}
				// Each item is appended only after all its defaults are applied.
				result.addElement(cli);
		    }
		    rs.close();
		    conn.close();
		}catch (Exception ex){
			ex.printStackTrace();						
		}
		return result;
	}
	
	/**
	 * Looks up one order by its ID, given as decimal text. If no row matches, or the lookup fails,
	 * the fresh OrderListItem is returned with only the defaults below applied.
	 */
	public static OrderListItem retrieveBy(String pdata){
		TDBService dbservice=TDBService.startTDBService();
		OrderListItem cli=new OrderListItem();
		try{
			Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement(fetchORDERSQL);
		    // Integer.parseInt takes only an optional sign and decimal digits: "42" binds 42,
		    // while "42 " or "" throws NumberFormatException, which is caught and printed below.
		    pstmt.setInt(1,Integer.parseInt(pdata));
		    ResultSet rs=pstmt.executeQuery();
		    if(rs.next()){
				cli.id=rs.getInt("ID");
		        cli.order_nbr=rs.getString("ORDER_NBR");
		        cli.order_date=rs.getDate("ORDER_DATE");
		        cli.customer_name=rs.getString("CUSTOMER_NAME");
		        cli.customer_company_name=rs.getString("CUSTOMER_COMPANY_NAME");
		        cli.customer_contact_nbr=rs.getString("CUSTOMER_CONTACT_NBR");
		        cli.province=rs.getString("PROVINCE");
		        cli.city=rs.getString("CITY");
		        cli.district=rs.getString("DISTRICT");
		        cli.street=rs.getString("STREET");
		        cli.address=rs.getString("ADDRESS");
		        cli.postal_code=rs.getString("POSTAL_CODE");
		        cli.email_nm=rs.getString("EMAIL_NM");
		        cli.payment_method=rs.getString("PAYMENT_METHOD");
		        cli.collect_location=rs.getString("COLLECT_LOCATION");
		        cli.route_nbr=rs.getString("ROUTE_NBR");
		        cli.route_dt=rs.getDate("ROUTE_DT");
		        cli.classification=rs.getString("CLASSIFICATION");
		        cli.delivery_date=rs.getDate("DELIVERY_DATE");
		        cli.delivery_method=rs.getString("DELIVERY_METHOD");
		        cli.total_weight=rs.getDouble("TOTAL_WEIGHT");
		        cli.total_value_amount=rs.getDouble("TOTAL_VALUE_AMOUNT");
		        cli.total_items=rs.getInt("TOTAL_ITEMS"); 
		        cli.status=rs.getString("STATUS"); 		        
		    }
		    rs.close();
		    conn.close();
		}catch (Exception ex){
			ex.printStackTrace();						
		}
		// These defaults run after the try block, so they apply whether the row was found, was
		// missing or the query failed.
		if (cli.order_nbr==null) {
			cli.order_nbr="";
		}
		if (cli.order_date==null) {
			cli.order_date=new Date();
		}
		if (cli.customer_name==null) {
			cli.customer_name="";
		}
		if (cli.customer_company_name==null) {
			cli.customer_company_name="";
		}
		if (cli.customer_contact_nbr==null) {
			cli.customer_contact_nbr="";
		}
		if (cli.province==null) {
			cli.province="";
		}
		if (cli.city==null) {
			cli.city="";
		}
		if (cli.district==null) {
			cli.district="";
		}
		if (cli.street==null) {
			cli.street="";
		}
		if (cli.address==null) {
			cli.address="";
		}
		if (cli.postal_code==null) {
			cli.postal_code="";
		}
		if (cli.email_nm==null) {
			cli.email_nm="";
		}
		if (cli.payment_method==null) {
			cli.payment_method="";
		}
		if (cli.collect_location==null) {
			cli.collect_location="";
		}
		if (cli.route_nbr==null) {
			cli.route_nbr="";
		}
		if (cli.route_dt==null) {
			cli.route_dt=new Date();
		}
		if (cli.classification==null) {
			cli.classification="";
		}
		if (cli.delivery_date==null) {
			cli.delivery_date=new Date();
		}
		if (cli.delivery_method==null) {
			cli.delivery_method="";
		}
		if (cli.status==null) {
			cli.status="";
		}
		return cli;
	}
	
	/**
	 * Sets one column of the order with the given ID to cValue, which is bound as a string, so the
	 * driver converts it to the column's type. The column name is upper-cased before it goes into
	 * the SQL, so it is case-insensitive. Unlike the other methods here, this one prints a failure
	 * and then rethrows it to the caller.
	 */
	public static Hashtable update(String id,String name,String cValue) throws Exception{
		TDBService dbservice=TDBService.startTDBService();
		Hashtable cValues=new Hashtable();
		try{
			// the column name is put into the SQL text, so only plain identifiers are allowed
			if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
				// The check runs before a connection is taken, so a name such as "1COL" or
				// "STATUS;" is rejected without touching the database; the catch below prints the
				// exception and rethrows it.
				throw new IllegalArgumentException("Invalid column name: "+name);
			}
			Connection conn=dbservice.getConnection();
			// For name "status" the text becomes "UPDATE ACCS.JDDEMO_ORDER SET  STATUS=? WHERE ID
			// = ? ".
			PreparedStatement pstmt=conn.prepareStatement(updateORDERSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			pstmt.setString(1,cValue);
			// A non-numeric id throws NumberFormatException here, after the statement has been
			// prepared.
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch (Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		return cValues;
	}

	
	/**
	 * Creates an order row with a new ID and returns that ID as text, or "" if any step fails. The
	 * counter read, the counter write and the insert share one connection and one commit, and a
	 * failure calls rollback on it.
	 */
	public static String add(String data){
		String id="";
		int iid=0;
		Connection conn=null;
		TDBService dbservice=TDBService.startTDBService();
		try{
			conn=dbservice.getConnection();
		    // Reads the current counter for this table. If no counter row exists, iid stays 0, the
		    // UPDATE below changes nothing, and the new row gets ID 1.
		    PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='JDDEMO_ORDER'");
		    ResultSet rs=pstmt.executeQuery();
		    if (rs.next()) {
		    	iid = rs.getInt("NEXT_OID_NBR");
		    }
		    rs.close();
		    pstmt.close();

		    pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='JDDEMO_ORDER'");
		    // The counter ends up holding the last ID issued: a stored 57 becomes 58, 58 is
		    // written back, and 58 becomes the new row's ID.
		    iid=iid+1;
		    pstmt.setInt(1,iid);
		    pstmt.execute();
		    pstmt.close();

		    // Only the ID and the three date columns are filled, each date set by the database's
		    // now(). The other columns start at their table defaults.
		    pstmt=conn.prepareStatement("INSERT INTO ACCS.JDDEMO_ORDER(ID,ORDER_DATE,ROUTE_DT,DELIVERY_DATE) VALUES(?,now(),now(),now())");
		    pstmt.setInt(1,iid);
		    pstmt.execute();
		    pstmt.close();
		    
        	
		    conn.commit();
		    conn.close();
		    // id is set only after commit and close succeed, so an exception at any earlier step
		    // leaves it as "".
		    id=String.valueOf(iid);
		}catch (Exception ex){
			// conn is null only when getConnection itself failed, in which case there is nothing
			// to roll back or close.
			if (conn!=null) {
				try {
					conn.rollback();
					conn.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ex.printStackTrace();						
		}
		return id;
	}
	

	/**
	 * Removes the JDDEMO_ORDER row with the given numeric ID and commits. A bad id or a database
	 * error is printed and swallowed, so the caller gets no sign of failure. Rows in
	 * JDDEMO_ORDERITEM are not touched.
	 */
	public static void delete(String id){
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try{
		    iid=Integer.parseInt(id);

		    Connection conn=dbservice.getConnection();
		    PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.JDDEMO_ORDER WHERE ID =?");
		    pstmt.setInt(1,iid);
		    pstmt.execute();
		    pstmt.close();
		        
	    	
		    conn.commit();
		    conn.close();
		}catch (Exception ex){
			ex.printStackTrace();						
		}
	}
	
}
