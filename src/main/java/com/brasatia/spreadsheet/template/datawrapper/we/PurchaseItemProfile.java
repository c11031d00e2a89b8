/*
 * Serves purchase line records to a spreadsheet form. retriveData and addData return a map of
 * every line field, read from DbPurchaseItem or left blank. updateData and deleteData forward a
 * key and echo the change, and pageList writes all lines matching the criteria as a JSON rows
 * array. No state is kept between calls.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbPurchaseItem;
import com.brasatia.spreadsheet.template.types.we.PurchaseItemListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PurchaseItemProfile {
	public Hashtable retriveData(String params) {
		
		// params 格式为 --subdata=00000001
		Hashtable result=new Hashtable(); 
		// As "subdata=00000001" gives "00000001", the first eight characters are cut, so the
		// prefix must start the string.
		params=params.substring(8);
		PurchaseItemListItem mli = DbPurchaseItem.retrieveBy(params);
		result.put("id", ""+mli.id);
		result.put("purchasenbr", ""+mli.purchasenbr);
		result.put("itemcode", ""+mli.itemcode);
		result.put("itemname", mli.itemname);
		result.put("itemdesc", mli.itemdesc);
		result.put("address", mli.address);
		result.put("piece", ""+mli.piece);
		result.put("unitprice", ""+mli.unitprice);
		result.put("discount", ""+mli.discount);
		result.put("discountamount", ""+mli.discountamount);
		result.put("amount", ""+mli.amount);
		result.put("remark", mli.remark);
		
		
	
		
			
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) throws Exception {
		Hashtable cValues=new Hashtable();
		String[] nid = new String[2];
		// 具体业务逻辑 由bo完成，此处返回更新新值map
		// id 传过来是含关键信息
		nid[0] = id;
		// the item form keys the row by its own id, which the update reads from the second slot
		nid[1] = id;
		DbPurchaseItem.update(nid, name, sValue);
		// Only the changed column is returned, mapped to the value sent in rather than one read
		// back.
		cValues.put(name, sValue);
		return cValues;
	}

	public Hashtable addData(String data) {
		Hashtable result=new Hashtable();
		String id="";
		result.put("id", "");
		result.put("purchasenbr", "");
		result.put("itemcode", "");
		result.put("itemname", "");
		result.put("itemdesc", "");
		result.put("address", "");
		result.put("piece", "");
		result.put("unitprice", "");
		result.put("discount", "");
		result.put("discountamount", "");
		result.put("amount", "");
		result.put("remark", "");
		
		id=DbPurchaseItem.add(data);
		result.put("data", id);
		return result;
	}

	public Hashtable deleteData(String id) {
		Hashtable result=new Hashtable();
		// The prefix is cut only when present, so a bare key such as "42" is deleted as given; the
		// cut assumes the prefix starts the string.
		if(id.indexOf("subdata=")>=0)
				id=id.substring(8);
		DbPurchaseItem.delete(id);
		result.put("data", id);
		return result;
	}
	public String pageList(String listformat, String criteria, Integer page,HttpSession session)
	{
		String result="";
		String[] columns = listformat.split(","); 
		StringBuffer sb=new StringBuffer();
		Vector fts = null;
		// 强制根据查询检索条件从后台数据库检索
		fts = DbPurchaseItem.retrieve(criteria);
		sb.append("{ \"rows\": [ ");
		int i = 0;
		// Every matching line is written on each call, with row ids 1, 2, 3 by position rather
		// than by stored id.
		for (i = 0; i < fts.size(); i++) {
			PurchaseItemListItem mli = (PurchaseItemListItem) fts.elementAt(i);
			if (i > 0)
				sb.append(",");
			sb.append(" {\"id\": ");
			sb.append(i+1);
			sb.append(", \"data\": [");
			
			for (int j = 0; j < columns.length; j++) {
				if (j > 0)
					sb.append(",");
				sb.append("\"");
				if (columns[j].equals("id")) {
						sb.append(mli.id);
				} else if (columns[j].equals("purchasenbr")) {
						sb.append(""+mli.purchasenbr);
				} else if (columns[j].equals("itemcode")) {
						// Backslashes are doubled before quotes get a backslash, so a"b\c becomes
						// a\"b\\c without the new escapes being doubled.
						sb.append(mli.itemcode.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("itemname")) {
						sb.append(mli.itemname.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("itemdesc")) {
						sb.append(mli.itemdesc.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("address")) {
						sb.append(mli.address.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("remark")) {
						sb.append(mli.remark.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("piece")) {
						sb.append(""+mli.piece);
				} else if (columns[j].equals("unitprice")) {
						sb.append(""+mli.unitprice);
				} else if (columns[j].equals("discount")) {
						sb.append(""+mli.discount);
				} else if (columns[j].equals("discountamount")) {
						sb.append(""+mli.discountamount);
				} else if (columns[j].equals("amount")) {
						sb.append(""+mli.amount);
				}
				sb.append("\"");
			}
			sb.append(" ] }");

		}
		

		// The rows array closes right after the last line with no paging entry, so an empty result
		// is { "rows": [  ] }.
		sb.append(" ] }");
		result=sb.toString();
		return result;
	}

	
}
