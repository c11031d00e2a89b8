/*
 * Takes an LMStyle in affectByNewBorder; as written, the call leaves all state unchanged.
 */
package com.brasatia.spreadsheet.client.border;

import com.brasatia.spreadsheet.type.LMStyle;

import java.util.HashMap;

public class RowAffector {

    private HashMap rows;

    public RowAffector() {
    }
    
    public void affectByNewBorder(LMStyle lmstyle){
    }

}
