/*
 * Serves a spreadsheet-style shipment form by turning DbShipment records into string maps and JSON
 * text, and by passing single-field edits, inserts and deletes back to DbShipment. retriveData and
 * addData return maps keyed by the same column names that pageList accepts in its column list, so
 * a grid can use one set of keys for every call. updateData checks a value against the "shipment"
 * file-based rules before it writes, and keeps the validator it fetched in an instance field.
 * pageList keeps the last search result in the HTTP session, so a call with page 0 runs a new
 * query and later calls with a nonzero page read from that stored list.
 */
package com.brasatia.spreadsheet.template.datawrapper.naccs;

import com.brasatia.spreadsheet.template.db.naccs.DbShipment;
import com.brasatia.spreadsheet.template.types.naccs.ShipmentListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class ShipmentProfile {

	/**
	 * Validator for the "shipment" rules, fetched on the first updateData call and reused after
	 * that; if Container returns null, it stays null and the lookup runs again on the next call.
	 */
	private FileBasedValidator filebasedvalidator=null;

    //retrieve the form details
	public Hashtable retriveData(String params){
        // The key is taken from the request text: when "maindata=" appears anywhere, the first
        // nine characters (the length of that prefix) are cut off, so "maindata=42" becomes "42".
        if (params.indexOf("maindata=")>=0){
            params=params.substring("maindata=".length());
		}else if (params.length() > 8){
		   // Without the prefix, any text longer than eight characters loses its first eight, so
		   // "abcdefgh42" gives "42".
		   params=params.substring(8);
		}else{
		   // Text of eight characters or fewer falls back to the fixed key "000".
		   params="000";
		}
		Hashtable result=new Hashtable();

        // One record is loaded by the parsed key, and each of its fields is copied into the map
        // below.
        ShipmentListItem mli=DbShipment.retrieveBy(params);

        // Numeric and date fields are joined to "" so that every map value is a String; a null
        // object field then becomes the text "null".
        result.put("id",""+mli.id);
        result.put("shipoid",""+mli.shipoid);
        // String fields go in as they are, and Hashtable throws NullPointerException on a null
        // value, so each of these fields must be non-null here.
        result.put("mawb_nbr",mli.mawb_nbr);
        result.put("dest_location_cd",mli.dest_location_cd);
        result.put("origin_location_cd",mli.origin_location_cd);
        result.put("shipment_dt",""+mli.shipment_dt);
        result.put("dang_goods_cd",mli.dang_goods_cd);
        result.put("kilo_wgt",""+mli.kilo_wgt);
        result.put("lbs_wgt",""+mli.lbs_wgt);
        result.put("contract_wgt_type_cd",mli.contract_wgt_type_cd);
        result.put("piece_qty",""+mli.piece_qty);
        result.put("service_cd",mli.service_cd);
        result.put("dutiable_flg",mli.dutiable_flg);
        result.put("customs_value_amt",""+mli.customs_value_amt);
        result.put("carriage_value_amt",""+mli.carriage_value_amt);
        result.put("keyed_currency_cd",mli.keyed_currency_cd);
        result.put("dest_customs_value_amt",""+mli.dest_customs_value_amt);
        result.put("freight_charge_amt",""+mli.freight_charge_amt);
        result.put("export_country_cd",mli.export_country_cd);
        result.put("shipment_desc",mli.shipment_desc);
        result.put("duty_bill_to_acct_nbr",""+mli.duty_bill_to_acct_nbr);
        result.put("duty_bill_to_cd",mli.duty_bill_to_cd);
        result.put("manuf_origin_country_cd",mli.manuf_origin_country_cd);
        result.put("trprt_bill_to_cd",mli.trprt_bill_to_cd);
        result.put("trprt_bill_to_acct_nbr",""+mli.trprt_bill_to_acct_nbr);
        result.put("form_type_cd",mli.form_type_cd);
        result.put("origin_location_country_cd",mli.origin_location_country_cd);
        result.put("dest_location_country_cd",mli.dest_location_country_cd);
        result.put("last_modified_nm",mli.last_modified_nm);
        result.put("shipper_acct_nbr",""+mli.shipper_acct_nbr);
        result.put("shipper_customs_id_nbr",mli.shipper_customs_id_nbr);
        result.put("shipper_company_nm",mli.shipper_company_nm);
        result.put("shipper_contact_nm",mli.shipper_contact_nm);
        result.put("shipper_address1_desc",mli.shipper_address1_desc);
        result.put("shipper_address2_desc",mli.shipper_address2_desc);
        result.put("shipper_city_nm",mli.shipper_city_nm);
        result.put("shipper_state_cd",mli.shipper_state_cd);
        result.put("shipper_postal_cd",mli.shipper_postal_cd);
        result.put("shipper_country_cd",mli.shipper_country_cd);
        result.put("shipper_phone_nbr",mli.shipper_phone_nbr);
        result.put("shipper_email_nm",mli.shipper_email_nm);
        result.put("consignee_acct_nbr",""+mli.consignee_acct_nbr);
        result.put("consignee_customs_id_nbr",mli.consignee_customs_id_nbr);
        result.put("consignee_company_nm",mli.consignee_company_nm);
        result.put("consignee_contact_nm",mli.consignee_contact_nm);
        result.put("consignee_address1_desc",mli.consignee_address1_desc);
        result.put("consignee_address2_desc",mli.consignee_address2_desc);
        result.put("consignee_city_nm",mli.consignee_city_nm);
        result.put("consignee_state_cd",mli.consignee_state_cd);
        result.put("consignee_postal_cd",mli.consignee_postal_cd);
        result.put("consignee_country_cd",mli.consignee_country_cd);
        result.put("consignee_phone_nbr",mli.consignee_phone_nbr);
        result.put("consignee_email_nm",mli.consignee_email_nm);
        result.put("special_handling1_cd",mli.special_handling1_cd);
        result.put("special_handling2_cd",mli.special_handling2_cd);
        result.put("special_handling3_cd",mli.special_handling3_cd);
        result.put("special_handling4_cd",mli.special_handling4_cd);
        result.put("special_handling5_cd",mli.special_handling5_cd);
        result.put("awb_nbr",mli.awb_nbr);
        result.put("manifest_status_cd",mli.manifest_status_cd);
        result.put("etdflg",mli.etdflg);
        result.put("route_nbr",mli.route_nbr);
        result.put("route_dt",""+mli.route_dt);
        result.put("route_leg_nbr",""+mli.route_leg_nbr);
        result.put("route_dest_loc",mli.route_dest_loc);
        result.put("classification",mli.classification);


       // The keys match the column names used by pageList and addData, so callers can treat the
       // three results alike.
       return result;
	}

    //update the form field
	public Hashtable updateData(String id,String name, String sValue) throws Exception {
       // A failed database update throws on to the caller, which shows it as a warning.
       Hashtable cValues=null;
       // The id may carry extra parts after ';', but only the first one is used as the record key,
       // so "17;3" updates record "17".
       String[] nid=id.split(";");

		// validate the field value against the file based rules
		if (filebasedvalidator==null)
			    filebasedvalidator = Container.getInstance().getFileBasedValidator("shipment");

		// If validateFieldValue throws, the exception leaves updateData before the database
		// update, so the record is not written.
		if (filebasedvalidator!=null)
			   filebasedvalidator.validateFieldValue(name, sValue);

		// database update
           cValues=DbShipment.update(nid[0],name,sValue);
           // The edited field is always put into the returned map, so the caller sees the new
           // value even if the update's map leaves it out.
           cValues.put(name,sValue); //added every update

        // This is the same map object that DbShipment.update returned, with the edited field
        // added.
        return cValues;
	}

     //add new data
   	public Hashtable addData(String data){
        // A blank row is built with every column set to "", using the same keys as retriveData, so
        // a new grid row starts empty.
        Hashtable result=new Hashtable();
        // This value is replaced by the key that DbShipment.add returns.
        String id="";
        result.put("id", "");
        result.put("shipoid", "");
        result.put("mawb_nbr", "");
        result.put("dest_location_cd", "");
        result.put("origin_location_cd", "");
        result.put("shipment_dt", "");
        result.put("dang_goods_cd", "");
        result.put("kilo_wgt", "");
        result.put("lbs_wgt", "");
        result.put("contract_wgt_type_cd", "");
        result.put("piece_qty", "");
        result.put("service_cd", "");
        result.put("dutiable_flg", "");
        result.put("customs_value_amt", "");
        result.put("carriage_value_amt", "");
        result.put("keyed_currency_cd", "");
        result.put("dest_customs_value_amt", "");
        result.put("freight_charge_amt", "");
        result.put("export_country_cd", "");
        result.put("shipment_desc", "");
        result.put("duty_bill_to_acct_nbr", "");
        result.put("duty_bill_to_cd", "");
        result.put("manuf_origin_country_cd", "");
        result.put("trprt_bill_to_cd", "");
        result.put("trprt_bill_to_acct_nbr", "");
        result.put("form_type_cd", "");
        result.put("origin_location_country_cd", "");
        result.put("dest_location_country_cd", "");
        result.put("last_modified_nm", "");
        result.put("shipper_acct_nbr", "");
        result.put("shipper_customs_id_nbr", "");
        result.put("shipper_company_nm", "");
        result.put("shipper_contact_nm", "");
        result.put("shipper_address1_desc", "");
        result.put("shipper_address2_desc", "");
        result.put("shipper_city_nm", "");
        result.put("shipper_state_cd", "");
        result.put("shipper_postal_cd", "");
        result.put("shipper_country_cd", "");
        result.put("shipper_phone_nbr", "");
        result.put("shipper_email_nm", "");
        result.put("consignee_acct_nbr", "");
        result.put("consignee_customs_id_nbr", "");
        result.put("consignee_company_nm", "");
        result.put("consignee_contact_nm", "");
        result.put("consignee_address1_desc", "");
        result.put("consignee_address2_desc", "");
        result.put("consignee_city_nm", "");
        result.put("consignee_state_cd", "");
        result.put("consignee_postal_cd", "");
        result.put("consignee_country_cd", "");
        result.put("consignee_phone_nbr", "");
        result.put("consignee_email_nm", "");
        result.put("special_handling1_cd", "");
        result.put("special_handling2_cd", "");
        result.put("special_handling3_cd", "");
        result.put("special_handling4_cd", "");
        result.put("special_handling5_cd", "");
        result.put("awb_nbr", "");
        result.put("manifest_status_cd", "");
        result.put("etdflg", "");
        result.put("route_nbr", "");
        result.put("route_dt", "");
        result.put("route_leg_nbr", "");
        result.put("route_dest_loc", "");
        result.put("classification", "");

        // The raw data text is passed through unparsed, and DbShipment.add returns the new
        // record's key; a null key would make the next put throw.
        id=DbShipment.add(data);

        // The new key goes under "data", next to the empty "id" column, so the caller can bind the
        // blank row to the stored record.
        result.put("data",id);
        return result;
    }

    //delete the record
	public Hashtable deleteData(String id){
        // Only the id is returned; nothing in the result shows whether a row was removed.
        Hashtable result=new Hashtable();
		// Any exception from the delete leaves this method before the result is built.
		DbShipment.delete(id);

        // The id that was passed in is echoed under "data" so the caller knows which row to drop.
        result.put("data",id);
        return result;
   }

	//page list retrieve for a particular box criteria applied
	public String pageList(String listformat,String criteria,Integer page,HttpSession session){
        // The result is a JSON object holding the page's rows and a trailing "multipage" entry
        // with the paging numbers.
        String result="";
        // The comma-separated column names set both which fields appear and their order in each
        // row's data array.
        String[] columns=listformat.split(",");

		StringBuffer sb = new StringBuffer();

		// The list stays null when page is 0, which forces the query below.
		Vector fts=null;
        // startrow is inclusive and endrow is exclusive, both as 0-based positions in the full
        // list.
        int startrow=0;
		int endrow=0;
		// Unboxing here (and in the page test below) means page must not be null.
		int ipage=page;
		// Both the number of rows per page and the width of the page-number window are ten.
		int numperpage=10;

		//get data from the stored search list
		if (page!=0){
		  // A nonzero page reads the list stored by an earlier call; if nothing is stored yet, fts
		  // stays null and a new query runs.
		  fts=(Vector)session.getAttribute("RETRIEVEDATA_NACCS_SHIPMENT");
	    }

		//recompute list
		if (fts==null){
		  // criteria is only used when the list is queried again; a call that reuses the stored
		  // list ignores it.
		  fts=DbShipment.retrieve(criteria);
		  // The list is stored for later page requests in the same session.
		  session.setAttribute("RETRIEVEDATA_NACCS_SHIPMENT",fts);
          // A new query always shows page 1, whatever page was asked for.
          ipage=1;
		}

		// With ipage 3 this gives startrow 20 and endrow 30, that is, rows 21 to 30 shown to the
		// user.
		startrow=((ipage-1)*numperpage);
		endrow=ipage*numperpage;
		// This is ceiling division: 25 rows give (25+9)/10 = 3 pages, and an empty list gives 0.
		int totalpages = (fts.size()+(numperpage-1)) / numperpage;
		// Pages are grouped in windows of ten: ipage 13 gives startpage 11 and endpage 20, and
		// ipage 10 gives 1 and 10.
		int startpage = ((ipage-1)/10) * 10 + 1;
		// endpage is not capped at totalpages, so with 3 pages the window still ends at 10.
		int endpage = ((ipage-1)/10) *10 + 10;

	   // The rows are written by hand as JSON text, not with a library, so each separator and
	   // quote below is needed for valid output.
	   sb.append("{ \"rows\": [ ");
       int i;
       // The loop stops at whichever comes first, the end of the list or endrow, so the last page
       // can be short, and a page past the end writes no rows.
       for (i=startrow;i<fts.size() && i<endrow;i++){
          ShipmentListItem mli=(ShipmentListItem)fts.elementAt(i);
		  // A comma goes before every row except the first on this page.
		  if (i>startrow) sb.append(",") ;

		  sb.append(" {\"id\": ");
		  // The row id is the 1-based position in the whole list, not the record key, so i = 20
		  // gives id 21.
		  sb.append(i+1);
		  sb.append(", \"data\": [");
              // Each cell is wrapped in quotes, and a column name that matches no branch gives an
              // empty "" cell.
              for (int j=0;j<columns.length;j++){
                 if (j>0) sb.append(",") ;

                 sb.append("\"");
	             // Text fields are escaped in this order: backslashes are doubled first, then
	             // quotes become \" and newlines become \n, so the backslashes added later are not
	             // doubled again; numeric and date fields are written raw inside the quotes.
	             if (columns[j].equals("id")) { sb.append(mli.id);
	             }else if (columns[j].equals("shipoid")) { sb.append(mli.shipoid);
	             }else if (columns[j].equals("mawb_nbr")) {sb.append(mli.mawb_nbr.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("dest_location_cd")) {sb.append(mli.dest_location_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("origin_location_cd")) {sb.append(mli.origin_location_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipment_dt")) { sb.append(mli.shipment_dt);
	             }else if (columns[j].equals("dang_goods_cd")) {sb.append(mli.dang_goods_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("kilo_wgt")) { sb.append(mli.kilo_wgt);
	             }else if (columns[j].equals("lbs_wgt")) { sb.append(mli.lbs_wgt);
	             }else if (columns[j].equals("contract_wgt_type_cd")) {sb.append(mli.contract_wgt_type_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("piece_qty")) { sb.append(mli.piece_qty);
	             }else if (columns[j].equals("service_cd")) {sb.append(mli.service_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("dutiable_flg")) {sb.append(mli.dutiable_flg.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("customs_value_amt")) { sb.append(mli.customs_value_amt);
	             }else if (columns[j].equals("carriage_value_amt")) { sb.append(mli.carriage_value_amt);
	             }else if (columns[j].equals("keyed_currency_cd")) {sb.append(mli.keyed_currency_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("dest_customs_value_amt")) { sb.append(mli.dest_customs_value_amt);
	             }else if (columns[j].equals("freight_charge_amt")) { sb.append(mli.freight_charge_amt);
	             }else if (columns[j].equals("export_country_cd")) {sb.append(mli.export_country_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipment_desc")) {sb.append(mli.shipment_desc.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("duty_bill_to_acct_nbr")) { sb.append(mli.duty_bill_to_acct_nbr);
	             }else if (columns[j].equals("duty_bill_to_cd")) {sb.append(mli.duty_bill_to_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("manuf_origin_country_cd")) {sb.append(mli.manuf_origin_country_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("trprt_bill_to_cd")) {sb.append(mli.trprt_bill_to_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("trprt_bill_to_acct_nbr")) { sb.append(mli.trprt_bill_to_acct_nbr);
	             }else if (columns[j].equals("form_type_cd")) {sb.append(mli.form_type_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("origin_location_country_cd")) {sb.append(mli.origin_location_country_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("dest_location_country_cd")) {sb.append(mli.dest_location_country_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("last_modified_nm")) {sb.append(mli.last_modified_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_acct_nbr")) { sb.append(mli.shipper_acct_nbr);
	             }else if (columns[j].equals("shipper_customs_id_nbr")) {sb.append(mli.shipper_customs_id_nbr.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_company_nm")) {sb.append(mli.shipper_company_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_contact_nm")) {sb.append(mli.shipper_contact_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_address1_desc")) {sb.append(mli.shipper_address1_desc.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_address2_desc")) {sb.append(mli.shipper_address2_desc.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_city_nm")) {sb.append(mli.shipper_city_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_state_cd")) {sb.append(mli.shipper_state_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_postal_cd")) {sb.append(mli.shipper_postal_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_country_cd")) {sb.append(mli.shipper_country_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_phone_nbr")) {sb.append(mli.shipper_phone_nbr.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("shipper_email_nm")) {sb.append(mli.shipper_email_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_acct_nbr")) { sb.append(mli.consignee_acct_nbr);
	             }else if (columns[j].equals("consignee_customs_id_nbr")) {sb.append(mli.consignee_customs_id_nbr.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_company_nm")) {sb.append(mli.consignee_company_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_contact_nm")) {sb.append(mli.consignee_contact_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_address1_desc")) {sb.append(mli.consignee_address1_desc.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_address2_desc")) {sb.append(mli.consignee_address2_desc.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_city_nm")) {sb.append(mli.consignee_city_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_state_cd")) {sb.append(mli.consignee_state_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_postal_cd")) {sb.append(mli.consignee_postal_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_country_cd")) {sb.append(mli.consignee_country_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_phone_nbr")) {sb.append(mli.consignee_phone_nbr.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("consignee_email_nm")) {sb.append(mli.consignee_email_nm.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("special_handling1_cd")) {sb.append(mli.special_handling1_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("special_handling2_cd")) {sb.append(mli.special_handling2_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("special_handling3_cd")) {sb.append(mli.special_handling3_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("special_handling4_cd")) {sb.append(mli.special_handling4_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("special_handling5_cd")) {sb.append(mli.special_handling5_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("awb_nbr")) {sb.append(mli.awb_nbr.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("manifest_status_cd")) {sb.append(mli.manifest_status_cd.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("etdflg")) {sb.append(mli.etdflg.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("route_nbr")) {sb.append(mli.route_nbr.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("route_dt")) { sb.append(mli.route_dt);
	             }else if (columns[j].equals("route_leg_nbr")) { sb.append(mli.route_leg_nbr);
	             }else if (columns[j].equals("route_dest_loc")) {sb.append(mli.route_dest_loc.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }else if (columns[j].equals("classification")) {sb.append(mli.classification.replaceAll("\\\\","\\\\\\\\").replaceAll("\"","\\\\\"").replaceAll("\n","\\\\n"));
	             }

                 // This closes the cell opened before the column match, including for columns that
                 // matched no field.
                 sb.append("\"");
              }
      		  // Each row object ends after its last cell; the next row's leading comma is added at
      		  // the top of the loop.
      		  sb.append(" ] }");
        }
        //add a multi-page
        if (i>startrow) sb.append(",") ;
		// A pseudo-row with id "multipage" follows the data rows, preceded by a comma only if some
		// row was written, and it carries startpage, endpage, the current page and totalpages as
		// strings.
		sb.append(" {\"id\": ");
        sb.append("\"");
		sb.append("multipage");
		sb.append("\", \"data\": [");
		sb.append("\"");
		// For 25 rows and page 3, the entry's data is ["1","10","3","3"] and follows rows 21 to
		// 25.
		sb.append(startpage);
		sb.append("\",\"");
		sb.append(endpage);
		sb.append("\",\"");
		// This is the page actually shown, which is 1 after a new query even if another page was
		// asked for.
		sb.append(ipage);
		sb.append("\",\"");
		// totalpages is 0 for an empty result, while the window numbers still read 1 to 10.
		sb.append(totalpages);
		sb.append("\" ] }");
        //end multi-page

        sb.append(" ] }");

        // The caller gets the finished JSON text; the stored session list is left in place for the
        // next page request.
        result=sb.toString();
        return result;
	}


}
