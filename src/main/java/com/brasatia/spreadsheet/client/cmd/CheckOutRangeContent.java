/*
 * Builds the JSON reply that hands a sheet's stored contents to the client. After parseAttributes
 * has filled the ids and range, doIt parses the range, opens a type 16 object and runs four passes
 * that read cells, styles, borders and column/row sizes from the database. Each pass appends
 * sub-commands to the shared result string and uses hasBeforeCell to place the commas. A closing
 * type 17 entry follows, and the finished text is queued in state.hashResponse under cmdName.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.client.border.FormatBorderWhenCheckOut;
import com.brasatia.spreadsheet.server.db.DbSheetBorders;
import com.brasatia.spreadsheet.server.db.DbSheetCells;
import com.brasatia.spreadsheet.server.db.DbSheetColRowSize;
import com.brasatia.spreadsheet.server.db.DbSheetStyles;
import com.brasatia.spreadsheet.type.ColRowSizeListItem;
import com.brasatia.spreadsheet.type.CommandTypeConst;
import com.brasatia.spreadsheet.type.LMCell;
import com.brasatia.spreadsheet.type.LMStyle;
import com.brasatia.spreadsheet.type.StyleTypeConst;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

/**
 * 命令CheckOutRangeContent类，用于获取格子信息<br>
 */
public class CheckOutRangeContent extends ICommand {
	
	// 更新范围
	private String range = "";
	/**
	 * The range bounds filled by parseRange; a bound stays -1 if parsing stops before reaching it.
	 */
	private int startCol = -1;
	private int startRow = -1;
	private int endCol 	 = -1;
	private int endRow	 = -1;
	
	/**
	 * The JSON is built up here by appending. It is never cleared, so a second doIt on the same
	 * instance appends a second reply after the first.
	 */
	private String result = "";
	/**
	 * Shared by all four format passes so only the first emitted sub-command goes without a
	 * leading comma.
	 */
	private boolean hasBeforeCell = false;

	public CheckOutRangeContent() {

	}

	public void parseAttributes(Attributes attrs) {

		this.bookRevId = attrs.getValue("bookRevId");
		this.gridSessionId 	= attrs.getValue("gridSessionId");
		this.sheetId 		= attrs.getValue("sheetId");
		this.range 			= attrs.getValue("range");
		super.cmdName 		= "CheckOutRangeContent";
	}
	
	public CmdState doIt(CmdState state) throws FormulaCompilationException {

		// Fills startCol/startRow/endCol/endRow. The header written below still uses the fixed
		// bounds 0..255 and 0..127, not these values.
		this.parseRange();
		
		// Must come before any pass runs, so that the first sub-command written gets no leading
		// comma.
		this.hasBeforeCell = false;
		state.gridId = this.gridSessionId;

		// bookRevId and sheetId are inserted without quotes, so they go into the JSON as raw
		// tokens.
		this.result += "{ \"type\": 16, ";
		this.result += "\"bookId\": ";
		this.result += this.bookRevId;
		this.result += ", \"sheetId\": ";
		this.result += this.sheetId;
		this.result += ", \"fromCol\": 0, \"fromRow\": 0, \"toCol\": 255, \"toRow\": 127, \"subCommands\": [";
		
		// The call order sets the order of entries in subCommands: cells, then styles, then
		// borders, then sizes. All four share hasBeforeCell.
		formatData(state);
		formatStyles(state);
		formatBorders(state);
		formatColRowSize(state);
		
		// Separates the trailing type 17 entry from the last sub-command; with no cells, styles,
		// borders or sizes it follows "[" directly.
		if (hasBeforeCell) {
			this.result += ",";
		}
		
		this.result += " { \"type\": 17, \"sheetId\": "; 
		this.result += sheetId;
		this.result += ", \"list\": [ ] } ] }"; 
		
		state.isInitLoadFlag = true;
		// Each hashResponse entry under this name is a Vector of reply strings, created on first
		// use, so repeated check-outs in one state pile up as separate replies.
		Vector vct = (Vector)state.hashResponse.get(cmdName);
		if(vct == null)
		{
		    vct = new Vector();
		}
		vct.add(this.result);
		state.hashResponse.put(cmdName,vct);
		
		//回应信息的构造方法
		state.commandType = CommandTypeConst.COMMAND_CHECKOUTRANGEDATA;

		return state;
	}
	
	/** 
	 * 解析range的函数
	 */
	private void parseRange() {
		
		/**
		 * R0C0:R5427C2555
		 */
		
		// range最短应该是R0C0，检测无误
		if (this.range.length() < 4) {
			// A range shorter than "R0C0" leaves all four bounds at -1.
			return ;
		}
		
		// rOffset 1 skips the leading row letter. For "R0C0:R5427C2555", the colon is at 4 and
		// "R0C0" gives cOffset 2, so startRow = "0" and startCol = "0". "R5427C2555" gives cOffset
		// 5, so endRow = 5427 and endCol = 2555.
		int rOffset = 1;
		int cOffset = 0;
		
		int commaOffset = this.range.indexOf(":");
		if (commaOffset == -1) {
			return ;
		}
		
		String pos = this.range.substring(0, commaOffset);

		cOffset = pos.indexOf("C");
		
		// Any parse failure is swallowed. Fields already set keep their values, so a malformed end
		// part can leave valid start bounds with end bounds still at -1.
		try {
			this.startRow = Integer.parseInt(pos.substring(rOffset, cOffset));
			this.startCol = Integer.parseInt(pos.substring(cOffset+1));
			
			pos = this.range.substring(commaOffset+1);
			cOffset = pos.indexOf("C");

			System.out.println(pos);
			this.endRow = Integer.parseInt(pos.substring(rOffset, cOffset));
			this.endCol = Integer.parseInt(pos.substring(cOffset + 1));

		}
		catch (Exception e) {
		}
		
		
		return ;
	}
	
	/**
	 * Appends one type 2 entry per stored cell. text comes from content, while rtext and ntext
	 * both come from text. On SQLException it returns with whatever was appended so far.
	 */
	private CmdState formatData(CmdState state) {
		
		try {
			Vector vec = DbSheetCells.getInstance().getCellsBySheetId(state.conn, 
					bookRevId, sheetId );

			LMCell lmcell = null;
			Iterator itera = vec.iterator();
			while (itera.hasNext()) {

				lmcell = (LMCell) itera.next();
				
				if (this.hasBeforeCell) {
					this.result += ",";
				}
				
				this.result += "{ \"type\": 2, \"sheetId\": ";
				this.result += lmcell.sheetid;
				this.result += ", \"col\": ";
				this.result += lmcell.col;
				this.result += ", \"row\": ";
				this.result += lmcell.row;
				this.result += ", \"vtype\": ";
				this.result += lmcell.vtype;
				this.result += ", \"text\": \"";
				this.result += escapeJson(lmcell.content);//加入转义字符
				this.result += "\", \"rtext\": \"";
				this.result += escapeJson(lmcell.text);//加入转义字符
				this.result += "\", \"ntext\": \"";
				this.result += escapeJson(lmcell.text);//加入转义字符
				this.result += "\", \"color\": 0, \"errors\": [ ] }";
				
				this.hasBeforeCell = true;
			}
			
			return state;
		}
		catch (SQLException sqle) {
			return state;
		}
	}
	
	/**
	 * Appends one type 5 entry per stored style. A null or empty list returns before any comma is
	 * written, so hasBeforeCell is left unchanged.
	 */
	private void formatStyles(CmdState state) {
		
		try {
			/*取得这个sheet中所有的样式*/
			Vector vec = DbSheetStyles.getInstance().getStyles(state.conn, sheetId);

			if (vec == null || vec.size() <= 0) {
				return ;
			}
			
			LMStyle lmstyle = null;
			Iterator itera = vec.iterator();
			
			while (itera.hasNext()) {

				lmstyle = (LMStyle) itera.next();
				
				if (this.hasBeforeCell) {
					this.result += ",";
				}
				/*以下根据类型不同，分别进行处理*/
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
				// Style types other than 1 to 7 get no closing brace, producing unbalanced JSON.
				if (lmstyle.type == StyleTypeConst.STYLE_FONTSTYLE || lmstyle.type == StyleTypeConst.STYLE_ALIGNMENTSTYLE) {
					this.result += ", \"_mask\": ";
					this.result += lmstyle._mask;
					this.result += ", \"_style\": ";					
					this.result += lmstyle._style;
					this.result += ", \"mask\": ";
					this.result += lmstyle.mask;
					this.result += ", \"style\": ";
					this.result += lmstyle.style;
					this.result += " } ";
				}
				else if (lmstyle.type == StyleTypeConst.STYLE_FONTSIZE) {
					this.result += ", \"_mask\": ";
					this.result += "0";
					this.result += ", \"_style\": ";					
					this.result += "0";
					this.result += ", \"mask\": ";
					this.result += "0";
					this.result += ", \"style\": ";
					this.result += "0";	
					this.result += ", \"fontSize\": \"";					
					this.result += escapeJson(String.valueOf(lmstyle.value));					
					this.result += "\" } ";
				}
				else if (lmstyle.type == StyleTypeConst.STYLE_FONTNAME) {
					this.result += ", \"_mask\": ";
					this.result += "0";
					this.result += ", \"_style\": ";					
					this.result += "0";
					this.result += ", \"mask\": ";
					this.result += "0";
					this.result += ", \"style\": ";
					this.result += "0";	
					this.result += ", \"fontName\": \"";					
					this.result += escapeJson(String.valueOf(lmstyle.value));					
					this.result += "\" } ";
				}
				else if (lmstyle.type == StyleTypeConst.STYLE_FONTCOLOR) {
					this.result += ", \"_mask\": ";
					this.result += "0";
					this.result += ", \"_style\": ";					
					this.result += "0";
					this.result += ", \"mask\": ";
					this.result += "0";
					this.result += ", \"style\": ";
					this.result += "0";	
					this.result += ", \"fontColor\": ";					
					this.result += lmstyle.value;					
					this.result += " } ";
				}
				else if (lmstyle.type == StyleTypeConst.STYLE_BACKCOLOR) {
					this.result += ", \"_mask\": ";
					this.result += "0";
					this.result += ", \"_style\": ";					
					this.result += "0";
					this.result += ", \"mask\": ";
					this.result += "0";
					this.result += ", \"style\": ";
					this.result += "0";	
					this.result += ", \"backColor\": ";					
					this.result += lmstyle.value;					
					this.result += " } ";
				}
				else if (lmstyle.type == StyleTypeConst.STYLE_FORMAT) {
					this.result += ", \"_mask\": ";
					this.result += lmstyle.mask;
					this.result += ", \"_style\": ";					
					this.result += lmstyle.value;
					this.result += ", \"mask\": ";
					this.result += lmstyle.mask;
					this.result += ", \"style\": ";
					this.result += lmstyle.style;	
					this.result += ", \"format\": ";					
					this.result += lmstyle.value;					
					this.result += " } ";
				}
				this.hasBeforeCell = true;
			}
		}
		catch (SQLException sqle) {
			return ;
		}		
	}
	
	/**
	 * Each border style is rendered by FormatBorderWhenCheckOut, and its text is spliced in like
	 * any other sub-command. A database error is swallowed.
	 */
	private void formatBorders(CmdState state) {
		try {
			Iterator itera = DbSheetBorders.getInstance().getStyles(state.conn, sheetId).iterator();
			while (itera.hasNext()) {
				if (this.hasBeforeCell) {
					this.result += ",";
				}
				this.result += new FormatBorderWhenCheckOut((LMStyle) itera.next(), 0).formatBorder();
				this.hasBeforeCell = true;
			}
		}
		catch (SQLException sqle) {
		}
	}

	/**
	 * Appends one type 3 entry per column or row size item. sheetId is taken from this command,
	 * not from the item.
	 */
	private CmdState formatColRowSize(CmdState state) {
		try {
			Vector vec = DbSheetColRowSize.getInstance().getItemsBySheetId(state.conn, this.sheetId);
			ColRowSizeListItem crli = null;
			Iterator itera = vec.iterator();
			while (itera.hasNext()) {

				crli = (ColRowSizeListItem) itera.next();
				if (this.hasBeforeCell) {
					this.result += ",";
				}
				
				// isCol, start, end and size are written unquoted.
				this.result += "{ \"type\": 3, \"sheetId\": ";
				this.result += sheetId;
				this.result += ", \"isCol\": ";
				this.result += crli.isCol;
				this.result += ", \"start\": ";
				this.result += crli.start;
				this.result += ", \"end\": ";
				this.result += crli.end;
				this.result += ", \"size\": ";
				this.result += crli.size;
				this.result += " }";

				this.hasBeforeCell = true;
			}
			
			return state;
		}
		catch (SQLException sqle) {
			return state;
		}
	}	
	
	private static String escapeJson(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':  sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
					String hex = Integer.toHexString(c);
					sb.append("\\u");
					// Left-pads the hex digits to width four.
					for (int j = hex.length(); j < 4; j++) {
						sb.append('0');
					}
					sb.append(hex);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Runs parseRange on a sample. It prints "R5427C2555" from parseRange, then 0, 0, 2555, 5427
	 * in the order startCol, startRow, endCol, endRow.
	 */
	public static void main(String argv[]) {
		CheckOutRangeContent tmp = new CheckOutRangeContent();
		tmp.range = "R0C0:R5427C2555";
		tmp.parseRange();
		
		System.out.println(tmp.startCol);
		System.out.println(tmp.startRow);
		System.out.println(tmp.endCol);
		System.out.println(tmp.endRow);
	}

}
