/*
 * Singleton cache of LMWorkbook objects keyed by bookrevid, filled from the database the first
 * time each book is requested. It is also the server's command entry point. getWorkbook falls back
 * to loadWorkbook, which rebuilds sheets and cells from DbWorkbookSheet and DbSheetCells. cmdSend
 * parses XML into commands, opens a connection in startCmd, runs the commands against one
 * CmdState, and formats and commits in endCmd. A finally block then releases the connection.
 */
package com.brasatia.spreadsheet.server;

import com.brasatia.spreadsheet.client.cmd.CmdState;
import com.brasatia.spreadsheet.client.cmd.ICommand;
import com.brasatia.spreadsheet.client.xml.CmdHandler;
import com.brasatia.spreadsheet.server.db.DbService;
import com.brasatia.spreadsheet.server.db.DbSessionCells;
import com.brasatia.spreadsheet.server.db.DbSheetCells;
import com.brasatia.spreadsheet.server.db.DbUserWorkbooks;
import com.brasatia.spreadsheet.server.db.DbWorkbookSheet;
import com.brasatia.spreadsheet.server.db.OidGenerator;
import com.brasatia.spreadsheet.type.CommandTypeConst;
import com.brasatia.spreadsheet.type.LMCell;
import com.brasatia.spreadsheet.type.WorkbookSheetListItem;
import com.brasatia.spreadsheet.util.FormatCmdResponse;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

/**
 * 提供单例模式的静态方法<code>getInstance</code>获得容器实例。
 * 容器的职责是提供workbook的存取。
 */
public class WorkbookContainer {

	private static WorkbookContainer inst = null;
	/**
	 * Maps bookrevid to LMWorkbook. getWorkbook and loadWorkbook lock the container, but
	 * setWorkbook and removeWorkbook do not.
	 */
	private HashMap workbooks = null;
	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * 构造函数私有化，防止外部直接实例化。
	 */
	private WorkbookContainer() {
		// 启动DB服务
		DbService.startDbService();
		workbooks = new HashMap();
	}

	/** 
	 * 单例模式，获取容器实例。 
	 * @return WorbookContainer Workbook容器实例
	 */	
	public static WorkbookContainer getInstance() {
		if (inst == null) {
			// The first call builds the container, whose constructor starts the DB service.
			inst = new WorkbookContainer();
		}
		return inst;
	}
	
	/**
	 * 根据bookrevid获取Workbook
	 * @param bookrevid workbook的bookrevid
	 * @return LMWorkbook Workbook
	 */
	public synchronized LMWorkbook getWorkbook(String bookrevid){
		LMWorkbook lm_workbook = (LMWorkbook)workbooks.get(bookrevid);
		// On a miss, loadWorkbook is called. If that load ended in SQLException, nothing was
		// stored and the second lookup yields null.
		if(lm_workbook == null){
			// 如果容器中不存在，从数据库加载并创建Workbook
			loadWorkbook(bookrevid);
			lm_workbook = (LMWorkbook)workbooks.get(bookrevid);
		}
		logger.debug("getWorkbook."+lm_workbook.getSeq());
		return lm_workbook;
	}
	
	/**
	 * 从数据库中加载workbook
	 * @param bookrevid workbook的bookrevid
	 */
	public synchronized void loadWorkbook(String bookrevid){
		try {
			Connection conn = DbService.getInstance().getConnection();			
			// 根据bookrevid获取所有的sheetid
			Vector vt_wsli = DbWorkbookSheet.getInstance().getItemsByBookRevId(conn, bookrevid);
			
			LMWorkbook lm_workbook = (LMWorkbook)workbooks.get(bookrevid);
			// Reuses a cached workbook if one exists; otherwise starts an empty one.
			if(lm_workbook == null){
				logger.debug("new LMWorkbook."+bookrevid);
				lm_workbook = new LMWorkbook(bookrevid);
			}

			Iterator iterator = vt_wsli.iterator();
			while(iterator.hasNext()){
				WorkbookSheetListItem wsli = (WorkbookSheetListItem)iterator.next();
				lm_workbook.addNewSheet(wsli.sheetId);
				
				Vector vt_celllist = DbSheetCells.getInstance().getCellsBySheetId(conn, bookrevid, wsli.sheetId);
				Iterator cellIterator = vt_celllist.iterator();
				while(cellIterator.hasNext()){
					LMCell lm_cell = (LMCell)cellIterator.next();
					// The sheet is looked up by the cell's own sheetid, not by wsli.sheetId.
					LMSpreadsheet lm_spreadsheet = lm_workbook.getLMSpreadsheet(lm_cell.sheetid);
					// A cell whose content fails to set is skipped, so the remaining cells still
					// load.
					try {
						lm_spreadsheet.setContent(lm_cell.col, lm_cell.row, lm_cell.content);
					} catch (Exception ex) {
					}
				}
			}
			
			// The seq goes on after the last change the session tables hold; a style or size reply
			// announced one more than the seq it stored.
			lm_workbook.setSeq(DbSessionCells.getInstance().getMaxSeq(conn, bookrevid) + 1);
			// The book is cached only after the reads and the commit succeed; a SQLException
			// anywhere leaves the cache unchanged.
			conn.commit();
			conn.close();
			
			setWorkbook(bookrevid, lm_workbook);
		} catch (SQLException ex) {
		}
	}
	
	/**
	 * 创建新的workbook，并且加载workbook
	 * @return bookrevId新创建的BookRevId
	 */
	public String newWorkbook(String userid){
		// Inserts the user link and three sheets, named Sheet1, Sheet2 and Sheet3, in one
		// transaction, then loads the book into the cache. The new id is returned even if a
		// SQLException stopped this.
		String bookrevid = OidGenerator.getInstance().getNewBookRevId();
		String sheetid = "";
		try {
			Connection conn = DbService.getInstance().getConnection();
			DbUserWorkbooks.getInstance().insertItem(conn, userid, bookrevid);
			for(int i=1; i<=3; i++){
				sheetid = OidGenerator.getInstance().getNewSheetId();
				DbWorkbookSheet.getInstance().insertSheet(conn, bookrevid, sheetid, "Sheet"+i);
			}
			conn.commit();
			conn.close();
		
			loadWorkbook(bookrevid);
		} catch (SQLException ex) {
		}		
		return bookrevid;
	}

	/**
	 * 删除workbook
	 */
	public void removeWorkbook(String bookrevid){
		// Drops only the cache entry, so the next getWorkbook reloads the book from the database.
		workbooks.remove(bookrevid);
	}
	
	/**
	 * 设置Workbook
	 * @param bookrevid workbook的bookrevid
	 * @param lm_workbook workbook
	 */
	public void setWorkbook(String bookrevid, LMWorkbook lm_workbook){
		workbooks.put(bookrevid, lm_workbook);
	}
	
	/**
	 * 启动命令
	 */
	public void startCmd(CmdState cs){
		// Must run before any doIt, because updateSessionCells uses cs.conn.
		cs.conn = DbService.getInstance().getConnection();	
		cs.undoFlag = false;
		cs.redoFlag = false;
		cs.isInitLoadFlag = false;
		
		cs.hashResponse = new HashMap();
	}
	
	/**
	 * 结束命令
	 */
	public void endCmd(CmdState cs) throws SQLException {
		// 获取HashResponse，然后将其按指定要求加入到返回值中
        // The response is formatted from hashResponse before the commit, so it is built even if
        // the commit then fails.
        cs = FormatCmdResponse.formatCmdState(cs);
		// After the close, releaseCmdConnection finds the connection closed and skips the
		// rollback.
		cs.conn.commit();
		cs.conn.close();
	}

	/**
	 * 发送XML命令，解析命令并且执行它
	 */	
	public String cmdSend(String cmdXml) {
        CmdHandler xmlHandler = new CmdHandler();

		// 使用工厂类进行xml解析
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = null;

		List cmds = null;
		CmdState cs = new CmdState();
        cs.type = 1;

        logger.debug("cmdSend");

        try {
			// 禁止外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = factory.newSAXParser();
			InputSource is = new InputSource(new StringReader(cmdXml));
			parser.parse(is, xmlHandler);
            cmds = xmlHandler.getParsedCmds();
		} catch (Exception e) {
            System.err.println(e);
	    }

		if(cmds!=null){
			Iterator cmdite = cmds.iterator();

			try{
				// 开始命令执行
				startCmd(cs);
				// Set here because startCmd does not reset it; updateSessionCells expects LMCell
				// values in this map.
				cs.cellsChanged = new HashMap();
				cs.commandType = CommandTypeConst.COMMAND_DEFAULT;
				
				ICommand cmd;
				while (cmdite.hasNext()) {
					cmd = (ICommand)cmdite.next();
					System.out.println("commandExecute."+cmd.getClass());
					// endCmd and the returned response see the state returned by the last command.
					cs = cmd.doIt(cs);
				}
				
				// 结束命令
				endCmd(cs);
			}catch(SQLException sex){
				// A SQL or formula failure skips the remaining commands and endCmd, so nothing is
				// committed and the finally block rolls back.
				logger.debug(sex);
			}catch(FormulaCompilationException ex){
				logger.debug(ex);
			}finally{
				releaseCmdConnection(cs);
			}
		}

		// After a parse failure, no connection was opened and the fresh CmdState's commandResponse
		// is returned.
		return cs.commandResponse;
	}

	private void releaseCmdConnection(CmdState cs) {
		try {
			// The isClosed check stops a rollback after endCmd has committed and closed the
			// connection. The inner finally closes the connection even if the rollback throws.
			if (cs.conn != null && !cs.conn.isClosed()) {
				try {
					cs.conn.rollback();
				} finally {
					cs.conn.close();
				}
			}
		} catch (SQLException ex) {
			logger.debug(ex);
		}
	}

	/**
	 * 获得用户的Workbook列表
	 */
	public Vector getUserWorkbooks(String userid) throws SQLException{
		Vector books = null;
		books = DbUserWorkbooks.getInstance().getItemsByUserid(userid);
		return books;
	}
}
