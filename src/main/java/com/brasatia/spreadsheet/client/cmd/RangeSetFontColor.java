/*
 * Handles a client request to set the font color of a cell range, following the same steps as the
 * border command but using the sheet and session style stores. The range is parsed into
 * coordinates, and the color is saved as the style value by update or insert. The session copy is
 * then logged with the workbook's sequence number. The reply has a marker group for that seq, then
 * a second group with a type 5 style record and a closing marker. formatStyles writes that record
 * by hand, using jsonValue and escapeJson to turn text into JSON values.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionStyles;
import com.brasatia.spreadsheet.server.db.DbSheetStyles;
import com.brasatia.spreadsheet.type.CommandTypeConst;
import com.brasatia.spreadsheet.type.LMStyle;
import com.brasatia.spreadsheet.type.StyleTypeConst;

import java.sql.SQLException;

import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

/**
 * RangeSetFontColor
 *
 */
public class RangeSetFontColor extends ICommand {

	private String range = "";
	private String fontColor = "";

	/**
	 * A value of -1 marks a coordinate the range text did not supply.
	 */
	private int startCol = -1, startRow = -1, endCol = -1, endRow = -1;

	private String result = "";
	private boolean isAppend = false;
	private long _tseq;

	@Override
	public void parseAttributes(Attributes attrs){
		bookRevId = attrs.getValue("bookRevId");
		sheetId = attrs.getValue("sheetId");
		gridSessionId = attrs.getValue("gridSessionId");
		fontColor = attrs.getValue("fontColor");
		range = attrs.getValue("range");
		cmdName = "ChangeStyle";
	}

	@Override
	public CmdState doIt(CmdState state) throws FormulaCompilationException, SQLException {
		LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(bookRevId);
		workbook.increaseSeq();

		parseRange();
		// 保存样式到数据库
		LMStyle lmstyle = new LMStyle();
		lmstyle.startcol = startCol;
		lmstyle.startrow = startRow;
		lmstyle.endcol = endCol;
		lmstyle.endrow = endRow;
		lmstyle.type = StyleTypeConst.STYLE_FONTCOLOR;
		lmstyle._mask = "0";
		lmstyle._style = "0";
		lmstyle.mask = "0";
		lmstyle.style = "0";
		// The color text goes into value, the field that formatStyles later writes as fontColor.
		lmstyle.value = fontColor;
		lmstyle.sheetid = sheetId;

		LMStyle tmplmstyle = null;
		try {
			tmplmstyle = DbSheetStyles.getInstance().selectStyle(state.conn, lmstyle, sheetId);
			if(tmplmstyle == null) {
				DbSheetStyles.getInstance().insertStyle(state.conn, lmstyle, sheetId);
			}
			else {
				DbSheetStyles.getInstance().updateStyle(state.conn, lmstyle, sheetId);
			}
			DbSessionStyles.getInstance().insertStyle(lmstyle, bookRevId, gridSessionId, sheetId, workbook.getSeq());
		}
		catch(SQLException ex) {
			throw ex;
		}
		
		result += "{ \"type\": 4, \"subCommands\": [";
		result += 	"{ \"type\": 14, \"seq\": ";
		result += 		workbook.getSeq();
		result += 	" }";
		result += " ] },";

		result += "{ \"type\": 4, \"subCommands\": [";
		// After this step, _tseq is one above the seq stored with the session record; the style
		// record and the closing marker both use it.
		workbook.increaseSeq();
		_tseq = workbook.getSeq();

		formatStyles(lmstyle);
		if(isAppend)
			result += ",";
		result += 	"{ \"type\": 14, \"seq\": ";
		result += 		workbook.getSeq();
		result += 	" }";
		result += " ] }";

		state.hashResponse.put(this.cmdName, result);
		state.commandType = CommandTypeConst.COMMAND_CHANGESTYLE;
		return state;
	}

	// Parses a range of the form "R<row>C<col>:R<row>C<col>"
	private void parseRange() {
		if(range.length() < 4)
			return;

		int rOffset = 1;
		int cOffset = 0;

		int commaOffset = range.indexOf(":");
		if(commaOffset == -1)
			return;

		String pos = range.substring(0, commaOffset);
		cOffset = pos.indexOf("C");
		try {
			// Each bound reads the digits between R and C as the row and the digits after C as the
			// column, e.g. "R10C4" gives row 10, column 4.
			startRow = Integer.parseInt(pos.substring(rOffset, cOffset));
			startCol = Integer.parseInt(pos.substring(cOffset + 1));
	
			pos = range.substring(commaOffset + 1);
			cOffset = pos.indexOf("C");

			System.out.println(pos);
			endRow = Integer.parseInt(pos.substring(rOffset, cOffset));
			endCol = Integer.parseInt(pos.substring(cOffset + 1));
		}
		catch(Exception e) {}
	}
	
	private void formatStyles(LMStyle lmstyle) {
		
		result += 		"{ \"type\": 5";
		// sheetid goes through jsonValue, so a numeric id is written bare and any other text is
		// quoted.
		result += 		", \"sheetId\": " + jsonValue(lmstyle.sheetid);
		
		result += 		", \"startCol\": " + lmstyle.startcol;
		result += 		", \"startRow\": " + lmstyle.startrow;
		result += 		", \"endCol\": " + lmstyle.endcol;
		result += 		", \"endRow\": " + lmstyle.endrow;
		
		// These four values are written without quoting; here they are always "0", which is a
		// valid JSON number.
		result +=		", \"_mask\": " + lmstyle._mask;
		result +=		", \"_style\": " + lmstyle._style;
		result +=		", \"mask\": " + lmstyle.mask;
		result +=		", \"style\": " + lmstyle.style;
		result +=		", \"fontColor\": " + jsonValue(lmstyle.value);
		
		result +=		", \"seq\": " + _tseq;
		// gridId is always quoted, even when numeric. A null session id becomes the text null in
		// quotes, because escapeJson uses String.valueOf.
		result +=		", \"gridId\": \"" + escapeJson(gridSessionId) + "\" }";
		isAppend = true;
	}

	/**
	 * Returns null, a JSON number, true or false unchanged and quotes anything else. For example,
	 * "12" and "-1.5e3" stay bare, while "007" fails the pattern because of its leading zero and
	 * "#ff0000" fails because of the #, so both are quoted.
	 */
	private static String jsonValue(String s) {
		if(s == null)
			return "null";
		if(s.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?") || s.equals("true") || s.equals("false") || s.equals("null"))
			return s;
		return "\"" + escapeJson(s) + "\"";
	}

	private static String escapeJson(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length() + 8);
		for(int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if(c == '"')
				sb.append("\\\"");
			else if(c == '\\')
				sb.append("\\\\");
			else if(c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
