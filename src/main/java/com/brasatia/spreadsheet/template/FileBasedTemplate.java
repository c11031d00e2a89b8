/*
 * Loads a form template from an XML file with a SAX parser and turns its sheets into bracketed
 * command-response strings for a spreadsheet client. The constructor stores the path and parses at
 * once. parseXMLTemplate resets the sheet list and passes this template to a TemplateHandler, and
 * addSheet appends to that list in call order. Each request method writes a fixed envelope, then
 * appends every sheet's output in list order, separated by commas. updateData instead sends its
 * edit to the first sheet whose id matches. The page-level strings are only stored and returned
 * here.
 */
package com.brasatia.spreadsheet.template;

import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;

/**
 * 基于XML模板文件的表单模板.
 *
 */
public class FileBasedTemplate{

	/**
	 * Path handed to FileInputStream, so it is resolved as a file-system path, relative to the
	 * working directory when not absolute.
	 */
	private String m_fileTemplateName;

    private org.apache.log4j.Logger logger;

	/**
	 * Sheets in the order addSheet received them; this order sets their order in every reply. It
	 * is null until parseXMLTemplate runs, which the constructor does.
	 */
	private List sheetsOfTemp = null;

	/**
	 * Appended unquoted into the checkout reply, so it must already be valid JSON text; the
	 * default "" would leave the value empty.
	 */
	private String bookRevId;

    private String pageheader;

    private String pagelistformat;

    private String pageloadcode;

    private String pageclass;

    private String pagemenupath;

    private String pagelistcolwidth;

    private String pagelistcolalign;

    private String pagelistcoltype;

    private String pagelistsort;

	/**
	 * Every page string starts as "" rather than null, so the getters return "" for attributes the
	 * template never sets.
	 */
	public FileBasedTemplate(String _fileTemplateName) {
        logger = Logger.getLogger(FileBasedTemplate.class);
        sheetsOfTemp = null;
        bookRevId = "";
        pageheader = "";
        pagelistformat = "";
        pageloadcode = "";
        pageclass = "";
        pagemenupath = "";
        pagelistcolwidth = "";
        pagelistcolalign = "";
        pagelistcoltype = "";
        pagelistsort = "";
		m_fileTemplateName = _fileTemplateName;
		parseXMLTemplate();
	}

	/**
	 * parse the xml template data
	 *
	 */
	public void parseXMLTemplate() {
		//  sheetContainer
		sheetsOfTemp = new LinkedList();
		//  content handler
		TemplateHandler handler = new TemplateHandler(this);
		//  use SAX to parse the template
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Stays empty rather than null when parsing fails, because the list is created before the
		// try block.
		InputSource in;
		FileInputStream fis;
		logger.debug("cmdSend");
		//  parse xml template
		try {
			//  do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// If the parser does not support one of these features, setFeature throws. The catch
			// then prints the error, nothing is parsed, and the template keeps no sheets.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			fis = new FileInputStream(m_fileTemplateName);
			in = new InputSource(fis);
			// Sheets added by the handler before a parse error stay in the list, so a broken file
			// can yield a partial template.
			parser.parse(in, handler);
			fis.close();
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	/**
	 * Ignores its argument; no template-level attributes are read here.
	 */
	public void setAttribues(Attributes attr) {
	}

	public void addSheet(SheetComponent sc) {
		sheetsOfTemp.add(sc);
	}

	public void setBookRevId(String _bookRevId) {
		bookRevId = _bookRevId;
	}

	/**
	 * format data according to components
	 */
	public String checkOutData(String data, HttpSession session) {
		//  format data according to the STANDARD format
		StringBuffer sb = new StringBuffer();
		// The reply opens with "(" before the JSON object. Fixed book (10001) and user (10002)
		// responses come before the sheet data.
		sb.append("({\"commandResponses\":[");
		//  book command response
		sb.append("{\"type\":10001,\"values\":{\"bookRevId\":"); sb.append(bookRevId); sb.append(",\"isPublicReadable\":1,\"isCurrRev\":1,\"orgName\":\"user\",\"workspaceId\":12549,\"currRevId\":3025746,\"isProtectWrite\":0,\"isProtectRead\":0,\"isPersisted\":1,\"path\":\"user/sampleuser/MyTest\",\"workspaceName\":\"sampleuser\",\"bookId\":728636,\"licenseType\":\"none\",\"orgId\":1,\"bookName\":\"MyTest\",\"isPublicWritable\":0}},");
		//  user command response
		sb.append("{\"type\":10002,\"values\":{\"macroEnabled\":null,\"remoteDataUpgraded\":1,\"isEnableChat\":1,\"userId\":12696,\"locale\":{},\"isOrgAdminRealised\":0,\"isFormalReadable\":1,\"isOwner\":1,\"isLogin\":1,\"isPasswordLocked\":0,\"userName\":\"sampleuser\",\"verticalAlign\":0,\"warnPasteOverwrite\":1,\"isReadOnly\":0,\"textOverflow\":1}},");
		sb.append("{ \"type\": 20, \"subCommands\": [ ");
		//  format sheet header, always at position 0
		sb.append(formatSheetHeader());
		int numSheets = sheetsOfTemp.size();
		for (int i = 0; i < numSheets; i ++) {
			//  write comma
			if(i > 0) sb.append(",");
			// convert sheet component into string
			SheetComponent sc = (SheetComponent)sheetsOfTemp.get(i);
			// With two sheets, the loop appends "A,B" directly after the header's trailing ", ".
			sb.append(sc.checkoutRange(data, session));
		}
		return sb.toString();
	}

	/**
	 * formatSheetHeader:
	 * generate the header data of all sheets
	 *
	 * @return the formated clause
	 */
	public String formatSheetHeader() {
		StringBuffer sb = new StringBuffer();
		int numSheets = sheetsOfTemp.size();
		// The type 15 object and its subCommands array are left open here for checkOutData to
		// continue.
		sb.append("{ \"type\": 15, \"seq\": 12, \"subCommands\": [ ");
		sb.append("{ \"type\": 9, \"sheets\": [ ");
		for (int i = 0; i < numSheets; i ++) {
			if(i > 0)sb.append(" ,");
			// convert sheet component into string
			SheetComponent sc = (SheetComponent)sheetsOfTemp.get(i);
			sb.append(sc.formatSheetHeader());
		}
		// close sheets and subcommands'
		sb.append("] }, ");
		return sb.toString();
	}

	public String refreshData(String data, HttpSession session) {
		StringBuffer sb = new StringBuffer();
		// Two placeholder type 0 responses come first; the third, type 4, holds each sheet's
		// refresh output.
		sb.append("({\"commandResponses\":[{ \"type\": 0 }, { \"type\": 0 }, ");
		sb.append("{ \"type\": 4, \"subCommands\": [");
		int numSheets = sheetsOfTemp.size();
		for(int i = 0; i < numSheets; i ++) {
			//write comma
			if(i > 0) { sb.append(","); }

			//retrieve the container
			SheetComponent sc = (SheetComponent)sheetsOfTemp.get(i);
			//call sheet.refreshData
			sb.append(sc.refreshData(data, session));
		}
		// This closes the type 4 subCommands array and object. The next line closes the response
		// array, the object and the opening parenthesis.
		sb.append("] }");
		//close sheets and subcommands
		sb.append("]})");
		//
		return sb.toString();
	}

	/**
	 * notice the sheetId can be a String
	 * @param data
	 * @param pos
	 * @param sValue
	 */
	public String updateData(String sheetId, String data, String pos, String sValue, HttpSession httpsession) {
		//
		//
		StringBuffer sb = new StringBuffer();
		sb.append("({\"commandResponses\":[{ \"type\": 0 }, { \"type\": 0 }, ");
		sb.append("{ \"type\": 4, \"subCommands\": [");

		//  get the sheet first
		int numSheets = sheetsOfTemp.size();
		// Holds the first sheet whose id equals sheetId by String.equals. When no sheet matches,
		// the reply keeps an empty subCommands array.
		SheetComponent sc0 = null;
		for (int i = 0; i < numSheets; i ++) {
			SheetComponent sc = (SheetComponent)sheetsOfTemp.get(i);

			if(sc.getSheetId().equals(sheetId)) {
				sc0 = sc;
				break;
			}
		}
		if(sc0 != null) {
			sb.append(sc0.updateData(data, pos, sValue, httpsession));
		}
		sb.append("] }");
		// close subcommands and responses
		sb.append("]})");
		return sb.toString();
	}

	public String addData(String data, HttpSession httpsession) {
		StringBuffer sb = new StringBuffer();
		// The add and delete replies begin with a type 4 response holding a single type 102
		// subcommand, followed by a type 0 response. The per-sheet results follow in the third
		// response.
		sb.append("({\"commandResponses\":[{ \"type\": 4, \"subCommands\": [ ");
		sb.append("{ \"type\": 102  } ] }, ");
		sb.append(" { \"type\": 0 }, ");
		sb.append("{ \"type\": 4, \"subCommands\": [");
		//  prepare buffer for output the sheet data
		int numSheets = sheetsOfTemp.size();
		for(int i = 0; i < numSheets; i ++) {
			if(i > 0) { sb.append(","); }
			//retrieve the container
			SheetComponent sc = (SheetComponent)sheetsOfTemp.get(i);
			//call sheet.addData
			sb.append(sc.addData(data, httpsession));
		}
		sb.append("] }");
		// close response
		sb.append("]})");
		return sb.toString();
	}

	public String deleteData(String data, HttpSession httpsession) {
		StringBuffer sb = new StringBuffer();
		sb.append("({\"commandResponses\":[");
		sb.append("{ \"type\": 4, \"subCommands\": [ { \"type\": 102 } ] }, ");
		sb.append(" { \"type\": 0 }, { \"type\": 4, \"subCommands\": [");
		//  prepare buffer for output the sheet data
		int numSheets = sheetsOfTemp.size();
		// Each sheet runs its own delete call with the same data and session, in list order.
		for(int i = 0; i < numSheets; i ++) {
			if(i > 0) { sb.append(","); }
			//retrieve the container
			SheetComponent sc = (SheetComponent)sheetsOfTemp.get(i);
			//call sheet.deleteData
			sb.append(sc.deleteData(data, httpsession));
		}
		//close output
		sb.append("] }");
		//close responses
		sb.append("]})");
		return sb.toString();
	}

    /**
     * The page setters and getters below hold plain strings with no checks; a setter given null
     * stores null.
     */
    public void setPageHeader(String _pageheader) {
        pageheader = _pageheader;
    }

    public String getPageHeader() {
        return pageheader;
    }

    public void setPageListFormat(String _pagelistformat) {
        pagelistformat = _pagelistformat;
    }

    public String getPageListFormat() {
        return pagelistformat;
    }

    public void setPageLoadCode(String _pageloadcode) {
        pageloadcode = _pageloadcode;
    }

    public String getPageLoadCode() {
        return pageloadcode;
    }

    public void setPageClass(String _pageclass) {
        pageclass = _pageclass;
    }

    public String getPageClass() {
        return pageclass;
    }

    public void setPageMenuPath(String _pagemenupath) {
        pagemenupath = _pagemenupath;
    }

    public String getPageMenuPath() {
        return pagemenupath;
    }

    public void setPageListColWidth(String _pagelistcolwidth) {
        pagelistcolwidth = _pagelistcolwidth;
    }

    public String getPageListColWidth() {
        return pagelistcolwidth;
    }

    public void setPageListColAlign(String _pagelistcolalign) {
        pagelistcolalign = _pagelistcolalign;
    }

    public String getPageListColAlign() {
        return pagelistcolalign;
    }

    public void setPageListColType(String _pagelistcoltype) {
        pagelistcoltype = _pagelistcoltype;
    }

    public String getPageListColType() {
        return pagelistcoltype;
    }

    public void setPageListSort(String _pagelistsort) {
        pagelistsort = _pagelistsort;
    }

    public String getPageListSort() {
        return pagelistsort;
    }
}
