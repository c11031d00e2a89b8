package com.brasatia.spreadsheet.template.page;

import com.brasatia.spreadsheet.template.FileBasedTemplate;
import com.brasatia.spreadsheet.template.TemplateContainer;

import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
 * This is a list pane. It formats the header, load code and list
 * of a report page from its file based template.
 */
public class ListPane  {

	 // For handling different reports
	 private String wrapperClass = null;
	 private Object instWrapper = null;
	 private Method pageListData = null;
	 protected Hashtable reportMethods = null;
	 /**
	  * Lazily created shared instance; getInstance is not synchronized, so concurrent first calls
	  * may create more than one.
	  */
	 private static ListPane inst = null;

	 public ListPane()   {

	   reportMethods = new Hashtable();
	 }

	 /**
	  * This is a singleton method
	  *
	  * @return ListPane
	  */
	 public static ListPane getInstance() {
	   if (inst == null) {
	     inst = new ListPane();
	   }
	   return inst;
	 }

	 public static String formatPageHeader(String reportid)  {

		 // Throws NullPointerException if the container has no template for this reportid.
		 FileBasedTemplate fbt = TemplateContainer.getInstance().getFileBasedTemplate(reportid);
		 return fbt.getPageHeader();

	 }

	 public static String formatPageLoadCode(String reportid)  {

		 FileBasedTemplate fbt = TemplateContainer.getInstance().getFileBasedTemplate(reportid);
		 return fbt.getPageLoadCode();

	 }
	 /**
	  * This method will format a page for a report by a wrapper class
	  *
	  * @param reportid String
	  * @param criteria String
	  * @param page int
	  * @param session HttpSession
	  * @return String
	  */
	 public static String formatPageList(String reportid,String criteria,int page,HttpSession session)  {

		 // Stays empty when loading the class, finding the method, constructing or invoking fails.
		 String result = "";
		 FileBasedTemplate fbt = TemplateContainer.getInstance().getFileBasedTemplate(reportid);
		 // Must name a class that has a public no-argument constructor and a public method
		 // pageList(String, String, Integer, HttpSession).
		 String wrapperClass = fbt.getPageClass();
		 try  {

			 // Explicitly Search the Wrapper Class
			 Class stringParamType = Class.forName("java.lang.String");
			 Class stringParamType2 = Class.forName("java.lang.String");
			 Class integerParamType = Class.forName("java.lang.Integer");
			 Class sessionParamType  = Class.forName("javax.servlet.http.HttpSession");
			 Class wrapperCls = Class.forName(wrapperClass);

			 // The parameter types must match exactly; a primitive int parameter would not be
			 // found.
			 java.lang.reflect.Method pageList = wrapperCls.getMethod("pageList",stringParamType,stringParamType2,integerParamType,sessionParamType);
			 java.lang.reflect.Constructor constructor = wrapperCls.getConstructor();
			 // A new wrapper instance is made on every call; the static method never uses the
			 // instance fields.
			 Object instWrapper = constructor.newInstance();
			 // The first argument is the template's list format, not the reportid, and page is
			 // boxed to match the Integer parameter.
			 Object[] oParams = {fbt.getPageListFormat(),criteria,new Integer(page),session};
			 // The cast fails if pageList returns something other than a String; that failure is
			 // caught below.
			 result = (String)pageList.invoke(instWrapper,oParams);

		 }  catch (java.lang.ClassNotFoundException cex)  {
			 cex.printStackTrace();
		 }  catch (java.lang.NoSuchMethodException nex)  {
			 nex.printStackTrace();
		 }  catch (Exception ex)  {
		    ex.printStackTrace();
		 }

		 return result;

	 }
}
