/*
 * Serializable record of a size change over a start–end span on a sheet, flagged by isCol, with
 * sequence and revision ids.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class ColRowSizeListItem implements Serializable {
    public String sheetId;
    public String bookRevId;
    public int  isCol;
    public int  start;
    public int  end;
    public int  size;
    public long seq;
    /**
     * Renders a JSON-like fragment tagged type 3; bookRevId and seq are left out.
     */
    public String toString(){
    	String tf = " { \"type\": 3,";
    	tf += " \"sheetId\": " + this.sheetId;
    	tf += ", \"isCol\": " + this.isCol;
    	tf += ", \"start\": " + this.start;
    	tf += ", \"end\": " + this.end;
    	tf += ", \"size\": " + this.size;
    	tf += " }";
    	return tf;
    }
}
