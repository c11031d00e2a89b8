/*
 * Holds one report template's page settings, all as Strings, including column widths and
 * alignments. Unlike most types here, it does not implement Serializable.
 */
package com.brasatia.spreadsheet.template.types;

public class FileTemplateListItem {
	public String reportid;
	public String reportname;
	public String path;
	public String pageheader;
	public String pagelistformat;
	public String pageloadcode;
	public String pageclass;
	public String pagemenupath;
	public String pagelistcolwidth;
	public String pagelistcolalign;
	public String pagelistcoltype;
	public String pagelistsort;
}
