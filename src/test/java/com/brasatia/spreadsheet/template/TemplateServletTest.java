/*
 * Each test runs between a setup and a teardown. The setup adds a validator record through AddData
 * and names it; the teardown deletes it and checks that the row is gone. The tests read the record
 * back through GetBookInfo, RefreshData, a cell edit and the list page.
 */
package com.brasatia.spreadsheet.template;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The form jobs through TemplateServlet.dispatch, on the ValidatorProfile admin form (reportid 8).
 */
public class TemplateServletTest {
	static final String R="8";
	TestSession session=new TestSession();
	/**
	 * Id of the record made in add, shared by the test and by delete.
	 */
	String id;

	/** every list and object the reply opens is closed, outside string literals */
	static void assertClosed(String reply) {
		// String literals, escapes included, are first reduced to empty quotes so that brackets
		// inside cell text are not counted.
		String s=reply.replaceAll("\"(\\\\.|[^\"\\\\])*\"", "\"\"");
		StringBuffer open=new StringBuffer();
		for (char c : s.toCharArray()) {
			if ("([{".indexOf(c)>=0) open.append(c);
			else if (")]}".indexOf(c)>=0) {
				// The closer's index in ")]}" must equal the index of the last open bracket in
				// "([{", so "(]" fails.
				assertTrue(reply, open.length()>0 && "([{".indexOf(open.charAt(open.length()-1))==")]}".indexOf(c));
				open.setLength(open.length()-1);
			}
		}
		assertEquals(reply, 0, open.length());
	}

	@Before
	public void add() throws Exception {
		String reply=job(session, R, "AddData data=\"main\"", null);
		assertClosed(reply);
		// The new record's id comes back in row 4, column 2 of the AddData reply.
		id=cell(reply, 4, 2);
		assertNotNull(reply, value("SELECT ID FROM ACCS.VALIDATOR WHERE ID=?", id));
		change(session, R, 2, 2, "testvalidator", id);
	}

	@After
	public void delete() throws Exception {
		String reply=job(session, R, "DeleteData data=\""+id+"\"", null);
		assertClosed(reply);
		assertNull(value("SELECT ID FROM ACCS.VALIDATOR WHERE ID=?", id));
	}

	@Test
	public void openForm() throws Exception {
		String reply=job(session, R, "GetBookInfo", id);
		assertClosed(reply);
		assertTrue(reply, reply.contains("\"name\": \"ValidatorProfile\""));
		assertEquals("testvalidator", cell(reply, 2, 2));
	}

	@Test
	public void showRecord() throws Exception {
		// Here the form id travels only in the bookRevId attribute; the rid argument is null.
		String reply=send(session, null, "<RefreshData bookRevId=\""+R+"\" data=\""+id+"\"/>", null);
		assertClosed(reply);
		assertEquals(id, cell(reply, 1, 2));
		assertEquals("testvalidator", cell(reply, 2, 2));
	}

	@Test
	public void editCell() throws Exception {
		String reply=change(session, R, 3, 2, "some/path.xml", id);
		assertClosed(reply);
		assertEquals("some/path.xml", cell(reply, 3, 2));
		assertEquals("some/path.xml", value("SELECT FILEPATH FROM ACCS.VALIDATOR WHERE ID=?", id));
	}

	@Test
	public void listPage() throws Exception {
		String list=com.brasatia.spreadsheet.template.page.ListPane.formatPageList(R, "", 0, session);
		assertClosed(list);
		assertTrue(list, list.contains("[\""+id+"\",\"testvalidator\""));
	}
}
