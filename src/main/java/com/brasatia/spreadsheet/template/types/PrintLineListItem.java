/*
 * A print line: a type code plus a raw List of fields whose element type the compiler does not
 * enforce.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;
import java.util.List;

public class PrintLineListItem implements Serializable {
	public int type; //0:单行，1:表格
	public List fields;
}
