/*
 * Applies new widths to one or more column ranges of a sheet. parseAttributes reads the ranges
 * from the XML attributes f0..fN, t0..tN and s0..sN. doIt then stores each range in the sheet and
 * session size tables and builds a JSON reply. It advances the workbook sequence twice and
 * accumulates the reply in the result and isAppend fields, which formatStyles also writes.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionColRowSize;
import com.brasatia.spreadsheet.server.db.DbSheetColRowSize;
import com.brasatia.spreadsheet.type.ColRowSizeListItem;
import com.brasatia.spreadsheet.type.CommandTypeConst;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class SetMultiColSize extends ICommand {
    private String bookRevId = null;
    
    private String sheetId = null;
    
    private String length = null;
    
    private String from = null;
    
    private String to = null;
    
    private String size = null;
    
    private String[] froms = null;
    
    private String[] tos = null;
    
    private String[] sizes = null;
    
    private String gridSessionId = null;
    
    private int isCol = 1;
    
    private int start = -1;
    
    private int end = -1;
    
    private String result = "";
    
    private long tseq;
    
    private boolean isAppend = false;
    
    Logger logger = Logger.getLogger(this.getClass());
    
    public void parseAttributes(Attributes attributes) {
        this.bookRevId = attributes.getValue("bookRevId");
        this.sheetId = attributes.getValue("sheetId");
        this.gridSessionId = attributes.getValue("gridSessionId");
        
        this.length = attributes.getValue("length");
        int count = 1;
        try {
            // A missing, non-numeric or non-positive length falls back to one range, so "3" reads
            // f0..f2 while "0" still reads f0.
            count = Math.max(1, Integer.parseInt(this.length));
        } catch (Exception e) {
        }
        this.froms = new String[count];
        this.tos = new String[count];
        this.sizes = new String[count];
        for (int i = 0; i < count; i++) {
            this.froms[i] = attributes.getValue("f" + i);
            this.tos[i] = attributes.getValue("t" + i);
            this.sizes[i] = attributes.getValue("s" + i);
        }

        // The reply is stored in hashResponse under this name.
        this.cmdName = "ChangeStyle";
    }
    
    public CmdState doIt(CmdState state) throws FormulaCompilationException,
            SQLException {
        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(bookRevId);
        // Every range of this command is stored with this one sequence value.
        workbook.increaseSeq();
        state.seq = workbook.getSeq();
        
        ColRowSizeListItem[] items = new ColRowSizeListItem[this.froms.length];
        for (int i = 0; i < items.length; i++) {
        this.from = this.froms[i];
        this.to = this.tos[i];
        this.size = this.sizes[i];
        // The bounds are reset so that a range whose bounds fail to parse keeps -1 rather than the
        // previous range's values.
        this.start = -1;
        this.end = -1;
        parseRange();
        
        ColRowSizeListItem cli = new ColRowSizeListItem();
        cli.start = start;
        cli.end = end;
        cli.sheetId = this.sheetId;
        cli.bookRevId = this.bookRevId;
        // A missing or non-numeric size throws NumberFormatException out of doIt.
        cli.size = Integer.parseInt(this.size);
        // The entry is always marked as a column.
        cli.isCol = 1;
        
        try {
            // An SQLException here is rethrown, so ranges after the failing one are not stored.
            DbSheetColRowSize.getInstance().insertCell(state.conn, this.sheetId, cli);
            DbSessionColRowSize.getInstance().insertCell(state.conn, this.bookRevId, this.gridSessionId,
                    this.sheetId, cli, state.seq);
        } catch (SQLException e) {
            throw e;
        }
        items[i] = cli;
        }
        
        // The first batch holds only a type 14 marker with the storage sequence, and its trailing
        // comma separates it from the second batch.
        this.result += "{ \"type\": 4, \"subCommands\": [";
        this.result += "{ \"type\": 14, \"seq\": ";
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] },";
        this.result += "{ \"type\": 4, \"subCommands\": [";
        // The second increment gives the style entries a sequence one higher than the stored rows,
        // for example 41 for storage and 42 here.
        workbook.increaseSeq();
        this.tseq = workbook.getSeq();
        
        /* format styles */
        for (int i = 0; i < items.length; i++) {
            if (isAppend) {
                this.result += ",";
            }
            formatStyles(items[i]);
        }
        
        // isAppend is true once any entry has been written, so the closing marker is separated
        // from the last entry by a comma.
        if (isAppend) {
            this.result += ",";
        }
        this.result += "{ \"type\": 14, \"seq\": ";
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] }";
        
        state.hashResponse.put(this.cmdName, this.result);
        state.commandType = CommandTypeConst.COMMAND_CHANGESTYLE;
        
        return state;
    }
    
    /**
     * parse column range
     */
    private void parseRange() {
        try {
            // If from fails to parse, both bounds stay -1; if only to fails, start is set and end
            // stays -1.
            this.start = Integer.parseInt(this.from);
            this.end = Integer.parseInt(this.to);
        } catch (Exception e) {
        }
    }
    
    /**
     * Appends one type 3 entry for the range, stamped with tseq, and sets isAppend so that the
     * next entry gets a leading comma.
     */
    private void formatStyles(ColRowSizeListItem cli) {
        this.result += "{ \"type\": 3, \"sheetId\": ";
        this.result += SetMultiRowSize.toJsonValue(cli.sheetId);
        this.result += ", \"isCol\": ";
        this.result += cli.isCol;
        this.result += ", \"start\": ";
        this.result += cli.start;
        this.result += ", \"end\": ";
        this.result += cli.end;
        this.result += ", \"size\": ";
        this.result += cli.size;
        this.result += ", \"seq\": ";
        this.result += this.tseq;
        this.result += " }";
        
        this.isAppend = true;
    }
}
