package com.brasatia.spreadsheet.template.datawrapper.naccs;

import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.TemplateServlet;
import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.page.ListPane;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The naccs forms (501 IDA, 502 shipment) and the shipment-detail forms (503 CustomerProfile,
 * 504 BrokerLogger) through TemplateServlet.dispatch and ListPane, on records made here.
 */
public class NaccsFormsTest {
	TestSession session=new TestSession();

	String run(String rid, String command, String data) throws Exception {
		return TemplateServlet.dispatch("<Commands><Request><"+command+" bookRevId=\""+rid+"\"/></Request></Commands>", rid, data, session);
	}

	String edit(String rid, int row, String value, String id) throws Exception {
		return TemplateServlet.dispatch("<Commands><Request><ChangeCell bookRevId=\""+rid+"\" sheetId=\"1\" pos=\"R"+row+"C1\" s=\""+value+"\"/></Request></Commands>", rid, id, session);
	}

	/** the text of the cell at row, col 1 of an answer */
	static String cell(String reply, int row) {
		Matcher m=Pattern.compile("\"col\":1,\"row\":"+row+", \"vtype\": \\d+,\"text\": \"([^\"]*)\"").matcher(reply);
		return m.find() ? m.group(1) : null;
	}

	static String sql(String sql) throws Exception {
		Connection conn=TDBService.starTDBService().getConnection();
		String v=null;
		if (sql.startsWith("SELECT")) {
			ResultSet rs=conn.createStatement().executeQuery(sql);
			v=rs.next() ? rs.getString(1) : null;
		} else {
			for (String s : sql.split(";")) conn.createStatement().executeUpdate(s);
			conn.commit();
		}
		conn.close();
		return v;
	}

	@Test
	public void idaForm() throws Exception {
		sql("DELETE FROM ACCS.NACCS_IDA WHERE ID=990501;INSERT INTO ACCS.NACCS_IDA(ID,DCLNO,PIECE) VALUES(990501,'DCL-T',3)");
		assertEquals("DCL-T", cell(run("501", "GetBookInfo", "maindata=990501"), 2));
		assertEquals("3", cell(run("501", "RefreshData", "maindata=990501"), 22));

		assertEquals("DCL-T2", cell(edit("501", 2, "DCL-T2", "990501"), 2));
		assertEquals("DCL-T2", sql("SELECT DCLNO FROM ACCS.NACCS_IDA WHERE ID=990501"));
		String reply=edit("501", 22, "abc", "990501");
		assertTrue(reply, reply.contains("{ \"type\": 100,\"message\": \"piece must be a number\""));
		assertEquals("3", sql("SELECT PIECE FROM ACCS.NACCS_IDA WHERE ID=990501"));

		String id=cell(run("501", "AddData", "main"), 89);
		assertNotNull(sql("SELECT ID FROM ACCS.NACCS_IDA WHERE ID="+id));
		run("501", "DeleteData", id);
		assertNull(sql("SELECT ID FROM ACCS.NACCS_IDA WHERE ID="+id));

		String list=ListPane.formatPageList("501", "", 0, session);
		assertTrue(list, list.contains("[\"990501\",\"DCL-T2\","));
	}

	@Test
	public void shipmentForm() throws Exception {
		sql("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR IN (990501,990502);"
			+"DELETE FROM ACCS.ACCS_CORE_SHIPMENT_REF WHERE SHIPMENT_OID IN (990501,990502);"
			+"INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR,AWB_NBR,KILO_WGT) VALUES(990501,'AWB-T1',4),(990502,'AWB-T2',5);"
			+"INSERT INTO ACCS.ACCS_CORE_SHIPMENT_REF(SHIPMENT_OID,ROUTE_DT,ROUTE_NBR) VALUES(990501,'1999-12-31','RT1'),(990502,'1999-12-31','RT2')");
		assertEquals("AWB-T1", cell(run("502", "GetBookInfo", "maindata=990501"), 59));
		assertEquals("1999-12-31", cell(run("502", "RefreshData", "maindata=990501"), 63));

		assertEquals("Acme", cell(edit("502", 32, "Acme", "990501"), 32));
		assertEquals("Acme", sql("SELECT SHIPPER_COMPANY_NM FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990501"));
		String reply=edit("502", 8, "heavy", "990501");
		assertTrue(reply, reply.contains("\"message\": \"kilo_wgt must be a number\""));
		assertEquals("4.0", sql("SELECT KILO_WGT FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990501"));

		String id=cell(run("502", "AddData", "main"), 67);
		assertNotNull(sql("SELECT ID FROM ACCS.NACCS_SHIPMENT WHERE ID="+id));
		run("502", "DeleteData", id);
		assertNull(sql("SELECT ID FROM ACCS.NACCS_SHIPMENT WHERE ID="+id));

		// route date and route number filter: only the RT1 shipment of that day
		String list=ListPane.formatPageList("502", "route_dt,19991231;route_nbr,RT1", 0, session);
		assertTrue(list, list.startsWith("{ \"rows\": [  {\"id\": 1, \"data\": [\"990501\",\"AWB-T1\",\"1999-12-31\",\"RT1\",\"Acme\","));
		assertFalse(list, list.contains("AWB-T2"));
	}

	/** the root CustomerProfile on SF_SHIPMENT and SHIPROUTED; its list shows shipments routed on 2009-04-19 */
	@Test
	public void shipmentDetailForm() throws Exception {
		sql("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990503;DELETE FROM ACCS.SHIPROUTED WHERE SHIPOID=990503;"
			+"INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR,AWB_NBR,KILO_WGT,SHIPMENT_DESC,SHIPPER_COMPANY_NM,SHIPPER_CONTACT_NM,"
			+"SHIPPER_ADDRESS1_DESC,SHIPPER_CITY_NM,SHIPPER_POSTAL_CD,SHIPPER_COUNTRY_CD,CONSIGNEE_COMPANY_NM,CONSIGNEE_CONTACT_NM,"
			+"CONSIGNEE_ADDRESS1_DESC) VALUES(990503,'AWB-T3',2.5,'parts','Acme','Ann','1 Main St','Singapore','018956','SG','Kobe Toys','Rin','5 Port');"
			+"INSERT INTO ACCS.SHIPROUTED VALUES(990503,'2009-04-19','RT3',10,'UKB')");
		assertEquals("AWB-T3", cell(run("503", "GetBookInfo", "990503"), 1));
		assertEquals("Kobe Toys", cell(run("503", "RefreshData", "990503"), 11));

		assertEquals("7.5", cell(edit("503", 2, "7.5", "990503"), 2));
		assertEquals("7.5", sql("SELECT KILO_WGT FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990503"));

		String id=cell(run("503", "AddData", "main"), 13);
		assertEquals("2009-04-19", sql("SELECT ROUTE_DT FROM ACCS.SHIPROUTED WHERE SHIPOID="+id));
		run("503", "DeleteData", id);
		assertNull(sql("SELECT LOCAL_SHIPMENT_OID_NBR FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR="+id));

		String list=ListPane.formatPageList("503", "", 0, session);
		assertTrue(list, list.contains("[\"990503\",\"AWB-T3\",\"2009-04-19\",\"RT3\",\"UKB\" ]"));
	}

	/** BrokerLogger: loads as a form now that addData takes the key, and shows the stored weight */
	@Test
	public void brokerLoggerForm() throws Exception {
		sql("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990504;"
			+"INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR,AWB_NBR,KILO_WGT,SHIPMENT_DESC,SHIPPER_COMPANY_NM,SHIPPER_CONTACT_NM,"
			+"SHIPPER_ADDRESS1_DESC,SHIPPER_CITY_NM,SHIPPER_POSTAL_CD,SHIPPER_COUNTRY_CD,CONSIGNEE_COMPANY_NM,CONSIGNEE_CONTACT_NM,"
			+"CONSIGNEE_ADDRESS1_DESC) VALUES(990504,'AWB-T4',2.5,'parts','Acme','Ann','1 Main St','Singapore','018956','SG','Kobe Toys','Rin','5 Port')");
		assertEquals("AWB-T4", cell(run("504", "GetBookInfo", "990504"), 1));
		assertEquals("2.5", cell(run("504", "RefreshData", "990504"), 2));

		assertEquals("Ken", cell(edit("504", 12, "Ken", "990504"), 12));
		assertEquals("Ken", sql("SELECT CONSIGNEE_CONTACT_NM FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990504"));

		String id=cell(run("504", "AddData", "main"), 13);
		assertNotNull(sql("SELECT LOCAL_SHIPMENT_OID_NBR FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR="+id));
		run("504", "DeleteData", id);
		assertNull(sql("SELECT SHIPOID FROM ACCS.SHIPROUTED WHERE SHIPOID="+id));
	}
}
