/*
 * Serializable shipment detail for one awbnbr, grouped into shipper fields, consignee fields and a
 * shipment description. Every field is a String, kilo_wgt included, so the weight is kept as text
 * rather than a number.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class ShipDetailListItem implements Serializable {
	public String awbnbr;
	public String kilo_wgt;
	
	public String shipper_company_nm;
	public String shipper_contact_nm;
	public String shipper_address1_desc;
	public String shipper_city_nm;
	public String shipper_postal_cd;
	public String shipper_country_cd;
	
	public String consignee_company_nm;
	public String consignee_contact_nm;
	public String consignee_address1_desc;
	
	public String shipment_desc;

}
