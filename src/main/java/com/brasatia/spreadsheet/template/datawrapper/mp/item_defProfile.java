/*
 * Serves single-record reads, one-field edits, inserts, deletes and paged JSON listings for item
 * definition records. Each request goes to the static methods of Dbitem_def, and the results come
 * back reshaped as Hashtables or as one JSON string. pageList keeps the whole query result in the
 * HttpSession under "RETRIEVEDATA_MP_ITEM_DEF". Later calls for other page numbers reuse that
 * cached Vector until a call for page 0 or 9999, or an empty session entry, forces a new query.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.Dbitem_def;
import com.brasatia.spreadsheet.template.types.mp.item_defListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class item_defProfile {
/**
 * Looked up on the first updateData call and then reused by this instance; while the Container
 * returns null, validation is skipped and the lookup is retried on the next update.
 */
private FileBasedValidator filebasedvalidator = null;
	
  public Hashtable retriveData(String associatedkey, HttpSession session) {
    //first extract the id of the record from the associatedkey parameter
    //for example maindata=1234 it is the id = 1234
    
    if(associatedkey.indexOf("maindata=")>=0) {
      // Drops the nine characters of "maindata=", so "maindata=1234" becomes "1234". A key without
      // the marker that is nine or more characters long loses eight instead, so "abcdefgh42"
      // becomes "42".
      associatedkey = associatedkey.substring(9);
    }else if(associatedkey.length()>8) {
      //otherwise drop an eight-character prefix
      associatedkey = associatedkey.substring(8);
    }else {
      associatedkey = "000"; //no key given, fall back to a default dummy record
    }
    
    Hashtable result = new Hashtable();
    // The String fields are put as they are; Hashtable throws NullPointerException on a null
    // value. id, reorder_point and purchase_price become strings by concatenation with "".
    item_defListItem mli = Dbitem_def.retrieveBy(associatedkey);
    result.put("id",mli.id+"");
    result.put("item_id",mli.item_id);
    result.put("item_name",mli.item_name);
    result.put("item_desc",mli.item_desc);
    result.put("stock_type",mli.stock_type);
    result.put("uom",mli.uom);
    result.put("barcode",mli.barcode);
    result.put("reorder_point",mli.reorder_point+"");
    result.put("purchase_price",mli.purchase_price+"");
    result.put("category1",mli.category1);
    result.put("category2",mli.category2);
    result.put("category3",mli.category3);
    result.put("category4",mli.category4);
    result.put("vendor_id",mli.vendor_id);
    result.put("vendor_name",mli.vendor_name);
    result.put("check_color_flg",mli.check_color_flg);
    result.put("check_size_flg",mli.check_size_flg);
    
    return result;
  }
	
  public Hashtable updateData(String id, String fieldid, String fieldvalue, HttpSession session) throws Exception{
    Hashtable cValues = null;
    
    // Only the part before the first ";" is the record id, so "17;3" updates record 17.
    String[] nid = id.split(";");

    //now validate the field
    if(filebasedvalidator == null) {
      filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_item_def");
    }
    if(filebasedvalidator !=null) {
      // If this throws, the exception leaves the method before Dbitem_def.update is reached, so
      // the write is never attempted.
      filebasedvalidator.validateFieldValue(fieldid, fieldvalue);
    }
    try {
      // The returned map then has fieldid overwritten with the submitted value, so the caller
      // always sees its own edit there.
      cValues = Dbitem_def.update(nid[0], fieldid, fieldvalue);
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
    // Every column is preset to a blank string to give the caller an empty row of the right shape;
    // the id that Dbitem_def.add returns for the raw data string is sent separately under "data".
    result.put("id",""); 
		 		result.put("item_id","");
		 		result.put("item_name","");
		 		result.put("item_desc","");
		 		result.put("stock_type","");
		 		result.put("uom","");
		 		result.put("barcode","");
		 		result.put("reorder_point","");
		 		result.put("purchase_price","");
		 		result.put("category1","");
		 		result.put("category2","");
		 		result.put("category3","");
		 		result.put("category4","");
		 		result.put("vendor_id","");
		 		result.put("vendor_name","");
		 		result.put("check_color_flg","");
		 		result.put("check_size_flg","");
    id = Dbitem_def.add(data);
    result.put("data",id);
		 
    return result;
  }

  public Hashtable deleteData(String data, HttpSession session) {
    Hashtable result = new Hashtable();
    Dbitem_def.delete(data);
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
      // Page numbers other than 0 and 9999 read the cached list, so andparams only takes effect
      // when the cache is reloaded.
      fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_ITEM_DEF");
    }
    if(fts == null) {
      // On a cache miss the filter is queried again, the result replaces the session entry, and
      // the page resets to 1 whatever page was asked for.
      fts = Dbitem_def.retrieve(andparams);
      session.setAttribute("RETRIEVEDATA_MP_ITEM_DEF",fts); 
      ipage=1;
    }
    
    // Ceiling division: 23 rows give (23+9)/10 = 3 pages, and an empty list gives 0.
    int totalpages = (fts.size() + numperpage -1)/numperpage;
    
    if(pagenum.intValue() ==9999) {
      // Page 9999 means the last page; the max with 1 keeps an empty list on page 1 so that
      // startrow stays 0.
      ipage = Math.max(totalpages, 1);
    }
    // Page 3 covers rows 20 to 29, and the loop also stops at fts.size(), so with 23 rows only
    // rows 20 to 22 are written.
    startrow = (ipage - 1) * numperpage;
    endrow = ipage * numperpage;

    // Pages are grouped in blocks of ten for the pager, so page 13 gives 11 to 20; endpage is not
    // cut down to totalpages.
    int startpage = ((ipage-1)/10 )*10 + 1;
    int endpage = ((ipage-1)/10 )*10 + 10;

    // go through the records here
    sb.append("{ \"rows\": [ ");
    int i;
    for (i=startrow; i<fts.size() && i<endrow;i++) {
      item_defListItem mli = (item_defListItem)fts.elementAt(i);
			  
      if(i>startrow) {
        sb.append(",");
      } 
      sb.append(" {\"id\": ");
      sb.append(i+1); //so that every id is different no matter what
      sb.append(", \"data\": [");
      // Values follow the order of colparam, so "item_id,item_name" yields ["A1","Bolt"]; a name
      // matching no branch leaves an empty quoted value.
      for (int j=0;j<columns.length;j++)	{
        if(j>0) {
          sb.append(",");
        }
        //always start with a string
        sb.append("\"");	
        if(columns[j].equals("id")) {
          sb.append(mli.id);
        }else if(columns[j].equals("item_id")) {
          		// Backslashes are doubled first so that the ones added for quotes and newlines are
          		// not doubled again. In replaceAll the pattern "\\\\" matches a single backslash.
          		String item_id = mli.item_id.replaceAll("\\\\","\\\\\\\\");
          		item_id = item_id.replaceAll("\"","\\\\\"");
          		item_id = item_id.replaceAll("\n","\\\\n");
          sb.append(item_id);
        }else if(columns[j].equals("item_name")) {
          		String item_name = mli.item_name.replaceAll("\\\\","\\\\\\\\");
          		item_name = item_name.replaceAll("\"","\\\\\"");
          		item_name = item_name.replaceAll("\n","\\\\n");
          sb.append(item_name);
        }else if(columns[j].equals("item_desc")) {
          		String item_desc = mli.item_desc.replaceAll("\\\\","\\\\\\\\");
          		item_desc = item_desc.replaceAll("\"","\\\\\"");
          		item_desc = item_desc.replaceAll("\n","\\\\n");
          sb.append(item_desc);
        }else if(columns[j].equals("stock_type")) {
          		String stock_type = mli.stock_type.replaceAll("\\\\","\\\\\\\\");
          		stock_type = stock_type.replaceAll("\"","\\\\\"");
          		stock_type = stock_type.replaceAll("\n","\\\\n");
          sb.append(stock_type);
        }else if(columns[j].equals("uom")) {
          		String uom = mli.uom.replaceAll("\\\\","\\\\\\\\");
          		uom = uom.replaceAll("\"","\\\\\"");
          		uom = uom.replaceAll("\n","\\\\n");
          sb.append(uom);
        }else if(columns[j].equals("barcode")) {
          		String barcode = mli.barcode.replaceAll("\\\\","\\\\\\\\");
          		barcode = barcode.replaceAll("\"","\\\\\"");
          		barcode = barcode.replaceAll("\n","\\\\n");
          sb.append(barcode);
        }else if(columns[j].equals("reorder_point")) {
          sb.append(mli.reorder_point);
        }else if(columns[j].equals("purchase_price")) {
          sb.append(mli.purchase_price);
        }else if(columns[j].equals("category1")) {
          		String category1 = mli.category1.replaceAll("\\\\","\\\\\\\\");
          		category1 = category1.replaceAll("\"","\\\\\"");
          		category1 = category1.replaceAll("\n","\\\\n");
          sb.append(category1);
        }else if(columns[j].equals("category2")) {
          		String category2 = mli.category2.replaceAll("\\\\","\\\\\\\\");
          		category2 = category2.replaceAll("\"","\\\\\"");
          		category2 = category2.replaceAll("\n","\\\\n");
          sb.append(category2);
        }else if(columns[j].equals("category3")) {
          		String category3 = mli.category3.replaceAll("\\\\","\\\\\\\\");
          		category3 = category3.replaceAll("\"","\\\\\"");
          		category3 = category3.replaceAll("\n","\\\\n");
          sb.append(category3);
        }else if(columns[j].equals("category4")) {
          		String category4 = mli.category4.replaceAll("\\\\","\\\\\\\\");
          		category4 = category4.replaceAll("\"","\\\\\"");
          		category4 = category4.replaceAll("\n","\\\\n");
          sb.append(category4);
        }else if(columns[j].equals("vendor_id")) {
          		String vendor_id = mli.vendor_id.replaceAll("\\\\","\\\\\\\\");
          		vendor_id = vendor_id.replaceAll("\"","\\\\\"");
          		vendor_id = vendor_id.replaceAll("\n","\\\\n");
          sb.append(vendor_id);
        }else if(columns[j].equals("vendor_name")) {
          		String vendor_name = mli.vendor_name.replaceAll("\\\\","\\\\\\\\");
          		vendor_name = vendor_name.replaceAll("\"","\\\\\"");
          		vendor_name = vendor_name.replaceAll("\n","\\\\n");
          sb.append(vendor_name);
        }else if(columns[j].equals("check_color_flg")) {
          		String check_color_flg = mli.check_color_flg.replaceAll("\\\\","\\\\\\\\");
          		check_color_flg = check_color_flg.replaceAll("\"","\\\\\"");
          		check_color_flg = check_color_flg.replaceAll("\n","\\\\n");
          sb.append(check_color_flg);
        }else if(columns[j].equals("check_size_flg")) {
          		String check_size_flg = mli.check_size_flg.replaceAll("\\\\","\\\\\\\\");
          		check_size_flg = check_size_flg.replaceAll("\"","\\\\\"");
          		check_size_flg = check_size_flg.replaceAll("\n","\\\\n");
          sb.append(check_size_flg);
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
      // A comma is needed only if the loop wrote a row. When startrow is past the end of the list,
      // i stays at startrow and the trailer is the only element.
      sb.append(",");
    }	
    // The trailer's data is [startpage, endpage, current page, total pages, the session "maindata"
    // attribute]; StringBuffer.append prints a missing attribute as null.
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
