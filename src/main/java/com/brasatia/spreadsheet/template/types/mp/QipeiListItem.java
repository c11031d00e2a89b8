package com.brasatia.spreadsheet.template.types.mp;

import java.io.Serializable;
import java.util.Date;

/**
 * Qipei record of the mp module, one field per column.
 */
public class QipeiListItem implements Serializable {
	/**
	 * Without a serialVersionUID, any field change alters the serialized form.
	 */
	public int id;
	public String servicenbr;
	public Date createdate;
	public String customername;
	public String customerphone;
	public String assignedto;
}
