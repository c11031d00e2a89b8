/*
 * Wraps one core Spreadsheet under a sheet id. Cell content is written through to the core sheet,
 * and an LMCell record is kept for each position that setContent touches. Cell listeners are
 * forwarded to the core sheet. A command's changed cells are written to the session table through
 * DbSessionCells.
 */
package com.brasatia.spreadsheet.server;

import com.brasatia.spreadsheet.client.cmd.CmdState;
import com.brasatia.spreadsheet.server.db.DbSessionCells;
import com.brasatia.spreadsheet.type.LMCell;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import brasatia.csheets.core.Cell;
import brasatia.csheets.core.CellListener;
import brasatia.csheets.core.Spreadsheet;
import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

public class LMSpreadsheet {
	private String sheetid;
	private String sheetname;
	private Spreadsheet cs_spreadsheet;
	
	/**
	 * LMCell records, found by a linear search on col and row, with at most one per position.
	 */
	private Vector cells = new Vector();
	
	public LMSpreadsheet(Spreadsheet _cs_spreadsheet, String _sheetid){
		sheetid = _sheetid;
		cs_spreadsheet = _cs_spreadsheet;
	}
	
	public void setSheetName(String _sheetname){
		sheetname = _sheetname;
	}

	public void setContent(int col, int row, String _content) throws FormulaCompilationException{
		Cell cs_cell = cs_spreadsheet.getCell(col, row);
		// The core content is set first, so a FormulaCompilationException leaves the LMCell list
		// unchanged.
		cs_cell.setContent(_content);

		LMCell lm_cell = null;
		Iterator iterator = cells.iterator();
		while(iterator.hasNext()){
			LMCell candidate = (LMCell)iterator.next();
			if((candidate.col == col) && (candidate.row == row)){
				lm_cell = candidate;
				break;
			}
		}
		// Only the first write at a position stores _content; an existing record keeps the content
		// it was created with.
		if(lm_cell == null){
			lm_cell = new LMCell();
			lm_cell.col = col;
			lm_cell.row = row;
			lm_cell.content = _content;
			cells.add(lm_cell);
		}
	}

	public void addCellListener(CellListener _listener){
		cs_spreadsheet.addCellListener(_listener);
	}

	public void removeCellListener(CellListener _listener){
		cs_spreadsheet.removeCellListener(_listener);
	}

    /**
     * Writes each value of cs.cellsChanged using cs.conn, cs.gridId and cs.seq. The map's keys are
     * not read, and nothing is committed here, so the caller commits on the same connection.
     */
    public void updateSessionCells(CmdState cs) throws SQLException{
		HashMap hashCells = cs.cellsChanged;
		Iterator iterator = hashCells.values().iterator();

		while(iterator.hasNext()){
			LMCell cell = (LMCell)iterator.next();

	        DbSessionCells.getInstance().updateCellContentBySessionId(cs.conn, cs.gridId, cell.col, cell.row, cell.content, cs.seq);
        }
	}

	public void readSpreadsheet(){
		try {
			new FileInputStream("fdd");
		} catch (IOException e) {
		}
	}
}
