/*
 * Serves a two-level grid of class-replacement records and their member replacements: main records
 * go to DbClassReplace, and requests tagged as sub data are handed to MFReplaceProfile. Callers
 * name the target with a string tag, "maindata=" or "subdata=", and each method strips it before
 * calling the database layer. updateData checks the field against a validator fetched on first
 * use, tries the class table first, and falls back to the member profile when that update throws.
 * pageList keeps the full query result in the HTTP session so later pages reuse it, and emits JSON
 * rows followed by a paging row.
 */
package com.brasatia.spreadsheet.template.datawrapper.djava;

import com.brasatia.spreadsheet.template.db.djava.DbClassReplace;
import com.brasatia.spreadsheet.template.db.djava.DbMFReplace;
import com.brasatia.spreadsheet.template.types.djava.ClassReplaceListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ClassReplaceProfile {
	/**
	 * Fetched on the first updateData call and reused for the life of this instance; if the
	 * container returns null it stays null and validation is skipped.
	 */
	private FileBasedValidator filebasedvalidator=null;
	/**
	 * Member-level profile used for sub-data adds and for the update fallback; it holds its own
	 * validator.
	 */
	private MFReplaceProfile m_MFReplaceItem = new MFReplaceProfile();
	/**
	 * The branch is picked by finding the tag anywhere in params, and then a fixed-length prefix
	 * is dropped, so the tag is expected at the start. A main record also gets the member keys as
	 * empty strings, so the form sees one key set. With no tag, only the three class keys come
	 * back, all empty.
	 */
	public Hashtable retriveData(String params, HttpSession session) {
		Hashtable result = new Hashtable();
		if (params.indexOf("maindata=") >= 0) {
			// "maindata=12" looks up "12".
			params = params.substring(9); // maindata=
			ClassReplaceListItem mli = DbClassReplace.retrieveBy(params);
			result.put("id", new StringBuffer().append(mli.id).toString());
			result.put("classname", mli.classname);
			result.put("newclassname", mli.newclassname);
			result.put("classnameid", "");
			result.put("mftype", "");
			result.put("mfname", "");
			result.put("mfnameid", "");
			result.put("newmfname", "");

		}
		else if (params.indexOf("subdata=") >= 0) {
			// A bare "subdata=" has nothing after the tag, so the lookup uses "000"; "subdata=45"
			// looks up "45".
			if (params.length() > 8) {
				params = params.substring(8); // subdata=
			} else {
				params = "000";
			}
			MFReplaceProfile itemprofile = new MFReplaceProfile();
			result = itemprofile.retriveData(params, session);
		}
		else
		{
			result.put("id", "");
			result.put("classname", "");
			result.put("newclassname", "");

			}
		return result;
	}

	/**
	 * id may hold two semicolon-separated parts. The first names the class row, and the whole
	 * string goes to the member profile, which uses the second part. For "3;17", the class update
	 * targets "3". Validation runs before any database call, and a validation exception propagates
	 * to the caller.
	 */
	public Hashtable updateData(String id, String name, String sValue, HttpSession session) throws Exception {
		Hashtable cValues = null;
		
		String[] nid = id.split(";");
		//validate
		if(filebasedvalidator==null){filebasedvalidator=Container.getInstance().getFileBasedValidator("decompilejava_classreplace");};
		if(filebasedvalidator!=null){filebasedvalidator.validateFieldValue(name, sValue);};
		
		try {
			
			cValues = DbClassReplace.update(nid[0], name, sValue);
			cValues.put(name, sValue);
			
		} catch (Exception ex) {
			// Any exception from the class update or the put sends the same field to the member
			// profile, which validates again with its own rule set; its result, possibly null, is
			// returned.
			cValues = m_MFReplaceItem.updateData(id, name, sValue, session);}
		return cValues;
	}

	/**
	 * Data containing "main" is passed whole to DbClassReplace.add. Otherwise the first eight
	 * characters, the length of "subdata=", are cut and the rest goes to the member profile. The
	 * new id comes back under "data".
	 */
	public Hashtable addData(String data, HttpSession session) {
		Hashtable result = new Hashtable();
		String id = "";
		if (data.indexOf("main") >= 0) {
			result.put("id", "");
			result.put("classname", "");
			result.put("newclassname", "");
			id = DbClassReplace.add(data);
			result.put("data", id);
		} else {
			id = data.substring(8);
			result = m_MFReplaceItem.addData(id, session);
		}
		return result;
	}

	/**
	 * The tag decides which table loses the row; "maindata=7" deletes class row "7". An id with
	 * neither tag deletes nothing but is still echoed under "data".
	 */
	public Hashtable deleteData(String id, HttpSession session) {
		Hashtable result = new Hashtable();
		if (id.indexOf("main") >= 0) {
			id = id.substring(9); // maindata=
			DbClassReplace.delete(id);
		} else if (id.indexOf("subdata") >= 0) {
			id = id.substring(8);
			DbMFReplace.delete(id);
		}
		result.put("data", id);
		return result;
	}

	/**
	 * page must be non-null because it is unboxed. Page 0 or 9999 forces a fresh query; any other
	 * page reuses the session list. If no list is cached, the method queries and shows page 1.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page;
		int numperpage = 2000;

		if (ipage != 0 && ipage != 9999) {
			fts = (Vector) session.getAttribute("RETRIEVEDATA_DJAVA_CLASSREPLACE");
		}
		if (fts == null) {
			fts = DbClassReplace.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_DJAVA_CLASSREPLACE", fts);
			ipage = 1;
		}
		// Row indexes are zero-based: page 3 covers indexes 4000 to 5999.
		startrow = (ipage - 1) * numperpage;
		endrow = (ipage) * numperpage;

		// Ceiling division: 4001 rows give (4001 + 1999) / 2000 = 3 pages.
		int totalpages = (fts.size() + numperpage - 1) / numperpage;
		// Page links come in blocks of ten: page 13 gives 11 to 20. endpage may exceed totalpages.
		int startpage = 10 * ((ipage - 1) / 10) + 1;
		int endpage = 10 * ((ipage - 1) / 10) + 10;

		sb.append("{ \"rows\": [ ");
		int i = startrow;
		for (; i < fts.size() && i < endrow; i++) {
			ClassReplaceListItem mli = (ClassReplaceListItem) fts.elementAt(i);
			if (i > startrow) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// The row id is the 1-based position in the whole list, so ids continue across pages.
			sb.append(i + 1);
			sb.append(", \"data\": [");
			for (int j = 0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				// A column name not matched below still yields an empty quoted cell, so each row
				// has one cell per column.
				if (columns[j].equals("id")) {
					sb.append(mli.id);
				} else if (columns[j].equals("classname")) {
					// replace : \\ , " , \n
					String classname = mli.classname.replaceAll("\\\\", "\\\\\\\\");
					classname = classname.replaceAll("\"", "\\\\\"");
					classname = classname.replaceAll("\n", "\\\\n");
					sb.append(classname);
				} else if (columns[j].equals("newclassname")) {
					String newclassname = mli.newclassname.replaceAll("\\\\", "\\\\\\\\");
					newclassname = newclassname.replaceAll("\"", "\\\\\"");
					newclassname = newclassname.replaceAll("\n", "\\\\n");
					sb.append(newclassname);
				}
				sb.append("\"");
			}

			sb.append(" ] }");
		}
		// The comma is needed only when at least one data row precedes the paging row.
		if (i > startrow) {
			sb.append(",");
		}
		// The pseudo-row carries startpage, endpage, current page and totalpages, each as a
		// string.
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
