package com.brasatia.spreadsheet.template;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import org.xml.sax.Attributes;

/**
 * DataComponent contains:
 * 	component creator, including instance wrapper preparation
 * 	component executors
 * 	helper functions
 *
 */
public class DataComponent {
	private String type;

	private String vtype = "30";

	private String wrapperClass;

	/**
	 * instance wrapper
	 */
	private Object instWrapper;

	private Method retrieveData = null, updateData = null, addData = null,
			deleteData = null;

	private Hashtable dataCellMaps = null;
	private Hashtable dataCellMaps2 = null;

	private String sheetId = null;

	private int row;

	private int col;

	private int editable = 1;

	private int sessionFlg = 0;

	public DataComponent() {
		type = null;
		wrapperClass = null;
		instWrapper = null;
		dataCellMaps = new Hashtable();
		dataCellMaps2 = new Hashtable();
	}

	/**
	 * read the component attributes; every attribute that is not a known
	 * option maps a cell position to a data name
	 * @param attribs
	 */
	public void setAttributes(Attributes attribs) {
		// parse the extent datas
		int lenAttribs = attribs.getLength();

		for (int i = 0; i < lenAttribs; i++) {
			if(attribs.getQName(i).equals("type")) {
				type = attribs.getValue(i);
			} else if(attribs.getQName(i).equals("wrapperclass")) {
				wrapperClass = attribs.getValue(i);
			} else if(attribs.getQName(i).equals("editable")) {
				if(attribs.getValue(i).equals("0"))
					editable = 0;
			} else if(attribs.getQName(i).equals("vtype")) {
				vtype = attribs.getValue(i);
			} else if(attribs.getQName(i).equals("sessionFlg")) {
				if(attribs.getValue(i).equals("1"))
					sessionFlg = 1;
			} else {
				// Any attribute that is not a known option is taken as a cell position such as
				// R3C2 mapped to a data name; the reverse map lets update results find their cell
				// by name.
				dataCellMaps.put(attribs.getQName(i), attribs.getValue(i));
				// If two positions carry the same data name, the later one wins in the reverse
				// map, so update results reach only that cell.
				dataCellMaps2.put(attribs.getValue(i), attribs.getQName(i));
			}
		}
		//  create instance wrapper
		createWrapperClass();
	}

	static Class sessionClassCache = null;
	/**
	 * helps to prepare the instance wrapper
	 *
	 */
	private void createWrapperClass() {
		if(wrapperClass == null)
			return;
		try {
			//  prepare the parameter types
			Class stCls = null, strcut = null, rawData = null, sessionClass=null;
			stCls = Class.forName("java.lang.String");
			strcut = Class.forName("java.lang.String");
			rawData = Class.forName("java.lang.String");
			Class wrapperObj = Class.forName(wrapperClass);
			// The HttpSession class is looked up once and kept in a static field shared by every
			// instance.
			if (sessionClassCache == null)
				try {
					sessionClassCache = Class
							.forName("javax.servlet.http.HttpSession");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			sessionClass = sessionClassCache;

			// sessionFlg decides the method signatures: with 1, every wrapper method takes an
			// HttpSession as its last argument, and the call sites build arrays of matching
			// length.
			if(sessionFlg == 0) {
				// The method name looked up is retriveData, spelled this way, so a wrapper class
				// must declare it under that exact name.
				retrieveData = wrapperObj.getMethod("retriveData",
					new Class[] {stCls});
				updateData = wrapperObj.getMethod("updateData", new Class[] {stCls, strcut, rawData});
				addData = wrapperObj.getMethod("addData", new Class[] {stCls});
				deleteData = wrapperObj.getMethod("deleteData", new Class[] {stCls});
			} else {
				retrieveData = wrapperObj.getMethod("retriveData",
					new Class[] {stCls, sessionClass});
				updateData = wrapperObj.getMethod("updateData", new Class[] {stCls, strcut, rawData, sessionClass});
				addData = wrapperObj.getMethod("addData", new Class[] {stCls, sessionClass});
				deleteData = wrapperObj.getMethod("deleteData", new Class[] {stCls, sessionClass});
			}

			//  retrieve the constructor
			Constructor wrapperConstr = wrapperObj.getConstructor();
			instWrapper = wrapperConstr.newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * format data of the retrieve response
	 */
	public String fRetriveData(String params, HttpSession httpsession) {
		//
		StringBuffer sb = new StringBuffer();

		//  return result from the instance wrapper
		Hashtable datas = null;
		/**
		 * call the retrieve method
		 */
		Object[] oParams = (Object[])null;
		if(sessionFlg == 0) {
			oParams = new Object[1];
			oParams[0] = params;
		} else {
			oParams = new Object[2];
			oParams[0] = params;
			oParams[1] = httpsession;
		}
		try {
			// When the call fails, datas stays null and every cell is skipped below, so the result
			// is an empty string.
			datas = (Hashtable)retrieveData.invoke(instWrapper, oParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		//  parse datas for creating data retrieve component

		for (java.util.Enumeration gkeys = dataCellMaps.keys();
				gkeys.hasMoreElements(); ) {
			//
			String gkey = (String)gkeys.nextElement(); //  get key first
			String gname = (String)dataCellMaps.get(gkey); // get name
			//  retrieve value through key

			String dValue = "";
			if(datas != null)
				dValue = (String)datas.get(gname);
			if(dValue == null)
				continue;

			// replace \ with \\ , replace " with \" ,
			// replace \n with \\n
			dValue = escape(dValue);
			//
			//  parse cell name
			parseCell(gkey);

			//  write splitter
			if(sb.length() > 1) {
				sb.append(",");
			}
			sb.append(" { \"type\": ");
			sb.append(type); sb.append(",");
			sb.append(" \"sheetId\":"); sb.append(sheetId); sb.append(",");
			sb.append("\"col\":"); sb.append(col);
			sb.append(",\"row\":"); sb.append(row);
			sb.append(", \"vtype\": "); sb.append(vtype);
			sb.append(",\"text\": \""); sb.append(dValue);
			sb.append("\",\"rtext\": \""); sb.append(dValue); sb.append("\"");
			sb.append(",\"ntext\": \"");sb.append(dValue);sb.append("\"");
			sb.append(",\"color\": 0"); sb.append(",\"editable\": "); sb.append(editable);sb.append(",\"errors\": [ ]}");
		}
		return sb.toString();
	}

	public void setSheetId(String _sheetId) { sheetId = _sheetId; }

	/**
	 * a cell value or message escaped for the reply: \ with \\ , " with \" , \n with \\n
	 */
	private static String escape(String message) {
		return String.valueOf(message).replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"").replaceAll("\n", "\\\\n");
	}

	/**
	 * parse a cell name of the form R{row}C{col}
	 */
	private void parseCell(String rowCol) {
		// Names shorter than four characters leave row and col unchanged, so the cell keeps the
		// previous position.
		if(rowCol.length() < 4)
			return;
		int rOffset = 1;
		int cOffset = 0;

		// get columns part

		cOffset = rowCol.indexOf("C");
		try {
			// The row runs from index 1 up to the first C: for R12C3, row is 12 and col is 3.
			row = Integer.parseInt(rowCol.substring(rOffset, cOffset));
			col = Integer.parseInt(rowCol.substring(cOffset + 1));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * formatComponent formats the retrieved datas of the instance wrapper
	 *
	 * @param data
	 * @param httpsession
	 */
	public String formatComponent(String data, HttpSession httpsession) {

		return fRetriveData(data, httpsession);
	}

	/**
	 * work on update data of Object Wrapper:
	 * 	return value format:
	 * 	{ "type": 100, "message": "type down some numbers" },
	 * @param data
	 * @param pos
	 * @param sValue
	 */
	public String updateData(String data, String pos, String sValue, HttpSession httpsession) {
		//  retrieve name from hash
		String name = (String)dataCellMaps.get(pos);
		if(name == null)
			return "";

		Object[] oParams = (Object[])null;
		if(sessionFlg == 0) {
			oParams = new Object[3];
			oParams[0] = data;
			oParams[1] = name;
			oParams[2] = sValue;
		} else {
			oParams = new Object[4];
			oParams[0] = data;
			oParams[1] = name;
			oParams[2] = sValue;
			oParams[3] = httpsession;
		}

		Hashtable result = null;
		StringBuffer sb = new StringBuffer();
		try {
			// A data value of "0" means no record is selected, and a warning is returned without
			// calling the wrapper. The message is turned into GBK bytes and those bytes are read
			// back as ISO-8859-1.
			if(data.equals("0")) {
				sb.append(" { \"type\": 100");
				sb.append( new StringBuffer(",\"message\": \"").append(new String(("请选择记录").getBytes("GBK"),"ISO-8859-1")).append("\" ").toString()  );
				sb.append(",\"warn_level\": 2 } " );
				return sb.toString();
			}
			result = (Hashtable)updateData.invoke(instWrapper, oParams);
		} catch (Exception ex) {

			sb.append(" { \"type\": 100");
			// The message is taken from the cause of the exception, which is the exception thrown
			// inside the wrapper method when invoke fails.
			sb.append( new StringBuffer(",\"message\": \"").append(escape(ex.getCause().getMessage())).append("\" ").toString() );
			sb.append(",\"warn_level\": 2 } " );
			return sb.toString();
		}
		//

		/**
		 * prepare the response according to result
		 */
		int needComma = 0;
		String cPos = "";
		String cValue = "";
		for(java.util.Enumeration cNames = result.keys();
				cNames.hasMoreElements(); ) {
			name = (String)cNames.nextElement();
			cValue = (String)result.get(name);

			// replace \ with \\ , replace " with \" , /n with \\n
			cValue = escape(cValue);
			//
			//  retrieve position through name
			cPos = (String)dataCellMaps2.get(name);
			// Names returned by the wrapper that have no mapped cell are skipped.
			if(cPos == null) {
				continue;
			}
			//  parse position of cell
			parseCell(cPos);
			//

			//  write splitter
			if(needComma != 0) {
				sb.append(",");
			}
			needComma = 1;
			//  write component metas
			sb.append(" { \"type\": "); sb.append(type); sb.append(",");
			sb.append(" \"sheetId\":"); sb.append(sheetId); sb.append(",");
			sb.append("\"col\":"); sb.append(col); sb.append(",\"row\":");
			sb.append(row); sb.append(", \"vtype\": "); sb.append(vtype);
			sb.append(",\"text\": \""); sb.append(cValue);
			sb.append("\",\"rtext\": \""); sb.append(cValue); sb.append("\"");
			sb.append(",\"ntext\": \""); sb.append(cValue); sb.append("\"");
			sb.append(",\"color\": 0"); sb.append(",\"editable\": 1");
			sb.append(",\"errors\": [ ]}");
		}
		return sb.toString();
	}

	public String deleteData(String params, HttpSession httpsession) {
		//
		StringBuffer sb = new StringBuffer();

		//  return result from the instance wrapper
		Hashtable datas = null;
		/**
		 * call the delete method
		 */
		Object[] oParams = (Object[])null;
		if(sessionFlg == 0) {
			oParams = new Object[1];
			oParams[0] = params;
		} else {
			oParams = new Object[2];
			oParams[0] = params;
			oParams[1] = httpsession;
		}
		try {
			datas = (Hashtable)deleteData.invoke(instWrapper, oParams);
		} catch (Exception ex) {
			sb.append(" { \"type\": 100");
			sb.append(new StringBuffer(",\"message\": \"").append(escape(ex.getCause().getMessage())).append("\" ").toString());
			sb.append(",\"warn_level\": 2 } ");
			return sb.toString();
		}

		// The delete result is not turned into cells; on success an empty string is returned.

		return sb.toString();
	}

	public String addData(String data, HttpSession httpsession) {
		StringBuffer sb = new StringBuffer();

		Hashtable datas = null;

		/**
		 * call the add method
		 */
		Object[] oParams = (Object[])null;
		if(sessionFlg == 0) {
			oParams = new Object[1];
			oParams[0] = data;
		} else {
			oParams = new Object[2];
			oParams[0] = data;
			oParams[1] = httpsession;
		}
		try {
			datas = (Hashtable)addData.invoke(instWrapper, oParams);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		//  parse datas for creating data component
		for (java.util.Enumeration gkeys = dataCellMaps.keys();
				gkeys.hasMoreElements(); ) {
			//
			String gkey = (String)gkeys.nextElement(); //  get key first
			String gname = (String)dataCellMaps.get(gkey); // get name
			//  retrieve value through key

			String dValue = "";
			if(datas != null)
				dValue = (String)datas.get(gname);
			if(dValue == null)
				continue;

			//  parse cell name
			parseCell(gkey);

			//  write splitter
			if(sb.length() > 1) {
				sb.append(",");
			}
			sb.append(" { \"type\": ");
			sb.append(type); sb.append(",");
			sb.append(" \"sheetId\":"); sb.append(sheetId); sb.append(",");
			sb.append("\"col\":"); sb.append(col);
			sb.append(",\"row\":"); sb.append(row);
			dValue = escape(dValue);
			// Added cells are always written with vtype 30 and editable 1, whatever the template
			// attributes say.
			sb.append(", \"vtype\": 30,\"text\": \""); sb.append(dValue);
			sb.append("\",\"rtext\": \""); sb.append(dValue); sb.append("\"");
			sb.append(",\"ntext\": \"");sb.append(dValue);sb.append("\"");
			sb.append(",\"color\": 0"); sb.append(",\"editable\": 1");
			sb.append(",\"errors\": [ ]}");
		}

		return sb.toString();
	}
}
