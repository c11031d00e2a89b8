/*
 * Most forms run one shared walk: add a record, edit one cell, check that the value is stored and
 * shown by RefreshData, GetBookInfo and the list, then delete the record. consContainer links an
 * invoice to a consolidation through form 304, keyed by the invoice's BILLID. searches checks the
 * option lists that MainEntry returns.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.page.ListPane;
import com.brasatia.spreadsheet.template.search.MainEntry;

/**
 * dx forms (300-311) through the servlet's entry on records they make, and the cons and
 * paymentmethod searches.
 */
public class DxFormsTest {

	private TestSession session=new TestSession();
	/**
	 * A per-instance tag keeps values distinct between runs, so search counts and list checks see
	 * only this test's rows.
	 */
	private String tag="t"+System.nanoTime();

	/** add, edit row editRow (column column), show, open, list, delete */
	private void walk(String rid,String table,int dataRow,int editRow,String column) throws Exception {
		// The add data is "0"; dataRow says where the reply carries the new id.
		String id=add(session,rid,"0",dataRow);
		assertTrue(id,id.matches("\\d+"));
		// The trailing " x" checks that a value containing a space survives the round trip.
		String value=tag+" x";
		assertEquals(value,cell(change(session,rid,editRow,1,value,id),editRow,1));
		assertEquals(value,value("SELECT "+column+" FROM ACCS."+table+" WHERE ID=?",id));
		String shown=job(session,rid,"RefreshData",id);
		// The walked forms show the record id in row 1, column 1.
		assertEquals(shown,id,cell(shown,1,1));
		assertEquals(shown,value,cell(shown,editRow,1));
		assertEquals(value,cell(job(session,rid,"GetBookInfo",id),editRow,1));
		String list=ListPane.formatPageList(rid,"",0,session);
		assertTrue(list,list.contains("[\""+id+"\",") && list.contains("\""+value+"\""));
		delete(session,rid,id);
		assertNull(value("SELECT ID FROM ACCS."+table+" WHERE ID=?",id));
	}

	@Test
	public void invoice() throws Exception {
		walk("300","DX_INVOICE",33,9,"SHIPPER_CITY");
	}

	@Test
	public void cons() throws Exception {
		walk("303","DX_CONS",8,3,"CARRIER");
	}

	@Test
	public void carrier() throws Exception {
		walk("305","DX_CARRIER",6,2,"NAME");
	}

	@Test
	public void cityCode() throws Exception {
		walk("306","DX_CITYCODE",6,2,"CITYNAME");
	}

	@Test
	public void consignee() throws Exception {
		walk("307","DX_CONSIGNEE",6,2,"NAME");
	}

	@Test
	public void goods() throws Exception {
		walk("308","DX_GOODS",6,2,"NAME");
	}

	@Test
	public void packageForm() throws Exception {
		walk("309","DX_PACKAGE",4,2,"NAME");
	}

	@Test
	public void paymentMethod() throws Exception {
		walk("310","DX_PAYMENTMETHOD",4,2,"PAYMENTCD");
	}

	@Test
	public void stagingArea() throws Exception {
		walk("311","DX_STAGINGAREA",4,2,"NAME");
	}

	/** an invoice put in a consolidation through its cons_nbr cell, shown with both sides' names */
	@Test
	public void consContainer() throws Exception {
		String inv=add(session,"300","0",33);
		// The invoice's BILLID, not its ID, is the key form 304 uses, stored as AWB_NBR.
		String billid=value("SELECT BILLID FROM ACCS.DX_INVOICE WHERE ID=?",inv);
		change(session,"300",6,1,"shipper "+tag,inv);
		change(session,"300",12,1,"consignee "+tag,inv);
		// a company with quotes shows as stored, escaped once in the reply
		change(session,"300",11,1,"Acme &quot;"+tag+"&quot; Co",inv);
		String company=job(session,"301","GetBookInfo",inv);
		// The expected text carries the quotes as backslash escapes inside the reply string.
		assertTrue(company,company.contains("\"text\": \"Acme \\\""+tag+"\\\" Co\""));
		String cons=add(session,"303","0",8);
		String consNbr=value("SELECT CONS_NBR FROM ACCS.DX_CONS WHERE ID=?",cons);
		change(session,"303",3,1,tag,cons);
		try {
			// Row 2 of form 304 takes the consolidation number and echoes it back.
			assertEquals(consNbr,cell(change(session,"304",2,1,consNbr,billid),2,1));
			assertEquals(consNbr,value("SELECT CONS_NBR FROM ACCS.DX_CONSCONTAINER WHERE AWB_NBR=?",billid));
			String shown=job(session,"304","RefreshData",billid);
			assertEquals(shown,"shipper "+tag,cell(shown,4,1));
			assertEquals(shown,"consignee "+tag,cell(shown,6,1));
			// Row 8 shows the CARRIER written on the consolidation through row 3 of form 303.
			assertEquals(shown,tag,cell(shown,8,1));
			String list=ListPane.formatPageList("304","",0,session);
			assertTrue(list,list.contains("[\""+billid+"\",\""+consNbr+"\","));
			delete(session,"304",billid);
			assertNull(value("SELECT ID FROM ACCS.DX_CONSCONTAINER WHERE AWB_NBR=?",billid));
		} finally {
			// This raw delete also runs after a passing test, where it finds nothing; it clears
			// the link row if the form delete never ran.
			execute("DELETE FROM ACCS.DX_CONSCONTAINER WHERE AWB_NBR=?",billid);
			delete(session,"303",cons);
			delete(session,"300",inv);
		}
	}

	/** a value found in two records, and one found in none */
	@Test
	public void searches() throws Exception {
		// Slots 0 and 1 hold consolidation ids and slots 2 and 3 payment-method ids; the delete
		// loop picks the form by that split.
		String[] ids=new String[4];
		for (int i=0; i<2; i++) {
			ids[i]=add(session,"303","0",8);
			change(session,"303",3,1,tag+i,ids[i]);
			ids[i+2]=add(session,"310","0",4);
			change(session,"310",3,1,tag+i,ids[i+2]);
		}
		try {
			for (String cd : new String[] {"cons","paymentmethod"}) {
				String found=MainEntry.getInstance().search(cd,tag);
				// Counting "<option " by split: two options give three pieces, so the length minus
				// one is 2.
				assertEquals(found,2,found.split("<option ").length-1);
				// The tag is a prefix of both stored values, so the search is expected to match
				// partially.
				assertTrue(found,found.contains(">"+tag+"1"));
				// No match gives the empty string.
				assertEquals("",MainEntry.getInstance().search(cd,tag+"none"));
			}
		} finally {
			for (int i=0; i<4; i++)
				delete(session,i<2 ? "303" : "310",ids[i]);
		}
	}
}
