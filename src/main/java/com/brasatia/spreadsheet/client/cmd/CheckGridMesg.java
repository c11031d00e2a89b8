/*
 * Answers a client check message with a fixed type-101 JSON reply and marks the command as a
 * keep-alive; it reads no workbook or database state.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.type.CommandTypeConst;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class CheckGridMesg extends ICommand {
	private String pos = null;
	private String s = null;
	private int row = -1;
	private int col = -1;
	private String result = "";
	Logger logger = Logger.getLogger(this.getClass());

	public void parseAttributes(Attributes attr) {

		this.bookRevId = attr.getValue("bookRevId");
		this.sheetId = attr.getValue("sheetId");
		this.gridSessionId = attr.getValue("gridSessionId");
		this.pos = attr.getValue("pos");
		this.s = attr.getValue("s");
		this.cmdName = "CheckGridMesg";
	}

	public CmdState doIt(CmdState state) throws FormulaCompilationException,
			SQLException {

		// The reply text is the same on every call, whatever attributes were parsed.
		result += "{\"type\":101}";
		
		state.hashResponse.put(cmdName, result);
		state.commandType = CommandTypeConst.COMMAND_KEEPALIVE;
		return state;
	}
}
