/*
 * Serves order headers and their lines to a spreadsheet form. retriveData picks a header, a line
 * or a blank header map from the prefix in params; addData creates a header or a line depending on
 * whether data contains "main"; updateData tries the header first and falls back to the line.
 * pageList returns headers ten per page as a JSON rows array closed by a "multipage" entry. The
 * retrieved header list stays in the session under RETRIEVEDATA_WE_ORDER, so later page requests
 * reuse it until page 0 or 9999 asks for a fresh retrieve.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbOrder;
import com.brasatia.spreadsheet.template.db.we.DbOrderItem;
import com.brasatia.spreadsheet.template.types.we.OrderItemListItem;
import com.brasatia.spreadsheet.template.types.we.OrderListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class OrderProfile {
	public Hashtable retriveData(String params) {
		
		Hashtable result=new Hashtable(); 
		//获取参数 是主数据 还是明细数据
		// params 格式为 --maindata=00000001 或 --subdata=00000001
		if(params.indexOf("maindata=")>=0)
		{
			// Cuts nine characters, the length of "maindata="; indexOf accepts the prefix
			// anywhere, but this cut assumes it starts the string, so "maindata=00000001" gives
			// "00000001".
			params=params.substring(9);
			OrderListItem mli = DbOrder.retrieveBy(params);
			result.put("id", ""+mli.id);
			result.put("ordernbr", ""+mli.ordernbr);
			result.put("create_date", ""+mli.create_date);
			result.put("sales_person", mli.sales_person);
			result.put("project", ""+mli.project);
			result.put("customer", mli.customer);
			result.put("customer_ordernbr", ""+mli.customer_ordernbr);
			result.put("currency_code", mli.currency_code);
			result.put("exchange_rate", ""+mli.exchange_rate);
			result.put("delivery_date", ""+mli.delivery_date);
			result.put("delivery_address", mli.delivery_address);
			result.put("bill_type", mli.bill_type);
			result.put("total_pieces", ""+mli.total_pieces);
			result.put("total_discountamount", ""+mli.total_discountamount);
			result.put("total_amount", ""+mli.total_amount);
			result.put("payment_type", mli.payment_type);
			result.put("payment_condition", mli.payment_condition);
			result.put("delaypay_dates", ""+mli.delaypay_dates);
			result.put("payment_date", ""+mli.payment_date);
			result.put("premium_amount", ""+mli.premium_amount);
			result.put("payamount_afterpremium", ""+mli.payamount_afterpremium);
		}else if(params.indexOf("subdata=")>=0){
			// When nothing follows "subdata=", the fixed key "000" is looked up in place of an
			// empty string.
			if(params.length()>8)
				params = params.substring(8);
			else{
				params="000";
			}
			OrderItemListItem mli = DbOrderItem.retrieveBy(params);
			result.put("id", ""+mli.id);
			result.put("ordernbr", ""+mli.ordernbr);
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
		}else {
			new OrderListItem();
			result.put("id", "");
			result.put("ordernbr", "");
			result.put("create_date", "");
			result.put("sales_person", "");
			result.put("project", "");
			result.put("customer", "");
			result.put("customer_ordernbr", "");
			result.put("currency_code", "");
			result.put("exchange_rate", "");
			result.put("delivery_date", "");
			result.put("delivery_address", "");
			result.put("bill_type", "");
			result.put("total_pieces", "");
			result.put("total_discountamount", "");
			result.put("total_amount", "");
			result.put("payment_type", "");
			result.put("payment_condition", "");
			result.put("delaypay_dates", "");
			result.put("payment_date", "");
			result.put("premium_amount", "");
			result.put("payamount_afterpremium", "");
		}
		
			
		return result;
	}
	
	public Hashtable updateData(String id, String name, String sValue) throws Exception {
		Hashtable cValues = new Hashtable();
		// The id carries keys joined by ";", so "12;34" splits into ["12","34"]; the header update
		// sees only the first part.
		String[] nid = id.split(";");
		try{
			DbOrder.update(nid[0], name, sValue);
		}catch(Exception ex){
			try{
				// The line update runs only when the header update throws, receives the whole
				// split array, and its returned map replaces the empty one; a failure here is
				// printed and rethrown to the caller.
				cValues = DbOrderItem.update(nid, name, sValue);
			}catch(Exception ex1){
				ex1.printStackTrace();
				throw ex1;
			}
		}
		// Whichever branch ran, the changed column is put last, so it overwrites any entry of that
		// name returned by the line update.
		cValues.put(name, sValue);
		return cValues;
	}

	public Hashtable addData(String data) {
		Hashtable result=new Hashtable();
		String id="";
		// Any "main" substring selects a header; all other input is a line whose first eight
		// characters, the length of "subdata=", are cut before the rest goes to DbOrderItem.add.
		if(data.indexOf("main")>=0) 
		{
			result.put("id", "");
			result.put("ordernbr", "");
			result.put("create_date", "");
			result.put("sales_person", "");
			result.put("project", "");
			result.put("customer", "");
			result.put("customer_ordernbr", "");
			result.put("currency_code", "");
			result.put("exchange_rate", "");
			result.put("delivery_date", "");
			result.put("delivery_address", "");
			result.put("bill_type", "");
			result.put("total_pieces", "");
			result.put("total_discountamount", "");
			result.put("total_amount", "");
			result.put("payment_type", "");
			result.put("payment_condition", "");
			result.put("delaypay_dates", "");
			result.put("payment_date", "");
			result.put("premium_amount", "");
			result.put("payamount_afterpremium", "");
			
			id=DbOrder.add(data);
		}
		else{
			id=data.substring(8);
			result.put("id", "");
			result.put("ordernbr", "");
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
			
			id=DbOrderItem.add(id);
		}
		result.put("data", id);
		return result;
	}

	public Hashtable deleteData(String id) {
		Hashtable result=new Hashtable();
		DbOrder.delete(id);
		result.put("data", id);
		return result;
	}
	public String pageList(String listformat, String criteria, Integer page,HttpSession session)
	{
		String result="";
		String[] columns = listformat.split(","); 
		StringBuffer sb=new StringBuffer();
		
		int startrow=0;
		int endrow =0;
		int startpage = 0;
		int endpage=0;
		// Unboxing page means a null page throws NullPointerException before any work is done.
		int ipage = page;
		int numperpage = 10;
		// page 为 0 或 9999 时从后台检索，其他从 session 缓存读取
		Vector fts = null;
		// Pages 0 and 9999 skip the cache and force a new retrieve; 9999 then survives the reset
		// below and is clamped to the last page.
		if(!(ipage==0||ipage==9999))
			fts=(Vector)session.getAttribute("RETRIEVEDATA_WE_ORDER");
		
		if (fts==null){
			// session 中无缓存时从后台检索并缓存
			fts = DbOrder.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_WE_ORDER", fts);
			// A fresh retrieve that was not a 9999 request always shows page 1, whatever page was
			// asked for.
			if(ipage != 9999) ipage=1;
		}
		// Ceiling division by ten: 23 headers give (23 + 9) / 10 = 3 pages, and no headers give 0.
		int totalpages=( fts.size()+numperpage-1)/numperpage;
		
		// 返回最大页
		if (ipage > totalpages)
			ipage =totalpages;
		// This lower clamp runs after the upper one, so an empty list, where totalpages is 0,
		// still ends on page 1 with startrow 0.
		if (ipage < 1)
			ipage = 1;
		 startrow=(ipage-1)*numperpage;
		 endrow = (ipage)*numperpage;
		 // Page links come in blocks of ten: page 13 gives (12 / 10) = 1, so startpage 11 and
		 // endpage 20, even when totalpages is smaller.
		 startpage = 10*((ipage-1)/10)+1;
		 endpage=10*((ipage-1)/10)+10;
		sb.append("{ \"rows\": [ ");
		int i = 0;
		// Page 3 covers rows 20 to 29; with 23 headers the size check stops the loop after row 22.
		// Row ids are 1-based positions in the whole list, so page 3 starts at 21.
		for (i = startrow; i < fts.size()&&i<endrow; i++) {
			OrderListItem mli = (OrderListItem) fts.elementAt(i);
			if (i > startrow)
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
				} else if (columns[j].equals("ordernbr")) {
						sb.append(""+mli.ordernbr);
				} else if (columns[j].equals("create_date")) {
						sb.append(mli.create_date);
				} else if (columns[j].equals("sales_person")) {
						sb.append(mli.sales_person.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("project")) {
						sb.append(mli.project.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("customer")) {
						sb.append(mli.customer.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("customer_ordernbr")) {
						sb.append((""+mli.customer_ordernbr).replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("currency_code")) {
						sb.append(mli.currency_code.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("exchange_rate")) {
						sb.append(""+mli.exchange_rate);
				} else if (columns[j].equals("delivery_date")) {
						sb.append(""+mli.delivery_date);
				} else if (columns[j].equals("delivery_address")) {
						sb.append(mli.delivery_address.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("bill_type")) {
						sb.append(mli.bill_type.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("total_pieces")) {
						sb.append(""+mli.total_pieces);
				} else if (columns[j].equals("total_discountamount")) {
						sb.append(""+mli.total_discountamount);
				} else if (columns[j].equals("total_amount")) {
						sb.append(""+mli.total_amount);
				} else if (columns[j].equals("payment_type")) {
						sb.append(mli.payment_type.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("payment_condition")) {
						sb.append(mli.payment_condition.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\""));
				} else if (columns[j].equals("delaypay_dates")) {
						sb.append(""+mli.delaypay_dates);
				} else if (columns[j].equals("payment_date")) {
						sb.append(mli.payment_date);
				} else if (columns[j].equals("premium_amount")) {
						sb.append(""+mli.premium_amount);
				} else if (columns[j].equals("payamount_afterpremium")) {
						sb.append(""+mli.payamount_afterpremium);
				}
				sb.append("\"");
			}
			sb.append(" ] }");
		}
		// i ends at startrow when the page writes no rows, so on page 1 with no headers no comma
		// comes before the paging entry.
		if (i > 0)
			sb.append(",");
		// 此处是为了返回多页手工标签
		sb.append(" {\"id\": ");
		sb.append("\"multipage");
		sb.append("\", \"data\": [");
		sb.append("\"");
		// The paging entry carries startpage, endpage, current page and total pages in that order,
		// for example ["11","20","13","15"].
		sb.append(startpage);
		sb.append("\",\"");
		sb.append(endpage);
		sb.append("\",\"");
		sb.append(ipage);
		sb.append("\",\"");
		sb.append(totalpages);
		
		sb.append("\" ] }");

		sb.append(" ] }");
		result=sb.toString();
		return result;
	}

	
}
