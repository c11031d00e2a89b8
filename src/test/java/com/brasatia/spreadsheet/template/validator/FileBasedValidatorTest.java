/*
 * Writes two field rules to a temporary XML file, builds a FileBasedValidator from its path and
 * checks which values pass and which message each rejected one throws, including a field without a
 * rule and a missing file.
 */
package com.brasatia.spreadsheet.template.validator;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class FileBasedValidatorTest {

	/**
	 * Null when the value passes, otherwise the thrown exception's message, so each check compares
	 * the exact text.
	 */
	static String reject(FileBasedValidator v, String field, String value) {
		try {
			v.validateFieldValue(field, value);
			return null;
		} catch (Exception ex) {
			return ex.getMessage();
		}
	}

	@Test
	public void rules() throws Exception {
		File f=File.createTempFile("rules", ".xml");
		f.deleteOnExit();
		FileWriter w=new FileWriter(f);
		w.write("<validator><field name=\"quantity\" type=\"number\" required=\"1\" maxlength=\"5\"/>"
			+"<field name=\"order_date\" type=\"date\"/></validator>");
		w.close();
		FileBasedValidator v=new FileBasedValidator(f.getPath());
		assertNull(reject(v, "quantity", "-12.5"));
		assertEquals("quantity must be a number", reject(v, "quantity", "12a"));
		assertEquals("quantity is required", reject(v, "quantity", " "));
		assertEquals("quantity is longer than 5 characters", reject(v, "quantity", "123456"));
		assertNull(reject(v, "order_date", "2024-02-29"));
		assertNull(reject(v, "order_date", ""));
		// 2023 has no February 29, unlike 2024, so dates are checked against the calendar, not
		// just their pattern.
		assertEquals("order_date must be a date (yyyy-MM-dd)", reject(v, "order_date", "2023-02-29"));
		assertEquals("order_date must be a date (yyyy-MM-dd)", reject(v, "order_date", "2023-02-01x"));
		assertNull(reject(v, "remark", "anything"));
		assertNull(reject(new FileBasedValidator("no/such/file.xml"), "quantity", "x"));
	}
}
