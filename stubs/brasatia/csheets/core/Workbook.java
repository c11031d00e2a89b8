// Stands in for the spreadsheet engine package brasatia.csheets.core, which cannot be had.
package brasatia.csheets.core;

import java.util.Vector;

/** A workbook: starts with no sheet; the n-th added sheet is at index n-1. */
public class Workbook {
	private final Vector sheets = new Vector();

	public void addSpreadsheet() {
		sheets.add(new Spreadsheet());
	}

	public Spreadsheet getSpreadsheet(int index) {
		return (Spreadsheet)sheets.get(index);
	}
}
