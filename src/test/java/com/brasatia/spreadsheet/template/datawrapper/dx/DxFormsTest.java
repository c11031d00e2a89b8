package com.brasatia.spreadsheet.template.datawrapper.dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.brasatia.spreadsheet.template.TemplateServlet;
import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.page.ListPane;
import com.brasatia.spreadsheet.template.search.MainEntry;

/**
 * dx forms (300-311) through the servlet's entry on records they make, and the cons and
 * paymentmethod searches.
 */
public class DxFormsTest {

	private TestSession session=new TestSession();
	private String tag="t"+System.nanoTime();

	private String send(String rid,String cmd,String data) throws Exception {
		return TemplateServlet.dispatch("<Commands><Request>"+cmd+"</Request></Commands>",rid,data,session);
	}

	private String change(String rid,int row,String value,String data) throws Exception {
		return send(rid,"<ChangeCell bookRevId=\""+rid+"\" sheetId=\"1\" pos=\"R"+row+"C1\" s=\""+value+"\"/>",data);
	}

	/** the text of the cell at row, col 1 of a reply */
	private static String cell(String reply,int row) {
		Matcher m=Pattern.compile("\"col\":1,\"row\":"+row+", \"vtype\": \\d+,\"text\": \"([^\"]*)\"").matcher(reply);
		return m.find() ? m.group(1) : null;
	}

	/** adds a record and returns its id, the "data" cell (row dataRow) */
	private String add(String rid,String data,int dataRow) throws Exception {
		return cell(send(rid,"<AddData bookRevId=\""+rid+"\" data=\""+data+"\"/>",null),dataRow);
	}

	private void delete(String rid,String id) throws Exception {
		send(rid,"<DeleteData bookRevId=\""+rid+"\" data=\""+id+"\"/>",null);
	}

	private static String col(String sql,String key) throws Exception {
		Connection conn=TDBService.starTDBService().getConnection();
		try {
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,key);
			ResultSet rs=pstmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/** add, edit row editRow (column column), show, open, list, delete */
	private void walk(String rid,String table,int dataRow,int editRow,String column) throws Exception {
		String id=add(rid,"0",dataRow);
		assertTrue(id,id.matches("\\d+"));
		String value=tag+" x";
		assertEquals(value,cell(change(rid,editRow,value,id),editRow));
		assertEquals(value,col("SELECT "+column+" FROM ACCS."+table+" WHERE ID=?",id));
		String shown=send(rid,"<RefreshData bookRevId=\""+rid+"\" data=\""+id+"\"/>",null);
		assertEquals(shown,id,cell(shown,1));
		assertEquals(shown,value,cell(shown,editRow));
		assertEquals(value,cell(send(rid,"<GetBookInfo bookRevId=\""+rid+"\"/>",id),editRow));
		String list=ListPane.formatPageList(rid,"",0,session);
		assertTrue(list,list.contains("[\""+id+"\",") && list.contains("\""+value+"\""));
		delete(rid,id);
		assertNull(col("SELECT ID FROM ACCS."+table+" WHERE ID=?",id));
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
		String inv=add("300","0",33);
		String billid=col("SELECT BILLID FROM ACCS.DX_INVOICE WHERE ID=?",inv);
		change("300",6,"shipper "+tag,inv);
		change("300",12,"consignee "+tag,inv);
		String cons=add("303","0",8);
		String consNbr=col("SELECT CONS_NBR FROM ACCS.DX_CONS WHERE ID=?",cons);
		change("303",3,tag,cons);
		try {
			assertEquals(consNbr,cell(change("304",2,consNbr,billid),2));
			assertEquals(consNbr,col("SELECT CONS_NBR FROM ACCS.DX_CONSCONTAINER WHERE AWB_NBR=?",billid));
			String shown=send("304","<RefreshData bookRevId=\"304\" data=\""+billid+"\"/>",null);
			assertEquals(shown,"shipper "+tag,cell(shown,4));
			assertEquals(shown,"consignee "+tag,cell(shown,6));
			assertEquals(shown,tag,cell(shown,8));
			String list=ListPane.formatPageList("304","",0,session);
			assertTrue(list,list.contains("[\""+billid+"\",\""+consNbr+"\","));
		} finally {
			// DbConsContainer.delete keys on a BILLID column the container table lacks (given SQL)
			Connection conn=TDBService.starTDBService().getConnection();
			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.DX_CONSCONTAINER WHERE AWB_NBR=?");
			pstmt.setString(1,billid);
			pstmt.execute();
			conn.commit();
			conn.close();
			delete("303",cons);
			delete("300",inv);
		}
	}

	/** a value found in two records, and one found in none */
	@Test
	public void searches() throws Exception {
		String[] ids=new String[4];
		for (int i=0; i<2; i++) {
			ids[i]=add("303","0",8);
			change("303",3,tag+i,ids[i]);
			ids[i+2]=add("310","0",4);
			change("310",3,tag+i,ids[i+2]);
		}
		try {
			for (String cd : new String[] {"cons","paymentmethod"}) {
				String found=MainEntry.getInstance().search(cd,tag);
				assertEquals(found,2,found.split("<option ").length-1);
				assertTrue(found,found.contains(">"+tag+"1"));
				assertEquals("",MainEntry.getInstance().search(cd,tag+"none"));
			}
		} finally {
			for (int i=0; i<4; i++)
				delete(i<2 ? "303" : "310",ids[i]);
		}
	}
}
