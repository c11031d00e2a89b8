package com.brasatia.spreadsheet.template.validator;

import com.brasatia.spreadsheet.template.db.DbValidator;
import com.brasatia.spreadsheet.template.types.ValidatorListItem;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Process-wide cache of field validators keyed by ACCS.VALIDATOR.CLASSNAME, each built from the
 * rule file at FILEPATH; filled once on first use.
 */
public class Container {

	/**
	 * Built once by getInstance and never rebuilt, so validator rows added later are not seen
	 * until the process restarts.
	 */
	private static Container inst=null;
	private Hashtable validators=new Hashtable();

	private Container()
	{
		for (Iterator it=DbValidator.retrieve("").iterator();it.hasNext();)
		{
			ValidatorListItem vli=(ValidatorListItem)it.next();
			// Rows without a class name or file path are skipped, so a lookup by them returns
			// null; a repeated class name keeps the later row.
			if (vli.classname!=null && vli.filepath!=null)
				validators.put(vli.classname,new FileBasedValidator(vli.filepath));
		}
	}

	public static Container getInstance()
	{
		if (inst==null)
		{
			inst=new Container();
		}
		return inst;
	}

	/**
	 * Returns null when no validator of that name is defined.
	 */
	public FileBasedValidator getFileBasedValidator(String name)
	{
		return (FileBasedValidator)validators.get(name);
	}
}
