/*
 * Serves one grid of stock-adjustment records. retriveData loads one record by a key cut from its
 * parameter, and updateData validates and stores a single field. addData and deleteData pass row
 * data or ids to DbAdjustStock and echo the outcome under "data". pageList renders rows ten at a
 * time as a JSON string, caching the full result Vector in the session so later page requests skip
 * the query. Only pageList reads the session parameter.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbAdjustStock;
import com.brasatia.spreadsheet.template.types.mp.AdjustStockListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class AdjustStockProfile {

	/**
	 * Looked up on the first updateData call; if the container returns null, the lookup repeats on
	 * each call and no validation is done.
	 */
	private FileBasedValidator filebasedvalidator = null;

	
	public Hashtable retriveData(String params,HttpSession session){
		// A parameter holding "maindata=" loses its first nine characters, so "maindata=001"
		// becomes key "001"; other parameters longer than eight lose eight, and short ones fall
		// back to key "000".
		if(params.indexOf("maindata=")>=0)
			params = params.substring(9);
		else if(params.length()>8)
			params = params.substring(8);
		else
			params = "000";
			Hashtable result = new Hashtable();
		AdjustStockListItem mli = DbAdjustStock.retrieveBy(params);
			// Numbers are turned into strings; Hashtable rejects null values, so a null text field
			// on the record throws here.
			result.put("id",""+mli.id);
			result.put("adjust_nbr",mli.adjust_nbr);
			result.put("item_id",mli.item_id);
			result.put("item_description",mli.item_description);
			result.put("location",mli.location);
			result.put("before_quantity",""+mli.before_quantity);
			result.put("after_quantity",""+mli.after_quantity);
			result.put("difference",""+mli.difference);
			result.put("status",mli.status);
		return result;
	}

	public Hashtable updateData(String id, String name, String sValue,HttpSession session) throws Exception {
		Hashtable cValues = null;
		// Only the part before the first ';' names the row, so "12;3" updates row 12.
		String[] nid = id.split(";");
		if (filebasedvalidator == null) {
			filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_adjuststock");
		}
		if (filebasedvalidator != null) {
			// Validation runs before the update, so anything it throws leaves the record untouched
			// and reaches the caller.
			filebasedvalidator.validateFieldValue(name, sValue);
		}
		// A failing update, or a null result from it, is swallowed and the method returns null.
		try {
			cValues = DbAdjustStock.update(nid[0],name,sValue);
			cValues.put(name, sValue);
		} catch (Exception ex) {
		}
		return cValues;
	}
	
	public Hashtable addData(String data,HttpSession session) {
		
		// Blank values for every column give the grid an empty new row; the id assigned by
		// DbAdjustStock.add is returned under "data".
		Hashtable result = new Hashtable();
		String id = "";
			result.put("id","");
			result.put("adjust_nbr","");
			result.put("item_id","");
			result.put("item_description","");
			result.put("location","");
			result.put("before_quantity","");
			result.put("after_quantity","");
			result.put("difference","");
			result.put("status","");
		id = DbAdjustStock.add(data);
			result.put("data",id);
		return result;
	}

	public Hashtable deleteData(String id,HttpSession session){
		Hashtable result = new Hashtable();
		DbAdjustStock.delete(id);
		result.put("data",id);
		return result;
	}
	
	
	/**
	 * Pages of 10 rows. Pages other than 0 and 9999 reuse the rows cached in the session, so
	 * criteria are ignored until page 0 or 9999 reloads them.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public String pageList(String listformat, String criteria, Integer page,
			HttpSession session) {
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		// Unboxing means a null page throws here.
		int ipage = page;
		int numperpage = 10;
		if ((ipage != 0) && (ipage != 9999)) {
			fts = (Vector) session.getAttribute("RETRIEVEDATA_MP_ADJUSTSTOCK");
		}
		if (fts == null) {
			fts = DbAdjustStock.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_MP_ADJUSTSTOCK", fts);
			// A fresh load starts at page one; 9999 is still turned into the last page below
			// because that check reads page, not ipage.
			ipage = 1;
		}

		// Ceiling division: 23 rows give (23 + 9) / 10 = 3 pages, and an empty list gives 0,
		// leaving ipage at 1 and the loop writing no rows.
		int totalpages = (fts.size() + numperpage - 1) / numperpage;
		// 9999 requests the last page
		if(page == 9999 && totalpages > 0)
			ipage = totalpages;
		
		startrow = ((ipage) - 1) * numperpage;
		endrow = (ipage) * numperpage;
		// Page links come in blocks of ten: ipage 14 gives startpage 11 and endpage 20, and
		// endpage is not capped at totalpages.
		int startpage = (10) * (((ipage) - 1) / 10) + 1;
		int endpage = (10) * (((ipage) - 1) / 10) + 10;

		sb.append("{ \"rows\": [ ");
		int i;
		for (i = startrow; (i < (fts.size())) && (i < endrow); i++) {
			AdjustStockListItem mli = (AdjustStockListItem) fts.elementAt(i);
			if (i > startrow)
				sb.append(",");
			sb.append(" {\"id\": ");
			// The row id is the one-based position in the cached list, not the record's id.
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0)
					sb.append(",");
				sb.append("\"");
				// A column name matching none of the branches below writes an empty quoted string.
				if(columns[j].equals("id"))
						sb.append(mli.id);
					else if(columns[j].equals("adjust_nbr")){
						// Backslashes are escaped first so that the backslashes added for quotes
						// and newlines are not doubled.
						String adjust_nbr = mli.adjust_nbr.replaceAll("\\\\", "\\\\\\\\");
						adjust_nbr = adjust_nbr.replaceAll("\"", "\\\\\"");
						adjust_nbr = adjust_nbr.replaceAll("\n", "\\\\n");
							sb.append(adjust_nbr);
					}
					else if(columns[j].equals("item_id")){
						String item_id = mli.item_id.replaceAll("\\\\", "\\\\\\\\");
						item_id = item_id.replaceAll("\"", "\\\\\"");
						item_id = item_id.replaceAll("\n", "\\\\n");
							sb.append(item_id);
					}
					else if(columns[j].equals("item_description")){
						String item_description = mli.item_description.replaceAll("\\\\", "\\\\\\\\");
						item_description = item_description.replaceAll("\"", "\\\\\"");
						item_description = item_description.replaceAll("\n", "\\\\n");
							sb.append(item_description);
					}
					else if(columns[j].equals("location")){
						String location = mli.location.replaceAll("\\\\", "\\\\\\\\");
						location = location.replaceAll("\"", "\\\\\"");
						location = location.replaceAll("\n", "\\\\n");
							sb.append(location);
					}
					else if(columns[j].equals("before_quantity"))
						sb.append(mli.before_quantity);
					else if(columns[j].equals("after_quantity"))
						sb.append(mli.after_quantity);
					else if(columns[j].equals("difference"))
						sb.append(mli.difference);
					else if(columns[j].equals("status")){
						String status = mli.status.replaceAll("\\\\", "\\\\\\\\");
						status = status.replaceAll("\"", "\\\\\"");
						status = status.replaceAll("\n", "\\\\n");
							sb.append(status);
					}
				sb.append("\"");
			}
			sb.append(" ] }");
		}

		// i is past startrow when rows were written, and then a comma precedes the trailer.
		if (i > startrow)
			sb.append(",");
		// The trailer row carries startpage, endpage, ipage, totalpages and the session's maindata
		// attribute, which StringBuffer writes as null when it is absent.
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
