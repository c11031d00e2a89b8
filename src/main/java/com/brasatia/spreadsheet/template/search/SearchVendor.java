/*
 * Searches vendors whose name or contact contains a text that arrives Base64-encoded. Each match
 * comes back as a SearchResultListItem, with the vendor ID in value and the name and contact
 * joined by ';' in desc. search decodes the input as UTF-8 and runs one prepared LIKE query over
 * ACCS.MP_VENDOR. It closes the statement and connection in finally, and any exception is printed
 * while the rows gathered so far are returned. main is a standalone trial run.
 */
package com.brasatia.spreadsheet.template.search;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.SearchResultListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * @description
 * 根据页面传过来的Base64编码的中文进行解码，再进行搜索操作。
 */
public class SearchVendor {

	private static String SQL_SEARCH = "SELECT VENDOR_ID,VENDOR_NAME,VENDOR_CONTACT FROM ACCS.MP_VENDOR WHERE VENDOR_NAME LIKE ?";
	private static String SQL_CONDITION2 = " OR VENDOR_CONTACT LIKE ?";

	public Vector search(String svalue) {
		Vector searchs = new Vector();
		TDBService dbs = TDBService.startTDBService();
		Connection conn = dbs.getConnection();
		PreparedStatement stmt = null;
		try {
			/**
			 * 利用Base64解码
			 */
			svalue = svalue.replaceAll("-", "+");
			// Base64 is not imported, so it resolves within this package rather than java.util. A
			// null svalue fails on the replaceAll above with a NullPointerException, which the
			// generic catch prints before the empty Vector is returned.
			String decoded = new String(Base64.decode(svalue.getBytes()),"UTF-8");
			// Characters that GB2312 cannot encode come out as '?', and the bytes are then read
			// back as GB2312.
			decoded = new String(decoded.getBytes("GB2312"), "GB2312");// 默认解码
			String mSQL = SQL_SEARCH
					+ SQL_CONDITION2;

			stmt = conn.prepareStatement(mSQL);
			// the decoded value is matched anywhere in either column
			String pattern = "%" + decoded + "%";
			stmt.setString(1, pattern);
			stmt.setString(2, pattern);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				SearchResultListItem sli = new SearchResultListItem();
				sli.value = rs.getString("VENDOR_ID");
				// A null column is appended as the text "null", so a vendor with no contact gives
				// "<name>;null".
				sli.desc =  rs.getString("VENDOR_NAME")+";"+rs.getString("VENDOR_CONTACT");
				searchs.addElement(sli);
			}
			// Only the result set is closed here; the statement and connection are closed in
			// finally.
			rs.close();
		}catch(SQLException sex){
			sex.printStackTrace();
		}catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				// stmt is still null when the failure comes before prepareStatement, as with a
				// null svalue.
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (conn != null) conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return searchs;
	}

	
	/**
	 * Builds a string from three bytes read as UTF-8, prints results from a SearchMpItem instance,
	 * and calls that instance's search, not this class's.
	 */
	public static void main(String[] argv) {

		SearchMpItem test = new SearchMpItem();
		try {
			byte[] utf8bytes = {-23, -125, -88};
			String svalue = new String(utf8bytes, "UTF-8");
			String ss = test.Convert(utf8bytes);
			char bb = '\u00e9';
			String bb2 = String.valueOf(test.dec2hex(123));
			if (bb2 == "") {
				System.out.println("7B");
			}
			if (bb > '\u00e8' && bb < '\u00ea') {
				System.out.println("Yes");
			}
			System.out.println(ss);
			System.out.println(svalue);
			test.search(svalue);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
