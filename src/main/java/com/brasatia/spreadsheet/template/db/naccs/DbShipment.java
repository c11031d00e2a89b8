/*
 * Reads, edits, creates and deletes shipment records through JDBC connections taken from
 * OracleTDBService. retrieve and retrieveBy run the same column list over a join of SF_SHIPMENT
 * and ACCS_CORE_SHIPMENT_REF and copy each row into a ShipmentListItem, replacing null strings
 * with "" and null dates with the current time. update changes one named column of SF_SHIPMENT.
 * add takes the next id from the NEXT_OID counter and inserts it into NACCS_SHIPMENT, and delete
 * removes a NACCS_SHIPMENT row. Each call opens its own connection and keeps no state between
 * calls; only update passes its exceptions on, while the others print them and return.
 */
package com.brasatia.spreadsheet.template.db.naccs;

import com.brasatia.spreadsheet.template.db.OracleTDBService;
import com.brasatia.spreadsheet.template.types.naccs.ShipmentListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Stateless holder of static methods; its only fields are SQL texts that the methods read and
 * never change.
 */
public class DbShipment {
	/**
	 * Ends with the join condition and a trailing space so that retrieve can append " and ..."
	 * filter clauses directly; LAST_MODIFIED_NM is qualified with the ss alias, so its value comes
	 * from SF_SHIPMENT.
	 */
	private static String fetchALLSHIPMENTSQL = "SELECT SHIPMENT_OID, MAWB_NBR, " +
			"DEST_LOCATION_CD, ORIGIN_LOCATION_CD, SHIPMENT_DT, DANG_GOODS_CD, KILO_WGT, LBS_WGT, " +
			"CONTRACT_WGT_TYPE_CD, PIECE_QTY, SERVICE_CD, DUTIABLE_FLG, CUSTOMS_VALUE_AMT, " +
			"CARRIAGE_VALUE_AMT, KEYED_CURRENCY_CD, DEST_CUSTOMS_VALUE_AMT, FREIGHT_CHARGE_AMT, " +
			"EXPORT_COUNTRY_CD, SHIPMENT_DESC, DUTY_BILL_TO_ACCT_NBR, DUTY_BILL_TO_CD, " +
			"MANUF_ORIGIN_COUNTRY_CD, TRPRT_BILL_TO_CD, TRPRT_BILL_TO_ACCT_NBR, FORM_TYPE_CD, " +
			"ORIGIN_LOCATION_COUNTRY_CD, DEST_LOCATION_COUNTRY_CD, ss.LAST_MODIFIED_NM, SHIPPER_ACCT_NBR, " +
			"SHIPPER_CUSTOMS_ID_NBR, SHIPPER_COMPANY_NM, SHIPPER_CONTACT_NM, SHIPPER_ADDRESS1_DESC, " +
			"SHIPPER_ADDRESS2_DESC, SHIPPER_CITY_NM, SHIPPER_STATE_CD, SHIPPER_POSTAL_CD, " +
			"SHIPPER_COUNTRY_CD, SHIPPER_PHONE_NBR, SHIPPER_EMAIL_NM, " +
			"CONSIGNEE_ACCT_NBR, CONSIGNEE_CUSTOMS_ID_NBR, CONSIGNEE_COMPANY_NM, CONSIGNEE_CONTACT_NM, " +
			"CONSIGNEE_ADDRESS1_DESC, CONSIGNEE_ADDRESS2_DESC, CONSIGNEE_CITY_NM, CONSIGNEE_STATE_CD, " +
			"CONSIGNEE_POSTAL_CD, CONSIGNEE_COUNTRY_CD, CONSIGNEE_PHONE_NBR, " +
			"CONSIGNEE_EMAIL_NM, SPECIAL_HANDLING1_CD, SPECIAL_HANDLING2_CD, SPECIAL_HANDLING3_CD, " +
			"SPECIAL_HANDLING4_CD, SPECIAL_HANDLING5_CD, AWB_NBR, MANIFEST_STATUS_CD, ETDFLG, " +
			"ROUTE_NBR, ROUTE_DT, ROUTE_LEG_NBR, ROUTE_DEST_LOC, CLASSIFICATION FROM ACCS.SF_SHIPMENT ss,ACCS.ACCS_CORE_SHIPMENT_REF cs WHERE ss.LOCAL_SHIPMENT_OID_NBR = cs.SHIPMENT_OID ";
	
	/**
	 * Same columns as the listing query but bound to one SHIPMENT_OID; both methods read results
	 * by column name, so any column added here must also be mapped in retrieveBy.
	 */
	private static String fetchSHIPMENTSQL = "SELECT SHIPMENT_OID, MAWB_NBR, " +
			"DEST_LOCATION_CD, ORIGIN_LOCATION_CD, SHIPMENT_DT, DANG_GOODS_CD, KILO_WGT, LBS_WGT, " +
			"CONTRACT_WGT_TYPE_CD, PIECE_QTY, SERVICE_CD, DUTIABLE_FLG, CUSTOMS_VALUE_AMT, " +
			"CARRIAGE_VALUE_AMT, KEYED_CURRENCY_CD, DEST_CUSTOMS_VALUE_AMT, FREIGHT_CHARGE_AMT, " +
			"EXPORT_COUNTRY_CD, SHIPMENT_DESC, DUTY_BILL_TO_ACCT_NBR, DUTY_BILL_TO_CD, " +
			"MANUF_ORIGIN_COUNTRY_CD, TRPRT_BILL_TO_CD, TRPRT_BILL_TO_ACCT_NBR, FORM_TYPE_CD, " +
			"ORIGIN_LOCATION_COUNTRY_CD, DEST_LOCATION_COUNTRY_CD, ss.LAST_MODIFIED_NM, SHIPPER_ACCT_NBR, " +
			"SHIPPER_CUSTOMS_ID_NBR, SHIPPER_COMPANY_NM, SHIPPER_CONTACT_NM, SHIPPER_ADDRESS1_DESC, " +
			"SHIPPER_ADDRESS2_DESC, SHIPPER_CITY_NM, SHIPPER_STATE_CD, SHIPPER_POSTAL_CD, " +
			"SHIPPER_COUNTRY_CD, SHIPPER_PHONE_NBR, SHIPPER_EMAIL_NM, " +
			"CONSIGNEE_ACCT_NBR, CONSIGNEE_CUSTOMS_ID_NBR, CONSIGNEE_COMPANY_NM, CONSIGNEE_CONTACT_NM, " +
			"CONSIGNEE_ADDRESS1_DESC, CONSIGNEE_ADDRESS2_DESC, CONSIGNEE_CITY_NM, CONSIGNEE_STATE_CD, " +
			"CONSIGNEE_POSTAL_CD, CONSIGNEE_COUNTRY_CD, CONSIGNEE_PHONE_NBR, " +
			"CONSIGNEE_EMAIL_NM, SPECIAL_HANDLING1_CD, SPECIAL_HANDLING2_CD, SPECIAL_HANDLING3_CD, " +
			"SPECIAL_HANDLING4_CD, SPECIAL_HANDLING5_CD, AWB_NBR, MANIFEST_STATUS_CD, ETDFLG, " +
			"ROUTE_NBR, ROUTE_DT, ROUTE_LEG_NBR, ROUTE_DEST_LOC, CLASSIFICATION FROM ACCS.SF_SHIPMENT ss,ACCS.ACCS_CORE_SHIPMENT_REF cs WHERE ss.LOCAL_SHIPMENT_OID_NBR = cs.SHIPMENT_OID AND SHIPMENT_OID = ?";
	
	/**
	 * Only the prefix of an UPDATE; update appends the upper-cased column name, "=?" and the WHERE
	 * clause on LOCAL_SHIPMENT_OID_NBR.
	 */
	private static String updateSHIPMENTSQL = "UPDATE ACCS.SF_SHIPMENT SET ";
	
	/**
	 * Returns a Vector of ShipmentListItem matching the search terms in pdata. The Vector is empty
	 * when pdata is null or too short, and holds only the rows read before any exception, which is
	 * printed and not passed on.
	 */
	public static Vector retrieve(String pdata) {
		Vector result = new Vector();
		// Any input of 11 characters or fewer returns without querying; "awb_nbr,123" is exactly
		// 11 characters long and therefore yields an empty result.
		if(pdata==null||pdata.length()<=11){
			return result;
		}
		// pdata is a ';'-separated list of "key,value" search terms
		String genwhere = "";
		// Values are kept in the same order as the "?" placeholders appended to genwhere, because
		// they are bound by position later.
		List<String> whereValues = new ArrayList<String>();
		String srh[] = pdata.split(";");
		for (int i = 0; i < srh.length; i++) {
			// Only the first two comma-separated pieces are used, so a value containing a comma is
			// cut short. A recognised key with no comma makes str[1] throw
			// ArrayIndexOutOfBoundsException, and because this runs before the try block, it
			// reaches the caller.
			String str[] = srh[i].split(",");
			// Keys are matched case-sensitively; unknown keys are skipped without error, so terms
			// like "ROUTE_NBR,7" add no filter.
			if(str[0].equals("route_dt")){			
			// The value must be in YYYYMMDD form for Oracle's to_date to parse it; otherwise the
			// query fails and the empty Vector is returned from the catch.
			genwhere += " and cs.route_dt = to_date(?,'YYYYMMDD') ";
			whereValues.add(str[1]);
			}else if(str[0].equals("route_nbr")){			
				genwhere += " and cs.route_nbr = ? ";
				whereValues.add(str[1]);
			}else if(str[0].equals("awb_nbr")){			
				genwhere += " and ss.awb_nbr like ? ";
				// Wrapping the value in % makes LIKE match it anywhere in the AWB number. For
				// "route_nbr,R7;awb_nbr,123" the clauses become " and cs.route_nbr = ?  and
				// ss.awb_nbr like ? " with values "R7" and "%123%".
				whereValues.add("%" + str[1] + "%");
			}
		}		
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		try {
			Connection conn = dbservice.getConnection();
			// When no term is recognised, genwhere stays empty and the query returns every joined
			// row.
			PreparedStatement pstmt = conn.prepareStatement(fetchALLSHIPMENTSQL+genwhere);
			for (int j = 0; j < whereValues.size(); j++) {
				// JDBC parameters are numbered from 1, hence j + 1.
				pstmt.setString(j + 1, whereValues.get(j));
			}
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				ShipmentListItem cli = new ShipmentListItem();
				// getInt and getDouble return 0 for SQL NULL, so numeric fields need no defaults
				// in the block below.
				cli.shipoid = rs.getInt("SHIPMENT_OID");
				cli.mawb_nbr = rs.getString("MAWB_NBR");
				cli.dest_location_cd = rs.getString("DEST_LOCATION_CD");
				cli.origin_location_cd = rs.getString("ORIGIN_LOCATION_CD");
				cli.shipment_dt = rs.getDate("SHIPMENT_DT");
				cli.dang_goods_cd = rs.getString("DANG_GOODS_CD");
				cli.kilo_wgt = rs.getDouble("KILO_WGT");
				cli.lbs_wgt = rs.getDouble("LBS_WGT");
				cli.contract_wgt_type_cd = rs.getString("CONTRACT_WGT_TYPE_CD");
				cli.piece_qty = rs.getInt("PIECE_QTY");
				cli.service_cd = rs.getString("SERVICE_CD");
				cli.dutiable_flg = rs.getString("DUTIABLE_FLG");
				cli.customs_value_amt = rs.getDouble("CUSTOMS_VALUE_AMT");
				cli.carriage_value_amt = rs.getDouble("CARRIAGE_VALUE_AMT");
				cli.keyed_currency_cd = rs.getString("KEYED_CURRENCY_CD");
				cli.dest_customs_value_amt = rs.getDouble("DEST_CUSTOMS_VALUE_AMT");
				cli.freight_charge_amt = rs.getDouble("FREIGHT_CHARGE_AMT");
				cli.export_country_cd = rs.getString("EXPORT_COUNTRY_CD");
				cli.shipment_desc = rs.getString("SHIPMENT_DESC");
				cli.duty_bill_to_acct_nbr = rs.getInt("DUTY_BILL_TO_ACCT_NBR");
				cli.duty_bill_to_cd = rs.getString("DUTY_BILL_TO_CD");
				cli.manuf_origin_country_cd = rs.getString("MANUF_ORIGIN_COUNTRY_CD");
				cli.trprt_bill_to_cd = rs.getString("TRPRT_BILL_TO_CD");
				cli.trprt_bill_to_acct_nbr = rs.getInt("TRPRT_BILL_TO_ACCT_NBR");
				cli.form_type_cd = rs.getString("FORM_TYPE_CD");
				cli.origin_location_country_cd = rs.getString("ORIGIN_LOCATION_COUNTRY_CD");
				cli.dest_location_country_cd = rs.getString("DEST_LOCATION_COUNTRY_CD");
				cli.last_modified_nm = rs.getString("LAST_MODIFIED_NM");
				cli.shipper_acct_nbr = rs.getInt("SHIPPER_ACCT_NBR");
				cli.shipper_customs_id_nbr = rs.getString("SHIPPER_CUSTOMS_ID_NBR");
				cli.shipper_company_nm = rs.getString("SHIPPER_COMPANY_NM");
				cli.shipper_contact_nm = rs.getString("SHIPPER_CONTACT_NM");
				cli.shipper_address1_desc = rs.getString("SHIPPER_ADDRESS1_DESC");
				cli.shipper_address2_desc = rs.getString("SHIPPER_ADDRESS2_DESC");
				cli.shipper_city_nm = rs.getString("SHIPPER_CITY_NM");
				cli.shipper_state_cd = rs.getString("SHIPPER_STATE_CD");
				cli.shipper_postal_cd = rs.getString("SHIPPER_POSTAL_CD");
				cli.shipper_country_cd = rs.getString("SHIPPER_COUNTRY_CD");
				cli.shipper_phone_nbr = rs.getString("SHIPPER_PHONE_NBR");
				cli.shipper_email_nm = rs.getString("SHIPPER_EMAIL_NM");
				cli.consignee_acct_nbr = rs.getInt("CONSIGNEE_ACCT_NBR");
				cli.consignee_customs_id_nbr = rs.getString("CONSIGNEE_CUSTOMS_ID_NBR");
				cli.consignee_company_nm = rs.getString("CONSIGNEE_COMPANY_NM");
				cli.consignee_contact_nm = rs.getString("CONSIGNEE_CONTACT_NM");
				cli.consignee_address1_desc = rs.getString("CONSIGNEE_ADDRESS1_DESC");
				cli.consignee_address2_desc = rs.getString("CONSIGNEE_ADDRESS2_DESC");
				cli.consignee_city_nm = rs.getString("CONSIGNEE_CITY_NM");
				cli.consignee_state_cd = rs.getString("CONSIGNEE_STATE_CD");
				cli.consignee_postal_cd = rs.getString("CONSIGNEE_POSTAL_CD");
				cli.consignee_country_cd = rs.getString("CONSIGNEE_COUNTRY_CD");
				cli.consignee_phone_nbr = rs.getString("CONSIGNEE_PHONE_NBR");
				cli.consignee_email_nm = rs.getString("CONSIGNEE_EMAIL_NM");
				cli.special_handling1_cd = rs.getString("SPECIAL_HANDLING1_CD");
				cli.special_handling2_cd = rs.getString("SPECIAL_HANDLING2_CD");
				cli.special_handling3_cd = rs.getString("SPECIAL_HANDLING3_CD");
				cli.special_handling4_cd = rs.getString("SPECIAL_HANDLING4_CD");
				cli.special_handling5_cd = rs.getString("SPECIAL_HANDLING5_CD");
				cli.awb_nbr = rs.getString("AWB_NBR");
				cli.manifest_status_cd = rs.getString("MANIFEST_STATUS_CD");
				cli.etdflg = rs.getString("ETDFLG");
				cli.route_nbr = rs.getString("ROUTE_NBR");
				cli.route_dt = rs.getDate("ROUTE_DT");
				cli.route_leg_nbr = rs.getInt("ROUTE_LEG_NBR");
				cli.route_dest_loc = rs.getString("ROUTE_DEST_LOC");
				cli.classification = rs.getString("CLASSIFICATION");
				// Replaces every null string with "" so that callers can use the fields without
				// null checks.
				if(cli.mawb_nbr==null){cli.mawb_nbr = "";}
				if(cli.dest_location_cd==null){cli.dest_location_cd = "";}
				if(cli.origin_location_cd==null){cli.origin_location_cd = "";}
				// A missing date is replaced by the time of this read, not by any value stored in
				// the database.
				if(cli.shipment_dt==null){cli.shipment_dt = new Date();}
				if(cli.dang_goods_cd==null){cli.dang_goods_cd = "";}
				if(cli.contract_wgt_type_cd==null){cli.contract_wgt_type_cd = "";}
				if(cli.service_cd==null){cli.service_cd = "";}
				if(cli.dutiable_flg==null){cli.dutiable_flg = "";}
				if(cli.keyed_currency_cd==null){cli.keyed_currency_cd = "";}
				if(cli.export_country_cd==null){cli.export_country_cd = "";}
				if(cli.shipment_desc==null){cli.shipment_desc = "";}
				if(cli.duty_bill_to_cd==null){cli.duty_bill_to_cd = "";}
				if(cli.manuf_origin_country_cd==null){cli.manuf_origin_country_cd = "";}
				if(cli.trprt_bill_to_cd==null){cli.trprt_bill_to_cd = "";}
				if(cli.form_type_cd==null){cli.form_type_cd = "";}
				if(cli.origin_location_country_cd==null){cli.origin_location_country_cd = "";}
				if(cli.dest_location_country_cd==null){cli.dest_location_country_cd = "";}
				if(cli.last_modified_nm==null){cli.last_modified_nm = "";}
				if(cli.shipper_customs_id_nbr==null){cli.shipper_customs_id_nbr = "";}
				if(cli.shipper_company_nm==null){cli.shipper_company_nm = "";}
				if(cli.shipper_contact_nm==null){cli.shipper_contact_nm = "";}
				if(cli.shipper_address1_desc==null){cli.shipper_address1_desc = "";}
				if(cli.shipper_address2_desc==null){cli.shipper_address2_desc = "";}
				if(cli.shipper_city_nm==null){cli.shipper_city_nm = "";}
				if(cli.shipper_state_cd==null){cli.shipper_state_cd = "";}
				if(cli.shipper_postal_cd==null){cli.shipper_postal_cd = "";}
				if(cli.shipper_country_cd==null){cli.shipper_country_cd = "";}
				if(cli.shipper_phone_nbr==null){cli.shipper_phone_nbr = "";}
				if(cli.shipper_email_nm==null){cli.shipper_email_nm = "";}
				if(cli.consignee_customs_id_nbr==null){cli.consignee_customs_id_nbr = "";}
				if(cli.consignee_company_nm==null){cli.consignee_company_nm = "";}
				if(cli.consignee_contact_nm==null){cli.consignee_contact_nm = "";}
				if(cli.consignee_address1_desc==null){cli.consignee_address1_desc = "";}
				if(cli.consignee_address2_desc==null){cli.consignee_address2_desc = "";}
				if(cli.consignee_city_nm==null){cli.consignee_city_nm = "";}
				if(cli.consignee_state_cd==null){cli.consignee_state_cd = "";}
				if(cli.consignee_postal_cd==null){cli.consignee_postal_cd = "";}
				if(cli.consignee_country_cd==null){cli.consignee_country_cd = "";}
				if(cli.consignee_phone_nbr==null){cli.consignee_phone_nbr = "";}
				if(cli.consignee_email_nm==null){cli.consignee_email_nm = "";}
				if(cli.special_handling1_cd==null){cli.special_handling1_cd = "";}
				if(cli.special_handling2_cd==null){cli.special_handling2_cd = "";}
				if(cli.special_handling3_cd==null){cli.special_handling3_cd = "";}
				if(cli.special_handling4_cd==null){cli.special_handling4_cd = "";}
				if(cli.special_handling5_cd==null){cli.special_handling5_cd = "";}
				if(cli.awb_nbr==null){cli.awb_nbr = "";}
				if(cli.manifest_status_cd==null){cli.manifest_status_cd = "";}
				if(cli.etdflg==null){cli.etdflg = "";}
				if(cli.route_nbr==null){cli.route_nbr = "";}
				if(cli.route_dt==null){cli.route_dt = new Date();}
				if(cli.route_dest_loc==null){cli.route_dest_loc = "";}
				if(cli.classification==null){cli.classification = "";}
				result.addElement(cli);
			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	 * Loads one shipment by its numeric SHIPMENT_OID and always returns an item, never null. If no
	 * row is found or any step fails, the item holds the constructor's values with the same null
	 * defaults as retrieve.
	 */
	public static ShipmentListItem retrieveBy(String pdata){
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		ShipmentListItem cli = new ShipmentListItem();		
		try {
			// A non-numeric pdata throws NumberFormatException here, before a connection is opened,
			// and is caught below. The defaults are still applied.
			int iid = Integer.parseInt(pdata);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchSHIPMENTSQL);
			pstmt.setInt(1, iid);
			ResultSet rs = pstmt.executeQuery();
			// Only the first row is read; if the id matches nothing, cli keeps its initial values
			// and is then filled with defaults below.
			if (rs.next()) {
				cli.shipoid = rs.getInt("SHIPMENT_OID");
				cli.mawb_nbr = rs.getString("MAWB_NBR");
				cli.dest_location_cd = rs.getString("DEST_LOCATION_CD");
				cli.origin_location_cd = rs.getString("ORIGIN_LOCATION_CD");
				cli.shipment_dt = rs.getDate("SHIPMENT_DT");
				cli.dang_goods_cd = rs.getString("DANG_GOODS_CD");
				cli.kilo_wgt = rs.getDouble("KILO_WGT");
				cli.lbs_wgt = rs.getDouble("LBS_WGT");
				cli.contract_wgt_type_cd = rs.getString("CONTRACT_WGT_TYPE_CD");
				cli.piece_qty = rs.getInt("PIECE_QTY");
				cli.service_cd = rs.getString("SERVICE_CD");
				cli.dutiable_flg = rs.getString("DUTIABLE_FLG");
				cli.customs_value_amt = rs.getDouble("CUSTOMS_VALUE_AMT");
				cli.carriage_value_amt = rs.getDouble("CARRIAGE_VALUE_AMT");
				cli.keyed_currency_cd = rs.getString("KEYED_CURRENCY_CD");
				cli.dest_customs_value_amt = rs.getDouble("DEST_CUSTOMS_VALUE_AMT");
				cli.freight_charge_amt = rs.getDouble("FREIGHT_CHARGE_AMT");
				cli.export_country_cd = rs.getString("EXPORT_COUNTRY_CD");
				cli.shipment_desc = rs.getString("SHIPMENT_DESC");
				cli.duty_bill_to_acct_nbr = rs.getInt("DUTY_BILL_TO_ACCT_NBR");
				cli.duty_bill_to_cd = rs.getString("DUTY_BILL_TO_CD");
				cli.manuf_origin_country_cd = rs.getString("MANUF_ORIGIN_COUNTRY_CD");
				cli.trprt_bill_to_cd = rs.getString("TRPRT_BILL_TO_CD");
				cli.trprt_bill_to_acct_nbr = rs.getInt("TRPRT_BILL_TO_ACCT_NBR");
				cli.form_type_cd = rs.getString("FORM_TYPE_CD");
				cli.origin_location_country_cd = rs.getString("ORIGIN_LOCATION_COUNTRY_CD");
				cli.dest_location_country_cd = rs.getString("DEST_LOCATION_COUNTRY_CD");
				cli.last_modified_nm = rs.getString("LAST_MODIFIED_NM");
				cli.shipper_acct_nbr = rs.getInt("SHIPPER_ACCT_NBR");
				cli.shipper_customs_id_nbr = rs.getString("SHIPPER_CUSTOMS_ID_NBR");
				cli.shipper_company_nm = rs.getString("SHIPPER_COMPANY_NM");
				cli.shipper_contact_nm = rs.getString("SHIPPER_CONTACT_NM");
				cli.shipper_address1_desc = rs.getString("SHIPPER_ADDRESS1_DESC");
				cli.shipper_address2_desc = rs.getString("SHIPPER_ADDRESS2_DESC");
				cli.shipper_city_nm = rs.getString("SHIPPER_CITY_NM");
				cli.shipper_state_cd = rs.getString("SHIPPER_STATE_CD");
				cli.shipper_postal_cd = rs.getString("SHIPPER_POSTAL_CD");
				cli.shipper_country_cd = rs.getString("SHIPPER_COUNTRY_CD");
				cli.shipper_phone_nbr = rs.getString("SHIPPER_PHONE_NBR");
				cli.shipper_email_nm = rs.getString("SHIPPER_EMAIL_NM");
				cli.consignee_acct_nbr = rs.getInt("CONSIGNEE_ACCT_NBR");
				cli.consignee_customs_id_nbr = rs.getString("CONSIGNEE_CUSTOMS_ID_NBR");
				cli.consignee_company_nm = rs.getString("CONSIGNEE_COMPANY_NM");
				cli.consignee_contact_nm = rs.getString("CONSIGNEE_CONTACT_NM");
				cli.consignee_address1_desc = rs.getString("CONSIGNEE_ADDRESS1_DESC");
				cli.consignee_address2_desc = rs.getString("CONSIGNEE_ADDRESS2_DESC");
				cli.consignee_city_nm = rs.getString("CONSIGNEE_CITY_NM");
				cli.consignee_state_cd = rs.getString("CONSIGNEE_STATE_CD");
				cli.consignee_postal_cd = rs.getString("CONSIGNEE_POSTAL_CD");
				cli.consignee_country_cd = rs.getString("CONSIGNEE_COUNTRY_CD");
				cli.consignee_phone_nbr = rs.getString("CONSIGNEE_PHONE_NBR");
				cli.consignee_email_nm = rs.getString("CONSIGNEE_EMAIL_NM");
				cli.special_handling1_cd = rs.getString("SPECIAL_HANDLING1_CD");
				cli.special_handling2_cd = rs.getString("SPECIAL_HANDLING2_CD");
				cli.special_handling3_cd = rs.getString("SPECIAL_HANDLING3_CD");
				cli.special_handling4_cd = rs.getString("SPECIAL_HANDLING4_CD");
				cli.special_handling5_cd = rs.getString("SPECIAL_HANDLING5_CD");
				cli.awb_nbr = rs.getString("AWB_NBR");
				cli.manifest_status_cd = rs.getString("MANIFEST_STATUS_CD");
				cli.etdflg = rs.getString("ETDFLG");
				cli.route_nbr = rs.getString("ROUTE_NBR");
				cli.route_dt = rs.getDate("ROUTE_DT");
				cli.route_leg_nbr = rs.getInt("ROUTE_LEG_NBR");
				cli.route_dest_loc = rs.getString("ROUTE_DEST_LOC");
				cli.classification = rs.getString("CLASSIFICATION");	
			}
			rs.close();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The defaults are placed after the try block so that they cover the no-row case as well
		// as the error path.
		if(cli.mawb_nbr==null){cli.mawb_nbr = "";}
		if(cli.dest_location_cd==null){cli.dest_location_cd = "";}
		if(cli.origin_location_cd==null){cli.origin_location_cd = "";}
		if(cli.shipment_dt==null){cli.shipment_dt = new Date();}
		if(cli.dang_goods_cd==null){cli.dang_goods_cd = "";}
		if(cli.contract_wgt_type_cd==null){cli.contract_wgt_type_cd = "";}
		if(cli.service_cd==null){cli.service_cd = "";}
		if(cli.dutiable_flg==null){cli.dutiable_flg = "";}
		if(cli.keyed_currency_cd==null){cli.keyed_currency_cd = "";}
		if(cli.export_country_cd==null){cli.export_country_cd = "";}
		if(cli.shipment_desc==null){cli.shipment_desc = "";}
		if(cli.duty_bill_to_cd==null){cli.duty_bill_to_cd = "";}
		if(cli.manuf_origin_country_cd==null){cli.manuf_origin_country_cd = "";}
		if(cli.trprt_bill_to_cd==null){cli.trprt_bill_to_cd = "";}
		if(cli.form_type_cd==null){cli.form_type_cd = "";}
		if(cli.origin_location_country_cd==null){cli.origin_location_country_cd = "";}
		if(cli.dest_location_country_cd==null){cli.dest_location_country_cd = "";}
		if(cli.last_modified_nm==null){cli.last_modified_nm = "";}
		if(cli.shipper_customs_id_nbr==null){cli.shipper_customs_id_nbr = "";}
		if(cli.shipper_company_nm==null){cli.shipper_company_nm = "";}
		if(cli.shipper_contact_nm==null){cli.shipper_contact_nm = "";}
		if(cli.shipper_address1_desc==null){cli.shipper_address1_desc = "";}
		if(cli.shipper_address2_desc==null){cli.shipper_address2_desc = "";}
		if(cli.shipper_city_nm==null){cli.shipper_city_nm = "";}
		if(cli.shipper_state_cd==null){cli.shipper_state_cd = "";}
		if(cli.shipper_postal_cd==null){cli.shipper_postal_cd = "";}
		if(cli.shipper_country_cd==null){cli.shipper_country_cd = "";}
		if(cli.shipper_phone_nbr==null){cli.shipper_phone_nbr = "";}
		if(cli.shipper_email_nm==null){cli.shipper_email_nm = "";}
		if(cli.consignee_customs_id_nbr==null){cli.consignee_customs_id_nbr = "";}
		if(cli.consignee_company_nm==null){cli.consignee_company_nm = "";}
		if(cli.consignee_contact_nm==null){cli.consignee_contact_nm = "";}
		if(cli.consignee_address1_desc==null){cli.consignee_address1_desc = "";}
		if(cli.consignee_address2_desc==null){cli.consignee_address2_desc = "";}
		if(cli.consignee_city_nm==null){cli.consignee_city_nm = "";}
		if(cli.consignee_state_cd==null){cli.consignee_state_cd = "";}
		if(cli.consignee_postal_cd==null){cli.consignee_postal_cd = "";}
		if(cli.consignee_country_cd==null){cli.consignee_country_cd = "";}
		if(cli.consignee_phone_nbr==null){cli.consignee_phone_nbr = "";}
		if(cli.consignee_email_nm==null){cli.consignee_email_nm = "";}
		if(cli.special_handling1_cd==null){cli.special_handling1_cd = "";}
		if(cli.special_handling2_cd==null){cli.special_handling2_cd = "";}
		if(cli.special_handling3_cd==null){cli.special_handling3_cd = "";}
		if(cli.special_handling4_cd==null){cli.special_handling4_cd = "";}
		if(cli.special_handling5_cd==null){cli.special_handling5_cd = "";}
		if(cli.awb_nbr==null){cli.awb_nbr = "";}
		if(cli.manifest_status_cd==null){cli.manifest_status_cd = "";}
		if(cli.etdflg==null){cli.etdflg = "";}
		if(cli.route_nbr==null){cli.route_nbr = "";}
		if(cli.route_dt==null){cli.route_dt = new Date();}
		if(cli.route_dest_loc==null){cli.route_dest_loc = "";}
		if(cli.classification==null){cli.classification = "";}
		return cli;
	}

	/**
	 * Sets one column of SF_SHIPMENT, named by name, to cValue for the row whose
	 * LOCAL_SHIPMENT_OID_NBR equals id. The returned Hashtable is always empty; a failed update is
	 * thrown to the caller once the connection is closed.
	 */
	public static Hashtable update(String id, String name, String cValue) throws Exception {
		// The returned Hashtable is never filled, in either path.
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		Hashtable cValues = new Hashtable();
		Connection conn = null;
		try {
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if (!name.matches("[A-Za-z0-9_]+")) {
				return cValues;
			}
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn
					.prepareStatement(updateSHIPMENTSQL + " "
							+ name.toUpperCase() + "=? WHERE LOCAL_SHIPMENT_OID_NBR = ? ");
			// The new value is always bound as a string, whatever the column's type, so any
			// conversion is left to the database.
			pstmt.setString(1, cValue);
			// A non-numeric id throws NumberFormatException here, after the connection is opened,
			// and the catch closes the connection before rethrowing.
			pstmt.setInt(2, Integer.parseInt(id));
			pstmt.executeUpdate();
			// The change is committed before the connection is closed; an id that matches no row
			// updates nothing and raises no error.
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			try { if (conn != null) conn.close(); } catch (Exception e) {}
			// Unlike the other methods, update passes the failure on to the caller after printing
			// it.
			throw ex;
		}
		return cValues;
	}

	/**
	 * Creates an empty NACCS_SHIPMENT row with a freshly numbered ID and returns that ID as a
	 * string, or "" if any step fails.
	 */
	public static String add(String data) {
		String id = "";
		int iid = 0;

		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		Connection conn = null;
		try {
			conn = dbservice.getConnection();
			PreparedStatement pstmt = conn
					.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='NACCS_SHIPMENT'");
			ResultSet rs = pstmt.executeQuery();
			// The counter holds the last ID issued. If no NACCS_SHIPMENT counter row exists, iid
			// stays 0, the UPDATE below changes nothing, and the insert uses ID 1.
			if (rs.next()) {
				iid = rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn
				.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='NACCS_SHIPMENT'");
			// The value is incremented once and then used for both the counter write and the
			// insert. For a stored counter of 41, the counter becomes 42, the inserted row gets ID
			// 42 and "42" is returned.
			iid++;
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			pstmt = conn
					.prepareStatement("INSERT INTO ACCS.NACCS_SHIPMENT(ID) VALUES(?)");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			// The counter update and the insert are committed together. If the insert fails, the
			// catch rolls the counter change back.
			conn.commit();
			conn.close();
			// id is set only after the commit succeeds, so any failure above leaves the ""
			// returned to the caller.
			id = String.valueOf(iid);
		} catch (Exception ex) {
			ex.printStackTrace();
			// Rollback and close are wrapped separately so that an error from one still lets the
			// other run; their own errors are ignored.
			try { if (conn != null) conn.rollback(); } catch (Exception e) {}
			try { if (conn != null) conn.close(); } catch (Exception e) {}
		}
		return id;
	}

	/**
	 * Removes the NACCS_SHIPMENT row with the given ID. SF_SHIPMENT and the NEXT_OID counter are
	 * left unchanged, and an ID that matches no row is not an error.
	 */
	public static void delete(String id) {
		int iid = 0;

		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		try {
			// A non-numeric id throws here, before any connection is opened, and is only printed
			// by the catch.
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn
					.prepareStatement("DELETE FROM ACCS.NACCS_SHIPMENT WHERE ID =?");
			pstmt.setInt(1, iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
