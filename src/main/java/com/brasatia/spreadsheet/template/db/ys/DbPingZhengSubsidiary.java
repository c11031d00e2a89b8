/*
 * Reads and writes rows of ACCS.YS_PINGZHENGSUBSIDIARY, which reference a voucher through PZID,
 * and maps them to PingZhengSubsidiaryListItem. Each static method takes its own TDBService
 * connection and closes it; on failure it passes the connection to closeConnection. retrieve,
 * update and delete rethrow exceptions to the caller, while retrieveBy and add print them and
 * return a blank item or an empty ID string. New rows take their IDs from this table's row in
 * ACCS.NEXT_OID.
 */
package com.brasatia.spreadsheet.template.db.ys;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.ys.PingZhengSubsidiaryListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbPingZhengSubsidiary {

	/**
	 * Column list for retrieve; a PZID filter is appended when a parent is given.
	 */
	private static String fetchALLPINGZHENGSUBSIDIARYSQL=
		"SELECT ID, PZID, PZSID," +
			"SUMMARY, SUBJECTID," +
			"SUBJECTNAME, CURRENCY_CD, EXCHANGE_RATE," +
			"ORIGINAL_CURRENCY_VALUE, DEBIT_VALUE, CREDIT_VALUE " +
			"FROM ACCS.YS_PINGZHENGSUBSIDIARY";
	/**
	 * Same columns, limited to one row by ID.
	 */
	private static String fetchPINGZHENGSUBSIDIARYSQL=
		"SELECT ID, PZID, PZSID," +
			"SUMMARY, SUBJECTID," +
			"SUBJECTNAME, CURRENCY_CD, EXCHANGE_RATE," +
			"ORIGINAL_CURRENCY_VALUE, DEBIT_VALUE, CREDIT_VALUE " +
			"FROM ACCS.YS_PINGZHENGSUBSIDIARY "+
			" WHERE ID=?";
	/**
	 * Prefix that update completes with the column, its placeholder and the ID condition.
	 */
	private static String updatePINGZHENGSUBSIDIARYSQL="UPDATE ACCS.YS_PINGZHENGSUBSIDIARY SET ";


	/**
	 * Returns every row when pdata is null or empty, and otherwise only rows whose PZID equals
	 * pdata, which is bound as a string. The four text columns default to "" when NULL.
	 */
	public static Vector retrieve(String pdata) throws Exception{
		Vector result=new Vector();
		TDBService dbservice=TDBService.startTDBService();

		String fetchSQL=fetchALLPINGZHENGSUBSIDIARYSQL;

		// pdata, when given, is the PZID of the parent voucher
		if(pdata!=null && !pdata.equals("")) fetchSQL+=" WHERE PZID =?";

		Connection conn=null;
		try {
			conn= dbservice.getConnection();


			PreparedStatement pstmt=conn.prepareStatement(fetchSQL);
			if(pdata!=null && !pdata.equals("")) pstmt.setString(1, pdata);
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()){
				PingZhengSubsidiaryListItem mli=new PingZhengSubsidiaryListItem();
				mli.id=rs.getInt("ID");
				mli.pzid=rs.getInt("PZID");
				mli.pzsid=rs.getInt("PZSID");
				mli.summary=rs.getString("SUMMARY");
				mli.subjectid=rs.getString("SUBJECTID");
				mli.subjectname=rs.getString("SUBJECTNAME");
				mli.currency_cd=rs.getString("CURRENCY_CD");
				mli.exchange_rate=rs.getDouble("EXCHANGE_RATE");
				mli.original_currency_value=rs.getDouble("ORIGINAL_CURRENCY_VALUE");
				mli.debit_value=rs.getDouble("DEBIT_VALUE");
				mli.credit_value=rs.getDouble("CREDIT_VALUE");

				if(mli.summary==null) mli.summary="";
				if(mli.subjectid==null) mli.subjectid="";
				if(mli.subjectname==null) mli.subjectname="";
				if(mli.currency_cd==null) mli.currency_cd="";

				result.addElement(mli);
			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			// conn is still null here if getConnection itself failed, so closeConnection then
			// receives null.
			dbservice.closeConnection(conn);
			throw ex;
		}
		return result;

	}



	/**
	 * Looks up one row by numeric ID. Unlike the list method, failures are printed, not rethrown.
	 * The null-to-empty defaults below run whether or not a row was found, so even a blank item
	 * has "" in its text fields.
	 */
	public static PingZhengSubsidiaryListItem retrieveBy(String pdata){
		TDBService dbservice=TDBService.startTDBService();

		PingZhengSubsidiaryListItem mli=new PingZhengSubsidiaryListItem();

		Connection conn=null;
		try {
			conn= dbservice.getConnection();

			PreparedStatement pstmt=conn.prepareStatement(fetchPINGZHENGSUBSIDIARYSQL);
			pstmt.setInt(1, Integer.parseInt(pdata));
			ResultSet rs = pstmt.executeQuery();
			if(rs.next()){
				mli.id=rs.getInt("ID");
				mli.pzid=rs.getInt("PZID");
				mli.pzsid=rs.getInt("PZSID");
				mli.summary=rs.getString("SUMMARY");
				mli.subjectid=rs.getString("SUBJECTID");
				mli.subjectname=rs.getString("SUBJECTNAME");
				mli.currency_cd=rs.getString("CURRENCY_CD");
				mli.exchange_rate=rs.getDouble("EXCHANGE_RATE");
				mli.original_currency_value=rs.getDouble("ORIGINAL_CURRENCY_VALUE");
				mli.debit_value=rs.getDouble("DEBIT_VALUE");
				mli.credit_value=rs.getDouble("CREDIT_VALUE");

			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			dbservice.closeConnection(conn);
		}
		if(mli.summary==null) mli.summary="";
		if(mli.subjectid==null) mli.subjectid="";
		if(mli.subjectname==null) mli.subjectname="";
		if(mli.currency_cd==null) mli.currency_cd="";
		return mli;

	}

	/**
	 * Only id[1] is used as the row ID; id[0] is checked for "null" and otherwise ignored. For
	 * example, {"7","12"} with name "debit_value" and cValue "3.5" runs SET DEBIT_VALUE=? WHERE ID
	 * = ? with 3.5 and 12. The type check is a case-sensitive substring search in lowercase lists.
	 */
	public static void update(String[] id,String name,String cValue) throws Exception{
		TDBService dbservice=TDBService.startTDBService();
		// The literal string "null" in either slot, or no second slot, skips the update silently.
		if(id[0].equals("null"))return;
		if(id.length<2 || id[1].equals("null"))return;
		Connection conn=null;
		try {
			conn= dbservice.getConnection();

			// the column name goes into the SQL text, so it must be a plain identifier
			if(!name.matches("\\w+")) throw new IllegalArgumentException("invalid column name: "+name);
			PreparedStatement pstmt=conn.prepareStatement(updatePINGZHENGSUBSIDIARYSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			
			// choose the setter by the column's type
			if("exchange_rate,original_currency_value,debit_value,credit_value".indexOf(name)>=0)pstmt.setDouble(1, Double.parseDouble(cValue));
			else if("pzid,pzsid".indexOf(name)>=0)pstmt.setInt(1, Integer.parseInt(cValue));
			else pstmt.setString(1, cValue);
			pstmt.setInt(2, Integer.parseInt(id[1]));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			dbservice.closeConnection(conn);
			// The rethrow comes after closeConnection, so an invalid column name also reaches the
			// caller as an IllegalArgumentException.
			throw ex;
		}
	}



	/**
	 * data is the parent PZID, parsed as an int; the new row gets the next counter ID and PZSID 1.
	 * With a counter of 9 and data "5", the row is (10, 5, 1) and "10" is returned.
	 */
	public static String add(String data){
		String id="";
		int iid=0;

		TDBService dbservice=TDBService.startTDBService();
		Connection conn=null;
		try {
			conn= dbservice.getConnection();

			// take the next id from the NEXT_OID counter table
			PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='YS_PINGZHENGSUBSIDIARY'");
			ResultSet rs = pstmt.executeQuery();
			// A missing counter row leaves iid at 0, so the new ID is 1.
			if(rs.next()) 	iid=rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();

			// The counter is read and written in one serializable transaction, so of two
			// concurrent adds one fails rather than both picking the same ID.
			pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='YS_PINGZHENGSUBSIDIARY'");
			iid++;
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();

			pstmt=conn.prepareStatement("INSERT INTO ACCS.YS_PINGZHENGSUBSIDIARY(ID,PZID,PZSID) VALUES(?,?,1)");
			pstmt.setInt(1, iid);
			// A non-numeric data throws here, after the counter UPDATE but before the commit, and
			// the result stays "".
			pstmt.setInt(2, Integer.parseInt(data));
			pstmt.execute();
			pstmt.close();

			conn.commit();
			conn.close();

			id=String.valueOf(iid);

		} catch (Exception ex) {
			ex.printStackTrace();
			dbservice.closeConnection(conn);
		}
		return id;
	}



	/**
	 * Deletes by numeric ID and commits. A non-numeric id throws before any connection is taken,
	 * in which case closeConnection receives null.
	 */
	public static void delete(String id) throws Exception{
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		Connection conn=null;
		try {
			iid=Integer.parseInt(id);
			conn= dbservice.getConnection();



			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();



			conn.commit();
			conn.close();

		} catch (Exception ex) {
			ex.printStackTrace();
			dbservice.closeConnection(conn);
			throw ex;
		}
	}

	public static void main(String[] args) {
	}
}
