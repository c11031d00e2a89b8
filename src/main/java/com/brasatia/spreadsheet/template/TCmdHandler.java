/*
 * Reads one request document with SAX and remembers a single command from it. Every element up to
 * and including the first Request start tag is skipped. After that, each recognised command
 * element sets type and copies its attributes into fields, so a later element overwrites an
 * earlier one. Callers read the result through the getters once parsing ends.
 */
package com.brasatia.spreadsheet.template;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TCmdHandler extends DefaultHandler {
	
	private List cmds=new LinkedList();
	/**
	 * Fields start empty, but a command whose attribute is absent sets its field to null, since
	 * Attributes.getValue returns null then.
	 */
	private String bookRevId="";
	private String sheetId="";
	private String sValue="";
	private String pos="";
	private String data="";
	private boolean isheader=true;
	private int type=0;
	//Commands:1-GetBookInfo,2-ChangeCell,3-RefreshData,4-AddData,5-DeleteData

	Logger logger=Logger.getLogger(TCmdHandler.class);
	
	public TCmdHandler() {
		
	}

	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		// Prints every element name to standard output, header elements included.
		System.out.println(""+localName+";"+rawName);
		
		// Elements before <Request> are header and ignored
		if (isheader)
		{
			if (rawName.equals("Request"))
			{
				isheader=false;
			}
			return;
		}
		if (rawName.equals("GetBookInfo"))
		{
			type=1;
			bookRevId=atts.getValue("bookRevId");
		}
		else
		if (rawName.equals("ChangeCell"))
		{
			type=2;
			bookRevId=atts.getValue("bookRevId");
			sheetId=atts.getValue("sheetId");
			pos=atts.getValue("pos");
			sValue=atts.getValue("s");
			// If the s attribute is absent, sValue is null, the conversion throws, the catch
			// prints the error and sValue stays null. Otherwise each byte of the GBK encoding
			// becomes one character.
			try
			{
				sValue=new String(sValue.getBytes("GBK"),"ISO-8859-1");
			}catch(Exception ex) {ex.printStackTrace();}
		}
		else
		//RefreshData
		if (rawName.equals("RefreshData"))
		{
			// Once GetBookInfo has set type to 1, the three data commands are ignored, while
			// ChangeCell can still replace it.
			if (type!=1)
			{
				type=3;
				bookRevId=atts.getValue("bookRevId");
				data=atts.getValue("data");
			}
		}
		else
		//DeleteData
		if (rawName.equals("DeleteData"))
		{
			if (type!=1)
			{
				type=5;
				bookRevId=atts.getValue("bookRevId");
				data=atts.getValue("data");
			}
		}
		else
		//AddData
		if (rawName.equals("AddData"))
		{
			if (type!=1)
			{
				type=4;
				bookRevId=atts.getValue("bookRevId");
				data=atts.getValue("data");
			}
		}
	}
	public void endElement(String namespaceUri, String localName,
			String qualifiedName) throws SAXException {
		
	}
	public void characters(char[] chars, int startIndex, int endIndex) {

	}
	public void endDocument() throws SAXException {

	}
	public List getParsedCmds() {
		return cmds;
	}
	public int getType() {
		return type;
	}
	public String getBookRevId() {
		return bookRevId;
	}
	public String getSheetId() {
		return sheetId;
	}
	public String getSValue() {
		return sValue;
	}
	public String getData() {
		return data;
	}
	public String getPos() {
		return pos;
	}
	public static void main(String[] args) {

	}
}
