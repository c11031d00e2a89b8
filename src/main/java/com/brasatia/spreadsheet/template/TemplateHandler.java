/*
 * Builds a FileBasedTemplate from a template document through SAX callbacks. A workbook element
 * sets the book revision id, and a sheet element opens a SheetComponent. The style, size, text,
 * data, sheetobject and colspan elements that follow are built from their attributes, stamped with
 * that sheet's id and attached to it. Graphs attach to the latest sheet object, series to the
 * latest graph and dimensions to the latest series, so the document must nest them in that order.
 * A sheet joins the template only when its end tag is read.
 */
package com.brasatia.spreadsheet.template;

import com.brasatia.spreadsheet.template.graph.Graph;
import com.brasatia.spreadsheet.template.graph.GraphSeries;
import com.brasatia.spreadsheet.template.graph.SeriesDim;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateHandler extends DefaultHandler {
	
	private List cmds=new LinkedList();
	private String bookRevId="";
	private boolean isheader=true;
	private FileBasedTemplate filebasedtemplate;
	/**
	 * These hold the most recent element at each level and are never reset at end tags, so a child
	 * attaches to the latest parent seen even after that parent has closed.
	 */
	private SheetComponent currentSheet=null;
	private SheetObjectComponent currentsheetobject=null;
	private Graph currentGraph=null;
	private GraphSeries currentSeries=null;
	
	public TemplateHandler(FileBasedTemplate _fbt)
	{
		filebasedtemplate=_fbt;
	}

	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException {
		
		if (rawName.equals("sheet"))
		{
			currentSheet=new SheetComponent("");
			currentSheet.setAttributes(atts);
		}
		else
		if (rawName.equals("style"))
		{
			// A sheet child that comes before the first sheet start tag finds currentSheet null
			// and throws NullPointerException.
			StyleComponent sc=new StyleComponent();
			sc.setAttributes(atts);
			sc.setSheetId(currentSheet.getSheetId());
			currentSheet.addStyleComponent(sc);
		}
		else
		if (rawName.equals("size"))
		{
			SizeComponent sc=new SizeComponent();
			sc.setAttributes(atts);
			sc.setSheetId(currentSheet.getSheetId());
			currentSheet.addSizeComponent(sc);
		}
		else
		if (rawName.equals("text"))
		{
			TextComponent tc=new TextComponent();
			tc.setAttributes(atts);
			tc.setSheetId(currentSheet.getSheetId());
			currentSheet.addTextComponent(tc);
		}
		else
		if (rawName.equals("data"))
		{
			DataComponent dc=new DataComponent();
			dc.setAttributes(atts);
			dc.setSheetId(currentSheet.getSheetId());
			currentSheet.addDataComponent(dc);
		}
		else
		if (rawName.equals("workbook"))
		{
			bookRevId=atts.getValue("bookRevId");
			filebasedtemplate.setBookRevId(bookRevId);
		}
		else
		if (rawName.equals("sheetobject"))
		{
			SheetObjectComponent soc=new SheetObjectComponent();
			soc.setAttributes(atts);
			soc.setSheetId(currentSheet.getSheetId());
			currentSheet.addSheetObjectComponent(soc);
			currentsheetobject=soc;
		}
		else
		if (rawName.equals("colspan"))
		{
			ColSpanComponent soc=new ColSpanComponent();
			soc.setAttributes(atts);
			soc.setSheetId(currentSheet.getSheetId());
			currentSheet.addColSpanComponent(soc);
		}
		else
		if (rawName.equals("graph"))
		{
			// A graph needs an earlier sheetobject element, since currentsheetobject starts null;
			// a graphseries likewise needs an earlier graph, and a seriesdim an earlier
			// graphseries.
			Graph graph=new Graph();
			graph.setAttributes(atts);
			currentsheetobject.addChild(graph);
			currentGraph=graph;
		}
		else
		if (rawName.equals("graphseries"))
		{
			GraphSeries series=new GraphSeries();
			series.setAttributes(atts);
			currentGraph.addChild(series);
			currentSeries=series;
		}
		else
		if (rawName.equals("seriesdim"))
		{
			SeriesDim dim=new SeriesDim();
			dim.setAttributes(atts);
			currentSeries.addChild(dim);
		}
	}
	public void endElement(String namespaceUri, String localName,
			String qualifiedName) throws SAXException {
		if (qualifiedName.equals("sheet"))
		{
			// Because the sheet is added at its end tag, all of its child components are already
			// attached when the template receives it.
			if (currentSheet!=null) filebasedtemplate.addSheet(currentSheet);
		}
	}
	public void characters(char[] chars, int startIndex, int endIndex) {
	}
	public void endDocument() throws SAXException {

	}
	public List getParsedCmds() {
		return cmds;
	}
	public static void main(String[] args) {

	}
}
