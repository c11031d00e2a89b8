/*
 * Applies a style change to a rectangular cell range and reports it back as JSON text. doIt parses
 * the range attribute into four bounds and maps the mask attribute onto the bit fields of an
 * LMStyle. It then either inserts that style for the sheet or ORs it into the stored one, records
 * it for the grid session, and builds the response. The workbook sequence is advanced twice: the
 * first value closes an opening block, and the second tags the style entry and closes the final
 * block. parseAttributes must run before doIt, since doIt reads the mask, range and value it
 * stores.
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

public class RangeSetStyle extends ICommand {

    /**
     * Style selector from the request; only the values 1, 2, 4 and 896 set style bits in doIt, and
     * any other value leaves them as the new LMStyle holds them.
     */
    private String mask = "";

    /**
     * Expected as two positions joined by a colon, each a leading character, the row digits, C and
     * the column digits, e.g. R2C3:R5C7.
     */
    private String range = "";

    /**
     * Read only by the 896 case, where it is parsed as an integer and offset by 24.
     */
    private String value = "";

    /**
     * The four bounds stay -1 when parseRange cannot read the range, and are copied into the
     * LMStyle as they are.
     */
    private int startCol = -1;

    private int startRow = -1;

    private int endCol = -1;

    private int endRow = -1;

    /**
     * Built up across doIt and formatStyles; it ends as two comma-separated JSON objects, not
     * wrapped in an array.
     */
    private String result = "";

    /**
     * Set once formatStyles has written an entry, so the closing seq object is preceded by a
     * comma.
     */
    private boolean isAppend = false;

    /**
     * Sequence value taken after the second increaseSeq and stamped on the style entry.
     */
    private long tseq;

    public void parseAttributes(Attributes attributes) {
        this.bookRevId = attributes.getValue("bookRevId");
        this.sheetId = attributes.getValue("sheetId");
        this.gridSessionId = attributes.getValue("gridSessionId");

        this.mask = attributes.getValue("mask");
        this.range = attributes.getValue("range");
        this.value = attributes.getValue("value");

        this.cmdName = "ChangeStyle";
    }

    public CmdState doIt(CmdState state) throws FormulaCompilationException, SQLException {

        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(
                bookRevId);
        // First sequence step; this value is stored with the session style row and reported in the
        // first response block.
        workbook.increaseSeq();

        parseRange();

        LMStyle lmstyle = new LMStyle();
        lmstyle.startcol = startCol;
        lmstyle.startrow = startRow;
        lmstyle.endcol = endCol;
        lmstyle.endrow = endRow;
        lmstyle.sheetid = sheetId;

        // Masks 1, 2 and 4 each set that single bit in all four fields as a font style; 896 uses
        // the alignment type with _mask 920, _style equal to the request value plus 24 (value 2
        // gives 26), and mask and style both 24.
        if (mask.equals("1")) {
            lmstyle.type = StyleTypeConst.STYLE_FONTSTYLE;
            lmstyle._mask = "1";
            lmstyle._style = "1";
            lmstyle.mask = "1";
            lmstyle.style = "1";
        } else if (mask.equals("1")) {
            lmstyle.type = StyleTypeConst.STYLE_FONTSTYLE;
            lmstyle._mask = "1";
            lmstyle._style = "1";
            lmstyle.mask = "1";
            lmstyle.style = "1";
        } else if (mask.equals("2")) {
            lmstyle.type = StyleTypeConst.STYLE_FONTSTYLE;
            lmstyle._mask = "2";
            lmstyle._style = "2";
            lmstyle.mask = "2";
            lmstyle.style = "2";
        } else if (mask.equals("4")) {
            lmstyle.type = StyleTypeConst.STYLE_FONTSTYLE;
            lmstyle._mask = "4";
            lmstyle._style = "4";
            lmstyle.mask = "4";
            lmstyle.style = "4";
        } else if (mask.equals("896")) {
            lmstyle.type = StyleTypeConst.STYLE_ALIGNMENTSTYLE;
            lmstyle._mask = "920";
            // A missing or non-numeric value makes parseInt throw NumberFormatException out of
            // doIt.
            lmstyle._style = String.valueOf(Integer.parseInt(value) + 24);
            lmstyle.mask = "24";
            lmstyle.style = "24";
        }

        LMStyle tmplmstyle = null;
        try {
            // Looks up the stored style for this sheet matching the new one; when none is found
            // the new style is inserted as it is.
            tmplmstyle = DbSheetStyles.getInstance().selectStyle(state.conn,
                    lmstyle, sheetId);
            if (tmplmstyle == null) {
                DbSheetStyles.getInstance().insertStyle(state.conn, lmstyle,
                        sheetId);
            } else {
                // merge the new style bits into the stored ones
                int _imask = Integer.parseInt(lmstyle._mask)
                        | Integer.parseInt(tmplmstyle._mask);
                // New bits replace stored ones only where the new _mask is set, and elsewhere the
                // stored style survives; e.g. stored 2/2 and new 1/1 give _mask 3 and _style 1 |
                // (2 & ~1) = 3.
                int _istyle = Integer.parseInt(lmstyle._style)
                        | (Integer.parseInt(tmplmstyle._style)
                                & ~Integer.parseInt(lmstyle._mask));
                lmstyle._mask = _imask + "";
                lmstyle._style = _istyle + "";

                // mask and style are plain ORs, so bits already stored stay set.
                int imask = Integer.parseInt(lmstyle.mask)
                        | Integer.parseInt(tmplmstyle.mask);
                lmstyle.mask = imask + "";
                int istyle = Integer.parseInt(lmstyle.style)
                        | Integer.parseInt(tmplmstyle.style);
                lmstyle.style = istyle + "";

                DbSheetStyles.getInstance().updateStyle(state.conn, lmstyle,
                        this.sheetId);
            }

            // Records the merged style for the grid session under the first sequence value.
            DbSessionStyles.getInstance().insertStyle(lmstyle, this.bookRevId,
                    this.gridSessionId, this.sheetId, workbook.getSeq());
        } catch (SQLException e) {
            throw e;
        }

        // First block holds only a seq marker for the value reached after the first increase.
        this.result += "{ \"type\": 4, \"subCommands\": [";
        this.result += "{ \"type\": 14, \"seq\": ";
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] },";

        this.result += "{ \"type\": 4, \"subCommands\": [";
        // Second sequence step: tseq and the closing seq of the second block both take this value.
        workbook.increaseSeq();
        this.tseq = workbook.getSeq();

        /* format styles */
        formatStyles(lmstyle);

        // True here once formatStyles has run, so a comma separates the style entry from the seq
        // marker.
        if (isAppend) {
            this.result += ",";
        }
        this.result += "{ \"type\": 14, \"seq\": ";
        this.result += workbook.getSeq();
        this.result += " }";
        this.result += " ] }";

        // Filed under cmdName, ChangeStyle, for the caller to read from the state.
        state.hashResponse.put(this.cmdName, this.result);
        state.commandType = CommandTypeConst.COMMAND_CHANGESTYLE;

        return state;
    }

    /**
     * parse cell range
     */
    private void parseRange() {
        // Strings under four characters return at once, as does one with no colon, leaving every
        // bound at -1.
        if (range.length() < 4) {
            return;
        }

        // Skips the single leading character before the row digits.
        int rOffset = 1; // row start offset
        int cOffset = 0;

        String pos;
        int commaOffset = this.range.indexOf(":");

        if (commaOffset == -1) {
            return;
        }

        pos = this.range.substring(0, commaOffset);
        cOffset = pos.indexOf("C"); // index of C

        // A parse failure stops partway, so bounds read before it keep their values and later ones
        // stay -1.
        try {
            // For R2C3:R5C7 the left part gives row 2 (index 1 up to C) and column 3 (after C);
            // the right part gives 5 and 7.
            this.startRow = Integer.parseInt(pos.substring(rOffset, cOffset));
            this.startCol = Integer.parseInt(pos.substring(cOffset + 1));

            pos = this.range.substring(commaOffset + 1);
            cOffset = pos.indexOf("C"); // index of C

            System.out.println(pos);
            this.endRow = Integer.parseInt(pos.substring(rOffset, cOffset));
            this.endCol = Integer.parseInt(pos.substring(cOffset + 1));

        } catch (Exception e) {
        }
    }

    /**
     * Appends one type 5 object with the bounds, the four bit fields and tseq; numbers go
     * unquoted, and only gridId is quoted and escaped.
     */
    private void formatStyles(LMStyle lmstyle) {
        this.result += "{ \"type\": 5, \"sheetId\": ";
        this.result += lmstyle.sheetid;
        this.result += ", \"startCol\": ";
        this.result += lmstyle.startcol;
        this.result += ", \"startRow\": ";
        this.result += lmstyle.startrow;
        this.result += ", \"endCol\": ";
        this.result += lmstyle.endcol;
        this.result += ", \"endRow\": ";
        this.result += lmstyle.endrow;
        this.result += ", \"_mask\": ";
        this.result += lmstyle._mask;
        this.result += ", \"_style\": ";
        this.result += lmstyle._style;
        this.result += ", \"mask\": ";
        this.result += lmstyle.mask;
        this.result += ", \"style\": ";
        this.result += lmstyle.style;
        this.result += ", \"seq\": ";
        this.result += this.tseq;
        this.result += ", \"gridId\": \"";
        this.result += escapeJson(this.gridSessionId);
        this.result += "\" }";

        this.isAppend = true;
    }

    /**
     * escape a value for use inside a JSON string literal.
     */
    private static String escapeJson(Object value) {
        // String.valueOf turns null into the text null, so a missing grid id is written as that
        // word.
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
}
