/*
 * Applies a background color to a rectangular cell range and builds the reply. parseAttributes
 * reads the ids, the color and an R<row>C<col>:R<row>C<col> range. doIt advances the workbook
 * sequence, parses the range into four bounds and wraps them in an LMStyle. It inserts or updates
 * that style in the sheet style table and records it in the session style table. It then advances
 * the sequence again and emits a sync block plus a block holding a type-5 style entry and a
 * closing type-14 marker. The reply is stored under ChangeStyle with the change-style command
 * type.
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

public class RangeSetBackColor extends ICommand
{  
    private String          range           = "";
    private String          backColor       = "";
    /**
     * Any bound that parseRange does not parse stays -1, and that -1 is then written to the
     * database and the reply.
     */
    private int             startCol        = -1;
    private int             startRow        = -1;
    private int             endCol          = -1;
    private int             endRow          = -1;
    private String          result          = "";
    /**
     * Set by formatStyles so that a comma separates the style entry from the closing marker.
     */
    private boolean         isAppend        = false;
    /**
     * Holds the sequence after the second increase and is written into the style entry.
     */
    private long            _tseq;             // temp seq

    public void parseAttributes( Attributes attrs )
    {
        this.bookRevId = attrs.getValue( "bookRevId" );
        this.sheetId = attrs.getValue( "sheetId" );
        this.gridSessionId = attrs.getValue( "gridSessionId" );
        this.backColor = attrs.getValue( "backColor" );
        this.range = attrs.getValue( "range" );
        // The response key is ChangeStyle, so this reply occupies the hashResponse slot of any
        // command sharing that name.
        this.cmdName = "ChangeStyle";
    }

    public CmdState doIt( CmdState _state ) throws FormulaCompilationException, SQLException
    {
        // retrieve the unique instance
        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook( this.bookRevId );
        // Two increases happen per call. Example starting at 20: this one gives 21, used by the
        // session style row and the sync block; the later one gives 22, used by the style entry
        // and the closing marker.
        workbook.increaseSeq();

        
        // Wrap LMStyle for message communication within Database
        this.parseRange();

        LMStyle lmstyle = new LMStyle();
        lmstyle.startcol = this.startCol;
        lmstyle.startrow = this.startRow;
        lmstyle.endcol = this.endCol;
        lmstyle.endrow = this.endRow;
        lmstyle.type = StyleTypeConst.STYLE_BACKCOLOR;
        lmstyle._mask = "0";
        lmstyle._style = "0";
        lmstyle.mask = "0";
        lmstyle.style = "0";
        lmstyle.value = this.backColor;
        lmstyle.sheetid = this.sheetId;


        // Insert the style row if it does not exist yet, otherwise update it.
        LMStyle tmplmstyle = null;
        try
        {
            // A null result from selectStyle means no matching row exists for this sheet, so the
            // style is inserted; otherwise the row is updated.
            tmplmstyle = DbSheetStyles.getInstance().selectStyle( _state.conn, lmstyle, this.sheetId );
            if( null == tmplmstyle )
            {
                DbSheetStyles.getInstance().insertStyle( _state.conn, lmstyle, this.sheetId );
            }
            else
            {
                DbSheetStyles.getInstance().updateStyle( _state.conn, lmstyle, this.sheetId );
            }
            // The session row is written on both paths, tagged with the sequence from the first
            // increase.
            DbSessionStyles.getInstance().insertStyle( lmstyle, this.bookRevId, this.gridSessionId,
                                                       this.sheetId, workbook.getSeq() );
        }
        catch( SQLException ex )
        {
            // Rethrowing unchanged means a failure in any of the three database calls ends doIt
            // before any reply text is built or stored.
            throw ex;
        }


        // The first block for Sync type.
        this.result = this.result + "{ \"type\": 4, \"subCommands\": [";
        this.result = this.result + "{ \"type\": 14, \"seq\": ";
        this.result = this.result + workbook.getSeq();
        this.result = this.result + " }";
        this.result = this.result + " ] },";

        // The second block for Register type.
        this.result = this.result + "{ \"type\": 4, \"subCommands\": [";


        workbook.increaseSeq();
        this._tseq = workbook.getSeq();

        
        // The style entry goes inside the second block's still-open subCommands array.
        this.formatStyles( lmstyle );

        // formatStyles has just set isAppend, so here the comma is always written before the
        // marker.
        if( true == this.isAppend )
        {
            this.result = this.result + ",";
        }
        this.result = this.result + "{ \"type\": 14, \"seq\": ";
        this.result = this.result + workbook.getSeq();
        this.result = this.result + " }";
        this.result = this.result + " ] }";

        // Operator hash table
        _state.hashResponse.put( this.cmdName, this.result );
        _state.commandType = CommandTypeConst.COMMAND_CHANGESTYLE;

        return _state;
    }

    /**
     * Example: "R2C3:R5C7" has its colon at index 4. "R2C3" splits at the C at index 2 into row 2
     * and column 3, and "R5C7" gives row 5 and column 7. Row text starts at index 1 to skip the R.
     */
    private void parseRange()
    {
        // Expected form: R<row>C<col>:R<row>C<col>
        if( this.range.length() < 4 )
        {
            return;
        }

        int rOffset = 1;
        int cOffset = 0;

        int commaOffset = this.range.indexOf( ":" );
        if( commaOffset == -1 )
        {
            return;
        }

        // First Part
        String pos = this.range.substring( 0, commaOffset );
        cOffset = pos.indexOf( "C" );
        try
        {
            this.startRow = Integer.parseInt( pos.substring(rOffset, cOffset) );
            this.startCol = Integer.parseInt( pos.substring(cOffset + 1) );

            // Second Part
            pos = this.range.substring( commaOffset + 1 );
            cOffset = pos.indexOf( "C" );
            System.out.println(pos);
            this.endRow = Integer.parseInt( pos.substring(rOffset, cOffset) );
            this.endCol = Integer.parseInt( pos.substring(cOffset + 1) );
        }
        catch( Exception ex )
        {}
    }

    /**
     * Every value except gridId is written unquoted, so sheetid and the color must already be
     * valid JSON literals. seq comes from _tseq, not a fresh workbook read.
     */
    private void formatStyles( LMStyle lmstyle )
    {
        this.result = this.result + "{ \"type\": 5, \"sheetId\": ";
        this.result = this.result + lmstyle.sheetid;
        this.result = this.result + ", \"startCol\": ";
        this.result = this.result + lmstyle.startcol;
        this.result = this.result + ", \"startRow\": ";
        this.result = this.result + lmstyle.startrow;
        this.result = this.result + ", \"endCol\": ";
        this.result = this.result + lmstyle.endcol;
        this.result = this.result + ", \"endRow\": ";
        this.result = this.result + lmstyle.endrow;
        this.result = this.result + ", \"_mask\": ";
        this.result = this.result + lmstyle._mask;
        this.result = this.result + ", \"_style\": ";
        this.result = this.result + lmstyle._style;
        this.result = this.result + ", \"mask\": ";
        this.result = this.result + lmstyle.mask;
        this.result = this.result + ", \"style\": ";
        this.result = this.result + lmstyle.style;
        this.result = this.result + ", \"backColor\": ";
        this.result = this.result + lmstyle.value;
        this.result = this.result + ", \"seq\": ";
        this.result = this.result + this._tseq;
        this.result = this.result + ", \"gridId\": \"";
        this.result = this.result + this.gridSessionId;
        this.result = this.result + "\" }";

        this.isAppend = true;
    }
}
