/*
 * Loads a JasperReports XML design from a fixed file, compiles it, fills it with no parameters and
 * a null data source, and exports the filled report to a fixed PDF file. Any exception is printed
 * and then swallowed.
 */
package com.brasatia.spreadsheet.test;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

public class GeneratePDF {
    public static void main(String[] args){
        JasperReport jasperReport=null;
        JasperPrint jasperPrint=null;
        JasperDesign jasperDesign = null;

        try {
            jasperDesign = JRXmlLoader.load("C:\\1230539941xx5166.jrxml");
            jasperReport = JasperCompileManager.compileReport(jasperDesign);

            // The cast picks the fillReport overload that takes a JRDataSource, because a bare
            // null would fit more than one overload.
            jasperPrint = JasperFillManager.fillReport(jasperReport,null, (net.sf.jasperreports.engine.JRDataSource) null);
            JasperExportManager.exportReportToPdfFile(jasperPrint, "C:\\yy.pdf");
        }catch(Exception e){
            e.printStackTrace();
            System.out.println(e);
        }
    }
}
