package com.brasatia.spreadsheet.template.module;

import com.brasatia.spreadsheet.template.db.TDBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class Module {



	 /**
	  * This method will retrieve the ids of all menus under a module
	  * @param moduleid
	  * @return the menu ids, empty on error
	  */
	 public Vector retrieveMenuByModule(String moduleid)   {

		 Vector allMenus = new Vector();
		 try  {

			 Connection conn = TDBService.startTDBService().getConnection();

			 PreparedStatement pstmt = conn.prepareStatement("SELECT MENUID FROM MODULEMENUDEFN WHERE MODULEID =?");
			 int iModuleId = Integer.parseInt(moduleid);
			 pstmt.setInt(1, iModuleId);

			 ResultSet rs = pstmt.executeQuery();

			 while(rs.next())   {
				 // Menu ids are boxed as Integer objects.
				 allMenus.addElement(new Integer(rs.getInt("MENUID")));
			 }
			 rs.close();
			 pstmt.close();
			 // Statement and connection are closed only on the normal path; on an exception they
			 // stay open.
			 conn.close();

		 }  catch (Exception ex)  {

			 ex.printStackTrace();

		 }
		 return allMenus;
	 }


	 public static void main(String args[])  {
	 }
}
