package com.brasatia.spreadsheet.client.border;

import com.brasatia.spreadsheet.type.LMStyle;

public class FormatBorderWhenCheckOut {
	
	private long seq;
	private LMStyle lmstyle;
	/**
	 * Holds the style and sequence number it is given; it performs no checks on either.
	 */
	public FormatBorderWhenCheckOut(LMStyle lmstyle,long seq) {
		this.lmstyle = lmstyle;
		this.seq = seq;
	}
	public String formatRangeTop() {
		String result = "";
		
		
		return result;
	}
}
