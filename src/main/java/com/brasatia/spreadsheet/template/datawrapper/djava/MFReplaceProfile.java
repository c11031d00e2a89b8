/*
 * Reads, edits, adds, deletes and lists member-replacement records through DbMFReplace, each
 * linked to a class record by classnameid. retriveData turns every non-text field into its string
 * form so the map holds only text. updateData checks the field against a validator fetched on
 * first use, then updates the row named by the second part of a semicolon id. pageList keeps the
 * full query result in the session, serves it in pages of 100, and appends a paging row for the
 * grid.
 */
package com.brasatia.spreadsheet.template.datawrapper.djava;

import com.brasatia.spreadsheet.template.db.djava.DbMFReplace;
import com.brasatia.spreadsheet.template.types.djava.MFReplaceListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class MFReplaceProfile {
	/**
	 * Filled on the first updateData call and reused; if the container returns null, validation is
	 * skipped.
	 */
	private FileBasedValidator filebasedvalidator=null;
	/**
	 * params is the bare row id; ClassReplaceProfile passes it with the "subdata=" tag removed.
	 */
	public Hashtable retriveData(String params, HttpSession session) {
		Hashtable result = new Hashtable();

		MFReplaceListItem mli = DbMFReplace.retrieveBy(params);
		// StringBuffer.append gives the text form of each non-text field, so every value stored is
		// a String.
		result.put("id", new StringBuffer().append(mli.id).toString());
		result.put("classnameid", new StringBuffer().append(mli.classnameid).toString());
		result.put("mfname", mli.mfname);
		result.put("mftype", mli.mftype);
		result.put("mfnameid", new StringBuffer().append(mli.mfnameid).toString());
		result.put("newmfname", mli.newmfname);
		result.put("ccpos", new StringBuffer().append(mli.ccpos).toString());

		return result;
	}

	public Hashtable updateData(String id, String name, String sValue, HttpSession session) throws Exception {
		Hashtable cValues = null;
		
		// For "3;17", the update targets member row "17". An id without a semicolon makes nid[1]
		// throw inside the try below.
		String[] nid = id.split(";");
		//validate
		if(filebasedvalidator==null){filebasedvalidator=Container.getInstance().getFileBasedValidator("decompilejava_mfreplace");};
		// A validation failure propagates before any database call.
		if(filebasedvalidator!=null){filebasedvalidator.validateFieldValue(name, sValue);};
		
			try {
				
			cValues = DbMFReplace.update(nid[1], name, sValue);
			cValues.put(name, sValue);
			} catch(Exception exx){}
		return cValues;
	}

	/**
	 * data goes to DbMFReplace.add unchanged; the new id is returned under "data", beside empty
	 * values for every edit field.
	 */
	public Hashtable addData(String data, HttpSession session) {
		Hashtable result = new Hashtable();
		String id = "";

		result.put("id", "");
		result.put("classname", "");
		result.put("classnameid", "");
		result.put("mfname", "");
		result.put("mftype", "");
		result.put("mfnameid", "");
		result.put("newmfname", "");
		result.put("ccpos", "");
		id = DbMFReplace.add(data);
		result.put("data", id);

		return result;
	}

	/**
	 * The id is used as given, with no tag stripping, and echoed back under "data".
	 */
	public Hashtable deleteData(String id, HttpSession session) {
		Hashtable result = new Hashtable();
		DbMFReplace.delete(id);
		result.put("data", id);
		return result;
	}

	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		// A hundred rows per page: page 2 covers indexes 100 to 199, and 250 rows give (250 + 99)
		// / 100 = 3 pages.
		int numperpage = 100;

		// Page 0 or 9999 forces a new query; other pages read the session cache.
		if (ipage != 0 && ipage != 9999) {
			fts = (Vector) session.getAttribute("RETRIEVEDATA_DJAVA_MFREPLACE");
		}
		if (fts == null) {
			fts = DbMFReplace.retrieve(criteria);
			// Once stored, this list serves every later page other than 0 or 9999 without a
			// database call.
			session.setAttribute("RETRIEVEDATA_DJAVA_MFREPLACE", fts);
			ipage = 1;
		}
		startrow = (ipage - 1) * numperpage;
		endrow = (ipage) * numperpage;

		int totalpages = (fts.size() + numperpage - 1) / numperpage;
		// Pager blocks of ten: pages 1 to 10 map to 1..10, and page 11 maps to 11..20.
		int startpage = 10 * ((ipage - 1) / 10) + 1;
		int endpage = 10 * ((ipage - 1) / 10) + 10;

		sb.append("{ \"rows\": [ ");
		int i = startrow;
		for (; i < fts.size() && i < endrow; i++) {
			MFReplaceListItem mli = (MFReplaceListItem) fts.elementAt(i);
			if (i > startrow) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// The 1-based index in the whole list, so ids continue across pages.
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				// Text fields are escaped for backslash, quote and newline, backslash first so
				// later escapes stay single. Numeric fields are appended as they are. Unmatched
				// column names give an empty cell.
				if (columns[j].equals("id")) {
					sb.append(mli.id);
				} else if (columns[j].equals("classname")) {
					// replace : \\ , " , \n
					String classname = mli.classname.replaceAll("\\\\", "\\\\\\\\");
					classname = classname.replaceAll("\"", "\\\\\"");
					classname = classname.replaceAll("\n", "\\\\n");
					sb.append(classname);
				} else if (columns[j].equals("classnameid")) {
					sb.append(mli.classnameid);
				} else if (columns[j].equals("mfname")) {
					String mfname = mli.mfname.replaceAll("\\\\", "\\\\\\\\");
					mfname = mfname.replaceAll("\"", "\\\\\"");
					mfname = mfname.replaceAll("\n", "\\\\n");
					sb.append(mfname);
				} else if (columns[j].equals("mftype")) {
					String mftype = mli.mftype.replaceAll("\\\\", "\\\\\\\\");
					mftype = mftype.replaceAll("\"", "\\\\\"");
					mftype = mftype.replaceAll("\n", "\\\\n");
					sb.append(mftype);
				} else if (columns[j].equals("mfnameid")) {
					sb.append(mli.mfnameid);
				} else if (columns[j].equals("newmfname")) {
					String newmfname = mli.newmfname.replaceAll("\\\\", "\\\\\\\\");
					newmfname = newmfname.replaceAll("\"", "\\\\\"");
					newmfname = newmfname.replaceAll("\n", "\\\\n");
					sb.append(newmfname);
				} else if (columns[j].equals("ccpos")) {
					sb.append(mli.ccpos);
				}
				sb.append("\"");
			}

			sb.append(" ] }");
		}
		// The comma is needed only when data rows precede the paging row.
		if (i > startrow) {
			sb.append(",");
		}
		// The paging row holds startpage, endpage, current page and totalpages.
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
