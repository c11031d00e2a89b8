/*
 * Loads TestOrAnd by name through reflection, creates it with its public no-argument constructor
 * and runs its test method.
 */
package com.brasatia.spreadsheet.template.datawrapper;

import com.brasatia.spreadsheet.test.TestOrAnd;

import java.lang.reflect.Constructor;

public class TestDataWrapper {
	public static void main(String[] args) {
		  String className = "com.brasatia.spreadsheet.test.TestOrAnd";
		 
		  try{ 
		   Class.forName("java.lang.String");
		   Class c = Class.forName(className);
		   
		   //set parameter
		   Object []aobj = new Object[1];
		   aobj[0] = "hellooo";
		   
		   //find Constructor
		   Constructor ct1 = c.getConstructor();	   
		   
		   //constructor class instance
		   Object obj = ct1.newInstance();
		   TestOrAnd testo = (TestOrAnd) obj;
		   testo.test();
		  }
		  catch(Exception e){
		   // Any failure in lookup, construction, the cast or the test is printed as a stack
		   // trace, and main then returns normally.
		   e.printStackTrace();
		  } 
		   
	}
}
