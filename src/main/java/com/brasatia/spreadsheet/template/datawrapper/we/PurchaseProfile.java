/*
 * Turns grid request strings into calls on DbPurchase and DbPurchaseItem for a purchase header and
 * its line items. Results come back as Hashtables of strings, or as JSON text for listing. The
 * string's marker picks the table: text containing "maindata=" (or "main" in addData) goes to the
 * purchase table. Other text goes to the item table after its first eight characters are cut off.
 * updateData validates the value first, then tries the purchase table and falls back to the item
 * table. pageList caches one search result per session and serves it ten rows per page.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbPurchase;
import com.brasatia.spreadsheet.template.db.we.DbPurchaseItem;
import com.brasatia.spreadsheet.template.types.we.PurchaseItemListItem;
import com.brasatia.spreadsheet.template.types.we.PurchaseListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PurchaseProfile {
	/**
	 * Fetched on the first updateData call and kept for later calls on this instance. If the
	 * container returns null, that call skips validation and the next call asks again.
	 */
	private FileBasedValidator filebasedvalidator = null;
	/**
	 * Builds a map from field name to value for one purchase or one item. Numeric and date fields
	 * become strings through "" +, while the others are put as they are. Hashtable.put throws
	 * NullPointerException on a null value, so those fields must be non-null.
	 */
	public Hashtable retriveData(String params)
	{
		Hashtable result = new Hashtable();
		
		if (params.indexOf("maindata=") >= 0)
		{
			// Cuts the nine characters of "maindata=", so "maindata=17" looks up id "17". This
			// assumes the marker starts the string.
			params = params.substring(9);
			// Retrieve purchase information by id from database
			PurchaseListItem mli = DbPurchase.retrieveBy(params);
			result.put("id", "" + mli.id);
			result.put("purchasenbr", "" + mli.purchasenbr);
			result.put("create_date", "" + mli.create_date);
			result.put("purchase_person", mli.purchase_person);
			result.put("project", "" + mli.project);
			result.put("supplier", mli.supplier);
			result.put("supplier_ordernbr", "" + mli.supplier_ordernbr);
			result.put("currency_code", mli.currency_code);
			result.put("exchange_rate", "" + mli.exchange_rate);
			result.put("delivery_date", "" + mli.delivery_date);
			result.put("delivery_address", mli.delivery_address);
			result.put("bill_type", mli.bill_type);
			result.put("total_pieces", "" + mli.total_pieces);
			result.put("total_discountamount", "" + mli.total_discountamount);
			result.put("total_amount", "" + mli.total_amount);
			result.put("payment_type", mli.payment_type);
			result.put("payment_condition", mli.payment_condition);
			result.put("delaypay_dates", "" + mli.delaypay_dates);
			result.put("payment_date", "" + mli.payment_date);
			result.put("premium_amount", "" + mli.premium_amount);
			result.put("payamount_afterpremium", "" + mli.payamount_afterpremium);
		} else {
			
			// The item id follows an eight-character prefix, so "subdata=5" gives "5". With
			// nothing after the prefix, the id "000" is looked up instead.
			if (params.length() > 8) {
				params = params.substring(8);
			} else params = "000";
			// Retrieve purchase item information by id from database
			PurchaseItemListItem mli = DbPurchaseItem.retrieveBy(params);
			result.put("id", "" + mli.id);
			result.put("purchasenbr", "" + mli.purchasenbr);
			result.put("itemcode", "" + mli.itemcode);
			result.put("itemname", mli.itemname);
			result.put("itemdesc", mli.itemdesc);
			result.put("address", mli.address);
			result.put("piece", "" + mli.piece);
			result.put("unitprice", "" + mli.unitprice);
			result.put("discount", "" + mli.discount);
			result.put("discountamount", "" + mli.discountamount);
			result.put("amount", "" + mli.amount);
			result.put("remark", mli.remark);
		}
		return result;
	}
	
	/**
	 * Returns a map holding only the changed field and its value. id may carry several
	 * ';'-separated parts: the purchase table is keyed by the first, while the item table receives
	 * them all.
	 */
	public Hashtable updateData(String id, String name, String sValue) throws Exception
	{
		Hashtable cValues = new Hashtable();
		String[] nid = id.split(";");
		// Validate the value, then update it by fieldname into the purchase or purchase item table
		if(this.filebasedvalidator == null)
			this.filebasedvalidator = Container.getInstance().getFileBasedValidator("purchase");

		// Validation runs before either table is touched, so if validateFieldValue throws, neither
		// update runs.
		if(this.filebasedvalidator != null)
			this.filebasedvalidator.validateFieldValue(name, sValue);
		
		try
		{
			// The grid name supplier_ordernbr is stored under the column name
			// supplier_purchasenbr, so the name is mapped for this table only. Any other name
			// passes through unchanged.
			DbPurchase.update(nid[0], name.equals("supplier_ordernbr") ? "supplier_purchasenbr" : name, sValue);
		}
		catch (Exception ex)
		{
			// Any failure on the purchase table, whatever its cause, sends the same field to the
			// item table, and the first exception is dropped.
			try
			{
				DbPurchaseItem.update(nid, name, sValue);
			}catch (Exception ex2)
			{
				// If both updates fail, only the item-table exception reaches the caller, after
				// its stack trace is printed.
				ex2.printStackTrace();
				throw ex2;
			}
		}
			
		// Reached only when one of the two updates succeeded.
		cValues.put(name, sValue);
		
		if (name.equals("total_discountamount"))
		{
			cValues.put("total_discount", "99.99");
		}
		
		return cValues;
	}
	
	/**
	 * Creates a new record and returns every field of that kind set to "", plus "data" holding the
	 * id that the add call returns. The grid can then show a blank row under the new id.
	 */
	public Hashtable addData(String data)
	{
		Hashtable result = new Hashtable();
		String id = "";
		// Any occurrence of "main" selects the purchase table, and DbPurchase.add receives the
		// whole string, marker included.
		if (data.indexOf("main") >= 0)
		{
			// insert record into purchase table
			// id reutrns id value of the new item
			result.put("id", "");
			result.put("purchasenbr", "");
			result.put("create_date", "");
			result.put("purchase_person", "");
			result.put("project", "");
			result.put("supplier", "");
			result.put("supplier_ordernbr", "");
			result.put("currency_code", "");
			result.put("exchange_rate", "");
			result.put("delivery_date", "");
			result.put("delivery_address", "");
			result.put("bill_type", "");
			result.put("total_pieces", "");
			result.put("total_discountamount", "");
			result.put("total_amount", "");
			result.put("payment_type", "");
			result.put("payment_condition", "");
			result.put("delaypay_dates", "");
			result.put("payment_date", "");
			result.put("premium_amount", "");
			result.put("payamount_afterpremium", "");
			id = DbPurchase.add(data);
		} else {
			// insert record into purchase item table
			id = data.substring(8);
			result.put("id", "");
			result.put("purchasenbr", "");
			result.put("itemcode", "");
			result.put("itemname", "");
			result.put("itemdesc", "");
			result.put("address", "");
			result.put("piece", "");
			result.put("unitprice", "");
			result.put("discount", "");
			result.put("discountamount", "");
			result.put("amount", "");
			result.put("remark", "");
			// The item add gets the text after the first eight characters, so "subdata=12" passes
			// "12". Its return value replaces that text as the new id.
			id = DbPurchaseItem.add(id);
		}
		result.put("data", id);
		
		return result;
	}
	
	/**
	 * Chooses the table by marker. "maindata=" strips nine characters and deletes a purchase, and
	 * "subdata=" strips eight and deletes an item. A string with neither marker is used whole as a
	 * purchase id. The returned "data" is the id after stripping.
	 */
	public Hashtable deleteData(String id)
	{
		Hashtable result = new Hashtable();
		
		if (id.indexOf("maindata=") >= 0)
		{
			id = id.substring(9);
			
			// Delete record of purchase table by id value
			DbPurchase.delete(id);
			
		} else if (id.indexOf("subdata=") >= 0)
		{
			id = id.substring(8);
			
			// Delete record of purchase item table by id value
			DbPurchaseItem.delete(id);
		}
		else
		{
			DbPurchase.delete(id);
		}
		result.put("data", id);
		
		return result;
	}
	
	/**
	 * Returns one page of the purchase search as JSON text. Page 0 always runs
	 * DbPurchase.retrieve(criteria) again. Any other page reuses the Vector cached in the session
	 * and queries only when none is there; it then shows page 1, whatever page was asked for.
	 * criteria is ignored while a cache exists.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session)
	{
		String result = "";
		String [] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		int numperpage = 10;
		
		if (page != 0)
			fts = (Vector)session.getAttribute("RETRIEVEDATA_WE_PURCHASE");
		
		if (fts == null)
		{
			// search by criteria
			fts = DbPurchase.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_WE_PURCHASE", fts);
			ipage = 1;
		}
		
		// Row indices are zero-based and endrow is exclusive, so page 3 covers indices 20 to 29.
		startrow = (ipage - 1) * numperpage;
		endrow = ipage * numperpage;
		// Ceiling division: 25 rows give (25 + 9) / 10 = 3 pages, and an empty result gives 0.
		int totalpages= ((fts.size() + numperpage - 1)/numperpage);
		// Pager links come in blocks of ten pages. Page 13 gives (12 / 10) = 1, so startpage is 11
		// and endpage is 20. endpage is not capped by totalpages.
		int startpage = (10 * ((ipage - 1)/10) + 1);
		int endpage = (10 * ((ipage - 1)/10) + 10);
		
		sb.append("{ \"rows\": [ ");
		int i = startrow;
		for (; i < fts.size() && i < endrow; i ++)
		{
			PurchaseListItem mli = (PurchaseListItem)fts.elementAt(i);
			if (i > startrow) sb.append(",");
			sb.append(" {\"id\": "); 
			// The row id is the 1-based position in the whole result, not the record id, so page 2
			// starts at 11.
			sb.append(i+1);
			
			// record data
			sb.append(", \"data\": [");
			// Cells follow listformat's order. A column name with no branch below still yields an
			// empty string cell, which keeps cell positions aligned.
			for (int j = 0; j < columns.length; j ++)
			{
				if (j > 0) sb.append(",");
				sb.append("\"");
				if (columns[j].equals("id"))
				{
					sb.append(mli.id);
				} else if (columns[j].equals("purchasenbr"))
				{
					sb.append(mli.purchasenbr);
				} else if (columns[j].equals("create_date"))
				{
					sb.append(mli.create_date);
				} else if (columns[j].equals("purchase_person"))
				{
					// Text fields double each backslash before escaping quotes; the other order
					// would double the backslashes just added in front of quotes. replaceAll takes
					// a regex and a replacement string, hence the extra backslashes. Numeric and
					// date fields are appended unescaped.
					sb.append(mli.purchase_person.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("project"))
				{
					sb.append(mli.project.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("supplier"))
				{
					sb.append(mli.supplier.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("supplier_ordernbr"))
				{
					sb.append(mli.supplier_ordernbr.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("currency_code"))
				{
					sb.append(mli.currency_code.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("exchange_rate"))
				{
					sb.append(mli.exchange_rate);
				} else if (columns[j].equals("delivery_date"))
				{
					sb.append(mli.delivery_date);
				} else if (columns[j].equals("delivery_address"))
				{
					sb.append(mli.delivery_address.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("bill_type"))
				{
					sb.append(mli.bill_type.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("total_pieces"))
				{
					sb.append(mli.total_pieces);
				} else if (columns[j].equals("total_discountamount"))
				{
					sb.append(mli.total_discountamount);
				} else if (columns[j].equals("total_amount"))
				{
					sb.append(mli.total_amount);
				} else if (columns[j].equals("payment_type"))
				{
					sb.append(mli.payment_type.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("payment_condition"))
				{
					sb.append(mli.payment_condition.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\""));
				} else if (columns[j].equals("delaypay_dates"))
				{
					sb.append(mli.delaypay_dates);
				} else if (columns[j].equals("payment_date"))
				{
					sb.append(mli.payment_date);
				} else if (columns[j].equals("premium_amount"))
				{
					sb.append(mli.premium_amount);
				} else if (columns[j].equals("payamount_afterpremium"))
				{
					sb.append(mli.payamount_afterpremium);
				}
				sb.append("\"");
				
			}
			sb.append(" ] }");
			
		}
		
		// The comma is needed only if a data row was written. A page past the end writes no rows
		// but still gets this entry.
		if (i > startrow) sb.append(",");
		// The closing entry, with id "multipage", carries the pager state as strings: startpage,
		// endpage, current page and totalpages.
		sb.append(" {\"id\": ");
		sb.append("\"multipage");
		sb.append("\"");
		sb.append(", \"data\": [");
		sb.append("\""); sb.append(startpage); sb.append("\"");
		sb.append(",");
		sb.append("\""); sb.append(endpage); sb.append("\"");
		sb.append(",");
		sb.append("\""); sb.append(ipage); sb.append("\"");
		sb.append(",");
		sb.append("\""); sb.append(totalpages); sb.append("\"");
		sb.append(" ] }");
		sb.append(" ] }");
		result = sb.toString(); 
		
		return result;
	}
}
