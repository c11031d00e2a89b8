/*
 * Serializable holder of one workbook's ids, organization, workspace, license type, and
 * persistence and public/protect access flags, with no behavior.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class BookInfoListItem implements Serializable {
	  public String bookId;
	  public String bookName;
	  public String orgId;
	  public String path;
	  public String orgName;
	  public String workspaceId;
	  public String workspaceName;
	  public String licenseType;

	  public boolean isPersisted;
	  public boolean isPublicReadable;
	  public boolean isPublicWritable;
	  public boolean isProtectRead;
	  public boolean isProtectWrite;
}
