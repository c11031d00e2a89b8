/*
 * Serializable record pairing a class name with a file path under a numeric id.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class ValidatorListItem implements Serializable {
	public int id;
	public String classname;
	public String filepath;
}
