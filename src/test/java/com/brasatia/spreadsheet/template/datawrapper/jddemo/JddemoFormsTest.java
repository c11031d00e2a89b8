/*
 * Every test starts from an order made through form 401 and ends by deleting the session's current
 * item line and then the order. Adding an order also leaves an item line for it, whose id the
 * session holds under "subdata"; edits on the order pass "order;item". A rejected edit is detected
 * by the "type": 100 message in the reply, worded like FileBasedValidator's messages.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.page.ListPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jddemo forms (src/main/sql/13-jddemo.sql) through TemplateServlet.dispatch and ListPane:
 * the order form with its item lines (401, items listed by 402) and the seven one-table forms.
 */
public class JddemoFormsTest {
	TestSession session=new TestSession();
	String order;

	@Before
	public void addOrder() throws Exception {
		order=add(session, "401", "main", 29);
		// The "no row" default makes a missing row fail as a visible mismatch instead of a null.
		assertEquals(order, value("SELECT ID FROM ACCS.JDDEMO_ORDER WHERE ID=?", order, "no row"));
	}

	@After
	public void deleteOrder() throws Exception {
		// The current line is deleted first, then the order; which line depends on what the test
		// left in "subdata".
		delete(session, "401", "subdata="+session.getAttribute("subdata"));
		delete(session, "401", "maindata="+order);
		assertEquals("no row", value("SELECT ID FROM ACCS.JDDEMO_ORDER WHERE ID=?", order, "no row"));
	}

	@Test
	public void orderMaster() throws Exception {
		String item=(String)session.getAttribute("subdata");
		String main=order+";"+item;
		assertEquals(order, value("SELECT ORDER_NBR FROM ACCS.JDDEMO_ORDERITEM WHERE ID=?", item, "no row"));
		assertEquals("Alice Wong", cell(change(session, "401", 4, 1, "Alice Wong", main), 4, 1));
		assertEquals("Alice Wong", value("SELECT CUSTOMER_NAME FROM ACCS.JDDEMO_ORDER WHERE ID=?", order, "no row"));
		// "many" fails the number pattern, so the edit is rejected and TOTAL_ITEMS stays null.
		String reply=change(session, "401", 23, 1, "many", main);
		assertTrue(reply, reply.contains("\"type\": 100,\"message\": \"total_items must be a number\""));
		assertNull(value("SELECT TOTAL_ITEMS FROM ACCS.JDDEMO_ORDER WHERE ID=?", order, "no row"));
		// a cleared number or date is stored as the server stores it; the order still opens and lists
		change(session, "401", 21, 1, "12.5", main);
		change(session, "401", 19, 1, "2025-06-01", main);
		change(session, "401", 21, 1, "", main);
		change(session, "401", 19, 1, "", main);
		// Row 21 is TOTAL_WEIGHT; after 12.5 is cleared the column reads 0.0, not null.
		assertEquals("0.0", value("SELECT TOTAL_WEIGHT FROM ACCS.JDDEMO_ORDER WHERE ID=?", order, "no row"));
		reply=job(session, "401", "GetBookInfo", "maindata="+order);
		// The reply must still end with its full closing sequence after fields were cleared.
		assertTrue(reply, reply.endsWith("] } ] } ]})"));
		assertEquals("Alice Wong", cell(reply, 4, 1));
		assertEquals(order, cell(job(session, "401", "RefreshData", "maindata="+order), 1, 1));
		String list=ListPane.formatPageList("401", "", 0, session);
		// The list row starts with the id and an empty second column, and carries the customer
		// name further on.
		assertTrue(list, list.contains("[\""+order+"\",\"\",\"")&&list.contains(",\"Alice Wong\","));
	}

	@Test
	public void orderItemLines() throws Exception {
		String first=(String)session.getAttribute("subdata");
		// Row 27 writes the line's PIECE column.
		assertEquals("7", cell(change(session, "401", 27, 1, "7", order+";"+first), 27, 1));
		assertEquals("7", value("SELECT PIECE FROM ACCS.JDDEMO_ORDERITEM WHERE ID=?", first, "no row"));
		String line=add(session, "401", "subdata="+order, 29);
		// Adding a line moves "subdata" in the session to the new line.
		assertEquals(line, session.getAttribute("subdata"));
		assertEquals(order, value("SELECT ORDER_NBR FROM ACCS.JDDEMO_ORDERITEM WHERE ID=?", line, "no row"));
		change(session, "401", 26, 1, "G-42", order+";"+line);
		assertEquals("G-42", cell(job(session, "401", "RefreshData", "subdata="+line), 26, 1));
		String list=ListPane.formatPageList("402", order, 0, session);
		assertTrue(list, list.contains("[\""+first+"\",\""+order+"\",\"\",\"\",\"7\",\"\" ]"));
		// The new line shows its code and a piece count of 0, since PIECE was never set.
		assertTrue(list, list.contains("[\""+line+"\",\""+order+"\",\"\",\"G-42\",\"0\",\"\" ]"));
		delete(session, "401", "subdata="+line);
		assertEquals("no row", value("SELECT ID FROM ACCS.JDDEMO_ORDERITEM WHERE ID=?", line, "no row"));
		// Pointing "subdata" back at the first line lets the teardown delete it; otherwise the
		// teardown would target the line already deleted.
		session.setAttribute("subdata", first);
	}

	/**
	 * 300 null chars each become 'x', giving a string longer than the 255-character limit that
	 * form 404 enforces.
	 */
	static final String LONG=new String(new char[300]).replace('\0', 'x');

	/** reportid, table, column of row 2, row of the new id, a rejected row, its column, value and message */
	static final String[][] FORMS={
		{"403", "JDDEMO_ORDERPLAN", "ORDER_NBR", "10", "7", "ROUTE_DATE", "notadate", "route_date must be a date (yyyy-MM-dd)"},
		{"404", "JDDEMO_PICKUPMAP", "CITY", "5", "4", "LOCATION", LONG, "location is longer than 255 characters"},
		{"405", "JDDEMO_WAREHOUSE_GOODS_MAP", "WAREHOUSE_CD", "6", "5", "QUANTITY", "lots", "quantity must be a number"},
		{"406", "JDDEMO_GOODS_DEF", "GOODS_ID", "12", "10", "CHECK_COLOR_FLG", "toolongflag", "check_color_flg is longer than 8 characters"},
		{"407", "JDDEMO_BATCH", "BATCH_NBR", "6", "5", "UPDATE_DATE", "yesterday", "update_date must be a date (yyyy-MM-dd)"},
		{"408", "JDDEMO_BATCHITEM", "BATCH_NBR", "11", "4", "ITEM_SEQ", "first", "item_seq must be a number"},
		{"409", "JDDEMO_BATCHSUMMARY", "BATCH_NBR", "9", "7", "BATCH_DATE", "31/12/2026", "batch_date must be a date (yyyy-MM-dd)"},
	};

	@Test
	public void oneTableForms() throws Exception {
		for (int i=0; i<FORMS.length; i++) {
			String[] f=FORMS[i];
			String rid=f[0];
			String where=" FROM ACCS."+f[1]+" WHERE ID=?";
			// f[3] is the reply row that carries the new id.
			String id=add(session, rid, "main", Integer.parseInt(f[3]));
			assertEquals(rid, id, value("SELECT ID"+where, id, "no row"));
			assertEquals(rid, "v-"+rid, cell(change(session, rid, 2, 1, "v-"+rid, id), 2, 1));
			assertEquals(rid, "v-"+rid, value("SELECT "+f[2]+where, id, "no row"));
			String reply=change(session, rid, Integer.parseInt(f[4]), 1, f[6], id);
			// Each rejection message comes from the form's rule file; for 406, "toolongflag" has
			// 11 characters against a maxlength of 8.
			assertTrue(reply, reply.contains("\"type\": 100,\"message\": \""+f[7]+"\""));
			// The rejected value never reaches the table, so its column is still null.
			assertNull(rid, value("SELECT "+f[5]+where, id, "no row"));
			assertEquals(rid, "v-"+rid, cell(job(session, rid, "GetBookInfo", "maindata="+id), 2, 1));
			assertEquals(rid, "v-"+rid, cell(job(session, rid, "RefreshData", "maindata="+id), 2, 1));
			String list=ListPane.formatPageList(rid, "", 0, session);
			assertTrue(list, list.contains("[\""+id+"\",\"v-"+rid+"\""));
			delete(session, rid, id);
			assertEquals(rid, "no row", value("SELECT ID"+where, id, "no row"));
		}
	}
}
