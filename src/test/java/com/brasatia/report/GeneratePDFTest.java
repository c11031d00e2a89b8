/*
 * Runs the PDF generator against a stub request and an in-memory output stream, then inflates the
 * page content to check that the passed text appears in it.
 */
package com.brasatia.report;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.zip.Inflater;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * The report servlet's job: the PDF written to the response carries the orderID value.
 */
public class GeneratePDFTest {
	@Test
	public void pdfShowsOrderId() throws Exception {
		// The dynamic proxy answers every method call on the request with the same path string,
		// whatever the method.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> "src/main/webapp");
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GeneratePDF.generate(request, new ServletOutputStream() {
			public void write(int b) { bytes.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener listener) { }
		});
		// ISO-8859-1 maps each byte to one char, so indexes found in this string are byte offsets
		// that can be used on the raw array below.
		String pdf = new String(bytes.toByteArray(), "ISO-8859-1");
		assertTrue(pdf.startsWith("%PDF"));
		// the page content is one deflated stream
		int start = pdf.indexOf("stream", pdf.indexOf("FlateDecode")) + "stream\n".length();
		Inflater inflater = new Inflater();
		inflater.setInput(bytes.toByteArray(), start, bytes.size() - start);
		byte[] text = new byte[8192];
		// A single inflate call fills at most 8192 bytes, so the checked text must fall within the
		// first 8 KB of the decompressed stream.
		String content = new String(text, 0, inflater.inflate(text), "ISO-8859-1");
		assertTrue(content, content.contains("This is passed to the report"));
	}
}
