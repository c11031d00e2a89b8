/*
 * Turns employee records from DbEmployee into string-keyed Hashtables for a form client, and
 * renders paged employee lists as a JSON-style string. retriveData looks up one employee by a key
 * cut from a prefixed parameter, updateData writes a single field, addData creates a record and
 * returns a blank field set plus the new id, and deleteData removes one by id. pageList caches the
 * full search result in the HTTP session under "RETRIEVEDATA_WE_EMPLOYEE", so only page 0 or a
 * missing cache runs a new query, and later pages slice the cached list.
 */
package com.brasatia.spreadsheet.template.datawrapper.we;

import com.brasatia.spreadsheet.template.db.we.DbEmployee;
import com.brasatia.spreadsheet.template.types.we.EmployeeListItem;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class EmployeeProfile {	
	public Hashtable retriveData(String params){
		Hashtable result = new Hashtable();
		if(params.indexOf("maindata=") >= 0) {
			// Drops the first nine characters, which are the "maindata=" prefix when it begins the
			// string; for example, "maindata=42" becomes "42".
			params = params.substring(9);
			EmployeeListItem mli = DbEmployee.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("employeenbr",""+mli.employeenbr);
			result.put("name",""+mli.name);
			result.put("join_date",""+mli.join_date);
			result.put("birth_date",""+mli.birth_date);
			result.put("base_salary",""+mli.base_salary);
			result.put("bonus",""+mli.bonus);
			result.put("annual_leave",""+mli.annual_leave);
			result.put("medical_leave",""+mli.medical_leave);

			// Password is always returned empty and is never read from the record.
			result.put("password","");
			// Unlike the fields built with "", these values are put directly, so a null department
			// or home_address makes Hashtable.put throw NullPointerException.
			result.put("department",mli.department);
			result.put("home_address",mli.home_address);
			result.put("hphone",""+mli.hphone);
			result.put("married_status",""+mli.married_status);
			result.put("contact_person",""+mli.contact_person);
 
		}
		else {
			// Drops an eight-character prefix; a parameter of eight characters or fewer is looked
			// up with the key "000".
			if(params.length() > 8) { 
				params = params.substring(8); 
			}  
			else params = "000";
			EmployeeListItem mli = DbEmployee.retrieveBy(params);
			result.put("id",""+mli.id);
			result.put("employeenbr",""+mli.employeenbr);
			result.put("name",""+mli.name);
			result.put("join_date",""+mli.join_date);
			result.put("birth_date",""+mli.birth_date);
			result.put("base_salary",""+mli.base_salary);
			result.put("bonus",""+mli.bonus);
			result.put("annual_leave",""+mli.annual_leave);
			result.put("medical_leave",""+mli.medical_leave);
			
			result.put("password","");
			result.put("department",mli.department);
			result.put("home_address",mli.home_address);
			result.put("hphone",""+mli.hphone);
			result.put("married_status",""+mli.married_status);
			result.put("contact_person",""+mli.contact_person);

		}
		return result;
	}
	public Hashtable updateData(String id,String name,String sValue) throws Exception{
		Hashtable cValues = new Hashtable();
		// Only the first ";"-separated part is used as the key, so "7;x" updates record "7".
		String[] nid = id.split(";");
		try {
			DbEmployee.update(nid[0], name, sValue);
		}
		catch (Exception ex) {
			throw ex;
		}
		// Reached only if the update did not throw, and it echoes just the changed field.
		cValues.put(name, sValue);
		return cValues;
	}
	public Hashtable addData(String data){
		Hashtable result = new Hashtable();
		String id="";
		// If "main" appears anywhere, the whole string goes to DbEmployee.add; otherwise the first
		// eight characters are cut off first.
		if(data.indexOf("main") >= 0) {
			result.put("id", ""); 
			result.put("employeenbr", ""); 
			result.put("name", ""); 
			result.put("join_date", ""); 
			result.put("birth_date", ""); 
			result.put("base_salary", ""); 
			result.put("bonus", ""); 
			result.put("annual_leave", ""); 
			result.put("medical_leave", "");
			
			result.put("password", ""); 
			result.put("department", ""); 
			result.put("home_address", ""); 
			result.put("hphone", ""); 
			result.put("married_status", ""); 
			result.put("contact_person", "");
			id = DbEmployee.add(data);
 
		}
		else {
			id = data.substring(8);
			result.put("id", ""); 
			result.put("employeenbr", ""); 
			result.put("name", ""); 
			result.put("join_date", ""); 
			result.put("birth_date", ""); 
			result.put("base_salary", ""); 
			result.put("bonus", ""); 
			result.put("annual_leave", ""); 
			result.put("medical_leave", "");
			
			result.put("password", ""); 
			result.put("department", ""); 
			result.put("home_address", ""); 
			result.put("hphone", ""); 
			result.put("married_status", ""); 
			result.put("contact_person", "");
			id=DbEmployee.add(id);
		}
		// The field keys stay blank so that a new, empty form is returned, and "data" carries the
		// id that add produced.
		result.put("data", id);
		return result;
	}
	public Hashtable deleteData(String id){
		Hashtable result = new Hashtable();
		DbEmployee.delete(id);
		result.put("data", id); 
		return result;
	}
	public String pageList(String listformat,String criteria,Integer page, HttpSession session){
		String result = "";
		String[] columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
	    Vector<EmployeeListItem> fts = null;
	    int startrow = 0, endrow =0;
	    int ipage = page;
	    int numperpage = 10;
	    int startpage, endpage;
	    int totalpages;
	    // page 0 starts a new search; other pages reuse the list cached in the session
	    if(page != 0) {
		       fts = (Vector<EmployeeListItem>) session.getAttribute("RETRIEVEDATA_WE_EMPLOYEE");
	    }
	    if(fts == null) {
	      fts = DbEmployee.retrieve(criteria);
	      session.setAttribute("RETRIEVEDATA_WE_EMPLOYEE", fts);
	      ipage = 1;
	    }
	    // Ten rows per page; page 3 covers list indexes 20 to 29 (startrow 20, endrow 30
	    // exclusive).
	    startrow = (ipage-1) * numperpage;
	    endrow =  ipage * numperpage;
	    // Ceiling division; 23 employees give (23+9)/10 = 3 pages.
	    totalpages = (fts.size() + numperpage -1) / numperpage;
	    // Pages are grouped in windows of ten; page 13 gives 11 to 20, and endpage is not clipped
	    // to totalpages.
	    startpage = 10 * ((ipage-1) / 10) + 1;
	    endpage = 10 * ((ipage-1) / 10) + 10;
	    sb.append("{ \"rows\": [ ");
	    int i, j;
	    for(i=startrow;i < fts.size() && i < endrow;i++) {
	    	EmployeeListItem mli = fts.elementAt(i);
	    	if(i>startrow) sb.append(",");
	    	sb.append(" {\"id\": ");
	    	// The row id is the 1-based position in the full list, not the employee id.
	    	sb.append(i+1);
	    	sb.append(", \"data\": [");
			for(j=0;j<columns.length;j++){
			   if(j > 0){
				   sb.append(",");
				}	
			   sb.append("\"");
			   // Every cell is wrapped in quotes; a column name that matches no branch yields an
			   // empty cell.
			   if(columns[j].equals("id")){
				   sb.append(mli.id); 	
			   }
			   else if(columns[j].equals("employeenbr")){
				   sb.append(""+mli.employeenbr); 	
			   }
			   else if(columns[j].equals("name")){
				   // Backslashes are escaped before quotes, so the backslashes added for quotes
				   // are not doubled.
				   sb.append(String.valueOf(mli.name).replace("\\", "\\\\").replace("\"", "\\\"")); 	
			   }
			   else if(columns[j].equals("join_date")){
				   sb.append(""+mli.join_date); 	
			   }
			   else if(columns[j].equals("birth_date")){
				   sb.append(""+mli.birth_date); 	
			   }
			   else if(columns[j].equals("base_salary")){
				   sb.append(""+mli.base_salary); 	
			   }
			   else if(columns[j].equals("bonus")){ 
				   sb.append(""+mli.bonus); 
			   } 
			   else if(columns[j].equals("annual_leave")){ 
				   sb.append(""+mli.annual_leave); 
			   }
			   else if(columns[j].equals("medical_leave")){
				   sb.append(""+mli.medical_leave); 	
			   }
			   else if(columns[j].equals("password")){
				   sb.append(""); 	
			   }
			   else if(columns[j].equals("department")){ 
				   // There is no String.valueOf here, so a null department throws
				   // NullPointerException.
				   sb.append(mli.department.replace("\\", "\\\\").replace("\"", "\\\"")); 
			   } 
			   else if(columns[j].equals("home_address")){
				   sb.append(String.valueOf(mli.home_address).replace("\\", "\\\\").replace("\"", "\\\"")); 	
			   }
			   else if(columns[j].equals("hphone")){ 
				   sb.append((""+mli.hphone).replace("\\", "\\\\").replace("\"", "\\\"")); 
			   }
			   else if(columns[j].equals("married_status")){
				   sb.append((""+mli.married_status).replace("\\", "\\\\").replace("\"", "\\\"")); 	
			   }
			   else if(columns[j].equals("contact_person")){ 
				   sb.append((""+mli.contact_person).replace("\\", "\\\\").replace("\"", "\\\"")); 
			   } 
			   sb.append("\"");
			}
			sb.append(" ] }");
	    }
    	// The comma is added only if at least one row was written; a page past the end yields just
    	// the multipage row.
    	if(i>startrow) sb.append(",");
		sb.append(" {\"id\": ");
		// The trailing row carries the window start, window end, current page and total pages as
		// strings for the pager.
		sb.append("\"multipage");
		sb.append("\", \"data\": [");
		sb.append("\"");
		sb.append(startpage);
		sb.append("\",\"");
		sb.append(endpage);
		sb.append("\",\"");
		sb.append(ipage);
		sb.append("\",\"");
		sb.append(totalpages);
		sb.append("\" ] }");
	    sb.append(" ] }");
	    result = sb.toString();
		return result;
	}
}
