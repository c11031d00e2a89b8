/*
 * Builds a comma-separated run of JSON-like border records from one LMStyle range, giving each
 * record the next sequence number. formatBorder calls the four edge methods and then the
 * inner-line method in a fixed order, and all of them read and advance the shared seq field, so
 * the numbers in the text depend on that order. Each edge writes its border on the range's own
 * outer row or column, plus a record that sets the facing side to 0 on the row or column just
 * outside it. getSeqAfterFormat reports where numbering stopped, so a caller can continue from
 * there.
 */
package com.brasatia.spreadsheet.client.border;

import com.brasatia.spreadsheet.type.LMStyle;

public class FormatBorderWhenSet {

    /**
     * Supplies the sheet id, the grid id, the inclusive range bounds, and the border type and
     * colour for each side and for the inner lines.
     */
    private LMStyle lmstyle;

    /**
     * Next sequence number to write; each record takes one. It is never reset, so a second
     * formatBorder call on the same object continues numbering instead of restarting.
     */
    private long seq;

    public FormatBorderWhenSet(LMStyle _lmstyle, long _seq) {
        this.lmstyle = _lmstyle;
        seq= _seq;
    }
    
    /**
     * The records of the whole border: the four edges with their neighbours, then the inner lines.
     */
    public String formatBorder(){
        // The edges are joined top, bottom, left, right, and this order fixes which seq each
        // record gets. Example: starting at seq 10 with startrow above 0, the top edge gets 10,
        // its neighbour 11, the bottom edge 12 and its neighbour 13, and so on.
        String result = formatRangeTop() + "," + formatRangeBottom() + "," + formatRangeLeft() + "," + formatRangeRight();
        String center = formatRangeCenter();
        // A single cell yields an empty center string, so the extra comma is added only when inner
        // records exist.
        return center.length() > 0 ? result + "," + center : result;
    }

    /**
     * Writes a record for the range's first row carrying the top type and colour, then a record
     * for the row above that sets its bottom side to 0.
     */
    private String formatRangeTop(){
        String result = "";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += lmstyle.startcol;
        result += ", \"startRow\": ";
        result += lmstyle.startrow;
        result += ", \"endCol\": ";
        result += lmstyle.endcol;
        result += ", \"endRow\": ";
        result += lmstyle.startrow;
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"btop\": ";
        result += lmstyle.topType;
        result += ", \"bcolortop\": ";
        result += lmstyle.topColor;
        result += ", \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" }";
        seq ++;
        // Row 0 has no row above, so the neighbour record is left out there; seq is still advanced
        // below, so the top edge always consumes two numbers.
        if(lmstyle.startrow-1>=0){
            result += ",";
            result += "{ \"type\": 5, \"sheetId\": ";
            result += lmstyle.sheetid;
            result += ", \"startCol\": ";
            result += lmstyle.startcol;
            result += ", \"startRow\": ";
            result += (lmstyle.startrow-1);
            result += ", \"endCol\": ";
            result += lmstyle.endcol;
            result += ", \"endRow\": ";
            result += (lmstyle.startrow-1);
            result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
            result += "\"bbottom\": 0, \"seq\": ";
            result += seq;
            result += ", \"gridId\": \"";
            result += lmstyle.gridId;
            result += "\" } ";
        }
        seq ++;
        return result;
    }
    
    /**
     * Follows the same pattern on the last row: the bottom type and colour go on endrow, then a
     * record on endrow+1 sets its top to 0. This neighbour record is written in every case, with
     * no check on the row number.
     */
    private String formatRangeBottom(){
        String result = "";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += lmstyle.startcol;
        result += ", \"startRow\": ";
        result += lmstyle.endrow;
        result += ", \"endCol\": ";
        result += lmstyle.endcol;
        result += ", \"endRow\": ";
        result += lmstyle.endrow;
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"bbottom\": ";
        result += lmstyle.bottomType;
        result += ", \"bcolorbottom\": ";
        result += lmstyle.bottomColor;
        result += ", \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" }";
        seq ++;
        result += ",";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += lmstyle.startcol;
        result += ", \"startRow\": ";
        result += (lmstyle.endrow+1);
        result += ", \"endCol\": ";
        result += lmstyle.endcol;
        result += ", \"endRow\": ";
        result += (lmstyle.endrow+1);
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"btop\": 0, \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" } ";
        seq ++;
        return result;
    }
    
    /**
     * The left edge spans the first column across all rows of the range, and the column to its
     * left gets bright 0.
     */
    private String formatRangeLeft(){
        String result = "";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += lmstyle.startcol;
        result += ", \"startRow\": ";
        result += lmstyle.startrow;
        result += ", \"endCol\": ";
        result += lmstyle.startcol;
        result += ", \"endRow\": ";
        result += lmstyle.endrow;
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"bleft\": ";
        result += lmstyle.leftType;
        result += ", \"bcolorleft\": ";
        result += lmstyle.leftColor;
        result += ", \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" }";
        seq ++;
        // Column 0 has nothing to its left, so only the edge record is written there; seq still
        // moves by two.
        if(lmstyle.startcol-1>=0){
            result += ",";
            result += "{ \"type\": 5, \"sheetId\": ";
            result += lmstyle.sheetid;
            result += ", \"startCol\": ";
            result += (lmstyle.startcol-1);
            result += ", \"startRow\": ";
            result += lmstyle.startrow;
            result += ", \"endCol\": ";
            result += (lmstyle.startcol-1);
            result += ", \"endRow\": ";
            result += lmstyle.endrow;
            result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
            result += "\"bright\": 0, \"seq\": ";
            result += seq;
            result += ", \"gridId\": \"";
            result += lmstyle.gridId;
            result += "\" } ";
        }
        seq ++;
        return result;
    }
    
    /**
     * The right edge goes on endcol, then a record on endcol+1 with bleft 0, which is written in
     * every case.
     */
    private String formatRangeRight(){
        String result = "";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += lmstyle.endcol;
        result += ", \"startRow\": ";
        result += lmstyle.startrow;
        result += ", \"endCol\": ";
        result += lmstyle.endcol;
        result += ", \"endRow\": ";
        result += lmstyle.endrow;
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"bright\": ";
        result += lmstyle.rightType;
        result += ", \"bcolorright\": ";
        result += lmstyle.rightColor;
        result += ", \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" }";
        seq ++;
        result += ",";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += (lmstyle.endcol+1);
        result += ", \"startRow\": ";
        result += lmstyle.startrow;
        result += ", \"endCol\": ";
        result += (lmstyle.endcol+1);
        result += ", \"endRow\": ";
        result += lmstyle.endrow;
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"bleft\": 0, \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" } ";
        seq ++;
        return result;
    }
    
    /**
     * Each inner line is written twice, once on each side of the shared line. Example: rows 3 to 5
     * get btop on rows 4 to 5 and bbottom on rows 3 to 4, which covers the lines between 3 and 4
     * and between 4 and 5 but not the outer edges.
     */
    private String formatRangeCenter(){
        String result = "";
        boolean isAppend = false;
        // Horizontal inner lines exist only when the range has two rows or more, vertical ones only
        // when it has two columns or more; a single cell gets none.
        if(lmstyle.startrow<lmstyle.endrow){
            result += "{ \"type\": 5, \"sheetId\": ";
            result += lmstyle.sheetid;
            result += ", \"startCol\": ";
            result += lmstyle.startcol;
            result += ", \"startRow\": ";
            result += (lmstyle.startrow+1);
            result += ", \"endCol\": ";
            result += lmstyle.endcol;
            result += ", \"endRow\": ";
            result += lmstyle.endrow;
            result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
            result += "\"btop\": ";
            result += lmstyle.horiType;
            result += ", \"bcolortop\": ";
            result += lmstyle.horiColor;
            result += ", \"seq\": ";
            result += seq;
            result += ", \"gridId\": \"";
            result += lmstyle.gridId;
            result += "\" }";
            isAppend = true;
            seq ++;
        
        if(isAppend)
            result += ",";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += lmstyle.startcol;
        result += ", \"startRow\": ";
        result += lmstyle.startrow;
        result += ", \"endCol\": ";
        result += lmstyle.endcol;
        result += ", \"endRow\": ";
        result += (lmstyle.endrow-1);
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"bbottom\": ";
        result += lmstyle.horiType;
        result += ", \"bcolorbottom\": ";
        result += lmstyle.horiColor;
        result += ", \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" }";
        seq ++;
        }
        // Vertical lines follow the same two-sided scheme: bleft goes on columns startcol+1 to
        // endcol, and bright on startcol to endcol-1.
        if(lmstyle.startcol<lmstyle.endcol){
        // isAppend is set only by the row block, so a one-row range starts its output here without
        // a leading comma.
        if(isAppend)
            result += ",";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += (lmstyle.startcol+1);
        result += ", \"startRow\": ";
        result += lmstyle.startrow;
        result += ", \"endCol\": ";
        result += lmstyle.endcol;
        result += ", \"endRow\": ";
        result += lmstyle.endrow;
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"bleft\": ";
        result += lmstyle.vertType;
        result += ", \"bcolorleft\": ";
        result += lmstyle.vertColor;
        result += ", \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" }";
        seq ++;
        result += ",";
        result += "{ \"type\": 5, \"sheetId\": ";
        result += lmstyle.sheetid;
        result += ", \"startCol\": ";
        result += lmstyle.startcol;
        result += ", \"startRow\": ";
        result += lmstyle.startrow;
        result += ", \"endCol\": ";
        result += (lmstyle.endcol-1);
        result += ", \"endRow\": ";
        result += lmstyle.endrow;
        result += ", \"_mask\": 0, \"_style\": 0, \"mask\": 0, \"style\": 0, ";
        result += "\"bright\": ";
        result += lmstyle.vertType;
        result += ", \"bcolorright\": ";
        result += lmstyle.vertColor;
        result += ", \"seq\": ";
        result += seq;
        result += ", \"gridId\": \"";
        result += lmstyle.gridId;
        result += "\" }";
        seq ++;
        }
        
        return result;
    }
    
    /**
     * Read this after formatBorder to get the next free number. The edges consume eight numbers
     * and each inner direction adds two. Example: seq 100 with a 3-row, 1-column range ends at
     * 110.
     */
    public long getSeqAfterFormat(){
        return this.seq;
    }
    
}
