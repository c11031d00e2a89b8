/*
 * Serializable print layout: type code, title, class name and path, and a raw List of lines.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;
import java.util.List;

public class PrintListItem implements Serializable {
	public int type; //1:印前酒店地址 2:旅游行程单
	public String title;
	public String classname;
	public String classpath;
	public List lines;
}
