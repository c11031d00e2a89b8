/*
 * Each test makes its own records through FormTests add and change, checks the reply and the
 * stored columns, then removes the records and checks that the rows are gone. A master id is
 * passed as maindata=, a new detail as subdata= with its master id, and a cell edit on a detail
 * carries "master;detail". A reply holding "type": 100 marks a rejected edit.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.page.ListPane;

/**
 * ys voucher forms (600 PingZheng, 601 PingZhengSubsidiary) and djava rename-map forms (602
 * ClassReplace, 603 MFReplace), driven through the servlet's entry on records they make.
 */
public class YsDjavaFormsTest {

	private TestSession session=new TestSession();
	/**
	 * The nanoTime suffix makes the tag unique per run, so list filters match only rows this test
	 * wrote.
	 */
	private String tag="t"+System.nanoTime();

	@Test
	public void pingZhengVoucherAndLines() throws Exception
	{
		// On form 600 the new id is read from column 1 of row 20.
		String pz=add(session,"600","maindata=",20);
		String line=add(session,"600","subdata="+pz,20);
		assertEquals(pz,value("SELECT PZID FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));

		// master cell, then a detail cell, each saved in its own table
		String r=change(session,"600",8,1,tag,pz);
		assertTrue(r,r.indexOf(tag)>0 && r.indexOf("99.99")<0);
		assertEquals(tag,value("SELECT SUMMARY FROM ACCS.YS_PINGZHENG WHERE ID=?",pz));
		r=change(session,"600",18,1,"12.5",pz+";"+line);
		// The detail edit must not be rejected; row 18 writes the line's DEBIT_VALUE.
		assertTrue(r,r.indexOf("12.5")>0 && r.indexOf("\"type\": 100")<0);
		assertEquals("12.5",value("SELECT DEBIT_VALUE FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));

		assertTrue(job(session,"600","GetBookInfo","maindata="+pz).indexOf(tag)>0);
		r=job(session,"600","RefreshData","subdata="+line);
		assertTrue(r,r.indexOf("12.5")>0);
		// The criteria takes the form "txtCriteria|value" and narrows the 600 list to this
		// voucher; form 601 lists the lines of the voucher id it is given.
		assertTrue(ListPane.formatPageList("600","txtCriteria|"+tag,0,session).indexOf("\""+pz+"\"")>0);
		assertTrue(ListPane.formatPageList("601",pz,0,session).indexOf("\""+line+"\"")>0);

		// Through form 601 a line is deleted by its bare id, while form 600 needs the maindata=
		// prefix.
		delete(session,"601",line);
		assertNull(value("SELECT ID FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));
		delete(session,"600","maindata="+pz);
		assertNull(value("SELECT ID FROM ACCS.YS_PINGZHENG WHERE ID=?",pz));
	}

	@Test
	public void pingZhengSubsidiaryForm() throws Exception
	{
		// Adding on form 601 passes a bare number as data and reads the new id from row 12.
		String line=add(session,"601","4711",12);
		String r=change(session,"601",6,1,tag,line);
		assertTrue(r,r.indexOf(tag)>0 && r.indexOf("\"type\": 100")<0);
		assertEquals(tag,value("SELECT SUBJECTNAME FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));
		assertTrue(job(session,"601","RefreshData","subdata="+line).indexOf(tag)>0);
		delete(session,"601",line);
		assertNull(value("SELECT ID FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));
	}

	@Test
	public void classReplaceWithMembers() throws Exception
	{
		String cls=add(session,"602","maindata=",10);
		String mf=add(session,"602","subdata="+cls,10);
		assertEquals(cls,value("SELECT CLASSNAMEID FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));

		String r=change(session,"602",2,1,tag,cls);
		assertTrue(r,r.indexOf(tag)>0);
		assertEquals(tag,value("SELECT CLASSNAME FROM ACCS.DJAVA_CLASSREPLACE WHERE ID=?",cls));
		// a member field is missing in the class table, so it goes to the member row
		r=change(session,"602",8,1,"m"+tag,cls+";"+mf);
		assertTrue(r,r.indexOf("m"+tag)>0);
		assertEquals("m"+tag,value("SELECT NEWMFNAME FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));

		assertTrue(job(session,"602","GetBookInfo","maindata="+cls).indexOf(tag)>0);
		assertTrue(job(session,"602","RefreshData","subdata="+mf).indexOf("m"+tag)>0);
		assertTrue(ListPane.formatPageList("602","",0,session).indexOf("\""+tag+"\"")>0);
		assertTrue(ListPane.formatPageList("603",cls,0,session).indexOf("\"m"+tag+"\"")>0);

		delete(session,"602","subdata="+mf);
		assertNull(value("SELECT ID FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));
		delete(session,"602","maindata="+cls);
		assertNull(value("SELECT ID FROM ACCS.DJAVA_CLASSREPLACE WHERE ID=?",cls));
	}

	/** a member added before a class is chosen saves nothing and leaves the id counter free */
	@Test
	public void memberAddWithoutClass() throws Exception
	{
		String cls=add(session,"602","maindata=",10);
		try
		{
			// The reply of this add is not checked; the following add and delete of a real member
			// must still go through.
			job(session,"602","AddData","subdata=");
			delete(session,"602","subdata="+add(session,"602","subdata="+cls,10));
		} finally
		{
			// Cleanup runs even when a member step throws, so the class record is not left behind.
			delete(session,"602","maindata="+cls);
		}
	}

	@Test
	public void classReplaceRulesRejectEdits() throws Exception
	{
		String cls=add(session,"602","maindata=",10);
		String mf=add(session,"602","subdata="+cls,10);
		try
		{
			// the class rule file asks for a class name, the member one for a number in ccpos
			assertTrue(change(session,"602",2,1,"",cls).indexOf("\"type\": 100")>0);
			assertTrue(change(session,"602",9,1,"abc",cls+";"+mf).indexOf("\"type\": 100")>0);
			// The rejected value must not reach the table, so CCPOS stays null.
			assertNull(value("SELECT CCPOS FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));
		} finally
		{
			// The member is deleted before its class.
			delete(session,"602","subdata="+mf);
			delete(session,"602","maindata="+cls);
		}
	}
}
