/*
 * Wraps DbBatchSummary so that batch summaries come back as Hashtables of strings or as a JSON
 * list paged ten rows at a time. Lookups take the key from a request-style parameter string.
 * Updates are validated under jddemo_batchsummary before they reach the database, and adds and
 * deletes echo the id under data. The listing keeps the full query result in the session,
 * refreshes it only for page 0 or 9999 or when nothing is cached, and appends a multipage row that
 * describes the pager.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbBatchSummary;
import com.brasatia.spreadsheet.template.types.jddemo.BatchSummaryListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class BatchSummaryProfile {
    /**
     * Fetched from the Container singleton on first use and reused afterwards; while the lookup
     * yields null, updates run without validation.
     */
    private FileBasedValidator filebasedvalidator = null;

    /**
     * Given maindata=55 the key is 55, and given abcdefgh55 with no marker it is also 55; a string
     * of eight characters or fewer becomes 000.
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
        BatchSummaryListItem mli = DbBatchSummary.retrieveBy(params);
        
        // Every key gets an entry. Only id and batch_date go through StringBuffer; the other
        // values are put as they are, so none of them may be null for Hashtable.
        result.put("id", (new StringBuffer()).append((mli.id)).toString());
        result.put("batch_nbr", (mli.batch_nbr));
        result.put("batch_form_type_code", (mli.batch_form_type_code));
        result.put("dest_location", (mli.dest_location));
        result.put("sort_by_service", (mli.sort_by_service));
        result.put("sort_by_location", (mli.sort_by_location));
        result.put("batch_date", (new StringBuffer()).append((mli.batch_date)).toString());
        result.put("employee_id", (mli.employee_id));
        
        return (result);
    }
    
    public Hashtable updateData(String id, String name, String sValue) throws Exception {
        Hashtable cValues = null; // c: current 
        
        // An id such as 9;x is cut to 9 before the update.
        String[] nid = id.split(";");
        
        if (filebasedvalidator == null)
            filebasedvalidator = Container.getInstance().getFileBasedValidator("jddemo_batchsummary");
        
        // A throw from validateFieldValue leaves the method before the database call, so a value
        // it rejects by throwing never reaches update.
        if (filebasedvalidator != null)
            filebasedvalidator.validateFieldValue(name, sValue);
        
        // The returned map is whatever update gives back, with the new value written under name on
        // top; a failure anywhere in this block ends with null.
        try {
            cValues = DbBatchSummary.update(nid[0], name, sValue);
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
        result.put("batch_form_type_code", "");
        result.put("dest_location", "");
        result.put("sort_by_service", "");
        result.put("sort_by_location", "");
        result.put("batch_date", "");
        result.put("employee_id", "");
        
        // Only the data entry depends on the database; the other keys are empty placeholders.
        id = DbBatchSummary.add(data);
        
        result.put("data", id);
        
        return (result);
    }
    
    public Hashtable deleteData(String id) {
        Hashtable result = new Hashtable();
        
        // The id is echoed back under data; nothing from delete is returned.
        DbBatchSummary.delete(id);
        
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
        
        // A cached list is reused only for pages other than 0 and 9999, so new criteria take
        // effect only through one of those two pages.
        if (ipage != 0 && ipage != 9999)
            fts = (Vector)session.getAttribute("RETRIEVEDATA_JDDEMO_BATCHSUMMARY");
        
        // After a fresh fetch the page is forced to 1, so the bounds below come from the page that
        // is actually shown.
        if (fts == null) {
            fts = DbBatchSummary.retrieve(criteria);
            session.setAttribute("RETRIEVEDATA_JDDEMO_BATCHSUMMARY", fts);
            ipage = 1;
        }
        
        // Page 4 spans indexes 30 to 39; with 7 records, totalpages is (7 + 9) / 10 = 1 and page 4
        // shows no data rows.
        startrow = (ipage - 1) * numperpage;
        endrow = ipage * numperpage;
        int totalpages = (fts.size() + numperpage - 1) / numperpage;
        
        // Page 27 falls in block (26 / 10) = 2, which gives startpage 21 and endpage 30.
        int startpage = 10 * (((ipage - 1) / 10)) + 1;
        int endpage = 10 * (((ipage - 1) / 10)) + 10;
        
        sb.append("{ \"rows\": [ ");
        
        int i = startrow;
        
        // i is declared outside the loop because the pager row below checks whether it moved past
        // startrow.
        for (; i < fts.size() && i < endrow; i++) {
            BatchSummaryListItem mli = (BatchSummaryListItem)fts.elementAt(i);
            
            if (i > startrow)
                sb.append(",");
            sb.append(" ");
            sb.append("{");
            sb.append("\"id\": "); // id
            // Ids are positions in the cached list plus one, not record ids.
            sb.append((i + 1));
            
            sb.append(", \"data\": [");
            for (int j = 0; j < columns.length; j++) {
                if (j > 0)
                    sb.append(",");
                sb.append("\"");
                
                // Numeric and date columns are written without escaping and string columns are
                // escaped; a column name that matches no field leaves an empty quoted cell.
                if (columns[j].equals("id"))
                    sb.append((mli.id));
                else if (columns[j].equals("batch_nbr")) {
                    // Backslash first, then quote, then newline; another order would double the
                    // added backslashes.
                    String batch_nbr = mli.batch_nbr.replaceAll("\\\\", "\\\\\\\\");
                                        batch_nbr = batch_nbr.replaceAll("\"", "\\\\\"");
                                        batch_nbr = batch_nbr.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((batch_nbr));
                }
                
                else if (columns[j].equals("batch_form_type_code")) {
                    String batch_form_type_code = mli.batch_form_type_code.replaceAll("\\\\", "\\\\\\\\");
                                        batch_form_type_code = batch_form_type_code.replaceAll("\"", "\\\\\"");
                                        batch_form_type_code = batch_form_type_code.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((batch_form_type_code));
                }
                
                else if (columns[j].equals("dest_location")) {
                    String dest_location = mli.dest_location.replaceAll("\\\\", "\\\\\\\\");
                                        dest_location = dest_location.replaceAll("\"", "\\\\\"");
                                        dest_location = dest_location.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((dest_location));
                }
                
                else if (columns[j].equals("sort_by_service")) {
                    String sort_by_service = mli.sort_by_service.replaceAll("\\\\", "\\\\\\\\");
                                        sort_by_service = sort_by_service.replaceAll("\"", "\\\\\"");
                                        sort_by_service = sort_by_service.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((sort_by_service));
                }
                
                else if (columns[j].equals("sort_by_location")) {
                    String sort_by_location = mli.sort_by_location.replaceAll("\\\\", "\\\\\\\\");
                                        sort_by_location = sort_by_location.replaceAll("\"", "\\\\\"");
                                        sort_by_location = sort_by_location.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((sort_by_location));
                }
                
                else if (columns[j].equals("batch_date"))
                    sb.append((mli.batch_date));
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
        
        // The comma is needed before the pager row when rows were written.
        if (i > startrow)
            sb.append(",");
        sb.append(" ");
        sb.append("{");
        sb.append("\"id\": "); // id
        // The pager row holds startpage, endpage, the current page and totalpages, in that order,
        // each as a quoted string.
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
