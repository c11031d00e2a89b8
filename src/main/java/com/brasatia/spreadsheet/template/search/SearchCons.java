/*
 * Finds shipments whose carrier or destination location code contains the search text, returning
 * one SearchResultListItem per row with the shipment number as value and carrier, creation date
 * and destination joined by "|" as description. The connection comes from TDBService and is closed
 * after a successful read.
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
* SearchCons
* <b>search shipment info</b>
*
**/
public class SearchCons {
	
	private static String SQL_SEARCH="SELECT CONS_NBR,CREATE_DATE,CARRIER,DESTINATION_LOCATION_CODE FROM ACCS.DX_CONS WHERE CARRIER LIKE ?";
	private static String SQL_CONDITION1="%";
	private static String SQL_CONDITION2=" OR DESTINATION_LOCATION_CODE LIKE ?";
	
	public SearchCons() {
	}
	
	public Vector search(String svalue) {
		
		Vector searchs = new Vector();
		Connection conn= TDBService.startTDBService().getConnection();
		try {
			// The OR clause is appended to the base query so one pattern can be bound to both
			// placeholders.
			PreparedStatement stmt = conn.prepareStatement(new StringBuffer(SQL_SEARCH).append(SQL_CONDITION2).toString());
			// The text is wrapped in % on both sides, so AB becomes %AB%; any % or _ in the input
			// keeps its LIKE meaning.
			String pattern = new StringBuffer(SQL_CONDITION1).append(svalue).append(SQL_CONDITION1).toString();
			stmt.setString(1, pattern);
			stmt.setString(2, pattern);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				SearchResultListItem sli=new SearchResultListItem();
				sli.value=rs.getString("CONS_NBR");
				// A null column is written as the text null, e.g. null|date|code.
				sli.desc=new StringBuffer(String.valueOf(rs.getString("CARRIER"))).append("|").append(rs.getDate("CREATE_DATE")).append("|").append(rs.getString("DESTINATION_LOCATION_CODE")).toString();
				searchs.addElement(sli);
			}
			rs.close();
			stmt.close();
			conn.close();
			return searchs;
		}
		catch (SQLException e) 
		{
			
			// On an SQLException, the rows read before the failure are returned.
			return searchs;
		}
	}
}
