/*
 * Serializable mapping from an mfname to newmfname, carrying the owning class name with its id,
 * its own mfnameid, a ccpos value and the mftype.
 */
package com.brasatia.spreadsheet.template.types.djava;

import java.io.Serializable;

public class MFReplaceListItem implements Serializable {

	public int id;
	public int classnameid;
	public String classname;
	public int ccpos;
	public String mftype;
	public int mfnameid;
	public String mfname;
	public String newmfname;
}
