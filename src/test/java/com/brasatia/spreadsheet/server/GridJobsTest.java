/*
 * Runs spreadsheet commands through WorkbookContainer.cmdSend as XML and checks the JSON replies.
 * Before each test, newBook makes a fresh workbook and opens it, and takes the first sheet's id
 * from the layout reply. The send helper puts the real book and sheet ids in place of the 'B' and
 * 'S' placeholders, wraps the commands in a Request, strips the parentheses around the reply and
 * returns its commandResponses array. The cell, entry and marker helpers then search that array
 * for cell updates, style, border or size entries, and the closing sequence number. Several tests
 * reload the sheet with load, or read another session's SheetDiff, to show that changes were
 * stored.
 */
package com.brasatia.spreadsheet.server;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;

/**
 * The grid jobs through WorkbookContainer.cmdSend (the servlet's entry) on the local database,
 * each on a book of its own.
 */
public class GridJobsTest {
	/**
	 * Set again by newBook before every test, so each test has its own book and first-sheet id.
	 */
	private WorkbookContainer container;
	private String book, sheet;

	@Before
	public void newBook() throws Exception {
		// getInstance is shared, so books from earlier tests stay in it; only the new book's id
		// keeps tests apart.
		container = WorkbookContainer.getInstance();
		book = container.newWorkbook("gridjobstest");
		JsonNode open = send("<GetBookInfo bookRevId='B' gridSessionId='g1'/><GetBookSessionInfo bookRevId='B' gridSessionId='g1'/>"
				+ "<CheckOutLayout bookRevId='B' gridSessionId='g1'/><CheckOutSheetLink bookRevId='B' gridSessionId='g1'/>"
				+ "<SheetDiff bookRevId='B' gridSessionId='g1' after='0'/>");
		// The third reply answers CheckOutLayout; its first sub-command lists the sheets, and the
		// first sheet's id becomes the S placeholder.
		sheet = open.get(2).get("subCommands").get(0).get("sheets").get(0).get("id").asText();
	}

	/** Sends the commands (B stands for the book, S for its first sheet); the reply must be ( json ). */
	private JsonNode send(String commands) throws Exception {
		// Only the quoted forms 'B' and 'S' are replaced. Any attribute whose whole value is B or
		// S is rewritten too, while values such as 'Sheet1' pass through unchanged.
		String reply = container.cmdSend("<Commands><Request>" + commands.replace("'B'", "'" + book + "'").replace("'S'", "'" + sheet + "'")
				+ "</Request></Commands>");
		// A null reply would fail here, so requests that are expected to fail must call cmdSend
		// directly.
		assertNotNull("no reply to " + commands, reply);
		assertTrue(reply, reply.startsWith("(") && reply.endsWith(")"));
		// The reply has the form (json); the surrounding parentheses are cut off before parsing,
		// and only commandResponses is returned.
		return new ObjectMapper().readTree(reply.substring(1, reply.length() - 1)).get("commandResponses");
	}

	private JsonNode edit(String pos, String s) throws Exception {
		return send("<ChangeCell bookRevId='B' sheetId='S' gridSessionId='g1' pos='" + pos + "' s='" + s + "'/>");
	}

	/** The type-2 entry of the cell at row/col among the reply's sub-commands, or null. */
	private static JsonNode cell(JsonNode reply, int row, int col) {
		// Blocks and their sub-commands are searched in reply order, and the first match wins.
		// Tests use the null result to show that a cell was not sent.
		for (JsonNode block : reply)
			for (JsonNode sub : block.path("subCommands"))
				if (sub.path("type").asInt() == 2 && sub.path("row").asInt() == row && sub.path("col").asInt() == col)
					return sub;
		return null;
	}

	/** The first type-5 or type-3 entry among the reply's sub-commands that has the field, or null. */
	private static JsonNode entry(JsonNode reply, String field) {
		// A type-5 or type-3 entry counts only if it has the named field, so one reply can be
		// searched for "style", "bcolorbottom" or "size" separately.
		for (JsonNode block : reply)
			for (JsonNode sub : block.path("subCommands"))
				if (sub.has(field) && (sub.path("type").asInt() == 5 || sub.path("type").asInt() == 3))
					return sub;
		return null;
	}

	private JsonNode load() throws Exception {
		// Reads rows 0 to 20 and columns 0 to 10 of the first sheet, plus the whole diff from
		// zero, so everything stored so far comes back.
		return send("<CheckOutRangeContent bookRevId='B' sheetId='S' gridSessionId='g1' range='R0C0:R20C10'/>"
				+ "<SheetDiff bookRevId='B' gridSessionId='g1' after='0'/>");
	}

	/**
	 * Covers the two-by-two block from R0C0 to R1C1; it is joined after the command name in the
	 * style tests.
	 */
	private static final String RANGE = " bookRevId='B' sheetId='S' gridSessionId='g1' range='R0C0:R1C1'";
	/**
	 * Gives every border side its own type and colour; borderIsStoredAndShowsOnReload swaps only
	 * the bottomColor value to check an overwrite.
	 */
	private static final String BORDER = "<RangeSetBorder bookRevId='B' sheetId='S' gridSessionId='g1' range='R2C1:R3C2' topType='1' topColor='0'"
			+ " bottomType='2' bottomColor='255' leftType='1' leftColor='0' rightType='1' rightColor='0' horiType='1' horiColor='128' vertType='1' vertColor='128'/>";

	@Test
	public void openBookListsItsThreeSheets() throws Exception {
		JsonNode reply = send("<GetBookInfo bookRevId='B' gridSessionId='g1'/><GetBookSessionInfo bookRevId='B' gridSessionId='g1'/>"
				+ "<CheckOutLayout bookRevId='B' gridSessionId='g1'/><CheckOutSheetLink bookRevId='B' gridSessionId='g1'/>"
				+ "<SheetDiff bookRevId='B' gridSessionId='g1' after='0'/>");
		assertEquals(10001, reply.get(0).get("type").asInt());
		// The new book is expected to come with three sheets.
		assertEquals(3, reply.get(2).get("subCommands").get(0).get("sheets").size());
		assertEquals(500, reply.get(3).get("type").asInt());
	}

	@Test
	public void loadSheetSendsStoredCells() throws Exception {
		edit("R2C3", "abc");
		JsonNode reply = send("<CheckOutRangeContent bookRevId='B' sheetId='S' gridSessionId='g1' range='R0C0:R20C10'/>"
				+ "<SheetDiff bookRevId='B' gridSessionId='g1' after='0'/>");
		assertEquals(16, reply.get(0).get("type").asInt());
		assertEquals("abc", cell(reply, 2, 3).get("rtext").asText());
	}

	@Test
	public void editRecalculatesDependentsAndSurvivesReload() throws Exception {
		edit("R0C1", "5");
		// B1 holds 5, so =B1*2+1 gives 5*2+1 = 11.
		assertEquals("11", cell(edit("R0C0", "=B1*2+1"), 0, 0).get("rtext").asText());
		JsonNode reply = send("<RangeSetText bookRevId='B' sheetId='S' gridSessionId='g1' pos='R0C1' s='10'/>");
		// RangeSetText writes 10 into B1, and A1 is recalculated in the same reply: 10*2+1 = 21.
		assertEquals("21", cell(reply, 0, 0).get("rtext").asText());
		assertEquals(40, cell(reply, 0, 0).get("vtype").asInt());
		// a restart: the book is read again from the database, A1's formula before its input B1,
		// and its changes go on numbered after the stored ones
		container.removeWorkbook(book);
		// After removeWorkbook the book is no longer held, so this edit reads it back from the
		// database. C1 = A1 then shows the stored 21.
		JsonNode after = edit("R0C2", "=A1");
		assertEquals("21", cell(after, 0, 2).get("rtext").asText());
		// The new change's seq must be greater than the last seq sent before the reload.
		assertTrue(cell(after, 0, 2).get("seq").asLong() > marker(reply));
	}

	@Test
	public void errorsComeBackAsValues() throws Exception {
		JsonNode div = cell(edit("R0C0", "=1/0"), 0, 0);
		assertEquals("#DIV/0!", div.get("rtext").asText());
		assertEquals(50, div.get("vtype").asInt());
		edit("R1C0", "=B2+1");
		// A2 = B2+1 and B2 = -(A2*2) refer to each other, so both cells come back as #CIRCLE!.
		JsonNode circle = edit("R1C1", "=-(A2*2)");
		assertEquals("#CIRCLE!", cell(circle, 1, 0).get("rtext").asText());
		assertEquals("#CIRCLE!", cell(circle, 1, 1).get("rtext").asText());
		// breaking the circle recalculates both cells, text stays text
		JsonNode fixed = edit("R1C1", "\"x\"");
		// B2 now holds text, so A2 = B2+1 becomes #VALUE!, while B2 itself reports vtype 60.
		assertEquals("#VALUE!", cell(fixed, 1, 0).get("rtext").asText());
		assertEquals("60", cell(fixed, 1, 1).get("vtype").asText());
		// With B2 = 1.5, A2 = 1.5+1 = 2.5.
		assertEquals("2.5", cell(edit("R1C1", "1.5"), 1, 0).get("rtext").asText());
		// a formula that does not parse fails the request and changes nothing
		assertNull(container.cmdSend("<Commands><Request><ChangeCell bookRevId='" + book + "' sheetId='" + sheet
				+ "' gridSessionId='g1' pos='R1C1' s='=1+'/></Request></Commands>"));
		JsonNode next = edit("R1C1", "2");
		// B2 = 2 gives A2 = 3, which shows that the failed edit left nothing behind.
		assertEquals("3", cell(next, 1, 0).get("rtext").asText());
		// and leaves no listener behind: the next edit is stored under the seq it was answered with
		assertNull(cell(send("<SheetDiff bookRevId='B' gridSessionId='g1' after='" + marker(next) + "'/>"), 1, 0));
	}

	@Test
	public void formatRangeShowsOnReload() throws Exception {
		// The style reply is expected to name the sheet it was applied to.
		assertEquals(sheet, entry(send("<RangeSetStyle" + RANGE + " mask='1' value='1'/>"), "style").get("sheetId").asText());
		// Mask 896 is 128+256+512, so value 2 lies outside it. The four colour and font commands
		// are sent in the same request.
		send("<RangeSetStyle" + RANGE + " mask='896' value='2'/><RangeSetBackColor" + RANGE + " backColor='16711680'/>"
				+ "<RangeSetFontColor" + RANGE + " fontColor='255'/><RangeSetFontName" + RANGE + " fontName='Arial'/>"
				+ "<RangeSetFontSize" + RANGE + " fontSize='14'/>");
		JsonNode reload = load();
		assertEquals(1, entry(reload, "style").get("style").asInt());
		String all = reload.toString();
		// Compared as text against the whole reload, because these fields may arrive in different
		// entries.
		assertTrue(all, all.contains("\"_mask\":920") && all.contains("\"backColor\":16711680") && all.contains("\"fontColor\":255")
				&& all.contains("\"fontName\":\"Arial\"") && all.contains("\"fontSize\":\"14\""));
	}

	@Test
	public void enumeratedStyleTakesTheNewValue() throws Exception {
		send("<RangeSetStyle" + RANGE + " mask='896' value='256'/>");
		// Sent second in the same three-bit mask, so 128 should replace 256. The expected 152
		// contains the 128 bit and not the 256 bit.
		send("<RangeSetStyle" + RANGE + " mask='896' value='128'/>");
		String all = load().toString();
		assertTrue(all, all.contains("\"_style\":152"));
	}

	@Test
	public void borderIsStoredAndShowsOnReload() throws Exception {
		JsonNode set = send(BORDER);
		// The border covers rows 2 to 3; the bottom-colour entry is expected to start at row 3,
		// the last row.
		assertEquals(3, entry(set, "bcolorbottom").get("startRow").asInt());
		assertEquals(255, entry(set, "bcolorbottom").get("bcolorbottom").asInt());
		assertEquals(255, entry(load(), "bcolorbottom").get("bcolorbottom").asInt());
		send(BORDER.replace("bottomColor='255'", "bottomColor='7'"));
		// Sending the border again with bottomColor 7 must overwrite the stored 255.
		assertEquals(7, entry(load(), "bcolorbottom").get("bcolorbottom").asInt());
	}

	@Test
	public void columnAndRowSizesShowOnReload() throws Exception {
		send("<SetMultiColSize bookRevId='B' sheetId='S' gridSessionId='g1' length='1' f0='2' t0='3' s0='120'/>");
		send("<SetMultiRowSize bookRevId='B' sheetId='S' gridSessionId='g1' length='1' f0='4' t0='4' s0='30'/>");
		String all = load().toString();
		// Columns 2 to 3 at 120 and row 4 at 30, each with an isCol flag of 1 or 0 and an
		// inclusive start and end.
		assertTrue(all, all.contains("\"isCol\":1,\"start\":2,\"end\":3,\"size\":120") && all.contains("\"isCol\":0,\"start\":4,\"end\":4,\"size\":30"));
	}

	@Test
	public void resizeStoresEverySpan() throws Exception {
		// Two spans in one command; only the second span of each is checked, to show that spans
		// beyond the first are kept.
		send("<SetMultiColSize bookRevId='B' sheetId='S' gridSessionId='g1' length='2' f0='1' t0='1' s0='50' f1='5' t1='6' s1='70'/>");
		send("<SetMultiRowSize bookRevId='B' sheetId='S' gridSessionId='g1' length='2' f0='1' t0='1' s0='20' f1='7' t1='8' s1='40'/>");
		String all = load().toString();
		assertTrue(all, all.contains("\"isCol\":1,\"start\":5,\"end\":6,\"size\":70") && all.contains("\"isCol\":0,\"start\":7,\"end\":8,\"size\":40"));
	}

	@Test
	public void sizesOnASheetIdThatIsNotANumberStayJson() throws Exception {
		// The sheet id Sheet1 is not replaced by send, so these commands target a sheet id that is
		// not a number.
		send("<SetMultiColSize bookRevId='B' sheetId='Sheet1' gridSessionId='g1' length='1' f0='2' t0='2' s0='90'/>");
		send("<SetMultiRowSize bookRevId='B' sheetId='Sheet1' gridSessionId='g1' length='1' f0='2' t0='2' s0='30'/>");
		// A second session g2 reads the diff and must get the size entry back with the same text
		// id.
		assertEquals("Sheet1", entry(send("<SheetDiff bookRevId='B' gridSessionId='g2' after='0'/>"), "size").get("sheetId").asText());
	}

	/** The seq of the reply's closing type-14 marker. */
	private static long marker(JsonNode reply) {
		// Takes the last sub-command of the last block, so it expects a non-empty reply whose
		// final entry carries seq.
		JsonNode subs = reply.get(reply.size() - 1).get("subCommands");
		return subs.get(subs.size() - 1).get("seq").asLong();
	}

	@Test
	public void anotherSessionSeesChangesOnce() throws Exception {
		// g2's starting point is taken before any change, so the later diff holds exactly this
		// test's edits.
		long after = marker(send("<SheetDiff bookRevId='B' gridSessionId='g2' after='0'/>"));
		edit("R5C5", "=2*3");
		// Two style commands on the same range; the test expects a style of 2 in g2's diff.
		send("<RangeSetStyle" + RANGE + " mask='2' value='2'/><RangeSetStyle" + RANGE + " mask='896' value='1'/>");
		send(BORDER);
		send("<SetMultiColSize bookRevId='B' sheetId='S' gridSessionId='g1' length='1' f0='1' t0='1' s0='99'/>");
		JsonNode diff = send("<SheetDiff bookRevId='B' gridSessionId='g2' after='" + after + "'/>");
		assertEquals("6", cell(diff, 5, 5).get("rtext").asText());
		assertEquals(2, entry(diff, "style").get("style").asInt());
		assertNotNull(entry(diff, "btop"));
		assertEquals(99, entry(diff, "size").get("size").asInt());
		JsonNode again = send("<SheetDiff bookRevId='B' gridSessionId='g2' after='" + marker(diff) + "'/>");
		// Asking again from the diff's own marker gives a block with one sub-command, so g2 sees
		// each change only once.
		assertEquals(again.toString(), 1, again.get(2).get("subCommands").size());
	}

	@Test
	public void keepAliveAndClearRange() throws Exception {
		JsonNode alive = send("<CheckGridMesg bookRevId='B' sheetId='S' gridSessionId='g1' pos='R0C0' s=''/><KeepAlive bookRevId='B' gridSessionId='g1' after='0'/>");
		// The two commands produce more than two responses: the check is at index 1 and the marker
		// at index 3.
		assertEquals(101, alive.get(1).get("type").asInt());
		assertEquals(14, alive.get(3).get("subCommands").get(0).get("type").asInt());
		// ClearRange is expected to produce no response entries.
		assertEquals(0, send("<ClearRange bookRevId='B' gridSessionId='g1' after='0'/>").size());
	}
}
