/*
 * Serializable mapping from classname to its replacement newclassname, keyed by id.
 */
package com.brasatia.spreadsheet.template.types.djava;

import java.io.Serializable;

public class ClassReplaceListItem implements Serializable {

	public int id;
	public String classname;
	public String newclassname;
}
