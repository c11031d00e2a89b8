/*
 * Finds payment methods whose code or description contains a search text and returns them as a
 * Vector of SearchResultListItem, with the code in value and the description in desc. search takes
 * a connection from TDBService, runs one prepared query, then closes the result set, statement and
 * connection.
 */
package com.brasatia.spreadsheet.template.search;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.SearchResultListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SearchPaymentMethod {

	private static String SQL_SEARCH = "SELECT PAYMENTCD,PAYMENTDESC FROM ACCS.DX_PAYMENTMETHOD WHERE PAYMENTCD LIKE ?";
	private static String SQL_CONDITION2 = " OR PAYMENTDESC LIKE ?";

	public Vector search(String svalue) {
		Vector searchs = new Vector();
		TDBService dbs = TDBService.startTDBService();
		Connection conn = dbs.getConnection();
		PreparedStatement stmt;
		try {
			// Joining the two fragments gives two placeholders: PAYMENTCD LIKE ? OR PAYMENTDESC
			// LIKE ?.
			stmt = conn.prepareStatement(SQL_SEARCH + SQL_CONDITION2);
			// the search value is matched anywhere in either column
			String pattern = "%" + svalue + "%";
			// Both placeholders get the same pattern, so svalue "CA" matches either column through
			// "%CA%", and a % or _ inside svalue also acts as a wildcard.
			stmt.setString(1, pattern);
			stmt.setString(2, pattern);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				SearchResultListItem sli = new SearchResultListItem();
				sli.value = rs.getString("PAYMENTCD");
				sli.desc =  rs.getString("PAYMENTDESC");
				searchs.addElement(sli);
			}
			rs.close();
			stmt.close();
			conn.close();
		} catch (SQLException e) {
		}
		// If an SQLException interrupts the query, the rows added before it are what is returned,
		// which may be none.
		return searchs;
	}


}
