package com.brasatia.spreadsheet.template.types.jddemo;

import java.io.Serializable;

/**
 * goods_def record of the jddemo module, one field per column.
 */
public class goods_defListItem implements Serializable {
	public int id;
	public String goods_id;
	public String goods_name;
	public String goods_desc;
	public String category1;
	public String category2;
	public String category3;
	public String category4;
	public String factory_name;
	/**
	 * The flags are plain strings. The class sets no allowed values and no default other than
	 * null.
	 */
	public String check_color_flg;
	public String check_size_flg;
}
