/*
 * One search hit; SearchPaymentMethod and SearchVendor put a code or ID in value and readable text
 * in desc.
 */
package com.brasatia.spreadsheet.template.types;

import java.io.Serializable;

public class SearchResultListItem implements Serializable {
	public String value;
	public String desc;
}
