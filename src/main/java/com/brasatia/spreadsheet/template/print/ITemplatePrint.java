/*
 * Each method returns one HTML fragment of a printed page; key selects the record to print.
 */
package com.brasatia.spreadsheet.template.print;

public interface ITemplatePrint
{
	public String writeTitle(String heading);
	public String writeSubTitle(String user);
	public String writeBody(String key);
	public String writeFooter(String user);

}
