/*
 * Answers a keep-alive request with the workbook's current sequence number. parseAttributes
 * captures the book revision id, the grid session id and the after attribute. doIt looks up the
 * workbook by revision id in the WorkbookContainer singleton and copies the grid session id into
 * the state. It then appends two type-4 blocks to result, each wrapping one type-14 subcommand
 * with the sequence. The text goes into the response map under cmdName, and the command type is
 * set.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.type.CommandTypeConst;

import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class KeepAlive extends ICommand
{
    private String          after           = "";
    private String          result          = "";
    private boolean         isAppend        = false;

    public void parseAttributes( Attributes attrs ) 
    {
        this.bookRevId = attrs.getValue( "bookRevId" );
        this.gridSessionId = attrs.getValue( "gridSessionId" );
        this.after = attrs.getValue( "after" );
        this.cmdName = "KeepAlive";
    }

    /**
     * result is a field that is only appended to, so each instance yields a clean reply only on
     * its first doIt.
     */
    public CmdState doIt( CmdState _state ) throws FormulaCompilationException
    {
        // retrieve the unique instance
        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook( this.bookRevId );

        // update GridSession information
        // TODO: NEED UPDATE GridId
        _state.gridId = this.gridSessionId;

        // The first block for Sync type.
        this.result = this.result + "{ \"type\": 4, \"subCommands\": [";
        this.result = this.result + "{ \"type\": 14, \"seq\": ";
        // Neither block increases the sequence, so both carry the same number; for example, seq 7
        // gives two type-14 entries with seq 7.
        this.result = this.result + workbook.getSeq();
        this.result = this.result + " }";
        // The trailing comma joins the two blocks, so the stored text is two comma-separated
        // objects rather than one wrapped array.
        this.result = this.result + " ] },";

        // The second block for Register type.
        this.result = this.result + "{ \"type\": 4, \"subCommands\": [";
        this.result = this.result + "{ \"type\": 14, \"seq\": ";
        this.result = this.result + workbook.getSeq();
        this.result = this.result + " }";
        this.result = this.result + " ] }";

        // Operator hash table
        _state.hashResponse.put( this.cmdName, this.result );
        _state.commandType = CommandTypeConst.COMMAND_KEEPALIVE;

        return _state;
    }
}
