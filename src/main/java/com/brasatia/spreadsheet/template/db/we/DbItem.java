/*
 * Reads and writes rows of the ACCS.WE_ITEM table through static methods, each of which obtains a
 * connection from TDBService, runs one or more prepared statements and closes it. retrieve turns a
 * "key|value;..." filter string into a parameterised WHERE clause and maps every row to an
 * ItemListItem, while retrieveBy loads a single row by numeric id. update changes one column of
 * one row. add reserves the next id from the WE_ITEM counter row in ACCS.NEXT_OID before inserting
 * a stub row, and delete removes a row by id. Each data method catches and prints its own
 * exceptions, so failures surface only as empty or default results.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.ItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DbItem {
	
	/**
	 * Selects all nine item columns; retrieve appends a WHERE clause only when at least one filter
	 * key was recognised.
	 */
	private static String fetchALLITEMSQL = "SELECT ID, ITEMNBR,NAME,CATEGORY,IDESC,PRICE,DISCOUNT,UOM,PIECE FROM ACCS.WE_ITEM";
	/**
	 * Same column list restricted to one ID, which retrieveBy binds as an int.
	 */
	private static String fetchITEMSQL = "SELECT ID, ITEMNBR,NAME,CATEGORY,IDESC,PRICE,DISCOUNT,UOM,PIECE FROM ACCS.WE_ITEM WHERE ID=?";
	/**
	 * Prefix that update completes with a column name and two placeholders, giving for example
	 * UPDATE ACCS.WE_ITEM SET  PRICE=? WHERE ID = ? for the name price.
	 */
	private static String updateITEMSQL = "UPDATE ACCS.WE_ITEM SET ";
	/**
	 * pdata holds "key|value" pairs separated by ";", for example
	 * "sdate|2020-01-01;txtCriteria|abc". Unknown keys are ignored. A null pdata yields every row.
	 */
	public static Vector retrieve(String pdata){	
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		// Starting with one empty piece lets a null pdata pass through the loop: the empty piece
		// splits to a single element and is skipped, so no WHERE clause is built.
		String[] cPieces = new String[]{""}; 
		String whereClause = "";
		// values bound to the placeholders of whereClause, in order
		List<String> params = new ArrayList<String>();
        if ( pdata != null ) { cPieces = pdata.split(";"); }
        for (int i=0;i<cPieces.length;i++) {
        	String[] svalue = cPieces[i].split("\\|");
        	// Pieces without a value are skipped; both "sdate" and "sdate|" split to one element,
        	// because split drops trailing empty strings.
        	if (svalue.length < 2) continue;
        	if(svalue[0].equals("sdate")) {
        		// date report
        		if ( whereClause.length() >= 1 ) { whereClause += " AND "; } 
        		whereClause +="CREATE_DATE>=?";
        		params.add(svalue[1]);
        	} else if(svalue[0].equals("edate")) {
        		if ( whereClause.length() >= 1 ) { whereClause += " AND "; } 
        		whereClause +="CREATE_DATE <=?";
        		params.add(svalue[1]);
        	} else if(svalue[0].equals("slctUser")) {
        		//report of user
        		if ( whereClause.length() >= 1 ) { whereClause += " AND "; } 
        		whereClause +="SALES_PERSON=?";
        		params.add(svalue[1]);
        	} else if(svalue[0].equals("txtCriteria")) {
        		// quick search
        		if ( whereClause.length() >= 1 ) { whereClause += " AND "; } 
        		whereClause +=" CUSTOMER LIKE ?";
        		// The % on both sides makes LIKE match the text anywhere in the column; the value
        		// is bound as a parameter, not spliced into the SQL.
        		params.add("%" + svalue[1] + "%");
        	}
        	
		}

		Connection conn = null;
		try {			
			conn = dbservice.getConnection();
			String searchClause=fetchALLITEMSQL;
			if ( whereClause.length() >= 1 ) {
				searchClause += " WHERE ";
				searchClause += whereClause;
			}
			PreparedStatement pstmt = conn.prepareStatement(searchClause);
			// JDBC placeholders count from 1, so params entry p binds to position p+1, in the
			// order the keys appeared in pdata.
			for (int p = 0; p < params.size(); p++) {
				pstmt.setString(p + 1, params.get(p));
			}
			ResultSet rs = pstmt.executeQuery();
		    while (rs.next()) {		    	
		    	ItemListItem mli = new ItemListItem();
		    	mli.id=rs.getInt("ID");
		    	mli.itemnbr=rs.getInt("ITEMNBR");
		    	mli.name=rs.getString("NAME");
		    	mli.category=rs.getString("CATEGORY");
		    	mli.desc=rs.getString("IDESC");
		    	mli.price=rs.getDouble("PRICE");
		    	mli.discount =rs.getDouble("DISCOUNT");
		    	mli.uom=rs.getString("UOM");
		    	mli.piece=rs.getInt("PIECE");
		    	// NULL string columns become empty strings so callers need no null checks; getInt
		    	// and getDouble already return 0 for SQL NULL.
		    	if ( mli.name == null ) mli.name="";		    	
		    	if ( mli.category == null ) mli.category="";
		    	if ( mli.desc == null ) mli.desc="";
		    	if ( mli.uom == null) mli.uom="";
		    	result.addElement(mli);
	        }
	        rs.close();
			conn.close();	
			return result;
		} catch (Exception ex) {
			ex.printStackTrace(); 
		} finally {
			// Releases the connection when the query throws; the method then falls through and
			// returns whatever rows were collected before the failure.
			if (conn != null) {
				try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
			}
		}
	    return result;
	}
	
	/**
	 * Parses pdata as the numeric ID and fills an ItemListItem from the matching row; a missing
	 * row, a non-numeric pdata or a database error all return the new item with its default field
	 * values.
	 */
	public static ItemListItem retrieveBy(String pdata){
		TDBService dbservice = TDBService.startTDBService();
		ItemListItem mli = new ItemListItem();
		try {			
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchITEMSQL);
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
		    if (rs.next()) {
		    	mli.id=rs.getInt("ID");
		    	mli.itemnbr=rs.getInt("ITEMNBR");
		    	mli.name=rs.getString("NAME");
		    	mli.category=rs.getString("CATEGORY");
		    	mli.desc=rs.getString("IDESC");
		    	mli.price=rs.getDouble("PRICE");
		    	mli.discount =rs.getDouble("DISCOUNT");
		    	mli.uom=rs.getString("UOM");
		    	mli.piece=rs.getInt("PIECE");
		    	if ( mli.name == null ) mli.name="";		    	
		    	if ( mli.category == null ) mli.category="";
		    	if ( mli.desc == null ) mli.desc="";
		    	if ( mli.uom == null) mli.uom="";		    	
	        }
	        rs.close();
			conn.close();				
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}		
	    return mli;
	}
	
	// update a field of database
	public static void update(String id,String name,String cValue){
		TDBService dbservice = TDBService.startTDBService();
		try {			
			// the column name goes into the SQL text, so only plain identifiers are accepted
			if (!name.matches("\\w+")) { return; }
			Connection conn = dbservice.getConnection();			
			PreparedStatement pstmt = conn.prepareStatement(updateITEMSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			// The name is looked up with indexOf in a comma-joined text, so a name found in the
			// first list, such as total_amount, binds as a double, and one found in the second,
			// such as ordernbr, binds as an int; any other name binds cValue as a string. A value
			// that fails to parse throws before the update runs.
			if("exchange_rate,total_discountamount,total_amount,premiu_amount,payamount_afterpremium".indexOf(name )>=0){
				pstmt.setDouble(1, Double.parseDouble(cValue));							
			} else if("ordernbr,total_pieces".indexOf(name )>=0){
				pstmt.setInt(1, Integer.parseInt(cValue));
			} else {
				pstmt.setString(1, cValue);
			}
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();	
			
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}		
	}
	
	// add new Item in the database, and return the OID as the return value
	public static String add(String data) {		
		String id ="";
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();			
			// Reads the current counter for WE_ITEM; if no counter row exists, iid stays 0 and the
			// new item gets ID 1.
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_ITEM'");
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid= rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_ITEM'");
			// The counter is incremented and written back before the insert. With NEXT_OID_NBR 41,
			// the counter becomes 42 and the new row gets ID 42 and ITEMNBR 1. One commit is
			// issued after all three statements.
			iid++;
			pstmt.setInt(1, iid);					
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_ITEM(ID,ITEMNBR) VALUES(?,1)");					
			pstmt.setInt(1, iid);					
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			// id is set only after the commit and close succeed; on any exception the method
			// returns an empty string.
			id=String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}
		return id;
	}
	
	public static void delete(String id) {
		int iid=0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			// A non-numeric id throws here, before any connection is taken, so nothing is deleted.
			iid=Integer.parseInt(id);
			Connection conn = dbservice.getConnection();								
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.WE_ITEM WHERE ID =?");		
				pstmt.setInt(1, iid);					
				pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}

	}
	
	/**
	 * Empty entry point with no behaviour.
	 */
	public static void main(String[] args){
	}


}
