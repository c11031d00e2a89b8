/*
 * Answers a sheet-link check-out with a fixed type 500 JSON object whose linkSheetIds list is
 * empty. The reply is stored in state.hashResponse under cmdName as a plain String, unlike the
 * Vector used by CheckOutRangeContent.
 */
package com.brasatia.spreadsheet.client.cmd;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class CheckOutSheetLink extends ICommand
{
    Logger logger = Logger.getLogger(this.getClass());

    String result = "";

    public CheckOutSheetLink()
    {

    }

    public void parseAttributes(Attributes attrs)
    {
        this.bookRevId = attrs.getValue("bookRevId");
        this.gridSessionId = attrs.getValue("gridSessionId");
        super.cmdName = "CheckOutSheetLink";
    }

    public CmdState doIt(CmdState state)
        throws FormulaCompilationException, SQLException
    {
        // result is appended to, not reset, so each doIt on the same instance adds another copy.
        this.result += "{\"type\":500,\"linkSheetIds\":[]}";
        state.hashResponse.put(this.cmdName, this.result);
        
        return state;
    }

}
