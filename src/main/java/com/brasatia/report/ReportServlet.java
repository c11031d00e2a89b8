/*
 * Answers GET with a PDF whose bytes GeneratePDF.generate writes straight into the response
 * stream, given the request.
 */
package com.brasatia.report;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a request with the PDF that GeneratePDF makes.
 */
public class ReportServlet extends HttpServlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Set before anything is written, since headers cannot change once the stream commits the
		// response.
		response.setContentType("application/pdf");
		GeneratePDF.generate(request, response.getOutputStream());
	}
}
