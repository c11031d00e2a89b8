/*
 * Builds the HTML fragments of a printed page as strings: a centred title table, a three-column
 * subtitle row with user, current date and subtitle, a bordered header row, a bordered body table
 * built from a PrintListItem, and a footer that names the printing user. Every method is static
 * and returns markup without writing it anywhere, so callers such as PurchasePrint join the pieces
 * in page order. Field values and lengths are appended as text, and each length is used as a cell
 * width in pixels. The footer begins by closing a cell and a row, so it expects to follow markup
 * whose outer table is still open.
 */
package com.brasatia.spreadsheet.template.print;

import com.brasatia.spreadsheet.template.types.PrintFieldListItem;
import com.brasatia.spreadsheet.template.types.PrintLineListItem;
import com.brasatia.spreadsheet.template.types.PrintListItem;

import java.util.Date;
import java.util.Iterator;

/**
* BasicPrint static class
* <b>a collection of print routines</b>
*
**/
public class BasicPrint
{
	/**
	 * The 100px empty cells on both sides keep the title centred in the middle cell; the title is
	 * inserted exactly as given.
	 */
	public static String writeBasicTitle(String title)
	{

		StringBuffer result=new StringBuffer();

	    result.append("      <TABLE cellSpacing=3 cellPadding=0 width=\"100%\" border=0>\r\n"); 
	    result.append("        <TBODY>\r\n"); 
	    result.append("        <TR>\r\n"); 
	    result.append("          <TD style=\"WIDTH: 100px\">&nbsp;</TD>\r\n"); 
	    result.append("          <TD align=middle><SPAN \r\n"); 
		result.append(new StringBuffer("            style=\"FONT-WEIGHT: bold; FONT-SIZE: 24px\">").append(title).append("</SPAN> </TD>\r\n").toString());
	    result.append("          <TD style=\"WIDTH: 100px\" align=right></TD></TR>\r\n");
		result.append("\t</TBODY></TABLE>\r\n");
	    return result.toString();
	}

	/**
	 * The middle cell shows new Date() in its toString form at call time, so two calls moments
	 * apart can print different times; the widths 33, 33 and 34 percent add up to the full row.
	 */
	public static String writeBasicSubtitle(String user,String subtitle)
	{
		StringBuffer result=new StringBuffer();

	    result.append("      <TABLE cellSpacing=0 cellPadding=0 width=\"100%\" border=0>\r\n"); 
	    result.append("        <TBODY>\r\n"); 
	    result.append("        <TR>\r\n"); 
	    result.append(new StringBuffer("          <TD style=\"WIDTH: 33%\" align=left>").append(user).append(" </TD>\r\n").toString());
	    result.append(new StringBuffer("          <TD style=\"WIDTH: 33%\" align=middle>").append(new Date()).append(" </TD>\r\n").toString());
	    result.append(new StringBuffer("          <TD style=\"WIDTH: 34%\" align=right>&nbsp ").append(subtitle).append("\r\n").toString());
	    result.append("      </TD></TR></TBODY></TABLE>\r\n");

		return result.toString();
	}


	/**
	 * Opens a table and writes one bold header row from plli.fields, but closes only the row,
	 * leaving TBODY and TABLE for later markup to close.
	 */
	public static String writeBasicBodyTitle(PrintLineListItem plli)
	{
		StringBuffer result=new StringBuffer();

	    result.append("      <TABLE id=invList cellSpacing=0 cellPadding=3 width=\"100%\">\r\n"); 
	    result.append("        <TBODY>\r\n"); 

	    result.append("        <TR style=\" FONT-WEIGHT: bold\" align=middle \r\n"); 
	    result.append("        height=30>\r\n"); 
		// i is the 1-based position of the current field, and comparing it with imax picks the
		// border: for three fields, cell 1 gets a 2px left edge, cell 2 only a 1px right edge and
		// cell 3 a 2px right edge.
		int i=0;
		int imax = plli.fields.size();
		for (Iterator iterator = plli.fields.iterator(); iterator.hasNext();)
		{
			PrintFieldListItem pfli = (PrintFieldListItem)iterator.next();
			i++;
			// Checked before i==imax, so a line with a single field gets the left-edge style, 2px
			// left and 1px right, and never the right-edge style.
			if (i==1)
			{
				result.append("<TD \r\n");
				result.append("style=\"BORDER-RIGHT: black 1px solid; BORDER-TOP: black 2px solid; BORDER-LEFT: black 2px solid; WIDTH: ");
				// length is used directly as a pixel width, so a field of length 200 yields WIDTH:
				// 200px.
				result.append(pfli.length);
				result.append("px\">\r\n");
				result.append(pfli.value);
				result.append("</TD>\r\n");
			}
			else if (i==imax)
			{
				result.append("<TD \r\n");
				result.append("style=\"BORDER-RIGHT: black 2px solid; BORDER-TOP: black 2px solid; WIDTH: ");
				result.append(pfli.length);
				result.append("px\">\r\n");
				result.append(pfli.value);
				result.append("</TD>\r\n");
			}
			else
			{
				result.append("<TD \r\n");
				result.append("style=\"BORDER-RIGHT: black 1px solid; BORDER-TOP: black 2px solid; WIDTH: ");
				result.append(pfli.length);
				result.append("px\">\r\n");
				result.append(pfli.value);
				result.append("</TD>\r\n");
			}
		}
	    result.append("</TR>\r\n");
		return result.toString();
	}

	/**
	 * Renders every line of pli.lines as one bold row with the same border rules as
	 * writeBasicBodyTitle, then closes the table; line and field types are not read, so labels and
	 * data look alike, and an empty lines list yields an empty table.
	 */
	public static String writeBasicBody(PrintListItem pli)
	{
		StringBuffer result=new StringBuffer();

	    result.append("      <TABLE id=invList cellSpacing=0 cellPadding=3 width=\"100%\">\r\n"); 
	    result.append("        <TBODY>\r\n"); 
		for (Iterator iterator=pli.lines.iterator(); iterator.hasNext();)
		{
			PrintLineListItem plli = (PrintLineListItem)iterator.next();
			// i and imax are reset for each line, so rows with different field counts each get
			// their own left and right edges.
			int i=0;
			int imax = plli.fields.size();

		    result.append("        <TR style=\" FONT-WEIGHT: bold\" align=middle \r\n"); 
		    result.append("        height=30>\r\n"); 
			for (Iterator iterator2 = plli.fields.iterator(); iterator2.hasNext();)
			{
				PrintFieldListItem pfli = (PrintFieldListItem)iterator2.next();
				i++;
				if (i==1)
				{
					result.append("<TD \r\n");
					result.append("style=\"BORDER-RIGHT: black 1px solid; BORDER-TOP: black 2px solid; BORDER-LEFT: black 2px solid; WIDTH: ");
					result.append(pfli.length);
					result.append("px\">\r\n");
					result.append(pfli.value);
					result.append("</TD>\r\n");
				}
				else if (i==imax)
				{
					result.append("<TD \r\n");
					result.append("style=\"BORDER-RIGHT: black 2px solid; BORDER-TOP: black 2px solid; WIDTH: ");
					result.append(pfli.length);
					result.append("px\">\r\n");
					result.append(pfli.value);
					result.append("</TD>\r\n");
				}
				else
				{
					result.append("<TD \r\n");
					result.append("style=\"BORDER-RIGHT: black 1px solid; BORDER-TOP: black 2px solid; WIDTH: ");
					result.append(pfli.length);
					result.append("px\">\r\n");
					result.append(pfli.value);
					result.append("</TD>\r\n");
				}
			}
		    result.append("</TR>\r\n"); 
		}	


		result.append("</TBODY></TABLE>\r\n");

		return result.toString();
	}

	/**
	 * Twelve columns, ten at 8 percent and two at 10 percent, fill 100 percent; only the eighth
	 * holds the user, after a Printer: label in the seventh.
	 */
	public static String writeBasicFooter(String user)
	{
		StringBuffer result=new StringBuffer();

		// Closes a cell and row opened before this fragment, then adds the footer row and ends the
		// outer table with a spacer row.
		result.append("</TD></TR>\r\n"); 
		result.append("  <TR>\r\n"); 
		result.append("    <TD>\r\n"); 
		result.append("      <TABLE cellSpacing=3 cellPadding=0 width=\"100%\" border=0>\r\n"); 
		result.append("        <TBODY>\r\n"); 
		result.append("        <TR>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\" align=right></TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\">&nbsp;</TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\" align=right></TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\">&nbsp;</TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\" align=right></TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\">&nbsp;</TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\" align=right>Printer:</TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\" align=left>\r\n"); 
		result.append(user);
		result.append("</TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\" align=right></TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 8%\" align=left></TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 10%\" align=right></TD>\r\n"); 
		result.append("          <TD style=\"WIDTH: 10%\"></TD></TR></TBODY></TABLE>\r\n"); 
		result.append("    </TD></TR>\r\n"); 
		result.append("  <TR>\r\n"); 
		result.append("    <TD>&nbsp;</TD></TR></TBODY></TABLE>\r\n"); 
		return result.toString();
	}


}
