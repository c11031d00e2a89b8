/*
 * Turns a command name into a new command object. typeName is compared case-sensitively against a
 * fixed set of names, and the first match is instantiated. A name that matches none yields null,
 * and a null typeName throws because equals is called on it.
 */
package com.brasatia.spreadsheet.client.cmd;

/**
 * <p>
 * 创建命令实例的工厂类<br>
 * </p>
 */
public class CommandFactory
{

    public CommandFactory()
    {
    }

    /**
     * Each call builds a fresh instance, so per-command fields such as the appended result string
     * start out empty.
     */
    public static ICommand createFactory(String typeName) {
        
        ICommand cmd = null;
        
        if(typeName.equals("ChangeCell")) {
        	cmd = new ChangeCell();
        }
        else if(typeName.equals("SheetDiff")) {
            cmd = new SheetDiff();
        }
        else if(typeName.equals("GetBookInfo")) {
            cmd = new GetBookInfo();
        }
        else if(typeName.equals("GetBookSessionInfo")) {
            cmd = new GetBookSessionInfo();
        }
        else if(typeName.equals("CheckOutLayout")) {
        	cmd = new CheckOutLayout();
        }
        else if(typeName.equals("CheckOutRangeContent")) {
        	cmd = new CheckOutRangeContent();
        }
        else if (typeName.equals("RangeSetStyle")) {
        	cmd = new RangeSetStyle();
        }
        else if (typeName.equals("SetMultiColSize")) {
        	cmd = new SetMultiColSize();
        }
        else if (typeName.equals("SetMultiRowSize")) {
        	cmd = new SetMultiRowSize();
        }        
        else if (typeName.equals("CheckOutSheetLink")) {
        	cmd = new CheckOutSheetLink();
        }        
        else if (typeName.equals("KeepAlive")) {
        	cmd = new KeepAlive();
        }
        else if (typeName.equals("CheckGridMesg")) {
        	cmd = new CheckGridMesg();
        }
        else if (typeName.equals("RangeSetBackColor")) {
        	cmd = new RangeSetBackColor();
        }
        else if (typeName.equals("RangeSetFontColor")) {
        	cmd = new RangeSetFontColor();
        }
        else if (typeName.equals("RangeSetFontName")) {
        	cmd = new RangeSetFontName();
        }
        else if (typeName.equals("RangeSetFontSize")) {
        	cmd = new RangeSetFontSize();
        }
        else if (typeName.equals("RangeSetText")) {
        	cmd = new RangeSetText();
        }
        else if (typeName.equals("ClearRange")) {
        	cmd = new ClearRange();
        }
        else if (typeName.equals("RangeSetBorder")) {
        	cmd = new RangeSetBorder();
        }
        else {
            // Callers must check for null before calling parseAttributes or doIt.
            cmd = null;
        }
        return cmd;
    }
    
}
