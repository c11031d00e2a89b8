package com.brasatia.spreadsheet.template;

import static org.junit.Assert.assertTrue;

import com.brasatia.spreadsheet.template.db.TDBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

/**
 * What the form tests share: commands through TemplateServlet.dispatch, the cells of a reply and
 * values in the database.
 */
public class FormTests {
	/** one request (its XML) on the form rid for the record data */
	public static String send(HttpSession s, String rid, String request, String data) throws Exception {
		return TemplateServlet.dispatch("<Commands><Request>"+request+"</Request></Commands>", rid, data, s);
	}

	/** a command (its name and attributes) with bookRevId rid */
	public static String job(HttpSession s, String rid, String command, String data) throws Exception {
		// command may carry attributes; they come before bookRevId in the tag.
		return send(s, rid, "<"+command+" bookRevId=\""+rid+"\"/>", data);
	}

	public static String change(HttpSession s, String rid, int row, int col, String value, String data) throws Exception {
		// value goes into the XML attribute as given, so callers write entities such as &#10;
		// themselves.
		return job(s, rid, "ChangeCell sheetId=\"1\" pos=\"R"+row+"C"+col+"\" s=\""+value+"\"", data);
	}

	public static String add(HttpSession s, String rid, String data, int dataRow) throws Exception {
		return newId(job(s, rid, "AddData", data), dataRow);
	}

	public static String delete(HttpSession s, String rid, String data) throws Exception {
		return job(s, rid, "DeleteData", data);
	}

	/** the text of the cell at row, col of a reply */
	public static String cell(String reply, int row, int col) {
		// Depends on the reply's exact spacing; text containing an escaped quote is not matched,
		// and cell then returns null.
		Matcher m=Pattern.compile("\"col\":"+col+",\"row\":"+row+", \"vtype\": \\d+,\"text\": \"([^\"]*)\"").matcher(reply);
		return m.find() ? m.group(1) : null;
	}

	/** the new id an AddData reply carries in the "data" cell (col 1 of dataRow) */
	public static String newId(String reply, int dataRow) {
		String id=cell(reply, dataRow, 1);
		// An AddData reply without a numeric id fails the calling test here.
		assertTrue(reply, id!=null && id.matches("\\d+"));
		return id;
	}

	public static String value(String sql, String key) throws Exception {
		return value(sql, key, null);
	}

	/** the first column sql (one ? for key) finds, none when there is no row */
	public static String value(String sql, String key, String none) throws Exception {
		// Each call takes and closes its own connection.
		Connection conn=TDBService.startTDBService().getConnection();
		try {
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setString(1, key);
			ResultSet rs=pstmt.executeQuery();
			return rs.next() ? rs.getString(1) : none;
		} finally {
			conn.close();
		}
	}

	/** runs one statement (one ? for key) and commits */
	public static void execute(String sql, String key) throws Exception {
		Connection conn=TDBService.startTDBService().getConnection();
		PreparedStatement pstmt=conn.prepareStatement(sql);
		pstmt.setString(1, key);
		pstmt.executeUpdate();
		// Commits before closing so the change is visible to other connections.
		conn.commit();
		conn.close();
	}

	/** runs the statements and commits */
	public static void sql(String... lines) throws Exception {
		Connection conn=TDBService.startTDBService().getConnection();
		// Statements run in order on one connection and are committed together.
		for (String line : lines) conn.createStatement().executeUpdate(line);
		conn.commit();
		conn.close();
	}
}
