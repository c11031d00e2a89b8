/*
 * Sets the font size of a rectangular cell range on one sheet, storing the size text as the style
 * value. After parseAttributes fills the request fields, doIt turns the range into row and column
 * bounds and writes the style to the sheet table and session log. It then builds a reply of two
 * JSON groups in the result field. Each call raises the workbook sequence twice, and each group
 * ends with a type 14 marker carrying the current number.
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

public class RangeSetFontSize extends ICommand {

    private String range = "";
    /**
     * Kept as the raw attribute text; it is never checked or converted to a number before being
     * stored and sent quoted.
     */
    private String fontSize = "";
    private int startCol = -1;
    private int startRow = -1;
    private int endCol = -1;
    private int endRow = -1;
    private String result = "";
    private boolean isAppend = false;
    private long _tseq;
    
    @Override
    public void parseAttributes(Attributes attrs) {
        bookRevId = attrs.getValue("bookRevId");
        sheetId = attrs.getValue("sheetId");
        gridSessionId = attrs.getValue("gridSessionId");
        fontSize = attrs.getValue("fontSize");
        range = attrs.getValue("range");
        // cmdName is the key under which doIt files the reply in the state's response map.
        cmdName = "ChangeStyle";
    }

    @Override
    public CmdState doIt(CmdState state) throws FormulaCompilationException, SQLException{
        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(bookRevId);
        workbook.increaseSeq();
        parseRange(); 
        LMStyle lmstyle = new LMStyle();
        lmstyle.startcol = startCol; lmstyle.startrow = startRow; lmstyle.endcol = endCol; lmstyle.endrow = endRow; lmstyle.type = StyleTypeConst.STYLE_FONTSIZE; lmstyle._mask = "0";
        // Mask and style fields are all the text 0, so only the coordinates, type, value and sheet
        // id vary.
        lmstyle._style = "0"; lmstyle.mask = "0"; lmstyle.style = "0"; lmstyle.value = fontSize; lmstyle.sheetid = sheetId;
        
        LMStyle tmplmstyle = null;
        try {

            tmplmstyle = DbSheetStyles.getInstance().selectStyle(state.conn, lmstyle, sheetId);
            if (tmplmstyle == null)
            	DbSheetStyles.getInstance().insertStyle(state.conn, lmstyle, sheetId);
            else
                DbSheetStyles.getInstance().updateStyle(state.conn, lmstyle, sheetId);
            DbSessionStyles.getInstance().insertStyle(lmstyle, bookRevId, gridSessionId, sheetId, workbook.getSeq());

        } catch (SQLException ex) {
            // The error is rethrown unchanged, so a database error leaves no reply in the state.
            throw ex;
        }
        
        result += "{ \"type\": 4, \"subCommands\": [";
        result += "{ \"type\": 14, \"seq\": ";
        result += workbook.getSeq();
        result += " }";
        result += " ] },";
        
        result += "{ \"type\": 4, \"subCommands\": [";
        workbook.increaseSeq();
        // _tseq holds the raised number for formatStyles, which stamps it on the style object.
        _tseq = workbook.getSeq();
        formatStyles(lmstyle);
        if (isAppend) result += ",";
        result += "{ \"type\": 14, \"seq\": ";
        result += workbook.getSeq();
        result += " }";
        result += " ] }";

        state.hashResponse.put(cmdName, result);
        
        state.commandType = CommandTypeConst.COMMAND_CHANGESTYLE;
        return state;
    }
    
    // Parses a range of the form "R<row>C<col>:R<row>C<col>"
    private void parseRange()	{
    	// For example, "R1C1:R3C4" sets rows 1 to 3 and columns 1 to 4, while a range under four
    	// characters or without a colon returns at once with every bound still -1.
    	if (range.length() < 4) return;
    	int rOffset = 1; int cOffset = 0;
    	int commaOffset = range.indexOf(":");
    	if (commaOffset == -1)	return;
    	String pos = range.substring(0, commaOffset);
    	cOffset = pos.indexOf("C");
    	try	{
			startRow = Integer.parseInt(pos.substring( rOffset, cOffset));
			startCol = Integer.parseInt(pos.substring( cOffset + 1));
        	pos = range.substring(commaOffset + 1);
        	cOffset = pos.indexOf("C");
        	System.out.println(pos);
        	// A missing C makes substring throw, which is caught below, so "R1C1:R3" keeps row 1
        	// and column 1 and leaves both end bounds at -1.
        	endRow = Integer.parseInt(pos.substring( 1, cOffset));
        	endCol = Integer.parseInt(pos.substring( cOffset + 1));

    	} catch (Exception e) {}
    	
    	return;
    }

    
    private void formatStyles(LMStyle lmstyle)	{
    	
    	result += "{ \"type\": 5, \"sheetId\": ";
    	result += jsonEscape(lmstyle.sheetid);
    	result += ", \"startCol\": ";
    	result += lmstyle.startcol;
    	result += ", \"startRow\": ";
    	result += lmstyle.startrow;
    	result += ", \"endCol\": ";
    	result += lmstyle.endcol;
    	result += ", \"endRow\": ";
    	result += lmstyle.endrow;
    	result += ", \"_mask\": ";
    	result += lmstyle._mask;
    	result += ", \"_style\": ";
    	result += lmstyle._style;
    	result += ", \"mask\": ";
    	result += lmstyle.mask;
    	result += ", \"style\": ";
    	result += lmstyle.style;
    	// The size goes out as a quoted, escaped string, e.g. 12 as "12", while the bounds and
    	// masks are bare numbers.
    	result += ", \"fontSize\": \"";
    	result += jsonEscape(lmstyle.value);
    	result += "\", \"seq\": ";
    	result +=  _tseq;
		result += ", \"gridId\": \"";
		result +=  jsonEscape(gridSessionId);
		result += "\" }";
		isAppend = true;
    }

    private static String jsonEscape(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
            }
        }
        return sb.toString();
    }

}
