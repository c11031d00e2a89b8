package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.TemplateServlet;
import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.page.ListPane;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	static String run(String rid, String c, String data, TestSession s) throws Exception {
		return TemplateServlet.dispatch("<Commands><Request>"+c+"</Request></Commands>", rid, data, s);
	}

	static String edit(String rid, int row, String value, String data, TestSession s) throws Exception {
		return run(rid, "<ChangeCell bookRevId=\""+rid+"\" sheetId=\"1\" pos=\"R"+row+"C1\" s=\""+value+"\"/>", data, s);
	}

	/** the text of the cell at row, col 1 of a reply */
	static String cell(String reply, int row) {
		Matcher m=Pattern.compile("\"col\":1,\"row\":"+row+", \"vtype\": \\d+,\"text\": \"([^\"]*)\"").matcher(reply);
		return m.find() ? m.group(1) : null;
	}

	static String column(String sql) throws Exception {
		Connection conn=TDBService.starTDBService().getConnection();
		ResultSet rs=conn.createStatement().executeQuery(sql);
		String v=rs.next() ? rs.getString(1) : "no row";
		conn.close();
		return v;
	}

	@Before
	public void addOrder() throws Exception {
		order=cell(run("401", "<AddData bookRevId=\"401\" data=\"main\"/>", null, session), 29);
		assertEquals(order, column("SELECT ID FROM ACCS.JDDEMO_ORDER WHERE ID="+order));
	}

	@After
	public void deleteOrder() throws Exception {
		run("401", "<DeleteData bookRevId=\"401\" data=\"subdata="+session.getAttribute("subdata")+"\"/>", null, session);
		run("401", "<DeleteData bookRevId=\"401\" data=\"maindata="+order+"\"/>", null, session);
		assertEquals("no row", column("SELECT ID FROM ACCS.JDDEMO_ORDER WHERE ID="+order));
	}

	@Test
	public void orderMaster() throws Exception {
		String item=(String)session.getAttribute("subdata");
		String main=order+";"+item;
		assertEquals(order, column("SELECT ORDER_NBR FROM ACCS.JDDEMO_ORDERITEM WHERE ID="+item));
		assertEquals("Alice Wong", cell(edit("401", 4, "Alice Wong", main, session), 4));
		assertEquals("Alice Wong", column("SELECT CUSTOMER_NAME FROM ACCS.JDDEMO_ORDER WHERE ID="+order));
		String reply=edit("401", 23, "many", main, session);
		assertTrue(reply, reply.contains("\"type\": 100,\"message\": \"total_items must be a number\""));
		assertNull(column("SELECT TOTAL_ITEMS FROM ACCS.JDDEMO_ORDER WHERE ID="+order));
		reply=run("401", "<GetBookInfo bookRevId=\"401\"/>", "maindata="+order, session);
		assertTrue(reply, reply.endsWith("] } ] } ]})"));
		assertEquals("Alice Wong", cell(reply, 4));
		assertEquals(order, cell(run("401", "<RefreshData bookRevId=\"401\" data=\"maindata="+order+"\"/>", null, session), 1));
		String list=ListPane.formatPageList("401", "", 0, session);
		assertTrue(list, list.contains("[\""+order+"\",\"\",\"")&&list.contains(",\"Alice Wong\","));
	}

	@Test
	public void orderItemLines() throws Exception {
		String first=(String)session.getAttribute("subdata");
		assertEquals("7", cell(edit("401", 27, "7", order+";"+first, session), 27));
		assertEquals("7", column("SELECT PIECE FROM ACCS.JDDEMO_ORDERITEM WHERE ID="+first));
		String line=cell(run("401", "<AddData bookRevId=\"401\" data=\"subdata="+order+"\"/>", null, session), 29);
		assertEquals(line, session.getAttribute("subdata"));
		assertEquals(order, column("SELECT ORDER_NBR FROM ACCS.JDDEMO_ORDERITEM WHERE ID="+line));
		edit("401", 26, "G-42", order+";"+line, session);
		assertEquals("G-42", cell(run("401", "<RefreshData bookRevId=\"401\" data=\"subdata="+line+"\"/>", null, session), 26));
		String list=ListPane.formatPageList("402", order, 0, session);
		assertTrue(list, list.contains("[\""+first+"\",\""+order+"\",\"\",\"\",\"7\",\"\" ]"));
		assertTrue(list, list.contains("[\""+line+"\",\""+order+"\",\"\",\"G-42\",\"0\",\"\" ]"));
		run("401", "<DeleteData bookRevId=\"401\" data=\"subdata="+line+"\"/>", null, session);
		assertEquals("no row", column("SELECT ID FROM ACCS.JDDEMO_ORDERITEM WHERE ID="+line));
		session.setAttribute("subdata", first);
	}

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
			String where=" FROM ACCS."+f[1]+" WHERE ID=";
			String id=cell(run(rid, "<AddData bookRevId=\""+rid+"\" data=\"main\"/>", null, session), Integer.parseInt(f[3]));
			assertEquals(rid, id, column("SELECT ID"+where+id));
			assertEquals(rid, "v-"+rid, cell(edit(rid, 2, "v-"+rid, id, session), 2));
			assertEquals(rid, "v-"+rid, column("SELECT "+f[2]+where+id));
			String reply=edit(rid, Integer.parseInt(f[4]), f[6], id, session);
			assertTrue(reply, reply.contains("\"type\": 100,\"message\": \""+f[7]+"\""));
			assertNull(rid, column("SELECT "+f[5]+where+id));
			assertEquals(rid, "v-"+rid, cell(run(rid, "<GetBookInfo bookRevId=\""+rid+"\"/>", "maindata="+id, session), 2));
			assertEquals(rid, "v-"+rid, cell(run(rid, "<RefreshData bookRevId=\""+rid+"\" data=\"maindata="+id+"\"/>", null, session), 2));
			String list=ListPane.formatPageList(rid, "", 0, session);
			assertTrue(list, list.contains("[\""+id+"\",\"v-"+rid+"\""));
			run(rid, "<DeleteData bookRevId=\""+rid+"\" data=\""+id+"\"/>", null, session);
			assertEquals(rid, "no row", column("SELECT ID"+where+id));
		}
	}
}
