/*
 * Exposes batch records through DbBatch as Hashtables of strings and as a JSON listing split into
 * pages of ten. The listing caches the full query result in the session under its own key. Page 0
 * or 9999 refreshes that cache with the given criteria, and other pages reuse it. Updates are
 * checked by a validator looked up under jddemo_batch before DbBatch.update is called.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbBatch;
import com.brasatia.spreadsheet.template.types.jddemo.BatchListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class BatchProfile {
    /**
     * Cached after the first successful lookup and shared by every update made through this
     * instance.
     */
    private FileBasedValidator filebasedvalidator = null;

    /**
     * Strips a maindata= prefix by its length, so maindata=B7 gives B7. Without the marker the
     * first eight characters are dropped, and a string of eight or fewer characters becomes 000.
     */
    public Hashtable retriveData(String params) {
        // Get id parameter
        
        if (params.indexOf("maindata=") >= 0)
            params = params.substring("maindata=".length()); // "maindata="
        else if (params.length() > 8)
            params = params.substring(8);
        else
            params = "000";
        
        Hashtable result = new Hashtable();
        BatchListItem mli = DbBatch.retrieveBy(params);
        
        // Only id and update_date are converted to text; the string fields are stored as read, and
        // Hashtable rejects a null value with NullPointerException.
        result.put("id", (new StringBuffer()).append((mli.id)).toString());
        result.put("batch_nbr", (mli.batch_nbr));
        result.put("update_date", (new StringBuffer()).append((mli.update_date)).toString());
        result.put("order_nbr", (mli.order_nbr));
        result.put("employee_id", (mli.employee_id));
        
        return (result);
    }
    
    public Hashtable updateData(String id, String name, String sValue) throws Exception {
        Hashtable cValues = null; // c: current 
        
        // Text after a semicolon in id is ignored; only the first part names the record.
        String[] nid = id.split(";");
        
        if (filebasedvalidator == null)
            filebasedvalidator = Container.getInstance().getFileBasedValidator("jddemo_batch");
        
        if (filebasedvalidator != null)
            filebasedvalidator.validateFieldValue(name, sValue);
        
        try {
            // If update throws or returns null, the exception is swallowed and null is returned,
            // so a null result marks a failed update.
            cValues = DbBatch.update(nid[0], name, sValue);
            cValues.put(name, sValue);
        }
        catch (Exception e) {
        }
        
        return (cValues);
    }
    
    public Hashtable addData(String data) {
        Hashtable result = new Hashtable();
        String id = "";
        result.put("id", "");
        result.put("batch_nbr", "");
        result.put("update_date", "");
        result.put("order_nbr", "");
        result.put("employee_id", "");
        
        // The returned map carries empty field values plus the new id under data.
        id = DbBatch.add(data);
        
        result.put("data", id);
        
        return (result);
    }
    
    public Hashtable deleteData(String id) {
        Hashtable result = new Hashtable();
        
        DbBatch.delete(id);
        
        result.put("data", id);
        
        return (result);
    }
    
    public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
        String result = "";
        
        String[] columns = listformat.split(",");
        
        StringBuffer sb = new StringBuffer();
        Vector fts = null;
        
        int startrow = 0;
        int endrow = 0;
        
        int ipage = page.intValue();
        int numperpage = 10;
        
        // For pages other than 0 and 9999, the criteria argument has no effect while a cached list
        // exists.
        if (ipage != 0 && ipage != 9999)
            fts = (Vector)session.getAttribute("RETRIEVEDATA_JDDEMO_BATCH");
        
        // The cache is also missing when the session has no entry yet, so the first request in a
        // session shows page 1.
        if (fts == null) {
            fts = DbBatch.retrieve(criteria);
            session.setAttribute("RETRIEVEDATA_JDDEMO_BATCH", fts);
            ipage = 1;
        }
        
        // Page 2 gives startrow 10 and endrow 20; 31 records give totalpages (31 + 9) / 10 = 4.
        startrow = (ipage - 1) * numperpage;
        endrow = ipage * numperpage;
        int totalpages = (fts.size() + numperpage - 1) / numperpage;
        
        // The pager shows blocks of ten pages: pages 1 to 10 give the block 1 to 10, and page 11
        // gives 11 to 20.
        int startpage = 10 * (((ipage - 1) / 10)) + 1;
        int endpage = 10 * (((ipage - 1) / 10)) + 10;
        
        sb.append("{ \"rows\": [ ");
        
        int i = startrow;
        
        for (; i < fts.size() && i < endrow; i++) {
            BatchListItem mli = (BatchListItem)fts.elementAt(i);
            
            if (i > startrow)
                sb.append(",");
            sb.append(" ");
            sb.append("{");
            sb.append("\"id\": "); // id
            // Row ids are positions in the whole list, so a row keeps the same id whichever page
            // shows it.
            sb.append((i + 1));
            
            sb.append(", \"data\": [");
            for (int j = 0; j < columns.length; j++) {
                if (j > 0)
                    sb.append(",");
                sb.append("\"");
                
                if (columns[j].equals("id"))
                    sb.append((mli.id));
                else if (columns[j].equals("batch_nbr")) {
                    // The order of the escapes matters, since backslashes must be doubled before
                    // quotes and newlines are escaped.
                    String batch_nbr = mli.batch_nbr.replaceAll("\\\\", "\\\\\\\\");
                                        batch_nbr = batch_nbr.replaceAll("\"", "\\\\\"");
                                        batch_nbr = batch_nbr.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((batch_nbr));
                }
                
                else if (columns[j].equals("update_date"))
                    sb.append((mli.update_date));
                else if (columns[j].equals("order_nbr")) {
                    // Same escaping, in the same order, as batch_nbr.
                    String order_nbr = mli.order_nbr.replaceAll("\\\\", "\\\\\\\\");
                                        order_nbr = order_nbr.replaceAll("\"", "\\\\\"");
                                        order_nbr = order_nbr.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((order_nbr));
                }
                
                else if (columns[j].equals("employee_id")) {
                    String employee_id = mli.employee_id.replaceAll("\\\\", "\\\\\\\\");
                                        employee_id = employee_id.replaceAll("\"", "\\\\\"");
                                        employee_id = employee_id.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((employee_id));
                }
                
                
                sb.append("\"");
            }
            sb.append(" ] }");
        }
        
        // Without data rows, the multipage row is the first entry and takes no leading comma.
        if (i > startrow)
            sb.append(",");
        sb.append(" ");
        sb.append("{");
        sb.append("\"id\": "); // id
        // The multipage row's id is a quoted string, while data row ids are bare numbers.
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
        
        return (result);
    }
}
