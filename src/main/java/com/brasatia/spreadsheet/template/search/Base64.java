package com.brasatia.spreadsheet.template.search;

/**
 * Base64 decoding of the search input, handed on to java.util.Base64.
 */
public class Base64 {
	public static byte[] decode(byte[] source) {
		// The basic decoder throws IllegalArgumentException on line breaks or on characters
		// outside the alphabet.
		return java.util.Base64.getDecoder().decode(source);
	}
}
