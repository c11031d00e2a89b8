/*
 * Applies a font name to a rectangular cell range on one sheet, saves it and builds the JSON reply
 * for clients. parseAttributes must run before doIt. doIt parses the range into corner
 * coordinates, then updates or inserts the sheet style row and logs it to the session styles. It
 * then appends two JSON groups to the result field. The workbook sequence number is raised twice
 * per call: once for the stored style and first group, and once for the style object and closing
 * marker.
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

public class RangeSetFontName extends ICommand {

    /**
     * Coordinates stay at -1 when parseRange cannot read the range, and are stored and sent that
     * way.
     */
    private String range = "";
    private String fontName = "";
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
        fontName = attrs.getValue("fontName");
        range = attrs.getValue("range");
        cmdName = "ChangeStyle";
    }

    @Override
    public CmdState doIt(CmdState state) throws FormulaCompilationException, SQLException{
        LMWorkbook workbook = WorkbookContainer.getInstance().getWorkbook(bookRevId);
        // If the sequence was 10 it is now 11, the number stored with the session style and sent
        // in the first group.
        workbook.increaseSeq();
        parseRange(); 
        LMStyle lmstyle = new LMStyle();
        lmstyle.startcol = startCol; lmstyle.startrow = startRow; lmstyle.endcol = endCol; lmstyle.endrow = endRow; 		lmstyle.type = StyleTypeConst.STYLE_FONTNAME;  lmstyle._mask = "0";
        lmstyle._style = "0"; lmstyle.mask = "0"; lmstyle.style = "0"; lmstyle.value = fontName; lmstyle.sheetid = sheetId;
        
        LMStyle tmplmstyle = null;
        try {

            // An existing row found by selectStyle is updated instead of a second one being added;
            // the session style is written either way.
            tmplmstyle = DbSheetStyles.getInstance().selectStyle(state.conn, lmstyle, sheetId);
            if (tmplmstyle == null)
            	DbSheetStyles.getInstance().insertStyle(state.conn, lmstyle, sheetId);
            else
                DbSheetStyles.getInstance().updateStyle(state.conn, lmstyle, sheetId);
            DbSessionStyles.getInstance().insertStyle(lmstyle, bookRevId, gridSessionId, sheetId, workbook.getSeq());

        } catch (SQLException sex) {
            // A database failure is printed and fails the request, so clients are not told of a
            // style that was not saved.
            System.out.println(sex);
            throw sex;
        }
        
        result += "{ \"type\": 4, \"subCommands\": [";
        result += "{ \"type\": 14, \"seq\": ";
        result += workbook.getSeq();
        result += " }";
        result += " ] },";
        
        result += "{ \"type\": 4, \"subCommands\": [";
        // This is the second raise, e.g. 11 to 12, so the style object and the closing type 14
        // marker both carry 12.
        workbook.increaseSeq();
        _tseq = workbook.getSeq();
        formatStyles(lmstyle);
        // formatStyles always sets isAppend, so a comma always separates the style object from the
        // marker.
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
    	// For example, in "R2C3:R5C7" the left part "R2C3" gives row 2 and column 3 by skipping
    	// its first character and splitting at C, and the right part gives row 5 and column 7.
    	if (range.length() < 4) return;
    	int rOffset = 1; int cOffset = 0;
    	int commaOffset = range.indexOf(":");
    	if (commaOffset == -1)	return;
    	String pos = range.substring(0, commaOffset);
    	cOffset = pos.indexOf("C");

    	// Parse errors are swallowed: fields already read keep their values and the rest stay -1,
    	// so "R2C3:R5" gives row 2, column 3 and -1 for both ends.
    	try	{
			startRow = Integer.parseInt(pos.substring( rOffset, cOffset));
			startCol = Integer.parseInt(pos.substring( cOffset + 1));
        	pos = range.substring(commaOffset + 1);
        	cOffset = pos.indexOf("C");
        	System.out.println(pos);
        	endRow = Integer.parseInt(pos.substring( 1, cOffset));
        	endCol = Integer.parseInt(pos.substring( cOffset + 1));

    	} catch (Exception ex) {}
    	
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
    	result += ", \"fontName\": \"";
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
