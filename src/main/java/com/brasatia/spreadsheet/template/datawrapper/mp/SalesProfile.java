/*
 * Backs a sales order screen whose header rows live in DbSales and whose line items go through
 * SalesItemProfile and DbSalesItem. Each request string is routed by a marker: "maindata=" or
 * "main" selects the header, "subdata=" or "subdata" selects the items, and the marker's length is
 * cut off before the id is used. A field edit tries the header table first and falls back to the
 * item profile when that throws. Session attributes tie the calls together: "maindata" and
 * "subdata" hold the ids created by addData, and "RETRIEVEDATA_MP_SALES" caches the header list
 * that pageList pages through ten rows at a time.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbSales;
import com.brasatia.spreadsheet.template.db.mp.DbSalesItem;
import com.brasatia.spreadsheet.template.field.Field;
import com.brasatia.spreadsheet.template.types.mp.SalesListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class SalesProfile {
	private Hashtable fields = null;
	/**
	 * This single item profile is kept for the updateData fallback, so its validator, once
	 * fetched, persists between calls. retriveData and addData build a fresh one each time.
	 */
	private SalesItemProfile m_salesItem = new SalesItemProfile();
	/**
	 * Fetched from the container under "mp_sales" and reused. While the container returns null,
	 * validation is skipped and the lookup is retried on the next update.
	 */
	private FileBasedValidator filebasedvalidator = null;



	public SalesProfile()
    {
        this.fields = new Hashtable();
        this.fields.put("order_nbr", new Field("mp_sales", 2,"order_nbr") );
    }
   public Hashtable retriveData(String params, HttpSession session)
    {
	   Hashtable result = new Hashtable();
    	// Branches on the marker. "maindata=42" reads header 42; a "subdata=" request is handed to
    	// the item profile; anything else returns blank header values. The substring assumes the
    	// marker starts the string.
    	if(params.indexOf("maindata=") >=0){
    		params = params.substring(9);
            SalesListItem mli = DbSales.retrieveBy(params);
            result.put("id", new StringBuffer().append(mli.id).toString());
            result.put("order_nbr", mli.order_nbr);
            result.put("order_date", new StringBuffer().append(mli.order_date).toString());
            result.put("status", mli.status);
            result.put("customer_id", mli.customer_id);
            result.put("customer_name", mli.customer_name);
            result.put("customer_contact", mli.customer_contact);
            result.put("customer_phone", mli.customer_phone);
            // customer_address is filled from the billing address, which is the same column
            // updateData writes when customer_address is edited.
            result.put("customer_address", mli.billingaddress);
            result.put("payment_method", mli.payment_method);
            result.put("postal_code", mli.postal_code);
            result.put("sales_rep", mli.sales_rep);
            result.put("billingaddress", mli.billingaddress);
            result.put("shippingaddress", mli.shippingaddress);
            result.put("requestedshipdate", new StringBuffer().append(mli.requestedshipdate).toString());
            result.put("pricing_sheme", mli.pricing_sheme);
            result.put("taxing_scheme", mli.taxing_scheme);
            result.put("remark", mli.remark);
            result.put("freight", new StringBuffer().append(mli.freight).toString());
            result.put("gst", new StringBuffer().append(mli.gst).toString());
            result.put("employee_id", mli.employee_id);
            result.put("totalitemsamount", new StringBuffer().append(mli.totalitemsamount).toString());
            result.put("totalamount", new StringBuffer().append(mli.totalamount).toString());
    	}else if(params.indexOf("subdata=") >=0){
    		// A bare "subdata=" with nothing after it is replaced by "000" before the item lookup.
    		if(params.length() > 8){
    			params = params.substring(8);
    		}else{
    			params = "000";
    		}


    		SalesItemProfile itemprofile = new SalesItemProfile();
    		result = itemprofile.retriveData(params,session);

    	}else{
	            // Every header key is present with an empty value, so the page can bind all fields
	            // without a record.
	            result.put("id", "");
	        	result.put("order_nbr", "");
	        	result.put("order_date", "");
	        	result.put("status", "");
	        	result.put("customer_id", "");
	        	result.put("customer_name", "");
	        	result.put("customer_contact", "");
	        	result.put("customer_phone", "");
	        	result.put("customer_address", "");
	        	result.put("payment_method", "");
	        	result.put("postal_code", "");
	        	result.put("sales_rep", "");
	        	result.put("billingaddress", "");
	        	result.put("shippingaddress", "");
	        	result.put("requestedshipdate", "");
	        	result.put("pricing_sheme", "");
	        	result.put("taxing_scheme", "");
	        	result.put("remark", "");
	        	result.put("freight", "");
	        	result.put("gst", "");
	        	result.put("employee_id", "");
	        	result.put("totalitemsamount", "");
	        	result.put("totalamount", "");
    	}
        return result;
    }
    public Hashtable updateData(String id,String name,String sValue, HttpSession session) throws Exception
    {

		Hashtable cValues = null;
		// nid[0] is the header id used below. If the header update fails, the whole id string goes
		// to the item profile, which reads its second part.
		String[] nid = id.split(";");

		if (this.filebasedvalidator == null) {
	        this.filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_sales");
	    	}
		// Validation sits outside the try, so a rejected value throws to the caller instead of
		// being retried as an item update.
		if ((this.filebasedvalidator != null)) {
	          this.filebasedvalidator.validateFieldValue(name, sValue);
	    	}



		try
        {
          // The column customer_address is stored as billingaddress. Any exception here, whether
          // from the header update or from putting into the map it returned, sends the edit to
          // m_salesItem, treating the name as an item column.
          cValues = DbSales.update(nid[0], name.equals("customer_address") ? "billingaddress" : name, sValue);
          cValues.put(name, sValue);
        }
        catch (Exception ex)
        {
          cValues = this.m_salesItem.updateData(id, name, sValue,session);
        }
    	return cValues;
    }
    public Hashtable addData(String data, HttpSession session)
    {
    	Hashtable result = new Hashtable();
    	String id="";
    	// A data string that contains "main" creates a header. Otherwise the first 8 characters
    	// (the length of "subdata=") are dropped, and the rest reaches DbSalesItem.add through the
    	// item profile, just as the header id does in the main branch.
    	if (data.indexOf("main") >= 0) {
         	//添加该业务所有主数据
		    	result.put("id", "");
		    	result.put("order_nbr", "");
		    	result.put("order_date", "");
		    	result.put("status", "");
		    	result.put("customer_id", "");
		    	result.put("customer_name", "");
		    	result.put("customer_contact", "");
		    	result.put("customer_phone", "");
		    	result.put("customer_address", "");
		    	result.put("payment_method", "");
		    	result.put("postal_code", "");
		    	result.put("sales_rep", "");
		    	result.put("billingaddress", "");
		    	result.put("shippingaddress", "");
		    	result.put("requestedshipdate", "");
		    	result.put("pricing_sheme", "");
		    	result.put("taxing_scheme", "");
		    	result.put("remark", "");
		    	result.put("freight", "");
		    	result.put("gst", "");
		    	result.put("employee_id", "");
		    	result.put("totalitemsamount", "");
		    	result.put("totalamount", "");
		    	//向数据库插入主数据产生主数据id
		    	id = DbSales.add(data);
		    	// id is the header id that DbSales.add returned for the full data string, marker
		    	// included.
		    	result.put("data", id);
		    	// Each new header gets a first item row at once, added under that header id. Both
		    	// ids go into the session: pageList echoes maindata, and the item list echoes
		    	// subdata.
		    	session.setAttribute("maindata", id);
		        id = DbSalesItem.add(id);
		        session.setAttribute("subdata", id);

		       // Item keys are added too, so the returned map covers both the header and its first
		       // item row.
		       result.put("item_id", "");
			   result.put("item_description", "");
			   result.put("quantity", "");
			   result.put("unit_price", "");
			   result.put("discount", "");
			   result.put("sub_total", "");
    	}else{

    		SalesItemProfile itemprofile = new SalesItemProfile();
    		id = data.substring(8);
    		result = itemprofile.addData(id,session);
    	}


        return result;

    }
    public Hashtable deleteData(String id, HttpSession session)
    {
    	Hashtable result = new Hashtable();
    	// An id containing "main" loses its first 9 characters ("maindata="), and one containing
    	// "subdata" loses 8. With neither marker, nothing is deleted and the id is only echoed
    	// back as data.
    	if(id.indexOf("main") >=0){
    		result.put("id", "");
    		id = id.substring(9);
    		DbSales.delete(id);
    	}else if(id.indexOf("subdata") >= 0){
    		id = id.substring(8);
    		DbSalesItem.delete(id);
    	}
    	result.put("data", id);
        return result;
    }
    public String pageList(String listformat, String criteria, Integer page,HttpSession session) {
    	String result = "";
        String[] columns = listformat.split(",");
        StringBuffer sb = new StringBuffer();
        Vector fts = null;
        int startrow = 0;
        int endrow = 0;
        int ipage = page.intValue();
        // A page holds ten rows, and the page links below are grouped in windows of ten pages.
        int numperpage = 10;

    	// Page 0 and page 9999 skip the session cache and force a new query. Any other page reuses
    	// the list cached by an earlier call in the same session, whatever criteria is passed now.
    	if (ipage != 0 && ipage != 9999) {
	          fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_SALES");
	        }

	        // On a new query, or when the session has no cached list yet, the result is cached and
	        // the page resets to 1. So asking for page 5 in a new session shows page 1.
	        if (fts == null) {
	          fts = DbSales.retrieve(criteria);
	          session.setAttribute("RETRIEVEDATA_MP_SALES", fts);
	          ipage = 1;
	        }
	        // Ceiling division: 23 rows give (23 + 9) / 10 = 3 pages, and an empty list gives 0.
	        int totalpages = (fts.size() + numperpage - 1) / numperpage;

	        // 9999 jumps to the last page, and never below page 1. With 23 rows, ipage becomes 3,
	        // so startrow 20 and endrow 30 select rows 20 to 22.
	        if (page.intValue() == 9999) {
	          ipage = Math.max(totalpages, 1);
	        }
	        startrow = (ipage - 1) * numperpage;

	        endrow = ipage * numperpage;
	        // The link window is the block of ten that holds ipage: page 3 gives 1 to 10, and page
	        // 12 gives 11 to 20. endpage is not limited to totalpages.
	        int startpage = 10 * ((ipage - 1) / 10) + 1;
	        int endpage = 10 * ((ipage - 1) / 10) + 10;
	        sb.append("{ \"rows\": [ ");
		int i;
	        // The loop stops at the end of the list, so a page beyond the last one writes no rows
	        // and leaves i at startrow.
	        for (i = startrow; i < fts.size() && i < endrow; i++) {
	        	SalesListItem mli = (SalesListItem)fts.elementAt(i);

			if(i > startrow)
				sb.append(",");
	        	  sb.append(" {\"id\": ");
	              // Row ids are 1-based positions in the full list, so page 3 starts with row 21.
	              sb.append(i + 1);
	              sb.append(", \"data\": [");

	        	for (int j = 0; j < columns.length; j++) {
	        		if (j > 0)
	        			sb.append(",");
	        		sb.append("\"");
	        		// A column name that matches no branch still produces an empty quoted cell,
	        		// which keeps the cells aligned with listformat.
	        		if (columns[j].equals("id")) {
	        			sb.append(mli.id);
	        		}
	        		else if (columns[j].equals("order_nbr")) {
	        			// Text columns are escaped into local variables, so the cached items in
	        			// the session keep their raw text. Backslashes are doubled before quotes
	        			// and newlines are escaped, so the backslashes added for quotes are not
	        			// doubled again.
	        			String order_nbr = mli.order_nbr.replaceAll("\\\\", "\\\\\\\\");
	        			order_nbr = order_nbr.replaceAll("\"", "\\\\\"");
	        			order_nbr = order_nbr.replaceAll("\n", "\\\\n");
	        			sb.append(order_nbr);
	        		}
	        		else if (columns[j].equals("order_date")) {
	        			sb.append(mli.order_date);
	        		}
	        		else if (columns[j].equals("status")) {
	        			String status = mli.status.replaceAll("\\\\", "\\\\\\\\");
	        			status = status.replaceAll("\"", "\\\\\"");
	        			status = status.replaceAll("\n", "\\\\n");
	        			sb.append(status);
	        		}
	        		else if (columns[j].equals("customer_id")) {
	        			String customer_id = mli.customer_id.replaceAll("\\\\", "\\\\\\\\");
	        			customer_id = customer_id.replaceAll("\"", "\\\\\"");
	        			customer_id = customer_id.replaceAll("\n", "\\\\n");
	        			sb.append(customer_id);
	        		}
	        		else if (columns[j].equals("customer_name")) {
	        			String customer_name = mli.customer_name.replaceAll("\\\\", "\\\\\\\\");
	        			customer_name = customer_name.replaceAll("\"", "\\\\\"");
	        			customer_name = customer_name.replaceAll("\n", "\\\\n");
	        			sb.append(customer_name);
	        		}
	        		else if (columns[j].equals("customer_contact")) {
	        			String customer_contact = mli.customer_contact.replaceAll("\\\\", "\\\\\\\\");
	        			customer_contact = customer_contact.replaceAll("\"", "\\\\\"");
	        			customer_contact = customer_contact.replaceAll("\n", "\\\\n");
	        			sb.append(customer_contact);
	        		}
	        		else if (columns[j].equals("customer_phone")) {
	        			String customer_phone = mli.customer_phone.replaceAll("\\\\", "\\\\\\\\");
	        			customer_phone = customer_phone.replaceAll("\"", "\\\\\"");
	        			customer_phone = customer_phone.replaceAll("\n", "\\\\n");
	        			sb.append(customer_phone);
	        		}
	        		else if (columns[j].equals("payment_method")) {
	        			String payment_method = mli.payment_method.replaceAll("\\\\", "\\\\\\\\");
	        			payment_method = payment_method.replaceAll("\"", "\\\\\"");
	        			payment_method = payment_method.replaceAll("\n", "\\\\n");
	        			sb.append(payment_method);
	        		}
	        		else if (columns[j].equals("postal_code")) {
	        			String postal_code = mli.postal_code.replaceAll("\\\\", "\\\\\\\\");
	        			postal_code = postal_code.replaceAll("\"", "\\\\\"");
	        			postal_code = postal_code.replaceAll("\n", "\\\\n");
	        			sb.append(postal_code);
	        		}
	        		else if (columns[j].equals("sales_rep")) {
	        			String sales_rep = mli.sales_rep.replaceAll("\\\\", "\\\\\\\\");
	        			sales_rep = sales_rep.replaceAll("\"", "\\\\\"");
	        			sales_rep = sales_rep.replaceAll("\n", "\\\\n");
	        			sb.append(sales_rep);
	        		}
	        		else if (columns[j].equals("billingaddress")) {
	        			String billingaddress = mli.billingaddress.replaceAll("\\\\", "\\\\\\\\");
	        			billingaddress = billingaddress.replaceAll("\"", "\\\\\"");
	        			billingaddress = billingaddress.replaceAll("\n", "\\\\n");
	        			sb.append(billingaddress);
	        		}
	        		else if (columns[j].equals("shippingaddress")) {
	        			String shippingaddress = mli.shippingaddress.replaceAll("\\\\", "\\\\\\\\");
	        			shippingaddress = shippingaddress.replaceAll("\"", "\\\\\"");
	        			shippingaddress = shippingaddress.replaceAll("\n", "\\\\n");
	        			sb.append(shippingaddress);
	        		}
	        		else if (columns[j].equals("requestedshipdate")) {
	        			sb.append(mli.requestedshipdate);
	        		}
	        		else if (columns[j].equals("pricing_sheme")) {
	        			String pricing_sheme = mli.pricing_sheme.replaceAll("\\\\", "\\\\\\\\");
	        			pricing_sheme = pricing_sheme.replaceAll("\"", "\\\\\"");
	        			pricing_sheme = pricing_sheme.replaceAll("\n", "\\\\n");
	        			sb.append(pricing_sheme);
	        		}
	        		else if (columns[j].equals("taxing_scheme")) {
	        			String taxing_scheme = mli.taxing_scheme.replaceAll("\\\\", "\\\\\\\\");
	        			taxing_scheme = taxing_scheme.replaceAll("\"", "\\\\\"");
	        			taxing_scheme = taxing_scheme.replaceAll("\n", "\\\\n");
	        			sb.append(taxing_scheme);
	        		}
	        		else if (columns[j].equals("remark")) {
	        			String remark = mli.remark.replaceAll("\\\\", "\\\\\\\\");
	        			remark = remark.replaceAll("\"", "\\\\\"");
	        			remark = remark.replaceAll("\n", "\\\\n");
	        			sb.append(remark);
	        		}
	        		else if (columns[j].equals("freight")) {
	        			sb.append(mli.freight);
	        		}
	        		else if (columns[j].equals("gst")) {
	        			sb.append(mli.gst);
	        		}
	        		else if (columns[j].equals("employee_id")) {
	        			String employee_id = mli.employee_id.replaceAll("\\\\", "\\\\\\\\");
	        			employee_id = employee_id.replaceAll("\"", "\\\\\"");
	        			employee_id = employee_id.replaceAll("\n", "\\\\n");
	        			sb.append(employee_id);
	        		}
	        		else if (columns[j].equals("totalitemsamount")) {
	        			sb.append(mli.totalitemsamount);
	        		}
	        		else if (columns[j].equals("totalamount")) {
	        			sb.append(mli.totalamount);
	        		}
	              sb.append("\"");
	        	}
		            sb.append(" ] }");
	        }
	        // The comma before the trailer is written only if this page wrote at least one row.
	        if ( i > startrow)
	            sb.append(",");
	        // The trailing multipage row carries startpage, endpage, the current page, the total
	        // pages and the session's maindata id, all as quoted strings.
	        sb.append(" {\"id\": ");
	        sb.append("\"multipage");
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
