/*
 * Moves consignee records between DbConsignee and string maps or JSON text. retriveData,
 * updateData, addData and deleteData each make one DbConsignee call and return a Hashtable of
 * strings. pageList renders every record matching a criteria string as JSON rows whose cells
 * follow the comma-separated listformat. The class has no fields, so calls share no state and need
 * no order.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbConsignee;
import com.brasatia.spreadsheet.template.types.dx.ConsigneeListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ConsigneeProfile {
	
	// 検索パラメータに合致するSPECIFICデータをDBから取得し表示用のハッシュテーブルに転記する
	public Hashtable retriveData(String params) {
		// A null name, contact, address or remark is stored as an empty string, since Hashtable
		// accepts no null values.
		Hashtable result = new Hashtable();
		ConsigneeListItem mli = DbConsignee.retrieveBy(params);
		result.put("id", "" + mli.id);
		result.put("name", mli.name == null ? "" : mli.name);
		result.put("contact", mli.contact == null ? "" : mli.contact);
		result.put("address", mli.address == null ? "" : mli.address);
		result.put("remark", mli.remark == null ? "" : mli.remark);
		return result;
	}
	// idに対応したデータのcolumnNameに対しsValueをセットする
	public Hashtable updateData(String id, String columnName, String sValue) {
		Hashtable cValues = new Hashtable();
		DbConsignee.update(id, columnName, sValue);
		// Only the written column and value come back; both must be non-null, since Hashtable
		// rejects null keys and values.
		cValues.put(columnName, sValue);
		return cValues;
	}
	// 新規セットするデータをDBへ登録する
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		// The blank "id" key is not filled in; the id that DbConsignee.add returns is stored under
		// "data".
		result.put("id", "");
		result.put("name", "");
		result.put("contact", "");
		result.put("address", "");
		result.put("remark", "");
		id = DbConsignee.add(data);
		result.put("data", id);
		return result;
	}
	// idで指定されたレコードを削除したことを結果として転記
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbConsignee.delete(id);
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
		// An empty listformat splits into one empty name, giving a single empty cell per row.
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("{ \"rows\": [ ");
		Vector fts = DbConsignee.retrieve(criteria);
		for (int i=0; i < fts.size(); i++) {
			ConsigneeListItem mli = (ConsigneeListItem)fts.elementAt(i);
			if ( i > 0) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// Row ids count 1, 2, 3 by position in the result, independent of the record id.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for (int j=0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				if ( columns[j].equals("id")  ) {
					sb.append(jsonText(mli.id));
				} else if ( columns[j].equals("name") ) {
					sb.append(jsonText(mli.name));
				} else if ( columns[j].equals("remark") ) {
					sb.append(jsonText(mli.remark));
				} else if ( columns[j].equals("contact") ) {
					sb.append(jsonText(mli.contact));
				} else if ( columns[j].equals("address") ) {
					sb.append(jsonText(mli.address));
				}
				sb.append("\""); 
			}
			sb.append(" ] }");
		}
		// With listformat "id,name" and one record the result is { "rows": [  {"id": 1, "data":
		// ["4","X" ] } ] }; no records give { "rows": [  ] }.
		sb.append(" ] }");
		
	    result = sb.toString();
		return result;
	}	
}
