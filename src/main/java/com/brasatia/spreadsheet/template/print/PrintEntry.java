/*
 * Loads, once, a registry of print templates: each definition from DbPrint.retrieve("") names a
 * class, which is built through its public one-String constructor with the definition's title and
 * stored under the definition's classname. getInstance creates the registry lazily and
 * getFileBasedPrint reads it. A definition whose class, constructor or cast fails is printed and
 * skipped.
 */
package com.brasatia.spreadsheet.template.print;

import com.brasatia.spreadsheet.template.db.DbPrint;
import com.brasatia.spreadsheet.template.types.PrintListItem;

import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
* PrintEntry
* <b>template print main enter</b>
*
**/
public class PrintEntry
{

	private static PrintEntry inst=null;
	private Hashtable moduleprints=null;

	private PrintEntry()
	{
		moduleprints=new Hashtable();
		load();
	}

	private void load()
	{
		Vector vecs=DbPrint.retrieve("");
		PrintListItem pli;
		String className;
		Class cl ;
		Class partypes[] = new Class[1];

		for (Iterator iterator=vecs.iterator();iterator.hasNext();)
		{
			pli=(PrintListItem)iterator.next();
			className=pli.classpath;
			try {
				cl = Class.forName(className);
				partypes[0] = Class.forName("java.lang.String");

				Constructor construct = cl.getConstructor(partypes);

				Object arglist[] = new Object[1];
				arglist[0] = pli.title;

				ITemplatePrint itp=(ITemplatePrint)construct.newInstance(arglist); 
				
				// A repeated classname replaces the earlier template; a null classname makes
				// Hashtable throw, which the catch prints before moving on to the next definition.
				moduleprints.put(pli.classname,itp);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public static PrintEntry getInstance()
	{
		if (inst==null)
			inst=new PrintEntry();
		return inst;

	}

	public ITemplatePrint getFileBasedPrint(String classname)
	{
		// Returns null for a name that was never registered or whose template failed to load.
		return (ITemplatePrint)moduleprints.get(classname);
	}
}
