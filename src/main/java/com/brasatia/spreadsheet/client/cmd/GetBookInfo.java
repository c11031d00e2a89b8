/*
 * Answers a book-info request with a fixed JSON reply. parseAttributes records the book revision
 * and grid session ids from the SAX attributes. doIt then stores the reply in the shared state's
 * response map under cmdName, marks the state as an initial load and sets its command type.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.type.CommandTypeConst;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class GetBookInfo extends ICommand
{
    Logger          logger      = Logger.getLogger( getClass() );

    public void parseAttributes( Attributes attrs ) 
    {
        this.bookRevId = attrs.getValue( "bookRevId" );
        this.gridSessionId = attrs.getValue( "gridSessionId" );
        // cmdName is the key doIt writes under in hashResponse, so parseAttributes must run before
        // doIt.
        this.cmdName = "GetBookInfo";
    }

    public CmdState doIt( CmdState _state ) throws FormulaCompilationException, SQLException 
    {
        // The reply does not depend on the parsed attributes: it is one JSON object with type
        // 10001 and a values map, built by concatenation.
        String _temp = "{\"type\":10001,\"values\":{\"isPublicReadable\":1,\"orgName\":\"user\",";
        _temp = _temp + "\"workspaceId\":12549,\"isProtectWrite\":0,\"isPersisted\":1,";
        _temp = _temp + "\"isProtectRead\":0,\"path\":\"user/jdoe/MyTest\",";
        _temp = _temp + "\"workspaceName\":\"jdoe\",\"bookId\":728636,";
        _temp = _temp + "\"licenseType\":\"none\",\"orgId\":1,\"bookName\":\"MyTest\",";
        _temp = _temp + "\"isPublicWritable\":0}}";
        _state.hashResponse.put( this.cmdName, _temp );
        _state.isInitLoadFlag = true;
        _state.commandType = CommandTypeConst.COMMAND_GETBOOKINFO;
        return _state;
    }
}
