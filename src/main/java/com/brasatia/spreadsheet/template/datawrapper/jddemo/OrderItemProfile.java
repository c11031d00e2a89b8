/*
 * Wraps the order-item table access in DbOrderItem for a grid-style client, turning records into
 * Hashtables for single-record reads, one-field updates, inserts and deletes, and into a JSON row
 * list. updateData checks each value against a validator looked up by the key "jddemo_orderitem"
 * and kept in a field. addData stores the new record's id in the session under "subdata", and
 * pageList reads it back as the last value of its trailing "multipage" row. If that attribute is
 * not set, the text null is written there.
 */
package com.brasatia.spreadsheet.template.datawrapper.jddemo;

import com.brasatia.spreadsheet.template.db.jddemo.DbOrderItem;
import com.brasatia.spreadsheet.template.types.jddemo.OrderItemListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class OrderItemProfile 
{
    /**
     * Fetched on the first updateData call and reused; if the lookup yields null, the next call
     * tries again.
     */
    private FileBasedValidator filebasedvalidator = null;
    
    /*
        retrieve data
    */
    public Hashtable retriveData(String params) 
    {
        Hashtable result = new Hashtable();
        
        // id and piece are turned into text through StringBuffer, and the string fields go in as
        // they are; Hashtable throws NullPointerException on a null value.
        OrderItemListItem mli = DbOrderItem.retrieveBy(params);
        
        result.put("id",new StringBuffer().append(mli.id).toString());
        result.put("item_nbr",mli.item_nbr);
        result.put("goods_id",mli.goods_id);
        result.put("piece",new StringBuffer().append(mli.piece).toString());
        result.put("pickupstagingarea",mli.pickupstagingarea);
    
        return result;
    }
    
    /*
        update one field of one record
    */
    public Hashtable updateData(String id, String name, String sValue) throws Exception 
    {
        Hashtable cValues = null;
        // Only the first ";"-separated segment is the record key, so "17;x" updates record "17".
        String[] nid = id.split(";");
        
        if (filebasedvalidator == null) 
        {
            filebasedvalidator = Container.getInstance().getFileBasedValidator("jddemo_orderitem");
        }
        
        if (filebasedvalidator != null) 
        {
            // A validation exception reaches the caller before any update, since this call sits
            // outside the try block.
            filebasedvalidator.validateFieldValue(name, sValue);
        }

        // update failures are swallowed; the caller receives null
        try {

            cValues = DbOrderItem.update(nid[0], name, sValue);
        
            // The submitted value is added under the field name to the map the update returned,
            // replacing any entry of that name.
            cValues.put(name, sValue);
        } catch (Exception ex) {
        }
        
        return cValues;
    }
    
    /*
        add new record
    */
    public Hashtable addData(String data,HttpSession session) 
    {
        Hashtable result = new Hashtable();
        String id = "";
        
        // Every field starts as an empty string so the client gets a blank row; only "data"
        // carries the new id.
        result.put("id","");
        result.put("order_nbr","");
        result.put("item_nbr","");
        result.put("goods_id","");
        result.put("piece","");
        result.put("pickupstagingarea","");
 
        id = DbOrderItem.add(data);
        
        result.put("data", id);
        // pageList reads this attribute back into its multipage row.
        session.setAttribute("subdata", id);
        return result;
    }
    
    /*
        delete one record
    */
    public Hashtable deleteData(String id) 
    {
        Hashtable result = new Hashtable();
        
        DbOrderItem.delete(id);
        result.put("data", id);
        
        return result;
    }
    
    /*
        page list
    */
    public String pageList(String listformat,String criteria,Integer page,HttpSession session)
    {
        String result = "";
        // Each comma-separated name picks a column in order; a name matching no branch below
        // yields an empty quoted cell.
        String[] columns = listformat.split(",");
                
        StringBuffer sb = new StringBuffer();
        Vector fts = null;
                
        int startrow = 0;
        
        // The whole result is rendered with no paging; page and startrow do not limit the
        // rows.
        fts = DbOrderItem.retrieve(criteria);
        
        sb.append("{ \"rows\": [ ");
        int i;
        // Rows are numbered by position from 1, not by record id, and with startrow 0 every row
        // but the first gets a leading comma.
        for (i = 0; i < fts.size(); i++) 
        {
            OrderItemListItem mli = (OrderItemListItem) fts.elementAt(i);
            if (i > startrow) 
            {
                sb.append(",");
            }
            sb.append(" {\"id\": ");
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
                  	// Backslashes are doubled first so those added for quotes and newlines are not
                  	// doubled again, and the escaped text replaces the field on the item; a"b\c
                  	// becomes a\"b\\c.
                  	mli.order_nbr = mli.order_nbr.replaceAll("\\\\", "\\\\\\\\");
                  	mli.order_nbr = mli.order_nbr.replaceAll("\"", "\\\\\"");
                  	mli.order_nbr = mli.order_nbr.replaceAll("\n", "\\\\n");
                  	sb.append(mli.order_nbr);
                                        
                }
                else if(columns[j].equals("item_nbr"))
                {
                  	mli.item_nbr = mli.item_nbr.replaceAll("\\\\", "\\\\\\\\");
                  	mli.item_nbr = mli.item_nbr.replaceAll("\"", "\\\\\"");
                  	mli.item_nbr = mli.item_nbr.replaceAll("\n", "\\\\n");
                  	sb.append(mli.item_nbr);
                                        
                }
                else if(columns[j].equals("goods_id"))
                {
                  	mli.goods_id = mli.goods_id.replaceAll("\\\\", "\\\\\\\\");
                  	mli.goods_id = mli.goods_id.replaceAll("\"", "\\\\\"");
                  	mli.goods_id = mli.goods_id.replaceAll("\n", "\\\\n");
                  	sb.append(mli.goods_id);
                                        
                }
                else if(columns[j].equals("piece"))
                {
                  	// Numeric-looking fields such as piece and id are appended without escaping.
                  	sb.append(mli.piece);
                                        
                }
                else if(columns[j].equals("pickupstagingarea"))
                {
                  	mli.pickupstagingarea = mli.pickupstagingarea.replaceAll("\\\\", "\\\\\\\\");
                  	mli.pickupstagingarea = mli.pickupstagingarea.replaceAll("\"", "\\\\\"");
                  	mli.pickupstagingarea = mli.pickupstagingarea.replaceAll("\n", "\\\\n");
                  	sb.append(mli.pickupstagingarea);
                                        
                }
                    
                
                sb.append("\"");
            }
            sb.append(" ] }");
        }
        
 
        // After the loop i equals the row count, so the comma appears only when rows precede the
        // multipage row.
        if (i > 0) 
        {
            sb.append(",");
        }
        sb.append(" {\"id\": ");
        // The multipage row holds four fixed zeros where OrderPlanProfile.pageList puts page
        // numbers, then the session's "subdata" value.
        sb.append("\"" + "multipage");
        sb.append("\", \"data\": [");
        sb.append("\"");
        sb.append("0");
        sb.append("\",\"");
        sb.append("0");
        sb.append("\",\"");
        sb.append("0");

        sb.append("\",\"");
        sb.append("0");
        
        sb.append("\",\"");
        sb.append(session.getAttribute("subdata"));
        sb.append("\" ] }");
 
        sb.append(" ] }");
        
        
        result = sb.toString();
         
                
        return result;
    }
    
}
