/*
 * Base type whose two methods both return null unless a subclass overrides them.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import java.util.Hashtable;

public class IWrapperAction {
	public Hashtable retriveData(String shipoid){
		return null;
	}
	public String updateData(String shipoid){
		return null;
	}
}
