/*
 * Gathers a template sheet's components into per-kind lists in add order and joins their outputs,
 * comma-separated, into sub-command text. checkoutRange writes size entries first, then one type
 * 16 range block that wraps texts, data cells, styles, sheet objects and colspans. Output order
 * therefore goes by kind before add order. The refresh, update, add and delete methods pass only
 * through the data components.
 */
package com.brasatia.spreadsheet.template;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.xml.sax.Attributes;

/**
 * One sheet of a file template: keeps its components in template order and joins their output
 * into the sub-commands FileBasedTemplate wraps. The sheet id (attribute id) is written unquoted,
 * so it must be numeric.
 */
public class SheetComponent {
	/**
	 * Written unquoted into the header and the range block; an id attribute seen by setAttributes
	 * replaces the constructor value.
	 */
	private String sheetId;
	private String name="";
	/**
	 * Only the typed add methods fill these lists, so the casts in the loops below always match.
	 */
	private List styles=new LinkedList();
	private List sizes=new LinkedList();
	private List texts=new LinkedList();
	private List datas=new LinkedList();
	private List sheetobjects=new LinkedList();
	private List colspans=new LinkedList();

	public SheetComponent(String _sheetId)
	{
		sheetId=_sheetId;
	}

	public void setAttributes(Attributes attribs)
	{
		if (attribs.getValue("id")!=null) sheetId=attribs.getValue("id");
		if (attribs.getValue("name")!=null) name=attribs.getValue("name");
	}

	public String getSheetId()
	{
		return sheetId;
	}

	public void addStyleComponent(StyleComponent sc) { styles.add(sc); }

	public void addSizeComponent(SizeComponent sc) { sizes.add(sc); }

	public void addTextComponent(TextComponent tc) { texts.add(tc); }

	public void addDataComponent(DataComponent dc) { datas.add(dc); }

	public void addSheetObjectComponent(SheetObjectComponent soc) { sheetobjects.add(soc); }

	public void addColSpanComponent(ColSpanComponent csc) { colspans.add(csc); }

	/**
	 * one entry of the type 9 sheet list
	 */
	public String formatSheetHeader()
	{
		// Backslashes are escaped before quotes so the backslashes added for quotes are not
		// doubled; name a"b is written as "a\"b".
		return "{ \"id\": "+sheetId+", \"name\": \""+name.replace("\\", "\\\\").replace("\"", "\\\"")+"\", \"extentCol\": 0, \"extentRow\": 0, \"numCell\": 0, \"numStyle\": 1 }";
	}

	/**
	 * the sizes (type 3), then one range block (type 16) with texts, data cells, styles, sheet
	 * objects and colspans; the caller closes the lists FileBasedTemplate.checkOutData leaves open
	 */
	public String checkoutRange(String data, HttpSession session)
	{
		// Sizes go into sb directly, outside the range block and ahead of it.
		StringBuffer sb=new StringBuffer();
		for (Iterator it=sizes.iterator();it.hasNext();)
			join(sb,((SizeComponent)it.next()).formatComponent());
		StringBuffer range=new StringBuffer();
		for (Iterator it=texts.iterator();it.hasNext();)
			join(range,((TextComponent)it.next()).formatComponent());
		for (Iterator it=datas.iterator();it.hasNext();)
			join(range,((DataComponent)it.next()).formatComponent(data,session));
		for (Iterator it=styles.iterator();it.hasNext();)
			join(range,((StyleComponent)it.next()).formatComponent());
		for (Iterator it=sheetobjects.iterator();it.hasNext();)
			join(range,((SheetObjectComponent)it.next()).formatComponent());
		for (Iterator it=colspans.iterator();it.hasNext();)
			join(range,((ColSpanComponent)it.next()).formatComponent());
		// The block is emitted even when the range is empty, and always spans columns 0 to 255 and
		// rows 0 to 127; one size S gives S,{ "type": 16, ... }.
		join(sb,"{ \"type\": 16, \"sheetId\": "+sheetId+", \"fromCol\": 0, \"fromRow\": 0, \"toCol\": 255, \"toRow\": 127, \"subCommands\": [ "+range+" ] }");
		return sb.toString();
	}

	public String refreshData(String data, HttpSession session)
	{
		StringBuffer sb=new StringBuffer();
		for (Iterator it=datas.iterator();it.hasNext();)
			join(sb,((DataComponent)it.next()).formatComponent(data,session));
		return sb.toString();
	}

	/**
	 * Every data component gets the same pos and value; join drops the empty replies.
	 */
	public String updateData(String data, String pos, String sValue, HttpSession session)
	{
		StringBuffer sb=new StringBuffer();
		for (Iterator it=datas.iterator();it.hasNext();)
			join(sb,((DataComponent)it.next()).updateData(data,pos,sValue,session));
		return sb.toString();
	}

	public String addData(String data, HttpSession session)
	{
		StringBuffer sb=new StringBuffer();
		for (Iterator it=datas.iterator();it.hasNext();)
			join(sb,((DataComponent)it.next()).addData(data,session));
		return sb.toString();
	}

	public String deleteData(String data, HttpSession session)
	{
		StringBuffer sb=new StringBuffer();
		for (Iterator it=datas.iterator();it.hasNext();)
			join(sb,((DataComponent)it.next()).deleteData(data,session));
		return sb.toString();
	}

	/**
	 * appends s after a comma, skipping empty outputs
	 */
	private static void join(StringBuffer sb, String s)
	{
		// Null or whitespace-only outputs are skipped, so "", "A", " ", "B" join to A,B with no
		// stray commas.
		if (s==null || s.trim().length()==0) return;
		if (sb.length()>0) sb.append(",");
		sb.append(s);
	}
}
