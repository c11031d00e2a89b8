/*
 * Holds one lazily created instance that opens Oracle JDBC connections, with settings read from
 * accs.db.* system properties or built-in defaults. startOracleTDBService creates the instance on
 * its first call, and getInstance returns null until then. getConnection loads the driver once,
 * then opens a new connection with auto-commit off and serializable isolation each time, so
 * callers must commit and close it.
 */
package com.brasatia.spreadsheet.template.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class OracleTDBService {
	// Oracle
	private String username 	= "";
	private String password 	= "";
	private String JDBC_DRIVER 	= "";
	private String url 			= "";
	private boolean isDriverLoaded = false;

	private static OracleTDBService inst = null;

	/**
	 * The properties are read only here, so they must be set before the first
	 * startOracleTDBService call.
	 */
	private OracleTDBService() {
		JDBC_DRIVER = System.getProperty("accs.db.driver", "oracle.jdbc.driver.OracleDriver");
		url = System.getProperty("accs.db.url", "jdbc:oracle:thin:@203.0.113.10:1521:db01");
		username = System.getProperty("accs.db.user", "accs");
		password = System.getProperty("accs.db.password", "<DB_PASSWORD>");

	}

	public static OracleTDBService startOracleTDBService() {
		if (inst == null)
			inst = new OracleTDBService();

		return inst;
	}

	public static OracleTDBService getInstance() {
		return inst;
	}

	/**
	 * Returns null when the database refuses the connection, while a missing driver class ends the
	 * JVM instead.
	 */
	public Connection getConnection() {
		try
		{
			if (!isDriverLoaded)
			{
				Class.forName(JDBC_DRIVER);
				isDriverLoaded = true;
			}

			Connection con = DriverManager.getConnection(url, username, password);
			con.setAutoCommit(false);
			con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);

			return con;
		}
		catch (ClassNotFoundException ex)
		{
			ex.printStackTrace();
			System.exit(0);
			return null;
		}
		catch (SQLException ex)
		{
   			return null;
    	}

	}

public void closeConnection(Connection con)
	{
		try
		{
			con.close();
		}
		catch (SQLException se)
		{
		}
	}

}
