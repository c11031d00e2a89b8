/*
 * Reads, updates, creates and deletes rows of the ACCS.WE_CALLCENTERCASE table over JDBC
 * connections from TDBService, turning each row into a CallCenterCaseListItem. Each static method
 * opens its own connection, runs its statements and closes it, so the methods share no state and
 * can be called in any order. add reserves the next ID from the ACCS.NEXT_OID counter row before
 * it inserts. Every method catches any exception, prints its stack trace and returns whatever it
 * holds at that point instead of throwing.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.CallCenterCaseListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbCallCenterCase {
    /**
     * Selects the same columns as the by-ID query below; rows are read by column name, so the
     * column order here does not matter.
     */
    private static String fetchALLCALLCENTERCASESQL = "SELECT ID, CASENBR,CREATE_DATETIME,CREATE_PERSON,CASE_STATUS,CALL_SOURCE,CALLER_PERSON,CALLER_EMAIL,CALLER_PHONE,EFFECTIVE_DATETIME,PROBLEM_TYPE,PROBLEM_AREA,PROBLEM_DETAIL,PROBLEM_CODE,RESOLUTION,RES_CODE,DATE_RESOLVED,CREATE_ACTIVITY,ASSIGNED_PERSON,VENDOR_TICKET,VENDOR,VENDOR_PHONE,SEVERITY,CLOSED_DATE, CLOSED_BY FROM ACCS.WE_CALLCENTERCASE";
    private static String fetchCALLCENTERCASESQL = "SELECT ID, CASENBR,CREATE_DATETIME,CREATE_PERSON,CASE_STATUS,CALL_SOURCE,CALLER_PERSON,CALLER_EMAIL,CALLER_PHONE,EFFECTIVE_DATETIME,PROBLEM_TYPE,PROBLEM_AREA,PROBLEM_DETAIL,PROBLEM_CODE,RESOLUTION,RES_CODE,DATE_RESOLVED,CREATE_ACTIVITY,ASSIGNED_PERSON,VENDOR_TICKET,VENDOR,VENDOR_PHONE,SEVERITY,CLOSED_DATE, CLOSED_BY FROM ACCS.WE_CALLCENTERCASE WHERE ID=?";
    /**
     * Only a prefix: update appends the upper-cased column name, a value placeholder and the ID
     * condition.
     */
    private static String updateCALLCENTERCASESQL = "UPDATE ACCS.WE_CALLCENTERCASE SET ";
    
    public DbCallCenterCase()
    {
    }
     
	/**
	 * Builds an AND-joined filter from pdata, given as "key|value" pieces separated by ";". For
	 * example, "sdate|A;txtCriteria|abc" yields "CREATE_DATETIME>=? AND  CALLER_PERSON LIKE ?"
	 * bound to "A" and "%abc%". Unknown keys are ignored, and with null or no usable pieces every
	 * row is returned.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();

		TDBService dbservice = TDBService.startTDBService();
		// The one empty piece lets a null pdata pass through the loop once and be skipped like any
		// piece without a value.
		String[] cPieces = { "" };
		String whereClause = "";
		// values bound to the placeholders of whereClause, in order
		Vector<String> params = new Vector<String>();
		
		if (pdata != null) {
			cPieces = pdata.split(";");
		}
		
		for ( int i=0; i<cPieces.length; i++ ) {
			String[] svalue = cPieces[i].split("\\|");
			// split drops trailing empty strings, so both "sdate" and "sdate|" give one element
			// and add no condition.
			if ( svalue.length < 2 ) continue;
			if ( svalue[0].equals("sdate") ) {
				// Any condition already added is longer than two characters, so this tells whether
				// an AND separator is needed.
				if ( whereClause.length() >= 2 )
					whereClause += " AND ";
				whereClause += "CREATE_DATETIME>=?";
				params.addElement(svalue[1]);
			} else if ( svalue[0].equals("edate") ) {
				if ( whereClause.length() >= 2 )
					whereClause += " AND ";
				whereClause += "CREATE_DATETIME <=?";
				params.addElement(svalue[1]);
			} else if ( svalue[0].equals("slctUser") ) {
				if ( whereClause.length() >= 2 )
					whereClause += " AND ";
				whereClause += "SALES_PERSON=?";
				params.addElement(svalue[1]);
			} else if ( svalue[0].equals("txtCriteria") ) {
				if ( whereClause.length() >= 2 )
					whereClause += " AND ";
				whereClause += " CALLER_PERSON LIKE ?";
				// The value is wrapped in % so the LIKE matches it anywhere in the caller name.
				params.addElement("%" + svalue[1] + "%");
			}
				
		}

		try {
			Connection conn = dbservice.getConnection();
			String searchClause = fetchALLCALLCENTERCASESQL;
			
			// WHERE is added only when at least one condition was built, so an empty filter leaves
			// the full-table query unchanged.
			if ( whereClause.length() >= 2 ) {
				searchClause += " WHERE ";
				searchClause += whereClause;
			}
			
        	PreparedStatement pstmt = conn
        			.prepareStatement(searchClause);
        	// Placeholders are numbered from 1 in the order their pieces appeared in pdata, which
        	// matches the order the conditions were appended.
        	for ( int p=0; p<params.size(); p++ )
        		pstmt.setString(p + 1, params.elementAt(p));

            
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
           		CallCenterCaseListItem mli = new CallCenterCaseListItem();
        		mli.id = rs.getInt("ID");
        		mli.casenbr = rs.getInt("CASENBR");
         		// getDate returns a java.sql.Date, so only the date part of these columns is kept.
         		mli.create_datetime = rs.getDate("CREATE_DATETIME");
        		mli.create_person = rs.getString("CREATE_PERSON");
        		mli.case_status = rs.getString("CASE_STATUS");
        		mli.call_source = rs.getString("CALL_SOURCE");
        		mli.caller_person = rs.getString("CALLER_PERSON");
        		mli.caller_email = rs.getString("CALLER_EMAIL");
        		mli.caller_phone = rs.getString("CALLER_PHONE");
        		mli.effective_datetime = rs.getDate("EFFECTIVE_DATETIME");
        		mli.problem_type = rs.getString("PROBLEM_TYPE");
        		mli.problem_area = rs.getString("PROBLEM_AREA");
        		mli.problem_detail = rs.getString("PROBLEM_DETAIL");
        		mli.problem_code = rs.getString("PROBLEM_CODE");
        		mli.resolution = rs.getString("RESOLUTION");
        		mli.res_code = rs.getString("RES_CODE");
        		mli.date_resolved = rs.getDate("DATE_RESOLVED");
        		mli.create_activity = rs.getString("CREATE_ACTIVITY");
        		mli.assigned_person = rs.getString("ASSIGNED_PERSON");
        		mli.vendor_ticket = rs.getString("VENDOR_TICKET");
        		mli.vendor = rs.getString("VENDOR");
        		mli.vendor_phone = rs.getString("VENDOR_PHONE");
        		mli.severity = rs.getString("SEVERITY");
        		mli.closed_date = rs.getDate("CLOSED_DATE");
        		mli.closed_by = rs.getString("CLOSED_BY");
        		
        		// String columns that are NULL in the database become empty strings so callers can
        		// use them without null checks; the int and date fields are left as read.
        		if ( mli.create_person == null ) mli.create_person = "";
        		if ( mli.case_status == null ) mli.case_status = "";
        		if ( mli.call_source == null ) mli.call_source = "";
        		if ( mli.caller_person == null ) mli.caller_person = "";
        		if ( mli.caller_email == null ) mli.caller_email = "";
        		if ( mli.caller_phone == null ) mli.caller_phone = "";
        		if ( mli.problem_type == null ) mli.problem_type = "";
        		if ( mli.problem_area == null ) mli.problem_area = "";
        		if ( mli.problem_detail == null ) mli.problem_detail = "";
        		if ( mli.problem_code == null ) mli.problem_code = "";
        		if ( mli.resolution == null ) mli.resolution = "";
        		if ( mli.res_code == null ) mli.res_code = "";
        		if ( mli.create_activity == null ) mli.create_activity = "";
        		if ( mli.assigned_person == null ) mli.assigned_person = "";
        		if ( mli.vendor_ticket == null ) mli.vendor_ticket = "";
        		if ( mli.vendor == null ) mli.vendor = "";
        		if ( mli.vendor_phone == null ) mli.vendor_phone = "";
        		if ( mli.severity == null ) mli.severity = "";
        		if ( mli.closed_by == null ) mli.closed_by = "";
        		
        		// Items are added one at a time, so an exception partway through leaves the rows
        		// read so far in the returned vector.
        		result.addElement(mli);
               	}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;

	}

    /**
     * Looks up one case by its numeric ID and returns a new item either way. If no row matches, or
     * pdata is not an integer, the item comes back as constructed, with none of its fields read
     * from the database.
     */
    public static CallCenterCaseListItem retrieveBy(String pdata)
     {
		TDBService dbservice = TDBService.startTDBService();
		CallCenterCaseListItem mli = new CallCenterCaseListItem();
		
		try
        {
        	Connection conn = dbservice.getConnection();
        	PreparedStatement pstmt = conn.prepareStatement(fetchCALLCENTERCASESQL);
        	// A non-numeric pdata throws NumberFormatException here, which the catch below prints.
        	pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			// ID is used as a single-row key, so only the first row is read.
			if ( rs.next() ) {
        		mli.id = rs.getInt("ID");
        		mli.casenbr = rs.getInt("CASENBR");
         		mli.create_datetime = rs.getDate("CREATE_DATETIME");
        		mli.create_person = rs.getString("CREATE_PERSON");
        		mli.case_status = rs.getString("CASE_STATUS");
        		mli.call_source = rs.getString("CALL_SOURCE");
        		mli.caller_person = rs.getString("CALLER_PERSON");
        		mli.caller_email = rs.getString("CALLER_EMAIL");
        		mli.caller_phone = rs.getString("CALLER_PHONE");
        		mli.effective_datetime = rs.getDate("EFFECTIVE_DATETIME");
        		mli.problem_type = rs.getString("PROBLEM_TYPE");
        		mli.problem_area = rs.getString("PROBLEM_AREA");
        		mli.problem_detail = rs.getString("PROBLEM_DETAIL");
        		mli.problem_code = rs.getString("PROBLEM_CODE");
        		mli.resolution = rs.getString("RESOLUTION");
        		mli.res_code = rs.getString("RES_CODE");
        		mli.date_resolved = rs.getDate("DATE_RESOLVED");
        		mli.create_activity = rs.getString("CREATE_ACTIVITY");
        		mli.assigned_person = rs.getString("ASSIGNED_PERSON");
        		mli.vendor_ticket = rs.getString("VENDOR_TICKET");
        		mli.vendor = rs.getString("VENDOR");
        		mli.vendor_phone = rs.getString("VENDOR_PHONE");
        		mli.severity = rs.getString("SEVERITY");
        		mli.closed_date = rs.getDate("CLOSED_DATE");
        		mli.closed_by = rs.getString("CLOSED_BY");
        		
        		if ( mli.create_person == null ) mli.create_person = "";
        		if ( mli.case_status == null ) mli.case_status = "";
        		if ( mli.call_source == null ) mli.call_source = "";
        		if ( mli.caller_person == null ) mli.caller_person = "";
        		if ( mli.caller_email == null ) mli.caller_email = "";
        		if ( mli.caller_phone == null ) mli.caller_phone = "";
        		if ( mli.problem_type == null ) mli.problem_type = "";
        		if ( mli.problem_area == null ) mli.problem_area = "";
        		if ( mli.problem_detail == null ) mli.problem_detail = "";
        		if ( mli.problem_code == null ) mli.problem_code = "";
        		if ( mli.resolution == null ) mli.resolution = "";
        		if ( mli.res_code == null ) mli.res_code = "";
        		if ( mli.create_activity == null ) mli.create_activity = "";
        		if ( mli.assigned_person == null ) mli.assigned_person = "";
        		if ( mli.vendor_ticket == null ) mli.vendor_ticket = "";
        		if ( mli.vendor == null ) mli.vendor = "";
        		if ( mli.vendor_phone == null ) mli.vendor_phone = "";
        		if ( mli.severity == null ) mli.severity = "";
        		if ( mli.closed_by == null ) mli.closed_by = "";
        		
			}
			rs.close();
			conn.close();
        } catch (Exception ex)
        {
        	ex.printStackTrace();
        }
		return mli;
		
	}

    /**
     * Sets one column of the case with the given ID. name picks the column and cValue is bound as
     * a double, an int or a string depending on the lists below. A null name throws inside the try
     * and is only printed.
     */
    public static void update(String id,  String name, String cValue)
     {
		TDBService dbservice = TDBService.startTDBService();
		
		try
        {
        	// the column name is put into the SQL text, so only plain identifiers are accepted
        	if ( !name.matches("[A-Za-z0-9_]+") )
        		return;
        	Connection conn = dbservice.getConnection();
        	// For example, name "severity" produces "UPDATE ACCS.WE_CALLCENTERCASE SET  SEVERITY=?
        	// WHERE ID = ? ".
        	PreparedStatement pstmt = conn.prepareStatement(updateCALLCENTERCASESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
        	
        	// indexOf tests for a substring of the comma list, so any name occurring inside it
        	// takes the double branch. The test uses the name as passed, before upper-casing, so a
        	// value such as "TOTAL_AMOUNT" falls through to the string binding.
        	if ( "exchange_rate,total_discountamount,total_amount,premiu_amount,payamount_afterpremium".indexOf(name) >= 0 )
        		pstmt.setDouble(1,Double.parseDouble(cValue));
        	else {
        		// For example, name "total_pieces" with cValue "5" binds the int 5; a non-numeric
        		// value throws and no update runs.
        		if ( "ordernbr,total_pieces".indexOf(name) >= 0 )
        			pstmt.setInt(1, Integer.parseInt(cValue));
        		else
        			pstmt.setString(1,cValue);
        		
        	}
        	pstmt.setInt(2,Integer.parseInt(id));
        	pstmt.executeUpdate();
        	// The update is committed explicitly before the connection is closed.
        	conn.commit();
			conn.close();
       		
        } catch (Exception ex)
        {
        	ex.printStackTrace();
        }
		return;
	}
    

    /**
     * Reserves a new ID by reading and incrementing the NEXT_OID counter for this table, then
     * inserts a row with that ID and current timestamps in every date column. Returns the new ID
     * as a string, or "" if any step fails.
     */
    public static String add(String data)
    	{
    		String id = "";
    		int iid = 0;

    		TDBService dbservice = TDBService.startTDBService();
    		try
    		{
    		    Connection conn = dbservice.getConnection();
        		PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_CALLCENTERCASE'");
        		ResultSet rs = pstmt.executeQuery();
    			if ( rs.next() )
    				iid = rs.getInt("NEXT_OID_NBR");
    			rs.close();
    			pstmt.close();
    			
    			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_CALLCENTERCASE'");
    			
    			// The stored counter holds the last ID handed out: a value of 41 is written back
    			// as 42, and 42 becomes the new row's ID.
    			iid++;
    			
    			pstmt.setInt(1,iid);
    			pstmt.execute();
    			pstmt.close();
    			
				// Only the ID, CASENBR (always 1) and the date columns are filled; the other
				// columns are set later through update.
				pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_CALLCENTERCASE(ID,CASENBR,CREATE_DATETIME,EFFECTIVE_DATETIME,DATE_RESOLVED,CLOSED_DATE) VALUES(?,1,NOW(),NOW(),NOW(),NOW())");
				pstmt.setInt(1,iid);
				pstmt.execute();
				pstmt.close();
				// One commit follows both the counter update and the insert.
				conn.commit();
				conn.close();
			
				// id is set only after the commit and close succeed, so any failure before this
				// returns "".
				id = String.valueOf(iid);
    			
    		} catch (Exception ex)
    		{
    			ex.printStackTrace();
    		}
    		return id;
    	}


    /**
     * Removes the case with the given ID and commits. A non-numeric id throws before any
     * connection is opened, and an unknown ID deletes nothing.
     */
    public static void delete(String id)
    {
    	int iid = 0;

		TDBService dbservice = TDBService.startTDBService();
		try
        {
			iid = Integer.parseInt(id);
            Connection conn = dbservice.getConnection();
        	PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.WE_CALLCENTERCASE WHERE ID =?");
        	pstmt.setInt(1,iid);
        	pstmt.execute();
        	pstmt.close();
        	conn.commit();
			conn.close();
        } catch (Exception ex)
        {
        	ex.printStackTrace();
        }
        return;
	}


    public static void main(String[] args) {
    }

}
