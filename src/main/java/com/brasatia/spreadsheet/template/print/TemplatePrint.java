/*
 * Program entry point whose main method has an empty body.
 */
package com.brasatia.spreadsheet.template.print;

/**
 * <b>main class</b>
 * 
 **/
public class TemplatePrint
{

	public static void main(String[] args)
	{
	}
}
