package com.brasatia.spreadsheet.server;

import com.brasatia.spreadsheet.type.LMUser;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 网格服务的HTTP入口。
 * POST /grid : the body is the command XML; the reply is the text of WorkbookContainer.cmdSend.
 * POST /grid/book?userid=U : creates a workbook for U and answers its bookRevId.
 * GET /grid/book?userid=U : lists U's bookRevIds, one a line.
 * Requests run one at a time, since the container and its workbooks are not thread-safe.
 */
public class GridServlet extends HttpServlet {

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Both encodings must be set before the reader or any parameter is first read, or they
		// have no effect.
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		String reply;
		// Locking the class object serializes this method with doGet. The early return below
		// releases the lock as well.
		synchronized (WorkbookContainer.class) {
			WorkbookContainer container = WorkbookContainer.getInstance();
			if ("/book".equals(request.getPathInfo())) {
				String userid = request.getParameter("userid");
				if (userid == null) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "userid missing");
					return;
				}
				reply = container.newWorkbook(userid);
			} else {
				StringBuffer xml = new StringBuffer();
				char[] buf = new char[4096];
				// read returns -1 at the end of the body, which ends the loop.
				for (int n; (n = request.getReader().read(buf)) > 0;)
					xml.append(buf, 0, n);
				reply = container.cmdSend(xml.toString());
			}
		}
		// The error reply is sent after the lock is released, so a failed command does not hold up
		// other requests.
		if (reply == null) {
			// cmdSend answers null when the XML does not parse or a command fails.
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "command failed");
			return;
		}
		response.setContentType("text/javascript");
		response.getWriter().print(reply);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String userid = request.getParameter("userid");
		if (!"/book".equals(request.getPathInfo()) || userid == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "GET /grid/book?userid=U");
			return;
		}
		response.setContentType("text/plain");
		PrintWriter out = response.getWriter();
		try {
			Vector books;
			synchronized (WorkbookContainer.class) {
				books = WorkbookContainer.getInstance().getUserWorkbooks(userid);
			}
			// Every element is taken as an LMUser and only its bookrevid is written, one per line.
			// An empty list gives an empty body.
			for (Iterator it = books.iterator(); it.hasNext();)
				out.println(((LMUser)it.next()).bookrevid);
		} catch (SQLException ex) {
			// Database errors surface as a ServletException and reach the container's error
			// handling.
			throw new ServletException(ex);
		}
	}
}
