package com.brasatia.spreadsheet.template.print;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.db.we.DbPurchase;
import com.brasatia.spreadsheet.template.db.we.DbPurchaseItem;
import com.brasatia.spreadsheet.template.types.PrintFieldListItem;
import com.brasatia.spreadsheet.template.types.PrintLineListItem;
import com.brasatia.spreadsheet.template.types.PrintListItem;

import java.util.LinkedList;

public class PurchasePrint implements ITemplatePrint
{
	private PrintListItem pli=null;
	private String title="";

	public PurchasePrint(String _title)
	{
		title=_title;
	}

	public String writeTitle(String heading)
	{
		String result=BasicPrint.writeBasicTitle(title);
		return result;
	}
	public String writeSubTitle(String user)
	{
		String result=BasicPrint.writeBasicSubtitle(user,"");
		return result;
	}
	public String writeBody(String key)
	{
		String result="";
		TDBService.starTDBService().getConnection();
		DbPurchase.retrieveBy(key);
		DbPurchaseItem.retrieve(key);

		PrintListItem pli= new PrintListItem();
		pli.lines = new LinkedList();

		PrintLineListItem plli= new PrintLineListItem();
		plli.fields=new LinkedList();
		new PrintFieldListItem();

		return result;
	}

	public String writeFooter(String user)
	{
		String result=BasicPrint.writeBasicFooter(user);
		return result;
	}
	
	public String writeHTML(String key)
	{
		String result="";
		return result;
	}

}
