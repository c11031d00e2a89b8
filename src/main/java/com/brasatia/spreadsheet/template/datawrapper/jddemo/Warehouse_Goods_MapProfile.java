/*
 * Turns warehouse-goods-map records from DbWarehouse_Goods_Map into Hashtables and JSON text for a
 * grid client. retriveData loads one record by a key cut from a request string. updateData
 * validates one field and then writes it, while addData and deleteData pass straight to the store.
 * pageList keeps the whole query result in the HTTP session, so later page requests reuse it until
 * page 0 or 9999 forces a new query. The validator is looked up lazily and kept in this instance.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbWarehouse_Goods_Map;
import com.brasatia.spreadsheet.template.types.jddemo.Warehouse_Goods_MapListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class Warehouse_Goods_MapProfile {

	private FileBasedValidator filebasedvalidator = null;

	public Hashtable retriveData(String params) {

		// The key is cut by position, not by searching: with the marker present the first nine
		// characters are dropped, e.g. "maindata=42" gives "42".
		if (params.indexOf("maindata=") >= 0) {
			params = params.substring(9);
		} else {
			// Without the marker the first eight characters are dropped, and a string of eight or
			// fewer characters falls back to the key "000".
			if (params.length() > 8)
				params = params.substring(8);
			else
				params = "000";
		}

		Hashtable result = new Hashtable();

		Warehouse_Goods_MapListItem mli = null;

		mli = DbWarehouse_Goods_Map.retrieveBy(params);

		result.put("id", "" + mli.id);
		result.put("warehouse_cd", mli.warehouse_cd);
		result.put("stagingarea_cd", mli.stagingarea_cd);
		result.put("goods_id", mli.goods_id);
		result.put("quantity", "" + mli.quantity);
		return result;

	}

	public Hashtable updateData(String id, String name, String sValue)
			throws Exception {

		Hashtable cValues = null;

		// Only the text before the first semicolon is the record key, e.g. "17;3" updates record
		// 17.
		String[] nid = id.split(";");

		// The lookup is kept once it succeeds; a null lookup is retried on the next call, and this
		// call skips validation.
		if (filebasedvalidator == null) {
			filebasedvalidator = Container.getInstance()
					.getFileBasedValidator("jddemo_warehouse_goods_map");
		}
		if (filebasedvalidator != null) {
			filebasedvalidator.validateFieldValue(name, sValue);
		}

		// A validation exception above is thrown out before this point, but any failure in the
		// write is swallowed and the caller gets null.
		try {
			cValues = DbWarehouse_Goods_Map.update(nid[0], name, sValue);
			cValues.put(name, sValue);
		} catch (Exception e) {

			// update failed, cValues stays null.
		}

		return cValues;

	}

	// return default value
	public Hashtable addData(String data) {

		Hashtable result = new Hashtable();
		String id = "";

		result.put("id", "");
		result.put("warehouse_cd", "");
		result.put("stagingarea_cd", "");
		result.put("goods_id", "");
		result.put("quantity", "");
		id = DbWarehouse_Goods_Map.add(data);
		result.put("data", id);

		return result;
	}

	// delete with id
	public Hashtable deleteData(String id) {

		Hashtable result = new Hashtable();

		DbWarehouse_Goods_Map.delete(id);

		result.put("data", id);

		return result;

	}

	public String pageList(String listformat, String criteria, Integer page,
			HttpSession session) {

		String result = "";

		String[] columns = listformat.split(",");

		StringBuffer sb = new StringBuffer();

		Vector fts = null;

		// paging variables

		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		int numperpage = 10;

		// pages 0 and 9999 force a fresh query instead of the session cache
		if (ipage != 0 && ipage != 9999) {
			// A cached list is reused as it stands, so criteria only takes effect when the fresh
			// query below runs.
			fts = (Vector) session.getAttribute("RETRIEVEDATA_JDDEMO_WAREHOUSE_GOODS_MAP");
		}

		if (fts == null) {
			fts = DbWarehouse_Goods_Map.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_JDDEMO_WAREHOUSE_GOODS_MAP", fts);
			// A fresh result always starts at page 1, whatever page was asked for.
			ipage = 1;
		}

		startrow = (ipage - 1) * numperpage;
		endrow = ipage * numperpage;
		int totalpages = (fts.size() + numperpage - 1) / numperpage;
		// Page links come in blocks of ten: page 14 gives startpage 11 and endpage 20, and endpage
		// is not capped at totalpages.
		int startpage = 10 * ((ipage - 1) / 10) + 1;
		int endpage = 10 * ((ipage - 1) / 10) + 10;

		sb.append("{ \"rows\": [ ");

		int i = 0;
		for (i = startrow; i < fts.size() && i < endrow; i++) {
			Warehouse_Goods_MapListItem mli = (Warehouse_Goods_MapListItem) fts
					.elementAt(i);
			if (i > startrow) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}

				sb.append("\"");
				if (columns[j].equals("id")) {
					sb.append(mli.id);
				} else if (columns[j].equals("warehouse_cd")) {
					// Backslashes are doubled first so the ones added for quotes and newlines are
					// not doubled again; C:\a"b becomes C:\\a\"b.
					String warehouse_cd = mli.warehouse_cd.replaceAll("\\\\",
							"\\\\\\\\");
					warehouse_cd = warehouse_cd
							.replaceAll("\"", "\\\\\"");
					warehouse_cd = warehouse_cd.replaceAll("\n",
							"\\\\n");
					sb.append(warehouse_cd);
				} else if (columns[j].equals("stagingarea_cd")) {
					String stagingarea_cd = mli.stagingarea_cd.replaceAll("\\\\",
							"\\\\\\\\");
					stagingarea_cd = stagingarea_cd.replaceAll("\"",
							"\\\\\"");
					stagingarea_cd = stagingarea_cd.replaceAll("\n",
							"\\\\n");
					sb.append(stagingarea_cd);
				} else if (columns[j].equals("goods_id")) {
					String goods_id = mli.goods_id
							.replaceAll("\\\\", "\\\\\\\\");
					goods_id = goods_id.replaceAll("\"", "\\\\\"");
					goods_id = goods_id.replaceAll("\n", "\\\\n");
					sb.append(goods_id);
				} else if (columns[j].equals("quantity")) {
					sb.append(mli.quantity);
				}

				sb.append("\"");
			}
			sb.append(" ] }");

		}
		// A comma is written before the extra paging row when the page had rows.
		if (i > startrow) {
			sb.append(",");
		}
		// The last element is a pseudo-row with id "multipage" whose data holds startpage,
		// endpage, current page and totalpages, in that order.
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
		sb.append("\" ] }");

		sb.append(" ] }");

		result = sb.toString();

		return result;
	}

}
