/*
 * Asks each connection source which schema it is on: three of them must land in grid and
 * OracleTDBService in accs.
 */
package com.brasatia.spreadsheet;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import com.brasatia.spreadsheet.server.db.DbService;
import com.brasatia.spreadsheet.server.db.OidGenerator;
import com.brasatia.spreadsheet.template.db.OracleTDBService;
import com.brasatia.spreadsheet.template.db.TDBService;

/**
 * The connection settings reach the local databases: grid for DbService, TDBService and
 * OidGenerator, accs for OracleTDBService.
 */
public class DbSettingsTest {
	/**
	 * Runs MySQL's SELECT DATABASE() to read the current schema name, and closes the connection
	 * before returning so each check releases what it opened.
	 */
	private static String database(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("SELECT DATABASE()");
		rs.next();
		String name = rs.getString(1);
		con.close();
		return name;
	}

	@Test
	public void servicesConnectToLocalDatabases() throws Exception {
		assertEquals("grid", database(DbService.startDbService().getConnection()));
		assertEquals("grid", database(TDBService.startTDBService().getConnection()));
		assertEquals("grid", database(OidGenerator.getInstance().getConnection()));
		assertEquals("accs", database(OracleTDBService.startOracleTDBService().getConnection()));
	}
}
