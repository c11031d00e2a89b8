/*
 * Moves city code records between DbCitycode and string maps or JSON text. The single-record
 * methods each make one DbCitycode call and return a Hashtable of strings. pageList fetches all
 * records matching a criteria string and writes them as rows of escaped cells, in a column order
 * the caller chooses. No fields are kept, so calls share no state.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbCitycode;
import com.brasatia.spreadsheet.template.types.dx.CitycodeListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class CityCodeProfile {
	
	// 検索パラメータに合致するSPECIFICデータをDBから取得し表示用のハッシュテーブルに転記する
	public Hashtable retriveData(String params) {
		// Each key is filled from the record; a null field is stored as an empty string.
		Hashtable result = new Hashtable();
		CitycodeListItem mli = DbCitycode.retrieveBy(params);
		result.put("id", "" + mli.id);
		result.put("cityname", mli.cityname == null ? "" : mli.cityname);
		result.put("englishname", mli.englishname == null ? "" : mli.englishname);
		result.put("province", mli.province == null ? "" : mli.province);
		result.put("status", mli.status == null ? "" : mli.status);
		return result;
	}
	// idに対応したデータのcolumnNameに対しsValueをセットする
	public Hashtable updateData(String id, String columnName, String sValue) {
		Hashtable cValues = new Hashtable();
		DbCitycode.update(id, columnName, sValue);
		// Hashtable rejects null keys and values, so columnName and sValue must be non-null; the
		// map echoes only the written pair.
		cValues.put(columnName, sValue);
		return cValues;
	}
	// 新規セットするデータをDBへ登録する
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		// The "id" key stays blank; the new record's id from DbCitycode.add goes under "data".
		result.put("id", "");
		result.put("cityname", "");
		result.put("englishname", "");
		result.put("province", "");
		result.put("status", "");
		id = DbCitycode.add(data);
		result.put("data", id);
		return result;
	}
	// idで指定されたレコードを削除したことを結果として転記
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbCitycode.delete(id);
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
		// split does not trim, so " cityname" matches no column; trailing empty names are dropped.
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("{ \"rows\": [ ");
		Vector fts = DbCitycode.retrieve(criteria);
		for (int i=0; i < fts.size(); i++) {
			CitycodeListItem mli = (CitycodeListItem)fts.elementAt(i);
			if ( i > 0) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// Rows are numbered by their 1-based position, not by record id.
			sb.append(i+1);
			sb.append(", \"data\": [");
			for (int j=0; j < columns.length; j++) {
				if (j > 0) {
					sb.append(",");
				}
				sb.append("\"");
				if ( columns[j].equals("id")  ) {
					sb.append(jsonText(mli.id));
				} else if ( columns[j].equals("cityname")  ) {
					sb.append(jsonText(mli.cityname));
				} else if ( columns[j].equals("province") ) {
					sb.append(jsonText(mli.province));
				} else if ( columns[j].equals("englishname") ) {
					sb.append(jsonText(mli.englishname));
				} else if ( columns[j].equals("status") ) {
					sb.append(jsonText(mli.status));
				}				
				sb.append("\""); 
			}
			sb.append(" ] }");
		}
		sb.append(" ] }");
		
	    result = sb.toString();
		return result;
	}	
}
