/*
 * Serializable payment method holding id, paymentcd and paymentdesc; the last two are the columns
 * SearchPaymentMethod queries.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;

public class PaymentMethodListItem implements Serializable {

	public int id;
	public String paymentcd;
	public String paymentdesc;

}
