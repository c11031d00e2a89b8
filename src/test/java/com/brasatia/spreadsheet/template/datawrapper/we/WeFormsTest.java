package com.brasatia.spreadsheet.template.datawrapper.we;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.db.we.DbPurchase;
import com.brasatia.spreadsheet.template.db.we.DbPurchaseItem;
import com.brasatia.spreadsheet.template.page.ListPane;
import com.brasatia.spreadsheet.template.print.ITemplatePrint;
import com.brasatia.spreadsheet.template.print.PrintEntry;

import org.junit.Test;

/**
 * The we forms through TemplateServlet.dispatch and ListPane, on records each test makes.
 */
public class WeFormsTest {
	private TestSession s=new TestSession();

	/** add, open, show, edit (the cell at row, col 1 into column), list and delete on a one-table form */
	private void walk(String rid, String table, int dataRow, int row, String column) throws Exception {
		String id=add(s, rid, "maindata", dataRow);
		assertNotNull(table, value("SELECT ID FROM accs."+table+" WHERE ID=?", id));
		String cell="\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+id+"\"";
		assertTrue(table, job(s, rid, "GetBookInfo", "maindata="+id).contains(cell));
		assertTrue(table, job(s, rid, "RefreshData", "maindata="+id).contains(cell));
		change(s, rid, row, 1, "we"+id, id);
		assertEquals(table, "we"+id, value("SELECT "+column+" FROM accs."+table+" WHERE ID=?", id));
		assertTrue(table, ListPane.formatPageList(rid, "", 0, s).contains("\"we"+id+"\""));
		delete(s, rid, id);
		assertNull(table, value("SELECT ID FROM accs."+table+" WHERE ID=?", id));
	}

	@Test
	public void simpleForms() throws Exception {
		walk("100", "WE_CUSTOMER", 14, 3, "COMPANY_NAME");
		walk("101", "WE_SUPPLIER", 14, 3, "COMPANY_NAME");
		walk("102", "WE_ITEM", 10, 3, "NAME");
		walk("103", "WE_WAREHOUSE", 5, 2, "WAREHOUSECODE");
		walk("104", "WE_EMPLOYEE", 16, 3, "NAME");
		walk("105", "WE_MARKETOPPORTUNITY", 10, 9, "STATUS");
		walk("106", "WE_CALLCENTERCASE", 26, 7, "CALLER_PERSON");
		// the opportunity number is saved where it is read
		String m=add(s, "105", "maindata", 10);
		change(s, "105", 2, 1, "42", m);
		assertEquals("42", cell(job(s, "105", "GetBookInfo", "maindata="+m), 2, 1));
		delete(s, "105", m);
		// a page of the item list after the customer list is opened lists items
		String c=add(s, "100", "maindata", 14);
		ListPane.formatPageList("100", "", 0, s);
		assertTrue(ListPane.formatPageList("102", "", 1, s).contains("\"multipage\""));
		delete(s, "100", c);
	}

	/** master and detail on the order form; the detail list and the detail delete on the order item form */
	@Test
	public void orderForm() throws Exception {
		String o=add(s, "107", "maindata", 22);
		String i=add(s, "107", "subdata="+o, 22);
		assertEquals(o, value("SELECT ORDERNBR FROM accs.WE_ORDERITEM WHERE ID=?", i));
		assertTrue(job(s, "107", "GetBookInfo", "maindata="+o).contains("\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+o+"\""));
		assertTrue(job(s, "107", "RefreshData", "subdata="+i).contains("\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+i+"\""));
		change(s, "107", 6, 1, "we"+o, o);
		assertEquals("we"+o, value("SELECT CUSTOMER FROM accs.WE_ORDER WHERE ID=?", o));
		// a detail cell falls back to the item table; pieces recompute the amount and the order totals
		change(s, "107", 6, 2, "2.5", o+";"+i);
		// the exception's message is escaped, so the reply still evaluates
		String r=change(s, "107", 5, 2, "abc", o+";"+i);
		assertTrue(r, r.contains("\"message\": \"For input string: \\\"abc\\\"\" "));
		assertTrue(change(s, "107", 5, 2, "4", o+";"+i).contains("\"col\":1,\"row\":15, \"vtype\": 30,\"text\": \"10.0\""));
		assertEquals(10.0, Double.parseDouble(value("SELECT AMOUNT FROM accs.WE_ORDERITEM WHERE ID=?", i)), 0);
		assertEquals(10.0, Double.parseDouble(value("SELECT TOTAL_AMOUNT FROM accs.WE_ORDER WHERE ID=?", o)), 0);
		assertNull(cell(change(s, "107", 14, 1, "2", o), 15, 1));
		assertTrue(ListPane.formatPageList("107", "", 0, s).contains("\"we"+o+"\""));
		// a filter that finds no order lists none
		assertTrue(ListPane.formatPageList("107", "txtCriteria|none"+o, 0, s).contains("\"multipage\""));
		assertTrue(ListPane.formatPageList("108", o, 0, s).contains("[\""+i+"\",\""+o+"\""));
		// the order item form edits a line by the line's own id
		change(s, "108", 4, 1, "we"+i, i);
		assertEquals("we"+i, value("SELECT ITEMNAME FROM accs.WE_ORDERITEM WHERE ID=?", i));
		// and its pieces recompute the totals of the line's order
		change(s, "108", 7, 1, "2", i);
		assertEquals(5.0, Double.parseDouble(value("SELECT TOTAL_AMOUNT FROM accs.WE_ORDER WHERE ID=?", o)), 0);
		delete(s, "108", i);
		assertNull(value("SELECT ID FROM accs.WE_ORDERITEM WHERE ID=?", i));
		delete(s, "107", o);
		assertNull(value("SELECT ID FROM accs.WE_ORDER WHERE ID=?", o));
	}

	/** the order list of one sales person, and a customer list whose date filter is left blank */
	@Test
	public void listFilters() throws Exception {
		String a=add(s, "107", "maindata", 22);
		String b=add(s, "107", "maindata", 22);
		change(s, "107", 4, 1, "a"+a, a);
		change(s, "107", 4, 1, "b"+a, b);
		String list=ListPane.formatPageList("107", "slctUser|a"+a, 0, s);
		delete(s, "107", a);
		delete(s, "107", b);
		assertTrue(list, list.contains("\"a"+a+"\"") && !list.contains("\"b"+a+"\""));
		String c=add(s, "100", "maindata", 14);
		change(s, "100", 3, 1, "we"+c, c);
		list=ListPane.formatPageList("100", "sdate|", 0, s);
		delete(s, "100", c);
		assertTrue(list, list.contains("\"we"+c+"\""));
		String k=add(s, "106", "maindata", 26);
		change(s, "106", 7, 1, "Carol"+k, k);
		list=ListPane.formatPageList("106", "txtCriteria|Carol"+k, 0, s);
		delete(s, "106", k);
		assertTrue(list, list.contains("\"Carol"+k+"\""));
	}

	/** master and detail on the purchase form, a rule of the purchase validator, the item list */
	@Test
	public void purchaseForm() throws Exception {
		// a new record's cells come back blank: the supplier of a purchase, the purchase of an item
		String r=job(s, "109", "AddData", "maindata");
		assertTrue(r.contains("\"col\":1,\"row\":6, \"vtype\": 30,\"text\": \"\""));
		String p=newId(r, 22);
		r=job(s, "109", "AddData", "subdata="+p);
		assertTrue(r.contains("\"col\":1,\"row\":2, \"vtype\": 30,\"text\": \"\""));
		String i=newId(r, 22);
		assertTrue(job(s, "109", "GetBookInfo", "maindata="+p).contains("\"col\":1,\"row\":1, \"vtype\": 30,\"text\": \""+p+"\""));
		assertTrue(job(s, "109", "RefreshData", "subdata="+i).contains("\"col\":1,\"row\":2, \"vtype\": 30,\"text\": \""+p+"\""));
		change(s, "109", 6, 1, "we"+p, p);
		assertEquals("we"+p, value("SELECT SUPPLIER FROM accs.WE_PURCHASE WHERE ID=?", p));
		change(s, "109", 7, 1, "so"+p, p);
		assertEquals("so"+p, cell(job(s, "109", "GetBookInfo", "maindata="+p), 7, 1));
		change(s, "109", 5, 2, "4", p+";"+i);
		assertEquals("4", value("SELECT PIECE FROM accs.WE_PURCHASEITEM WHERE ID=?", i));
		r=change(s, "109", 5, 2, "four", p+";"+i);
		assertTrue(r, r.contains("\"type\": 100,\"message\": \"piece must be a number\""));
		assertEquals("4", value("SELECT PIECE FROM accs.WE_PURCHASEITEM WHERE ID=?", i));
		assertTrue(ListPane.formatPageList("109", "", 0, s).contains("\"we"+p+"\""));
		assertTrue(ListPane.formatPageList("110", p, 0, s).contains("[\""+i+"\",\""+p+"\""));
		// the purchase item form: a new line's purchase cell comes back blank, and the line is edited by its own id
		r=job(s, "110", "AddData", p);
		assertTrue(r.contains("\"col\":1,\"row\":2, \"vtype\": 30,\"text\": \"\""));
		String j=newId(r, 13);
		change(s, "110", 4, 1, "we"+j, j);
		assertEquals("we"+j, value("SELECT ITEMNAME FROM accs.WE_PURCHASEITEM WHERE ID=?", j));
		delete(s, "110", j);
		delete(s, "109", "subdata="+i);
		assertNull(value("SELECT ID FROM accs.WE_PURCHASEITEM WHERE ID=?", i));
		delete(s, "109", "maindata="+p);
		assertNull(value("SELECT ID FROM accs.WE_PURCHASE WHERE ID=?", p));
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
