/*
 * Handles a client request to set borders on a cell range. The attributes are read into fields,
 * and the range text becomes start and end row and column numbers. doIt saves the border style for
 * the sheet, updating a matching stored style or inserting a new one, then logs it to the session
 * border store under the workbook's sequence number. The reply holds two groups of sub-commands: a
 * marker for the stored change, then the formatted border record and a closing marker.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.client.border.FormatBorderWhenSet;
import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionBorders;
import com.brasatia.spreadsheet.server.db.DbSheetBorders;
import com.brasatia.spreadsheet.type.CommandTypeConst;
import com.brasatia.spreadsheet.type.LMStyle;
import com.brasatia.spreadsheet.type.StyleTypeConst;

import java.sql.SQLException;

import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class RangeSetBorder extends ICommand {

	private String range = "";
	/**
	 * Each field holds the attribute of the same name; SAX getValue yields null for an absent
	 * attribute, so these may be null after parsing.
	 */
	String topType = "", topColor ="", bottomType = "", bottomColor ="", leftType = "", leftColor ="", rightType = "", rightColor ="",
	horiType = "", horiColor ="", vertType = "", vertColor ="";

	/**
	 * These keep -1 when the range is shorter than four characters or has no colon, and any
	 * coordinate not reached before a parse error also keeps -1.
	 */
	private int startCol = -1, startRow = -1, endCol = -1, endRow = -1;

	private String result = "";
	/**
	 * formatStyles sets this, so a comma always separates the border record from the closing
	 * marker.
	 */
	private boolean isAppend = false;
	private long _tseq;

	@Override
	public void parseAttributes(Attributes attrs){
		bookRevId = attrs.getValue("bookRevId");
		sheetId = attrs.getValue("sheetId");
		gridSessionId = attrs.getValue("gridSessionId");
		range = attrs.getValue("range");
		topType = attrs.getValue("topType");
		topColor = attrs.getValue("topColor");
		bottomType = attrs.getValue("bottomType");
		bottomColor = attrs.getValue("bottomColor");
		leftType = attrs.getValue("leftType");
		leftColor = attrs.getValue("leftColor");
		rightType = attrs.getValue("rightType");
		rightColor = attrs.getValue("rightColor");
		horiType = attrs.getValue("horiType");
		horiColor = attrs.getValue("horiColor");
		vertType = attrs.getValue("vertType");
		vertColor = attrs.getValue("vertColor");
		cmdName = "ChangeStyle";
	}

	@Override
	public CmdState doIt(CmdState state) throws FormulaCompilationException, SQLException {
		LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(bookRevId);
		// This first increment gives the number that both the session record and the first marker
		// carry, e.g. 40 before the call becomes 41.
		workbook.increaseSeq();

		parseRange();
		// 保存样式到数据库
		LMStyle lmstyle = new LMStyle();
		lmstyle.startcol = startCol;
		lmstyle.startrow = startRow;
		lmstyle.endcol = endCol;
		lmstyle.endrow = endRow;
		// The mask and style fields are fixed at "0"; the border sides and colors are what
		// describe this change.
		lmstyle.type = StyleTypeConst.STYLE_BORDER;
		lmstyle._mask = "0";
		lmstyle._style = "0";
		lmstyle.mask = "0";
		lmstyle.style = "0";
		lmstyle.sheetid = sheetId;
		lmstyle.gridId = gridSessionId;
		lmstyle.topType = topType;
		lmstyle.topColor = topColor;
		lmstyle.bottomType = bottomType;
		lmstyle.bottomColor = bottomColor;
		lmstyle.leftType = leftType;
		lmstyle.leftColor = leftColor;
		lmstyle.rightType = rightType;
		lmstyle.rightColor = rightColor;
		lmstyle.horiType = horiType;
		lmstyle.horiColor = horiColor;
		lmstyle.vertType = vertType;
		lmstyle.vertColor = vertColor;
		
		LMStyle tmplmstyle = null;
		try {
			// If a matching border style is already stored, it is updated in place; otherwise a
			// new row is inserted. Either way the session copy is written afterwards.
			tmplmstyle = DbSheetBorders.getInstance().selectStyle(state.conn, lmstyle, sheetId);
			if(tmplmstyle == null) {
				DbSheetBorders.getInstance().insertStyle(state.conn, lmstyle, sheetId);
			}
			else {
				DbSheetBorders.getInstance().updateStyle(state.conn, lmstyle, sheetId);
			}
			DbSessionBorders.getInstance().insertStyle(lmstyle, bookRevId, gridSessionId, sheetId, workbook.getSeq());
		}
		catch(SQLException ex) {
			throw ex;
		}
		
		// The first group holds only a type 14 marker with the current seq. It ends in a comma so
		// that the second group follows as the next element.
		result += "{ \"type\": 4, \"subCommands\": [";
		result += 	"{ \"type\": 14, \"seq\": ";
		result += 		workbook.getSeq();
		result += 	" }";
		result += " ] },";

		result += "{ \"type\": 4, \"subCommands\": [";
		// The second increment gives the first border record and the closing marker one new seq,
		// one above the stored seq, e.g. 41 stored, 42 sent; the further records count on from it.
		workbook.increaseSeq();
		_tseq = workbook.getSeq();

		formatStyles(lmstyle);
		if(isAppend)
			result += ",";
		result += 	"{ \"type\": 14, \"seq\": ";
		result += 		workbook.getSeq();
		result += 	" }";
		result += " ] }";

		// The reply is stored under "ChangeStyle", the name set in parseAttributes.
		state.hashResponse.put(this.cmdName, result);
		state.commandType = CommandTypeConst.COMMAND_CHANGESTYLE;
		return state;
	}

	// Parses a range of the form "R<row>C<col>:R<row>C<col>"
	private void parseRange() {
		if(range.length() < 4)
			return;

		// rOffset 1 skips the leading R of each endpoint, and cOffset is the position of its C.
		int rOffset = 1;
		int cOffset = 0;

		int commaOffset = range.indexOf(":");
		if(commaOffset == -1)
			return;

		String pos = range.substring(0, commaOffset);
		cOffset = pos.indexOf("C");
		// For "R2C3:R5C7" this gives startRow 2, startCol 3, endRow 5 and endCol 7. A missing C or
		// a non-number throws, the empty catch swallows it, and the coordinates not yet set keep
		// -1.
		try {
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
		// FormatBorderWhenSet is given _tseq, the incremented seq, rather than the seq stored with
		// the session record.
		result += new FormatBorderWhenSet(lmstyle, _tseq).formatBorder();
		isAppend = true;
	}
}
