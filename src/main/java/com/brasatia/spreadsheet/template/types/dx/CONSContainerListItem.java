/*
 * Extends InvoiceListItem, so it carries every invoice field plus cons_nbr, awb_nbr, status,
 * carrier and destination code; consid is separate from the inherited id.
 */
package com.brasatia.spreadsheet.template.types.dx;

public class CONSContainerListItem extends InvoiceListItem {
	public int consid;
	public String cons_nbr;
	public String awb_nbr;
	public String status;
	public String carrier;
	public String destination_location_code;

}
