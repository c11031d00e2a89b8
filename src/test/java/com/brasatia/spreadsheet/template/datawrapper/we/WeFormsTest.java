package com.brasatia.spreadsheet.template.datawrapper.we;

import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.TemplateServlet;
import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.db.we.DbPurchase;
import com.brasatia.spreadsheet.template.db.we.DbPurchaseItem;
import com.brasatia.spreadsheet.template.page.ListPane;
import com.brasatia.spreadsheet.template.print.ITemplatePrint;
import com.brasatia.spreadsheet.template.print.PrintEntry;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The we forms through TemplateServlet.dispatch and ListPane, on records each test makes.
 */
public class WeFormsTest {
	private TestSession s=new TestSession();

	private String run(String rid, String data, String cmd) throws Exception {
		return TemplateServlet.dispatch("<Commands><Request><"+cmd+" bookRevId=\""+rid+"\"/></Request></Commands>", rid, data, s);
	}

	private String edit(String rid, String data, String pos, String value) throws Exception {
		return run(rid, data, "ChangeCell sheetId=\"1\" pos=\""+pos+"\" s=\""+value+"\"");
	}

	/** the new id an AddData reply carries in the "data" cell */
	private static String newId(String reply, int dataRow) {
		Matcher m=Pattern.compile("\"col\":1,\"row\":"+dataRow+", \"vtype\": 30,\"text\": \"(\\d+)\"").matcher(reply);
		assertTrue(reply, m.find());
		return m.group(1);
	}

	private String add(String rid, String data, int dataRow) throws Exception {
		return newId(run(rid, data, "AddData"), dataRow);
	}

	/** a column of a row, null when the row is missing */
	private static String value(String table, String column, String id) throws Exception {
		Connection conn=TDBService.starTDBService().getConnection();
		try {
			ResultSet rs=conn.createStatement().executeQuery("SELECT "+column+" FROM accs."+table+" WHERE ID="+Integer.parseInt(id));
			return rs.next() ? String.valueOf(rs.getString(1)) : null;
		} finally {
			conn.close();
		}
	}

	/** add, open, show, edit (the cell at pos into column), list and delete on a one-table form */
	private void walk(String rid, String table, int dataRow, String pos, String column) throws Exception {
		String id=add(rid, "maindata", dataRow);
		assertNotNull(table, value(table, "ID", id));
		String cell="\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+id+"\"";
		assertTrue(table, run(rid, "maindata="+id, "GetBookInfo").contains(cell));
		assertTrue(table, run(rid, "maindata="+id, "RefreshData").contains(cell));
		edit(rid, id, pos, "we"+id);
		assertEquals(table, "we"+id, value(table, column, id));
		assertTrue(table, ListPane.formatPageList(rid, "", 0, s).contains("\"we"+id+"\""));
		run(rid, id, "DeleteData");
		assertNull(table, value(table, "ID", id));
	}

	@Test
	public void simpleForms() throws Exception {
		walk("100", "WE_CUSTOMER", 14, "R3C1", "COMPANY_NAME");
		walk("101", "WE_SUPPLIER", 14, "R3C1", "COMPANY_NAME");
		walk("102", "WE_ITEM", 10, "R3C1", "NAME");
		walk("103", "WE_WAREHOUSE", 5, "R2C1", "WAREHOUSECODE");
		walk("104", "WE_EMPLOYEE", 16, "R3C1", "NAME");
		walk("105", "WE_MARKETOPPORTUNITY", 10, "R9C1", "STATUS");
		walk("106", "WE_CALLCENTERCASE", 26, "R7C1", "CALLER_PERSON");
	}

	/** master and detail on the order form; the detail list and the detail delete on the order item form */
	@Test
	public void orderForm() throws Exception {
		String o=add("107", "maindata", 22);
		String i=add("107", "subdata="+o, 22);
		assertEquals(o, value("WE_ORDERITEM", "ORDERNBR", i));
		assertTrue(run("107", "maindata="+o, "GetBookInfo").contains("\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+o+"\""));
		assertTrue(run("107", "subdata="+i, "RefreshData").contains("\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+i+"\""));
		edit("107", o, "R6C1", "we"+o);
		assertEquals("we"+o, value("WE_ORDER", "CUSTOMER", o));
		// a detail cell falls back to the item table; pieces recompute the amount and the order totals
		edit("107", o+";"+i, "R6C2", "2.5");
		assertTrue(edit("107", o+";"+i, "R5C2", "4").contains("\"col\":1,\"row\":15, \"vtype\": 30,\"text\": \"10.0\""));
		assertEquals(10.0, Double.parseDouble(value("WE_ORDERITEM", "AMOUNT", i)), 0);
		assertEquals(10.0, Double.parseDouble(value("WE_ORDER", "TOTAL_AMOUNT", o)), 0);
		assertTrue(ListPane.formatPageList("107", "", 0, s).contains("\"we"+o+"\""));
		assertTrue(ListPane.formatPageList("108", o, 0, s).contains("[\""+i+"\",\""+o+"\""));
		run("108", i, "DeleteData");
		assertNull(value("WE_ORDERITEM", "ID", i));
		run("107", o, "DeleteData");
		assertNull(value("WE_ORDER", "ID", o));
	}

	/** master and detail on the purchase form, a rule of the purchase validator, the item list */
	@Test
	public void purchaseForm() throws Exception {
		// a new record's cells come back blank: the supplier of a purchase, the purchase of an item
		String r=run("109", "maindata", "AddData");
		assertTrue(r.contains("\"col\":1,\"row\":6, \"vtype\": 30,\"text\": \"\""));
		String p=newId(r, 22);
		r=run("109", "subdata="+p, "AddData");
		assertTrue(r.contains("\"col\":1,\"row\":2, \"vtype\": 30,\"text\": \"\""));
		String i=newId(r, 22);
		assertTrue(run("109", "maindata="+p, "GetBookInfo").contains("\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+p+"\""));
		assertTrue(run("109", "subdata="+i, "RefreshData").contains("\"col\":1,\"row\":2, \"vtype\": 30,\"text\": \""+p+"\""));
		edit("109", p, "R6C1", "we"+p);
		assertEquals("we"+p, value("WE_PURCHASE", "SUPPLIER", p));
		edit("109", p+";"+i, "R5C2", "4");
		assertEquals("4", value("WE_PURCHASEITEM", "PIECE", i));
		r=edit("109", p+";"+i, "R5C2", "four");
		assertTrue(r, r.contains("\"type\": 100,\"message\": \"piece must be a number\""));
		assertEquals("4", value("WE_PURCHASEITEM", "PIECE", i));
		assertTrue(ListPane.formatPageList("109", "", 0, s).contains("\"we"+p+"\""));
		assertTrue(ListPane.formatPageList("110", p, 0, s).contains("[\""+i+"\",\""+p+"\""));
		run("109", "subdata="+i, "DeleteData");
		assertNull(value("WE_PURCHASEITEM", "ID", i));
		run("109", "maindata="+p, "DeleteData");
		assertNull(value("WE_PURCHASE", "ID", p));
	}

	/** a purchase with two items printed as the /print servlet does */
	@Test
	public void printPurchase() throws Exception {
		String p=DbPurchase.add("");
		DbPurchase.update(p, "supplier", "we"+p);
		String[] items={DbPurchaseItem.add(p), DbPurchaseItem.add(p)};
		for (int k=0; k<2; k++)
			DbPurchaseItem.update(new String[] {p, items[k]}, "itemname", "item"+items[k]);
		ITemplatePrint print=PrintEntry.getInstance().getFileBasedPrint("purchase");
		String html=print.writeTitle("")+print.writeSubTitle("tester")+print.writeBody(p)+print.writeFooter("tester");
		for (int k=0; k<2; k++)
			DbPurchaseItem.delete(items[k]);
		DbPurchase.delete(p);
		// title, subtitle, the purchase head and its two item lines, footer
		int[] at={html.indexOf(">Purchase</SPAN>"), html.indexOf("tester </TD>"), html.indexOf("we"+p),
			html.indexOf("item"+items[0]), html.indexOf("item"+items[1]), html.indexOf("Printer:")};
		for (int k=0; k<5; k++)
			assertTrue(html, at[k]>=0 && at[k]<at[k+1]);
	}
}
