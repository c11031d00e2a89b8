package com.brasatia.spreadsheet.template;

import com.brasatia.spreadsheet.template.module.Menu;
import com.brasatia.spreadsheet.template.module.Module;
import com.brasatia.spreadsheet.template.module.UserRole;
import com.brasatia.spreadsheet.template.page.ListPane;
import com.brasatia.spreadsheet.template.print.ITemplatePrint;
import com.brasatia.spreadsheet.template.print.PrintEntry;
import com.brasatia.spreadsheet.template.search.MainEntry;
import com.brasatia.spreadsheet.template.types.MenuListItem;
import com.brasatia.spreadsheet.template.types.MenuSubItemListItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * Web front of the form server, by servlet path:
 *  POST /template?reportid=R[&data=D]  body = command XML, answered by dispatch
 *  GET  /list?reportid=R&criteria=C&page=P[&part=header|loadcode]
 *  GET  /search?searchCd=X&value=V
 *  GET  /print?classname=X&key=K[&user=U]
 *  GET  /menu?employeeid=E (roles), ?employeeid=E&moduleid=M (menus), ?moduleid=M (menu ids), ?menuid=N (sub items)
 */
public class TemplateServlet extends HttpServlet {

	/**
	 * Runs one command XML on the template of reportid (the command's bookRevId when reportid is
	 * null); data is the record key, the command's data attribute when null.
	 * 1 GetBookInfo, 2 ChangeCell, 3 RefreshData, 4 AddData, 5 DeleteData.
	 */
	public static String dispatch(String xml, String reportid, String data, HttpSession session) throws Exception {
		TCmdHandler handler=new TCmdHandler();
		SAXParserFactory factory=SAXParserFactory.newInstance();
		// The XML arrives as characters, so an encoding named in its declaration plays no part.
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
		// Request parameters win; the command's values fill in only what the request left null.
		if (reportid==null) reportid=handler.getBookRevId();
		if (data==null) data=handler.getData();
		FileBasedTemplate fbt=TemplateContainer.getInstance().getFileBasedTemplate(reportid);
		// Any other command type answers an empty string, which doPost sends as an empty reply.
		switch (handler.getType()) {
		// checkOutData leaves the type 15 and 20 lists and the response open
		case 1: return fbt.checkOutData(data, session)+"] } ] } ]})";
		// Only ChangeCell passes a sheet id, position and value.
		case 2: return fbt.updateData(handler.getSheetId(), data, handler.getPos(), handler.getSValue(), session);
		case 3: return fbt.refreshData(data, session);
		case 4: return fbt.addData(data, session);
		case 5: return fbt.deleteData(data, session);
		}
		return "";
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// GET is handled the same way, so a GET to /template also reads its body as the command.
		doPost(req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// Must precede getReader and the first getParameter to change how they decode.
		req.setCharacterEncoding("UTF-8");
		String path=req.getServletPath();
		String result="";
		try {
			// Routing is by servlet path; a path matching no branch gets an empty reply.
			if (path.equals("/template")) {
				// the body is read before any parameter, so a form content type does not consume it
				StringBuffer xml=new StringBuffer();
				BufferedReader reader=req.getReader();
				// readLine drops line endings and each line gets a '\n' back. CRLF bodies
				// therefore arrive with LF, and a final newline is always added.
				for (String line=reader.readLine(); line!=null; line=reader.readLine()) xml.append(line).append('\n');
				result=dispatch(xml.toString(), req.getParameter("reportid"), req.getParameter("data"), req.getSession());
			} else if (path.equals("/list")) {
				String reportid=req.getParameter("reportid");
				if ("header".equals(req.getParameter("part")))
					result=ListPane.formatPageHeader(reportid);
				else if ("loadcode".equals(req.getParameter("part")))
					result=ListPane.formatPageLoadCode(reportid);
				else
					result=ListPane.formatPageList(reportid, param(req, "criteria", ""), Integer.parseInt(param(req, "page", "0")), req.getSession());
			} else if (path.equals("/search")) {
				result=MainEntry.getInstance().search(req.getParameter("searchCd"), req.getParameter("value"));
			} else if (path.equals("/print")) {
				ITemplatePrint print=PrintEntry.getInstance().getFileBasedPrint(req.getParameter("classname"));
				String user=param(req, "user", "");
				// The title is given an empty string; user appears in both the subtitle and the
				// footer.
				result=print.writeTitle("")+print.writeSubTitle(user)+print.writeBody(req.getParameter("key"))+print.writeFooter(user);
			} else if (path.equals("/menu")) {
				result=menus(req.getParameter("employeeid"), req.getParameter("moduleid"), req.getParameter("menuid"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST, String.valueOf(ex));
			return;
		}
		// The reply is encoded as ISO-8859-1 whatever the request used. The type must be set
		// before getWriter for the charset to apply.
		resp.setContentType("text/plain; charset=ISO-8859-1");
		// A null result is sent as an empty body.
		resp.getWriter().write(result==null ? "" : result);
	}

	private static String param(HttpServletRequest req, String name, String dflt) {
		String v=req.getParameter(name);
		return v==null ? dflt : v;
	}

	/**
	 * roles of a user, menus of a module for those roles, menu ids of a module or sub items of a
	 * menu, as a list
	 */
	static String menus(String employeeid, String moduleid, String menuid) {
		// menuid takes precedence. Without employeeid, the module's menus are listed. With
		// employeeid, the user's roles are listed, narrowed to menus of moduleid when one is
		// given.
		StringBuffer sb=new StringBuffer("[");
		Vector items;
		if (menuid!=null)
			items=new Menu().retrieveSubMenuItemByMenu(Integer.valueOf(menuid));
		else if (employeeid==null)
			items=new Module().retrieveMenuByModule(moduleid);
		else {
			UserRole ur=new UserRole();
			items=ur.retrieveRolesByUser(employeeid);
			if (moduleid!=null) items=ur.retrieveMenuByRoleAndModule(items, moduleid);
		}
		// An empty Vector gives "[]".
		for (int i=0; i<items.size(); i++) {
			Object o=items.get(i);
			if (i>0) sb.append(", ");
			if (o instanceof MenuListItem)
				sb.append("{ \"id\": "+((MenuListItem)o).id+", \"name\": "+quote(((MenuListItem)o).name)+", \"reportid\": "+quote(((MenuListItem)o).reportid)+" }");
			else if (o instanceof MenuSubItemListItem)
				sb.append("{ \"id\": "+((MenuSubItemListItem)o).subitemid+", \"name\": "+quote(((MenuSubItemListItem)o).subitemname)+", \"reportid\": "+quote(((MenuSubItemListItem)o).reportid)+" }");
			else if (o instanceof String)
				sb.append(quote((String)o));
			else
				sb.append(o);
		}
		return sb.append("]").toString();
	}

	private static String quote(String s) {
		// Backslashes are escaped first, for the same reason as in SheetComponent. Only backslash,
		// quote and newline are escaped; other characters pass as they are.
		return s==null ? "null" : "\""+s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")+"\"";
	}
}
