/*
 * Turns value changes from the spreadsheet core into LMCell records kept in the shared CmdState.
 * valueChanged builds a record from the state's sheet id and the cell's column and row. It
 * advances the workbook sequence only the first time that address enters cellsChanged, then stamps
 * the record with the current sequence and sets a vtype code from the value's type and text. It
 * stores the record in cellsChanged keyed by R<row>C<col>. The other four callbacks only print a
 * trace line.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.type.LMCell;

import org.apache.log4j.Logger;

import brasatia.csheets.core.Cell;
import brasatia.csheets.core.CellListener;

public class LMCellListener implements CellListener
{
    private Logger              logger              = Logger.getLogger( this.getClass() );
    /**
     * Shared with the code that registered the listener: bookRevId selects the workbook, and
     * cellsChanged collects one record per address.
     */
    private CmdState     state;

    public LMCellListener( CmdState _state )
    {
        this.state = _state;
    }

    // Indicates that the value held by the cell has changed.
    public void valueChanged( Cell cell )
    {
        LMCell lmcell = new LMCell();

        lmcell.sheetid = this.state.sheetId;
        lmcell.col = cell.getAddress().getColumn();
        lmcell.row = cell.getAddress().getRow();

        // only bump the sequence once per changed cell
        if( this.state.cellsChanged.get( "R" + lmcell.row + "C" + lmcell.col ) == null )
        {
            WorkbookContainer.getInstance().getWorkbook( this.state.bookRevId ).increaseSeq();
        }
        // The sequence is read after any increase, so repeat changes still see later numbers.
        // Example at seq 10: cell A changes (11), cell B changes (12), then A changes again with
        // no increase and gets 12.
        lmcell.seq = WorkbookContainer.getInstance().getWorkbook( this.state.bookRevId ).getSeq();


        System.out.println( "LMCellListener.C" + lmcell.col + "R" + lmcell.row + ";seq." + lmcell.seq );
        // The core's numeric value type becomes a string code here, and the error texts checked
        // below can override it.
        if( cell.getValue().getType() == 6 )
        {
            lmcell.vtype = "50";
        }
        else if( cell.getValue().getType() == 1 )
        {
            lmcell.vtype = "40";
        }
        else
        {
            lmcell.vtype = "60";
        }

        lmcell.content = cell.getContent();
        lmcell.text = cell.getValue().toString();

        // These two error texts force the same code as type 6, whatever type the value reported.
        if( lmcell.text.equals("#DIV/0!") )
        {
            lmcell.vtype = "50";
        }
        if( lmcell.text.equals("#CIRCLE!") )
        {
            lmcell.vtype = "50";
        }
        // A repeat change for the same address replaces the earlier record under the same key.
        this.state.cellsChanged.put( "R" + lmcell.row + "C" + lmcell.col, lmcell );

        this.logger.debug( "R" + lmcell.row + "C" + lmcell.col + ";" + lmcell.content );
        // Any exception from this debug call is swallowed, so logging cannot abort the callback.
        try
        {
            this.logger.debug( "before." + cell.getAddress() );
        }
        catch( Exception ex )
        {
        }

        this.logger.debug( "WebCellListener.valueChanged." + cell.getAddress() );

    }

    // Indicates that the content held by the cell has changed.
    public void contentChanged( Cell cell )
    {
        System.out.println( "WebCellListener.contentChanged." );
    }

    // Indicates that the dependents of the cell have changed.
    public void dependentsChanged( Cell cell )
    {
        System.out.println( "WebCellListener.dependentsChanged." );
    }

    public void cellCleared( Cell source )
    {
        System.out.println( "WebCellListener.cellCleared." );
    }

    public void cellCopied( Cell destination, Cell source )
    {
        System.out.println( "WebCellListener.cellCopied." );
    }
}
