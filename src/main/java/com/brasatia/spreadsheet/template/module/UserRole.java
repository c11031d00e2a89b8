/*
 * Looks up a user's roles and the menus those roles reach within a module. The constructor calls
 * TDBService.startTDBService, and both methods then take their connection from
 * TDBService.getInstance, so an instance must be built first. retrieveRolesByUser returns role
 * Strings, the element type that retrieveMenuByRoleAndModule casts its roles to.
 */
package com.brasatia.spreadsheet.template.module;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.MenuListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Vector;

public class UserRole {

	 public UserRole()   {

		 TDBService.startTDBService();

	 }

	 /**
	  * This method will retrieve all of the roles under a user(employee) id
	  * @param employeeid
	  * @return the non-null roles, empty on error
	  */
	 public Vector retrieveRolesByUser(String employeeid)   {

		 Vector allRoles = new Vector();
		 try  {

			 Connection conn = TDBService.getInstance().getConnection();

			 PreparedStatement pstmt = conn.prepareStatement("SELECT ROLE1,ROLE2,ROLE3,ROLE4 FROM ACCS.USERDEFN WHERE EMPLOYEEID =?");
			 pstmt.setString(1, employeeid);

			 ResultSet rs = pstmt.executeQuery();
			 String srole ="";
			 // Only the first matching row is read, and each null column is skipped, so the Vector
			 // holds zero to four roles in column order.
			 if(rs.next())   {
				 srole = rs.getString("ROLE1");
				 if(srole != null)  allRoles.addElement(srole);
				 srole = rs.getString("ROLE2");
				 if(srole != null)  allRoles.addElement(srole);
				 srole = rs.getString("ROLE3");
				 if(srole != null)  allRoles.addElement(srole);
				 srole = rs.getString("ROLE4");
				 if(srole != null)  allRoles.addElement(srole);
			 }
			 rs.close();
			 pstmt.close();
			 conn.close();

		 }  catch (Exception ex)  {

			 ex.printStackTrace();

		 }
		 return allRoles;
	 }


	 /**
	  * This method will retrieve all menus under a module by a set of roles
	  * @param roles
	  * @param moduleid
	  * @return the menus, empty on error
	  */
	 public Vector retrieveMenuByRoleAndModule(Vector roles,String moduleid)   {

		 Vector allMenus = new Vector();
		 try  {

			 Connection conn = TDBService.getInstance().getConnection();

			 String condition1 = "SELECT A.MENUID,C.NAME,C.REPORTID FROM ACCS.MODULEMENUDEFN A ,ACCS.ROLEMENUDEFN B,ACCS.MAINMENU C WHERE A.MENUID = B.MENUID AND A.MENUID = C.ID AND B.ROLENAME IN(";
			             
			 String condition2 = " AND A.MODULEID = ";
			    
			 // One placeholder goes in per role: roles A and B with module "7" give IN(?,?)  AND
			 // A.MODULEID = ?, with parameters 1=A, 2=B, 3=7.
			 Enumeration enumeration = roles.elements();
			 // no roles: match the empty role name only
			 if(!enumeration.hasMoreElements())   {
				// With no roles the list is the literal '', no role parameters are bound, and the
				// module id goes to parameter 1.
				condition1 = condition1+"'') ";
			 }
			 while(enumeration.hasMoreElements())   {
				enumeration.nextElement();
			    condition1 = condition1 + "?";
				if(enumeration.hasMoreElements())   {
					condition1 = condition1+",";
				}  else   {
					condition1 = condition1+") ";
					break;
				}
                           
			 } 
			 condition1 = condition1+condition2;
			 condition1 = condition1+"?";
			
			 PreparedStatement stmt = conn.prepareStatement(condition1);
			 int paramIndex = 1;
			 Enumeration roleValues = roles.elements();
			 while(roleValues.hasMoreElements())   {
				 // Binding follows the same order as the placeholders; a non-String element fails
				 // the cast, and the method returns an empty Vector.
				 stmt.setString(paramIndex++, (String)roleValues.nextElement());
			 }
			 // A moduleid that is not an integer throws here; the exception is caught and an empty
			 // Vector is returned.
			 stmt.setInt(paramIndex, Integer.parseInt(moduleid));
			 ResultSet rs = stmt.executeQuery();
                        
			 while(rs.next())   {
				 MenuListItem mli = new MenuListItem();
				 mli.id = rs.getInt("MENUID");
				 mli.name = rs.getString("NAME");
				 mli.reportid =  rs.getString("REPORTID");
				 allMenus.addElement(mli);
			 }
			 rs.close();
			 stmt.close();
			 conn.close();

		 }  catch (Exception ex)  {

			 ex.printStackTrace();

		 }
		 return allMenus;
	 }


	 public static void main(String args[])  {
	 }
}
