/*
 * Reads the sub items of one menu from ACCS.MENUSUBITEM as one MenuSubItemListItem per row, in SEQ
 * order.
 */
package com.brasatia.spreadsheet.template.module;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.MenuSubItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class Menu {

	 /**
	  * This method will retrieve all of the sub items (reports) belonging to the menu
	  * @param menuid
	  * @return the sub items, empty on error
	  */
	 public Vector retrieveSubMenuItemByMenu(Integer menuid)  {

		 // Created before the try, so a failure returns the rows read so far; a null menuid fails
		 // before the query and gives an empty Vector.
		 Vector allSubitems = new Vector();
		 try  {

			 Connection conn = TDBService.startTDBService().getConnection();

			 // ORDER BY SEQ fixes the order of the Vector that callers receive.
			 PreparedStatement pstmt = conn.prepareStatement("SELECT MENUID,SUBITEMNAME,SUBITEMID, REPORTID FROM ACCS.MENUSUBITEM WHERE MENUID =? ORDER BY SEQ");
			 pstmt.setInt(1, menuid.intValue());

			 ResultSet rs = pstmt.executeQuery();
			 while(rs.next())   {
				    MenuSubItemListItem msli = new MenuSubItemListItem();
				    msli.menuid = rs.getInt("MENUID");
				    msli.subitemname = rs.getString("SUBITEMNAME");
				    msli.subitemid = rs.getInt("SUBITEMID");
				    msli.reportid = rs.getString("REPORTID");
				    allSubitems.addElement(msli);
			 }
			 rs.close();
			 pstmt.close();
			 conn.close();

		 }  catch (Exception ex)  {

			 ex.printStackTrace();
		 }
		 return allSubitems;
	 }

	 public static void main(String args[])  {
	 }
}
