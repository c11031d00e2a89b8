/*
 * Applies one cell edit sent by a grid client, saves every cell it changes and builds the JSON
 * reply. parseAttributes must run first to set the book, sheet, grid session, position and new
 * content; doIt then parses the position, writes the content while a listener gathers changed
 * cells into state.cellsChanged, and stores each of them in the session and sheet tables. The
 * reply holds two type-4 groups: one reporting the workbook seq before the edit, and one listing
 * the changed cells with fresh seq numbers and the new last seq, which doIt also writes back to
 * the workbook.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.LMSpreadsheet;
import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionCells;
import com.brasatia.spreadsheet.server.db.DbSheetCells;
import com.brasatia.spreadsheet.type.CommandTypeConst;
import com.brasatia.spreadsheet.type.LMCell;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class ChangeCell extends ICommand {
	private String pos = null;
	private String s = null;
	private int row = -1;
	private int col = -1;
	/**
	 * Reply text, built by appending; doIt and formatCells both add to it.
	 */
	String result = "";
	/**
	 * Becomes true once formatCells has emitted a cell, so later entries and the closing seq entry
	 * are preceded by a comma.
	 */
	boolean isAppend = false;
	Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Next seq to hand out: starts at workbook seq plus one and rises by one per emitted cell.
	 */
	long _tseq;

	public void parseAttributes(Attributes attr) {

		this.bookRevId = attr.getValue("bookRevId");
		this.sheetId = attr.getValue("sheetId");
		this.gridSessionId = attr.getValue("gridSessionId");
		this.pos = attr.getValue("pos");
		this.s = attr.getValue("s");
		this.cmdName = "ChangeCell";
	}

	public CmdState doIt(CmdState state) throws FormulaCompilationException,
			SQLException {
		state.sheetId = this.sheetId;
		state.bookRevId = this.bookRevId;
		LMCellListener cellListener = new LMCellListener(state);
		LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(
				bookRevId);
		LMSpreadsheet sheet = workbook.getLMSpreadsheet(sheetId);
		// Leaves row and col at -1 when pos is shorter than four characters.
		parsePos();
		result += "{ \"type\": 4, \"subCommands\": [";
		if (isAppend) {
			result += ",";
		}
		result += "{ \"type\": 14, \"seq\": ";
		result += workbook.getSeq();
		result += " }";
		result += " ] },";
		// Example: workbook seq 10 gives _tseq 11, the seq of the first changed cell.
		_tseq = workbook.getSeq();
		_tseq++;

		// The listener must be registered before setContent so the cells changed by this edit land
		// in state.cellsChanged; it is removed again as soon as setContent ends, also on an error.
		workbook.addCellListener(sheetId, cellListener);
		try {
			sheet.setContent(col, row, s);
		} finally {
			workbook.removeCellListener(sheetId, cellListener);
		}
		HashMap cells = state.cellsChanged;
		Iterator itCells = cells.values().iterator();
		state.gridId = gridSessionId;
		// Each changed cell gets a session row stored with its own cell.seq, and its sheet row is
		// inserted when selectCell finds none or updated otherwise.
		while (itCells.hasNext()) {
			LMCell cell = (LMCell) itCells.next();
			DbSessionCells.getInstance().insertCell(state.conn, bookRevId,
					gridSessionId, cell, cell.seq);
			LMCell tempCell = DbSheetCells.getInstance().selectCell(state.conn,
					sheetId, cell.col, cell.row);

			if (tempCell == null) {
				DbSheetCells.getInstance()
						.insertCell(state.conn, sheetId, cell);
			} else {
				DbSheetCells.getInstance().updateCellContentBySheetId(
						state.conn, sheetId, cell);
			}
		}
		
		result += "{ \"type\": 4, \"subCommands\": [";
		formatCells(state);
		// Undoes the extra increment after the last cell, so _tseq is the last seq handed out:
		// with seq 10 and two cells, cells get 11 and 12 and _tseq ends at 12; with no cells it
		// returns to 10.
		_tseq--;
		if (isAppend) {
			result += ",";
		}
		result += "{ \"type\": 14, \"seq\": ";
		result += _tseq;
		result += " }";
		result += " ] }";
		state.hashResponse.put(cmdName, result);

		logger.debug("chanecell." + row + ';' + col + ';' + s + ';' + _tseq);

		state.undoFlag=true;
		
		state.redoFlag=false;
		
		state.isInitLoadFlag = true;
		state.commandType = CommandTypeConst.COMMAND_CHANGECELL;
		// Stores the new last seq so the next command numbers from there.
		workbook.setSeq(_tseq);
		return state;
	}

	/**
	 * Appends one type-2 entry per changed cell, each with the current _tseq, then bumps _tseq;
	 * both text and rtext/ntext are escaped because cell content can hold quotes or control
	 * characters.
	 */
	private void formatCells(CmdState state) {
		HashMap cells = state.cellsChanged;
		Iterator itCells = cells.values().iterator();
		state.gridId = gridSessionId;
		while (itCells.hasNext()) {
			LMCell cell = (LMCell) itCells.next();
			if (isAppend) {
				result += ",";
			}
			result += "{ \"type\": 2, \"sheetId\": ";
			result += cell.sheetid;
			result += ", \"col\": ";
			result += cell.col;
			result += ", \"row\": ";
			result += cell.row;
			result += ", \"vtype\": ";
			result += cell.vtype;
			result += ", \"text\": \"";
			result += jsonEscape(cell.content);
			result += "\", \"rtext\": \"";
			result += jsonEscape(cell.text);
			result += "\", \"ntext\": \"";
			result += jsonEscape(cell.text);
			result += "\", \"color\": 0, \"errors\": [ ],";
			result += "\"seq\": ";
			result += _tseq;
			result += ", \"gridId\": \"";
			result += jsonEscape(gridSessionId);
			result += "\" }";
			_tseq++;
			isAppend = true;
		}
	}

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

	// pos has the form R<row>C<col>
	private void parsePos() {
		if (pos.length() < 4)
			return;
		int cIndex = 0;
		cIndex = pos.indexOf("C");
		try {
			// Example: "R12C3" gives row 12 and col 3; a failed parse is only logged, and any
			// value already parsed stays.
			row = Integer.parseInt(pos.substring(1, cIndex));
			col = Integer.parseInt(pos.substring(cIndex + 1));
		} catch (Exception e) {
			logger.debug(e);
		}
	}

}
