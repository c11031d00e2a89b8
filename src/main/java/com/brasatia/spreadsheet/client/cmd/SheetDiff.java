/*
 * Answers a request for the changes made to a workbook after a given sequence number, as one JSON
 * text. parseAttributes stores the book, grid session and starting sequence. doIt then writes a
 * block that repeats that sequence. It calls the four format methods in turn to append cell,
 * style, border and size changes read from the session tables, and closes with a marker carrying
 * the highest sequence reached. The format methods share the result buffer, the isAppend comma
 * flag and the seq and maxseq counters, so they only make sense after doIt has set those counters
 * from the request.
 */
package com.brasatia.spreadsheet.client.cmd;

import com.brasatia.spreadsheet.client.border.FormatBorderWhenSet;
import com.brasatia.spreadsheet.server.WorkbookContainer;
import com.brasatia.spreadsheet.server.db.DbSessionBorders;
import com.brasatia.spreadsheet.server.db.DbSessionCells;
import com.brasatia.spreadsheet.server.db.DbSessionColRowSize;
import com.brasatia.spreadsheet.server.db.DbSessionStyles;
import com.brasatia.spreadsheet.type.ColRowSizeListItem;
import com.brasatia.spreadsheet.type.CommandTypeConst;
import com.brasatia.spreadsheet.type.LMCell;
import com.brasatia.spreadsheet.type.LMStyle;
import com.brasatia.spreadsheet.type.StyleTypeConst;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class SheetDiff extends ICommand {
		
	/**
	 * Raw text of the after attribute; doIt parses it into cmdIn.seq.
	 */
	private String after = "";
	/**
	 * JSON answer; it only grows by appending and is handed to the response map at the end of
	 * doIt.
	 */
	private String result = "";
	private boolean isAppend = false;
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Running counter: each emitted change takes the next value, counting on from the requested
	 * sequence.
	 */
	private long seq;
	/**
	 * Largest of the stored SEQ values seen and the running counter; it is the value sent in the
	 * closing marker.
	 */
	private long maxseq; 
	public SheetDiff() {
	}
	
	/**
	 * Must run before doIt, which reads bookRevId, gridSessionId and after.
	 */
	public void parseAttributes(Attributes atts) {
      bookRevId = atts.getValue("bookRevId");
      gridSessionId = atts.getValue("gridSessionId");
      after = atts.getValue("after");
      
      cmdName = "SheetDiff";
      logger.debug("parseAttributes.after."+after);
	}
	 
	public CmdState doIt(CmdState cmdIn) throws FormulaCompilationException {
		 cmdIn.gridId = this.gridSessionId;
		 boolean fetched = false;
		 try{
			 // A missing or non-numeric after makes parseInt throw NumberFormatException, which is
			 // swallowed, so cmdIn.seq keeps the value it already had.
			 cmdIn.seq = Integer.parseInt(this.after);
		 }catch (NumberFormatException ex){}
		 
		 try { 
		     
		     
		     // command type
		     result += "{ \"type\": 4, \"subCommands\": [";
		     
		     // isAppend is shared by all four format methods, so only the first change object in
		     // the block goes without a leading comma.
		     if (isAppend) {
		    	 result += ",";
		     }
		     // command type		     
		     result += "{ \"type\": 14, \"seq\": ";
		     // The first type 4 block carries only this echo of the requested sequence; the
		     // changes go into the second block opened below.
		     result += cmdIn.seq;
		     result += " }";
		     result += " ] },";
		     result += "{ \"type\": 4, \"subCommands\": [";
		     
			 // Only a default command fetches changes; otherwise the second block holds just the
			 // closing marker.
			 if( cmdIn.commandType == CommandTypeConst.COMMAND_DEFAULT ) {
			     
				 // Both counters start at the requested sequence, so new numbers continue from it.
				 seq = cmdIn.seq;
				 maxseq = seq;
				 
				 // The call order fixes the numbering. Cells are numbered first, then styles, borders, then
				 // sizes. With after=10, two cells and one style get seq 11, 12 and 13.
				 formatCells(cmdIn);
				 formatStyles(cmdIn);
				 formatBorders(cmdIn);
				 formatColRowSize(cmdIn);
				 cmdIn.commandType = CommandTypeConst.COMMAND_SHEETDIFF;
				 fetched = true;
			 	}	 
			 		
		 } catch ( SQLException sex ) {
			 // The marker then repeats the requested sequence, so the missing changes are sent again.
			 seq = cmdIn.seq;
			 maxseq = cmdIn.seq;
			 System.out.println(sex.toString());	
		 } 
		 
		 
		 // A comma is needed here only if at least one change object was written before the
		 // marker.
		 if (isAppend) {
			 result += ",";
		 }
		 
		 result += " { \"type\": 14, \"seq\": ";
		 // The counter can pass the stored values: after=10 with three changes whose largest
		 // stored SEQ is 12 leaves seq at 13, so the marker sends 13.
		 if (maxseq < seq) maxseq=seq;		 
		 result += maxseq;
		 
		 logger.debug("before.setseq."+maxseq);
		 // When the changes were fetched, records the sequence just sent on the workbook for this bookRevId.
		 if (fetched) WorkbookContainer.getInstance().getWorkbook(bookRevId).setSeq(maxseq);
		 
		 result += "} ] }";   

		 // The answer is keyed by the command name, "SheetDiff", in the shared response map.
		 cmdIn.hashResponse.put(cmdName, result);
		 System.out.println("seq."+WorkbookContainer.getInstance().getWorkbook(bookRevId).getSeq());

		 return cmdIn;
	}
	 
	/**
	 * Writes one type 3 object per stored column or row size change; sheetId goes through
	 * SetMultiRowSize.toJsonValue while isCol, start, end and size are written raw.
	 */
	private void formatColRowSize(CmdState cmdIn) throws SQLException {
	    Vector vct= null;

		// Sizes are looked up by bookRevId; maxseq follows their stored SEQ as for cells.
		vct = DbSessionColRowSize.getInstance().getItemsBySessionId(cmdIn.conn,bookRevId, cmdIn.seq);
	
		if(vct != null && vct.size() > 0) {
			for( Iterator it=vct.iterator(); it.hasNext(); ) {
				ColRowSizeListItem item = (ColRowSizeListItem)it.next();
				if (isAppend) {
					result += ",";
				} 
		         result +=	"{ \"type\": 3, ";
		         result +=	"\"sheetId\": "; result += SetMultiRowSize.toJsonValue(item.sheetId);
		 	      result += ", \"isCol\": ";
		 	      result += item.isCol;
		 	      result += ", \"start\": ";
		 	      result += item.start;
		 	      result += ", \"end\": ";
		 	      result += item.end;
		 	      result += ", \"size\": ";
		 	      result += item.size;
		 	      result += ", \"seq\": ";	
		 	      // The emitted seq is the running counter, not the stored item.seq, which only
		 	      // feeds maxseq.
		 	      seq=seq+1; 	      
		 	      result += seq;
		 	      if (item.seq>maxseq) maxseq=item.seq;
		 	      result += " }";
			      isAppend = true;
			}
		}
 }
		
	
	
	
	/**
	 * Writes one type 2 object per stored cell change newer than cmdIn.seq, numbering each from
	 * the running counter.
	 */
	private void formatCells(CmdState cmdIn) throws SQLException {
		Vector vct;
	  
		vct = DbSessionCells.getInstance().getCellsByBookRevId(cmdIn.conn,bookRevId,cmdIn.seq);

		if(vct != null && vct.size() > 0) {
			for( Iterator it=vct.iterator(); it.hasNext(); ) {
				LMCell cell = (LMCell)it.next();
			
				if (isAppend) {
					result += ",";
				} 
				
				result += "{ \"type\": 2, ";
				result += "\"sheetId\": ";
				result += cell.sheetid;
				result += ", \"col\": ";
				result += cell.col;
				result += ", \"row\": ";
				result += cell.row;
				result += ", \"vtype\": ";
				result += cell.vtype;
				result += ", \"text\": \"";
				// backslashes are escaped before quotes so cell text cannot close the JSON string
				result += cell.content.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"");
				// Both rtext and ntext take cell.text, while text takes cell.content.
				result += "\", \"rtext\": \""; 
				result += cell.text.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"");
				result += "\", \"ntext\": \"";
				result += cell.text.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"");
				// color and errors are fixed values, not read from the stored cell.
				result += "\", \"color\": 0, \"errors\": [ ],";
				result += "\"seq\": ";
				seq=seq+1;
				result += seq;
				if (cell.seq>maxseq) maxseq=cell.seq;
				result += ", \"gridId\": \"";
				// gridId goes through jsonText, which also escapes control characters.
				result += jsonText(String.valueOf(cell.gridId));
				result += "\" }";
      				
				isAppend = true;
			}
		}
	}
	  
	/**
	 * Writes one type 5 object per stored style change; the branch on style.type decides which
	 * mask, style and value fields are filled.
	 */
	private void formatStyles(CmdState cmdIn) throws SQLException {
			Vector vct;
		  
			vct = DbSessionStyles.getInstance().getStyleByBookRevId(cmdIn.conn,bookRevId,cmdIn.seq);
		
			if(vct != null && vct.size() > 0) {
				for(Iterator it=vct.iterator();it.hasNext();) {
					LMStyle style = (LMStyle)it.next();
					if(isAppend)
						result += ",";
				         result +=	"{ \"type\": 5, ";
				         result +=	"\"sheetId\": "; result += style.sheetid;
				 	      result += ", \"startCol\": ";result += style.startcol;
				 	      result += ", \"startRow\": ";result += style.startrow;
				 	      result += ", \"endCol\": "; result += style.endcol;
				 	      result += ", \"endRow\": "; result += style.endrow;  
						 // Font and alignment styles send both the _mask/_style pair and the
						 // mask/style pair taken from the stored record.
						 if (style.type == StyleTypeConst.STYLE_FONTSTYLE || style.type == StyleTypeConst.STYLE_ALIGNMENTSTYLE) {
				 	    	 result += ", \"_mask\": "; result += style._mask;
				 	    	 result += ", \"_style\": "; result +=style._style;				 	    	
				 	    	 result += ", \"mask\": "; result += style.mask;
				 	    	 result += ", \"style\": "; result +=style.style; 
				 	    	 result += " , ";
						 } else if (style.type == StyleTypeConst.STYLE_FONTSIZE) {
				 	    	 result += ", \"_mask\": "; result += "0";
				 	    	 result += ", \"_style\": "; result +="0";				 	    	
				 	    	 result += ", \"mask\": "; result += "0";
				 	    	 result += ", \"style\": "; result +="0"; 
				 	    	 result += ", \"fontSize\": "; result +="\"";
				 	    	 result += jsonText(String.valueOf(style.value));
				 	    	 result += "\"";
				 	    	 result += " , ";
						 }
						 else if (style.type == StyleTypeConst.STYLE_FONTNAME) {
				 	    	 result += ", \"_mask\": "; result += "0";
				 	    	 result += ", \"_style\": "; result +="0";				 	    	
				 	    	 result += ", \"mask\": "; result += "0";
				 	    	 result += ", \"style\": "; result +="0"; 
				 	    	 result += ", \"fontName\": \"";
				 	    	 result += jsonText(String.valueOf(style.value));
				 	    	 result+= "\" , ";
						 }
						 else if (style.type == StyleTypeConst.STYLE_FONTCOLOR) {
				 	    	 result += ", \"_mask\": "; result += "0";
				 	    	 result += ", \"_style\": "; result +="0";				 	    	
				 	    	 result += ", \"mask\": "; result += "0";
				 	    	 result += ", \"style\": "; result +="0"; 
				 	    	 result += ", \"fontColor\": ";
				 	    	 result += style.value;
				 	    	 result+= " , ";
						 }
						 else if (style.type == StyleTypeConst.STYLE_BACKCOLOR) {
				 	    	 result += ", \"_mask\": "; result += "0";
				 	    	 result += ", \"_style\": "; result +="0";				 	    	
				 	    	 result += ", \"mask\": "; result += "0";
				 	    	 result += ", \"style\": "; result +="0"; 
				 	    	 result += ", \"backColor\": ";
				 	    	 result += style.value;
				 	    	 result+= " , ";
						 }
						 else if (style.type == StyleTypeConst.STYLE_FORMAT) {
				 	    	 result += ", \"_mask\": "; result += style.mask;
				 	    	 result += ", \"_style\": "; result +=style.value;				 	    	
				 	    	 result += ", \"mask\": "; result += style.mask;
				 	    	 result += ", \"style\": "; result +=style.value; 
				 	    	 result += ", \"format\": \"";
				 	    	 result += jsonText(String.valueOf(style.style));
				 	    	 result += "\",";
						 }
				 	      // Each branch above ends with a separator, so "seq" can follow directly.
				 	      result += "\"seq\": "; 
				 	     seq=seq+1;
				 	     result += seq;
				 	     if (style.seq>maxseq) maxseq=style.seq;
				 	      result += ", \"gridId\": \"";
				 	      result += jsonText(String.valueOf(style.gridId));
				 	      result += "\" }";
				 	     isAppend=true;
				}
			 }
	}

	/**
	 * Writes one border change per stored border record, with the JSON built by
	 * FormatBorderWhenSet from the record and its assigned number.
	 */
	private void formatBorders(CmdState cmdIn) throws SQLException {
		Vector vct = DbSessionBorders.getInstance().getStyleByBookRevId(cmdIn.conn, bookRevId, cmdIn.seq);
		for (Iterator it = vct.iterator(); it.hasNext();) {
			LMStyle style = (LMStyle)it.next();
			if (isAppend)
				result += ",";
			// One number per stored border, as for the other changes; its records count on from it.
			seq=seq+1;
			result += new FormatBorderWhenSet(style, seq).formatBorder();
			if (style.seq > maxseq) maxseq = style.seq;
			isAppend = true;
		}
	}

	private static String jsonText(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
