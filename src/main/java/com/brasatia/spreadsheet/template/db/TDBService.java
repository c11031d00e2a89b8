/*
 * Keeps JDBC connection settings, read from system properties with defaults, and opens a new
 * connection on each request through a single lazily created instance. Connections come back in
 * manual-commit, serializable mode, so every caller must commit its own work.
 */
package com.brasatia.spreadsheet.template.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class TDBService {
    private String username = "";
    private String password = "";
    private String JDBC_DRIVER= "";
    private String url= "";
    private boolean isDriverLoaded=false;
    private static TDBService inst = null;

    /**
     * Properties are read only here, so changing them after the first startTDBService call has no
     * effect.
     */
    private TDBService() {
    	JDBC_DRIVER = System.getProperty("grid.db.driver", "com.mysql.jdbc.Driver");

		url = System.getProperty("grid.db.url", "jdbc:mysql:///grid");
    	username = System.getProperty("db.user", "root");
        password = System.getProperty("db.password", "DB_PASSWORD");
    }

    public static TDBService startTDBService() {
        if (inst == null) {
            inst = new TDBService();

        }
        return inst;
    }

    /**
     * Returns null until startTDBService has been called once.
     */
    public static TDBService getInstance(){
    	return inst;
    }

    /**
     * Loads the driver class on the first call only, then opens a fresh connection every time. An
     * SQLException returns null without a trace. A missing driver class ends the JVM.
     */
    public Connection getConnection() {
        try {

            if (!isDriverLoaded){
                Class.forName(JDBC_DRIVER);
                isDriverLoaded=true;
            }

            Connection	con =  DriverManager.getConnection(url, username, password);
            // Turning auto-commit off groups a caller's statements into one transaction, which is
            // why the data classes call commit before closing.
            con.setAutoCommit(false);
            con.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            return con;

        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            System.exit(0);
            return null;
        }catch(SQLException ex){
        	return null;
        }
    }


    /**
     * Closes the connection, ignoring a null one or a failure. The connections are in
     * manual-commit mode, so closing rolls back whatever the caller left uncommitted.
     */
    public void closeConnection(Connection con){
        try{
            if (con != null) con.close();
        } catch(SQLException e){

        }
    }
}
