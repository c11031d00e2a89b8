/*
 * Holds a private Vector named changes; setChangeEvent has an empty body.
 */
package com.brasatia.spreadsheet.client.cmd;

import java.util.Vector;

public class ResponseContainer {
    private Vector changes = new Vector();
    
    public void setChangeEvent() {
        
    }
}
