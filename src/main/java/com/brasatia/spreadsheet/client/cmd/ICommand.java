/*
 * Base type for client commands. A caller first passes the request's SAX attributes to
 * parseAttributes, then calls doIt with a shared CmdState, which the command fills and returns.
 */
package com.brasatia.spreadsheet.client.cmd;

import java.sql.SQLException;

import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public abstract class ICommand 
{
    /**
     * These ids start as empty strings, and parseAttributes overwrites them; SAX getValue returns
     * null for an absent attribute.
     */
    public String           bookRevId       = "";
    public String           sheetId         = "";
    public String           gridSessionId   = "";
    public String           cmdName         = "ICommand";

    public abstract void parseAttributes( Attributes attrs );
    public abstract CmdState doIt( CmdState _state ) throws FormulaCompilationException, SQLException;
}
