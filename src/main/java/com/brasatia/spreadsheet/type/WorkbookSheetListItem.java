package com.brasatia.spreadsheet.type;

import java.io.Serializable;

/**
 * Names one sheet within a specific workbook revision.
 */
public class WorkbookSheetListItem implements Serializable {
//Property Id Property Name Order Desc
//Sheets Sheet Property 1 Id Sheet id// SheetId
//Sheets Sheet Property 2 Name Sheet name// SheetName
//Sheets Sheet Property 3 BookRevId Workbook version id
  public String sheetId;
  public String sheetName;
  public String bookRevId;
}
