package com.brasatia.spreadsheet.template.validator;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Field rules read from a rule file:
 * <validator><field name="quantity" type="number" required="1" maxlength="10"/></validator>
 * type is string, number or date (yyyy-MM-dd). Fields without a rule pass, and so does a blank
 * value unless the field is required. A missing or unreadable file gives no rules.
 */
public class FileBasedValidator {

	private Hashtable rules=new Hashtable();

	/**
	 * A bad path or malformed XML is only printed to stderr; the validator then has no rules and
	 * passes every value.
	 */
	public FileBasedValidator(String filePath)
	{
		try
		{
			NodeList fields=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath)).getElementsByTagName("field");
			for (int i=0;i<fields.getLength();i++)
			{
				Element field=(Element)fields.item(i);
				// A repeated field name keeps the last element.
				rules.put(field.getAttribute("name"),field);
			}
		}catch (Exception e)
		{
			System.err.println(e);
		}
	}

	/**
	 * Throws an Exception whose message the user sees when value breaks the field's rule.
	 */
	public void validateFieldValue(String field, String value) throws Exception
	{
		// A field with no rule passes whatever its value.
		Element rule=(Element)rules.get(field);
		if (rule==null) return;
		if (value==null || value.trim().length()==0)
		{
			if (rule.getAttribute("required").equals("1"))
				throw new Exception(field+" is required");
			return;
		}
		String maxlength=rule.getAttribute("maxlength");
		// The untrimmed value is measured, so surrounding spaces count; a maxlength that is not an
		// integer throws NumberFormatException.
		if (maxlength.length()>0 && value.length()>Integer.parseInt(maxlength))
			throw new Exception(field+" is longer than "+maxlength+" characters");
		String type=rule.getAttribute("type");
		if (type.equals("number"))
		{
			// Accepts -12, +.5 and 3.25; rejects 1e5, 1,000 and 5. with a trailing dot.
			if (!value.trim().matches("[-+]?[0-9]*\\.?[0-9]+"))
				throw new Exception(field+" must be a number");
		}
		else
		if (type.equals("date"))
		{
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");
			// Strict parsing rejects month 13 or day 32 instead of rolling over into the next
			// month or year.
			df.setLenient(false);
			ParsePosition pp=new ParsePosition(0);
			df.parse(value.trim(),pp);
			// The ParsePosition form does not throw; the index check also rejects text left over
			// after a valid date.
			if (pp.getErrorIndex()>=0 || pp.getIndex()!=value.trim().length())
				throw new Exception(field+" must be a date (yyyy-MM-dd)");
		}
	}
}
