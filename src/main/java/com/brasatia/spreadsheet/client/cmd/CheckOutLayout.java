/*
 * Builds the layout reply a client receives when it opens a workbook, from the sheet list and
 * stored column/row sizes in the database. The type-15 reply carries the workbook's current seq
 * and holds a type-9 list of sheets, then two default type-3 size entries per sheet, then one
 * type-3 entry per stored size record. parseAttributes must set bookRevId first, and doIt needs an
 * open connection in state.conn.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSheetColRowSize;
import com.brasatia.spreadsheet.server.db.DbWorkbookSheet;
import com.brasatia.spreadsheet.type.ColRowSizeListItem;
import com.brasatia.spreadsheet.type.WorkbookSheetListItem;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class CheckOutLayout extends ICommand {
	Logger logger = Logger.getLogger(this.getClass());

	public void parseAttributes(Attributes attr) {

		this.bookRevId = attr.getValue("bookRevId");
		this.gridSessionId = attr.getValue("gridSessionId");
		this.cmdName = "CheckOutLayout";
	}

	public CmdState doIt(CmdState state) throws FormulaCompilationException,
			SQLException {

		Vector sheets = DbWorkbookSheet.getInstance().getItemsByBookRevId(
				state.conn, bookRevId);
		String result = "{ \"type\": 15, \"seq\": ";
		
		result += WorkbookContainer.getInstance().getWorkbook(bookRevId).getSeq();
		
		result += ", \"subCommands\": [ { \"type\": 9, \"sheets\": [";
		Iterator it = sheets.iterator();
		boolean isAppendComma = false;
		Vector sheetsColSize = new Vector();
		WorkbookSheetListItem wsli = null;
		while (it.hasNext()) {
			wsli = (WorkbookSheetListItem) it.next();
			// Size records are fetched here in sheet order so the third loop emits them in the
			// same order as the sheet list.
			sheetsColSize.addElement(DbSheetColRowSize.getInstance().getItemsBySheetId(state.conn, wsli.sheetId));
			if (isAppendComma) {
				result += ",";
			}
			result += " { \"id\": ";
			result += wsli.sheetId;
			result += ", \"name\": \"";
			result += jsonEscape(wsli.sheetName);
			// Extents and cell counts are sent as zero; cells are not loaded by this command.
			result += "\", \"extentCol\": 0, \"extentRow\": 0, \"numCell\": 0, ";
			result += "\"numStyle\": 1 }";
			isAppendComma = true;
		}
		result += "] } ";
		it = sheets.iterator();
		while (it.hasNext()) {
			wsli = (WorkbookSheetListItem) it.next();
			// A leading comma is always right here because the type-9 entry is already written.
			result += ",";
			result += " { \"type\": 3, \"sheetId\": ";
			result += wsli.sheetId;
			// Default column size 85 covers columns 0 to 255; the next entry gives rows 0 to 65535
			// size 17.
			result += ", \"isCol\": 1, \"start\": 0, \"end\": 255, \"size\": 85 },";
			result += " { \"type\": 3, \"sheetId\": ";
			result += wsli.sheetId;
			result += ", \"isCol\": 0, \"start\": 0, \"end\": 65535, \"size\": 17 }";
		}
		it = sheetsColSize.iterator();
		while (it.hasNext()) {
			Vector vItem = (Vector) it.next();
			// An empty vector, for a sheet without stored sizes, adds nothing.
			for (int i = 0; i < vItem.size(); i++) {
				ColRowSizeListItem crsli = (ColRowSizeListItem) vItem
						.get(i);
				result += ",";
				result += "{ \"type\": 3, \"sheetId\": ";
				result += crsli.sheetId;
				result += ", \"isCol\": ";
				result += crsli.isCol;
				result += ", \"start\": ";
				result += crsli.start;
				result += ", \"end\": ";
				result += crsli.end;
				result += ", \"size\": ";
				result += crsli.size;
				result += " }";
			}
		}
		// With no sheets the reply still closes properly, holding only an empty type-9 list.
		result += "] }";
		state.hashResponse.put(cmdName, result);
		return state;
	}

	/**
	 * Same escaping as used for cell text, applied to sheet names so quotes or angle brackets
	 * cannot break the JSON.
	 */
	private static String jsonEscape(Object value) {
		String str = String.valueOf(value);
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
