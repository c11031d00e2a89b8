package com.brasatia.spreadsheet.template;

import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.db.TDBService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The form jobs through TemplateServlet.dispatch, on the ValidatorProfile admin form (reportid 8).
 */
public class TemplateServletTest {
	static final String R="8";
	TestSession session=new TestSession();
	String id;

	static String cmd(String c) {
		return "<Commands><Request>"+c+"</Request></Commands>";
	}

	/** the text of the cell at col, row of an answer */
	static String cell(String reply, int col, int row) {
		Matcher m=Pattern.compile("\"col\":"+col+",\"row\":"+row+", \"vtype\": \\d+,\"text\": \"([^\"]*)\"").matcher(reply);
		return m.find() ? m.group(1) : null;
	}

	static String column(String sql) throws Exception {
		Connection conn=TDBService.starTDBService().getConnection();
		ResultSet rs=conn.createStatement().executeQuery(sql);
		String v=rs.next() ? rs.getString(1) : null;
		conn.close();
		return v;
	}

	/** every list and object the reply opens is closed, outside string literals */
	static void assertClosed(String reply) {
		String s=reply.replaceAll("\"(\\\\.|[^\"\\\\])*\"", "\"\"");
		StringBuffer open=new StringBuffer();
		for (char c : s.toCharArray()) {
			if ("([{".indexOf(c)>=0) open.append(c);
			else if (")]}".indexOf(c)>=0) {
				assertTrue(reply, open.length()>0 && "([{".indexOf(open.charAt(open.length()-1))==")]}".indexOf(c));
				open.setLength(open.length()-1);
			}
		}
		assertEquals(reply, 0, open.length());
	}

	@Before
	public void add() throws Exception {
		String reply=TemplateServlet.dispatch(cmd("<AddData bookRevId=\""+R+"\" data=\"main\"/>"), R, null, session);
		assertClosed(reply);
		id=cell(reply, 2, 4);
		assertNotNull(reply, column("SELECT ID FROM ACCS.VALIDATOR WHERE ID="+id));
		TemplateServlet.dispatch(cmd("<ChangeCell bookRevId=\""+R+"\" sheetId=\"1\" pos=\"R2C2\" s=\"testvalidator\"/>"), R, id, session);
	}

	@After
	public void delete() throws Exception {
		String reply=TemplateServlet.dispatch(cmd("<DeleteData bookRevId=\""+R+"\" data=\""+id+"\"/>"), R, null, session);
		assertClosed(reply);
		assertNull(column("SELECT ID FROM ACCS.VALIDATOR WHERE ID="+id));
	}

	@Test
	public void openForm() throws Exception {
		String reply=TemplateServlet.dispatch(cmd("<GetBookInfo bookRevId=\""+R+"\"/>"), R, id, session);
		assertClosed(reply);
		assertTrue(reply, reply.contains("\"name\": \"ValidatorProfile\""));
		assertEquals("testvalidator", cell(reply, 2, 2));
	}

	@Test
	public void showRecord() throws Exception {
		String reply=TemplateServlet.dispatch(cmd("<RefreshData bookRevId=\""+R+"\" data=\""+id+"\"/>"), null, null, session);
		assertClosed(reply);
		assertEquals(id, cell(reply, 2, 1));
		assertEquals("testvalidator", cell(reply, 2, 2));
	}

	@Test
	public void editCell() throws Exception {
		String reply=TemplateServlet.dispatch(cmd("<ChangeCell bookRevId=\""+R+"\" sheetId=\"1\" pos=\"R3C2\" s=\"some/path.xml\"/>"), R, id, session);
		assertClosed(reply);
		assertEquals("some/path.xml", cell(reply, 2, 3));
		assertEquals("some/path.xml", column("SELECT FILEPATH FROM ACCS.VALIDATOR WHERE ID="+id));
	}

	@Test
	public void listPage() throws Exception {
		String list=com.brasatia.spreadsheet.template.page.ListPane.formatPageList(R, "", 0, session);
		assertClosed(list);
		assertTrue(list, list.contains("[\""+id+"\",\"testvalidator\""));
	}
}
