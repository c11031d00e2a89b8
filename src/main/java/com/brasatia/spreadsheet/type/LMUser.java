/*
 * Serializable pairing of a user id with a workbook revision id.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class LMUser implements Serializable {
	public String userid;
	public String bookrevid;
}
