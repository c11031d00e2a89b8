package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbPurchaseItem;
import com.brasatia.spreadsheet.template.types.mp.PurchaseItemListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/** 
* Retrieve, update and display grid view
**/
public class PurchaseItemProfile {

	/**
	 * Loaded on the first updateData call and then reused by this instance.
	 */
	private FileBasedValidator filebasedvalidator = null;

	
	/** 
	* Retrieves row data for the grid.
	*
	* @params params [format maindata=001 or subdata=001]
	* @return retrieved data record
	**/
	public Hashtable retriveData(String params,HttpSession session){
		// "maindata=" has 9 characters and "subdata=" has 8. Any other input is passed to
		// retrieveBy unchanged, with no "000" fallback.
		if(params.indexOf("maindata=")>=0)
			params = params.substring(9);
		else if((params.indexOf("subdata=")>=0)&&(params.length()>8))
			params = params.substring(8);
			// Numeric fields are stored as strings via ""+.
			Hashtable result = new Hashtable();
		PurchaseItemListItem mli = DbPurchaseItem.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("item_id",mli.item_id);
			result.put("item_description",mli.item_description);
			result.put("vendor_production_code",mli.vendor_production_code);
			result.put("quantity",""+mli.quantity);
			result.put("unit_price",""+mli.unit_price);
			result.put("sub_total",""+mli.sub_total);
		return result;
	}

	/** 
	* Updates a single field of a grid row.
	*
	* @params id row id; only the part before the first ';' is used
	* @params name field name
	* @params sValue field data / value
	* @return updated values, or null if the update failed
	**/
	public Hashtable updateData(String id, String name, String sValue,HttpSession session) throws Exception {
		Hashtable cValues = null;
		String[] nid = id.split(";");
		if (filebasedvalidator == null) {
			// Validator rules come from the "mp_purchaseitem" entry.
			filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_purchaseitem");
		}
		if (filebasedvalidator != null) {
			// Runs before the try block, so a validation exception reaches the caller, but a
			// failure in the update itself returns null.
			filebasedvalidator.validateFieldValue(name, sValue);
		}
		try {
			cValues = DbPurchaseItem.update(nid[0],name,sValue);
			cValues.put(name, sValue);
		} catch (Exception ex) {
		}
		return cValues;
	}
	
	/** 
	* Inserts /adds row data from the grid.
	*
	* @params data row data to add
	* @return empty field values plus the new id under "data"
	**/
	public Hashtable addData(String data,HttpSession session) {
		
		Hashtable result = new Hashtable();
		String id = "";
			result.put("id","");
			result.put("item_id","");
			result.put("item_description","");
			result.put("vendor_production_code","");
			result.put("quantity","");
			result.put("unit_price","");
			result.put("sub_total","");
		id = DbPurchaseItem.add(data);
			result.put("data",id);
		return result;
	}

	/** 
	* Delete row data from the grid.
	*
	* @params id ids of the rows to delete
	* @return deleted ids
	**/
	public Hashtable deleteData(String id,HttpSession session){
		Hashtable result = new Hashtable();
		DbPurchaseItem.delete(id);
		result.put("data",id);
		return result;
	}
	
	/** 
	* Display all list data of the grid in one page.
	*
	* @params listformat comma separated list of columns to display
	* @params criteria retrieval criteria
	* @params page page to display
	* @params session provides the "maindata" value
	* @return json list data
	**/
	@SuppressWarnings({ "unchecked", "deprecation" })
	public String pageList(String listformat, String criteria, Integer page,
			HttpSession session) {
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		int numperpage = 10;
		// Always runs a fresh query and uses no session cache, so every call lists all matching
		// rows.
		fts = DbPurchaseItem.retrieve(criteria);
		// All rows go on one page, so page only appears in the trailer.
		startrow = 0;
		endrow = fts.size();
		// Ceiling division by 10 is reported even though every row is returned, e.g. 15 rows give
		// 2.
		int totalpages = (fts.size() + numperpage - 1) / numperpage;
		// Here the trailer's start and end hold 0 and the row count, not page links.
		int startpage = 0;
		int endpage = fts.size();

		sb.append("{ \"rows\": [ ");
		int i;
		for (i = startrow; (i < endrow); i++) {
			PurchaseItemListItem mli = (PurchaseItemListItem) fts.elementAt(i);
			if (i > startrow)
				sb.append(",");
			sb.append(" {\"id\": ");
			// Row ids are 1-based positions in the result list.
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0)
					sb.append(",");
				sb.append("\"");
				if(columns[j].equals("id"))
						sb.append(mli.id);
					else if(columns[j].equals("purchase_nbr")){
						// Backslashes are escaped before quotes and newlines, and the list item is
						// rewritten in place.
						mli.purchase_nbr = mli.purchase_nbr.replaceAll("\\\\", "\\\\\\\\");
						mli.purchase_nbr = mli.purchase_nbr.replaceAll("\"", "\\\\\"");
						mli.purchase_nbr = mli.purchase_nbr.replaceAll("\n", "\\\\n");
							sb.append(mli.purchase_nbr);
					}
					else if(columns[j].equals("item_id")){
						mli.item_id = mli.item_id.replaceAll("\\\\", "\\\\\\\\");
						mli.item_id = mli.item_id.replaceAll("\"", "\\\\\"");
						mli.item_id = mli.item_id.replaceAll("\n", "\\\\n");
							sb.append(mli.item_id);
					}
					else if(columns[j].equals("item_description")){
						mli.item_description = mli.item_description.replaceAll("\\\\", "\\\\\\\\");
						mli.item_description = mli.item_description.replaceAll("\"", "\\\\\"");
						mli.item_description = mli.item_description.replaceAll("\n", "\\\\n");
							sb.append(mli.item_description);
					}
					else if(columns[j].equals("vendor_production_code")){
						mli.vendor_production_code = mli.vendor_production_code.replaceAll("\\\\", "\\\\\\\\");
						mli.vendor_production_code = mli.vendor_production_code.replaceAll("\"", "\\\\\"");
						mli.vendor_production_code = mli.vendor_production_code.replaceAll("\n", "\\\\n");
							sb.append(mli.vendor_production_code);
					}
					else if(columns[j].equals("quantity"))
						sb.append(mli.quantity);
					else if(columns[j].equals("unit_price"))
						sb.append(mli.unit_price);
					else if(columns[j].equals("sub_total"))
						sb.append(mli.sub_total);
				// Column names that match no field still give an empty "" cell, so every row keeps
				// its column count.
				sb.append("\"");
			}
			sb.append(" ] }");
		}

		// i equals the row count here, so the comma is written only when at least one row was
		// output.
		if (i > 0)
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
		// Appends the session's "maindata" value, which is "null" when it is not set.
		sb.append(session.getAttribute("maindata"));
		sb.append("\" ] }");
		sb.append(" ] }");

		result = sb.toString();
		return result;
	}
}
