/*
 * Reads, edits, creates and removes shipment records kept in two tables: a shipment table and a
 * routing table joined to it on the shipment id. Every method opens its own connection from the
 * shared TDBService instance. Those connections do not auto-commit, so each write method commits
 * explicitly before closing. New ids come from a counter row in ACCS.NEXT_OID, which addShipDetail
 * reads, increments and writes back in the same transaction as its inserts. Exceptions are printed
 * and swallowed, so callers get an empty, partial or default result instead of an error.
 */
package com.brasatia.spreadsheet.template.db;

import com.brasatia.spreadsheet.template.types.ShipDetailListItem;
import com.brasatia.spreadsheet.template.types.ShipViewListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class RetrieveShipView {

	/**
	 * Joins each shipment to its routing rows on the shipment id, so a shipment with several
	 * matching route rows is listed once per row; the route date condition is fixed in the text.
	 */
	private static String SQL_SHIPVIEW = "SELECT LOCAL_SHIPMENT_OID_NBR,AWB_NBR,SR.ROUTE_NBR, "
		    + "SR.ROUTE_DT,SR.LOCATION "
		    + "FROM ACCS.SF_SHIPMENT SS, ACCS.SHIPROUTED SR WHERE "
		    + "SS.LOCAL_SHIPMENT_OID_NBR = SR.SHIPOID AND ROUTE_DT = '20090419' ";

	private static String SQL_SHIPDETAIL = "SELECT AWB_NBR, KILO_WGT,SHIPMENT_DESC, "
	        + "SHIPPER_COMPANY_NM, SHIPPER_CONTACT_NM, SHIPPER_ADDRESS1_DESC, SHIPPER_CITY_NM,"
	        + "SHIPPER_POSTAL_CD, SHIPPER_COUNTRY_CD,CONSIGNEE_COMPANY_NM,CONSIGNEE_CONTACT_NM,CONSIGNEE_ADDRESS1_DESC "
	        + "FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR = ?";

	/**
	 * Only a prefix: updateShipDetail appends the column assignment and the WHERE clause on the
	 * shipment id.
	 */
	private static String SQL_UPDATESHIP = "UPDATE ACCS.SF_SHIPMENT SET ";
    

	/**
	 * Builds one ShipViewListItem per joined row, turning the integer id into its decimal string
	 * so it can be handed back to retrieveShipDetail, updateShipDetail or deleteShipDetail, which
	 * parse it again. If an exception occurs partway through, the items gathered so far are
	 * returned.
	 */
	public static Vector retrieveShips( String swhere){
		Vector result = new Vector();

		TDBService dbservice = TDBService.startTDBService();
		try {
			Connection conn = dbservice.getConnection();

			PreparedStatement pstmt = conn.prepareStatement(RetrieveShipView.SQL_SHIPVIEW);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				ShipViewListItem svli = new ShipViewListItem();

				svli.shipoid = new StringBuffer().append(rs.getInt("LOCAL_SHIPMENT_OID_NBR")).toString();
				svli.awbnbr = rs.getString("AWB_NBR");
				svli.location = rs.getString("LOCATION");
				// A NULL route date makes toString throw; the catch below then ends the list at
				// that row.
				svli.routedate = rs.getDate("ROUTE_DT").toString();
				svli.routeno = rs.getString("ROUTE_NBR");

				result.addElement(svli);
			}
			rs.close();
			conn.close();

			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

    /**
     * When the id is not numeric (for example "abc"), parseInt throws before any connection is
     * opened. When no row matches, the item is returned with its fields at their defaults.
     */
    public static ShipDetailListItem retrieveShipDetail(String shipoid) {
        TDBService dbservice = TDBService.startTDBService();
        ShipDetailListItem sdli = new ShipDetailListItem();
        try{
            int iid = Integer.parseInt(shipoid);
            Connection conn = dbservice.getConnection();

            PreparedStatement pstmt = conn.prepareStatement(RetrieveShipView.SQL_SHIPDETAIL);
            pstmt.setInt(1, iid);
            ResultSet rs = pstmt.executeQuery();

            if (rs.next()) {
                // The weight is read as a double and stored as text, so 12.5 becomes "12.5";
                // getDouble returns 0 for SQL NULL, which gives "0.0".
                sdli.kilo_wgt = new StringBuffer().append(rs.getDouble("KILO_WGT")).toString();
                sdli.awbnbr = rs.getString("AWB_NBR");
                sdli.shipper_company_nm = rs.getString("SHIPPER_COMPANY_NM");
                sdli.shipper_contact_nm = rs.getString("SHIPPER_CONTACT_NM");
                sdli.shipper_address1_desc = rs.getString("SHIPPER_ADDRESS1_DESC");
                sdli.shipper_city_nm = rs.getString("SHIPPER_CITY_NM");
                sdli.shipper_postal_cd = rs.getString("SHIPPER_POSTAL_CD");
                sdli.shipper_country_cd = rs.getString("SHIPPER_COUNTRY_CD");
                sdli.consignee_company_nm = rs.getString("CONSIGNEE_COMPANY_NM");
                sdli.consignee_contact_nm = rs.getString("CONSIGNEE_CONTACT_NM");
                sdli.consignee_address1_desc = rs.getString("CONSIGNEE_ADDRESS1_DESC");
                sdli.shipment_desc = rs.getString("SHIPMENT_DESC");
            }

            rs.close();
            conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sdli;
    }

    /**
     * The name is a lower-case field name that is upper-cased into the column, so
     * "shipper_city_nm" updates SHIPPER_CITY_NM for the row whose id is shipoid.
     */
    public static void updateShipDetail(String shipoid, String name, String cValue){
        TDBService dbservice = TDBService.startTDBService();
        try{
            Connection conn = dbservice.getConnection();

                // the column name is put into the SQL text, so only plain identifiers are accepted
                if (!name.matches("\\w+")) {
                    throw new SQLException("Invalid column name: " + name);
                }
                PreparedStatement pstmt = conn.prepareStatement(RetrieveShipView.SQL_UPDATESHIP + " " + name.toUpperCase()
                        + "=? " + "WHERE LOCAL_SHIPMENT_OID_NBR = ? ");
                // The weight column is numeric, so it is bound as a double. The test is
                // case-sensitive on the name as passed, so "KILO_WGT" would be bound as a string
                // instead.
                if(name.equals("kilo_wgt")){
                    pstmt.setDouble(1, Double.parseDouble(cValue));
                } else {
                    pstmt.setString(1, cValue);
                }
                pstmt.setInt(2, Integer.parseInt(shipoid));

            pstmt.executeUpdate();
            // The connection does not auto-commit, so without this commit the update is not made
            // permanent.
            conn.commit();
            conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Reserves a new id and creates the route row and an otherwise empty shipment row under it,
     * all in one transaction. Example: a counter of 100 yields id 101, and 101 is written back. If
     * the counter row is missing, the id becomes 1. Returns "" on any failure.
     */
    public static String addShipDetail(){

        String shipoid = "";
        int ishipoid = 0;
        TDBService dbservice = TDBService.startTDBService();
        try {
            Connection conn = dbservice.getConnection();

            //first get oid nbr
            PreparedStatement pstmt = conn
                    .prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='SHIPOID'");
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                ishipoid = rs.getInt("NEXT_OID_NBR");
            }
            rs.close();
            pstmt.close();
            pstmt = conn
                    .prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='SHIPOID'");
            ishipoid++;
            pstmt.setInt(1, ishipoid);
            pstmt.execute();
            pstmt.close();

            // The route row gets fixed route values; the shipment row carries only its id, and its
            // other columns are filled in later through updateShipDetail.
            pstmt = conn
                    .prepareStatement("INSERT INTO ACCS.SHIPROUTED(SHIPOID,ROUTE_DT,ROUTE_NBR,ROUTE_LEG_NBR,LOCATION) VALUES(?,'2009/04/19','YYY',10,'SGP')");
            pstmt.setInt(1, ishipoid);
            pstmt.execute();
            pstmt.close();

            pstmt = conn.prepareStatement("INSERT INTO ACCS.SF_SHIPMENT(LOCAL_SHIPMENT_OID_NBR) VALUES(?)");
            pstmt.setInt(1, ishipoid);
            pstmt.execute();
            pstmt.close();

            conn.commit();
            conn.close();
            shipoid = String.valueOf(ishipoid);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return shipoid;
    }


    /**
     * Removes the route rows first and then the shipment row, committing both deletes together. A
     * non-numeric id throws before any connection is opened.
     */
    public static void deleteShipDetail(String shipoid){

        int ishipoid = 0;
        TDBService dbservice = TDBService.startTDBService();
        try {
            ishipoid = Integer.parseInt(shipoid);
            Connection conn = dbservice.getConnection();

            PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.SHIPROUTED WHERE SHIPOID =?");
            pstmt.setInt(1, ishipoid);
            pstmt.execute();
            pstmt.close();

            pstmt = conn.prepareStatement("DELETE FROM ACCS.SF_SHIPMENT WHERE LOCAL_SHIPMENT_OID_NBR =?");
            pstmt.setInt(1, ishipoid);
            pstmt.execute();
            pstmt.close();

            conn.commit();
            conn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ;
    }

	/**
	 * Fetches one shipment's detail by a fixed id and prints its description.
	 */
	public static void main(String[] args) {
		ShipDetailListItem sdli = RetrieveShipView.retrieveShipDetail("4765140");
		System.out.println(sdli.shipment_desc);
	}

}
