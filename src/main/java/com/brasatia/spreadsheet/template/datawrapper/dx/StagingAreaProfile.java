/*
 * Wraps the staging-area database calls so that each one returns a Hashtable of strings or, for
 * the listing, a JSON text. Reading, updating, adding and deleting each make one DbStagingArea
 * call and share no state, so they can be called in any order. The listing writes every matching
 * record as one row and takes the cells from a comma-separated column list.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbStagingArea;
import com.brasatia.spreadsheet.template.types.dx.StagingAreaListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class StagingAreaProfile {
    /**
     * Passes params to retrieveBy unchanged and turns the id into text through StringBuffer; a
     * null name or detail becomes an empty string, so all three keys get a value.
     */
    public Hashtable retriveData(String params) {
        Hashtable result = new Hashtable();
        StagingAreaListItem mli = DbStagingArea.retrieveBy(params);
        
        result.put("id", (new StringBuffer()).append((mli.id)).toString());
        result.put("name", (mli.name == null ? "" : mli.name));
        result.put("detail", (mli.detail == null ? "" : mli.detail));
        
        return (result);
    }
    
    /**
     * The returned map holds only the changed field and its new value; for example, setting name
     * to Dock A gives {name=Dock A}.
     */
    public Hashtable updateData(String id, String name, String sValue) {
        Hashtable cValues = new Hashtable(); // c: current
        
        DbStagingArea.update(id, name, sValue);
        
        cValues.put(name, sValue);
        
        return (cValues);
    }
    
    /**
     * The empty id, name and detail entries are placeholders; the only real result is the id
     * returned by add, stored under data.
     */
    public Hashtable addData(String data) {
        Hashtable result = new Hashtable();
        String id = "";
        result.put("id", "");
        result.put("name", "");
        result.put("detail", "");
        
        id = DbStagingArea.add(data);
        
        result.put("data", id);
        
        return (result);
    }
    
    public Hashtable deleteData(String id) {
        Hashtable result = new Hashtable();
        
        DbStagingArea.delete(id);
        
        result.put("data", id);
        
        return (result);
    }
    
    public String pageList(String listformat, String criteria, Integer page,
                           HttpSession session) {
        String result = "";
        
        // A column name that matches none of id, name or detail still gets a pair of quotes, so it
        // shows as an empty cell and the cell count equals the column count.
        String[] columns = listformat.split(",");
        
        StringBuffer sb = new StringBuffer();
        Vector fts = null;
        
        sb.append("{ \"rows\": [ ");
        fts = DbStagingArea.retrieve(criteria);
        
        for (int i = 0; i < fts.size(); i++) {
            StagingAreaListItem mli = (StagingAreaListItem)fts.elementAt(i);
            
            if (i > 0)
                sb.append(",");
            sb.append(" ");
            sb.append("{");
            sb.append("\"id\": "); // id
            // The row id is the 1-based position in the result, not the record id.
            sb.append((i + 1));
            
            sb.append(", \"data\": [");
            for (int j = 0; j < columns.length; j++) {
                if (j > 0)
                    sb.append(",");
                sb.append("\"");
                
                // Values are put between quotes; name and detail are escaped so that they stay
                // valid JSON.
                if (columns[j].equals("id"))
                    sb.append((mli.id));
                else if (columns[j].equals("name"))
                    sb.append(jsonEscape(mli.name));
                else if (columns[j].equals("detail"))
                    sb.append(jsonEscape(mli.detail));
                
                sb.append("\"");
            }
            sb.append(" ] }");
        }
        sb.append(" ] }");
        
        result = sb.toString();
        
        return (result);
    }
    
    /**
     * Returns null for null input, and StringBuffer.append writes that as the text null.
     */
    private static String jsonEscape(String s) {
        if (s == null)
            return null;
        StringBuffer out = new StringBuffer();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            // Quote and backslash get a backslash in front; control characters, <, >, & and the
            // two Unicode line separators become a backslash-u escape with four hex digits, for
            // example 003c for <, so none of them appears literally.
            if (c == '"' || c == '\\')
                out.append('\\').append(c);
            else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
                out.append(String.format("\\u%04x", (int) c));
            else
                out.append(c);
        }
        return out.toString();
    }
}
