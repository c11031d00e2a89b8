/*
 * Parses a command XML string with CmdHandler, runs the commands in order, and returns the final
 * state's commandResponse. One CmdState is threaded through each doIt call. If parsing throws, the
 * exception is printed and cmds stays null, so nothing runs and the fresh CmdState's response is
 * returned. No database connection is opened here; startExecuteCmd and endExecuteCmd bracket the
 * loop.
 */
package com.brasatia.spreadsheet.server;

import com.brasatia.spreadsheet.client.cmd.CmdState;
import com.brasatia.spreadsheet.client.cmd.ICommand;
import com.brasatia.spreadsheet.client.xml.CmdHandler;

import java.io.StringReader;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

/**
 * 解析Thin Client发送的XML命令并依次执行
 */
public class GridServer {
	private static GridServer inst = null;
	private Logger logger;
		
	/**
	 * 构造函数私有化，防止外部直接实例化。
	 */
	private GridServer(){
        logger = Logger.getLogger(this.getClass());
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

			startExecuteCmd();
			
			// A FormulaCompilationException or SQLException ends the loop at the failing command,
			// so later commands are skipped. endExecuteCmd still runs, and cs keeps the state
			// returned by the last command that succeeded.
			try {
				ICommand cmd;
				while (cmdite.hasNext()) {
					cmd = (ICommand) cmdite.next();
					// Each command returns the state the next one receives, so a command can
					// replace cs rather than change it.
					cs = cmd.doIt(cs);
				}
			} catch (FormulaCompilationException fe) {
			} catch (SQLException ex) {
			}

			endExecuteCmd();
		}
		
		return cs.commandResponse;
	}

	private void startExecuteCmd(){
	}

	private void endExecuteCmd(){
	}
}
