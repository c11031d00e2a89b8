/*
 * Serves a spreadsheet-style editor for orders and their items. Each public method routes its
 * request to the order table through DbOrder, or to the item table through DbOrderItem or
 * OrderItemProfile, and returns a Hashtable of field values or, from pageList, a JSON string. A
 * prefix in the request picks the table: "maindata=" or "main" for orders, "subdata=" or "subdata"
 * for items, while updateData takes "order;item" ids instead. The HttpSession carries state
 * between calls: addData records new ids under "maindata" and "subdata", retriveData refreshes
 * "subdata", and pageList caches the retrieved order list and echoes "maindata" in its JSON.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbOrder;
import com.brasatia.spreadsheet.template.db.jddemo.DbOrderItem;
import com.brasatia.spreadsheet.template.types.jddemo.OrderItemListItem;
import com.brasatia.spreadsheet.template.types.jddemo.OrderListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class OrderProfile {
	/**
	 * Loaded lazily from Container under "jddemo_order" by updateData; while the lookup returns
	 * null the field stays null and the lookup is repeated on the next call.
	 */
	private FileBasedValidator filebasedvalidator = null;

	/**
	 * Dispatches on the request prefix: "maindata=<id>" reads one order, "subdata=<id>" reads one
	 * item through OrderItemProfile, and anything else maps every order key to an empty string,
	 * giving the client a blank form. Hashtable rejects null values, so every String field of the
	 * order read here must be non-null or put throws NullPointerException.
	 */
	public Hashtable retriveData (String datastring, HttpSession session) {
		Hashtable result = new Hashtable();
		if (datastring.indexOf("maindata=") >= 0) {
			// query master info..........
			datastring = datastring.substring(9);
			OrderListItem mli = DbOrder.retrieveBy(datastring);
			result.put("id",String.valueOf(mli.id));
			result.put("order_nbr",mli.order_nbr);
			result.put("order_date",String.valueOf(mli.order_date));
			result.put("customer_name",mli.customer_name);
			result.put("customer_company_name",mli.customer_company_name);
			result.put("customer_contact_nbr",mli.customer_contact_nbr);
			result.put("province",mli.province);
			result.put("city",mli.city);
			result.put("district",mli.district);
			result.put("street",mli.street);
			result.put("address",mli.address);
			result.put("postal_code",mli.postal_code);
			result.put("email_nm",mli.email_nm);
			result.put("payment_method",mli.payment_method);
			result.put("collect_location",mli.collect_location);
			result.put("route_nbr",mli.route_nbr);
			result.put("route_dt",String.valueOf(mli.route_dt));
			result.put("classification",mli.classification);
			result.put("delivery_date",String.valueOf(mli.delivery_date));
			result.put("delivery_method",mli.delivery_method);
			result.put("total_weight",String.valueOf(mli.total_weight));
			result.put("total_value_amount",String.valueOf(mli.total_value_amount));
			result.put("total_items",String.valueOf(mli.total_items));
			result.put("status",mli.status);
			// Looks up the first item of this order by the same id and stores its id as the
			// session's "subdata", so the session's current item follows the order just read.
			OrderItemListItem oili = DbOrderItem.fetchFirstOrderItem(datastring);
			session.setAttribute("subdata", String.valueOf(oili.id));
		} else if (datastring.indexOf("subdata=") >= 0) {
			// A bare "subdata=" of exactly eight characters has no id after it and is replaced by
			// "000" before the item lookup.
			if (datastring.length()>8) {
				datastring = datastring.substring(8);
			} else {
				datastring = "000";
			}
			com.brasatia.spreadsheet.template.datawrapper.jddemo.OrderItemProfile itemprofile = new com.brasatia.spreadsheet.template.datawrapper.jddemo.OrderItemProfile();
			result = itemprofile.retriveData(datastring);
		} else {
			result.put("id","");
			result.put("order_nbr","");
			result.put("order_date","");
			result.put("customer_name","");
			result.put("customer_company_name","");
			result.put("customer_contact_nbr","");
			result.put("province","");
			result.put("city","");
			result.put("district","");
			result.put("street","");
			result.put("address","");
			result.put("postal_code","");
			result.put("email_nm","");
			result.put("payment_method","");
			result.put("collect_location","");
			result.put("route_nbr","");
			result.put("route_dt","");
			result.put("classification","");
			result.put("delivery_date","");
			result.put("delivery_method","");
			result.put("total_weight","");
			result.put("total_value_amount","");
			result.put("total_items","");
			result.put("status","");
		}
		return result;
	}
	
	/**
	 * id carries the order and item ids as "order;item", e.g. "12;34" gives nid[0]="12" and
	 * nid[1]="34". The returned map is whatever the Db layer returned, plus the new value under
	 * columnname.
	 */
	public Hashtable updateData(String id, String columnname, String value, HttpSession session) throws Exception {
		Hashtable cValues = null;
		String[] nid = id.split(";");
		if (filebasedvalidator==null) {
			filebasedvalidator = Container.getInstance().getFileBasedValidator("jddemo_order");
		}
		// Validation runs before any write and sits outside the try, so anything it throws reaches
		// the caller instead of triggering the item fallback.
		if (filebasedvalidator!=null) {
			filebasedvalidator.validateFieldValue(columnname, value);
		}
		// Any exception here, including one from put when update returned null, switches the write
		// to the item table. That branch needs nid[1], so an id without a ";" part fails there
		// with ArrayIndexOutOfBoundsException.
		try {
		    cValues = DbOrder.update(nid[0], columnname, value);
		    cValues.put(columnname, value);
		} catch (Exception ex) {
		    // not an order column: update the order item instead
		    cValues = DbOrderItem.update(nid[1], columnname, value);
		    cValues.put(columnname, value);
		}
		return cValues;
	}
	
	/**
	 * A request containing "main" creates a new order and one item for it, and returns blank order
	 * and item fields plus the new order id under "data". Any other request has its first eight
	 * characters dropped, and the rest goes to OrderItemProfile.addData.
	 */
	public Hashtable addData(String datastring, HttpSession session) {
		Hashtable result = new Hashtable();
		String id = "";
		if (datastring.indexOf("main")>=0) {
			// the operation is impactful to master table.
			result.put("id","");
			result.put("order_nbr","");
			result.put("order_date","");
			result.put("customer_name","");
			result.put("customer_company_name","");
			result.put("customer_contact_nbr","");
			result.put("province","");
			result.put("city","");
			result.put("district","");
			result.put("street","");
			result.put("address","");
			result.put("postal_code","");
			result.put("email_nm","");
			result.put("payment_method","");
			result.put("collect_location","");
			result.put("route_nbr","");
			result.put("route_dt","");
			result.put("classification","");
			result.put("delivery_date","");
			result.put("delivery_method","");
			result.put("total_weight","");
			result.put("total_value_amount","");
			result.put("total_items","");
			result.put("status","");
			// The whole datastring, prefix included, goes to DbOrder.add; the returned id is both
			// reported under "data" and saved as the session's "maindata".
			id = DbOrder.add(datastring);
			result.put("data", id);
			session.setAttribute("maindata", id);
			// Each new order gets one item at once, keyed by the new order id; the item id
			// replaces id, becomes the session's "subdata", and the item keys are blanked for the
			// client.
			id = DbOrderItem.add(id);
			session.setAttribute("subdata", id);
			result.put("goods_id", "");
			result.put("item_nbr", "");
			result.put("piece", "");
		} else {
			com.brasatia.spreadsheet.template.datawrapper.jddemo.OrderItemProfile itemprofile = new com.brasatia.spreadsheet.template.datawrapper.jddemo.OrderItemProfile();
			id = datastring.substring(8);
			result = itemprofile.addData(id,session);
		}
		return result;
	}
	
	/**
	 * Strips nine characters for an order id (the length of "maindata=") or eight for an item id
	 * (the length of "subdata="), e.g. "subdata=7" deletes item 7. "main" is tested first. The
	 * stripped id is echoed under "data"; an id matching neither prefix deletes nothing and is
	 * echoed unchanged.
	 */
	public Hashtable deleteData(String id, HttpSession session ) {
		Hashtable result = new Hashtable();
		if (id.indexOf("main")>=0){
			result.put("id","");
			id = id.substring(9);
			DbOrder.delete(id);
		} else if (id.indexOf("subdata")>=0){
			id = id.substring(8);
			DbOrderItem.delete(id);
		}
		result.put("data", id);
		return result;
	}
	
	/**
	 * Builds one page of the order list as JSON: a "rows" array of up to ten entries whose "data"
	 * holds the listformat columns in order, then a closing "multipage" entry with paging figures.
	 * Page 0 or 9999 forces a fresh DbOrder.retrieve, and any other page reuses the list cached in
	 * the session when present. page must be non-null, since it is unboxed into ipage.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
        Vector fts = null;
        int startrow = 0;
        int endrow = 0;
        int ipage = page;
        int numperpage = 10;
        if ((ipage==0)||(ipage==9999)) {
        	//reset or refresh, ignore the session attribute.
        } else {
        	fts = (Vector)session.getAttribute("RETRIEVEDATA_JDDEMO_ORDER");
        }
        // With no cached list, the query runs and its result is cached; ipage is reset to 1
        // because a fresh list is shown from its start.
        if (fts==null) {
            fts = DbOrder.retrieve(criteria);
            session.setAttribute("RETRIEVEDATA_JDDEMO_ORDER", fts);
            ipage = 1; //reset.
        }
        // Ceiling division: 23 orders give (23+9)/10 = 3 pages, and an empty list gives 0.
        int totalpages = (fts.size()+numperpage-1)/numperpage;
        // 9999 means last page: the reload above set ipage to 1, and this moves it to totalpages,
        // or to 1 when the list is empty.
        if (page==9999){
        	ipage = Math.max(totalpages, 1);
        }
        // startrow is inclusive and endrow exclusive: page 3 covers rows 20 to 29, and with 23
        // orders the loop stops after row 22. A page past the end emits no rows, only the
        // multipage entry.
        startrow = (ipage -1)*numperpage;
        endrow = ipage*numperpage;
        // startpage and endpage bound the block of ten page links that holds ipage, e.g. page 13
        // gives 11 to 20.
        int startpage = 10*((ipage-1)/10)+1;
        int endpage = 10*((ipage-1)/10)+10;
		sb.append("{ \"rows\": [ ");
        int i;
        for (i=startrow; i<fts.size()&&i<endrow; i++) {
          OrderListItem mli = (OrderListItem)fts.elementAt(i);
          if (i>startrow) {
        	  sb.append(",");
          }
          // Row ids are 1-based positions in the whole cached list, not order ids.
          sb.append(" {\"id\": ").append(i+1).append(", \"data\": [");
          for (int j = 0; j<columns.length; j ++) {
        	  if (j>0) {
        		  sb.append(",");
        	  }
        	  sb.append("\"");
        	  // the columns based on main table
        	  if (columns[j].equals("id")) {
       	  		sb.append(mli.id);
        	  } else if (columns[j].equals("order_nbr")) {
         		// Backslashes are doubled before quotes and newlines are escaped, so the
         		// backslashes added by those later steps are not doubled again; every string
         		// column repeats these three steps. Columns appended directly, such as id and
         		// order_date, get no escaping.
         		String order_nbr = mli.order_nbr.replaceAll("\\\\", "\\\\\\\\");
         		order_nbr = order_nbr.replaceAll("\"", "\\\\\"");
         		order_nbr = order_nbr.replaceAll("\n", "\\\\n");
           	  	sb.append(order_nbr);
        	  } else if (columns[j].equals("order_date")) {
         	  		sb.append(mli.order_date);
        	  } else if (columns[j].equals("customer_name")) {
         		String customer_name = mli.customer_name.replaceAll("\\\\", "\\\\\\\\");
         		customer_name = customer_name.replaceAll("\"", "\\\\\"");
         		customer_name = customer_name.replaceAll("\n", "\\\\n");
           	  	sb.append(customer_name);
        	  } else if (columns[j].equals("customer_company_name")) {
         		String customer_company_name = mli.customer_company_name.replaceAll("\\\\", "\\\\\\\\");
         		customer_company_name = customer_company_name.replaceAll("\"", "\\\\\"");
         		customer_company_name = customer_company_name.replaceAll("\n", "\\\\n");
           	  	sb.append(customer_company_name);
        	  } else if (columns[j].equals("customer_contact_nbr")) {
         		String customer_contact_nbr = mli.customer_contact_nbr.replaceAll("\\\\", "\\\\\\\\");
         		customer_contact_nbr = customer_contact_nbr.replaceAll("\"", "\\\\\"");
         		customer_contact_nbr = customer_contact_nbr.replaceAll("\n", "\\\\n");
           	  	sb.append(customer_contact_nbr);
        	  } else if (columns[j].equals("province")) {
         		String province = mli.province.replaceAll("\\\\", "\\\\\\\\");
         		province = province.replaceAll("\"", "\\\\\"");
         		province = province.replaceAll("\n", "\\\\n");
           	  	sb.append(province);
        	  } else if (columns[j].equals("city")) {
         		String city = mli.city.replaceAll("\\\\", "\\\\\\\\");
         		city = city.replaceAll("\"", "\\\\\"");
         		city = city.replaceAll("\n", "\\\\n");
           	  	sb.append(city);
        	  } else if (columns[j].equals("district")) {
         		String district = mli.district.replaceAll("\\\\", "\\\\\\\\");
         		district = district.replaceAll("\"", "\\\\\"");
         		district = district.replaceAll("\n", "\\\\n");
           	  	sb.append(district);
        	  } else if (columns[j].equals("street")) {
         		String street = mli.street.replaceAll("\\\\", "\\\\\\\\");
         		street = street.replaceAll("\"", "\\\\\"");
         		street = street.replaceAll("\n", "\\\\n");
           	  	sb.append(street);
        	  } else if (columns[j].equals("address")) {
         		String address = mli.address.replaceAll("\\\\", "\\\\\\\\");
         		address = address.replaceAll("\"", "\\\\\"");
         		address = address.replaceAll("\n", "\\\\n");
           	  	sb.append(address);
        	  } else if (columns[j].equals("postal_code")) {
         		String postal_code = mli.postal_code.replaceAll("\\\\", "\\\\\\\\");
         		postal_code = postal_code.replaceAll("\"", "\\\\\"");
         		postal_code = postal_code.replaceAll("\n", "\\\\n");
           	  	sb.append(postal_code);
        	  } else if (columns[j].equals("email_nm")) {
         		String email_nm = mli.email_nm.replaceAll("\\\\", "\\\\\\\\");
         		email_nm = email_nm.replaceAll("\"", "\\\\\"");
         		email_nm = email_nm.replaceAll("\n", "\\\\n");
           	  	sb.append(email_nm);
        	  } else if (columns[j].equals("payment_method")) {
         		String payment_method = mli.payment_method.replaceAll("\\\\", "\\\\\\\\");
         		payment_method = payment_method.replaceAll("\"", "\\\\\"");
         		payment_method = payment_method.replaceAll("\n", "\\\\n");
           	  	sb.append(payment_method);
        	  } else if (columns[j].equals("collect_location")) {
         		String collect_location = mli.collect_location.replaceAll("\\\\", "\\\\\\\\");
         		collect_location = collect_location.replaceAll("\"", "\\\\\"");
         		collect_location = collect_location.replaceAll("\n", "\\\\n");
           	  	sb.append(collect_location);
        	  } else if (columns[j].equals("route_nbr")) {
         		String route_nbr = mli.route_nbr.replaceAll("\\\\", "\\\\\\\\");
         		route_nbr = route_nbr.replaceAll("\"", "\\\\\"");
         		route_nbr = route_nbr.replaceAll("\n", "\\\\n");
           	  	sb.append(route_nbr);
        	  } else if (columns[j].equals("route_dt")) {
         	  		sb.append(mli.route_dt);
        	  } else if (columns[j].equals("classification")) {
         		String classification = mli.classification.replaceAll("\\\\", "\\\\\\\\");
         		classification = classification.replaceAll("\"", "\\\\\"");
         		classification = classification.replaceAll("\n", "\\\\n");
           	  	sb.append(classification);
        	  } else if (columns[j].equals("delivery_date")) {
         	  		sb.append(mli.delivery_date);
        	  } else if (columns[j].equals("delivery_method")) {
         		String delivery_method = mli.delivery_method.replaceAll("\\\\", "\\\\\\\\");
         		delivery_method = delivery_method.replaceAll("\"", "\\\\\"");
         		delivery_method = delivery_method.replaceAll("\n", "\\\\n");
           	  	sb.append(delivery_method);
        	  } else if (columns[j].equals("total_weight")) {
         	  		sb.append(mli.total_weight);
        	  } else if (columns[j].equals("total_value_amount")) {
         	  		sb.append(mli.total_value_amount);
        	  } else if (columns[j].equals("total_items")) {
         	  		sb.append(mli.total_items);
        	  } else if (columns[j].equals("status")) {
         		String status = mli.status.replaceAll("\\\\", "\\\\\\\\");
         		status = status.replaceAll("\"", "\\\\\"");
         		status = status.replaceAll("\n", "\\\\n");
           	  	sb.append(status);
          	  }
          	  // A column name that matches no branch still yields an empty quoted cell, so each
          	  // row has exactly columns.length cells.
          	  sb.append("\"");
          }
          sb.append(" ] }");
        }
        // A comma is written only if at least one row came before the multipage entry, keeping the
        // array valid for an empty page.
        if (i>startrow) {
      	  sb.append(",");
        }
    	sb.append(" {\"id\": ");
       	sb.append("\"multipage");
    	sb.append("\", \"data\": [");
   	  	// The multipage data is startpage, endpage, ipage, totalpages and the session's
   	  	// "maindata"; StringBuffer writes a missing attribute as the text null.
   	  	sb.append("\"").append(startpage).append("\",").append("\"").append(endpage).append("\",");
   	  	sb.append("\"").append(ipage).append("\",").append("\"").append(totalpages).append("\",");
   	  	sb.append("\"").append(session.getAttribute("maindata")).append("\"");
   	  	sb.append(" ] }");
        sb.append(" ] }");
        result = sb.toString();
		return result;
	}
	
}
