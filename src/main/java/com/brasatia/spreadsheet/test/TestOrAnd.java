/*
 * Scratch main that prints the results of a quote-escaping replaceAll, a DecimalFormat pattern and
 * a pipe split.
 */
package com.brasatia.spreadsheet.test;

import java.text.DecimalFormat;

public class TestOrAnd {
	public void test(){
		System.out.println("test.111");
	}

	public static void main(String[] argv) {
		int xx = 1;
		
		int nTest = 0;
		// 1 | 2 gives 3, then | 4 gives 7.
		nTest = xx | 2;
		nTest = nTest | 4;
		
		String style = "ima e\\ge(\"888\\\")";
		
		System.out.println(style);
		
		style = style.replaceAll("\"", "999\\\\\"");
		System.out.println(style);
		
		
		String fmt = "$ #,##0.0";
		
		try {		
		  DecimalFormat df = new DecimalFormat(fmt);
		  String sresult = df.format(88877.33333);
		  System.out.println(sresult);
		} catch(Exception ex) {
			System.out.println(ex);
		}
		
		
		String dongchi = "200000|0";
		// split takes a regex, so the pipe must be escaped; "200000|0" yields "200000" and "0".
		String[] tts = dongchi.split("\\|");
		System.out.println(tts[0]);
		System.out.println(tts[1]);
	}
}
