/*
 * Serializable record for one cons_nbr: origin and destination location codes, carrier, and
 * creation and arrival times as java.util.Date.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;
import java.util.Date;

public class CONSListItem implements Serializable {

	public int id;
	public String cons_nbr;
	public Date create_date;
	public String original_location_code;
	public String destination_location_code;
	public String carrier;
	public Date arrived_date;
	

}
