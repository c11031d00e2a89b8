package com.brasatia.spreadsheet.template.datawrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.brasatia.spreadsheet.template.TemplateServlet;
import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.page.ListPane;

/**
 * ys voucher forms (600 PingZheng, 601 PingZhengSubsidiary) and djava rename-map forms (602
 * ClassReplace, 603 MFReplace), driven through the servlet's entry on records they make.
 */
public class YsDjavaFormsTest {

	private TestSession session=new TestSession();
	private String tag="t"+System.nanoTime();

	private String send(String rid,String cmd,String data) throws Exception
	{
		return TemplateServlet.dispatch("<Commands><Request>"+cmd+"</Request></Commands>",rid,data,session);
	}

	private String change(String rid,int row,String value,String data) throws Exception
	{
		return send(rid,"<ChangeCell bookRevId=\""+rid+"\" sheetId=\"1\" pos=\"R"+row+"C1\" s=\""+value+"\"/>",data);
	}

	/** the new record's id, read from the "data" cell (row dataRow) of an AddData reply */
	private String add(String rid,String data,int dataRow) throws Exception
	{
		String r=send(rid,"<AddData bookRevId=\""+rid+"\" data=\""+data+"\"/>",data);
		int at=r.indexOf("\"row\":"+dataRow+",");
		assertTrue(r,at>0);
		at=r.indexOf("\"text\": \"",at)+9;
		return r.substring(at,r.indexOf('"',at));
	}

	private static String col(String sql,String id) throws Exception
	{
		Connection conn=TDBService.starTDBService().getConnection();
		try
		{
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,id);
			ResultSet rs=pstmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally
		{
			conn.close();
		}
	}

	@Test
	public void pingZhengVoucherAndLines() throws Exception
	{
		String pz=add("600","maindata=",20);
		String line=add("600","subdata="+pz,20);
		assertEquals(pz,col("SELECT PZID FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));

		// master cell, then a detail cell, each saved in its own table
		String r=change("600",8,tag,pz);
		assertTrue(r,r.indexOf(tag)>0 && r.indexOf("99.99")<0);
		assertEquals(tag,col("SELECT SUMMARY FROM ACCS.YS_PINGZHENG WHERE ID=?",pz));
		r=change("600",18,"12.5",pz+";"+line);
		assertTrue(r,r.indexOf("12.5")>0 && r.indexOf("\"type\": 100")<0);
		assertEquals("12.5",col("SELECT DEBIT_VALUE FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));

		assertTrue(send("600","<GetBookInfo bookRevId=\"600\"/>","maindata="+pz).indexOf(tag)>0);
		r=send("600","<RefreshData bookRevId=\"600\" data=\"subdata="+line+"\"/>","subdata="+line);
		assertTrue(r,r.indexOf("12.5")>0);
		assertTrue(ListPane.formatPageList("600","txtCriteria|"+tag,0,session).indexOf("\""+pz+"\"")>0);
		assertTrue(ListPane.formatPageList("601",pz,0,session).indexOf("\""+line+"\"")>0);

		send("601","<DeleteData bookRevId=\"601\" data=\""+line+"\"/>",line);
		assertNull(col("SELECT ID FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));
		send("600","<DeleteData bookRevId=\"600\" data=\"maindata="+pz+"\"/>","maindata="+pz);
		assertNull(col("SELECT ID FROM ACCS.YS_PINGZHENG WHERE ID=?",pz));
	}

	@Test
	public void pingZhengSubsidiaryForm() throws Exception
	{
		String line=add("601","4711",12);
		String r=change("601",6,tag,line);
		assertTrue(r,r.indexOf(tag)>0 && r.indexOf("\"type\": 100")<0);
		assertEquals(tag,col("SELECT SUBJECTNAME FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));
		assertTrue(send("601","<RefreshData bookRevId=\"601\" data=\"subdata="+line+"\"/>","subdata="+line).indexOf(tag)>0);
		send("601","<DeleteData bookRevId=\"601\" data=\""+line+"\"/>",line);
		assertNull(col("SELECT ID FROM ACCS.YS_PINGZHENGSUBSIDIARY WHERE ID=?",line));
	}

	@Test
	public void classReplaceWithMembers() throws Exception
	{
		String cls=add("602","maindata=",10);
		String mf=add("602","subdata="+cls,10);
		assertEquals(cls,col("SELECT CLASSNAMEID FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));

		String r=change("602",2,tag,cls);
		assertTrue(r,r.indexOf(tag)>0);
		assertEquals(tag,col("SELECT CLASSNAME FROM ACCS.DJAVA_CLASSREPLACE WHERE ID=?",cls));
		// a member field is missing in the class table, so it goes to the member row
		r=change("602",8,"m"+tag,cls+";"+mf);
		assertTrue(r,r.indexOf("m"+tag)>0);
		assertEquals("m"+tag,col("SELECT NEWMFNAME FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));

		assertTrue(send("602","<GetBookInfo bookRevId=\"602\"/>","maindata="+cls).indexOf(tag)>0);
		assertTrue(send("602","<RefreshData bookRevId=\"602\" data=\"subdata="+mf+"\"/>","subdata="+mf).indexOf("m"+tag)>0);
		assertTrue(ListPane.formatPageList("602","",0,session).indexOf("\""+tag+"\"")>0);
		assertTrue(ListPane.formatPageList("603",cls,0,session).indexOf("\"m"+tag+"\"")>0);

		send("602","<DeleteData bookRevId=\"602\" data=\"subdata="+mf+"\"/>","subdata="+mf);
		assertNull(col("SELECT ID FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));
		send("602","<DeleteData bookRevId=\"602\" data=\"maindata="+cls+"\"/>","maindata="+cls);
		assertNull(col("SELECT ID FROM ACCS.DJAVA_CLASSREPLACE WHERE ID=?",cls));
	}

	@Test
	public void classReplaceRulesRejectEdits() throws Exception
	{
		String cls=add("602","maindata=",10);
		String mf=add("602","subdata="+cls,10);
		try
		{
			// the class rule file asks for a class name, the member one for a number in ccpos
			assertTrue(change("602",2,"",cls).indexOf("\"type\": 100")>0);
			assertTrue(change("602",9,"abc",cls+";"+mf).indexOf("\"type\": 100")>0);
			assertNull(col("SELECT CCPOS FROM ACCS.DJAVA_MFREPLACE WHERE ID=?",mf));
		} finally
		{
			send("602","<DeleteData bookRevId=\"602\" data=\"subdata="+mf+"\"/>","subdata="+mf);
			send("602","<DeleteData bookRevId=\"602\" data=\"maindata="+cls+"\"/>","maindata="+cls);
		}
	}
}
