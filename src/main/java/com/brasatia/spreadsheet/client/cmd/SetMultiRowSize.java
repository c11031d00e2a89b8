/*
 * Reads a batch of row-size changes from SAX attributes, stores each one in the sheet and session
 * size tables, and builds a JSON-shaped response string. parseAttributes must run before doIt,
 * because it fills the parallel from, to and size arrays that doIt walks by index. doIt advances
 * the workbook sequence, persists one item per entry, and then writes two groups into result. The
 * first group carries only the sequence number; the second lists every item and then a second,
 * higher sequence number. result and isAppend are never reset, so a further doIt call on the same
 * instance appends to the earlier text.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionColRowSize;
import com.brasatia.spreadsheet.server.db.DbSheetColRowSize;
import com.brasatia.spreadsheet.type.ColRowSizeListItem;
import com.brasatia.spreadsheet.type.CommandTypeConst;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class SetMultiRowSize extends ICommand {

	private String bookRevId = null;
	private String sheetId = null;
	private String length = null;

	private String fromText = null;
	private String toText = null;
	private String sizeText = null;

	private String[] fromTexts = null;
	private String[] toTexts = null;
	private String[] sizeTexts = null;

	private String gridSessionId = null;

	private int isCol = 0;
	private int start = -1;
	private int end = -1;

	private String result = "";
	private long _tseq;
	private boolean isAppend = false;
	
	Logger logger = Logger.getLogger(getClass());

	@Override
	public void parseAttributes(Attributes attrs) {

		bookRevId = attrs.getValue("bookRevId");
		sheetId = attrs.getValue("sheetId");
		gridSessionId = attrs.getValue("gridSessionId");
		length = attrs.getValue("length");
		int count = 1;
		try {
			// A missing or non-numeric length throws inside parseInt and leaves count at 1, and
			// zero or a negative value is raised to 1; for example, length "3" reads f0..f2,
			// t0..t2 and s0..s2.
			count = Math.max(1, Integer.parseInt(length));
		} catch (Exception e) { }
		fromTexts = new String[count];
		toTexts = new String[count];
		sizeTexts = new String[count];
		for (int i = 0; i < count; i++) {
			// An index with no matching attribute leaves a null in that slot.
			fromTexts[i] = attrs.getValue("f" + i);
			toTexts[i] = attrs.getValue("t" + i);
			sizeTexts[i] = attrs.getValue("s" + i);
		}

		// cmdName is the key under which doIt stores the response in hashResponse.
		cmdName = "ChangeStyle";

	}

	@Override
	public CmdState doIt(CmdState state) throws FormulaCompilationException, SQLException {

		LMWorkbook workbook =  WorkbookContainer.getInstance().getWorkbook(bookRevId);

		//  SEQ INCREASE ==============================================
		workbook.increaseSeq();
		// state.seq holds the value after this increase and is the sequence passed to the session
		// insert.
		state.seq = workbook.getSeq();

		ColRowSizeListItem[] items = new ColRowSizeListItem[fromTexts.length];
		for (int i = 0; i < items.length; i++) {
		fromText = fromTexts[i];
		toText = toTexts[i];
		sizeText = sizeTexts[i];
		// The reset keeps an entry whose range fails to parse from reusing the previous entry's
		// start and end.
		start = -1;
		end = -1;
		/* transform a range */
		parseRange();

		ColRowSizeListItem cli = new ColRowSizeListItem();
		cli.start = start;
		cli.end = end;
		cli.sheetId = sheetId;
		cli.bookRevId = bookRevId;
		// sizeText is not guarded, so a null or non-numeric size throws NumberFormatException out
		// of doIt before that entry is persisted.
		cli.size = Integer.parseInt(sizeText);
		cli.isCol = 0;

		_tseq = workbook.getSeq();

		// persist to data store
		try {
			DbSheetColRowSize.getInstance().insertCell(state.conn, sheetId, cli);
			// Stored with state.seq, which was read after the first increase. A failure in either
			// insert is logged and rethrown, so no response is built.
			DbSessionColRowSize.getInstance().insertCell(state.conn, bookRevId, gridSessionId, sheetId, cli, state.seq );
		} catch (SQLException e) {
			logger.error("Failed to persist row size for sheet " + sheetId, e);
			throw e;
		}
		items[i] = cli;
		}
		
		

		result += "{ \"type\": 4, \"subCommands\": [";
		result += "{ \"type\": 14, \"seq\": ";
		result += workbook.getSeq();
		result += " }";
		result += " ] },";

		result += "{ \"type\": 4, \"subCommands\": [";
		// Items in the second group carry a sequence one above the first group's; if seq was 10
		// before doIt, the first group reports 11 and the items and closing entry report 12.
		workbook.increaseSeq();
		_tseq = workbook.getSeq();
		
		
		

		for (int i = 0; i < items.length; i++) {
			// No comma comes before the first item; formatStyles sets isAppend, so each later item
			// and the closing type 14 entry get a leading comma.
			if (isAppend) result += ",";
			formatStyles(items[i]);
		}
		if (isAppend) result += ",";

		result += "{ \"type\": 14, \"seq\": ";
		result += workbook.getSeq();
		result += " }";
		result += " ] }";

		// hand the response back
		state.hashResponse.put(cmdName, result);
		state.commandType = CommandTypeConst.COMMAND_CHANGESTYLE;
		return state;
	}

	private void parseRange() {
		try {
			// If fromText fails to parse, end is not attempted either, and both stay at -1.
			start = Integer.parseInt(fromText);
			end = Integer.parseInt(toText);
		} catch (Exception e) { }
	}

	private void formatStyles(ColRowSizeListItem cli) {
		result += "{ \"type\": 3, \"sheetId\": ";
		result += toJsonValue(cli.sheetId);
		result += ", \"isCol\": ";
		result += cli.isCol;
		result += ", \"start\": ";
		result += cli.start;
		result += ", \"end\": ";
		result += cli.end;
		result += ", \"size\": ";
		result += cli.size;
		result += ", \"seq\": ";
		result += _tseq;
		result += " }";

		isAppend = true;
	}

	static String toJsonValue(String value) {
		if (value == null) return "null";
		if (value.matches("-?\\d+")) return value;
		StringBuilder sb = new StringBuilder("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
