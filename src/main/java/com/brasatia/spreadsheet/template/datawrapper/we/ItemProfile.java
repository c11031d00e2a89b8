/*
 * Serves item records to a grid client as string maps and as one JSON page string, and leaves all
 * storage to DbItem. retriveData and addData cut a fixed-length prefix off the request string
 * before calling the store. updateData writes one field at a time, and deleteData removes a record
 * by id. pageList keeps the fetched list in the HTTP session under RETRIEVEDATA_WE_ITEM. A call
 * with page 0 loads a fresh result, and later calls with other page numbers page through that
 * cached list.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbItem;
import com.brasatia.spreadsheet.template.types.we.ItemListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ItemProfile {	
	/**
	 * A maindata= request loses those nine characters before the lookup, which assumes the prefix
	 * starts the string. Any other request loses its first eight characters, and a string of eight
	 * or fewer characters looks up "000". Both branches fill the same keys, and concatenating with
	 * an empty string turns numbers into strings.
	 */
	public Hashtable retriveData(String params){
		Hashtable result = new Hashtable();
		if(params.indexOf("maindata=") >= 0) {
			params = params.substring(9);
			ItemListItem mli = DbItem.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("itemnbr",""+mli.itemnbr);
			result.put("name",""+mli.name);
			result.put("category",mli.category);
			result.put("idesc",mli.desc);
			result.put("price",""+mli.price);
			result.put("discount",""+mli.discount);
			result.put("uom",mli.uom);
			result.put("piece",""+mli.piece);
		}
		else {
			if(params.length() > 8) { params = params.substring(8); } else params = "000";
			ItemListItem mli = DbItem.retrieveBy(params);
			result.put("id",""+mli.id);
			 
			result.put("itemnbr",""+mli.itemnbr);
			result.put("name",""+mli.name);
			result.put("category",mli.category);
			result.put("idesc",mli.desc);
			result.put("price",""+mli.price);
			result.put("discount",""+mli.discount);
			result.put("uom",mli.uom);
			result.put("piece",""+mli.piece);
			 
		}
		return result;
	}
	/**
	 * Only the part of id before the first semicolon reaches the store, so "12;x" updates record
	 * 12. A store failure propagates, so a returned one-entry map of field name to value means the
	 * write went through.
	 */
	public Hashtable updateData(String id,String name,String sValue) throws Exception{
		Hashtable cValues = new Hashtable();
		String[] nid = id.split(";");
		try {
			DbItem.update(nid[0], name, sValue);
		}
		catch (Exception ex) {
			throw ex;
		}
		cValues.put(name, sValue);
		return cValues;
	}
	/**
	 * Every field comes back blank, with the key returned by DbItem.add under "data". A string
	 * containing "main" anywhere goes to the store whole. Any other string loses its first eight
	 * characters, so it must be at least eight characters long.
	 */
	public Hashtable addData(String data){
		Hashtable result = new Hashtable();
		String id="";
		if(data.indexOf("main") >= 0) {
			result.put("id", ""); 
			result.put("itemnbr", ""); 
			result.put("name", ""); 
			result.put("category", ""); 
			result.put("idesc", ""); 
			result.put("price", ""); 
			result.put("discount", "");
			result.put("uom", "");
			result.put("piece", "");
			
			id = DbItem.add(data);
 
		}
		else {
			id = data.substring(8);
			result.put("id", ""); 
			result.put("itemnbr", ""); 
			result.put("name", ""); 
			result.put("category", ""); 
			result.put("idesc", ""); 
			result.put("price", ""); 
			result.put("discount", "");
			result.put("uom", "");
			result.put("piece", "");
			id=DbItem.add(id);
		}
		result.put("data", id);
		return result;
	}
	public Hashtable deleteData(String id){
		Hashtable result = new Hashtable();
		// The store call returns nothing that is checked here, so "data" only echoes the id it was
		// given.
		DbItem.delete(id);
		result.put("data", id); 
		return result;
	}
	/**
	 * The page argument must not be null, because it is unboxed into an int. The criteria are used
	 * only when a fresh list is loaded.
	 */
	public String pageList(String listformat,String criteria,Integer page, HttpSession session){
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
	    Vector<ItemListItem> fts = null;
	    int startrow = 0, endrow =0;
	    int ipage = page;
	    int numperpage = 10;
	    int startpage, endpage;
	    int totalpages;
	    // page 0 starts a new search; other pages reuse the list cached in the session
	    if(page != 0) {
		       fts = (Vector<ItemListItem>) session.getAttribute("RETRIEVEDATA_WE_ITEM");
	    }
	    // The list is fetched when page is 0 or when the session holds no cached list yet, and the
	    // page then drops back to 1.
	    if(fts == null) {
	      fts = DbItem.retrieve(criteria);
	      session.setAttribute("RETRIEVEDATA_WE_ITEM", fts);
	      ipage = 1;
	    }
	    // With 23 items and page 3, startrow is 20, endrow is 30 and totalpages is (23+9)/10 = 3,
	    // so rows 20 to 22 are written. A page past the end writes no item rows.
	    startrow = (ipage-1) * numperpage;
	    endrow =  ipage * numperpage;
	    totalpages = (fts.size() + numperpage -1) / numperpage;
	    // Page links come in blocks of ten: pages 1 to 10 give 1..10, and page 12 gives 11..20,
	    // even when totalpages is smaller.
	    startpage = 10 * ((ipage-1) / 10) + 1;
	    endpage = 10 * ((ipage-1) / 10) + 10;
	    sb.append("{ \"rows\": [ ");
	    int i, j;
	    for(i=startrow;i < fts.size() && i < endrow;i++) {
	    	ItemListItem mli = fts.elementAt(i);
	    	if(i>startrow) sb.append(",");
	    	sb.append(" {\"id\": ");
	    	// Row ids are 1-based positions in the whole cached list, not record ids.
	    	sb.append(i+1);
	    	sb.append(", \"data\": [");
			for(j=0;j<columns.length;j++){
			   if(j > 0){
				   sb.append(",");
				}	
			   sb.append("\"");
			   if(columns[j].equals("id")){
				   sb.append(mli.id); 	
			   }
			   else if(columns[j].equals("itemnbr")){
				   sb.append(""+mli.itemnbr); 	
			   }
			   else if(columns[j].equals("name")){
				   // Backslashes are doubled before quotes are escaped, so the backslashes added
				   // for quotes are not doubled again. An unknown column name yields an empty
				   // string.
				   sb.append((""+mli.name).replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"")); 	
			   }
			   else if(columns[j].equals("category")){
				   sb.append(mli.category.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"")); 	
			   }
			   else if(columns[j].equals("idesc")){
				   sb.append((""+mli.desc).replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"")); 	
			   }
			   else if(columns[j].equals("price")){
				   sb.append(mli.price); 	
			   }
			   else if(columns[j].equals("discount")){ 
				   sb.append(""+mli.discount); 
			   } 
			   else if(columns[j].equals("uom")){ 
				   sb.append(mli.uom.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"")); 
			   }
			   else if(columns[j].equals("piece")){
				   sb.append(""+mli.piece); 	
			   }
			    
			   sb.append("\"");
			}
			sb.append(" ] }");
	    }
    	// A comma is needed only if at least one item row came before the trailing "multipage"
    	// row. That row carries startpage, endpage, current page and totalpages as strings.
    	if(i>startrow) sb.append(",");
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
