/*
 * Holds one core Workbook for a book revision, a map from sheet id to LMSpreadsheet wrapper, the
 * ids of current users and a change sequence. addNewSheet pairs the sheet just appended to the
 * core workbook with index countsheets. That index stays aligned only while every sheet is added
 * through addNewSheet.
 */
package com.brasatia.spreadsheet.server;

import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Logger;

import brasatia.csheets.core.CellListener;
import brasatia.csheets.core.Workbook;

/**
 * LMWorkbook数据结构，对应于CS_WK
 */
public class LMWorkbook {
	
	private String bookRevId  = "";

	// CS_WK
	private Workbook workbook = null;
	// 存储CS_SH
	private HashMap lmspreadsheets = new HashMap();
	
	/**
	 * Counts the sheets added, which equals the core index of the next sheet; after two
	 * addNewSheet calls, the third wraps getSpreadsheet(2).
	 */
	private int countsheets = 0;

	/**
	 * A Vector allows the same id twice, and removeUser removes only the first match.
	 */
	private Vector currentUsers = new Vector();
	
	private long seq = 0;

	Logger logger = Logger.getLogger(LMWorkbook.class);
	
	/**
	 * 构造函数
	 * @param _bookRevId workbook对应的数据库中bookrevid
	 */
	public LMWorkbook(String _bookRevId){
		workbook = new Workbook();
		bookRevId = _bookRevId;
	}
	
	public void addNewSheet(String sheetid){
		workbook.addSpreadsheet();
		LMSpreadsheet lm_spreadsheet = new LMSpreadsheet(workbook.getSpreadsheet(countsheets), sheetid);
		countsheets ++;
		lmspreadsheets.put(sheetid, lm_spreadsheet);
	}

	public void setSheetName(String sheetid, String sheetname){
		// An unknown sheetid gives null from the map, so this call and the listener methods below
		// throw NullPointerException.
		LMSpreadsheet lm_spreadsheet = (LMSpreadsheet)lmspreadsheets.get(sheetid);
		lm_spreadsheet.setSheetName(sheetname);
	}

	public LMSpreadsheet getLMSpreadsheet(String sheetid){
		LMSpreadsheet lm_spreadsheet = (LMSpreadsheet)lmspreadsheets.get(sheetid);
		return lm_spreadsheet;
	}

	public void addCellListener(String sheetid, CellListener listener){
		LMSpreadsheet lm_spreadsheet = (LMSpreadsheet)lmspreadsheets.get(sheetid);
		lm_spreadsheet.addCellListener(listener);
	}

	public void removeCellListener(String sheetid, CellListener listener){
		LMSpreadsheet lm_spreadsheet = (LMSpreadsheet)lmspreadsheets.get(sheetid);
		lm_spreadsheet.removeCellListener(listener);
	}

	public void addUser(String userid){
		currentUsers.add(userid);
	}

	public void removeUser(String userid){
		currentUsers.remove(userid);
	}

	public void loadWorkbookFromFile(String filename){
	}

	public void saveWorkbookToFile(String filename){
	}
	
	public void increaseSeq(){
		seq ++;
	}
	
	public long getSeq(){
		logger.debug("get."+seq);
		return seq;
	}
	
	public void setSeq(long _seq){
		logger.debug("set."+seq+";new"+_seq);
		// The sequence never moves backwards: with seq at 7, setSeq(5) is ignored and setSeq(9)
		// sets it to 9.
		if(_seq<seq){
			return;
		}
		seq = _seq;
	}
}
