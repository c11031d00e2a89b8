/*
 * Turns IDA records from DbIDA into string-keyed Hashtables and JSON grid text for a web front
 * end. retriveData strips a request prefix and loads one record, updateData checks one field with
 * a lazily fetched file-based validator before writing it, addData returns an all-blank field
 * template with the new record's key, and deleteData echoes the removed key. pageList pages
 * through a list that it stores in the HTTP session. A non-zero page reuses that stored list
 * whatever criteria is passed, so a new search has to start with page 0 to be queried again.
 */
package com.brasatia.spreadsheet.template.datawrapper.naccs;

import com.brasatia.spreadsheet.template.db.naccs.DbIDA;
import com.brasatia.spreadsheet.template.types.naccs.IDAListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Instances keep no record data; the single field is the cached validator, so one instance can
 * serve repeated calls.
 */
public class IDAProfile {
	
	/**
	 * Looked up on the first updateData and kept. If Container returns null, it stays null, the
	 * lookup is repeated on the next call and that call skips validation.
	 */
	private FileBasedValidator filebasedvalidator = null;

	/**
	 * The key follows a prefix in params. When "maindata=" occurs, the first nine characters (the
	 * length of "maindata=") are dropped, so "maindata=42" gives "42". Otherwise the first eight
	 * are dropped when the string is longer than eight characters, so "abcdefgh42" gives "42".
	 * Eight characters or fewer fall back to the key "000".
	 */
	public Hashtable retriveData(String params) {
		if (params.indexOf("maindata=")>=0) {
			params = params.substring(9);
		} else {
			if (params.length()>8)
				params = params.substring(8);
			else
				params = "000";
		}
		
		Hashtable result = new Hashtable();
		// Every field of the fetched record is copied under its own field name, so callers read
		// the record by these keys.
		IDAListItem mli = DbIDA.retrieveBy(params);
		// Concatenating with "" turns non-String fields into text; a null reference becomes the
		// text "null".
		result.put("id", ""+mli.id);
		// Hashtable does not accept null values, so each String field copied as-is must be
		// non-null or put throws NullPointerException.
		result.put("dclno", mli.dclno);
		result.put("valindct", mli.valindct);
		result.put("dclcat1", mli.dclcat1);
		result.put("dclcat2", mli.dclcat2);
		result.put("custoffice", mli.custoffice);
		result.put("custbranch", mli.custbranch);
		result.put("dcldt", ""+mli.dcldt);
		result.put("ptycode1", mli.ptycode1);
		result.put("ptyname1", mli.ptyname1);
		result.put("ptyaddr1", mli.ptyaddr1);
		result.put("ptycode2", mli.ptycode2);
		result.put("ptyname2", mli.ptyname2);
		result.put("ptyaddr2", mli.ptyaddr2);
		result.put("iptyphone", mli.iptyphone);
		result.put("ptycode3", mli.ptycode3);
		result.put("ptyname3", mli.ptyname3);
		result.put("ptyaddr3", mli.ptyaddr3);
		result.put("whcd", mli.whcd);
		result.put("awb", mli.awb);
		result.put("mawb", mli.mawb);
		result.put("piece", ""+mli.piece);
		result.put("weight", ""+mli.weight);
		result.put("weightuom", mli.weightuom);
		result.put("flgtno", mli.flgtno);
		result.put("arrivaldt", ""+mli.arrivaldt);
		result.put("entryport", mli.entryport);
		result.put("ldgport", mli.ldgport);
		result.put("ldgport2", mli.ldgport2);
		result.put("iptrorder", mli.iptrorder);
		result.put("iptrpermit", mli.iptrpermit);
		result.put("paymthd", mli.paymthd);
		result.put("tradetype", mli.tradetype);
		result.put("oga1", mli.oga1);
		result.put("oga2", mli.oga2);
		result.put("oga3", mli.oga3);
		result.put("oga4", mli.oga4);
		result.put("oga5", mli.oga5);
		result.put("ogactrlno", mli.ogactrlno);
		result.put("foodflg", mli.foodflg);
		result.put("plantflg", mli.plantflg);
		result.put("animalflg", mli.animalflg);
		result.put("otherlawpermit1", mli.otherlawpermit1);
		result.put("permit1", mli.permit1);
		result.put("otherlawpermit2", mli.otherlawpermit2);
		result.put("permit2", mli.permit2);
		result.put("otherlawpermit3", mli.otherlawpermit3);
		result.put("permit3", mli.permit3);
		result.put("otherlawpermit4", mli.otherlawpermit4);
		result.put("permit4", mli.permit4);
		result.put("otherlawpermit5", mli.otherlawpermit5);
		result.put("permit5", mli.permit5);
		result.put("ipflg", mli.ipflg);
		result.put("inspres1", mli.inspres1);
		result.put("inspres2", mli.inspres2);
		result.put("inspres3", mli.inspres3);
		result.put("inspno", mli.inspno);
		result.put("reshiptaxflg", mli.reshiptaxflg);
		result.put("divval", mli.divval);
		result.put("invcd", mli.invcd);
		result.put("invprice", mli.invprice);
		result.put("incotermcd", mli.incotermcd);
		result.put("invcurrcd", mli.invcurrcd);
		result.put("invamt", ""+mli.invamt);
		result.put("frgtchrgcd", mli.frgtchrgcd);
		result.put("frgtcurrcd", mli.frgtcurrcd);
		result.put("insuchrgcd", mli.insuchrgcd);
		result.put("insucurrcd", mli.insucurrcd);
		result.put("insuamt", ""+mli.insuamt);
		result.put("hokatinsurno", mli.hokatinsurno);
		result.put("valcd", mli.valcd);
		result.put("valno", mli.valno);
		result.put("valcorr", mli.valcorr);
		result.put("valcurr", mli.valcurr);
		result.put("valcorramt", ""+mli.valcorramt);
		result.put("valcorreq", mli.valcorreq);
		result.put("bpramt", mli.bpramt);
		result.put("bpopt", mli.bpopt);
		result.put("dtbillacct", mli.dtbillacct);
		result.put("ennocd", mli.ennocd);
		result.put("ennoacct1", mli.ennoacct1);
		result.put("ennoacct2", mli.ennoacct2);
		result.put("custgoodsloc", mli.custgoodsloc);
		result.put("invno", mli.invno);
		result.put("custinvcd", mli.custinvcd);
		result.put("custrmrk", mli.custrmrk);
		result.put("lastmodnm", mli.lastmodnm);
		result.put("iptrrmrk", mli.iptrrmrk);
		// The table holds only String values, whether copied or converted.
		return result;
	}

	/**
	 * Writes one field of one record and returns the table from DbIDA.update with the submitted
	 * value added.
	 */
	public Hashtable updateData(String id, String name, String sValue) throws Exception  {
		Hashtable cValues = null;
		// Splitting "17" gives ["17"], and splitting "17;3" gives ["17","3"]; only the first
		// element is used below.
		String nid[] = id.split(";");
		
		// The validator for the "ida" profile is fetched once and then reused by later calls on
		// this instance.
		if (filebasedvalidator == null) {
			filebasedvalidator = Container.getInstance().getFileBasedValidator("ida");
		}
		if (filebasedvalidator!=null) {
			// Validation runs before the database write, so any exception it raises stops the
			// update from happening.
			filebasedvalidator.validateFieldValue(name, sValue);
		}
		
		// If the update throws, the exception goes on to the caller, which shows it as a warning.
		// Only the part of the id before the first ';' is used as the record key. For example,
		// "17;3" updates record "17".
		cValues = DbIDA.update(nid[0], name, sValue); //id,name,value
		// Putting the submitted value last makes the returned table show it under the field name,
		// replacing any value DbIDA.update put there. A null sValue would make this put throw.
		cValues.put(name, sValue);
		return cValues;
	}

	/**
	 * Gives a blank form for a new record: every field key maps to "", so the caller finds each
	 * column present. The key that DbIDA.add returns is under "data", not "id".
	 */
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		// Holds the key returned by DbIDA.add; the initial "" is always overwritten.
		String id="";
		result.put("id", "");
		result.put("dclno", "");
		result.put("valindct", "");
		result.put("dclcat1", "");
		result.put("dclcat2", "");
		result.put("custoffice", "");
		result.put("custbranch", "");
		result.put("dcldt", "");
		result.put("ptycode1", "");
		result.put("ptyname1", "");
		result.put("ptyaddr1", "");
		result.put("ptycode2", "");
		result.put("ptyname2", "");
		result.put("ptyaddr2", "");
		result.put("iptyphone", "");
		result.put("ptycode3", "");
		result.put("ptyname3", "");
		result.put("ptyaddr3", "");
		result.put("whcd", "");
		result.put("awb", "");
		result.put("mawb", "");
		result.put("piece", "");
		result.put("weight", "");
		result.put("weightuom", "");
		result.put("flgtno", "");
		result.put("arrivaldt", "");
		result.put("entryport", "");
		result.put("ldgport", "");
		result.put("ldgport2", "");
		result.put("iptrorder", "");
		result.put("iptrpermit", "");
		result.put("paymthd", "");
		result.put("tradetype", "");
		result.put("oga1", "");
		result.put("oga2", "");
		result.put("oga3", "");
		result.put("oga4", "");
		result.put("oga5", "");
		result.put("ogactrlno", "");
		result.put("foodflg", "");
		result.put("plantflg", "");
		result.put("animalflg", "");
		result.put("otherlawpermit1", "");
		result.put("permit1", "");
		result.put("otherlawpermit2", "");
		result.put("permit2", "");
		result.put("otherlawpermit3", "");
		result.put("permit3", "");
		result.put("otherlawpermit4", "");
		result.put("permit4", "");
		result.put("otherlawpermit5", "");
		result.put("permit5", "");
		result.put("ipflg", "");
		result.put("inspres1", "");
		result.put("inspres2", "");
		result.put("inspres3", "");
		result.put("inspno", "");
		result.put("reshiptaxflg", "");
		result.put("divval", "");
		result.put("invcd", "");
		result.put("invprice", "");
		result.put("incotermcd", "");
		result.put("invcurrcd", "");
		result.put("invamt", "");
		result.put("frgtchrgcd", "");
		result.put("frgtcurrcd", "");
		result.put("insuchrgcd", "");
		result.put("insucurrcd", "");
		result.put("insuamt", "");
		result.put("hokatinsurno", "");
		result.put("valcd", "");
		result.put("valno", "");
		result.put("valcorr", "");
		result.put("valcurr", "");
		result.put("valcorramt", "");
		result.put("valcorreq", "");
		result.put("bpramt", "");
		result.put("bpopt", "");
		result.put("dtbillacct", "");
		result.put("ennocd", "");
		result.put("ennoacct1", "");
		result.put("ennoacct2", "");
		result.put("custgoodsloc", "");
		result.put("invno", "");
		result.put("custinvcd", "");
		result.put("custrmrk", "");
		result.put("lastmodnm", "");
		result.put("iptrrmrk", "");
		// The template is built before the insert, so "id" stays "" even after the record exists;
		// callers must read the new key from "data".
		id = DbIDA.add(data);
		result.put("data", id);
		
		return result;
	}

	/**
	 * Deletes by the given key and echoes it back under "data"; the result of DbIDA.delete is not
	 * checked or reported.
	 */
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbIDA.delete(id);
		result.put("data", id);
		
		return result;
	}
	
	/**
	 * Returns a JSON grid page of 10 rows followed by a trailing "multipage" row. Page 0 always
	 * queries the database again. Any other page reuses the list cached in the session under
	 * "RETRIEVEDATA_NACCS_IDA".
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";
		// Column names come from a comma-separated list and set the order of cells in each row's
		// data array. A name matching no field yields an empty cell.
		String columns[] = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		
		Vector fts = null;
		int startrow = 0;
		int endrow = 0;
		int ipage = page.intValue();
		// Fixed page size; the row and page maths below depend on it.
		int numperpage = 10; //default 10
		
		// The session cache is only consulted for pages other than 0.
		if (page.intValue()!=0) { 
			fts = (Vector)session.getAttribute("RETRIEVEDATA_NACCS_IDA");
		}
		// Reached on page 0 or when the session holds no list, for example on a new session. The
		// list is reloaded, stored and page 1 is shown, whatever page was asked for.
		if (fts == null) {
			fts = DbIDA.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_NACCS_IDA", fts);
			ipage = 1;
		}
		// Rows are taken from a zero-based, half-open range. For example, page 3 covers indexes 20
		// to 29 (startrow 20, endrow 30).
		startrow = (ipage-1)*numperpage; 
		endrow = ipage*numperpage; 
		// Rounds up: 25 rows give (25+9)/10 = 3 pages, and an empty list gives 0 pages.
		int totalpages = (fts.size()+numperpage-1)/numperpage;
		// The pager shows blocks of ten page numbers. Page 13 gives startpage 11 and endpage 20;
		// endpage is not capped at totalpages.
		int startpage = 10*((ipage-1)/10)+1;
		int endpage = 10*((ipage-1)/10)+10;
		
		sb.append("{ \"rows\": [ ");
		// Declared outside the loop so that, afterwards, i > startrow shows whether any row was
		// written. That decides whether a comma is needed before the trailing row.
		int i=0;
		// Both bounds apply, so the last page can be short. A page past the end writes no rows and
		// returns only the trailing row.
		for (i=startrow; i<fts.size() && i<endrow; i++) {
			IDAListItem mli = (IDAListItem)fts.elementAt(i); 

			if (i>startrow) {
				sb.append(",");
			}
			// The row id is the 1-based position in the whole list, not the record id. The element
			// at index 20 gets id 21.
			sb.append(" {\"id\": "); sb.append(i+1);
			sb.append(", \"data\": [");
			
			for (int j=0; j<columns.length; j++) {
				if (j>0) sb.append(",");
				sb.append("\""); 
				// Marks where the raw cell text begins so it can be cut out and replaced by its
				// escaped form once the field has been appended.
				int cellStart = sb.length();
				// Appending a null field object writes "null". A column name matching no branch
				// appends nothing, leaving an empty cell.
				if (columns[j].equals("id")) sb.append(mli.id);
				else if (columns[j].equals("dclno")) sb.append(mli.dclno);
				else if (columns[j].equals("valindct")) sb.append(mli.valindct);
				else if (columns[j].equals("dclcat1")) sb.append(mli.dclcat1);
				else if (columns[j].equals("dclcat2")) sb.append(mli.dclcat2);
				else if (columns[j].equals("custoffice")) sb.append(mli.custoffice);
				else if (columns[j].equals("custbranch")) sb.append(mli.custbranch);
				else if (columns[j].equals("dcldt")) sb.append(mli.dcldt);
				else if (columns[j].equals("ptycode1")) sb.append(mli.ptycode1);
				else if (columns[j].equals("ptyname1")) sb.append(mli.ptyname1);
				else if (columns[j].equals("ptyaddr1")) sb.append(mli.ptyaddr1);
				else if (columns[j].equals("ptycode2")) sb.append(mli.ptycode2);
				else if (columns[j].equals("ptyname2")) sb.append(mli.ptyname2);
				else if (columns[j].equals("ptyaddr2")) sb.append(mli.ptyaddr2);
				else if (columns[j].equals("iptyphone")) sb.append(mli.iptyphone);
				else if (columns[j].equals("ptycode3")) sb.append(mli.ptycode3);
				else if (columns[j].equals("ptyname3")) sb.append(mli.ptyname3);
				else if (columns[j].equals("ptyaddr3")) sb.append(mli.ptyaddr3);
				else if (columns[j].equals("whcd")) sb.append(mli.whcd);
				else if (columns[j].equals("awb")) sb.append(mli.awb);
				else if (columns[j].equals("mawb")) sb.append(mli.mawb);
				else if (columns[j].equals("piece")) sb.append(mli.piece);
				else if (columns[j].equals("weight")) sb.append(mli.weight);
				else if (columns[j].equals("weightuom")) sb.append(mli.weightuom);
				else if (columns[j].equals("flgtno")) sb.append(mli.flgtno);
				else if (columns[j].equals("arrivaldt")) sb.append(mli.arrivaldt);
				else if (columns[j].equals("entryport")) sb.append(mli.entryport);
				else if (columns[j].equals("ldgport")) sb.append(mli.ldgport);
				else if (columns[j].equals("ldgport2")) sb.append(mli.ldgport2);
				else if (columns[j].equals("iptrorder")) sb.append(mli.iptrorder);
				else if (columns[j].equals("iptrpermit")) sb.append(mli.iptrpermit);
				else if (columns[j].equals("paymthd")) sb.append(mli.paymthd);
				else if (columns[j].equals("tradetype")) sb.append(mli.tradetype);
				else if (columns[j].equals("oga1")) sb.append(mli.oga1);
				else if (columns[j].equals("oga2")) sb.append(mli.oga2);
				else if (columns[j].equals("oga3")) sb.append(mli.oga3);
				else if (columns[j].equals("oga4")) sb.append(mli.oga4);
				else if (columns[j].equals("oga5")) sb.append(mli.oga5);
				else if (columns[j].equals("ogactrlno")) sb.append(mli.ogactrlno);
				else if (columns[j].equals("foodflg")) sb.append(mli.foodflg);
				else if (columns[j].equals("plantflg")) sb.append(mli.plantflg);
				else if (columns[j].equals("animalflg")) sb.append(mli.animalflg);
				else if (columns[j].equals("otherlawpermit1")) sb.append(mli.otherlawpermit1);
				else if (columns[j].equals("permit1")) sb.append(mli.permit1);
				else if (columns[j].equals("otherlawpermit2")) sb.append(mli.otherlawpermit2);
				else if (columns[j].equals("permit2")) sb.append(mli.permit2);
				else if (columns[j].equals("otherlawpermit3")) sb.append(mli.otherlawpermit3);
				else if (columns[j].equals("permit3")) sb.append(mli.permit3);
				else if (columns[j].equals("otherlawpermit4")) sb.append(mli.otherlawpermit4);
				else if (columns[j].equals("permit4")) sb.append(mli.permit4);
				else if (columns[j].equals("otherlawpermit5")) sb.append(mli.otherlawpermit5);
				else if (columns[j].equals("permit5")) sb.append(mli.permit5);
				else if (columns[j].equals("ipflg")) sb.append(mli.ipflg);
				else if (columns[j].equals("inspres1")) sb.append(mli.inspres1);
				else if (columns[j].equals("inspres2")) sb.append(mli.inspres2);
				else if (columns[j].equals("inspres3")) sb.append(mli.inspres3);
				else if (columns[j].equals("inspno")) sb.append(mli.inspno);
				else if (columns[j].equals("reshiptaxflg")) sb.append(mli.reshiptaxflg);
				else if (columns[j].equals("divval")) sb.append(mli.divval);
				else if (columns[j].equals("invcd")) sb.append(mli.invcd);
				else if (columns[j].equals("invprice")) sb.append(mli.invprice);
				else if (columns[j].equals("incotermcd")) sb.append(mli.incotermcd);
				else if (columns[j].equals("invcurrcd")) sb.append(mli.invcurrcd);
				else if (columns[j].equals("invamt")) sb.append(mli.invamt);
				else if (columns[j].equals("frgtchrgcd")) sb.append(mli.frgtchrgcd);
				else if (columns[j].equals("frgtcurrcd")) sb.append(mli.frgtcurrcd);
				else if (columns[j].equals("insuchrgcd")) sb.append(mli.insuchrgcd);
				else if (columns[j].equals("insucurrcd")) sb.append(mli.insucurrcd);
				else if (columns[j].equals("insuamt")) sb.append(mli.insuamt);
				else if (columns[j].equals("hokatinsurno")) sb.append(mli.hokatinsurno);
				else if (columns[j].equals("valcd")) sb.append(mli.valcd);
				else if (columns[j].equals("valno")) sb.append(mli.valno);
				else if (columns[j].equals("valcorr")) sb.append(mli.valcorr);
				else if (columns[j].equals("valcurr")) sb.append(mli.valcurr);
				else if (columns[j].equals("valcorramt")) sb.append(mli.valcorramt);
				else if (columns[j].equals("valcorreq")) sb.append(mli.valcorreq);
				else if (columns[j].equals("bpramt")) sb.append(mli.bpramt);
				else if (columns[j].equals("bpopt")) sb.append(mli.bpopt);
				else if (columns[j].equals("dtbillacct")) sb.append(mli.dtbillacct);
				else if (columns[j].equals("ennocd")) sb.append(mli.ennocd);
				else if (columns[j].equals("ennoacct1")) sb.append(mli.ennoacct1);
				else if (columns[j].equals("ennoacct2")) sb.append(mli.ennoacct2);
				else if (columns[j].equals("custgoodsloc")) sb.append(mli.custgoodsloc);
				else if (columns[j].equals("invno")) sb.append(mli.invno);
				else if (columns[j].equals("custinvcd")) sb.append(mli.custinvcd);
				else if (columns[j].equals("custrmrk")) sb.append(mli.custrmrk);
				else if (columns[j].equals("lastmodnm")) sb.append(mli.lastmodnm);
				else if (columns[j].equals("iptrrmrk")) sb.append(mli.iptrrmrk);
				// The raw value is removed and written back escaped, so quotes or backslashes in
				// data cannot break the JSON string.
				String cell = sb.substring(cellStart);
				sb.setLength(cellStart);
				sb.append(jsonEscape(cell));
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		//
		// Last row
		//
		if (i>startrow) sb.append(",");
		// The trailing row carries startpage, endpage, current page and totalpages as strings.
		// Page 3 of 25 rows gives "1","10","3","3".
		sb.append(" {\"id\": "); sb.append("\"multipage");
		sb.append("\", \"data\": [");
		sb.append("\""); sb.append(startpage); sb.append("\",\""); sb.append(endpage); sb.append("\",\""); sb.append(ipage); sb.append("\",\""); sb.append(totalpages); sb.append("\" ] }");
		// Closes the rows array and the outer object opened before the loop.
		sb.append(" ] }");
		result = sb.toString();
		return result;
	}

	private static String jsonEscape(String s) {
		StringBuffer out = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
					out.append(String.format("\\u%04x", Integer.valueOf(c)));
				} else {
					out.append(c);
				}
			}
		}
		// Escaping can only lengthen the text, so the starting capacity of s.length() is a lower
		// bound.
		return out.toString();
	}

}
