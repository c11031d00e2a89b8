/*
 * Collects command objects from a SAX stream. Elements up to and including the first Request start
 * tag are skipped. Each later element name goes to CommandFactory, and each non-null command reads
 * that element's attributes and is appended to a list in document order.
 */
package com.brasatia.spreadsheet.client.xml;

import com.brasatia.spreadsheet.client.cmd.CommandFactory;
import com.brasatia.spreadsheet.client.cmd.ICommand;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 利用SAX方式解析Thin Client发送过来的命令
 * 
 */
public class CmdHandler extends DefaultHandler {

	private List cmds = new LinkedList();

	private String bookRevId = "";
	
	/**
	 * True only until the first Request start tag; after that, a Request element is handed to the
	 * factory like any other name.
	 */
	private boolean isheader;

	/**
	 * 构造函数
	 */
	public CmdHandler() {
		// 在遇到Request节点之前跳过头部
        isheader = true;
    }

	/**
	 * 开始节点
	 */
	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		System.out.println(localName+";"+rawName);
        if(isheader){
            if(rawName.equals("Request")){
                isheader = false;
            }
        }
        else{
			// A null result drops the element without notice.
			ICommand cmd = CommandFactory.createFactory(rawName);
			if(cmd != null){
				cmd.parseAttributes(atts);
				cmds.add(cmd);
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

	/**
	 * Returns the live list the handler filled, not a copy.
	 */
	public List getParsedCmds(){
		return cmds;
	}

	public static void main(String[] args){
	}
}
