package com.brasatia.spreadsheet.template.datawrapper.mp;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.page.ListPane;
import com.brasatia.spreadsheet.template.search.MainEntry;

/**
 * mp forms (200-211) through the servlet's entry on records they make, the sales line totals and
 * the customer, vendor and item searches.
 */
public class MpFormsTest {

	private TestSession session=new TestSession();
	private String tag=tag();

	/** short and a multiple of 3 long, so tag+">>>" encodes to Base64 ending in "Pj4+" */
	private static String tag() {
		String t="t"+System.nanoTime()%1000000000;
		while (t.length()%3!=0) t+="x";
		return t;
	}

	private static double num(String reply,int row) {
		// Reads column 1 of the given row as a number.
		return Double.parseDouble(cell(reply,row,1));
	}

	/**
	 * add, edit row editRow (column column), an edit its rule rejects (row badRow), show, open,
	 * list, delete
	 */
	private void walk(String rid,String table,int dataRow,int editRow,String column,int badRow,String bad,String badColumn) throws Exception {
		String id=add(session,rid,"main",dataRow);
		assertTrue(id,id.matches("\\d+"));
		String q="SELECT "+column+" FROM ACCS."+table+" WHERE ID=?";
		assertEquals(tag,cell(change(session,rid,editRow,1,tag,id),editRow,1));
		assertEquals(tag,value(q,id));
		String rejected=change(session,rid,badRow,1,bad,id);
		// A rejection message starts with the lowercased column name.
		assertTrue(rejected,rejected.contains("\"type\": 100,\"message\": \""+badColumn.toLowerCase()));
		// The rejected value is not stored, so the column stays null.
		assertNull(value("SELECT "+badColumn+" FROM ACCS."+table+" WHERE ID=?",id));
		String shown=job(session,rid,"RefreshData","maindata="+id);
		assertEquals(shown,id,cell(shown,1,1));
		assertEquals(shown,tag,cell(shown,editRow,1));
		assertEquals(tag,cell(job(session,rid,"GetBookInfo","maindata="+id),editRow,1));
		String list=ListPane.formatPageList(rid,"",0,session);
		assertTrue(list,list.contains("[\""+id+"\",") && list.contains("\""+tag+"\""));
		delete(session,rid,id);
		assertNull(value(q,id));
	}

	@Test
	public void itemDef() throws Exception {
		walk("200","MP_ITEM_DEF",18,3,"ITEM_NAME",8,"abc","REORDER_POINT");
	}

	@Test
	public void customer() throws Exception {
		walk("201","MP_CUSTOMER",9,3,"CUSTOMER_NAME",7,"12345678901","POSTAL_CODE");
	}

	@Test
	public void vendor() throws Exception {
		walk("202","MP_VENDOR",9,3,"VENDOR_NAME",7,"12345678901","POSTAL_CODE");
	}

	@Test
	public void inventory() throws Exception {
		walk("203","MP_INVENTORY",18,5,"ACCESSORIES_NAME",7,"x","PIECES");
	}

	@Test
	public void qipei() throws Exception {
		walk("204","MP_QIPEI",7,4,"CUSTOMERNAME",3,"2026-13-45","CREATEDATE");
	}

	@Test
	public void stockHistory() throws Exception {
		walk("209","MP_STOCKHISTORY",12,3,"TRANSACTION_TYPE",4,"yesterday","TRANSACTION_DATE");
	}

	@Test
	public void transferStock() throws Exception {
		walk("210","MP_TRANSFERSTOCK",9,5,"FROM_LOCATION",7,"many","QUANTITY");
	}

	@Test
	public void adjustStock() throws Exception {
		walk("211","MP_ADJUSTSTOCK",10,5,"LOCATION",6,"x","BEFORE_QUANTITY");
	}

	/** an add whose next id is already taken fails and leaves the counter as it was, free for the next add */
	@Test
	public void addOnTakenId() throws Exception {
		String counter="SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM=?";
		// The counter holds the last id given out; the next add tries last+1.
		String last=value(counter,"MP_ADJUSTSTOCK");
		String next=String.valueOf(Integer.parseInt(last)+1);
		// Any leftover row is cleared first so the insert cannot collide; the inserted row makes
		// the next add's id taken.
		execute("DELETE FROM ACCS.MP_ADJUSTSTOCK WHERE ID=?",next);
		execute("INSERT INTO ACCS.MP_ADJUSTSTOCK(ID) VALUES(?)",next);
		// The failed add shows an empty cell in row 10.
		assertEquals("",cell(job(session,"211","AddData","main"),10,1));
		assertEquals(last,value(counter,"MP_ADJUSTSTOCK"));
		// With the row gone, the unchanged counter gives the same id to the next add.
		execute("DELETE FROM ACCS.MP_ADJUSTSTOCK WHERE ID=?",next);
		String id=add(session,"211","main",10);
		assertEquals(next,id);
		delete(session,"211",id);
	}

	/** a purchase with its first line, line quantity totals, a second line added, shown, edited and deleted */
	@Test
	public void purchase() throws Exception {
		String p=add(session,"205","main",27);
		String line=(String)session.getAttribute("subdata");
		String line2=null;
		try {
			String ids=p+";"+line;
			change(session,"205",11,1,tag,ids);
			change(session,"205",17,1,"10",ids);
			change(session,"205",25,1,"2.5",ids);
			String qty=change(session,"205",24,1,"4",ids);
			// The line total is 4 × 2.5 = 10.0, in rows 26 and 19.
			assertEquals(qty,10.0,num(qty,26),1e-9);
			assertEquals(qty,10.0,num(qty,19),1e-9);
			assertEquals(20.0,Double.parseDouble(value("SELECT TOTALAMOUNT FROM ACCS.MP_PURCHASE WHERE ID=?",p)),1e-9);
			// A date with slashes is rejected.
			String rejected=change(session,"205",10,1,"2026/01/01",ids);
			assertTrue(rejected,rejected.contains("\"type\": 100"));
			line2=add(session,"205","subdata="+p,27);
			assertEquals(p,value("SELECT PURCHASE_NBR FROM ACCS.MP_PURCHASEITEM WHERE ID=?",line2));
			assertEquals(tag,cell(change(session,"205",22,1,tag,p+";"+line2),22,1));
			assertEquals(tag,cell(job(session,"205","RefreshData","subdata="+line2),22,1));
			delete(session,"205","subdata="+line2);
			assertNull(value("SELECT ID FROM ACCS.MP_PURCHASEITEM WHERE ID=?",line2));
			assertEquals(tag,cell(job(session,"205","RefreshData","maindata="+p),11,1));
			// Row 11 was set to tag above, so the status filter finds this purchase.
			String list=ListPane.formatPageList("205","status="+tag,0,session);
			assertTrue(list,list.contains("[\""+p+"\",\""+p+"\","));
			// an empty filter lists every purchase, one that has no status yet too
			String p2=add(session,"205","main",27);
			// The new purchase's first line is removed before the purchase itself.
			delete(session,"205","subdata="+session.getAttribute("subdata"));
			list=ListPane.formatPageList("205","",0,session);
			delete(session,"205","maindata="+p2);
			// Purchase list rows start with the id twice.
			assertTrue(list,list.contains("[\""+p+"\",\""+p+"\",") && list.contains("[\""+p2+"\",\""+p2+"\","));
			// the line form: a line of this purchase added there, its quantity edited, the lines listed
			line2=add(session,"206",p,9);
			change(session,"206",6,1,"3",line2);
			assertEquals(16.0,num(change(session,"206",5,1,"2",line2),8),1e-9);
			list=ListPane.formatPageList("206",p,0,session);
			assertTrue(list,list.contains("[\""+line+"\",\""+p+"\",") && list.contains("[\""+line2+"\",\""+p+"\","));
			delete(session,"206",line2);
			assertNull(value("SELECT ID FROM ACCS.MP_PURCHASEITEM WHERE ID=?",line2));
		} finally {
			delete(session,"205","subdata="+line);
			delete(session,"205","maindata="+p);
		}
		assertNull(value("SELECT ID FROM ACCS.MP_PURCHASE WHERE ID=?",p));
	}

	/**
	 * a sale's first line gets an item and a quantity, and the line and the sale's totals follow;
	 * an unknown item code is refused and leaves the item table free; a second line is added,
	 * edited, shown and deleted
	 */
	@Test
	public void sales() throws Exception {
		// The item gets code tag (row 2), name "pad tag" (row 4) and price 20 (row 9); the sale
		// line picks it up by that code.
		String item=add(session,"200","main",18);
		change(session,"200",2,1,tag,item);
		change(session,"200",4,1,"pad "+tag,item);
		change(session,"200",9,1,"20",item);
		String s=add(session,"207","main",30);
		String line=(String)session.getAttribute("subdata");
		String ids=s+";"+line;
		try {
			String r=change(session,"207",24,1,tag,ids);
			assertEquals(r,"pad "+tag,cell(r,25,1));
			assertEquals(r,"1",cell(r,26,1));
			assertEquals(r,20.0,num(r,29),1e-9);
			assertEquals(r,20.0,num(r,22),1e-9);
			// Row 20 is 0.07 of row 22, and row 23 is their sum: 20 → 1.4 → 21.4, then 60 → 4.2 →
			// 64.2.
			assertEquals(r,1.4,num(r,20),1e-9);
			assertEquals(r,21.4,num(r,23),1e-9);
			assertEquals(20.0,Double.parseDouble(value("SELECT SUB_TOTAL FROM ACCS.MP_SALESITEM WHERE ID=?",line)),1e-9);
			r=change(session,"207",26,1,"3",ids);
			assertEquals(r,60.0,num(r,29),1e-9);
			assertEquals(r,60.0,num(r,22),1e-9);
			assertEquals(r,4.2,num(r,20),1e-9);
			assertEquals(r,64.2,num(r,23),1e-9);
			assertEquals(60.0,Double.parseDouble(value("SELECT SUB_TOTAL FROM ACCS.MP_SALESITEM WHERE ID=?",line)),1e-9);
			assertEquals(64.2,Double.parseDouble(value("SELECT TOTALAMOUNT FROM ACCS.MP_SALES WHERE ID=?",s)),1e-9);
			// an item set on a line of 3 shows the line's stored quantity and sub total
			r=change(session,"207",24,1,tag,ids);
			// Setting the same item again keeps the line's quantity of 3.
			assertEquals(r,"3",cell(r,26,1));
			assertEquals(r,60.0,num(r,29),1e-9);
			// the customer address is the billing address
			change(session,"207",9,1,tag,s);
			assertEquals(tag,value("SELECT BILLINGADDRESS FROM ACCS.MP_SALES WHERE ID=?",s));

			r=change(session,"207",24,1,tag+"none",ids);
			assertTrue(r,r.contains("\"type\": 100,\"message\": \"ITEM not found!\""));
			// The refused code leaves the line's ITEM_ID as it was.
			assertEquals(tag,value("SELECT ITEM_ID FROM ACCS.MP_SALESITEM WHERE ID=?",line));
			change(session,"200",3,1,tag,item);
			assertEquals(tag,value("SELECT ITEM_NAME FROM ACCS.MP_ITEM_DEF WHERE ID=?",item));

			String line2=add(session,"207","subdata="+s,30);
			assertEquals(s,value("SELECT ORDER_NBR FROM ACCS.MP_SALESITEM WHERE ID=?",line2));
			assertEquals("5",cell(change(session,"207",28,1,"5",s+";"+line2),28,1));
			// The stored quantity reads back as "5.0".
			assertEquals("5.0",cell(job(session,"207","RefreshData","subdata="+line2),28,1));
			delete(session,"207","subdata="+line2);
			assertNull(value("SELECT ID FROM ACCS.MP_SALESITEM WHERE ID=?",line2));
			// The sale total is back to 64.2 once the second line is gone.
			assertEquals("64.2",cell(job(session,"207","RefreshData","maindata="+s),23,1));
			String list=ListPane.formatPageList("207","",0,session);
			assertTrue(list,list.contains("[\""+s+"\",\""+s+"\","));
			// the line form: the first line's quantity edited there, the lines listed
			r=change(session,"208",5,1,"2",ids);
			// On form 208, quantity 2 × 20 = 40.0, and 40 × 1.07 = 42.8.
			assertEquals(r,40.0,num(r,8),1e-9);
			assertEquals(r,42.8,num(r,11),1e-9);
			list=ListPane.formatPageList("208",s,0,session);
			assertTrue(list,list.contains("[\""+line+"\",\""+s+"\",\""+tag+"\","));
		} finally {
			delete(session,"207","subdata="+line);
			delete(session,"207","maindata="+s);
			delete(session,"200",item);
		}
		assertNull(value("SELECT ID FROM ACCS.MP_SALES WHERE ID=?",s));
	}

	/** a name found in two records, and one found in none; the Base64 input carries '-' for '+' */
	@Test
	public void searches() throws Exception {
		String[][] forms={{"201","9","customer"},{"202","9","vendor"},{"200","18","mpitem"}};
		String[] ids=new String[6];
		try {
			for (int i=0; i<6; i++) {
				// Integer i/2 picks the form, so each form gets two records; i%2 gives them names
				// ending 0 and 1.
				String rid=forms[i/2][0];
				ids[i]=add(session,rid,"main",Integer.parseInt(forms[i/2][1]));
				change(session,rid,2,1,tag+i,ids[i]);
				// The name is stored with ">" written as "&gt;".
				change(session,rid,3,1,tag+"&gt;&gt;&gt; "+i%2,ids[i]);
			}
			String value=Base64.getEncoder().encodeToString((tag+">>>").getBytes("UTF-8"));
			// The tag's length being a multiple of 3 makes the encoding end in '+', which the
			// search input carries as '-'.
			assertTrue(value,value.endsWith("+"));
			for (String[] f : forms) {
				String found=MainEntry.getInstance().search(f[2],value.replace('+','-'));
				assertEquals(found,2,found.split("<option ").length-1);
				// The record with i%2 == 1 shows its name followed by ';'.
				assertTrue(found,found.contains(">"+tag+"&gt;&gt;&gt; 1;"));
				String none=Base64.getEncoder().encodeToString((tag+"none").getBytes("UTF-8"));
				assertEquals("",MainEntry.getInstance().search(f[2],none.replace('+','-')));
			}
		} finally {
			for (int i=0; i<6; i++)
				if (ids[i]!=null) delete(session,forms[i/2][0],ids[i]);
		}
	}
}
