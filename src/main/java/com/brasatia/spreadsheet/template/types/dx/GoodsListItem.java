/*
 * Serializable goods record: id, name, goods code, category and detail text.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;

public class GoodsListItem implements Serializable {

	public int id;
	public String name;
	public String goodscd;
	public String category;
	public String detail;
	

}
