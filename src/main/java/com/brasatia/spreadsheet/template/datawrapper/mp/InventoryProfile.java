package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbInventory;
import com.brasatia.spreadsheet.template.types.mp.InventoryListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/** 
* Retrieve, update and display grid view
**/
public class InventoryProfile {

	/**
	 * Loaded on the first updateData call and then reused by this instance.
	 */
	private FileBasedValidator filebasedvalidator = null;

	
	/** 
	* Retrieves row data for the grid.
	*
	* @params params [format maindata=001]
	* @return retrieved data record
	**/
	public Hashtable retriveData(String params){
		// "maindata=" is 9 characters, so the key is what follows it. Any other input longer than
		// 8 loses its first 8 characters, and shorter input falls back to key "000".
		if(params.indexOf("maindata=")>=0)
			params = params.substring(9);
		else if(params.length()>8)
			params = params.substring(8);
		else
			params = "000";
			// Numeric fields are turned into strings with ""+ so every value in the map is a
			// String.
			Hashtable result = new Hashtable();
		InventoryListItem mli = DbInventory.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("warehouse_cd",mli.warehouse_cd);
			result.put("accessories_category",mli.accessories_category);
			result.put("accessories_id",mli.accessories_id);
			result.put("accessories_name",mli.accessories_name);
			result.put("status",mli.status);
			result.put("pieces",""+mli.pieces);
			result.put("sold_pieces",""+mli.sold_pieces);
			result.put("purchase_price",""+mli.purchase_price);
			result.put("average_price",""+mli.average_price);
			result.put("sell_price",""+mli.sell_price);
			result.put("storage_amount",""+mli.storage_amount);
			result.put("uom",mli.uom);
			result.put("specification",mli.specification);
			result.put("color",mli.color);
			result.put("manufactory",mli.manufactory);
			result.put("remark",mli.remark);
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
	public Hashtable updateData(String id, String name, String sValue) throws Exception {
		Hashtable cValues = null;
		String[] nid = id.split(";");
		if (filebasedvalidator == null) {
			filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_inventory");
		}
		if (filebasedvalidator != null) {
			// Runs before the try block, so a validation exception reaches the caller, but a
			// failure in the update itself returns null.
			filebasedvalidator.validateFieldValue(name, sValue);
		}
		try {
			// nid[0] is the id before any ';', e.g. "7;x" updates row "7".
			cValues = DbInventory.update(nid[0],name,sValue);
			// Echoes the submitted value back under its field name so the grid shows what was
			// stored.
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
	public Hashtable addData(String data) {
		
		Hashtable result = new Hashtable();
		String id = "";
			result.put("id","");
			result.put("warehouse_cd","");
			result.put("accessories_category","");
			result.put("accessories_id","");
			result.put("accessories_name","");
			result.put("status","");
			result.put("pieces","");
			result.put("sold_pieces","");
			result.put("purchase_price","");
			result.put("average_price","");
			result.put("sell_price","");
			result.put("storage_amount","");
			result.put("uom","");
			result.put("specification","");
			result.put("color","");
			result.put("manufactory","");
			result.put("remark","");
		id = DbInventory.add(data);
			result.put("data",id);
		return result;
	}

	/** 
	* Delete row data from the grid.
	*
	* @params id ids of the rows to delete
	* @return deleted ids
	**/
	public Hashtable deleteData(String id){
		Hashtable result = new Hashtable();
		DbInventory.delete(id);
		result.put("data",id);
		return result;
	}
	
	/** 
	* Display list data based on grids with pages.
	*
	* @params listformat comma separated list of columns to display
	* @params criteria retrieval criteria
	* @params page page to display
	* @params session holds the retrieved rows between page requests
	* @return json page list data of the particular page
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
		// Only pages other than 0 and 9999 use the rows cached in the session. Those two
		// always query again with criteria, and so does a session with nothing cached.
		if ((ipage != 0) && (ipage != 9999)) {
			fts = (Vector) session.getAttribute("RETRIEVEDATA_MP_INVENTORY");
		}
		if (fts == null) {
			fts = DbInventory.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_MP_INVENTORY", fts);
			// A fresh load always shows page 1, whatever page was asked for.
			ipage = 1;
		}
		// Rows start at (ipage-1)*10 and end before ipage*10, e.g. page 2 covers rows 10 to 19.
		// Unlike the adjust-stock list, page 9999 is not moved to the last page here.
		startrow = ((ipage) - 1) * numperpage;
		endrow = (ipage) * numperpage;
		// Ceiling division, e.g. 21 rows give 3 pages.
		int totalpages = (fts.size() + numperpage - 1) / numperpage;
		// Page links come in blocks of ten, e.g. page 1 to 10 give links 1 to 10.
		int startpage = (10) * (((ipage) - 1) / 10) + 1;
		int endpage = (10) * (((ipage) - 1) / 10) + 10;

		sb.append("{ \"rows\": [ ");
		int i;
		for (i = startrow; (i < (fts.size())) && (i < endrow); i++) {
			InventoryListItem mli = (InventoryListItem) fts.elementAt(i);
			if (i > startrow)
				sb.append(",");
			sb.append(" {\"id\": ");
			// Row ids are 1-based positions in the whole list.
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0)
					sb.append(",");
				sb.append("\"");
				if(columns[j].equals("id"))
						sb.append(mli.id);
					else if(columns[j].equals("warehouse_cd")){
						// Backslashes are escaped before quotes and newlines so the added escapes
						// stay single.
						String warehouse_cd = mli.warehouse_cd.replaceAll("\\\\", "\\\\\\\\");
						warehouse_cd = warehouse_cd.replaceAll("\"", "\\\\\"");
						warehouse_cd = warehouse_cd.replaceAll("\n", "\\\\n");
							sb.append(warehouse_cd);
					}
					else if(columns[j].equals("accessories_category")){
						String accessories_category = mli.accessories_category.replaceAll("\\\\", "\\\\\\\\");
						accessories_category = accessories_category.replaceAll("\"", "\\\\\"");
						accessories_category = accessories_category.replaceAll("\n", "\\\\n");
							sb.append(accessories_category);
					}
					else if(columns[j].equals("accessories_id")){
						String accessories_id = mli.accessories_id.replaceAll("\\\\", "\\\\\\\\");
						accessories_id = accessories_id.replaceAll("\"", "\\\\\"");
						accessories_id = accessories_id.replaceAll("\n", "\\\\n");
							sb.append(accessories_id);
					}
					else if(columns[j].equals("accessories_name")){
						String accessories_name = mli.accessories_name.replaceAll("\\\\", "\\\\\\\\");
						accessories_name = accessories_name.replaceAll("\"", "\\\\\"");
						accessories_name = accessories_name.replaceAll("\n", "\\\\n");
							sb.append(accessories_name);
					}
					else if(columns[j].equals("status")){
						String status = mli.status.replaceAll("\\\\", "\\\\\\\\");
						status = status.replaceAll("\"", "\\\\\"");
						status = status.replaceAll("\n", "\\\\n");
							sb.append(status);
					}
					else if(columns[j].equals("pieces"))
						sb.append(mli.pieces);
					else if(columns[j].equals("sold_pieces"))
						sb.append(mli.sold_pieces);
					else if(columns[j].equals("purchase_price"))
						sb.append(mli.purchase_price);
					else if(columns[j].equals("average_price"))
						sb.append(mli.average_price);
					else if(columns[j].equals("sell_price"))
						sb.append(mli.sell_price);
					else if(columns[j].equals("storage_amount"))
						sb.append(mli.storage_amount);
					else if(columns[j].equals("uom")){
						String uom = mli.uom.replaceAll("\\\\", "\\\\\\\\");
						uom = uom.replaceAll("\"", "\\\\\"");
						uom = uom.replaceAll("\n", "\\\\n");
							sb.append(uom);
					}
					else if(columns[j].equals("specification")){
						String specification = mli.specification.replaceAll("\\\\", "\\\\\\\\");
						specification = specification.replaceAll("\"", "\\\\\"");
						specification = specification.replaceAll("\n", "\\\\n");
							sb.append(specification);
					}
					else if(columns[j].equals("color")){
						String color = mli.color.replaceAll("\\\\", "\\\\\\\\");
						color = color.replaceAll("\"", "\\\\\"");
						color = color.replaceAll("\n", "\\\\n");
							sb.append(color);
					}
					else if(columns[j].equals("manufactory")){
						String manufactory = mli.manufactory.replaceAll("\\\\", "\\\\\\\\");
						manufactory = manufactory.replaceAll("\"", "\\\\\"");
						manufactory = manufactory.replaceAll("\n", "\\\\n");
							sb.append(manufactory);
					}
					else if(columns[j].equals("remark")){
						String remark = mli.remark.replaceAll("\\\\", "\\\\\\\\");
						remark = remark.replaceAll("\"", "\\\\\"");
						remark = remark.replaceAll("\n", "\\\\n");
							sb.append(remark);
					}
				// Column names that match no field still give an empty "" cell, so every row keeps
				// its column count.
				sb.append("\"");
			}
			sb.append(" ] }");
		}

		// i is past startrow when rows were written, and then a comma precedes the trailer.
		if (i > startrow)
			sb.append(",");
		// Trailer row "multipage" holds start link, end link, current page and total pages, with
		// no maindata value.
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
		sb.append("\"");
		sb.append(" ] }");
		sb.append(" ] }");

		result = sb.toString();
		return result;
	}
}
