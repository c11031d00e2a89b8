/*
 * Wraps the ship-detail calls on RetrieveShipView and returns each result as a Hashtable keyed by
 * field name. retriveData loads one shipment and flattens its fields, updateData writes one value,
 * addData creates a blank record, and deleteData removes one. Each call builds a new table and no
 * state is kept between calls. Hashtable rejects null values, so every field copied into a result
 * must be non-null or put throws NullPointerException.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.template.db.RetrieveShipView;
import com.brasatia.spreadsheet.template.types.ShipDetailListItem;

import java.util.Hashtable;

public class BrokerLogger {

	public Hashtable retriveData(String shipoid) {
		Hashtable cValues = new Hashtable();

		// The returned item and each string field used below must be non-null, because the replace
		// calls and the later puts use them without a check.
		ShipDetailListItem sdli = RetrieveShipView.retrieveShipDetail(shipoid);

		sdli.shipment_desc = sdli.shipment_desc.replaceAll("\"/g", "\\\"");
		// Any double quote left in the description becomes an apostrophe, so no double quote
		// reaches the result for this field.
		sdli.shipment_desc = sdli.shipment_desc.replace('"', '\'');

		sdli.shipper_company_nm = sdli.shipper_company_nm.replaceAll("\"",
				"\\\"");
		// The shipper company gets the same quote-to-apostrophe rule.
		sdli.shipper_company_nm = sdli.shipper_company_nm.replace('"', '\'');

		sdli.shipper_address1_desc = sdli.shipper_address1_desc.replaceAll(
				"\"/g", "\\\"");
		sdli.consignee_address1_desc = sdli.consignee_address1_desc
				.replaceAll("\"/g", "\\\"");

		sdli.consignee_company_nm = sdli.consignee_company_nm.replaceAll(
				"\"/g", "\\\"");
		sdli.consignee_contact_nm = sdli.consignee_contact_nm.replaceAll(
				"\"/g", "\\\"");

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
		// The result maps the second argument to the stored value; for example updateData(k,
		// "kilo_wgt", "3.5") returns {kilo_wgt=3.5}.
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

		// The table holds an empty string for every field, and the key returned by addShipDetail
		// goes under "data"; a null key would make put throw.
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

	public static void main(String[] args) {
	}

}
