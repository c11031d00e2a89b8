/*
 * Runs the naccs forms 501 to 504 through the FormTests helpers and ListPane on rows seeded with
 * ids from 990501 to 990505. Each test loads a record with GetBookInfo and RefreshData and edits a
 * cell; it then checks the reply and the database through value, expects a validation message for
 * bad numbers, and adds and deletes a record. List checks pass filters as field,value pairs
 * separated by semicolons, with dates in yyyyMMdd form.
 */
package com.brasatia.spreadsheet.template.datawrapper.naccs;

import static com.brasatia.spreadsheet.template.FormTests.*;
import static org.junit.Assert.*;

import com.brasatia.spreadsheet.template.TestSession;
import com.brasatia.spreadsheet.template.page.ListPane;

import org.junit.Test;

/**
 * The naccs forms (501 IDA, 502 shipment) and the shipment-detail forms (503 CustomerProfile,
 * 504 BrokerLogger) through TemplateServlet.dispatch and ListPane, on records made here.
 */
public class NaccsFormsTest {
	TestSession session=new TestSession();

	@Test
	public void idaForm() throws Exception {
		// Each seeded row is deleted first, so a row left from an earlier run does not block the
		// insert.
		sql("DELETE FROM ACCS.NACCS_IDA WHERE ID=990501", "INSERT INTO ACCS.NACCS_IDA(ID,DCLNO,PIECE) VALUES(990501,'DCL-T',3)");
		assertEquals("DCL-T", cell(job(session, "501", "GetBookInfo", "maindata=990501"), 2, 1));
		assertEquals("3", cell(job(session, "501", "RefreshData", "maindata=990501"), 22, 1));

		assertEquals("DCL-T2", cell(change(session, "501", 2, 1, "DCL-T2", "990501"), 2, 1));
		assertEquals("DCL-T2", value("SELECT DCLNO FROM ACCS.NACCS_IDA WHERE ID=?", "990501"));
		// Piece holds a number, so abc is rejected with a type 100 message and the stored 3 is
		// kept.
		String reply=change(session, "501", 22, 1, "abc", "990501");
		assertTrue(reply, reply.contains("{ \"type\": 100,\"message\": \"piece must be a number\""));
		assertEquals("3", value("SELECT PIECE FROM ACCS.NACCS_IDA WHERE ID=?", "990501"));

		// A record added through the form gets a key that is checked against NACCS_IDA and then
		// deleted.
		String id=add(session, "501", "main", 89);
		assertNotNull(value("SELECT ID FROM ACCS.NACCS_IDA WHERE ID=?", id));
		delete(session, "501", id);
		assertNull(value("SELECT ID FROM ACCS.NACCS_IDA WHERE ID=?", id));

		String list=ListPane.formatPageList("501", "", 0, session);
		// The list shows the edited DCL-T2, not the seeded DCL-T.
		assertTrue(list, list.contains("[\"990501\",\"DCL-T2\","));
	}

	@Test
	public void shipmentForm() throws Exception {
		sql("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR IN (990501,990502)",
			"INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR,AWB_NBR,KILO_WGT) VALUES(990501,'AWB-T1',4),(990502,'AWB-T2',5)",
			"UPDATE ACCS.ACCS_CORE_SHIPMENT_REF SET ROUTE_DT='1999-12-31',ROUTE_NBR=CONCAT('RT',SHIPMENT_OID-990500) WHERE SHIPMENT_OID IN (990501,990502)");
		assertEquals("AWB-T1", cell(job(session, "502", "GetBookInfo", "maindata=990501"), 59, 1));
		assertEquals("1999-12-31", cell(job(session, "502", "RefreshData", "maindata=990501"), 63, 1));

		assertEquals("Acme", cell(change(session, "502", 32, 1, "Acme", "990501"), 32, 1));
		assertEquals("Acme", value("SELECT SHIPPER_COMPANY_NM FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=?", "990501"));
		String reply=change(session, "502", 8, 1, "heavy", "990501");
		assertTrue(reply, reply.contains("\"message\": \"kilo_wgt must be a number\""));
		// The rejected weight heavy leaves the seeded 4, which reads back as 4.0.
		assertEquals("4.0", value("SELECT KILO_WGT FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=?", "990501"));

		// a new shipment is shown, edited and listed by its route date, today
		String id=add(session, "502", "main", 67);
		change(session, "502", 32, 1, "Acme"+id, id);
		assertEquals("Acme"+id, cell(job(session, "502", "GetBookInfo", "maindata="+id), 32, 1));
		// Today in yyyyMMdd form, the same format as the 19991231 filters below.
		String today=new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		assertTrue(ListPane.formatPageList("502", "route_dt,"+today, 0, session).contains("[\""+id+"\","));
		delete(session, "502", id);
		// After the delete, the id is looked up in NACCS_SHIPMENT.
		assertNull(value("SELECT ID FROM ACCS.NACCS_SHIPMENT WHERE ID=?", id));

		// route date and route number filter: only the RT1 shipment of that day
		String list=ListPane.formatPageList("502", "route_dt,19991231;route_nbr,RT1", 0, session);
		// The date and RT1 filter leave only 990501, shown as the first row with the Acme shipper
		// set earlier.
		assertTrue(list, list.startsWith("{ \"rows\": [  {\"id\": 1, \"data\": [\"990501\",\"AWB-T1\",\"1999-12-31\",\"RT1\",\"Acme\","));
		assertFalse(list, list.contains("AWB-T2"));
		// An awb_nbr filter of T2 keeps AWB-T2 and drops AWB-T1.
		list=ListPane.formatPageList("502", "route_dt,19991231;awb_nbr,T2", 0, session);
		assertTrue(list, list.contains("AWB-T2") && !list.contains("AWB-T1"));
	}

	/** list pages read again from the session: once escaped, none past the end, none for the IDA list */
	@Test
	public void shipmentListPagesFromTheSession() throws Exception {
		sql("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990505",
			"INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR,AWB_NBR) VALUES(990505,'AWB \"5\"')",
			"UPDATE ACCS.ACCS_CORE_SHIPMENT_REF SET ROUTE_DT='1999-12-30' WHERE SHIPMENT_OID=990505");
		String first=ListPane.formatPageList("502", "route_dt,19991230", 0, session);
		// The double quotes in AWB "5" are JSON-escaped in the list.
		assertTrue(first, first.contains("\"AWB \\\"5\\\"\""));
		// Page 1 must equal page 0 exactly.
		assertEquals(first, ListPane.formatPageList("502", "route_dt,19991230", 1, session));
		// Page 2, past the end, starts with a multipage row instead of data.
		assertTrue(ListPane.formatPageList("502", "route_dt,19991230", 2, session).startsWith("{ \"rows\": [  {\"id\": \"multipage\""));
		// Page 1 of the IDA list also gives a multipage entry.
		assertTrue(ListPane.formatPageList("501", "", 1, session).contains("\"multipage\""));
	}

	/** the root CustomerProfile on SF_SHIPMENT and SHIPROUTED; its list shows shipments routed on 2009-04-19 */
	@Test
	public void shipmentDetailForm() throws Exception {
		// The SHIPROUTED row gives 990503 the route date 2009-04-19, route RT3 and the code UKB.
		sql("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990503", "DELETE FROM ACCS.SHIPROUTED WHERE SHIPOID=990503",
			"INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR,AWB_NBR,KILO_WGT,SHIPMENT_DESC,SHIPPER_COMPANY_NM,SHIPPER_CONTACT_NM,"
			+"SHIPPER_ADDRESS1_DESC,SHIPPER_CITY_NM,SHIPPER_POSTAL_CD,SHIPPER_COUNTRY_CD,CONSIGNEE_COMPANY_NM,CONSIGNEE_CONTACT_NM,"
			+"CONSIGNEE_ADDRESS1_DESC) VALUES(990503,'AWB-T3',2.5,'parts','Acme','Ann','1 Main St','Singapore','018956','SG','Kobe Toys','Rin','5 Port')",
			"INSERT INTO ACCS.SHIPROUTED VALUES(990503,'2009-04-19','RT3',10,'UKB')");
		assertEquals("AWB-T3", cell(job(session, "503", "GetBookInfo", "990503"), 1, 1));
		assertEquals("Kobe Toys", cell(job(session, "503", "RefreshData", "990503"), 11, 1));

		assertEquals("7.5", cell(change(session, "503", 2, 1, "7.5", "990503"), 2, 1));
		assertEquals("7.5", value("SELECT KILO_WGT FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=?", "990503"));

		String id=add(session, "503", "main", 13);
		// A record added on form 503 gets the route date 2009-04-19.
		assertEquals("2009-04-19", value("SELECT ROUTE_DT FROM ACCS.SHIPROUTED WHERE SHIPOID=?", id));
		delete(session, "503", id);
		assertNull(value("SELECT LOCAL_SHIPMENT_OID_NBR FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=?", id));

		String list=ListPane.formatPageList("503", "", 0, session);
		// The list row joins the shipment's AWB with its routing date, number and code.
		assertTrue(list, list.contains("[\"990503\",\"AWB-T3\",\"2009-04-19\",\"RT3\",\"UKB\" ]"));
	}

	/** BrokerLogger: loads as a form now that addData takes the key, and shows the stored weight */
	@Test
	public void brokerLoggerForm() throws Exception {
		sql("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=990504",
			"INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR,AWB_NBR,KILO_WGT,SHIPMENT_DESC,SHIPPER_COMPANY_NM,SHIPPER_CONTACT_NM,"
			+"SHIPPER_ADDRESS1_DESC,SHIPPER_CITY_NM,SHIPPER_POSTAL_CD,SHIPPER_COUNTRY_CD,CONSIGNEE_COMPANY_NM,CONSIGNEE_CONTACT_NM,"
			+"CONSIGNEE_ADDRESS1_DESC) VALUES(990504,'AWB-T4',2.5,'parts','Acme','Ann','1 Main St','Singapore','018956','SG','Kobe Toys','Rin','5 Port')");
		assertEquals("AWB-T4", cell(job(session, "504", "GetBookInfo", "990504"), 1, 1));
		assertEquals("2.5", cell(job(session, "504", "RefreshData", "990504"), 2, 1));

		assertEquals("Ken", cell(change(session, "504", 12, 1, "Ken", "990504"), 12, 1));
		assertEquals("Ken", value("SELECT CONSIGNEE_CONTACT_NM FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR=?", "990504"));

		// The add on form 504 passes 13 where the IDA add passed 89 and the shipment add passed
		// 67.
		String id=add(session, "504", "main", 13);
		change(session, "504", 12, 1, "Ken", id);
		assertEquals("Ken", cell(job(session, "504", "GetBookInfo", id), 12, 1));
		delete(session, "504", id);
		// The delete on form 504 also removes the new record's SHIPROUTED row.
		assertNull(value("SELECT SHIPOID FROM ACCS.SHIPROUTED WHERE SHIPOID=?", id));
	}
}
