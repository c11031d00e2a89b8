/*
 * Provides ship-detail load, update, add and delete over RetrieveShipView as Hashtables, plus a
 * pageList that turns a ship-view query into a JSON rows document. It extends IWrapperAction and
 * overrides that class's retriveData(String). Its three-argument updateData is an overload, not an
 * override, of the base's one-argument version. The methods share no state, and each builds a new
 * result.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.RetrieveShipView;
import com.brasatia.spreadsheet.template.types.ShipViewListItem;
import com.brasatia.spreadsheet.template.types.ShipDetailListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class CustomerProfile extends IWrapperAction {

	private Logger logger = Logger.getLogger(CustomerProfile.class);

	public CustomerProfile() {
	}

	public Hashtable retriveData(String shipoid) {
		Hashtable cValues = new Hashtable();

		// retrieveShipDetail must return an item whose string fields used below are all non-null,
		// since none are checked before replace or put.
		ShipDetailListItem sdli = RetrieveShipView.retrieveShipDetail(shipoid);

		sdli.shipment_desc = sdli.shipment_desc.replaceAll("\"/g", "\\\"");
		// Any double quote in the description becomes an apostrophe, so none remains in the
		// returned value.
		sdli.shipment_desc = sdli.shipment_desc.replace('"', '\'');

		sdli.shipper_company_nm = sdli.shipper_company_nm.replaceAll("\"",
				"\\\"");
		// The shipper company gets the same quote-to-apostrophe rule; the address, consignee and
		// contact fields below get no such replacement.
		sdli.shipper_company_nm = sdli.shipper_company_nm.replace('"', '\'');

		sdli.shipper_address1_desc = sdli.shipper_address1_desc.replaceAll(
				"\"/g", "\\\"");
		sdli.consignee_address1_desc = sdli.consignee_address1_desc
				.replaceAll("\"/g", "\\\"");

		sdli.consignee_company_nm = sdli.consignee_company_nm.replaceAll(
				"\"/g", "\\\"");
		sdli.consignee_contact_nm = sdli.consignee_contact_nm.replaceAll(
				"\"/g", "\\\"");

		// Hashtable.put throws NullPointerException on a null value, so each of these fields must
		// be set.
		cValues.put("awb_nbr", sdli.awbnbr);
		cValues.put("kilo_wgt", sdli.kilo_wgt);
		cValues.put("shipment_desc", sdli.shipment_desc);
		cValues.put("shipper_company_nm", sdli.shipper_company_nm);
		cValues.put("shipper_contact_nm", sdli.shipper_contact_nm);
		cValues.put("shipper_city_nm", sdli.shipper_city_nm);
		cValues.put("shipper_country_cd", sdli.shipper_country_cd);
		cValues.put("shipper_postal_cd", sdli.shipper_postal_cd);
		cValues.put("shipper_address1_desc", sdli.shipper_address1_desc);
		cValues.put("consignee_address1_desc", sdli.consignee_address1_desc);
		cValues.put("consignee_company_nm", sdli.consignee_company_nm);
		cValues.put("consignee_contact_nm", sdli.consignee_contact_nm);

		return cValues;
	}

	public Hashtable updateData(String k, String v, String currentvalue) {

		Hashtable cValues = new Hashtable();

		RetrieveShipView.updateShipDetail(k, v, currentvalue);
		// The result maps the second argument to the stored value.
		cValues.put(v, currentvalue);

		return cValues;

	}

	public Hashtable addData(String data) {

		Hashtable cValues = new Hashtable();
		String shipoid = "";

		cValues.put("awb_nbr", "");
		cValues.put("kilo_wgt", "");
		cValues.put("shipment_desc", "");
		cValues.put("shipper_company_nm", "");
		cValues.put("shipper_contact_nm", "");
		cValues.put("shipper_city_nm", "");
		cValues.put("shipper_country_cd", "");
		cValues.put("shipper_postal_cd", "");
		cValues.put("shipper_address1_desc", "");
		cValues.put("consignee_address1_desc", "");
		cValues.put("consignee_company_nm", "");
		cValues.put("consignee_contact_nm", "");

		// The key from addShipDetail goes under "data" beside the empty entries for every field; a
		// null key makes put throw.
		shipoid = RetrieveShipView.addShipDetail();

		cValues.put("data", shipoid);

		return cValues;
	}

	public Hashtable deleteData(String content) {

		Hashtable cValues = new Hashtable();

		RetrieveShipView.deleteShipDetail(content);
		cValues.put("data", content);

		return cValues;
	}

	public String pageList(String pagelistformat, String sql,
			Integer startpage, HttpSession session) {

		String strRet = "";

		// Cells follow the pagelistformat order; names are matched exactly after the comma split,
		// and a name that matches nothing yields an empty quoted cell.
		String cols[] = pagelistformat.split(",");
		StringBuffer sb = new StringBuffer();

		sb.append("{ \"rows\": [ ");
		// The SQL text is passed unchanged to retrieveShips, which supplies the ShipViewListItem
		// rows.
		Vector fts = RetrieveShipView.retrieveShips(sql);
		int i = 0;
		for (i = 0; i < fts.size(); i++) {
			ShipViewListItem mli = (ShipViewListItem) fts
					.elementAt(i);
			if (i > 0) {
				sb.append(",");

			}

			sb.append(" {\"id\": ");
			// The row id is the 1-based position, so the first ship gets id 1 whatever its
			// shipoid.
			sb.append(i + 1);
			sb.append(", \"data\": [");

			for (int j = 0; j < cols.length; j++) {
				if (j > 0)
					sb.append(",");

				sb.append("\"");

				// Field values are appended without escaping.
				if (cols[j].equals("shipoid"))
					sb.append(mli.shipoid);
				else if (cols[j].equals("awbnbr"))
					sb.append(mli.awbnbr);
				else if (cols[j].equals("routedate"))
					sb.append(mli.routedate);
				else if (cols[j].equals("routeno"))
					sb.append(mli.routeno);
				else if (cols[j].equals("location"))
					sb.append(mli.location);

				sb.append("\"");

			}

			sb.append(" ] }");

		}

		sb.append(" ] }");
		strRet = sb.toString();

		return strRet;
	}

}
