/*
 * Moves invoice records between DbInvoice and string maps or JSON text. retriveData reads one
 * record, fills its null text fields in place with defaults and copies every field into a
 * Hashtable of strings. updateData, addData and deleteData each make one DbInvoice call and return
 * a small map. pageList renders every record matching a criteria string as JSON rows, with cells
 * in the order listformat gives. Map keys follow the field names except "package", which carries
 * packagetype. No fields are kept, so calls share no state.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbInvoice;
import com.brasatia.spreadsheet.template.types.dx.InvoiceListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class InvoiceProfile {
	
	// 検索パラメータに合致するSPECIFICデータをDBから取得し表示用のハッシュテーブルに転記する
	public Hashtable retriveData(String params) {
		Hashtable result = new Hashtable();
		// The defaults below are written into this item's own fields, so the object returned by
		// retrieveBy is changed in place.
		InvoiceListItem mli = DbInvoice.retrieveBy(params);
		// Null text fields become empty strings because Hashtable rejects null values.
		if ( mli.shipper_name == null  ) {
			mli.shipper_name = "";
		}
		if ( mli.shipper_company  == null ) {
			mli.shipper_company = "";
		}
		if ( mli.shipper_contact  == null ) {
			mli.shipper_contact = "";
		}
		if ( mli.shipper_address  == null ) {
			mli.shipper_address = "";
		}
		if ( mli.shipper_city  == null ) {
			mli.shipper_city = "";
		}
		if ( mli.consignee_name == null ) {
			mli.consignee_name = "";
		}
		if ( mli.consignee_company  == null ) {
			mli.consignee_company = "";
		}
		if ( mli.consignee_contact  == null ) {
			mli.consignee_contact = "";
		}
		if ( mli.consignee_address  == null ) {
			mli.consignee_address = "";
		}
		if ( mli.consignee_city  == null ) {
			mli.consignee_city = "";
		}
		if ( mli.create_person == null ) {
			mli.create_person = "";
		}
		if ( mli.goodsname == null ) {
			mli.goodsname = "";
		}
		if ( mli.packagetype == null) {
			mli.packagetype = "";
		}
		// air_trans and ground_trans default to the text FALSE rather than an empty string, so a
		// missing flag is reported as FALSE.
		if ( mli.air_trans == null ) {
			mli.air_trans = "FALSE";
		}
		if ( mli.ground_trans == null ) {
			mli.ground_trans = "FALSE";
		}
		if (mli.stagingarea == null) {
			mli.stagingarea = "";
		}
		if (mli.remark == null) {
			mli.remark = "";
		}
		if (mli.paymentmethod == null) {
			mli.paymentmethod = "";
		}
		if (mli.billid == null) {
			mli.billid = "";
		}
		// Fields without a default above, such as id, create_date and the amounts, are converted
		// with "" +, which yields their text form.
		result.put("id", "" + mli.id);
		result.put("billid", mli.billid);
		result.put("create_date", "" + mli.create_date);
		result.put("create_person", mli.create_person);
		result.put("shipper_company", mli.shipper_company);
		result.put("shipper_name", mli.shipper_name);
		result.put("shipper_contact", mli.shipper_contact);
		result.put("shipper_address", mli.shipper_address);
		result.put("shipper_city", mli.shipper_city);
		result.put("consignee_company", mli.consignee_company);
		result.put("consignee_name", mli.consignee_name);
		result.put("consignee_contact", mli.consignee_contact);
		result.put("consignee_address", mli.consignee_address);
		result.put("consignee_city", mli.consignee_city);
		result.put("goodsname", mli.goodsname);
		// The key is "package" even though the field is packagetype.
		result.put("package", mli.packagetype);
		result.put("piece", "" + mli.piece);
		result.put("kilo_wgt", "" + mli.kilo_wgt);
		result.put("m3", "" + mli.m3);
		result.put("trans_fee", "" + mli.trans_fee);
		result.put("goodsvalue", "" + mli.goodsvalue);
		result.put("insurrance", "" + mli.insurrance);
		result.put("delivery_fee", "" + mli.delivery_fee);
		result.put("stagingarea", mli.stagingarea);
		result.put("air_trans", mli.air_trans);
		result.put("ground_trans", mli.ground_trans);
		result.put("remark", mli.remark);
		result.put("paymentmethod", mli.paymentmethod);
		result.put("receivable_amount", "" + mli.receivable_amount);
		result.put("received_amount", "" + mli.received_amount);
		// The postal codes have no column and always come back empty.
		result.put("shipper_postalcode", "");
		result.put("consignee_postalcode", "");
		return result;
	}
	// idに対応したデータのcolumnNameに対しsValueをセットする
	public Hashtable updateData(String id, String columnName, String sValue) {
		Hashtable cValues = new Hashtable();
		// Hashtable rejects nulls, so columnName and sValue must be non-null; only the written
		// pair is echoed back.
		DbInvoice.update(id, columnName, sValue);
		cValues.put(columnName, sValue);
		return cValues;
	}
	// 新規セットするデータをDBへ登録する
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		// The blank entries cover the same keys as retriveData except the two postal codes;
		// air_trans and ground_trans start blank here rather than FALSE.
		result.put("id", "");
		result.put("create_date", "");
		result.put("create_person", "");
		result.put("billid", "");
		result.put("shipper_company", "");
		result.put("shipper_name", "");
		result.put("shipper_contact", "");
		result.put("shipper_address", "");
		result.put("shipper_city", "");
		result.put("consignee_company", "");
		result.put("consignee_name", "");
		result.put("consignee_contact", "");
		result.put("consignee_address", "");
		result.put("consignee_city", "");
		result.put("goodsname", "");
		result.put("package", "");
		result.put("piece", "");
		result.put("kilo_wgt", "");
		result.put("m3", "");
		result.put("trans_fee", "");
		result.put("goodsvalue", "");
		result.put("insurrance", "");
		result.put("delivery_fee", "");
		result.put("stagingarea", "");
		result.put("air_trans", "");
		result.put("ground_trans", "");
		result.put("remark", "");
		result.put("paymentmethod", "");
		result.put("receivable_amount", "");
		result.put("received_amount", "");
		// The id returned by add goes under "data"; the "id" key keeps its blank value.
		id = DbInvoice.add(data);
		result.put("data", id);
		return result;
	}
	// idで指定されたレコードを削除したことを結果として転記
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbInvoice.delete(id);
		// The echoed id is the argument as given, not a value read back from DbInvoice.
		result.put("data", id);
		return result;
	}
	// JSON文字列値として出力できるよう特殊文字をエスケープする
	private static String jsonText(Object value) {
		// String.valueOf gives the text null for a null reference, so list cells for fields
		// without defaults can show null. Escaping turns a"b into a\"b and a line break into \n.
		String s = String.valueOf(value);
		StringBuffer out = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			case '<': out.append("\\u003c"); break;
			case '>': out.append("\\u003e"); break;
			case '&': out.append("\\u0026"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}
	// 指定のフォーマットで一覧を表示
	public String pageList(String listformat, String criteria, Integer page, HttpSession session) {
		String result = "";
		// Column names are matched exactly: split keeps surrounding spaces and drops trailing
		// empty entries, and an empty listformat gives one empty column.
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("{ \"rows\": [ ");
		// pageList reads the raw items, so the null defaults from retriveData do not apply to list
		// cells.
		Vector fts = DbInvoice.retrieve(criteria);
		for (int i=0; i < fts.size(); i++) {
			InvoiceListItem mli = (InvoiceListItem)fts.elementAt(i);
			if ( i > 0) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// The row id is the 1-based position (1, 2, ...) in the result, not the invoice id.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for (int j=0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				if ( columns[j].equals("id")  ) {
					sb.append(jsonText(mli.id));
				} else if ( columns[j].equals("create_date")  ) {
					// Prefixing "" converts create_date to a String before escaping; jsonText
					// would produce the same text from the value itself.
					sb.append(jsonText("" + mli.create_date));
				} else if ( columns[j].equals("create_person") ) {
					sb.append(jsonText(mli.create_person));
				} else if ( columns[j].equals("billid") ) {
					sb.append(jsonText(mli.billid));
				} else if ( columns[j].equals("shipper_company") ) {
					sb.append(jsonText(mli.shipper_company));
				} else if ( columns[j].equals("shipper_name") ) {
					sb.append(jsonText(mli.shipper_name));
				} else if ( columns[j].equals("shipper_contact") ) {
					sb.append(jsonText(mli.shipper_contact));
				} else if ( columns[j].equals("shipper_address") ) {
					sb.append(jsonText(mli.shipper_address));
				} else if ( columns[j].equals("shipper_city") ) {
					sb.append(jsonText(mli.shipper_city));
				} else if ( columns[j].equals("consignee_company") ) {
					sb.append(jsonText(mli.consignee_company));
				} else if ( columns[j].equals("consignee_name") ) {
					sb.append(jsonText(mli.consignee_name));
				} else if ( columns[j].equals("consignee_contact") ) {
					sb.append(jsonText(mli.consignee_contact));
				} else if ( columns[j].equals("consignee_address") ) {
					sb.append(jsonText(mli.consignee_address));
				} else if ( columns[j].equals("consignee_city") ) {
					sb.append(jsonText(mli.consignee_city));
				} else if ( columns[j].equals("goodsname") ) {
					sb.append(jsonText(mli.goodsname));
				} else if ( columns[j].equals("package") ) {
					// The list column "package" reads the packagetype field, matching the key
					// retriveData uses.
					sb.append(jsonText(mli.packagetype));
				} else if ( columns[j].equals("piece") ) {
					sb.append(jsonText(mli.piece));
				} else if ( columns[j].equals("kilo_wgt") ) {
					sb.append(jsonText(mli.kilo_wgt));
				} else if ( columns[j].equals("m3") ) {
					sb.append(jsonText(mli.m3));
				} else if ( columns[j].equals("trans_fee") ) {
					sb.append(jsonText(mli.trans_fee));
				} else if ( columns[j].equals("goodsvalue") ) {
					sb.append(jsonText(mli.goodsvalue));
				} else if ( columns[j].equals("insurrance") ) {
					sb.append(jsonText(mli.insurrance));
				} else if ( columns[j].equals("delivery_fee") ) {
					sb.append(jsonText(mli.delivery_fee));
				} else if ( columns[j].equals("stagingarea") ) {
					sb.append(jsonText(mli.stagingarea));
				} else if ( columns[j].equals("air_trans") ) {
					sb.append(jsonText(mli.air_trans));
				} else if ( columns[j].equals("ground_trans") || columns[j].equals("groud_trans") ) {
					sb.append(jsonText(mli.ground_trans));
				} else if ( columns[j].equals("remark") ) {
					sb.append(jsonText(mli.remark));
				} else if ( columns[j].equals("paymentmethod") ) {
					sb.append(jsonText(mli.paymentmethod));
				} else if ( columns[j].equals("receivable_amount") ) {
					sb.append(jsonText(mli.receivable_amount));
				} else if ( columns[j].equals("received_amount") ) {
					sb.append(jsonText(mli.received_amount));
				}				
				sb.append("\""); 
			}
			sb.append(" ] }");
		}
		// For listformat "id,billid" and one record the result is { "rows": [  {"id": 1, "data":
		// ["12","B-1" ] } ] }; an empty result gives { "rows": [  ] }.
		sb.append(" ] }");
		
	    result = sb.toString();
		return result;
	}	
}
