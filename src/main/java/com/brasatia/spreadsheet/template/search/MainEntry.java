/*
 * Dispatches searches by code: the first getInstance reads SEARCHCD and CLASSPATH pairs from
 * ACCS.SEARCHDEFN into a map, and search looks up the class for a code, builds it with its public
 * no-argument constructor, calls its public search(String) reflectively and formats the returned
 * Vector as HTML options through FormatResult. Classes such as SearchCons fit that shape. Any
 * failure is printed and search then returns an empty string.
 */
package com.brasatia.spreadsheet.template.search;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.SearchDefnListItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
* MainEntry
* <b>main class</b>
*
**/
public class MainEntry
{
	private Hashtable searchMaps=null;
	private static MainEntry inst=null;
	private String SQL_SEARCHTABLE="SELECT SEARCHCD,CLASSPATH FROM ACCS.SEARCHDEFN";
	private MainEntry()
	{
		searchMaps=new Hashtable();
		loadIt();
		
	}

	private void loadIt()
	{
		Connection conn=null;
		try
		{
			conn=TDBService.startTDBService().getConnection();
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(SQL_SEARCHTABLE);

			// One item object is reused for every row; only its two strings go into the map, so
			// reuse does not link entries together.
			SearchDefnListItem sdli = new SearchDefnListItem();
			while (rs.next())
			{
				sdli.searchcd=rs.getString("SEARCHCD");
				sdli.classpath=rs.getString("CLASSPATH");
				
				// A repeated SEARCHCD keeps the last row's class; a null code or class path makes
				// Hashtable throw, which ends loading at that row.
				searchMaps.put(sdli.searchcd,sdli.classpath);	
			}
			rs.close();
			stmt.close();
				conn.close();
		}catch (Exception ex){
			ex.printStackTrace();
		}	
	}

	public static MainEntry getInstance()
	{

			if (inst==null)
				inst=new MainEntry();
			return inst;
	}

	
	public String search(String searchCd,String searchValue)
	{

		// An unknown code gives a null class path, so Class.forName fails inside the try and the
		// result stays empty.
		String classpath=(String)searchMaps.get(searchCd);
		String result="";
		
		try
		{
			Class partypes[] = new Class[1];
			partypes[0] = Class.forName("java.lang.String");

			Class cl = Class.forName(classpath);
			Method searchMethod = cl.getMethod("search", partypes);
			Constructor construct = cl.getConstructor();

			Object instWrapper=construct.newInstance();
			Object oParams[] = new Object[1];
			oParams[0] = searchValue;

			// A null return from the target's search fails inside FormatResult, which also leaves
			// the empty result.
			Vector searchs = (Vector)searchMethod.invoke(instWrapper, oParams);

			result=FormatResult.format(searchs);

		}catch (Exception ex){
			ex.printStackTrace();
		}
		return result;

	}

}
