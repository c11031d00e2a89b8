/*
 * Plain serializable shipment row with public fields only and no methods, so nothing keeps related
 * fields consistent. No serialVersionUID is declared, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field therefore makes earlier serialized instances unreadable.
 */
package com.brasatia.spreadsheet.template.types.naccs;

import java.io.Serializable;
import java.util.Date;

/**
 * Shipment record of the naccs module, one field per column.
 */
public class ShipmentListItem implements Serializable {
	public int id;
	public int shipoid;
	public String mawb_nbr;
	public String dest_location_cd;
	public String origin_location_cd;
	public Date shipment_dt;
	public String dang_goods_cd;
	/**
	 * The two weights are stored separately; nothing here converts one into the other.
	 */
	public double kilo_wgt;
	public double lbs_wgt;
	public String contract_wgt_type_cd;
	public int piece_qty;
	public String service_cd;
	public String dutiable_flg;
	/**
	 * Amounts are doubles and carry binary floating-point rounding.
	 */
	public double customs_value_amt;
	public double carriage_value_amt;
	public String keyed_currency_cd;
	public double dest_customs_value_amt;
	public double freight_charge_amt;
	public String export_country_cd;
	public String shipment_desc;
	/**
	 * Account numbers held as int are limited to 2147483647 and default to 0, not null, when
	 * unset.
	 */
	public int duty_bill_to_acct_nbr;
	public String duty_bill_to_cd;
	public String manuf_origin_country_cd;
	public String trprt_bill_to_cd;
	public int trprt_bill_to_acct_nbr;
	public String form_type_cd;
	public String origin_location_country_cd;
	public String dest_location_country_cd;
	public String last_modified_nm;
	public int shipper_acct_nbr;
	public String shipper_customs_id_nbr;
	public String shipper_company_nm;
	public String shipper_contact_nm;
	public String shipper_address1_desc;
	public String shipper_address2_desc;
	public String shipper_city_nm;
	public String shipper_state_cd;
	public String shipper_postal_cd;
	public String shipper_country_cd;
	public String shipper_phone_nbr;
	public String shipper_email_nm;
	public int consignee_acct_nbr;
	public String consignee_customs_id_nbr;
	public String consignee_company_nm;
	public String consignee_contact_nm;
	public String consignee_address1_desc;
	public String consignee_address2_desc;
	public String consignee_city_nm;
	public String consignee_state_cd;
	public String consignee_postal_cd;
	public String consignee_country_cd;
	public String consignee_phone_nbr;
	public String consignee_email_nm;
	/**
	 * Five fixed slots rather than a list; a sixth code has no field.
	 */
	public String special_handling1_cd;
	public String special_handling2_cd;
	public String special_handling3_cd;
	public String special_handling4_cd;
	public String special_handling5_cd;
	public String awb_nbr;
	public String manifest_status_cd;
	public String etdflg;
	public String route_nbr;
	/**
	 * Mutable Date held by reference, like shipment_dt, so changing a shared instance changes this
	 * record.
	 */
	public Date route_dt;
	public int route_leg_nbr;
	public String route_dest_loc;
	public String classification;
}
