package com.brasatia.spreadsheet.template;

import com.brasatia.spreadsheet.template.graph.Graph;

import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Holds an object placed on a sheet (position and size attributes, written unquoted) and the
 * graphs inside it; each graph adds its "graph" entry to the object.
 */
public class SheetObjectComponent {
	private String type=null;
	private String sheetId=null;
	private StringBuffer values=new StringBuffer();
	private Vector graphs=new Vector();

	public SheetObjectComponent()
	{
	}

	public void setAttributes(Attributes attribs)
	{
		int lenAttribs=attribs.getLength();
		for (int i=0;i<lenAttribs;i++)
		{
			// type is kept apart. Every other attribute becomes a ", key: value" pair, so values
			// already starts with the comma that follows sheetId. Each call appends again.
			if (attribs.getQName(i).equals("type"))
				type=attribs.getValue(i);
			else
				values.append(", \""+attribs.getQName(i)+"\": "+attribs.getValue(i));
		}
	}

	public void setSheetId(String _sheetId)
	{
		sheetId=_sheetId;
	}

	public void addChild(Graph graph)
	{
		graphs.addElement(graph);
	}

	public String formatComponent()
	{
		StringBuffer sb=new StringBuffer();
		sb.append("{ \"type\": "+type+", \"sheetId\": "+sheetId+values);
		for (int i=0;i<graphs.size();i++)
			sb.append(", "+((Graph)graphs.get(i)).formatMe());
		sb.append(" }");
		return sb.toString();
	}
}
