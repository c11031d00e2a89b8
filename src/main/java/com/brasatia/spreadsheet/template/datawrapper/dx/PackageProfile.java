/*
 * Moves package type records between DbPackage and string maps or JSON text. Each single-record
 * method makes one DbPackage call and returns a Hashtable of strings. pageList writes every record
 * matching a criteria string as a JSON row, with cells in listformat's order. Only id, name and
 * detail are handled. No fields are kept, so calls share no state.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

import com.brasatia.spreadsheet.template.db.dx.DbPackage;
import com.brasatia.spreadsheet.template.types.dx.PackageListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class PackageProfile {
	
	// 検索パラメータに合致するSPECIFICデータをDBから取得し表示用のハッシュテーブルに転記する
	public Hashtable retriveData(String params) {
		// A null name or detail is stored as an empty string, since Hashtable rejects null values.
		Hashtable result = new Hashtable();
		PackageListItem mli = DbPackage.retrieveBy(params);
		// Concatenating with "" gives id's text form, whatever its declared type.
		result.put("id", "" + mli.id);
		result.put("name", mli.name == null ? "" : mli.name);
		result.put("detail", mli.detail == null ? "" : mli.detail);
		return result;
	}
	// idに対応したデータのcolumnNameに対しsValueをセットする
	public Hashtable updateData(String id, String columnName, String sValue) {
		Hashtable cValues = new Hashtable();
		DbPackage.update(id, columnName, sValue);
		// Only the written pair is returned, and Hashtable needs both columnName and sValue to be
		// non-null.
		cValues.put(columnName, sValue);
		return cValues;
	}
	// 新規セットするデータをDBへ登録する
	public Hashtable addData(String data) {
		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("name", "");
		result.put("detail", "");
		id = DbPackage.add(data);
		// The id from DbPackage.add sits under "data"; "id" remains blank.
		result.put("data", id);
		return result;
	}
	// idで指定されたレコードを削除したことを結果として転記
	public Hashtable deleteData(String id) {
		Hashtable result = new Hashtable();
		DbPackage.delete(id);
		result.put("data", id);
		return result;
	}
	// JSON文字列値として出力できるよう特殊文字をエスケープする
	private static String jsonText(Object value) {
		// A null argument becomes the text null; quote, backslash, newline, return and tab get
		// two-character escapes, so a\b becomes a\\b.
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
		// Spaces around names are kept by split, so "id, name" makes the second column empty in
		// every row.
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		sb.append("{ \"rows\": [ ");
		Vector fts = DbPackage.retrieve(criteria);
		for (int i=0; i < fts.size(); i++) {
			PackageListItem mli = (PackageListItem)fts.elementAt(i);
			if ( i > 0) {
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			// Rows are numbered by position from 1, not by record id.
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
				} else if ( columns[j].equals("detail") ) {
					sb.append(jsonText(mli.detail));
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
