/*
 * Builds a command's reply text by concatenating pre-rendered fragments, read from the state's
 * hashResponse map, into its commandResponse string. formatCmdState writes the opening wrapper,
 * dispatches on commandType to one private formatter, then closes the wrapper. The formatters only
 * append, so they rely on that prefix being set first. Each returns the same CmdState it received.
 */
package com.brasatia.spreadsheet.util;

import com.brasatia.spreadsheet.client.cmd.CmdState;
import com.brasatia.spreadsheet.type.CommandTypeConst;

import java.util.Iterator;
import java.util.Vector;

/**
 * 命令结果转化
 *
 * @Project spreadsheet
 */

public class FormatCmdResponse {



    /**
     * Overwrites commandResponse with the opening text and appends "]})" after dispatch. A
     * commandType with no case, such as COMMAND_DEFAULT or COMMAND_CHANGECOLROWSIZE, gives
     * "({"commandResponses":[]})".
     */
    public static CmdState formatCmdState(CmdState cmdState){

        cmdState.commandResponse = "({\"commandResponses\":[";
        switch(cmdState.commandType){
            case CommandTypeConst.COMMAND_GETBOOKINFO :
                cmdState = formatBookInfo(cmdState);
                break;
            case CommandTypeConst.COMMAND_CHECKOUTRANGEDATA :
                cmdState = formatCheckOutData(cmdState);
                break;
            case CommandTypeConst.COMMAND_SHEETDIFF :
                cmdState = formatSheetDiff(cmdState);
                break;
            case CommandTypeConst.COMMAND_CHANGECELL :
                cmdState = formatChangeCell(cmdState);
                break;
            case CommandTypeConst.COMMAND_CHANGESTYLE :
                cmdState = formatChangeStyle(cmdState);
                break;
            case CommandTypeConst.COMMAND_KEEPALIVE :
                cmdState = formatKeepAlive(cmdState);
                break;
        }
        cmdState.commandResponse = cmdState.commandResponse + "]})";

        return cmdState;
    }


    /**
     * Joins five fragments with commas in this fixed order: GetBookInfo, GetBookSessionInfo,
     * CheckOutLayout, CheckOutSheetLink, SheetDiff. A missing key is concatenated as the text
     * "null".
     */
    private static CmdState formatBookInfo(CmdState cmdState){
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("GetBookInfo");
        cmdState.commandResponse = cmdState.commandResponse + ",";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("GetBookSessionInfo");
        cmdState.commandResponse = cmdState.commandResponse + ",";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("CheckOutLayout");
        cmdState.commandResponse = cmdState.commandResponse + ",";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("CheckOutSheetLink");
        cmdState.commandResponse = cmdState.commandResponse + ",";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("SheetDiff");

        return cmdState;
    }

    /**
     * Appends each string in the CheckOutRangeContent vector, then SheetDiff. A missing vector
     * throws NullPointerException at iterator().
     */
    private static CmdState formatCheckOutData(CmdState cmdState){
        boolean isAppend = false;
        Vector vct = (Vector)cmdState.hashResponse.get("CheckOutRangeContent");
        Iterator it = vct.iterator();
        while(it.hasNext()){
            // Puts a comma before every element but the first; for example, [a, b] gives "a,b".
            if(isAppend){
                cmdState.commandResponse = cmdState.commandResponse + ",";
            }
            cmdState.commandResponse = cmdState.commandResponse + (String)it.next();
            isAppend = true;
        }
        // Written even for an empty vector, which yields ",<SheetDiff>".
        cmdState.commandResponse = cmdState.commandResponse + ",";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("SheetDiff");
        return cmdState;

    }

    /**
     * Writes a { "type": 0 } entry, then the CheckGridMesg and KeepAlive fragments,
     * comma-separated.
     */
    private static CmdState formatKeepAlive(CmdState cmdState){
        cmdState.commandResponse = cmdState.commandResponse + "{ \"type\": 0 },";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("CheckGridMesg");
        cmdState.commandResponse = cmdState.commandResponse + ",";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("KeepAlive");

        return cmdState;

    }

    /**
     * Writes a { "type": 0 } entry and a comma, then the SheetDiff fragment.
     */
    private static CmdState formatSheetDiff(CmdState cmdState){
        cmdState.commandResponse = cmdState.commandResponse + "{ \"type\": 0 },";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("SheetDiff");

        return cmdState;

    }

    /**
     * Same shape, ending with the ChangeCell fragment.
     */
    private static CmdState formatChangeCell(CmdState cmdState){
        cmdState.commandResponse = cmdState.commandResponse + "{ \"type\": 0 },";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("ChangeCell");

        return cmdState;

    }

    /**
     * Same shape, ending with the ChangeStyle fragment.
     */
    private static CmdState formatChangeStyle(CmdState cmdState){
        cmdState.commandResponse = cmdState.commandResponse + "{ \"type\": 0 },";
        cmdState.commandResponse = cmdState.commandResponse + (String)cmdState.hashResponse.get("ChangeStyle");

        return cmdState;

    }
}
