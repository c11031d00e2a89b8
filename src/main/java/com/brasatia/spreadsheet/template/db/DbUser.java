/*
 * Reads, edits, creates and removes rows of the ACCS.USERDEFN table, one static method per
 * operation. Each method takes its own connection from TDBService and closes it after its
 * statements succeed. retrieve loads every row into a Vector of UserListItem, and retrieveBy loads
 * the single row whose USERID matches its parsed argument. add reserves a new id by reading and
 * bumping the USERDEFN counter in ACCS.NEXT_OID, then inserts a row with that id and empty strings
 * in the other columns, which update then fills one column per call. Each data method catches
 * every exception and prints it, returning an empty or partly filled result instead of throwing.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.UserListItem;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbUser {
	/**
	 * The column list is shared with fetchUSERDEFNSQL, and both readers fetch columns by these
	 * names, so renaming a column means changing both queries and both readers.
	 */
	private static String fetchALLUSERDEFNSQL = "SELECT "
		 +"USERID,USERNAME,EMPLOYEEID,PASSWORD,DEPARTMENT,ROLE1,ROLE2,ROLE3,ROLE4,CONTACT,ADDRESS "
		 +"FROM ACCS.USERDEFN";

	private static String fetchUSERDEFNSQL = "SELECT "
		 +"USERID,USERNAME,EMPLOYEEID,PASSWORD,DEPARTMENT,ROLE1,ROLE2,ROLE3,ROLE4,CONTACT,ADDRESS "
		 +"FROM ACCS.USERDEFN WHERE USERID=?";

	/**
	 * Only the SET prefix; update appends the column name, the value slot and the USERID
	 * condition, giving for example UPDATE ACCS.USERDEFN SET  USERNAME=? WHERE USERID = ?.
	 */
	private static String updateUSERDEFNSQL = "UPDATE ACCS.USERDEFN SET ";

	// diagnostic dump of encoded column values to local files; off by default
	private static final boolean DUMP_ENCODINGS = false;
	
	public DbUser(){
	}

	/**
	 * Returns every USERDEFN row in the order the database yields them, and pdata is not read. On
	 * a failure the rows read so far are returned, so an empty Vector can mean either no users or
	 * a failed query.
	 */
	public static Vector retrieve(String pdata) { // this will get the details list - the get by will get the detailed record
		Vector result = new Vector();
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLUSERDEFNSQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				UserListItem mli = new UserListItem();
				mli.userid = rs.getInt("USERID");
				mli.username = rs.getString("USERNAME");
				mli.employeeid = rs.getString("EMPLOYEEID");
				mli.password = rs.getString("PASSWORD");
				mli.department = rs.getString("DEPARTMENT");
				mli.role1= rs.getString("ROLE1");
				mli.role2= rs.getString("ROLE2");
				mli.role3= rs.getString("ROLE3");
				mli.role4= rs.getString("ROLE4");
				mli.contact = rs.getString("CONTACT");			
				mli.address = rs.getString("ADDRESS");			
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
	 * Parses pdata as an int id and copies the matching row into a fresh UserListItem. When pdata
	 * is not a number, no row matches, or the query fails, the item is returned as constructed
	 * rather than null, so a null check cannot detect a missing user.
	 */
	public static UserListItem retrieveBy(String pdata) {
		TDBService dbservice = TDBService.startTDBService();
		UserListItem mli = new UserListItem();			
		try {
			int iid = Integer.parseInt(pdata);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchUSERDEFNSQL);
			pstmt.setInt(1, iid);
			ResultSet rs = pstmt.executeQuery();
			// USERID is matched by value, so only the first returned row is copied and any further
			// rows are ignored.
			if (rs.next()) {
				mli.userid = rs.getInt("USERID");
				mli.username = rs.getString("USERNAME");
				mli.employeeid = rs.getString("EMPLOYEEID");
				mli.password = rs.getString("PASSWORD");
				mli.department = rs.getString("DEPARTMENT");
				mli.role1= rs.getString("ROLE1");
				mli.role2= rs.getString("ROLE2");
				mli.role3= rs.getString("ROLE3");
				mli.role4= rs.getString("ROLE4");
				mli.contact = rs.getString("CONTACT");			
				mli.address = rs.getString("ADDRESS");
			}
			
			String newValue = mli.username;
			byte[] test = newValue.getBytes();
			newValue = new String(test,"UTF-8");

			rs.close();
			conn.close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mli;
	}

	/**
	 * Sets column name of the row whose USERID is id to cValue, bound as a string parameter.
	 * Because name is upper-cased and spliced into the SQL text, the call ("7", "contact", v) runs
	 * UPDATE ACCS.USERDEFN SET  CONTACT=? WHERE USERID = ? with v bound first and 7 second. If
	 * name is not a single word, or id is not an int, the exception is printed and nothing is
	 * updated.
	 */
	public static void update(String id,String name, String cValue) {
		TDBService dbservice = TDBService.startTDBService();
		String newValue;
		try {
			Connection conn = dbservice.getConnection();
			
			// the column name cannot be bound as a parameter, so only plain identifiers are accepted
			if (!name.matches("\\w+")) {
				throw new IllegalArgumentException("Invalid column name: " + name);
			}
			PreparedStatement pstmt = conn.prepareStatement(updateUSERDEFNSQL+" "+name.toUpperCase()+"=? WHERE USERID = ? ");

			// When enabled, this block writes cValue, encoded with the platform default and
			// several named charsets, to the first file. It then re-decodes the encoded bytes with
			// mismatched charsets and writes the results to the second file, ending each chunk
			// with a marker line such as >1.
			if (DUMP_ENCODINGS) {
			File file = new File("C:\\temp\\test3.txt");

			FileOutputStream fos = new FileOutputStream(file);
			byte[] cc;
			
		   cc = cValue.getBytes();
		   fos.write(cc,0,cc.length);
		   fos.write(">1\r\n".getBytes());
		   
		   cc = cValue.getBytes("ISO-8859-1");
		   fos.write(cc,0,cc.length);
		   fos.write(">2\r\n".getBytes());

		   cc = cValue.getBytes("UTF-8");
		   fos.write(cc,0,cc.length);
		   fos.write(">3\r\n".getBytes());

		   cc = cValue.getBytes("GBK");
		   fos.write(cc,0,cc.length);
		   fos.write(">4\r\n".getBytes());

		   cc = cValue.getBytes("GB2312");
		   fos.write(cc,0,cc.length);
		   fos.write(">5\r\n".getBytes());
		   
		   fos.close();
		   
			File file2 = new File("C:\\temp\\test4.txt");

			FileOutputStream fos2 = new FileOutputStream(file2);
			byte[] cc2;

			// dValue is cValue's UTF-8 bytes read back with the platform default charset. Each
			// later group repeats the same four or five writes for another pair of encode and
			// decode charsets.
			String dValue = new String(cValue.getBytes("UTF-8"));
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">1\r\n".getBytes());
		   
		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4\r\n".getBytes());
		   

			dValue = new String(cValue.getBytes("UTF-8"),"ISO-8859-1");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">2.1\r\n".getBytes());

		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4\r\n".getBytes());


			dValue = new String(cValue.getBytes("UTF-8"),"GB2312");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">3.1\r\n".getBytes());

		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4\r\n".getBytes());


	    dValue = new String(cValue.getBytes("UTF-8"),"GBK");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4.1\r\n".getBytes());

		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4\r\n".getBytes());
		   

			dValue = new String(cValue.getBytes("UTF-8"),"UTF-8");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">5.1\r\n".getBytes());

		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4\r\n".getBytes());


		   dValue = new String(cValue.getBytes("GBK"),"ISO-8859-1");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">6.1\r\n".getBytes());
		   
		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">6.2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">6.3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">6.4\r\n".getBytes());
		   
		   cc2 = dValue.getBytes("GBK");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">6.5\r\n".getBytes());


		   dValue = new String(cValue.getBytes("GBK"),"GB2312");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">7.1\r\n".getBytes());
		   
		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">7.2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">7.3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">7.4\r\n".getBytes());
		   
		   cc2 = dValue.getBytes("GBk");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">7.5\r\n".getBytes());


		   dValue = new String(cValue.getBytes("GBK"),"GBK");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">8.1\r\n".getBytes());
		   
		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">8.2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">8.3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">8.4\r\n".getBytes());
		   
		   
		   
		   
			dValue = new String(cValue.getBytes("GBK"),"UTF-8");
		   cc2 = dValue.getBytes();
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4.1\r\n".getBytes());

		   cc2 = dValue.getBytes("ISO-8859-1");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">2\r\n".getBytes());

		   cc2 = dValue.getBytes("UTF-8");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">3\r\n".getBytes());

		   cc2 = dValue.getBytes("GB2312");
		   fos2.write(cc2,0,cc2.length);
		   fos2.write(">4\r\n".getBytes());
		   
		   
	   
		   fos2.close();
			}
		   
			newValue = new String(cValue.getBytes("GBK"),"ISO-8859-1");
			// cValue is bound exactly as received, and any conversion into the database character
			// set happens in the JDBC driver.
			pstmt.setString(1, cValue);
			
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			// The commit comes before close, so the update is finished on this connection before
			// the connection is released.
			conn.commit();
			conn.close();			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reserves the next USERID, inserts a blank row for it, and returns the new id as a string, or
	 * an empty string if any step fails; data is not read. Example: if NEXT_OID holds 41 for
	 * USERDEFN, the counter becomes 42, a row with USERID 42 and empty text columns is inserted,
	 * and "42" is returned.
	 */
	public static String add(String data) {
		String id = "";
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='USERDEFN'");
			rs = pstmt.executeQuery();
			// If there is no USERDEFN counter row, iid stays 0, the counter UPDATE matches
			// nothing, and the new row gets USERID 1.
			if (rs.next()) {
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='USERDEFN'");
			// The counter is stored as the id being issued, so the next call starts one past it.
			iid++;
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			
			pstmt = conn.prepareStatement("INSERT INTO ACCS.USERDEFN(USERID,USERNAME,EMPLOYEEID,PASSWORD,DEPARTMENT,ROLE1,ROLE2,ROLE3,ROLE4,CONTACT,ADDRESS) VALUES(?,'','','','','','','','','','')");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			
			// A single commit covers both the counter update and the insert.
			conn.commit();
			conn.close();
			id = String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return id;
	}

		/**
		 * Deletes the row whose USERID equals id parsed as an int. A non-numeric id is printed as
		 * a NumberFormatException before any connection is opened, and an absent id deletes
		 * nothing.
		 */
		public static void delete(String id) {
		int iid = 0;
		TDBService dbservice = TDBService.startTDBService();
		try {
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = null;
			pstmt = conn.prepareStatement("DELETE FROM ACCS.USERDEFN WHERE USERID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();

			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}			


}
