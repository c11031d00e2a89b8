/*
 * Reads and writes rows of ACCS.BZREPORTDEFN through static methods. Each method gets a connection
 * from TDBService, runs one or a few prepared statements, and closes the connection when it
 * succeeds. retrieve and retrieveBy copy the eight columns into BusinessReportListItem objects.
 * update changes one named column of one row, add reserves the next id from the ACCS.NEXT_OID
 * counter and inserts a blank row under it, and delete removes a row by id. Each method catches
 * every exception, prints it and returns whatever it had built, so callers see failures only as
 * empty or default results.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.BusinessReportListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbBusinessReport {

  /**
   * Lists the eight columns by name. retrieve and retrieveBy read them back by the same names, so
   * a column added here also needs a getter line in both methods.
   */
  private static String fetchALLBZREPORTSQL =
    "SELECT BZREPORTID,REPORTNAME,DESCRIPTION,REQUEST_PERSON,BELONG_MODULE,CREATE_PERSON,CLASSPATH,PARAMETER FROM ACCS.BZREPORTDEFN";

  private static String fetchBZREPORTSQL =
    "SELECT BZREPORTID,REPORTNAME,DESCRIPTION,REQUEST_PERSON,BELONG_MODULE,CREATE_PERSON,CLASSPATH,PARAMETER FROM ACCS.BZREPORTDEFN WHERE BZREPORTID=?";

  /**
   * This is only a prefix: update appends " COLUMN=? WHERE BZREPORTID = ? ", which leaves a double
   * space after SET that SQL ignores.
   */
  private static String updateBZREPORTSQL = "UPDATE ACCS.BZREPORTDEFN SET ";
  public DbBusinessReport() {
  }
  /**
   * Returns one BusinessReportListItem per table row, in the order the database gives them, since
   * the query has no ORDER BY. If a read fails partway, the exception is printed and the items
   * gathered so far are returned; with no rows the Vector is empty.
   */
  public static Vector retrieve(String pdata){
      Vector result=new Vector();

      TDBService dbservice = TDBService.startTDBService();
      try {
          Connection conn = dbservice.getConnection();
          PreparedStatement pstmt = conn.prepareStatement(fetchALLBZREPORTSQL);
          ResultSet rs = pstmt.executeQuery();
          while(rs.next()){
              BusinessReportListItem mli=new BusinessReportListItem();
              mli.bzreportid=rs.getInt("BZREPORTID");
              mli.reportname=rs.getString("REPORTNAME");
              mli.desc=rs.getString("DESCRIPTION");
              mli.request_person=rs.getString("REQUEST_PERSON");
              mli.create_person=rs.getString("CREATE_PERSON");
              mli.belong_module=rs.getString("BELONG_MODULE");
              mli.classpath=rs.getString("CLASSPATH");
              mli.parameter=rs.getString("PARAMETER");
              result.addElement(mli);

          }   // end of while rs next
          rs.close();
          conn.close();
          return result;
      } // end of try
      catch (Exception ex) {
          ex.printStackTrace();
      }

      return result;
  }

  /**
   * Parses pdata as an int id, so "17" becomes 17, and fills a new item from the matching row.
   * When no row matches or pdata is not a number, the freshly built item comes back without
   * database values rather than null.
   */
  public static BusinessReportListItem retrieveBy(String pdata){
      TDBService dbservice = TDBService.startTDBService();
      BusinessReportListItem mli=new BusinessReportListItem();

      try {
          int iid = Integer.parseInt(pdata);
          Connection conn = dbservice.getConnection();
          PreparedStatement pstmt = conn.prepareStatement(fetchBZREPORTSQL);
          pstmt.setInt(1,iid);
          ResultSet rs = pstmt.executeQuery();
          if(rs.next()){
              mli.bzreportid=rs.getInt("BZREPORTID");
              mli.reportname=rs.getString("REPORTNAME");
              mli.desc=rs.getString("DESCRIPTION");
              mli.request_person=rs.getString("REQUEST_PERSON");
              mli.create_person=rs.getString("CREATE_PERSON");
              mli.belong_module=rs.getString("BELONG_MODULE");
              mli.classpath=rs.getString("CLASSPATH");
              mli.parameter=rs.getString("PARAMETER");
          }   // end of if rs next
          rs.close();
          conn.close();
      } // end of try
      catch (Exception ex) {
          ex.printStackTrace();
      }
      return mli;
  }
  /**
   * Sets one column of the row whose BZREPORTID equals id to cValue. The column name is
   * upper-cased, so "reportname" updates REPORTNAME, and the value is always bound as a string. A
   * rejected name or a non-numeric id raises an exception that the catch prints, and the row is
   * left untouched.
   */
  public static void update(String id,String name,String cValue){
      TDBService dbservice = TDBService.startTDBService();
      try {
          // the column name cannot be bound as a parameter, so only plain identifiers are accepted
          if (!name.matches("[A-Za-z_][A-Za-z0-9_]*"))
              throw new IllegalArgumentException("invalid column name: " + name);
          Connection conn = dbservice.getConnection();
          PreparedStatement pstmt = conn.prepareStatement(updateBZREPORTSQL + " " + name.toUpperCase() + "=? WHERE " +
                                                          "BZREPORTID = ? ");
          pstmt.setString(1,cValue);
          pstmt.setInt(2,Integer.parseInt(id));
          pstmt.executeUpdate();
          conn.commit();
          conn.close();
      } // end of try
      catch (Exception ex) {
          ex.printStackTrace();
      }
  }

  public static String add(String data){
      String id="";
      int iid=0;

      TDBService dbservice = TDBService.startTDBService();
      try {
          Connection conn = dbservice.getConnection();
          // get the max id
          PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='BZREPORTDEFN'");
          ResultSet rs=pstmt.executeQuery();
          // If ACCS.NEXT_OID has no 'BZREPORTDEFN' row, iid stays 0, the counter update then
          // matches no row, and the insert uses id 1.
          if(rs.next())
          iid=rs.getInt("NEXT_OID_NBR");   // get the max id.
          rs.close();
          pstmt.close();
          pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='BZREPORTDEFN'");
          // After this step the stored counter holds the last id handed out: a stored 41 becomes
          // 42, which is written back and used as the new BZREPORTID.
          iid=iid+1;
          pstmt.setInt(1,iid);    // export the incremental id
          pstmt.execute();
          pstmt.close();
          pstmt = conn.prepareStatement("INSERT INTO ACCS.BZREPORTDEFN(BZREPORTID,REPORTNAME,DESCRIPTION," +
                                        "REQUEST_PERSON,BELONG_MODULE,CREATE_PERSON,CLASSPATH,PARAMETER) VALUES(?,'','','','','','','')");
          pstmt.setInt(1,iid);
          pstmt.execute();
          pstmt.close();
          // Commit runs only after the counter update and the insert have both executed; an
          // exception before this point skips it.
          conn.commit();
          conn.close();
          id=String.valueOf(iid);
      }
      catch (Exception ex) {
          ex.printStackTrace();
      } // end of try
      return id;   // return the id value
  }
  /**
   * Deletes the row with the parsed id. A non-numeric id throws NumberFormatException before any
   * connection is taken, and that exception is printed.
   */
  public static void delete(String id){
      int iid=0;
      TDBService dbservice = TDBService.startTDBService();
      try {
          iid = Integer.parseInt(id);
          Connection conn = dbservice.getConnection();
          PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS" +
          ".BZREPORTDEFN WHERE BZREPORTID =?");
          pstmt.setInt(1, iid);
          pstmt.execute();
          pstmt.close();
          conn.commit();
          conn.close();

      } // end of try
      catch (Exception ex) {
          ex.printStackTrace();
      }
  } // end of delete

  public static void main (String [] args) {

  }
}
