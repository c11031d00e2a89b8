/*
 * Reads and writes rows of ACCS.WE_MARKETOPPORTUNITY with the same structure as DbItem. retrieve
 * turns a "key|value;..." filter string into a parameterised WHERE clause and maps rows to
 * MarketOpportunityListItem. retrieveBy loads one row by numeric id and update sets one column of
 * one row. add reserves the next id from the WE_MARKETOPPORTUNITY counter row in ACCS.NEXT_OID and
 * inserts a stub row stamped with the current time, while delete removes a row. update reports
 * failure by closing the connection through TDBService and rethrowing; the other methods print the
 * exception and return empty or default results.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.MarketOpportunityListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DbMarketOpportunity {
	
	/**
	 * Selects the nine opportunity columns; retrieve appends WHERE and the built conditions only
	 * when a filter key was recognised.
	 */
	private static String fetchALLMARKETOPPORTUNITYSQL = "SELECT ID, MARKETOPPORTUNITYNBR,CREATE_DATE,CREATE_BY,OPPORTUNITY_SOURCE,TARGET_AMOUNT,COST,RESOURCE,STATUS FROM ACCS.WE_MARKETOPPORTUNITY";
	/**
	 * One row by ID, which retrieveBy binds as an int.
	 */
	private static String fetchMARKETOPPORTUNITYSQL = "SELECT ID, MARKETOPPORTUNITYNBR,CREATE_DATE,CREATE_BY,OPPORTUNITY_SOURCE,TARGET_AMOUNT,COST,RESOURCE,STATUS FROM ACCS.WE_MARKETOPPORTUNITY WHERE ID=?";
	/**
	 * Prefix that update completes, giving for example UPDATE ACCS.WE_MARKETOPPORTUNITY SET
	 * STATUS=? WHERE ID = ? for the name status.
	 */
	private static String updateMARKETOPPORTUNITYSQL = "UPDATE ACCS.WE_MARKETOPPORTUNITY SET ";
	/**
	 * pdata holds "key|value" pairs separated by ";", for example "edate|2020-12-31;slctUser|abc".
	 * Unknown keys are ignored, and a null pdata yields all rows.
	 */
	public static Vector retrieve(String pdata){
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		// A null pdata leaves one empty piece, which splits to a single element and is skipped, so
		// every row is selected.
		String[] cPieces = new String[]{""}; 
		String whereClause = "";
		// values bound to the placeholders of whereClause, in order
		List<String> params = new ArrayList<String>();
        if ( pdata != null ) { cPieces = pdata.split(";"); }
        for (int i=0;i<cPieces.length;i++) {
        	String[] svalue = cPieces[i].split("\\|");
        	// Pieces lacking a value, such as "edate" or "edate|", split to one element and are
        	// ignored.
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
        		whereClause +=" MARKETOPPORTUNITY LIKE ?";
        		// The % on both sides makes LIKE match the text anywhere in the column.
        		params.add("%" + svalue[1] + "%");
        	}
        	
		}

		try {			
			Connection conn = dbservice.getConnection();
			String searchClause=fetchALLMARKETOPPORTUNITYSQL;
			if ( whereClause.length() >= 1 ) {
				searchClause += " WHERE ";
				searchClause += whereClause;
			}
			PreparedStatement pstmt = conn.prepareStatement(searchClause);
			// Placeholders count from 1, so params entry p binds to position p+1.
			for (int p = 0; p < params.size(); p++) {
				pstmt.setString(p + 1, params.get(p));
			}
			ResultSet rs = pstmt.executeQuery();
		    while (rs.next()) {		    	
		    	MarketOpportunityListItem mli = new MarketOpportunityListItem();
		    	mli.id=rs.getInt("ID");
		    	mli.opportunitynbr=rs.getInt("MARKETOPPORTUNITYNBR");
		    	// getDate returns null for a NULL CREATE_DATE, and the field is left null, unlike
		    	// the string fields below, which become empty strings. Numeric columns read as 0
		    	// when NULL.
		    	mli.create_date=rs.getDate("CREATE_DATE");
		    	mli.create_by=rs.getString("CREATE_BY");
		    	mli.opportunity_source=rs.getString("OPPORTUNITY_SOURCE");
		    	mli.target_amount=rs.getDouble("TARGET_AMOUNT");
		    	mli.cost = rs.getDouble("COST");
		    	mli.resource=rs.getString("RESOURCE");		    	
		    	mli.status=rs.getString("STATUS");
		    	if ( mli.create_by == null ) mli.create_by="";
		    	if ( mli.opportunity_source == null ) mli.opportunity_source="";		    	
		    	if ( mli.resource == null ) mli.resource="";
		    	if ( mli.status == null) mli.status="";
		    	result.addElement(mli);
	        }
	        rs.close();
			conn.close();	
			return result;
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}		
	    // Reached only after an exception; it returns the rows mapped before the failure, possibly
	    // none.
	    return result;
	}
	
	/**
	 * Parses pdata as the numeric ID and fills one item from the matching row; a missing row, a
	 * non-numeric pdata or a database error return the item with default values.
	 */
	public static MarketOpportunityListItem retrieveBy(String pdata){
		TDBService dbservice = TDBService.startTDBService();
		MarketOpportunityListItem mli = new MarketOpportunityListItem();
		try {			
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchMARKETOPPORTUNITYSQL);
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
		    if (rs.next()) {		    	
		    	mli.id=rs.getInt("ID");
		    	mli.opportunitynbr=rs.getInt("MARKETOPPORTUNITYNBR");
		    	mli.create_date=rs.getDate("CREATE_DATE");
		    	mli.create_by=rs.getString("CREATE_BY");
		    	mli.opportunity_source=rs.getString("OPPORTUNITY_SOURCE");
		    	mli.target_amount=rs.getDouble("TARGET_AMOUNT");
		    	mli.cost = rs.getDouble("COST");
		    	mli.resource=rs.getString("RESOURCE");		    	
		    	mli.status=rs.getString("STATUS");
		    	if ( mli.create_by == null ) mli.create_by="";
		    	if ( mli.opportunity_source == null ) mli.opportunity_source="";		    	
		    	if ( mli.resource == null ) mli.resource="";
		    	if ( mli.status == null) mli.status="";
		    	
	        }
	        rs.close();
			conn.close();				
		} catch (Exception ex) {
			ex.printStackTrace(); 
		}		
	    return mli;
	}
	
	// update a field of database
	public static void update(String id,String name,String cValue) throws Exception{
		TDBService dbservice = TDBService.startTDBService();
		Connection conn = null;
		try {			
			// the column name goes into the SQL text, so only plain identifiers are accepted
			if (!name.matches("\\w+")) { return; }
			conn = dbservice.getConnection();			
			PreparedStatement pstmt = conn.prepareStatement(updateMARKETOPPORTUNITYSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			// indexOf over the comma-joined text binds names found in the first list as doubles
			// and those in the second as ints; every other name binds cValue as a string.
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
			// Any failure, including a non-numeric cValue or id, closes the connection through
			// TDBService and rethrows, so callers must handle it; conn is still null if
			// getConnection itself failed.
			dbservice.closeConnection(conn);
			throw ex;
		}		
	}
	
	// add new Marketopportunity in the database, and return the OID as the return value
	public static String add(String data) {		
		String id ="";
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();			
			// Reads the WE_MARKETOPPORTUNITY counter; without a counter row, iid stays 0 and the
			// new row gets ID 1.
			PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_MARKETOPPORTUNITY'");
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				iid= rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_MARKETOPPORTUNITY'");
			// With NEXT_OID_NBR 7, the counter is set to 8 and a row is inserted with ID 8,
			// MARKETOPPORTUNITYNBR 1 and CREATE_DATE from the database's NOW(). A single commit
			// follows all three statements.
			iid++;
			pstmt.setInt(1, iid);					
			pstmt.execute();
			pstmt.close();
			pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_MARKETOPPORTUNITY(ID,MARKETOPPORTUNITYNBR,CREATE_DATE) VALUES(?,1,NOW())");					
			pstmt.setInt(1, iid);					
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			// id is assigned only after a successful commit and close; any exception leaves it as
			// an empty string.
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
			// A non-numeric id throws before a connection is taken, so nothing is deleted.
			iid=Integer.parseInt(id);
			Connection conn = dbservice.getConnection();								
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.WE_MARKETOPPORTUNITY WHERE ID =?");		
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
