/*
 * Moves payment method records between DbPaymentMethod and string maps or JSON text. The read,
 * update, add and delete methods each make one DbPaymentMethod call and return a Hashtable of
 * strings. pageList writes every record matching a criteria string as a JSON row whose cells
 * follow listformat. Only id, paymentcd and paymentdesc are mapped. The class has no fields, so
 * calls share no state.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbPaymentMethod;
import com.brasatia.spreadsheet.template.types.dx.PaymentMethodListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PaymentMethodProfile {
	
	// 検索パラメータに合致するSPECIFICデータをDBから取得し表示用のハッシュテーブルに転記する
	public Hashtable retriveData(String params) {
		// A null paymentcd or paymentdesc is stored as an empty string.
		Hashtable result = new Hashtable();
		PaymentMethodListItem mli = DbPaymentMethod.retrieveBy(params);
		result.put("id", "" + mli.id);
		result.put("paymentcd", mli.paymentcd == null ? "" : mli.paymentcd);
		result.put("paymentdesc", mli.paymentdesc == null ? "" : mli.paymentdesc);
		return result;
	}
	// idに対応したデータのcolumnNameに対しsValueをセットする
	public Hashtable updateData(String id, String columnName, String sValue) {
		Hashtable cValues = new Hashtable();
		DbPaymentMethod.update(id, columnName, sValue);
		// The echo holds only the written pair; a null columnName or sValue cannot go into a
		// Hashtable.
		cValues.put(columnName, sValue);
		return cValues;
	}
	// 新規セットするデータをDBへ登録する
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("paymentcd", "");
		result.put("paymentdesc", "");
		id = DbPaymentMethod.add(data);
		// "data" carries the id that DbPaymentMethod.add returns; the "id" key stays blank.
		result.put("data", id);
		return result;
	}
	// idで指定されたレコードを削除したことを結果として転記
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbPaymentMethod.delete(id);
		result.put("data", id);
		return result;
	}
	// JSON文字列値として出力できるよう特殊文字をエスケープする
	private static String jsonText(Object value) {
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
		// An empty listformat splits into one empty name, so each row gets one empty cell.
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("{ \"rows\": [ ");
		Vector fts = DbPaymentMethod.retrieve(criteria);
		for (int i=0; i < fts.size(); i++) {
			PaymentMethodListItem mli = (PaymentMethodListItem)fts.elementAt(i);
			if ( i > 0) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// Row numbers are 1-based positions, independent of the record id.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for (int j=0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				if ( columns[j].equals("id")  ) {
					sb.append(jsonText(mli.id));
				} else if ( columns[j].equals("paymentcd") ) {
					sb.append(jsonText(mli.paymentcd));
				} else if ( columns[j].equals("paymentdesc") ) {
					sb.append(jsonText(mli.paymentdesc));
				}
				sb.append("\""); 
			}
			sb.append(" ] }");
		}
		// With listformat "paymentcd" and one record the result is { "rows": [  {"id": 1, "data":
		// ["X" ] } ] }.
		sb.append(" ] }");
		
	    result = sb.toString();
		return result;
	}	
}
