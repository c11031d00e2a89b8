/*
 * Keeps one in-memory map from report id to FileBasedTemplate, filled from every row of the
 * FILETEMPLATES table. The first getInstance call creates the instance, and its constructor loads
 * the table at once. Later calls return the same instance, and loadTemplates can be called again
 * to rebuild the map. Lookups go through getFileBasedTemplate.
 */
package com.brasatia.spreadsheet.template;

import com.brasatia.spreadsheet.server.db.DbService;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class TemplateContainer {

	private static TemplateContainer inst=null;
	private Hashtable templates=new Hashtable();
	
	private TemplateContainer() 
	{
		loadTemplates();
	}
	public static TemplateContainer getInstance()
	{
		if (inst==null)
		{
			inst=new TemplateContainer();
		}
		return inst;
	}
	public void loadTemplates()
	{
		try
		{
			// Clearing first lets a reload drop templates whose rows are gone. If the query fails,
			// the map is left empty or holds only the rows read before the failure.
			templates.clear();
	    String pageheader="";
	    String pagelistformat="";
	    String pageloadcode="";
	    String pageclass="";
	    String reportname="";
	    String pagemenupath="";
	    String pagelistcolwidth="";
	    String pagelistcolalign="";
	    String pagelistcoltype="";
	    String pagelistsort="";
		DbService dbservice=DbService.startDbService();	
		Connection conn=dbservice.getConnection();		
		Statement stmt=conn.createStatement();
		ResultSet rs=stmt.executeQuery(""+
				"SELECT"+
				" REPORTID,"+
				" PATH,PAGEHEADER,"+
				" PAGELISTFORMAT,"+
				" PAGELOADCODE,"+
				" PAGECLASS,"+
				" REPORTNAME,"+
				" PAGEMENUPATH,"+
				" PAGELISTCOLWIDTH,"+
				" PAGELISTCOLALIGN,"+
				" PAGELISTCOLTYPE,"+
				" PAGELISTSORT"+
				" FROM FILETEMPLATES");
		while (rs.next())
		{
			// Column numbers follow the order of the SELECT list, so changing that list means
			// changing these indexes too.
			String reportid=rs.getString(1);
			String filepath=rs.getString(2);
		  pageheader=rs.getString(3);
	    pagelistformat=rs.getString(4);
	    pageloadcode=rs.getString(5);
	    pageclass=rs.getString(6);
	    reportname=rs.getString(7);
	    pagemenupath=rs.getString(8);
	    pagelistcolwidth=rs.getString(9);
	    pagelistcolalign=rs.getString(10);
	    pagelistcoltype=rs.getString(11);
	    pagelistsort=rs.getString(12);
			
			FileBasedTemplate template=new FileBasedTemplate(filepath);
			
			template.setPageHeader(pageheader);
			template.setPageListFormat(pagelistformat);
			template.setPageLoadCode(pageloadcode);
			template.setPageClass(pageclass);
			template.setPageMenuPath(pagemenupath);
			template.setPageListColWidth(pagelistcolwidth);
			template.setPageListColAlign(pagelistcolalign);
			template.setPageListColType(pagelistcoltype);
			template.setPageListSort(pagelistsort);
			
			// Hashtable rejects null keys and values, so a row with a null REPORTID throws
			// NullPointerException, which the SQLException handler does not catch.
			templates.put(reportid,template);
		}
		conn.close();
		}catch (SQLException sex)
		{
			sex.printStackTrace();
		}
	}
	/**
	 * Returns null for an id that had no row.
	 */
	public FileBasedTemplate getFileBasedTemplate(String reportid)
	{
		return (FileBasedTemplate)templates.get(reportid);
	}
}
