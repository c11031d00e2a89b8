/*
 * Answers a clear-range request with a fixed type 101 JSON object. The object is keyed in
 * state.hashResponse by the current command sequence number, which is then advanced.
 */
package com.brasatia.spreadsheet.client.cmd;

import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class ClearRange extends ICommand {

	private String after = "";

	private String result = "";
	private boolean isAppend = false;

	public ClearRange() {
	}

	public void parseAttributes(Attributes attrs) {
		this.bookRevId = attrs.getValue("bookRevId");
		this.gridSessionId = attrs.getValue("gridSessionId");
		this.after = attrs.getValue("after");
	}

	public CmdState doIt(CmdState state) throws FormulaCompilationException {
		state.gridId = this.gridSessionId;

		this.result += "{\"type\":101}";
		
		// Post-increment means the key uses the old value: with commandSeq at 3 the key is "3" and
		// the counter becomes 4.
		state.hashResponse.put(state.commandSeq++ + "", this.result);
		
		return state;
	}

}
