/*
 * Backs a spreadsheet-style purchase screen made of a header record and its line items. It reads,
 * edits, adds and deletes rows through DbPurchase and DbPurchaseItem, and renders a paged JSON
 * list of headers. Requests name their target with a prefix: "maindata=" for the header and
 * "subdata=" for an item. That prefix is cut off before the id reaches the database layer, and
 * item reads and adds go to PurchaseItemProfile. The HttpSession holds shared state: addData
 * stores the new header and item ids under "maindata" and "subdata", and pageList caches its query
 * under "RETRIEVEDATA_MP_PURCHASE" and echoes "maindata" in its paging row.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbPurchase;
import com.brasatia.spreadsheet.template.db.mp.DbPurchaseItem;
import com.brasatia.spreadsheet.template.types.mp.PurchaseListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PurchaseProfile {
	/**
	 * Looked up on the first updateData call and then kept for this instance. If the container
	 * returns null, the lookup is tried again on the next call.
	 */
	private FileBasedValidator filebasedvalidator = null;

	public PurchaseProfile(){
	}
	
	/**
	 * Returns a map from field name to string value for one record. The prefix of params chooses a
	 * purchase header, a purchase item, or a blank header form.
	 */
	public Hashtable retriveData(String params, HttpSession session){
		Hashtable result = new Hashtable();
		// Nine characters are cut, the length of "maindata=", so "maindata=42" queries id 42.
		// Hashtable rejects null values, so a null string field on the fetched item throws
		// NullPointerException.
		if(params.indexOf("maindata=")>=0){
			params = params.substring(9);
			PurchaseListItem mli = DbPurchase.retrieveBy(params);
			// Non-string fields go through StringBuffer.append, so each is stored as its text
			// form.
			result.put("id", (new StringBuffer().append(mli.id)).toString());
			result.put("purchase_nbr", mli.purchase_nbr);
			result.put("vendor_id", mli.vendor_id);
			result.put("vendor_name", mli.vendor_name);
			result.put("vendor_contact", mli.vendor_contact);
			result.put("vendor_phone", mli.vendor_phone);
			result.put("vendor_address", mli.vendor_address);
			result.put("vendor_bill_nbr", mli.vendor_bill_nbr);
			result.put("warehouse_cd", mli.warehouse_cd);
			result.put("purchase_date", (new StringBuffer().append(mli.purchase_date)).toString());
			result.put("status", mli.status);
			result.put("shiptoaddress", mli.shiptoaddress);
			result.put("requestedshipdate", (new StringBuffer().append(mli.requestedshipdate)).toString());
			result.put("carrier", mli.carrier);
			result.put("taxingscheme", mli.taxingscheme);
			result.put("remark", mli.remark);
			result.put("freight", (new StringBuffer().append(mli.freight)).toString());
			result.put("employee_id", mli.employee_id);
			result.put("totalitemsamount", (new StringBuffer().append(mli.totalitemsamount)).toString());
			result.put("totalamount", (new StringBuffer().append(mli.totalamount)).toString());
		}else if(params.indexOf("subdata=")>=0){
			// Eight characters is the length of "subdata=". A string no longer than that becomes
			// "000".
			if(params.length()>8)
				params = params.substring(8);
			else
				params = "000";
			PurchaseItemProfile itemprofile = new PurchaseItemProfile();
			result = itemprofile.retriveData(params, session);
		} else {
			if(params.length()>8)
				params = params.substring(8);
			else
				params = "000";
			// With neither prefix, every header key maps to "", so the caller gets an empty form.
			result.put("id", "");
			result.put("purchase_nbr", "");
			result.put("vendor_id", "");
			result.put("vendor_name", "");
			result.put("vendor_contact", "");
			result.put("vendor_phone", "");
			result.put("vendor_address", "");
			result.put("vendor_bill_nbr", "");
			result.put("warehouse_cd", "");
			result.put("purchase_date", "");
			result.put("status", "");
			result.put("shiptoaddress", "");
			result.put("requestedshipdate", "");
			result.put("carrier", "");
			result.put("taxingscheme", "");
			result.put("remark", "");
			result.put("freight", "");
			result.put("employee_id", "");
			result.put("totalitemsamount", "");
			result.put("totalamount", "");
		}
		return result;
	}
	/**
	 * id holds the header id and the item id separated by ';', for example "12;34". The value is
	 * validated first, and any exception from validation propagates before anything is written.
	 */
	public Hashtable updateData(String id, String name, String sValue, HttpSession session) throws Exception{
		Hashtable cValues = null;
		String[] nid = id.split(";");
		if(filebasedvalidator==null)
		{
			Container container = Container.getInstance();
			filebasedvalidator = container.getFileBasedValidator("mp_purchase");
		}
		if(filebasedvalidator!=null)
		{
			filebasedvalidator.validateFieldValue(name, sValue);
		}
		// The header table is tried first with the part before ';'. If that update, or the put on
		// its result, throws, the same field is written to the item table with the part after ';'.
		// When id has no ';', nid[1] does not exist and the fallback throws
		// ArrayIndexOutOfBoundsException.
		try{
			cValues = DbPurchase.update(nid[0], name, sValue);
			// The edited value is put into the returned map, so the map always carries that field
			// alongside whatever the update returned.
			cValues.put(name, sValue);
		}catch(Exception ex){
			cValues = DbPurchaseItem.update(nid[1], name, sValue);
			cValues.put(name, sValue);
		}
		return cValues;
	}
	/**
	 * Any data containing "main" creates a new purchase header plus its first item and returns
	 * blank values for both. Other data loses its first eight characters and goes to
	 * PurchaseItemProfile.
	 */
	public Hashtable addData(String data, HttpSession session){
		Hashtable result = new Hashtable();
		String id = "";
		if(data.indexOf("main")>=0){
			result.put("id", "");
			result.put("purchase_nbr", "");
			result.put("vendor_id", "");
			result.put("vendor_name", "");
			result.put("vendor_contact", "");
			result.put("vendor_phone", "");
			result.put("vendor_address", "");
			result.put("vendor_bill_nbr", "");
			result.put("warehouse_cd", "");
			result.put("purchase_date", "");
			result.put("status", "");
			result.put("shiptoaddress", "");
			result.put("requestedshipdate", "");
			result.put("carrier", "");
			result.put("taxingscheme", "");
			result.put("remark", "");
			result.put("freight", "");
			result.put("employee_id", "");
			result.put("totalitemsamount", "");
			result.put("totalamount", "");
			// The header must be added first, because its returned id is both sent back under
			// "data" and passed to DbPurchaseItem.add so the first item is created under it. Both
			// new ids are saved in the session for later requests.
			id = DbPurchase.add(data);
			result.put("data", id);
			session.setAttribute("maindata", id);
			id = DbPurchaseItem.add(id);
			session.setAttribute("subdata", id);
			result.put("item_id", "");
			result.put("item_description", "");
			result.put("vendor_production_code", "");
			result.put("quantity", "");
			result.put("unit_price", "");
			result.put("sub_total", "");
		}else{
			PurchaseItemProfile itemprofile = new PurchaseItemProfile();
			// Eight characters are cut, matching the length of "subdata=".
			id = data.substring(8);
			result = itemprofile.addData(id, session);
		}
		return result;
	}
	/**
	 * Cuts nine characters after "main" or eight after "subdata" and deletes that header or item;
	 * with neither, nothing is deleted. In every case "data" holds the id as it stands after
	 * cutting, so "subdata=7" returns "7".
	 */
	public Hashtable deleteData(String id, HttpSession session){
		Hashtable result = new Hashtable();
		if(id.indexOf("main")>=0){
			result.put("id", "");
			id = id.substring(9);
			DbPurchase.delete(id);
		}else if(id.indexOf("subdata")>=0){
			id = id.substring(8);
			DbPurchaseItem.delete(id);
		}
		result.put("data", id);
		return result;
	}

	/**
	 * Builds a JSON object whose "rows" array holds up to ten purchases for the requested page,
	 * using the columns named in the comma-separated listformat. A final "multipage" row carries
	 * the paging data.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session){
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		int totalpages = 0;
		int numperpage = 10;
		// Page 0 and page 9999 both run a fresh query; any other page reuses the list cached in
		// the session.
		if(ipage !=0&& ipage != 9999)
		{
			// The cached list is whatever the last fresh query stored, so changes made since then
			// show only after a page 0 or 9999 request.
			fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_PURCHASE");
		}
		if(fts==null){
			// The text after the first '=' is passed to the query; an empty filter ("" or
			// "status=") passes "" and lists every purchase.
			fts = DbPurchase.retrieve(criteria.substring(criteria.indexOf("=")+1));
			session.setAttribute("RETRIEVEDATA_MP_PURCHASE", fts);
			// A fresh query restarts at page 1, so the page number the caller passed is not used.
			ipage = 1;
		}
		// Ceiling division: 23 rows gives (23+9)/10 = 3 pages, and 0 rows gives 0.
		totalpages = (fts.size()+numperpage-1)/numperpage;
		// 9999 means the last page, and it is applied after the query, so a fresh query with 9999
		// still lands on the last page; with no rows it stays on page 1.
		if(page==9999){
			ipage = Math.max(totalpages, 1);
		}
		// Page 3 covers rows 20 to 29. The loop below stops at the end of the list, so with 23
		// rows it emits rows 20, 21 and 22.
		startrow = (ipage-1)*numperpage;
		endrow = (ipage)*numperpage;
		// Page links come in blocks of ten, so page 13 gives links 11 to 20. endpage is not capped
		// at totalpages.
		int startpage = 10*((ipage-1)/10)+1;
		int endpage = 10*((ipage-1)/10)+10;
		sb.append("{ \"rows\": [ ");
		PurchaseListItem mli = null;
		int i = startrow;
		for(; i<fts.size() && i<endrow; i++)
		{
			mli = (PurchaseListItem)fts.elementAt(i);
			// A comma goes before every row except the first.
			if(i>startrow)
				sb.append(",");
			sb.append(" {\"id\": ");
			// Row ids are 1-based positions in the whole list, not positions within the page.
			sb.append((i+1));
			sb.append(", \"data\": [");
			// Every value is wrapped in quotes, so all cells are JSON strings. A column name not
			// matched below yields "". id, the dates, freight and the totals are appended without
			// escaping.
			for(int j=0; j<columns.length; j++){
				if(j>0)
					sb.append(",");
				sb.append("\"");
				if(columns[j].equals("id")){
					sb.append(mli.id);
				}else if(columns[j].equals("purchase_nbr")){
					// Backslashes are escaped first so the backslashes added for quotes and
					// newlines are not doubled again.
					String purchase_nbr = mli.purchase_nbr.replaceAll("\\\\", "\\\\\\\\");
					purchase_nbr = purchase_nbr.replaceAll("\"", "\\\\\"");
					purchase_nbr = purchase_nbr.replaceAll("\n", "\\\\n");
					sb.append(purchase_nbr);
				}else if(columns[j].equals("vendor_id")){
					String vendor_id = mli.vendor_id.replaceAll("\\\\", "\\\\\\\\");
					vendor_id = vendor_id.replaceAll("\"", "\\\\\"");
					vendor_id = vendor_id.replaceAll("\n", "\\\\n");
					sb.append(vendor_id);
				}else if(columns[j].equals("vendor_name")){
					String vendor_name = mli.vendor_name.replaceAll("\\\\", "\\\\\\\\");
					vendor_name = vendor_name.replaceAll("\"", "\\\\\"");
					vendor_name = vendor_name.replaceAll("\n", "\\\\n");
					sb.append(vendor_name);
				}else if(columns[j].equals("vendor_contact")){
					String vendor_contact = mli.vendor_contact.replaceAll("\\\\", "\\\\\\\\");
					vendor_contact = vendor_contact.replaceAll("\"", "\\\\\"");
					vendor_contact = vendor_contact.replaceAll("\n", "\\\\n");
					sb.append(vendor_contact);
				}else if(columns[j].equals("vendor_phone")){
					String vendor_phone = mli.vendor_phone.replaceAll("\\\\", "\\\\\\\\");
					vendor_phone = vendor_phone.replaceAll("\"", "\\\\\"");
					vendor_phone = vendor_phone.replaceAll("\n", "\\\\n");
					sb.append(vendor_phone);
				}else if(columns[j].equals("vendor_address")){
					String vendor_address = mli.vendor_address.replaceAll("\\\\", "\\\\\\\\");
					vendor_address = vendor_address.replaceAll("\"", "\\\\\"");
					vendor_address = vendor_address.replaceAll("\n", "\\\\n");
					sb.append(vendor_address);
				}else if(columns[j].equals("vendor_bill_nbr")){
					String vendor_bill_nbr = mli.vendor_bill_nbr.replaceAll("\\\\", "\\\\\\\\");
					vendor_bill_nbr = vendor_bill_nbr.replaceAll("\"", "\\\\\"");
					vendor_bill_nbr = vendor_bill_nbr.replaceAll("\n", "\\\\n");
					sb.append(vendor_bill_nbr);
				}else if(columns[j].equals("warehouse_cd")){
					String warehouse_cd = mli.warehouse_cd.replaceAll("\\\\", "\\\\\\\\");
					warehouse_cd = warehouse_cd.replaceAll("\"", "\\\\\"");
					warehouse_cd = warehouse_cd.replaceAll("\n", "\\\\n");
					sb.append(warehouse_cd);
				}else if(columns[j].equals("purchase_date")){
					sb.append(mli.purchase_date);
				}else if(columns[j].equals("status")){
					String status = mli.status.replaceAll("\\\\", "\\\\\\\\");
					status = status.replaceAll("\"", "\\\\\"");
					status = status.replaceAll("\n", "\\\\n");
					sb.append(status);
				}else if(columns[j].equals("shiptoaddress")){
					String shiptoaddress = mli.shiptoaddress.replaceAll("\\\\", "\\\\\\\\");
					shiptoaddress = shiptoaddress.replaceAll("\"", "\\\\\"");
					shiptoaddress = shiptoaddress.replaceAll("\n", "\\\\n");
					sb.append(shiptoaddress);
				}else if(columns[j].equals("requestedshipdate")){
					sb.append(mli.requestedshipdate);
				}else if(columns[j].equals("carrier")){
					String carrier = mli.carrier.replaceAll("\\\\", "\\\\\\\\");
					carrier = carrier.replaceAll("\"", "\\\\\"");
					carrier = carrier.replaceAll("\n", "\\\\n");
					sb.append(carrier);
				}else if(columns[j].equals("taxingscheme")){
					String taxingscheme = mli.taxingscheme.replaceAll("\\\\", "\\\\\\\\");
					taxingscheme = taxingscheme.replaceAll("\"", "\\\\\"");
					taxingscheme = taxingscheme.replaceAll("\n", "\\\\n");
					sb.append(taxingscheme);
				}else if(columns[j].equals("remark")){
					String remark = mli.remark.replaceAll("\\\\", "\\\\\\\\");
					remark = remark.replaceAll("\"", "\\\\\"");
					remark = remark.replaceAll("\n", "\\\\n");
					sb.append(remark);
				}else if(columns[j].equals("freight")){
					sb.append(mli.freight);
				}else if(columns[j].equals("employee_id")){
					String employee_id = mli.employee_id.replaceAll("\\\\", "\\\\\\\\");
					employee_id = employee_id.replaceAll("\"", "\\\\\"");
					employee_id = employee_id.replaceAll("\n", "\\\\n");
					sb.append(employee_id);
				}else if(columns[j].equals("totalitemsamount")){
					sb.append(mli.totalitemsamount);
				}else if(columns[j].equals("totalamount")){
					sb.append(mli.totalamount);
				}
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		// The separator is added only if at least one data row was written. On a page past the
		// end, no rows are written and the multipage row stands alone.
		if(i>startrow)
			sb.append(",");
		sb.append(" {\"id\": ");
		sb.append("\"multipage");
		// The multipage row's data holds start page, end page, current page, total pages and the
		// session's "maindata" id, in that order. An absent "maindata" is appended as the text
		// null.
		sb.append("\", \"data\": [");
		sb.append("\"");
		sb.append(startpage);
		sb.append("\",\"");
		sb.append(endpage);
		sb.append("\",\"");
		sb.append(ipage);
		sb.append("\",\"");
		sb.append(totalpages);
		sb.append("\",\"");
		sb.append(session.getAttribute("maindata"));
		sb.append("\" ] }");
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}
}
