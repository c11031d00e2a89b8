/*
 * Turns goods-definition records from Dbgoods_def into Hashtables and JSON text for a grid client.
 * retriveData extracts a key from a request string and copies one record's eleven fields into a
 * Hashtable. updateData validates a single field with a lazily fetched validator before writing
 * it. addData and deleteData delegate to the store and echo a key. pageList serves ten-row pages
 * from a list cached in the HTTP session; only a page-0 request runs the query again.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.Dbgoods_def;
import com.brasatia.spreadsheet.template.types.jddemo.goods_defListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class goods_defProfile {

	// for goods defination

	private FileBasedValidator filebasedvalidator = null;

	public Hashtable retriveData(String params) {

		// check params
		if (params.indexOf("maindata=") >= 0) {
			// The cut is by position, so "maindata=" is expected at the start: "maindata=7" gives
			// "7".
			params = params.substring(9);
		} else {
			// Otherwise the first eight characters are dropped; eight or fewer characters give the
			// fixed key "000".
			if (params.length() > 8)
				params = params.substring(8);
			else
				params = "000";
		}

		Hashtable result = new Hashtable();

		goods_defListItem mli = null;

		mli = Dbgoods_def.retrieveBy(params);

		result.put("id", "" + mli.id);
		result.put("goods_id", mli.goods_id);
		result.put("goods_name", mli.goods_name);
		result.put("goods_desc", mli.goods_desc);
		result.put("category1", mli.category1);
		result.put("category2", mli.category2);
		result.put("category3", mli.category3);
		result.put("category4", mli.category4);
		result.put("factory_name", mli.factory_name);
		result.put("check_color_flg", mli.check_color_flg);
		result.put("check_size_flg", mli.check_size_flg);

		return result;

	}

	public Hashtable updateData(String id, String name, String sValue)
			throws Exception {

		Hashtable cValues = null;

		// Only the first semicolon-separated part is used as the record key.
		String[] nid = id.split(";");

		// The validator is looked up once per instance and kept; while the lookup returns null,
		// validation is skipped and the lookup is tried again on the next call.
		if (filebasedvalidator == null) {
			filebasedvalidator = Container.getInstance()
					.getFileBasedValidator("jddemo_goods_def");
		}
		if (filebasedvalidator != null) {
			// Validation runs outside the try below, so its exception reaches the caller and no
			// write happens.
			filebasedvalidator.validateFieldValue(name, sValue);
		}

		try {
			// Any failure here, including a null result from update, ends with a null return; on
			// success the new value is added to the returned map under its field name.
			cValues = Dbgoods_def.update(nid[0], name, sValue);
			cValues.put(name, sValue);
		} catch (Exception e) {

			// update failed.
		}

		return cValues;

	}

	// return default value
	public Hashtable addData(String data) {

		Hashtable result = new Hashtable();
		String id = "";

		result.put("id", "");
		result.put("goods_id", "");
		result.put("goods_name", "");
		result.put("goods_desc", "");
		result.put("category1", "");
		result.put("category2", "");
		result.put("category3", "");
		result.put("category4", "");
		result.put("factory_name", "");
		result.put("check_color_flg", "");
		result.put("check_size_flg", "");
		// The new key from add is returned under "data", next to blank defaults for every field.
		id = Dbgoods_def.add(data);
		result.put("data", id);

		return result;
	}

	// delete with id
	public Hashtable deleteData(String id) {

		Hashtable result = new Hashtable();

		Dbgoods_def.delete(id);

		result.put("data", id);

		return result;

	}

	// return ajax string for page list of goods_def
	// parameters:
	// 1. listformat
	// 2. criteria
	// 3. page
	// 4. session
	public String pageList(String listformat, String criteria, Integer page,
			HttpSession session) {

		String result = "";

		// split listformat into column names

		String[] columns = listformat.split(",");

		StringBuffer sb = new StringBuffer();

		Vector fts = null;

		// paging variables

		int startrow = 0;
		int endrow = 0;
		int ipage = page.intValue();
		int numperpage = 10;

		// page 0 forces a fresh query instead of the session cache
		if (page.intValue() != 0) {
			// Any nonzero page reads the cache, so criteria is ignored until a page-0 call
			// replaces the cached list.
			fts = (Vector) session.getAttribute("RETRIEVEDATA_JDDEMO_GOODS_DEF");
		}

		// No cached list, from a first call or page 0, means the query runs, its result replaces
		// the session entry and paging restarts at page 1.
		if (fts == null) {
			fts = Dbgoods_def.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_JDDEMO_GOODS_DEF", fts);
			ipage = 1;
		}

		// A page covers indexes startrow to endrow - 1: page 3 covers 20 to 29.
		startrow = (ipage - 1) * numperpage;
		endrow = ipage * numperpage;
		// Ceiling division: 23 rows give (23 + 9) / 10 = 3 pages, and an empty result gives 0.
		int totalpages = (fts.size() + numperpage - 1) / numperpage;
		// Page 14 falls in the block of links 11 to 20.
		int startpage = 10 * ((ipage - 1) / 10) + 1;
		int endpage = 10 * ((ipage - 1) / 10) + 10;

		sb.append("{ \"rows\": [ ");

		int i = 0;
		// The loop also stops at the list end, so a short or out-of-range page writes fewer or no
		// rows; i stays at startrow when nothing is written, which the comma check after the loop
		// relies on.
		for (i = startrow; i < fts.size() && i < endrow; i++) {
			goods_defListItem mli = (goods_defListItem) fts.elementAt(i);
			if (i > startrow) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// The row id is the 1-based position in the whole result, not the record id: the third
			// row of page 2 gets 13.
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				// A column name matching no branch still yields an empty quoted cell, so each row
				// has one cell per name in listformat.
				if (columns[j].equals("id")) {
					sb.append(mli.id);
				} else if (columns[j].equals("goods_id")) {
					// Backslashes must be escaped before quotes and newlines, or the escapes added
					// by those later steps would be doubled.
					String goods_id = mli.goods_id
							.replaceAll("\\\\", "\\\\\\\\");
					goods_id = goods_id.replaceAll("\"", "\\\\\"");
					goods_id = goods_id.replaceAll("\n", "\\\\n");
					sb.append(goods_id);
				} else if (columns[j].equals("goods_name")) {

					String goods_name = mli.goods_name.replaceAll("\\\\",
							"\\\\\\\\");
					goods_name = goods_name
							.replaceAll("\"", "\\\\\"");
					goods_name = goods_name.replaceAll("\n", "\\\\n");
					sb.append(goods_name);
				} else if (columns[j].equals("goods_desc")) {

					String goods_desc = mli.goods_desc.replaceAll("\\\\",
							"\\\\\\\\");
					goods_desc = goods_desc
							.replaceAll("\"", "\\\\\"");
					goods_desc = goods_desc.replaceAll("\n", "\\\\n");
					sb.append(goods_desc);
				} else if (columns[j].equals("category1")) {

					String category1 = mli.category1
							.replaceAll("\\\\", "\\\\\\\\");
					category1 = category1.replaceAll("\"", "\\\\\"");
					category1 = category1.replaceAll("\n", "\\\\n");
					sb.append(category1);
				} else if (columns[j].equals("category2")) {

					String category2 = mli.category2
							.replaceAll("\\\\", "\\\\\\\\");
					category2 = category2.replaceAll("\"", "\\\\\"");
					category2 = category2.replaceAll("\n", "\\\\n");
					sb.append(category2);
				} else if (columns[j].equals("category3")) {

					String category3 = mli.category3
							.replaceAll("\\\\", "\\\\\\\\");
					category3 = category3.replaceAll("\"", "\\\\\"");
					category3 = category3.replaceAll("\n", "\\\\n");
					sb.append(category3);
				} else if (columns[j].equals("category4")) {

					String category4 = mli.category4
							.replaceAll("\\\\", "\\\\\\\\");
					category4 = category4.replaceAll("\"", "\\\\\"");
					category4 = category4.replaceAll("\n", "\\\\n");
					sb.append(category4);
				} else if (columns[j].equals("factory_name")) {

					String factory_name = mli.factory_name.replaceAll("\\\\",
							"\\\\\\\\");
					factory_name = factory_name.replaceAll("\"",
							"\\\\\"");
					factory_name = factory_name.replaceAll("\n",
							"\\\\n");
					sb.append(factory_name);
				} else if (columns[j].equals("check_color_flg")) {

					String check_color_flg = mli.check_color_flg.replaceAll(
							"\\\\", "\\\\\\\\");
					check_color_flg = check_color_flg.replaceAll("\"",
							"\\\\\"");
					check_color_flg = check_color_flg.replaceAll("\n",
							"\\\\n");
					sb.append(check_color_flg);
				} else if (columns[j].equals("check_size_flg")) {

					String check_size_flg = mli.check_size_flg.replaceAll("\\\\",
							"\\\\\\\\");
					check_size_flg = check_size_flg.replaceAll("\"",
							"\\\\\"");
					check_size_flg = check_size_flg.replaceAll("\n",
							"\\\\n");
					sb.append(check_size_flg);
				}

				sb.append("\"");
			}
			sb.append(" ] }");

		}
		// The paging row is separated by a comma whenever rows were written on this page.
		if (i > startrow) {
			sb.append(",");
		}
		// The closing pseudo-row with id "multipage" carries startpage, endpage, current page and
		// totalpages for the client's page links.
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
