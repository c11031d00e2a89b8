/*
 * Prints a purchase record through BasicPrint: the title comes from the constructor, the subtitle
 * from the caller's user, and writeBody loads the purchase header and its items by key and turns
 * them into a PrintListItem. That item holds one header line of label and value pairs, one line of
 * column labels, and one line per purchase item, which writeBasicBody renders as bordered rows.
 * The footer names the printing user.
 */
package com.brasatia.spreadsheet.template.print;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.db.we.DbPurchase;
import com.brasatia.spreadsheet.template.db.we.DbPurchaseItem;
import com.brasatia.spreadsheet.template.types.PrintFieldListItem;
import com.brasatia.spreadsheet.template.types.PrintLineListItem;
import com.brasatia.spreadsheet.template.types.PrintListItem;
import com.brasatia.spreadsheet.template.types.we.PurchaseItemListItem;
import com.brasatia.spreadsheet.template.types.we.PurchaseListItem;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

public class PurchasePrint implements ITemplatePrint
{
	private PrintListItem pli=null;
	private String title="";

	public PurchasePrint(String _title)
	{
		title=_title;
	}

	/**
	 * heading is not read; the title passed to the constructor is printed instead.
	 */
	public String writeTitle(String heading)
	{
		String result=BasicPrint.writeBasicTitle(title);
		return result;
	}
	public String writeSubTitle(String user)
	{
		// An empty subtitle leaves only the &nbsp prefix in the right-hand cell.
		String result=BasicPrint.writeBasicSubtitle(user,"");
		return result;
	}
	public String writeBody(String key)
	{
		String result="";
		TDBService.startTDBService().getConnection();
		PurchaseListItem purchase=DbPurchase.retrieveBy(key);
		// Both lookups use the same key, so the header and the item rows come from the same
		// purchase.
		Vector items=DbPurchaseItem.retrieve(key);

		PrintListItem pli= new PrintListItem();
		pli.lines = new LinkedList();

		// purchase head: number, supplier and date
		PrintLineListItem plli= new PrintLineListItem();
		plli.type=0;
		plli.fields=new LinkedList();
		// Labels use type 0 and values type 1; the widths of this line sum to 700 pixels
		// (100+100+100+200+100+100), while each item line sums to 600.
		plli.fields.add(newField("Purchase No.",0,100));
		plli.fields.add(newField(""+purchase.purchasenbr,1,100));
		plli.fields.add(newField("Supplier",0,100));
		plli.fields.add(newField(purchase.supplier,1,200));
		plli.fields.add(newField("Date",0,100));
		plli.fields.add(newField(""+purchase.create_date,1,100));
		pli.lines.add(plli);

		// item table: a title line, then one line per item
		plli= new PrintLineListItem();
		plli.type=1;
		plli.fields=new LinkedList();
		plli.fields.add(newField("Item code",0,100));
		plli.fields.add(newField("Item name",0,200));
		plli.fields.add(newField("Pieces",0,100));
		plli.fields.add(newField("Unit price",0,100));
		plli.fields.add(newField("Amount",0,100));
		pli.lines.add(plli);
		// With no items, the body still shows the header line and the column labels.
		for (Iterator iterator=items.iterator(); iterator.hasNext();)
		{
			PurchaseItemListItem item=(PurchaseItemListItem)iterator.next();
			plli= new PrintLineListItem();
			plli.type=1;
			plli.fields=new LinkedList();
			plli.fields.add(newField(item.itemcode,1,100));
			plli.fields.add(newField(item.itemname,1,200));
			// Numbers become text through string concatenation, so their default toString form is
			// printed.
			plli.fields.add(newField(""+item.piece,1,100));
			plli.fields.add(newField(""+item.unitprice,1,100));
			plli.fields.add(newField(""+item.amount,1,100));
			pli.lines.add(plli);
		}

		result=BasicPrint.writeBasicBody(pli);
		return result;
	}

	/**
	 * Fills a PrintFieldListItem; length becomes the pixel width of its cell in BasicPrint.
	 */
	private static PrintFieldListItem newField(String value,int type,int length)
	{
		PrintFieldListItem pfli=new PrintFieldListItem();
		pfli.value=value;
		pfli.type=type;
		pfli.length=length;
		return pfli;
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
