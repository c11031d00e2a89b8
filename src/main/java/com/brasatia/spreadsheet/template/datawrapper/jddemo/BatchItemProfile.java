/*
 * Serves batch items as Hashtables of strings and as a paged JSON listing, and each method hands
 * the storage work to DbBatchItem. Updates pass through a field validator that is looked up once
 * and kept in a field. The listing fetches all matching records on a first or reset request and
 * keeps the Vector in the HTTP session; later pages slice that cached Vector, so new criteria take
 * effect only through a call with page 0 or 9999. Each page ends with an extra multipage row that
 * carries the pager numbers.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbBatchItem;
import com.brasatia.spreadsheet.template.types.jddemo.BatchItemListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class BatchItemProfile {
    /**
     * Looked up lazily on the first update; it stays null, and is looked up again on each later
     * update, while the container has none for this key.
     */
    private FileBasedValidator filebasedvalidator = null;

    /**
     * The key is taken by position. If maindata= appears anywhere in params, the first nine
     * characters are dropped, so maindata=42 gives 42. Otherwise a string longer than eight
     * characters loses its first eight, and anything shorter becomes 000.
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
        BatchItemListItem mli = DbBatchItem.retrieveBy(params);
        
        // Numbers and dates are turned into text through StringBuffer, while string fields go in
        // as they are; Hashtable throws NullPointerException on a null value, so a null string
        // field makes the put throw.
        result.put("id", (new StringBuffer()).append((mli.id)).toString());
        result.put("batch_nbr", (mli.batch_nbr));
        result.put("order_nbr", (mli.order_nbr));
        result.put("item_seq", (new StringBuffer()).append((mli.item_seq)).toString());
        result.put("goods_id", (mli.goods_id));
        result.put("pieces", (new StringBuffer()).append((mli.pieces)).toString());
        result.put("pickuped_pieces", (new StringBuffer()).append((mli.pickuped_pieces)).toString());
        result.put("pickupstagingarea", (mli.pickupstagingarea));
        result.put("update_date", (new StringBuffer()).append((mli.update_date)).toString());
        result.put("employee_id", (mli.employee_id));
        
        return (result);
    }
    
    public Hashtable updateData(String id, String name, String sValue) throws Exception {
        Hashtable cValues = null; // c: current 
        
        // Only the part before the first semicolon is used as the key; for example, 17;3 gives 17.
        String[] nid = id.split(";");
        
        if (filebasedvalidator == null)
            filebasedvalidator = Container.getInstance().getFileBasedValidator("jddemo_batchitem");
        
        // Validation runs before the update, so anything it throws leaves the method with the
        // record untouched.
        if (filebasedvalidator != null)
            filebasedvalidator.validateFieldValue(name, sValue);
        
        // If update throws, or returns null so that the put throws, the exception is caught here
        // and the method returns null instead of throwing.
        try {
            cValues = DbBatchItem.update(nid[0], name, sValue);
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
        result.put("order_nbr", "");
        result.put("item_seq", "");
        result.put("goods_id", "");
        result.put("pieces", "");
        result.put("pickuped_pieces", "");
        result.put("pickupstagingarea", "");
        result.put("update_date", "");
        result.put("employee_id", "");
        
        // The placeholders above only fill the keys; data holds the id that add returns.
        id = DbBatchItem.add(data);
        
        result.put("data", id);
        
        return (result);
    }
    
    public Hashtable deleteData(String id) {
        Hashtable result = new Hashtable();
        
        DbBatchItem.delete(id);
        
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
        
        // Page 0 or 9999 forces a fresh query; any other page reads the Vector cached by an
        // earlier call and ignores criteria.
        if (ipage != 0 && ipage != 9999)
            fts = (Vector)session.getAttribute("RETRIEVEDATA_JDDEMO_BATCHITEM");
        
        // When nothing is cached, all matches are fetched and stored in the session, and the page
        // is reset to 1 whatever page was asked for.
        if (fts == null) {
            fts = DbBatchItem.retrieve(criteria);
            session.setAttribute("RETRIEVEDATA_JDDEMO_BATCHITEM", fts);
            ipage = 1;
        }
        
        // Rows are zero-based slices of ten, so page 3 covers indexes 20 to 29. The page count
        // rounds up: 25 rows give (25 + 9) / 10 = 3, and an empty result gives 0.
        startrow = (ipage - 1) * numperpage;
        endrow = ipage * numperpage;
        int totalpages = (fts.size() + numperpage - 1) / numperpage;
        
        // Pages are grouped in blocks of ten for the pager. Page 13 gives (12 / 10) = 1, so the
        // block is 11 to 20; endpage is not capped at totalpages.
        int startpage = 10 * (((ipage - 1) / 10)) + 1;
        int endpage = 10 * (((ipage - 1) / 10)) + 10;
        
        sb.append("{ \"rows\": [ ");
        
        int i = startrow;
        
        // A page past the last record writes no data rows, which leaves only the multipage row.
        for (; i < fts.size() && i < endrow; i++) {
            BatchItemListItem mli = (BatchItemListItem)fts.elementAt(i);
            
            if (i > startrow)
                sb.append(",");
            sb.append(" ");
            sb.append("{");
            sb.append("\"id\": "); // id
            // The row id counts across pages, so the first row of page 2 gets 11.
            sb.append((i + 1));
            
            sb.append(", \"data\": [");
            for (int j = 0; j < columns.length; j++) {
                if (j > 0)
                    sb.append(",");
                sb.append("\"");
                
                if (columns[j].equals("id"))
                    sb.append((mli.id));
                else if (columns[j].equals("batch_nbr")) {
                    // Backslashes, quotes and newlines are escaped for JSON; other control
                    // characters pass through unchanged.
                    String batch_nbr = mli.batch_nbr.replaceAll("\\\\", "\\\\\\\\");
                                        batch_nbr = batch_nbr.replaceAll("\"", "\\\\\"");
                                        batch_nbr = batch_nbr.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((batch_nbr));
                }
                
                else if (columns[j].equals("order_nbr")) {
                    String order_nbr = mli.order_nbr.replaceAll("\\\\", "\\\\\\\\");
                                        order_nbr = order_nbr.replaceAll("\"", "\\\\\"");
                                        order_nbr = order_nbr.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((order_nbr));
                }
                
                else if (columns[j].equals("item_seq"))
                    sb.append((mli.item_seq));
                else if (columns[j].equals("goods_id")) {
                    String goods_id = mli.goods_id.replaceAll("\\\\", "\\\\\\\\");
                                        goods_id = goods_id.replaceAll("\"", "\\\\\"");
                                        goods_id = goods_id.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((goods_id));
                }
                
                else if (columns[j].equals("pieces"))
                    sb.append((mli.pieces));
                else if (columns[j].equals("pickuped_pieces"))
                    sb.append((mli.pickuped_pieces));
                else if (columns[j].equals("pickupstagingarea")) {
                    String pickupstagingarea = mli.pickupstagingarea.replaceAll("\\\\", "\\\\\\\\");
                                        pickupstagingarea = pickupstagingarea.replaceAll("\"", "\\\\\"");
                                        pickupstagingarea = pickupstagingarea.replaceAll("\n", "\\\\n");
                            
                            
                    sb.append((pickupstagingarea));
                }
                
                else if (columns[j].equals("update_date"))
                    sb.append((mli.update_date));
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
        
        // The multipage row closes the list with the start and end of the page block, the current
        // page and the page total, all as quoted strings.
        if (i > startrow)
            sb.append(",");
        sb.append(" ");
        sb.append("{");
        sb.append("\"id\": "); // id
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
