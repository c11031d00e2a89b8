package com.brasatia.spreadsheet.template;

import static com.brasatia.spreadsheet.template.TemplateServletTest.*;
import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.page.ListPane;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * Menus for a user, the ComponentMenu list and a validator's rejection on a module form.
 */
public class FormJobsTest {
	TestSession session=new TestSession();

	static void sql(String... lines) throws Exception {
		Connection conn=TDBService.starTDBService().getConnection();
		Statement stmt=conn.createStatement();
		for (String line : lines) stmt.executeUpdate(line);
		conn.commit();
		conn.close();
	}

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
			assertEquals("[\"testclerk\", \"testboss\"]", TemplateServlet.menus("T980", null, null));
			assertEquals("[{ \"id\": 980, \"name\": \"Orders\", \"reportid\": \"8\" }]", TemplateServlet.menus("T980", "980", null));
			assertEquals("[980, 981]", TemplateServlet.menus(null, "980", null));
			assertEquals("[{ \"id\": 2, \"name\": \"New\", \"reportid\": \"8\" }, { \"id\": 1, \"name\": \"List\", \"reportid\": \"8\" }]",
				TemplateServlet.menus(null, null, "980"));
		} finally {
			sql(CLEAN);
		}
	}

	@Test
	public void componentMenuListsItsOwnRows() throws Exception {
		TemplateServlet.dispatch(cmd("<AddData bookRevId=\"6\" data=\"985\"/>"), "6", null, session);
		try {
			TemplateServlet.dispatch(cmd("<ChangeCell bookRevId=\"6\" sheetId=\"1\" pos=\"R2C2\" s=\"testcomponent\"/>"), "6", "985|0", session);
			String list=ListPane.formatPageList("6", "", 0, session);
			assertTrue(list, list.contains("[\"985\",\"testcomponent\",\"0\",\"99999\" ]"));
		} finally {
			TemplateServlet.dispatch(cmd("<DeleteData bookRevId=\"6\" data=\"985|0\"/>"), "6", null, session);
		}
	}

	/** on the mp Inventory form (reportid 203), whose rule file makes pieces a number */
	@Test
	public void validatorRejectsEdit() throws Exception {
		String id=cell(TemplateServlet.dispatch(cmd("<AddData bookRevId=\"203\" data=\"main\"/>"), "203", null, session), 1, 18);
		try {
			TemplateServlet.dispatch(cmd("<ChangeCell bookRevId=\"203\" sheetId=\"1\" pos=\"R7C1\" s=\"12\"/>"), "203", id, session);
			String reply=TemplateServlet.dispatch(cmd("<ChangeCell bookRevId=\"203\" sheetId=\"1\" pos=\"R7C1\" s=\"12abc\"/>"), "203", id, session);
			assertTrue(reply, reply.contains("{ \"type\": 100,\"message\": \"pieces must be a number\" ,\"warn_level\": 2 }"));
			assertEquals("12", column("SELECT PIECES FROM ACCS.MP_INVENTORY WHERE ID="+id));
		} finally {
			TemplateServlet.dispatch(cmd("<DeleteData bookRevId=\"203\" data=\""+id+"\"/>"), "203", null, session);
		}
	}
}
