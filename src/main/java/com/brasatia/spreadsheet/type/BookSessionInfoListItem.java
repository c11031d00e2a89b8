/*
 * Serializable holder of a user's session state on a workbook: ownership, login, read-only and
 * lock flags, locale and editor preferences.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class BookSessionInfoListItem implements Serializable {
	  public String userId;
	  public boolean isOwner;
	  public boolean isFormalReadable;
	  public boolean isLogin;
	  public boolean isReadOnly;
	  public boolean isPasswordLocked;
	  public boolean isOrgAdminRealised;
	  public String locale;
	  public boolean textOverflow;
	  public boolean warnPasteOverwrite;
	  public boolean isEnableChat;
	
}
