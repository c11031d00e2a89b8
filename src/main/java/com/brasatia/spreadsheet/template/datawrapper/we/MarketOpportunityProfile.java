/*
 * Serves market opportunity records to a grid client as string maps and as one JSON page string,
 * and leaves all storage to DbMarketOpportunity. Lookups and adds cut a fixed-length prefix off
 * the request string, updates write one field at a time, and deletes go by id. pageList keeps the
 * fetched list in the HTTP session under RETRIEVEDATA_WE_MARKETOPPORTUNITY. A call with page 0
 * loads a fresh result, and later pages read that cached list.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbMarketOpportunity;
import com.brasatia.spreadsheet.template.types.we.MarketOpportunityListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class MarketOpportunityProfile {	
	/**
	 * A maindata= request loses those nine characters before the lookup, which assumes the prefix
	 * starts the string. Any other request loses its first eight characters, and eight or fewer
	 * characters look up "000". Both branches return the same nine keys.
	 */
	public Hashtable retriveData(String params){
		Hashtable result = new Hashtable();
		if(params.indexOf("maindata=") >= 0) {
			params = params.substring(9);
			MarketOpportunityListItem mli = DbMarketOpportunity.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("opportunitynbr",""+mli.opportunitynbr);
			result.put("create_date",""+mli.create_date);
			result.put("create_by",mli.create_by);
			result.put("opportunity_source",""+mli.opportunity_source);
			result.put("target_amount",""+mli.target_amount);
			result.put("cost",""+mli.cost);
			result.put("resource",mli.resource);
			result.put("status",""+mli.status);
		}
		else {
			if(params.length() > 8) { 
				params = params.substring(8); 
			} else{ params = "000"; }
			
			MarketOpportunityListItem mli = DbMarketOpportunity.retrieveBy(params);
			result.put("id",""+mli.id);
			
			result.put("opportunitynbr",""+mli.opportunitynbr);
			result.put("create_date",""+mli.create_date);
			result.put("create_by",mli.create_by);
			result.put("opportunity_source",""+mli.opportunity_source);
			result.put("target_amount",""+mli.target_amount);
			result.put("cost",""+mli.cost);
			result.put("resource",mli.resource);
			result.put("status",""+mli.status);
		}
		return result;
	}
	/**
	 * Only the part of id before the first semicolon is used as the record key, and a store
	 * failure propagates to the caller.
	 */
	public Hashtable updateData(String id,String name,String sValue) throws Exception{
		Hashtable cValues = new Hashtable();
		String[] nid = id.split(";");
		try {
			// The client field opportunitynbr is stored under the name marketopportunitynbr, while
			// the returned map keeps the client's name so the grid cell matches.
			DbMarketOpportunity.update(nid[0], name.equals("opportunitynbr") ? "marketopportunitynbr" : name, sValue);
		}
		catch (Exception ex) {
			throw ex;
		}
		cValues.put(name, sValue);
		return cValues;
	}
	/**
	 * Every field comes back blank, with the new key from the store under "data". A string
	 * containing "main" is passed whole. Any other string loses its first eight characters, so it
	 * must be at least eight characters long.
	 */
	public Hashtable addData(String data){
		Hashtable result = new Hashtable();
		String id="";
		if(data.indexOf("main") >= 0) {
			result.put("id", ""); 
			result.put("opportunitynbr", ""); 
			result.put("create_date", ""); 
			result.put("create_by", ""); 
			result.put("opportunity_source", ""); 
			result.put("target_amount", ""); 
			result.put("cost", "");
			result.put("resource", "");
			result.put("status", "");
			id = DbMarketOpportunity.add(data);
 
		}
		else {
			id = data.substring(8);
			result.put("id", ""); 
			result.put("opportunitynbr", ""); 
			result.put("create_date", ""); 
			result.put("create_by", ""); 
			result.put("opportunity_source", ""); 
			result.put("target_amount", ""); 
			result.put("cost", "");
			result.put("resource", "");
			result.put("status", "");
			id=DbMarketOpportunity.add(id);
		}
		result.put("data", id);
		return result;
	}
	public Hashtable deleteData(String id){
		Hashtable result = new Hashtable();
		// Nothing returned by the delete is checked, so "data" only echoes the requested id.
		DbMarketOpportunity.delete(id);
		result.put("data", id); 
		return result;
	}
	/**
	 * The page argument must not be null, because it is unboxed into an int. The criteria matter
	 * only when a fresh list is fetched, which happens on page 0 or when the session has no cached
	 * list. The page then resets to 1.
	 */
	public String pageList(String listformat,String criteria,Integer page, HttpSession session){
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
	    Vector<MarketOpportunityListItem> fts = null;
	    int startrow = 0, endrow =0;
	    int ipage = page;
	    int numperpage = 10;
	    int startpage, endpage;
	    int totalpages;
	    // page 0 starts a new search; other pages reuse the list cached in the session
	    if(page != 0) {
		       fts = (Vector<MarketOpportunityListItem>) session.getAttribute("RETRIEVEDATA_WE_MARKETOPPORTUNITY");
	    }
	    if(fts == null) {
	      fts = DbMarketOpportunity.retrieve(criteria);
	      session.setAttribute("RETRIEVEDATA_WE_MARKETOPPORTUNITY", fts);
	      ipage = 1;
	    }
	    // With 47 opportunities and page 5, startrow is 40, endrow is 50 and totalpages is
	    // (47+9)/10 = 5, so seven rows are written.
	    startrow = (ipage-1) * numperpage;
	    endrow =  ipage * numperpage;
	    totalpages = (fts.size() + numperpage -1) / numperpage;
	    // Page links come in blocks of ten: page 5 gives 1..10 and page 14 gives 11..20, with no
	    // cap at totalpages.
	    startpage = 10 * ((ipage-1) / 10) + 1;
	    endpage = 10 * ((ipage-1) / 10) + 10;
	    sb.append("{ \"rows\": [ ");
	    int i, j;
	    for(i=startrow;i < fts.size() && i < endrow;i++) {
	    	MarketOpportunityListItem mli = fts.elementAt(i);
	    	if(i>startrow) sb.append(",");
	    	sb.append(" {\"id\": ");
	    	// Row ids are 1-based positions in the cached list, not database ids.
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
			   else if(columns[j].equals("opportunitynbr")){
				   sb.append(""+mli.opportunitynbr); 	
			   }
			   else if(columns[j].equals("create_date")){
				   sb.append(mli.create_date); 	
			   }
			   else if(columns[j].equals("create_by")){
				   // These literal replacements double backslashes first, then escape quotes, so
				   // quote escapes are not doubled. Unlisted column names produce an empty string.
				   sb.append(mli.create_by.replace("\\", "\\\\").replace("\"", "\\\"")); 	
			   }
			   else if(columns[j].equals("opportunity_source")){
				   sb.append(mli.opportunity_source.replace("\\", "\\\\").replace("\"", "\\\"")); 	
			   }
			   else if(columns[j].equals("target_amount")){ 
				   sb.append(""+mli.target_amount); 
			   } 
			   else if(columns[j].equals("cost")){ 
				   sb.append(""+mli.cost); 
			   }
			   else if(columns[j].equals("resource")){ 
				   sb.append(mli.resource.replace("\\", "\\\\").replace("\"", "\\\"")); 
			   }
			   else if(columns[j].equals("status")){
				   // Concatenating status with an empty string lets it be escaped as text,
				   // whatever its declared type.
				   sb.append((""+mli.status).replace("\\", "\\\\").replace("\"", "\\\"")); 	
			   }
			    
			   sb.append("\"");
			}
			sb.append(" ] }");
	    }
    	// A comma is written only when item rows precede the "multipage" row, whose four strings
    	// are startpage, endpage, current page and totalpages.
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
