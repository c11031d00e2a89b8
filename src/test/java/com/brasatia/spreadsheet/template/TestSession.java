/*
 * Keeps attributes in a Hashtable so session state persists across dispatch calls within one test;
 * the legacy value methods delegate to the attribute ones.
 */
package com.brasatia.spreadsheet.template;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * A map-backed HttpSession for tests that call TemplateServlet.dispatch.
 */
public class TestSession implements HttpSession {
	private Hashtable attributes=new Hashtable();

	public Object getAttribute(String name) { return attributes.get(name); }
	/**
	 * A null value removes the name instead of being stored, since Hashtable rejects null values.
	 */
	public void setAttribute(String name, Object value) { if (value==null) attributes.remove(name); else attributes.put(name, value); }
	public void removeAttribute(String name) { attributes.remove(name); }
	public Enumeration getAttributeNames() { return attributes.keys(); }
	public void invalidate() { attributes.clear(); }
	/**
	 * Timing and identity are fixed: creation and access times are 0 and the id is always "test".
	 */
	public long getCreationTime() { return 0; }
	public String getId() { return "test"; }
	public long getLastAccessedTime() { return 0; }
	public ServletContext getServletContext() { return null; }
	public void setMaxInactiveInterval(int interval) { }
	public int getMaxInactiveInterval() { return 0; }
	public javax.servlet.http.HttpSessionContext getSessionContext() { return null; }
	public Object getValue(String name) { return getAttribute(name); }
	/**
	 * Keys are copied into a String array; every key is a String because entries are added only
	 * through setAttribute and putValue.
	 */
	public String[] getValueNames() { return (String[])Collections.list(attributes.keys()).toArray(new String[0]); }
	public void putValue(String name, Object value) { setAttribute(name, value); }
	public void removeValue(String name) { removeAttribute(name); }
	public boolean isNew() { return false; }
}
