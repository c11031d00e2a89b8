/*
 * Serves single-record reads, one-field edits, inserts, deletes and paged JSON listings for vendor
 * records through the static methods of Dbvendor, returning Hashtables or one JSON string.
 * pageList caches its full query result in the HttpSession under "RETRIEVEDATA_MP_VENDOR". Calls
 * for page numbers other than 0 and 9999 reuse that list, and page 0, page 9999 or a missing entry
 * triggers a fresh Dbvendor.retrieve.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.Dbvendor;
import com.brasatia.spreadsheet.template.types.mp.vendorListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class vendorProfile {
/**
 * Fetched from the Container under "mp_vendor" on the first update and then kept; if the Container
 * returns null, updates go through unvalidated and the lookup repeats.
 */
private FileBasedValidator filebasedvalidator = null;
	
  public Hashtable retriveData(String associatedkey, HttpSession session) {
    //first extract the id of the record from the associatedkey parameter
    //for example maindata=1234 it is the id = 1234
    
    if(associatedkey.indexOf("maindata=")>=0) {
      // Strips "maindata=", so "maindata=88" gives "88". Other keys of nine or more characters
      // lose their first eight.
      associatedkey = associatedkey.substring(9);
    }else if(associatedkey.length()>8) {
      //otherwise drop an eight-character prefix
      associatedkey = associatedkey.substring(8);
    }else {
      associatedkey = "000"; //no key given, fall back to a default dummy record
    }
    
    Hashtable result = new Hashtable();
    // Each String field is put as it is, and a null one would make Hashtable.put throw; id becomes
    // a string through concatenation.
    vendorListItem mli = Dbvendor.retrieveBy(associatedkey);
    result.put("id",mli.id+"");
    result.put("vendor_id",mli.vendor_id);
    result.put("vendor_name",mli.vendor_name);
    result.put("vendor_contact",mli.vendor_contact);
    result.put("vendor_phone",mli.vendor_phone);
    result.put("vendor_address",mli.vendor_address);
    result.put("postal_code",mli.postal_code);
    result.put("credit_status",mli.credit_status);
    
    return result;
  }
	
  public Hashtable updateData(String id, String fieldid, String fieldvalue, HttpSession session) throws Exception{
    Hashtable cValues = null;
    
    // Only the text before the first ";" is used, so "5;x" targets record 5.
    String[] nid = id.split(";");

    //now validate the field
    if(filebasedvalidator == null) {
      filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_vendor");
    }
    if(filebasedvalidator !=null) {
      // A throw here ends the method before Dbvendor.update runs.
      filebasedvalidator.validateFieldValue(fieldid, fieldvalue);
    }
    try {
      // The submitted value is written over fieldid in the returned map, so the caller sees its
      // edit even if the database layer reports something else.
      cValues = Dbvendor.update(nid[0], fieldid, fieldvalue);
      //just incase it did not update properly
      cValues.put(fieldid, fieldvalue);
    }catch(Exception ex) {
      throw ex;
    }
    return cValues;
  }

  public Hashtable addData(String data, HttpSession session) {
    Hashtable result = new Hashtable();
    String id = ""; 
    // All vendor columns start blank; "data" carries the id returned by Dbvendor.add.
    result.put("id",""); 
		 		result.put("vendor_id","");
		 		result.put("vendor_name","");
		 		result.put("vendor_contact","");
		 		result.put("vendor_phone","");
		 		result.put("vendor_address","");
		 		result.put("postal_code","");
		 		result.put("credit_status","");
    id = Dbvendor.add(data);
    result.put("data",id);
		 
    return result;
  }

  public Hashtable deleteData(String data, HttpSession session) {
    Hashtable result = new Hashtable();
    Dbvendor.delete(data);
    // The deleted key is echoed back so the caller knows which row to drop.
    result.put("data",data);
    return result;
  }

  public String pageList(String colparam, String andparams, Integer pagenum, HttpSession session) {
    String result = "";
    String[] columns = colparam.split(",");
    StringBuffer sb = new StringBuffer();
    Vector fts = null;
    int startrow =0;
    int endrow = 0;
    int ipage = pagenum.intValue();
    int numperpage = 10;
    
    //there is page there probably it is within the same page
    if(ipage !=0 && ipage !=9999) {
      fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_VENDOR");
    }
    if(fts == null) {
      // On a cache miss the query runs with andparams, the session entry is replaced and the page
      // resets to 1.
      fts = Dbvendor.retrieve(andparams);
      session.setAttribute("RETRIEVEDATA_MP_VENDOR",fts); 
      ipage=1;
    }
    
    // Rounds up: 11 vendors give (11+9)/10 = 2 pages.
    int totalpages = (fts.size() + numperpage -1)/numperpage;
    
    if(pagenum.intValue() ==9999) {
      // 9999 jumps to the last page, or to page 1 when nothing matched.
      ipage = Math.max(totalpages, 1);
    }
    startrow = (ipage - 1) * numperpage;
    endrow = ipage * numperpage;

    // Page 4 gives a pager block of 1 to 10; page 11 gives 11 to 20.
    int startpage = ((ipage-1)/10 )*10 + 1;
    int endpage = ((ipage-1)/10 )*10 + 10;

    // go through the records here
    sb.append("{ \"rows\": [ ");
    int i;
    for (i=startrow; i<fts.size() && i<endrow;i++) {
      vendorListItem mli = (vendorListItem)fts.elementAt(i);
			  
      if(i>startrow) {
        sb.append(",");
      } 
      sb.append(" {\"id\": ");
      // The row id is the position in the whole cached list, not the vendor's database id.
      sb.append(i+1); //so that every id is different no matter what
      sb.append(", \"data\": [");
      for (int j=0;j<columns.length;j++)	{
        if(j>0) {
          sb.append(",");
        }
        //always start with a string
        sb.append("\"");	
        if(columns[j].equals("id")) {
          sb.append(mli.id);
        }else if(columns[j].equals("vendor_id")) {
          		// The order of escapes matters: backslashes are doubled before quotes and newlines
          		// gain theirs, otherwise those added backslashes would be doubled too.
          		String vendor_id = mli.vendor_id.replaceAll("\\\\","\\\\\\\\");
          		vendor_id = vendor_id.replaceAll("\"","\\\\\"");
          		vendor_id = vendor_id.replaceAll("\n","\\\\n");
          sb.append(vendor_id);
        }else if(columns[j].equals("vendor_name")) {
          		String vendor_name = mli.vendor_name.replaceAll("\\\\","\\\\\\\\");
          		vendor_name = vendor_name.replaceAll("\"","\\\\\"");
          		vendor_name = vendor_name.replaceAll("\n","\\\\n");
          sb.append(vendor_name);
        }else if(columns[j].equals("vendor_contact")) {
          		String vendor_contact = mli.vendor_contact.replaceAll("\\\\","\\\\\\\\");
          		vendor_contact = vendor_contact.replaceAll("\"","\\\\\"");
          		vendor_contact = vendor_contact.replaceAll("\n","\\\\n");
          sb.append(vendor_contact);
        }else if(columns[j].equals("vendor_phone")) {
          		String vendor_phone = mli.vendor_phone.replaceAll("\\\\","\\\\\\\\");
          		vendor_phone = vendor_phone.replaceAll("\"","\\\\\"");
          		vendor_phone = vendor_phone.replaceAll("\n","\\\\n");
          sb.append(vendor_phone);
        }else if(columns[j].equals("vendor_address")) {
          		String vendor_address = mli.vendor_address.replaceAll("\\\\","\\\\\\\\");
          		vendor_address = vendor_address.replaceAll("\"","\\\\\"");
          		vendor_address = vendor_address.replaceAll("\n","\\\\n");
          sb.append(vendor_address);
        }else if(columns[j].equals("postal_code")) {
          		String postal_code = mli.postal_code.replaceAll("\\\\","\\\\\\\\");
          		postal_code = postal_code.replaceAll("\"","\\\\\"");
          		postal_code = postal_code.replaceAll("\n","\\\\n");
          sb.append(postal_code);
        }else if(columns[j].equals("credit_status")) {
          		String credit_status = mli.credit_status.replaceAll("\\\\","\\\\\\\\");
          		credit_status = credit_status.replaceAll("\"","\\\\\"");
          		credit_status = credit_status.replaceAll("\n","\\\\n");
          sb.append(credit_status);
        }	
			
        //terminate this column with double quotes
        sb.append("\"");
      }
		
      //close the one record
    sb.append(" ] }");		
    }
		
    //generate one last record to carry the extra information
    //like current_page_number, total_pages, startpage, endpage
    if (i > startrow) {
      // A separating comma is written only when at least one vendor row was output on this page.
      sb.append(",");
    }	
    // The page data rides in a final element with id "multipage": startpage, endpage, current
    // page, total pages and the session's "maindata" value, all as strings.
    sb.append(" {\"id\": ");
    sb.append("\"multipage");
    sb.append("\", \"data\": [");
    sb.append("\"");
    sb.append(startpage);
    sb.append("\",\"");
    sb.append(endpage);
    sb.append("\",\"");
    sb.append(ipage); //interesting but this is the current page
    sb.append("\",\"");
    sb.append(totalpages); 
    sb.append("\",\"");
    sb.append( session.getAttribute("maindata")); 
    sb.append("\" ] }");

//close everything at the end
    sb.append(" ] }");
		
    result = sb.toString();
				
    return result;
  }	
}
