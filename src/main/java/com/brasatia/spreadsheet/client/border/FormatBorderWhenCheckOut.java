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
	/**
	 * A stored border goes out as the records FormatBorderWhenSet writes when it is set.
	 */
	public String formatBorder() {
		return new FormatBorderWhenSet(lmstyle, seq).formatBorder();
	}
	public String formatRangeTop() {
		String result = "";
		
		
		return result;
	}
}
