/*
 * Serializable staging area record: id, name and detail text.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;

public class StagingAreaListItem implements Serializable {

	public int id;
	public String name;
	public String detail;
	
	

}
