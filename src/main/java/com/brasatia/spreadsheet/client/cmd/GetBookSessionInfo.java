/*
 * Answers a book-session request with a fixed JSON reply of type 10002. parseAttributes records
 * the book revision and grid session ids and sets cmdName. doIt stores the reply under that name
 * in the state's response map and flags an initial load.
 */
package com.brasatia.spreadsheet.client.cmd;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class GetBookSessionInfo extends ICommand
{
    Logger          logger      = Logger.getLogger( getClass() );

    public void parseAttributes( Attributes attrs ) 
    {
        this.bookRevId = attrs.getValue( "bookRevId" );
        this.gridSessionId = attrs.getValue( "gridSessionId" );
        this.cmdName = "GetBookSessionInfo";
    }

    public CmdState doIt( CmdState _state ) throws FormulaCompilationException, SQLException 
    {
        String _temp = "{\"type\":10002,\"values\":{\"isEnableChat\":1,";
        _temp = _temp + "\"userId\":12696,\"locale\":{},\"isOrgAdminRealised\":0,";
        _temp = _temp + "\"isFormalReadable\":1,\"isOwner\":1,\"isLogin\":1,";
        _temp = _temp + "\"isPasswordLocked\":0,\"warnPasteOverwrite\":1,";
        _temp = _temp + "\"isReadOnly\":0,\"textOverflow\":1}}";
        // Unlike GetBookInfo, this leaves the state's commandType as it already was.
        _state.hashResponse.put( this.cmdName, _temp );
        _state.isInitLoadFlag = true;
        return _state;
    }
}
