/*
 * Reads, edits, creates and deletes rows of ACCS.WE_ORDER through JDBC, turning each row into an
 * OrderListItem. Each data method opens its own connection from TDBService and works alone, so the
 * only shared state is the static SQL text and the column whitelist. retrieve builds a filtered
 * query from a key|value string, retrieveBy loads one order by ID, update changes one column of
 * one row, add takes a new ID from ACCS.NEXT_OID and inserts a minimal row, and delete removes a
 * row. Errors are printed, and only update rethrows them to the caller.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.OrderListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class DbOrder {
  /**
   * Base query for all orders; retrieve appends a WHERE clause to it when any filter matches, so
   * it must not contain one itself.
   */
  private static String fetchALLORDERSQL = "SELECT ID, ORDERNBR, CREATE_DATE,"
      + "SALES_PERSON,PROJECT,CUSTOMER,CUSTOMER_ORDERNBR,CURRENCY_CODE,"
      + "EXCHANGE_RATE,DELIVERY_DATE,DELIVERY_ADDRESS,BILL_TYPE,TOTAL_PIECES,"
      + "TOTAL_DISCOUNTAMOUNT,TOTAL_AMOUNT,PAYMENT_TYPE,PAYMENT_CONDITION,"
      + "DELAYPAY_DATES,PAYMENT_DATE,PREMIUM_AMOUNT,PAYAMOUNT_AFTERPREMIUM"
      + " FROM ACCS.WE_ORDER";

  /**
   * Same column list as the full query, restricted to the one row whose ID is bound as the only
   * parameter.
   */
  private static String fetchORDERSQL = "SELECT ID, ORDERNBR, CREATE_DATE,"
      + "SALES_PERSON,PROJECT,CUSTOMER,CUSTOMER_ORDERNBR,CURRENCY_CODE,"
      + "EXCHANGE_RATE,DELIVERY_DATE,DELIVERY_ADDRESS,BILL_TYPE,TOTAL_PIECES,"
      + "TOTAL_DISCOUNTAMOUNT,TOTAL_AMOUNT,PAYMENT_TYPE,PAYMENT_CONDITION,"
      + "DELAYPAY_DATES,PAYMENT_DATE,PREMIUM_AMOUNT,PAYAMOUNT_AFTERPREMIUM" +
  		" FROM ACCS.WE_ORDER WHERE ID=?";

  /**
   * Prefix for single-column updates; update appends a whitelisted column name and the two
   * placeholders.
   */
  private static String updateORDERSQL = "UPDATE ACCS.WE_ORDER SET ";

  /**
   * Whitelist of WE_ORDER columns; update splices only a name found here into SQL text.
   */
  private static final String[] ORDER_COLUMNS = {
      "ID", "ORDERNBR", "CREATE_DATE", "SALES_PERSON", "PROJECT", "CUSTOMER",
      "CUSTOMER_ORDERNBR", "CURRENCY_CODE", "EXCHANGE_RATE", "DELIVERY_DATE",
      "DELIVERY_ADDRESS", "BILL_TYPE", "TOTAL_PIECES", "TOTAL_DISCOUNTAMOUNT",
      "TOTAL_AMOUNT", "PAYMENT_TYPE", "PAYMENT_CONDITION", "DELAYPAY_DATES",
      "PAYMENT_DATE", "PREMIUM_AMOUNT", "PAYAMOUNT_AFTERPREMIUM"};

  /**
   * Matches the name case-insensitively against ORDER_COLUMNS and returns the stored upper-case
   * spelling, so "total_amount" becomes TOTAL_AMOUNT; any other name throws SQLException before a
   * statement is prepared.
   */
  private static String orderColumn(String name) throws SQLException {
    String column = name.toUpperCase();
    for (int i = 0; i < ORDER_COLUMNS.length; i++) {
      if (ORDER_COLUMNS[i].equals(column)) {
        return ORDER_COLUMNS[i];
      }
    }
    throw new SQLException("Unknown column: " + name);
  }

  public DbOrder() {
  }

  /**
   * Parses pdata as semicolon-separated key|value pairs and turns each known key into one
   * AND-joined condition with a placeholder; for example "slctUser|u1;txtCriteria|abc" gives WHERE
   * SALES_PERSON=? AND  CUSTOMER LIKE ? bound to u1 and %abc%. A null pdata means no filter and
   * lists every order; on an error the rows read so far are returned.
   */
  public static Vector retrieve(String pdata) {
    Vector result = new Vector();
    TDBService dbservice = TDBService.startTDBService();
    String searchClause = "";
    String[] svalue;
    // One empty piece by default keeps the loop valid when pdata is null; that piece has no value
    // and is skipped.
    String[] cPieces = {
        ""};
    String whereClause = "";
    Vector params = new Vector();

    if (pdata != null) {
      cPieces = pdata.split(";");
    }
    for (int i = 0; i < cPieces.length; i++) {
      svalue = cPieces[i].split("\\|");
      // String.split drops trailing empty strings, so "sdate|" has length 1 and adds no condition;
      // unknown keys fall through every branch and are ignored as well.
      if (svalue.length < 2) {
        continue;
      }
      if (svalue[0].equals("sdate")) {
        // AND is inserted only once a condition exists, so the clause never starts with it.
        if (whereClause.length() >= 1) {
          whereClause = whereClause + " AND ";
        }
        whereClause = whereClause + "CREATE_DATE>=?";
        params.addElement(svalue[1]);

      } else if (svalue[0].equals("edate")) {
        if (whereClause.length() >= 1) {
          whereClause = whereClause + " AND ";
        }
        whereClause = whereClause + "CREATE_DATE <=?";
        params.addElement(svalue[1]);

      } else if (svalue[0].equals("slctUser")) {
        if (whereClause.length() >= 1) {
          whereClause = whereClause + " AND ";
        }
        whereClause = whereClause + "SALES_PERSON=?";
        params.addElement(svalue[1]);
      } else if (svalue[0].equals("txtCriteria")) {
        if (whereClause.length() >= 1) {
          whereClause = whereClause + " AND ";
        }
        whereClause = whereClause + " CUSTOMER LIKE ?";
        // The wildcards wrap the bound value rather than the SQL, so the text matches anywhere in
        // CUSTOMER.
        params.addElement("%" + svalue[1] + "%");
      }
    }

    try {
      Connection conn = dbservice.getConnection();
      searchClause = fetchALLORDERSQL;
      // WHERE is added only when at least one filter matched; otherwise the plain query lists all
      // orders.
      if (whereClause.length() >= 1) {
        searchClause = searchClause + " WHERE ";
        searchClause = searchClause + whereClause;
      }

      PreparedStatement pstmt = conn
          .prepareStatement(searchClause);
      // Bind the filter values in the order their placeholders were added
      for (int j = 0; j < params.size(); j++) {
        pstmt.setString(j + 1, (String) params.elementAt(j));
      }
      //  Execute a query and generate a ResultSet instance
      ResultSet rs = pstmt.executeQuery();

      while (rs.next()) {
        OrderListItem mli = new OrderListItem();

        mli.id = rs.getInt("ID");
        mli.ordernbr = rs.getInt("ORDERNBR");
        mli.create_date = rs.getDate("CREATE_DATE");
        mli.sales_person = rs.getString("SALES_PERSON");
        mli.project = rs.getString("PROJECT");
        mli.customer = rs.getString("CUSTOMER");
        mli.customer_ordernbr = rs.getString("CUSTOMER_ORDERNBR");
        mli.currency_code = rs.getString("CURRENCY_CODE");
        mli.exchange_rate = rs.getDouble("EXCHANGE_RATE");
        mli.delivery_date = rs.getDate("DELIVERY_DATE");
        mli.delivery_address = rs.getString("DELIVERY_ADDRESS");
        mli.bill_type = rs.getString("BILL_TYPE");
        mli.total_pieces = rs.getInt("TOTAL_PIECES");
        mli.total_discountamount = rs.getDouble("TOTAL_DISCOUNTAMOUNT");
        mli.total_amount = rs.getDouble("TOTAL_AMOUNT");
        mli.payment_type = rs.getString("PAYMENT_TYPE");
        mli.payment_condition = rs.getString("PAYMENT_CONDITION");
        mli.delaypay_dates = rs.getInt("DELAYPAY_DATES");
        mli.payment_date = rs.getDate("PAYMENT_DATE");
        mli.premium_amount = rs.getDouble("PREMIUM_AMOUNT");
        mli.payamount_afterpremium = rs.getDouble("PAYAMOUNT_AFTERPREMIUM");

        // Nullable text columns become empty strings so callers need no null checks; dates and
        // numbers stay as JDBC returns them.
        if (mli.sales_person == null) {
          mli.sales_person = "";
        }
        if (mli.project == null) {
          mli.project = "";
        }
        if (mli.customer == null) {
          mli.customer = "";
        }
        if (mli.customer_ordernbr == null) {
          mli.customer_ordernbr = "";
        }
        if (mli.currency_code == null) {
          mli.currency_code = "";
        }
        if (mli.delivery_address == null) {
          mli.delivery_address = "";
        }
        if (mli.bill_type == null) {
          mli.bill_type = "";
        }
        if (mli.payment_type == null) {
          mli.payment_type = "";
        }
        if (mli.payment_condition == null) {
          mli.payment_condition = "";
        }
        result.addElement(mli);

      }

      rs.close();
      conn.close();

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  /**
   * Loads one order by numeric ID. If pdata is not a number or no row matches, the newly
   * constructed OrderListItem is returned without any fields set here.
   */
  public static OrderListItem retrieveBy(String pdata) {
    TDBService dbservice = TDBService.startTDBService();
    OrderListItem mli = new OrderListItem();
    try {
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn
          .prepareStatement(fetchORDERSQL);

      //  Execute a query and generate a ResultSet instance
      pstmt.setInt(1, Integer.parseInt(pdata));
      ResultSet rs = pstmt.executeQuery();
      if (rs.next()) {

        mli.id = rs.getInt("ID");
        mli.ordernbr = rs.getInt("ORDERNBR");
        mli.create_date = rs.getDate("CREATE_DATE");
        mli.sales_person = rs.getString("SALES_PERSON");
        mli.project = rs.getString("PROJECT");
        mli.customer = rs.getString("CUSTOMER");
        mli.customer_ordernbr = rs.getString("CUSTOMER_ORDERNBR");
        mli.currency_code = rs.getString("CURRENCY_CODE");
        mli.exchange_rate = rs.getDouble("EXCHANGE_RATE");
        mli.delivery_date = rs.getDate("DELIVERY_DATE");
        mli.delivery_address = rs.getString("DELIVERY_ADDRESS");
        mli.bill_type = rs.getString("BILL_TYPE");
        mli.total_pieces = rs.getInt("TOTAL_PIECES");
        mli.total_discountamount = rs.getDouble("TOTAL_DISCOUNTAMOUNT");
        mli.total_amount = rs.getDouble("TOTAL_AMOUNT");
        mli.payment_type = rs.getString("PAYMENT_TYPE");
        mli.payment_condition = rs.getString("PAYMENT_CONDITION");
        mli.delaypay_dates = rs.getInt("DELAYPAY_DATES");
        mli.payment_date = rs.getDate("PAYMENT_DATE");
        mli.premium_amount = rs.getDouble("PREMIUM_AMOUNT");
        mli.payamount_afterpremium = rs.getDouble("PAYAMOUNT_AFTERPREMIUM");

        if (mli.sales_person == null) {
          mli.sales_person = "";
        }
        if (mli.project == null) {
          mli.project = "";
        }

        if (mli.customer == null) {
          mli.customer = "";
        }
        if (mli.customer_ordernbr == null) {
          mli.customer_ordernbr = "";
        }
        if (mli.currency_code == null) {
          mli.currency_code = "";
        }
        if (mli.delivery_address == null) {
          mli.delivery_address = "";
        }
        if (mli.bill_type == null) {
          mli.bill_type = "";
        }
        if (mli.payment_type == null) {
          mli.payment_type = "";
        }
        if (mli.payment_condition == null) {
          mli.payment_condition = "";
        }
      }

      rs.close();
      conn.close();

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return mli;
  }

  /**
   * Sets one column of the order with the given ID to cValue. The name is checked against the
   * whitelist first; the value is then bound with setDouble, setInt or setString depending on
   * whether name occurs as a substring of one of the comma-separated lists below, so
   * "total_amount" is bound as a double. Parse and SQL errors are printed and rethrown.
   */
  public static void update(String id, String name, String cValue) throws Exception {
    TDBService dbservice = TDBService.startTDBService();
    try {
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(updateORDERSQL + " " +
          orderColumn(name) + "=? WHERE ID = ? ");
      if ("exchange_rate,total_discountamount,total_amount,premiu_amount,payamount_afterpremium"
          .indexOf(name) >= 0) {
        pstmt.setDouble(1, Double.parseDouble(cValue));
      }
      else if ("ordernbr,total_pieces".indexOf(name) >= 0) {
        pstmt.setInt(1, Integer.parseInt(cValue));
      }
      else {
        pstmt.setString(1, cValue);
      }
      pstmt.setInt(2, Integer.parseInt(id));
      pstmt.executeUpdate();

      // If any earlier step throws, control skips this commit and goes straight to the catch.
      conn.commit();
      conn.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw ex;
    }
  }

  /**
   * Creates an order and returns its new ID as a string, or an empty string on failure. The ID
   * comes from the WE_ORDER counter row in ACCS.NEXT_OID: a stored 41 becomes 42, is written back
   * and used for the new row. The read, counter update and insert are committed together and
   * rolled back together on any error.
   */
  public static String add(String data) {
    String id = "";

    int iid = 0;
    TDBService dbservice = TDBService.startTDBService();
    Connection conn = null;
    try {
      conn = dbservice.getConnection();
      PreparedStatement pstmt = conn.prepareStatement(
          "SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_ORDER'");
      ResultSet rs = pstmt.executeQuery();
      // With no counter row, iid stays 0, the counter update touches nothing and the new order
      // gets ID 1.
      if (rs.next()) {
        iid = rs.getInt("NEXT_OID_NBR");
      }
      rs.close();
      pstmt.close();

      pstmt = conn.prepareStatement(
          "UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_ORDER'");
      iid += 1;
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();

      // The new row gets only its ID, ORDERNBR 1 and the current time for the three dates; other
      // columns are not set here.
      pstmt = conn.prepareStatement(
          "INSERT INTO ACCS.WE_ORDER(ID,ORDERNBR,CREATE_DATE,DELIVERY_DATE,PAYMENT_DATE) VALUES(?,1,NOW(),NOW(),NOW())");
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();

      conn.commit();
      conn.close();
      id = String.valueOf(iid);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      // conn is still null when getConnection itself failed, leaving nothing to roll back or
      // close.
      if (conn != null) {
        try {
          conn.rollback();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        finally {
          try {
            conn.close();
          }
          catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return id;
  }

  /**
   * Removes the order with the given ID; a non-numeric id or SQL error is only printed, and a
   * missing ID deletes nothing.
   */
  public static void delete(String id) {
    int iid = 0;

    TDBService dbservice = TDBService.startTDBService();
    try {
      iid = Integer.parseInt(id);
      Connection conn = dbservice.getConnection();
      PreparedStatement pstmt = conn
          .prepareStatement("DELETE FROM ACCS.WE_ORDER WHERE ID =?");
      pstmt.setInt(1, iid);
      pstmt.execute();
      pstmt.close();
      conn.commit();
      conn.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public static void main(String[] args) {

  }

}
