/*
 * Serializable summary row for a shipment: ids, route number and date, status, gateway and
 * location, all as Strings.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class ShipViewListItem implements Serializable {
	public String shipoid;
	public String awbnbr;
	public String routeno;
	public String routedate;
	public String status;
	public String gateway;
	public String location;

}
