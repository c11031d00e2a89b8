/*
 * Renders a report from a JRXML template in the web application's deployed directory, filling it
 * with one fixed parameter and an empty data source, then writes it as an HTML file in that
 * directory and as PDF to the given output stream. The template is loaded and compiled again on
 * every call.
 */
package com.brasatia.report;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class GeneratePDF {
	public GeneratePDF() {
		
	}
	public static void generate(HttpServletRequest request,ServletOutputStream servletOutputStream) throws ServletException, IOException {
	      String jrxmlFile = request.getRealPath("")+"/jasper/YManTestReport.jrxml";
	      JasperReport jasperReport;
	      JasperPrint jasperPrint;
	      try
	      {
	         JasperDesign jasperDesign = JRXmlLoader.load(jrxmlFile);

	         jasperReport = JasperCompileManager.compileReport(jasperDesign);

	         Map<String, Object> parameterMap = new HashMap<String, Object>();
	         parameterMap.put("orderID","This is passed to the report");
	         // JREmptyDataSource yields one record with no fields, so the detail band prints once
	         // and any content must come from parameters such as orderID.
	         jasperPrint = JasperFillManager.fillReport(jasperReport, parameterMap, new JREmptyDataSource()); 

	         // The HTML export runs first, so failing to write that file stops the call before any
	         // PDF bytes reach the client.
	         JasperExportManager.exportReportToHtmlFile(jasperPrint, request.getRealPath("")+"/test03.html");

	         JasperExportManager.exportReportToPdfStream(jasperPrint,servletOutputStream);
	      }
	      catch(JRException e)
	      {
	        // a failed report fails the request instead of answering an empty PDF
	        throw new ServletException(e);
	      }
	}
}
