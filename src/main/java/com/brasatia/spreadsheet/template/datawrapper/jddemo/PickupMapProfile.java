/*
 * Provides the same read, update, add, delete and paged-list operations for pickup map entries,
 * each an id, city, district and location, all through DbPickupMap. There is no child table, and
 * apart from the list pageList caches, no session state is kept. deleteData gets ids with no
 * prefix removed, and addData passes the request straight to DbPickupMap.add.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbPickupMap;
import com.brasatia.spreadsheet.template.types.jddemo.PickupMapListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PickupMapProfile {
	private FileBasedValidator filebasedvalidator = null;

	/**
	 * "maindata=<id>" loses nine characters; any other string longer than eight loses its first
	 * eight, e.g. "subdata=5" gives "5"; anything shorter becomes "000".
	 */
	public Hashtable retriveData (String datastring) {
		if (datastring.indexOf("maindata=")>=0) {
			datastring = datastring.substring(9);
		} else if (datastring.length()>8) {
			datastring = datastring.substring(8);
		} else {
			datastring = "000";
		}
		Hashtable result = new Hashtable();
		PickupMapListItem mli = DbPickupMap.retrieveBy(datastring);
		result.put("id",String.valueOf(mli.id));
		result.put("city",mli.city);
		result.put("district",mli.district);
		result.put("location",mli.location);
		return result;
	}
	
	/**
	 * Only the part of id before the first ";" is used, so "9;3" updates entry 9. The validator is
	 * looked up under "jddemo_pickupmap" and looked up again on each call while it is null;
	 * anything it throws propagates, since it runs outside the try.
	 */
	public Hashtable updateData(String id, String columnname, String value) throws Exception {
		Hashtable cValues = null;
		String[] nid = id.split(";");
		if (filebasedvalidator==null) {
			filebasedvalidator = Container.getInstance().getFileBasedValidator("jddemo_pickupmap");
		}
		if (filebasedvalidator!=null) {
			filebasedvalidator.validateFieldValue(columnname, value);
		}
		// Exceptions from update or put are swallowed, so the method returns null when
		// DbPickupMap.update throws or returns null.
		try {
		    cValues = DbPickupMap.update(nid[0], columnname, value);
		    cValues.put(columnname, value);
		} catch (Exception ex) {
		}
		return cValues;
	}
	
	public Hashtable addData(String datastring) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id","");
		result.put("city","");
		result.put("district","");
		result.put("location","");
		// The response pairs blank fields for the new row with the id DbPickupMap.add assigned,
		// under "data".
		id = DbPickupMap.add(datastring);
		result.put("data", id);
		return result;
	}
	
	/**
	 * Unlike OrderProfile.deleteData, the id goes to DbPickupMap.delete as given, with no prefix
	 * removed.
	 */
	public Hashtable deleteData(String id ) {
		Hashtable result = new Hashtable();
		DbPickupMap.delete(id);
		result.put("data", id);
		return result;
	}
	
	/**
	 * Uses the same paging and JSON layout as OrderProfile.pageList, with the list cached under
	 * "RETRIEVEDATA_JDDEMO_PICKUPMAP". Page 9999 only forces a reload, and because the reload
	 * resets ipage to 1, it shows the first page; there is no jump to the last page here.
	 */
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
        Vector fts = null;
        int startrow = 0;
        int endrow = 0;
        int ipage = page;
        int numperpage = 10;
        if ((ipage==0)||(ipage==9999)) {
        	//reset or refresh, ignore the session attribute.
        } else {
        	fts = (Vector)session.getAttribute("RETRIEVEDATA_JDDEMO_PICKUPMAP");
        }
        if (fts==null) {
            fts = DbPickupMap.retrieve(criteria);
            session.setAttribute("RETRIEVEDATA_JDDEMO_PICKUPMAP", fts);
            ipage = 1; //reset.
        }
        startrow = (ipage -1)*numperpage;
        endrow = ipage*numperpage;
        int totalpages = (fts.size()+numperpage-1)/numperpage;
        int startpage = 10*((ipage-1)/10)+1;
        int endpage = 10*((ipage-1)/10)+10;
		sb.append("{ \"rows\": [ ");
        int i;
        for (i=startrow; i<fts.size()&&i<endrow; i++) {
          PickupMapListItem mli = (PickupMapListItem)fts.elementAt(i);
          if (i>startrow) {
        	  sb.append(",");
          }
          sb.append(" {\"id\": ").append(i+1).append(", \"data\": [");
          for (int j = 0; j<columns.length; j ++) {
        	  if (j>0) {
        		  sb.append(",");
        	  }
        	  sb.append("\"");
        	  // the columns based on main table
        	  if (columns[j].equals("id")) {
       	  		sb.append(mli.id);
        	  } else if (columns[j].equals("city")) {
         		String city = mli.city.replaceAll("\\\\", "\\\\\\\\");
         		city = city.replaceAll("\"", "\\\\\"");
         		city = city.replaceAll("\n", "\\\\n");
           	  	sb.append(city);
        	  } else if (columns[j].equals("district")) {
         		String district = mli.district.replaceAll("\\\\", "\\\\\\\\");
         		district = district.replaceAll("\"", "\\\\\"");
         		district = district.replaceAll("\n", "\\\\n");
           	  	sb.append(district);
        	  } else if (columns[j].equals("location")) {
         		String location = mli.location.replaceAll("\\\\", "\\\\\\\\");
         		location = location.replaceAll("\"", "\\\\\"");
         		location = location.replaceAll("\n", "\\\\n");
           	  	sb.append(location);
          	  }
          	  sb.append("\"");
          }
          sb.append(" ] }");
        }
        if (i>startrow) {
      	  sb.append(",");
        }
    	sb.append(" {\"id\": ");
       	sb.append("\"multipage");
    	sb.append("\", \"data\": [");
   	  	sb.append("\"").append(startpage).append("\",").append("\"").append(endpage).append("\",");
   	  	// The multipage entry here holds four values: startpage, endpage, ipage and totalpages,
   	  	// without the session's "maindata".
   	  	sb.append("\"").append(ipage).append("\",").append("\"").append(totalpages).append("\"");
   	  	sb.append(" ] }");
        sb.append(" ] }");
        result = sb.toString();
		return result;
	}
	
}
