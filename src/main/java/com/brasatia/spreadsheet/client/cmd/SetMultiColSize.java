package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionColRowSize;
import com.brasatia.spreadsheet.server.db.DbSheetColRowSize;
import com.brasatia.spreadsheet.type.ColRowSizeListItem;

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
        this.from = attributes.getValue("f0");
        this.to = attributes.getValue("t0");
        this.size = attributes.getValue("s0");

        this.cmdName = "ChangeStyle";
    }
    
    public CmdState doIt(CmdState state) throws FormulaCompilationException,
            SQLException {
        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(bookRevId);
        workbook.increaseSeq();
        state.seq = workbook.getSeq();
        
        parseRange();
        
        ColRowSizeListItem cli = new ColRowSizeListItem();
        cli.start = start;
        cli.end = end;
        cli.sheetId = this.sheetId;
        cli.bookRevId = this.bookRevId;
        cli.size = Integer.parseInt(this.size);
        cli.isCol = 1;
        
        try {
            DbSheetColRowSize.getInstance().insertCell(state.conn, this.sheetId, cli);
            DbSessionColRowSize.getInstance().insertCell(state.conn, this.bookRevId, this.gridSessionId,
                    this.sheetId, cli, state.seq);
        } catch (SQLException e) {
        }
        
        this.result += "{ \"type\": 4, \"subCommands\": [";
        this.result += "{ \"type\": 14, \"seq\": ";
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] },";
        this.result += "{ \"type\": 4, \"subCommands\": [";
        workbook.increaseSeq();
        this.tseq = workbook.getSeq();
        
        /* format styles */
        formatStyles(cli);
        
        if (isAppend) {
            this.result += ",";
        }
        this.result += "{ \"type\": 14, \"seq\": ";
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] }";
        
        state.hashResponse.put(this.cmdName, this.result);
        state.commandType = 5;
        
        return state;
    }
    
    /**
     * parse column range
     */
    private void parseRange() {
        try {
            this.start = Integer.parseInt(this.from);
            this.end = Integer.parseInt(this.to);
        } catch (Exception e) {
        }
    }
    
    private void formatStyles(ColRowSizeListItem cli) {
        this.result += "{ \"type\": 3, \"sheetId\": ";
        this.result += cli.sheetId;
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
