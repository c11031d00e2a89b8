/*
 * Runs the menu queries in TemplateServlet and the template forms through the FormTests helpers
 * (job, change, add, delete, sql, value) on one TestSession. Menu and user tests seed ACCS rows
 * keyed 980 and 981, and CLEAN removes them before and after. The form tests create or change a
 * record, check the reply cells and the stored values, and delete the record in a finally block.
 */
package com.brasatia.spreadsheet.template;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.page.ListPane;

import org.junit.Test;

/**
 * Menus for a user, the ComponentMenu list, the FileTemplate form and a validator's rejection on a
 * module form.
 */
public class FormJobsTest {
	TestSession session=new TestSession();

	/**
	 * Clears every row these tests seed, so a test left unfinished does not break the next run.
	 */
	static final String[] CLEAN={"DELETE FROM ACCS.USERDEFN WHERE USERID=980", "DELETE FROM ACCS.MAINMENU WHERE ID IN (980,981)",
		"DELETE FROM ACCS.MODULEMENUDEFN WHERE MODULEID=980", "DELETE FROM ACCS.ROLEMENUDEFN WHERE ROLEMENUID=980",
		"DELETE FROM ACCS.MENUSUBITEM WHERE MENUID=980"};

	@Test
	public void menusForUser() throws Exception {
		sql(CLEAN);
		sql("INSERT INTO ACCS.USERDEFN (USERID,EMPLOYEEID,ROLE1,ROLE2) VALUES (980,'T980','testclerk','testboss')",
			"INSERT INTO ACCS.MAINMENU VALUES (980,'Orders','1','8'),(981,'Hidden','1','7')",
			"INSERT INTO ACCS.MODULEMENUDEFN VALUES ('testmodule',980,980,1),('testmodule',980,981,2)",
			"INSERT INTO ACCS.ROLEMENUDEFN VALUES (980,'testclerk',980)",
			"INSERT INTO ACCS.MENUSUBITEM VALUES (980,1,'List','8',2),(980,2,'New','8',1)");
		try {
			// With only a user, the reply lists the user's roles in ROLE1, ROLE2 order.
			assertEquals("[\"testclerk\", \"testboss\"]", TemplateServlet.menus("T980", null, null));
			// Only testclerk is mapped to menu 980, so Hidden (981) is left out for this user.
			assertEquals("[{ \"id\": 980, \"name\": \"Orders\", \"reportid\": \"8\" }]", TemplateServlet.menus("T980", "980", null));
			// With only a module menu id, the reply lists every module entry, 980 and 981.
			assertEquals("[980, 981]", TemplateServlet.menus(null, "980", null));
			// Sub-items come back in order of their last column: New (1) before List (2), though
			// their ids are 2 and 1.
			assertEquals("[{ \"id\": 2, \"name\": \"New\", \"reportid\": \"8\" }, { \"id\": 1, \"name\": \"List\", \"reportid\": \"8\" }]",
				TemplateServlet.menus(null, null, "980"));
		} finally {
			sql(CLEAN);
		}
	}

	@Test
	public void componentMenuListsItsOwnRows() throws Exception {
		job(session, "6", "AddData", "985");
		try {
			// The record key 985|0 is the one the AddData call above made.
			change(session, "6", 2, 2, "testcomponent", "985|0");
			String list=ListPane.formatPageList("6", "", 0, session);
			assertTrue(list, list.contains("[\"985\",\"testcomponent\",\"0\",\"99999\" ]"));
		} finally {
			delete(session, "6", "985|0");
		}
	}

	/** the FileTemplate form (reportid 1) and its list show a path and a load code as stored */
	@Test
	public void fileTemplateShowsStoredValues() throws Exception {
		// The new record's id is read from row 13, column 2 of the AddData reply.
		String id=cell(job(session, "1", "AddData", ""), 13, 2);
		try {
			change(session, "1", 2, 2, "t\\x/grid.xml", id);
			// &#10; reaches the store as a newline, which the reply shows as \n.
			change(session, "1", 5, 2, "a&#10;b", id);
			String reply=job(session, "1", "GetBookInfo", id);
			// The stored backslash and newline are JSON-escaped in the GetBookInfo reply.
			assertTrue(reply, reply.contains("\"text\": \"t\\\\x/grid.xml\"") && reply.contains("\"text\": \"a\\nb\""));
			String list=ListPane.formatPageList("1", "", 0, session);
			assertTrue(list, list.contains("[\""+id+"\",\"t\\\\x/grid.xml\","));
		} finally {
			delete(session, "1", id);
		}
	}

	/** the user form (reportid 9) shows no stored password, and a new one is still saved */
	@Test
	public void userFormHidesPassword() throws Exception {
		sql(CLEAN);
		sql("INSERT INTO ACCS.USERDEFN VALUES (980,'ann','T980','s3cret','','','','','','','')");
		try {
			String reply=job(session, "9", "GetBookInfo", "980");
			assertEquals("ann", cell(reply, 2, 2));
			// Row 4 is the password cell; it comes back empty although s3cret is stored.
			assertEquals("", cell(reply, 4, 2));
			change(session, "9", 4, 2, "n3w", "980");
			// The new password is saved even though the form never shows it.
			assertEquals("n3w", value("SELECT PASSWORD FROM ACCS.USERDEFN WHERE USERID=?", "980"));
		} finally {
			sql(CLEAN);
		}
	}

	/** on the mp Inventory form (reportid 203), whose rule file makes pieces a number */
	@Test
	public void validatorRejectsEdit() throws Exception {
		String id=add(session, "203", "main", 18);
		try {
			change(session, "203", 7, 1, "12", id);
			// The second edit is rejected with a warn_level 2 message, and the stored pieces stay
			// 12.
			String reply=change(session, "203", 7, 1, "12abc", id);
			assertTrue(reply, reply.contains("{ \"type\": 100,\"message\": \"pieces must be a number\" ,\"warn_level\": 2 }"));
			assertEquals("12", value("SELECT PIECES FROM ACCS.MP_INVENTORY WHERE ID=?", id));
		} finally {
			delete(session, "203", id);
		}
	}
}
