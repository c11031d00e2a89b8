/*
 * Reads and writes rows of ACCS.YS_PINGZHENG over JDBC connections obtained from TDBService, and
 * maps each row to a PingZhengListItem. Each static method opens its own connection, runs prepared
 * statements and closes it, so calls share no state beyond the SQL constants. The write methods
 * commit explicitly, and add draws new IDs from this table's row in ACCS.NEXT_OID. Failures are
 * printed, not thrown, so callers see an empty Vector, a blank item, an empty ID string or no
 * effect.
 */
package com.brasatia.spreadsheet.template.db.ys;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.ys.PingZhengListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbPingZheng {

	/**
	 * Column list used by retrieve; a WHERE clause is appended at run time when filters are given.
	 */
	private static String fetchALLPINGZHENGSQL=
		"SELECT ID, PZID, CREATE_DATE," +
			"CREATE_PERSON,AUDIT_DATE,AUDIT_PERSON, PIECE_COUNT," +
			"SUMMARY,TOT_DEBIT_VALUE,TOT_CREDIT_VALUE,STATUS " +
			"FROM ACCS.YS_PINGZHENG";
	/**
	 * Same columns as the list query, limited to one row by the ID placeholder.
	 */
	private static String fetchPINGZHENGSQL=
		"SELECT ID, PZID, CREATE_DATE," +
			"CREATE_PERSON,AUDIT_DATE, AUDIT_PERSON, PIECE_COUNT," +
			"SUMMARY,TOT_DEBIT_VALUE,TOT_CREDIT_VALUE,STATUS " +
			"FROM ACCS.YS_PINGZHENG" +
			" WHERE ID=?";
	/**
	 * Prefix that update completes with the column, its placeholder and the ID condition.
	 */
	private static String updatePINGZHENGSQL="UPDATE ACCS.YS_PINGZHENG SET ";


	/**
	 * Builds an AND-joined filter from pdata and binds each value as a string, in the order its
	 * condition was added. For example, "slctUser|u1;txtCriteria|x" yields WHERE CREATE_PERSON=?
	 * AND  SUMMARY =? with parameters u1 then x. A null pdata leaves one empty piece, which has
	 * fewer than two parts and is skipped, so every row is returned.
	 */
	public static Vector retrieve(String pdata){
		Vector result=new Vector();

		TDBService dbservice=TDBService.startTDBService();
		String[] cPieces={""};
		String whereClause="";
		// values bound to the placeholders of whereClause, in order
		Vector params=new Vector();

		// pdata is a list of "key|value" pairs separated by ';'
		if(pdata!=null){
			cPieces=pdata.split(";");			
		}

		for(int i=0;i<cPieces.length;i++){
			// Only the first two parts of a piece are used; unknown keys are ignored and add
			// neither a condition nor a parameter.
			String[] svalue = cPieces[i].split("\\|");
			if(svalue.length<2) continue;
			if(svalue[0].equals("sdate")){
				// The separator is added only once a condition exists, so the clause never starts
				// with AND.
				if(whereClause.length()>=1) whereClause+=" AND ";
				whereClause+="CREATE_DATE>=?";
				params.addElement(svalue[1]);
			}
			else if(svalue[0].equals("edate")){
				if(whereClause.length()>=1) whereClause+=" AND ";
				whereClause+="CREATE_DATE <=?";
				params.addElement(svalue[1]);
			}
			else if(svalue[0].equals("slctUser")){
				if(whereClause.length()>=1) whereClause+=" AND ";
				// The user filter compares with equality, so it matches only rows created by the
				// given user.
				whereClause+="CREATE_PERSON=?";
				params.addElement(svalue[1]);
			}
			else if(svalue[0].equals("txtCriteria")){
				if(whereClause.length()>=1) whereClause+=" AND ";
				whereClause+=" SUMMARY =?";
				params.addElement(svalue[1]);
			}
		}

		try {
			Connection conn= dbservice.getConnection();

			String searchClause=fetchALLPINGZHENGSQL;

			if(whereClause.length()>=1){
				searchClause+=" WHERE ";
				searchClause+=whereClause;
			}

			PreparedStatement pstmt=conn.prepareStatement(searchClause);
			// JDBC parameters are 1-based, so element i binds to placeholder i+1.
			for(int i=0;i<params.size();i++) pstmt.setString(i+1, (String)params.elementAt(i));
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				PingZhengListItem mli=new PingZhengListItem();
				mli.id=rs.getInt("ID");
				mli.pzid=rs.getInt("PZID");
				mli.create_date=rs.getDate("CREATE_DATE");
				mli.create_person=rs.getString("CREATE_PERSON");
				mli.audit_date=rs.getDate("AUDIT_DATE");
				mli.audit_person=rs.getString("AUDIT_PERSON");
				mli.piece_count=rs.getInt("PIECE_COUNT");
				mli.summary=rs.getString("SUMMARY");
				mli.tot_debit_value=rs.getDouble("TOT_DEBIT_VALUE");
				mli.tot_credit_value=rs.getDouble("TOT_CREDIT_VALUE");
				mli.status=rs.getString("STATUS");

				// String columns that are SQL NULL become "", so callers can use them without null
				// checks.
				if(mli.create_person==null) mli.create_person="";
				if(mli.audit_person==null) mli.audit_person="";
				if(mli.summary==null) mli.summary="";
				if(mli.status==null) mli.status="";

				result.addElement(mli);
			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			// Any failure is printed, and the rows collected up to that point are returned.
			ex.printStackTrace();
		}
		return result;

	}



	/**
	 * Looks up one row by numeric ID. A non-numeric pdata or a missing row returns the freshly
	 * constructed item, and the null-to-empty defaults are applied only when a row was found.
	 */
	public static PingZhengListItem retrieveBy(String pdata){
		TDBService dbservice=TDBService.startTDBService();

		PingZhengListItem mli=new PingZhengListItem();

		try {
			Connection conn= dbservice.getConnection();

			PreparedStatement pstmt=conn.prepareStatement(fetchPINGZHENGSQL);
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				mli.id=rs.getInt("ID");
				mli.pzid=rs.getInt("PZID");
				mli.create_date=rs.getDate("CREATE_DATE");
				mli.create_person=rs.getString("CREATE_PERSON");
				mli.audit_date=rs.getDate("AUDIT_DATE");
				mli.audit_person=rs.getString("AUDIT_PERSON");
				mli.piece_count=rs.getInt("PIECE_COUNT");
				mli.summary=rs.getString("SUMMARY");
				mli.tot_debit_value=rs.getDouble("TOT_DEBIT_VALUE");
				mli.tot_credit_value=rs.getDouble("TOT_CREDIT_VALUE");
				mli.status=rs.getString("STATUS");

				if(mli.create_person==null) mli.create_person="";
				if(mli.audit_person==null) mli.audit_person="";
				if(mli.summary==null) mli.summary="";
				if(mli.status==null) mli.status="";

			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mli;

	}

	/**
	 * Sets one column of the row with the given ID. The column name is upper-cased into the SQL,
	 * but the type check below is a case-sensitive substring search in a lowercase list.
	 * "tot_debit_value" is found at index 0 and bound with setDouble, "pzid" is bound with setInt,
	 * and anything else is bound as a string. Parse errors, an invalid name and SQL errors are
	 * printed, not thrown.
	 */
	public static void update(String id,String name,String cValue){
		TDBService dbservice=TDBService.startTDBService();

		try {
			Connection conn= dbservice.getConnection();

			// the column name goes into the SQL text, so it must be a plain identifier
			if(!name.matches("\\w+")) throw new IllegalArgumentException("invalid column name: "+name);
			PreparedStatement pstmt=conn.prepareStatement(updatePINGZHENGSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			
			// choose the setter by the column's type
			if("tot_debit_value,tot_credit_value".indexOf(name)>=0)pstmt.setDouble(1, Double.parseDouble(cValue));
			else if("pzid".indexOf(name)>=0)pstmt.setInt(1, Integer.parseInt(cValue));
			else pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			// Commits before closing so the change is kept.
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}




	/**
	 * Allocates the next ID and inserts a skeleton row with PZID 1 and both dates set to the
	 * database's NOW(). With a counter of 41, the counter becomes 42, the row gets ID 42, and "42"
	 * is returned.
	 */
	public static String add(String data){
		String id="";
		int iid=0;
		
		TDBService dbservice=TDBService.startTDBService();
		try {
			Connection conn= dbservice.getConnection();

			// take the next id from the NEXT_OID counter table
			PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='YS_PINGZHENG'");
			ResultSet rs = pstmt.executeQuery();
			// If the counter row is missing, iid stays 0, so the new ID is 1 and the counter
			// UPDATE changes no rows.
			if(rs.next()) 	iid=rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();

			// Read, increment and write run in one serializable transaction, so two concurrent
			// adds cannot both take the same ID: one of them fails and returns "".
			pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='YS_PINGZHENG'");
			iid++;
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();		

			pstmt=conn.prepareStatement("INSERT INTO ACCS.YS_PINGZHENG(ID,PZID,CREATE_DATE,AUDIT_DATE) VALUES(?,1,NOW(),NOW())");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();

			// The three statements are committed together, and only then is the ID string set; a
			// failure before this point leaves "" as the result.
			conn.commit();
			conn.close();

			id=String.valueOf(iid);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}
	
	

	/**
	 * Deletes the row with the given numeric ID. A non-numeric id fails before a connection is
	 * taken, and every failure is only printed.
	 */
	public static void delete(String id){
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try {
			iid=Integer.parseInt(id);
			Connection conn= dbservice.getConnection();

			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.YS_PINGZHENG WHERE ID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();

			conn.commit();
			conn.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
	}
}
