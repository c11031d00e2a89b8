/*
 * Mutable state passed into each command's doIt and returned from it. Commands read the database
 * connection from it, set gridId, commandType and isInitLoadFlag, and add replies to hashResponse.
 * Depending on the command, those replies are keyed by cmdName or by commandSeq, and the values
 * may be a String or a Vector of strings.
 */
package com.brasatia.spreadsheet.client.cmd;

import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;

/**
 * <p>
 * 包含命令的状态数据类<br>
 * </p>
 */
public class CmdState implements Serializable
{
	//命令类型索引属性
	public int type;
	
	//验证索引属性
	public long seq;
	
	//SheetId索引属性
    public String sheetId;
    
    //gridId属性
    public String gridId;
    
    public String commandResponse;

    public HashMap cellsChanged;

    public boolean undoFlag;    			

    public boolean redoFlag;    			

    /**
     * Set to true by CheckOutRangeContent after it builds its reply.
     */
    public boolean isInitLoadFlag;
    
	public String szRangeContentData;
	public String szRangeContentStyle;
	public String szRangeContentCRSize;
	
    
    public String szSheetDiff;
    public String sheetDiffFlag;
    
    //数据库连接属性
    public Connection conn;

    //命令索引属性
    public int commandSeq ;
    
    //命令返回信息的索引属性
    public HashMap hashResponse;
    
	//命令类型
	public int commandType;
	
	public String bookRevId;

}
