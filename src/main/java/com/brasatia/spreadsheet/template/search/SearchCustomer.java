/*
 * Finds customers whose name or contact contains a search term that arrives encoded: '-' is turned
 * back into '+', the text goes through Base64.decode, and the bytes are read as UTF-8. Each
 * matching row becomes a SearchResultListItem with the customer id as value and name and contact
 * joined by ";" as description. Errors are printed and the rows gathered so far are returned,
 * while the finally block closes the connection on every path.
 */
package com.brasatia.spreadsheet.template.search;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.SearchResultListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class SearchCustomer {
	
	private static String SQL_SEARCH="SELECT CUSTOMER_ID,CUSTOMER_NAME,CUSTOMER_CONTACT FROM ACCS.MP_CUSTOMER WHERE CUSTOMER_NAME LIKE ?";
	private static String SQL_CONDITION1="%";
	private static String SQL_CONDITION2=" OR CUSTOMER_CONTACT LIKE ?";
	
	public SearchCustomer() {
	}
	
	public Vector search(String svalue) {
		Vector searchs = new Vector();
		Connection conn = TDBService.startTDBService().getConnection();
		try {
			PreparedStatement stmt = conn.prepareStatement(new StringBuffer(SQL_SEARCH).append(SQL_CONDITION2).toString());
			// Each '-' becomes '+' before decoding, so a term sent with '-' in place of '+'
			// decodes the same way.
			svalue=svalue.replaceAll("-","+");
			String decoded = new String(Base64.decode(svalue.getBytes()), "UTF-8");
			// Round-trips through GB2312, so characters that charset cannot encode are replaced
			// while the rest stay unchanged.
			decoded=new String(decoded.getBytes("GB2312"), "GB2312");
			String mPattern = new StringBuffer(SQL_CONDITION1).append(decoded).append(SQL_CONDITION1).toString();
			stmt.setString(1, mPattern);
			stmt.setString(2, mPattern);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				SearchResultListItem sli = new SearchResultListItem();
				sli.value = rs.getString("CUSTOMER_ID");
				// A null name or contact appears as the text null in the description.
				sli.desc = new StringBuffer(String.valueOf(rs.getString("CUSTOMER_NAME"))).append(";").append(rs.getString("CUSTOMER_CONTACT")).toString();
				searchs.addElement(sli);
			}
			rs.close();
			stmt.close();
			conn.close();
			return searchs;
		}catch(SQLException sex){
			sex.printStackTrace();
			return searchs;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return searchs;
			}
		finally {
			// Runs even after the close in the try; JDBC defines closing an already closed
			// connection as having no effect.
			try { conn.close(); } catch(SQLException e) { e.printStackTrace(); }
		}
	}
	
	
	/**
	 * Manual check: builds a string from a fixed byte array, prints the output of
	 * SearchMpItem.Convert on those bytes and the string itself, then runs a search with it.
	 */
	public static void main(String[] argv)
	{
		SearchMpItem test = new SearchMpItem();
		try
		{
			byte[] utf8bytes = {(byte)233,(byte)131,(byte)168};
			String svalue = new String(utf8bytes, "UTF-8"); 
			String ss=test.Convert(utf8bytes);
			char bb = (char)233;
			String bb2 = String.valueOf(test.dec2hex(123));
			if (bb2=="") System.out.println("7B");
			// bb is 233, which lies strictly between 232 and 234, so Yes is printed.
			if (bb > 232 & bb < 234) {
                System.out.println("Yes");
			}
            System.out.println(ss);
			System.out.println(svalue);
  
			test.search(svalue);
			

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
