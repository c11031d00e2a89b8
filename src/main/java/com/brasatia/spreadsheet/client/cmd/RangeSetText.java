/*
 * Sets the content of one cell from a request and reports every cell listed as changed afterwards.
 * doIt parses the position and attaches a cell listener built on the command state around
 * sheet.setContent. It then walks state.cellsChanged to write each cell to the session table and
 * insert or update it in the sheet table. The response is two JSON blocks: a seq marker for the
 * sequence before the change, then one type 2 object per changed cell followed by the current
 * workbook seq. parseAttributes must run first to supply the ids, pos and content.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.server.LMSpreadsheet;
import com.brasatia.spreadsheet.server.LMWorkbook;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionCells;
import com.brasatia.spreadsheet.server.db.DbSheetCells;
import com.brasatia.spreadsheet.type.CommandTypeConst;
import com.brasatia.spreadsheet.type.LMCell;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class RangeSetText extends ICommand {

    /**
     * Position such as R3C4, read by parsePos; row and col stay -1 if it cannot be read.
     */
    private String pos = null;

    private String content = null;

    private int row = -1;

    private int col = -1;

    /**
     * Response text; isAppend tells when a comma must precede the next entry.
     */
    String result = "";
    boolean isAppend = false;

    Logger logger = Logger.getLogger(this.getClass());

    /**
     * Starts at the workbook seq before the change and is increased once per formatted cell.
     */
    long tseq;

    public void parseAttributes(Attributes attributes) {
        this.bookRevId = attributes.getValue("bookRevId");
        this.sheetId = attributes.getValue("sheetId");
        this.gridSessionId = attributes.getValue("gridSessionId");

        this.pos = attributes.getValue("pos");
        this.content = attributes.getValue("s");

        this.cmdName = "ChangeCell";
    }

    public CmdState doIt(CmdState state)
            throws FormulaCompilationException, SQLException {

        // Copies the ids into the state before the listener is built on it.
        state.sheetId = this.sheetId;
        state.bookRevId = this.bookRevId;

        LMCellListener listener = new LMCellListener(state);

        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(
                this.bookRevId);
        LMSpreadsheet sheet = workbook.getLMSpreadsheet(this.sheetId);

        parsePos();

        this.result += "{ \"type\": 4, \"subCommands\": [";
        if (isAppend) {
            this.result += ",";
        }
        this.result += "{ \"type\": 14, \"seq\": ";
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] },";

        // Changed cells are numbered upward from this value in formatCells.
        this.tseq = workbook.getSeq();

        // Attached only for the setContent call; the finally block detaches it even when
        // setContent throws.
        workbook.addCellListener(this.sheetId, listener);

        try {
            sheet.setContent(col, row, content);// set value to sheet.
        } finally {
            workbook.removeCellListener(this.sheetId, listener);
        }

        // save the changed cells to the database
        HashMap changes = state.cellsChanged;
        // Each changed cell goes to the session table with its own seq, then is inserted into the
        // sheet table if no row exists at its column and row, otherwise updated.
        Iterator iter = changes.values().iterator();

        state.gridId = this.gridSessionId;

        while (iter.hasNext()) {
            LMCell lmcell = (LMCell) iter.next();

            DbSessionCells.getInstance().insertCell(state.conn, this.bookRevId,
                    this.gridSessionId, lmcell, lmcell.seq);

            // update cell content;
            LMCell tempcell = DbSheetCells.getInstance().selectCell(state.conn,
                    this.sheetId, lmcell.col, lmcell.row);
            if (tempcell == null)
                DbSheetCells.getInstance().insertCell(state.conn, this.sheetId,
                        lmcell);
            else
                DbSheetCells.getInstance().updateCellContentBySheetId(
                        state.conn, this.sheetId, lmcell);

        }

        // isAppend is true after formatCells only if it wrote a cell, so the comma before the seq
        // marker appears only then.
        this.result += "{ \"type\": 4, \"subCommands\": [";
        formatCells(state); // format cells
        if (isAppend) {
            this.result += ",";
        }
        this.result += "{ \"type\": 14, \"seq\": ";
        // Closing marker uses the workbook seq, not tseq.
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] }";

        state.hashResponse.put(this.cmdName, this.result);
        // Marks the change as undoable and clears redo.
        state.undoFlag = true;
        state.redoFlag = false;
        state.isInitLoadFlag = true;
        state.commandType = CommandTypeConst.COMMAND_CHANGECELL;
        return state;
    }

    /**
     * format the cell response string.
     * 
     * @param state
     */
    private void formatCells(CmdState state) {

        // Walks the same map as doIt, so cells appear in HashMap iteration order, which is
        // unspecified.
        HashMap changes = state.cellsChanged;
        Iterator iter = changes.values().iterator();

        state.gridId = this.gridSessionId;

        while (iter.hasNext()) {
            LMCell cell = (LMCell) iter.next();// subCommand
            // Pre-increment: with tseq at 10 and two cells, the cells get seq 11 and 12.
            this.tseq++;

            if (isAppend) {
                this.result += ",";
            }

            this.result += "{ \"type\": 2, \"sheetId\": ";
            this.result += cell.sheetid;
            this.result += ", \"col\": ";
            this.result += cell.col;
            this.result += ", \"row\": ";
            this.result += cell.row;
            this.result += ", \"vtype\": ";
            this.result += cell.vtype;
            this.result += ", \"text\": \"";
            // text carries the raw content, while rtext and ntext both carry cell.text.
            this.result += escapeJson(cell.content);
            this.result += "\", \"rtext\": \"";
            this.result += escapeJson(cell.text);
            this.result += "\", \"ntext\": \"";
            this.result += escapeJson(cell.text);
            this.result += "\", \"color\": 0, \"errors\": [ ],";
            this.result += "\"seq\": ";
            this.result += this.tseq;
            this.result += ", \"gridId\": \"";
            this.result += escapeJson(this.gridSessionId);
            this.result += "\" }";

            this.isAppend = true;
        }
    }

    /**
     * escape a value for use inside a JSON string literal.
     */
    private static String escapeJson(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (c < 0x20 || c == '<' || c == '>' || c == '&'
                        || c == 0x2028 || c == 0x2029) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * parse cell pos.
     */
    private void parsePos() {
        // Positions under four characters leave row and col at -1.
        if (pos.length() < 4) {
            return;
        }

        int rOffset = 1; // row start offset
        int cOffset = 0;

        cOffset = pos.indexOf("C"); // index of C
        try {
            // For R3C4 the digits between index 1 and C give row 3 and those after C give col 4; a
            // failure is logged at debug level and leaves unparsed parts at -1.
            row = Integer.parseInt(pos.substring(rOffset, cOffset));
            col = Integer.parseInt(pos.substring(cOffset + 1));
        } catch (Exception e) {
            logger.debug(e);
        }
    }
}
