/*
 * Wraps DbOrderPlan for a grid-style client, returning one record, a one-field update result, an
 * insert result or a delete echo as a Hashtable, and the record list as paged JSON. retriveData
 * first cuts a request prefix off its parameter to get the key. updateData validates each value
 * with a validator looked up by "jddemo_orderplan" and cached in a field. pageList queries on page
 * 0 or 9999, keeps the full result in the session under "RETRIEVEDATA_JDDEMO_ORDERPLAN", serves
 * other pages from that list ten rows at a time, and ends with a "multipage" row of paging
 * numbers.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbOrderPlan;
import com.brasatia.spreadsheet.template.types.jddemo.OrderPlanListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class OrderPlanProfile 
{
    /**
     * Fetched on the first updateData call and reused; a null lookup is retried on the next call.
     */
    private FileBasedValidator filebasedvalidator = null;
    
    /*
        retrieve data
    */
    public Hashtable retriveData(String params) 
    {
	// strip the request prefix to get the record key
	if(params.indexOf("maindata=") >=0)
	{
    	     // The first nine characters, the length of "maindata=", are dropped, so "maindata=42"
    	     // gives "42"; the cut is from the start even if the text occurs later.
    	     params = params.substring(9);
	}
	else if(params.length() > 8)
	{
     	    // Without that text, a parameter longer than eight characters loses its first eight,
     	    // and a shorter one falls back to the fixed key "000".
     	    params = params.substring(8);
	}
	else
	{
    	    params = "000";
	}
        Hashtable result = new Hashtable();
        
        OrderPlanListItem mli = DbOrderPlan.retrieveBy(params);
        
        // id, route_date and update_date are turned into text; Hashtable throws
        // NullPointerException if any other field is null.
        result.put("id",new StringBuffer().append(mli.id).toString());
        result.put("order_nbr",mli.order_nbr);
        result.put("pickup_type_cd",mli.pickup_type_cd);
        result.put("pickup_location",mli.pickup_location);
        result.put("pickup_stagingarea",mli.pickup_stagingarea);
        result.put("route_nbr",mli.route_nbr);
        result.put("route_date",new StringBuffer().append(mli.route_date).toString());
        result.put("employee_id",mli.employee_id);
        result.put("update_date",new StringBuffer().append(mli.update_date).toString());
    
        return result;
    }
    
    /*
        update one field of one record
    */
    public Hashtable updateData(String id, String name, String sValue) throws Exception 
    {
        Hashtable cValues = null;
        String[] nid = id.split(";");
        
        if (filebasedvalidator == null) 
        {
            filebasedvalidator = Container.getInstance().getFileBasedValidator("jddemo_orderplan");
        }
        
        if (filebasedvalidator != null) 
        {
            // A validation exception reaches the caller before any update, as it is outside the
            // try block.
            filebasedvalidator.validateFieldValue(name, sValue);
        }

        // update failures are swallowed; the caller receives null
        try {

            cValues = DbOrderPlan.update(nid[0], name, sValue);
        
            cValues.put(name, sValue);
        } catch (Exception ex) {
        }
        
        return cValues;
    }
    
    /*
        add new record
    */
    public Hashtable addData(String data) 
    {
        Hashtable result = new Hashtable();
        String id = "";
        
        // Every field starts empty and only "data" carries the new id; unlike the order-item add,
        // nothing goes into the session.
        result.put("id","");
        result.put("order_nbr","");
        result.put("pickup_type_cd","");
        result.put("pickup_location","");
        result.put("pickup_stagingarea","");
        result.put("route_nbr","");
        result.put("route_date","");
        result.put("employee_id","");
        result.put("update_date","");
 
        id = DbOrderPlan.add(data);
        
        result.put("data", id);
        
        return result;
    }
    
    /*
        delete one record
    */
    public Hashtable deleteData(String id) 
    {
        Hashtable result = new Hashtable();
        
        DbOrderPlan.delete(id);
        result.put("data", id);
        
        return result;
    }
    
    /*
        page list
    */
    public String pageList(String listformat,String criteria,Integer page,HttpSession session)
    {
        String result = "";
        String[] columns = listformat.split(",");
                
        StringBuffer sb = new StringBuffer();
        Vector fts = null;
                
        int startrow = 0;
        int endrow = 0;
                
        // Unboxing throws NullPointerException if page is null.
        int ipage = page;
        int numperpage = 10;
        
        // page 0 or 9999 forces a fresh query; other pages reuse the cached list
        if(ipage !=0 && ipage !=9999)
	{
            // On these pages criteria is ignored and the cached result is shown.
            fts = (Vector) session.getAttribute("RETRIEVEDATA_JDDEMO_ORDERPLAN");
        }
        if(fts == null)
        {
            // Reached on page 0 or 9999 or when nothing is cached; the page resets to 1 and this
            // list serves later page requests.
            fts = DbOrderPlan.retrieve(criteria);
            session.setAttribute("RETRIEVEDATA_JDDEMO_ORDERPLAN",fts);
            ipage= 1;
        }
        // Page n covers indexes (n-1)*10 up to but not including n*10, so page 3 covers 20 to 29.
        startrow = (ipage - 1) * numperpage;
        endrow = ipage * numperpage;
        // Rounds up: 23 rows give (23 + 9) / 10 = 3 pages, and an empty list gives 0.
        int totalpages = (fts.size() + numperpage -1) / numperpage;
        // Page numbers come in blocks of ten: page 13 gives startpage 11 and endpage 20; endpage
        // is not capped by totalpages, so with 3 pages, page 1 still reports 10.
        int startpage = 10 * ((ipage - 1) / 10 ) + 1;
        int endpage = 10 * ((ipage -1) / 10) + 10;
       
        
        sb.append("{ \"rows\": [ ");
        int i;
        for (i = startrow; i < fts.size(); i++) 
        {
		// Stops at the page end; for a page past the last, no rows are written and only the
		// multipage row follows.
		if(i >= endrow ) break;
            OrderPlanListItem mli = (OrderPlanListItem) fts.elementAt(i);
            if (i > startrow) 
            {
                sb.append(",");
            }
            sb.append(" {\"id\": ");
            // Ids are positions in the whole list, so the first row of page 2 gets 11.
            sb.append((i + 1));
            sb.append(", \"data\": [");
            for(int j = 0;j < columns.length;j++)
            {
                if (j > 0) 
                {
                    sb.append(",");
                }
                sb.append("\"");
                if(columns[j].equals("id"))
                {
                    sb.append(mli.id);
                }
                else if(columns[j].equals("order_nbr"))
                {
                  	// Escape the backslash before the quote and newline so added escapes are not
                  	// doubled.
                  	String order_nbr = mli.order_nbr.replaceAll("\\\\", "\\\\\\\\");
                  	order_nbr = order_nbr.replaceAll("\"", "\\\\\"");
                  	order_nbr = order_nbr.replaceAll("\n", "\\\\n");
                  	// Only the local copy is escaped and the cached item keeps its raw value, so
                  	// serving the page again from the session escapes it once; a"b becomes a\"b.
                  	sb.append(order_nbr);
                                        
                }
                else if(columns[j].equals("pickup_type_cd"))
                {
                  	String pickup_type_cd = mli.pickup_type_cd.replaceAll("\\\\", "\\\\\\\\");
                  	pickup_type_cd = pickup_type_cd.replaceAll("\"", "\\\\\"");
                  	pickup_type_cd = pickup_type_cd.replaceAll("\n", "\\\\n");
                  	sb.append(pickup_type_cd);
                                        
                }
                else if(columns[j].equals("pickup_location"))
                {
                  	String pickup_location = mli.pickup_location.replaceAll("\\\\", "\\\\\\\\");
                  	pickup_location = pickup_location.replaceAll("\"", "\\\\\"");
                  	pickup_location = pickup_location.replaceAll("\n", "\\\\n");
                  	sb.append(pickup_location);
                                        
                }
                else if(columns[j].equals("pickup_stagingarea"))
                {
                  	String pickup_stagingarea = mli.pickup_stagingarea.replaceAll("\\\\", "\\\\\\\\");
                  	pickup_stagingarea = pickup_stagingarea.replaceAll("\"", "\\\\\"");
                  	pickup_stagingarea = pickup_stagingarea.replaceAll("\n", "\\\\n");
                  	sb.append(pickup_stagingarea);
                                        
                }
                else if(columns[j].equals("route_nbr"))
                {
                  	String route_nbr = mli.route_nbr.replaceAll("\\\\", "\\\\\\\\");
                  	route_nbr = route_nbr.replaceAll("\"", "\\\\\"");
                  	route_nbr = route_nbr.replaceAll("\n", "\\\\n");
                  	sb.append(route_nbr);
                                        
                }
                else if(columns[j].equals("route_date"))
                {
                  	// route_date and update_date are appended without escaping.
                  	sb.append(mli.route_date);
                                        
                }
                else if(columns[j].equals("employee_id"))
                {
                  	String employee_id = mli.employee_id.replaceAll("\\\\", "\\\\\\\\");
                  	employee_id = employee_id.replaceAll("\"", "\\\\\"");
                  	employee_id = employee_id.replaceAll("\n", "\\\\n");
                  	sb.append(employee_id);
                                        
                }
                else if(columns[j].equals("update_date"))
                {
                  	sb.append(mli.update_date);
                                        
                }
                    
                
                sb.append("\"");
            }
            sb.append(" ] }");
        }
        
 
        // i is greater than startrow whenever rows were written, so the multipage row follows them
        // with a comma.
        if (i > startrow) 
        {
            sb.append(",");
        }
        sb.append(" {\"id\": ");
        sb.append("\"" + "multipage");
        sb.append("\", \"data\": [");
        sb.append("\"");
        // The four values are the first and last page of the current block, the current page and
        // the total page count.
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
