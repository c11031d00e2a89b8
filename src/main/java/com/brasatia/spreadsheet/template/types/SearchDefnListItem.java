/*
 * Serializable record pairing a search code with a class path under a numeric id.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class SearchDefnListItem implements Serializable {
	public int id;
	public String searchcd;
	public String classpath;
}
