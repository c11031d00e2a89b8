/*
 * Backs the line-item grid of a sales order. It reads one item into a map of column name to text,
 * applies single-cell edits, adds and deletes item rows through DbSalesItem, and renders the item
 * list as JSON rows. Each edit is validated first. It is then sent either to a per-column IField
 * handler over its own JDBC connection or to DbSalesItem.update. The session attribute "subdata"
 * links the calls: addData stores the new item id there, and pageList echoes it in its trailing
 * multipage row.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.db.mp.DbSalesItem;
import com.brasatia.spreadsheet.template.field.IField;
import com.brasatia.spreadsheet.template.field.MPSalesItemIdField;
import com.brasatia.spreadsheet.template.field.MPSalesQuantityField;
import com.brasatia.spreadsheet.template.types.mp.SalesItemListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class SalesItemProfile {
	/**
	 * Fetched from the container on the first updateData call and reused after that. While the
	 * container has no "mp_salesitem" validator, this stays null and validation is skipped.
	 */
	private FileBasedValidator filebasedvalidator = null;
	/**
	 * Only item_id and quantity have their own IField handlers here; updateData sends any other
	 * column name to DbSalesItem.update.
	 */
	private Hashtable fields = null;
	public SalesItemProfile()
    {
        this.fields = new Hashtable();
        this.fields.put("item_id", new MPSalesItemIdField("MP_SALES", 2,"ITEM_ID") );
        this.fields.put("quantity", new MPSalesQuantityField("MP_SALES", 1,"QUANTITY") );
    }


	public Hashtable retriveData(String params, HttpSession session)
    {
    	// Removes a leading "maindata=" (9 characters) or "subdata=" (8 characters), so
    	// "subdata=57" becomes "57". The substring assumes the marker starts the string. A bare id
    	// passes through unchanged.
    	if(params.indexOf("maindata=") >=0){
    		params = params.substring(9);
    	}else if(params.indexOf("subdata=") >=0){
    		params = params.substring(8);
    	}
    	Hashtable result = new Hashtable();
        SalesItemListItem mli = DbSalesItem.retrieveBy(params);
        // Numeric fields are converted through StringBuffer so that every value in the map is a
        // String.
        result.put("id", new StringBuffer().append(mli.id).toString());
        result.put("item_id", mli.item_id);
        result.put("item_description", mli.item_description);
        result.put("quantity", new StringBuffer().append(mli.quantity).toString());
        result.put("unit_price", new StringBuffer().append(mli.unit_price).toString());
        result.put("discount", new StringBuffer().append(mli.discount).toString());
        result.put("sub_total", new StringBuffer().append(mli.sub_total).toString());
        return result;
}
	public Hashtable updateData(String id,String name,String sValue, HttpSession session) throws Exception
    {

		Hashtable cValues = null;
		// id carries two parts separated by ';', so "3;17" gives nid[0]="3" and nid[1]="17". The
		// handler branch uses both parts; the DbSalesItem branch uses only the second.
		String[] nid = id.split(";");

		if (this.filebasedvalidator == null) {
	        this.filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_salesitem");
	    	}
		// Validation runs before any write, so a value it rejects throws to the caller and leaves
		// the row untouched.
		if ((this.filebasedvalidator != null)) {
	          this.filebasedvalidator.validateFieldValue(name, sValue);
	    	}
	        IField ifield = (IField)this.fields.get(name);
	        if (ifield != null)
	        {

	          TDBService dbservice = TDBService.startTDBService();
	          Connection conn = dbservice.getConnection();
	          // closed here also when the field throws, or its locks stay held
	          try {
	          cValues = ifield.update(conn, nid[0], nid[1], sValue);
	          } finally {
	          conn.close();
	          }
	        }
	        else
	        {
	          // Any failure in this block, including an id with no second part, is caught, and
	          // null is returned. On success, the edited name and value are added to the map the
	          // update returned.
	          try
	          {
		          cValues = DbSalesItem.update(nid[1], name, sValue);
		          cValues.put(name, sValue);
	          }
	          catch (Exception e) {
	          }

	        }
        return cValues;
    }
	public Hashtable addData(String data, HttpSession session)
    {
    	Hashtable result = new Hashtable();
    	String id="";

    	//添加该业务类型所有的sub_data
    	result.put("id", "");
    	result.put("order_nbr", "");
    	result.put("item_id", "");
    	result.put("item_description", "");
    	result.put("quantity", "");
    	result.put("unit_price", "");
    	result.put("discount", "");
    	result.put("sub_total", "");
    	//向数据库插入明细数据产生明细数据id
    	id = DbSalesItem.add(data);
    	// The new id is kept in the session so that the next pageList call reports it in its
    	// multipage row.
    	session.setAttribute("subdata", id);
    	result.put("data", id);
        return result;
    }
	public Hashtable deleteData(String id, HttpSession session)
    {
    	Hashtable result = new Hashtable();
    	// The id is used as given, so the caller must strip any marker first, as
    	// SalesProfile.deleteData does.
    	DbSalesItem.delete(id);
    	result.put("data", id);
        return result;
    }

	public String pageList(String listformat, String criteria, Integer page,HttpSession session) {
	    	String result = "";
	        String[] columns = listformat.split(",");
	        StringBuffer sb = new StringBuffer();
	        Vector fts = null;
	        int startrow = 0;
	        int ipage = page.intValue();

		// Every item that matches criteria is written on one page. The page counters stay at 1,
		// and the requested page number is only echoed back.
		fts = DbSalesItem.retrieve(criteria);
	        int totalpages = 1;
	        int startpage = 1;
	        int endpage = 1;
	        sb.append("{ \"rows\": [ ");
		int i;
	        for (i = 0; i < 0 + fts.size() ; i++) {
	        	SalesItemListItem mli = (SalesItemListItem)fts.elementAt(i);

			// startrow is 0 here, so a comma goes before every row except the first.
			if(i > startrow)
				sb.append(",");
	        	  sb.append(" {\"id\": ");
	              // Row ids are positions in the list counted from 1, not database ids.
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
	        			// Backslashes are doubled before quotes and newlines are escaped; in the
	        			// other order, the backslashes added for quotes would be doubled again.
	        			// The escaped text replaces the field on the retrieved item.
	        			mli.order_nbr = mli.order_nbr.replaceAll("\\\\", "\\\\\\\\");
	        			mli.order_nbr = mli.order_nbr.replaceAll("\"", "\\\\\"");
	        			mli.order_nbr = mli.order_nbr.replaceAll("\n", "\\\\n");
	        			sb.append(mli.order_nbr);
	        		}
	        		else if (columns[j].equals("item_id")) {
	        			mli.item_id = mli.item_id.replaceAll("\\\\", "\\\\\\\\");
	        			mli.item_id = mli.item_id.replaceAll("\"", "\\\\\"");
	        			mli.item_id = mli.item_id.replaceAll("\n", "\\\\n");
	        			sb.append(mli.item_id);
	        		}
	        		else if (columns[j].equals("item_description")) {
	        			mli.item_description = mli.item_description.replaceAll("\\\\", "\\\\\\\\");
	        			mli.item_description = mli.item_description.replaceAll("\"", "\\\\\"");
	        			mli.item_description = mli.item_description.replaceAll("\n", "\\\\n");
	        			sb.append(mli.item_description);
	        		}
	        		else if (columns[j].equals("quantity")) {
	        			sb.append(mli.quantity);
	        		}
	        		else if (columns[j].equals("unit_price")) {
	        			sb.append(mli.unit_price);
	        		}
	        		else if (columns[j].equals("discount")) {
	        			sb.append(mli.discount);
	        		}
	        		else if (columns[j].equals("sub_total")) {
	        			sb.append(mli.sub_total);
	        		}
	              sb.append("\"");
	        	}
		            sb.append(" ] }");
	        }
	        // A comma separates the items from the trailer only if at least one item was written.
	        if ( i > 0)
	            sb.append(",");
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
	        sb.append(session.getAttribute("subdata"));
	        sb.append("\" ] }");

	        sb.append(" ] }");


	    		result = sb.toString();
	    		return result;
	    }
}
