/*
 * Hands out JDBC connections configured from system properties, through one lazily created
 * instance. startDbService creates that instance and getInstance only returns it, so getInstance
 * yields null until startDbService has run once.
 */
package com.brasatia.spreadsheet.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DbService {
    private String username = "";
    private String password = "";
    private String JDBC_DRIVER="";
    private String url ="";
  private boolean isDriverLoaded = false;

  private static DbService inst = null;

  /**
   * Properties are read once here, so changing them after startDbService has no effect on this
   * instance.
   */
  private DbService() {
    JDBC_DRIVER = System.getProperty("grid.db.driver", "com.mysql.jdbc.Driver");
    url = System.getProperty("grid.db.url", "jdbc:mysql:///grid?useUnicode=true");
    username = System.getProperty("db.user", "root");
    password = System.getProperty("db.password", "<db-password>");
  }

  public static DbService startDbService() {
    if (inst == null) {
      inst = new DbService();
    }

    return inst;
  }

  public static DbService getInstance() {
    return inst;
  }

  public Connection getConnection() {
    Connection con;

    try {
      if (!isDriverLoaded) {
        Class.forName(JDBC_DRIVER);
        isDriverLoaded = true;
      }

      con = DriverManager.getConnection(url, username, password);
      // With auto-commit off, nothing a caller writes is kept until it calls commit on this
      // connection.
      con.setAutoCommit(false);
      con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

      return con;
    }
    catch (ClassNotFoundException ex) {
      ex.printStackTrace();
      System.exit(0);
      return null;
    }
    catch (SQLException ex) {
      // A failure to open the connection ends in null, so callers get null rather than an
      // exception.
      return null;
    }
  }

  public void closeConnection(Connection con) {
    try {
      con.close();
    }
    catch (SQLException ex) {
    }
  }
}
