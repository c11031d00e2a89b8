/*
 * Serves stock history records to a spreadsheet-style front end: single-record lookup, per-field
 * update with validation, add and delete all call DbStockHistory and return Hashtables of string
 * values. pageList turns a retrieved Vector of StockHistoryListItem into a JSON-like rows
 * document, ten rows per page, and ends it with a "multipage" row that carries the paging data.
 * The retrieved list is kept in the HttpSession, so later page requests reuse it until page 0 or
 * 9999 forces a fresh query. The validator is fetched on first use and then held by the instance.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbStockHistory;
import com.brasatia.spreadsheet.template.types.mp.StockHistoryListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class StockHistoryProfile {

	/**
	 * Cached after the first successful lookup in updateData; it stays null, and is looked up
	 * again on each call, while the container has none for "mp_stockhistory".
	 */
	private FileBasedValidator filebasedvalidator = null;
	public Hashtable retriveData(String params, HttpSession session){

		// Strips a prefix to get the key: "maindata=42" becomes "42" by dropping nine characters,
		// any other string longer than eight characters loses its first eight, and shorter input
		// falls back to "000".
		if(params.indexOf("maindata=") >=0){
			params = params.substring(9);
		} else if(params.length() > 8){
			params = params.substring(8);
		}else{
			params = "000";
		}
		Hashtable result = new Hashtable();
		StockHistoryListItem mli =  DbStockHistory.retrieveBy(params);
		// Numeric fields are turned into strings with +""; the text fields go in as they are, and
		// Hashtable rejects null values, so they must be non-null.
		result.put("id", mli.id+"");
		result.put("history_nbr", mli.history_nbr);
		result.put("transaction_type", mli.transaction_type);
		result.put("transaction_date", mli.transaction_date+"");
		result.put("item_id", mli.item_id);
		result.put("item_description", mli.item_description);
		result.put("from_location", mli.from_location);
		result.put("to_location", mli.to_location);
		result.put("quantity", mli.quantity+"");
		result.put("employee_id", mli.employee_id);
		result.put("remarks", mli.remarks);
		return result;
		
	}

	public Hashtable updateData(String id, String name, String sValue, HttpSession session) throws Exception{

		Hashtable cValues= null;
		// Only the part of the id before the first ";" names the record, so "17;x" updates record
		// 17.
		String []nid = id.split(";");
		if (filebasedvalidator == null){
			filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_stockhistory");
		}
		if (filebasedvalidator != null){
			// Runs before the try, so whatever it throws reaches the caller and no update happens.
			filebasedvalidator.validateFieldValue(name, sValue);
		}

		try{
			cValues = DbStockHistory.update(nid[0], name, sValue);
			// Adds the submitted value to the map returned by the update, so the caller sees it
			// under the field name.
			cValues.put(name, sValue);
		}catch(Exception e){
			
		}
		return cValues;
		
	}

	public Hashtable addData(String data, HttpSession session){

		// Blank entries for every field, plus the new key under "data", let the caller lay out an
		// empty row.
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("history_nbr", "");
		result.put("transaction_type", "");
		result.put("transaction_date", "");
		result.put("item_id", "");
		result.put("item_description", "");
		result.put("from_location", "");
		result.put("to_location", "");
		result.put("quantity", "");
		result.put("employee_id", "");
		result.put("remarks", "");
		id =  DbStockHistory.add(data);
		result.put("data", id);
		return result;
	}

	public Hashtable deleteData(String id, HttpSession session){

		Hashtable result = new Hashtable();
		DbStockHistory.delete(id);
		result.put("data", id);
		return result;

	}

	public String pageList(String listformat, String criteria, Integer page,  HttpSession session){

		String result = "";
		String []columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;

		int startrow = 0;
		int endrow = 0;
		int ipage = page.intValue();
		int numperpage = 10;
		// Page 0 or 9999 skips the session cache and always reruns the query; any other page
		// number reuses the cached Vector if there is one, and a fresh query resets the page to 1.
		if (ipage == 0 || ipage == 9999){
			//look up
		}else{
			fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_STOCKHISTORY");
		}
		if (fts == null){
			fts = DbStockHistory.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_MP_STOCKHISTORY", fts);
			ipage = 1;
		}

		// Ceiling division: 23 rows give (23+9)/10 = 3 pages, and an empty list gives 0.
		int totalpages = (fts.size() + numperpage - 1 ) / numperpage;
		if (page.intValue() == 9999){
			// 9999 means the last page; max keeps it at 1 when there are no rows, so startrow is
			// not negative.
			ipage = Math.max(totalpages, 1);
		}
		startrow = (ipage - 1) * numperpage;
		endrow = (ipage) * numperpage;

		// Page links come in blocks of ten: page 13 gives 11 to 20, whatever totalpages is.
		int startpage = ((ipage - 1)/10)*10 + 1;
		int endpage = ((ipage - 1)/10)*10 + 10;

		sb.append("{ \"rows\": [ ");
		int i;
		// Page 3 of 23 rows covers indices 20 to 22; the size check stops the loop before endrow
		// 30.
		for(i = startrow; i < fts.size() && i < endrow; i++){

			StockHistoryListItem mli =  (StockHistoryListItem)fts.elementAt(i);
			if (i > startrow){
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// Row ids are 1-based positions in the whole list, not the record id.
			sb.append(i+1);
			sb.append(", \"data\": [");

			for(int j = 0; j < columns.length; j++){
				if (j > 0){
					sb.append(",");
				} 
				sb.append("\"");
				// Columns are written in listformat order; a name that matches no branch yields an
				// empty string "".
				if (columns[j].equals("id")){
					sb.append(mli.id);
				}else if (columns[j].equals("history_nbr")){
					// Backslashes are doubled first, so the backslashes added later for quotes and
					// newlines are not doubled again.
					String history_nbr = mli.history_nbr.replaceAll("\\\\", "\\\\\\\\");
					history_nbr = history_nbr.replaceAll("\"", "\\\\\"");
					history_nbr	= history_nbr.replaceAll("\n", "\\\\n");
					sb.append(history_nbr);
				}else if (columns[j].equals("transaction_type")){
					String transaction_type = mli.transaction_type.replaceAll("\\\\", "\\\\\\\\");
					transaction_type = transaction_type.replaceAll("\"", "\\\\\"");
					transaction_type	= transaction_type.replaceAll("\n", "\\\\n");
					sb.append(transaction_type);
				}else if (columns[j].equals("transaction_date")){
					sb.append(mli.transaction_date);
				}else if (columns[j].equals("item_id")){
					String item_id = mli.item_id.replaceAll("\\\\", "\\\\\\\\");
					item_id = item_id.replaceAll("\"", "\\\\\"");
					item_id	= item_id.replaceAll("\n", "\\\\n");
					sb.append(item_id);
				}else if (columns[j].equals("item_description")){
					String item_description = mli.item_description.replaceAll("\\\\", "\\\\\\\\");
					item_description = item_description.replaceAll("\"", "\\\\\"");
					item_description	= item_description.replaceAll("\n", "\\\\n");
					sb.append(item_description);
				}else if (columns[j].equals("from_location")){
					String from_location = mli.from_location.replaceAll("\\\\", "\\\\\\\\");
					from_location = from_location.replaceAll("\"", "\\\\\"");
					from_location	= from_location.replaceAll("\n", "\\\\n");
					sb.append(from_location);
				}else if (columns[j].equals("to_location")){
					String to_location = mli.to_location.replaceAll("\\\\", "\\\\\\\\");
					to_location = to_location.replaceAll("\"", "\\\\\"");
					to_location	= to_location.replaceAll("\n", "\\\\n");
					sb.append(to_location);
				}else if (columns[j].equals("quantity")){
					sb.append(mli.quantity);
				}else if (columns[j].equals("employee_id")){
					String employee_id = mli.employee_id.replaceAll("\\\\", "\\\\\\\\");
					employee_id = employee_id.replaceAll("\"", "\\\\\"");
					employee_id	= employee_id.replaceAll("\n", "\\\\n");
					sb.append(employee_id);
				}else if (columns[j].equals("remarks")){
					String remarks = mli.remarks.replaceAll("\\\\", "\\\\\\\\");
					remarks = remarks.replaceAll("\"", "\\\\\"");
					remarks	= remarks.replaceAll("\n", "\\\\n");
					sb.append(remarks);
				}
				sb.append("\"");
			}
			sb.append(" ] }");

		}
		// Writes a comma only when at least one data row was written, so an empty page yields just
		// the paging row.
		if (i > startrow){
			sb.append(",");
		}	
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
		// A null session value is appended as "null".
		sb.append(session.getAttribute("maindata"));
		sb.append("\" ] }");

		sb.append(" ] }");

		result = sb.toString();

		return result;
	}
}
