/*
 * Reads and writes rows of ACCS.WE_SUPPLIER through a JDBC connection taken from TDBService for
 * each call. retrieve turns a semicolon-separated key|value string into bound WHERE conditions and
 * returns the matching rows. retrieveBy loads one row by numeric ID, and update sets a single
 * named column. add takes the next ID from the ACCS.NEXT_OID counter row and inserts a bare row,
 * and delete removes a row by ID. The methods share only the constant SQL strings, and each one
 * prints exceptions from its database work instead of passing them to the caller.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.SupplierListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DbSupplier
{
	   /**
	    * Base list query with no WHERE clause; retrieve appends " WHERE " and the built conditions
	    * only when at least one filter key was recognised.
	    */
	   private static String fetchALLSUPPLIERSQL = "SELECT ID, SUPPLIERNBR,COMPANY_NAME,CONTACT_NAME,ADDRESS1,ADDRESS2,CITY,COUNTRY,PHONE_NBR,POSTAL_CODE,CREDIT_RATING,CLASSIFICATION,TYPE FROM ACCS.WE_SUPPLIER";

	   /**
	    * Single-row lookup; its one placeholder is bound to the ID that retrieveBy parses from its
	    * argument.
	    */
	   private static String fetchSUPPLIERSQL = "SELECT ID, SUPPLIERNBR,COMPANY_NAME,CONTACT_NAME,ADDRESS1,ADDRESS2,CITY,COUNTRY,PHONE_NBR,POSTAL_CODE,CREDIT_RATING,CLASSIFICATION,TYPE FROM ACCS.WE_SUPPLIER WHERE ID=?";
	   
	   /**
	    * Prefix only: update appends the upper-cased column name, "=?" and the ID condition.
	    */
	   private static String updateSUPPLIERSQL = "UPDATE ACCS.WE_SUPPLIER SET ";
	   /**
	    * Splits pdata on ";" into key|value pieces, turns recognised keys into AND-joined
	    * conditions with bound parameters, and returns one SupplierListItem per matching row in
	    * result order. Example: "sdate|A;txtCriteria|ab" gives WHERE CREATE_DATE>=? AND  CUSTOMER
	    * LIKE ? with parameters "A" and "%ab%".
	    */
	   public static Vector retrieve(String pdata)
       {
                
                Vector result = new Vector();
                TDBService dbservice = TDBService.startTDBService();
                
                
                // Default for null pdata: the single empty piece splits to one element and is
                // skipped, so no WHERE is added and every row is returned.
                String[]cPieces={""};
                String whereClause="";
                // values bound to the "?" placeholders of whereClause, in order
                List<String> params = new ArrayList<String>();
                if (pdata != null)
                {
                	cPieces = pdata.split(";");
                }
                for (int i = 0; i < cPieces.length; i++)
                {
                	String []svalue = cPieces[i].split("\\|");
                	// Skips pieces without a value, such as "sdate" or "sdate|" (split drops the
                	// trailing empty string); unknown keys fall through every branch and are
                	// ignored as well.
                	if (svalue.length < 2) continue;
                	if (svalue[0].equals("sdate")) 
                	{
                		// Each branch adds " AND " only after the first condition, and pushes its
                		// value onto params in the same order as its placeholder.
                		if (whereClause.length()>=1) whereClause +=" AND ";
                		whereClause +="CREATE_DATE>=?";
                		params.add(svalue[1]);
                		
                	}else if (svalue[0].equals("edate")) 
                	{
                		if (whereClause.length()>=1) whereClause +=" AND ";
                		whereClause +="CREATE_DATE <=?";
                		params.add(svalue[1]);
                	}
                	else if (svalue[0].equals("slctUser")) 
                	{
                		if (whereClause.length()>=1) whereClause +=" AND ";
                		whereClause +="SALES_PERSON=?";
                		params.add(svalue[1]);
                	}
                	else if (svalue[0].equals("txtCriteria")) 
                	{
                		if (whereClause.length()>=1) whereClause +=" AND ";
                		whereClause +=" CUSTOMER LIKE ?";
                		// The search text is wrapped in % so LIKE matches it anywhere in the
                		// column; any % or _ inside the text keeps its LIKE meaning.
                		params.add("%"+svalue[1]+"%");
                	}
                }
                Connection conn = null;
                try
                {
                      conn = dbservice.getConnection();
                      String searchClause=fetchALLSUPPLIERSQL;
                      if (whereClause.length()>=1)
                      {
                    	  searchClause+=" WHERE ";
                    	  searchClause+=whereClause;
                      }
                      PreparedStatement pstmt = conn.prepareStatement(searchClause);
                      // JDBC parameter indexes start at 1, hence p + 1.
                      for (int p = 0; p < params.size(); p++)
                      {
                    	  pstmt.setString(p + 1, params.get(p));
                      }
                      ResultSet rs = pstmt.executeQuery();
          	          while( rs.next())
          	          {
          	                SupplierListItem mli = new SupplierListItem();
          	                // getInt yields 0 for an SQL NULL, so ID and SUPPLIERNBR read as 0
          	                // when the column is empty.
          	                mli.id = rs.getInt("ID");
          	                mli.suppliernbr = rs.getInt("SUPPLIERNBR");
          	                mli.company_name = rs.getString("COMPANY_NAME");
          	                mli.contact_name = rs.getString("CONTACT_NAME");
          	                mli.address1 = rs.getString("ADDRESS1");
          	              mli.address2 = rs.getString("ADDRESS2");
          	              mli.city = rs.getString("CITY");
          	            mli.country = rs.getString("COUNTRY");
          	          mli.phone_nbr = rs.getString("PHONE_NBR");
          	        mli.postal_code = rs.getString("POSTAL_CODE");
          	      mli.credit_rating = rs.getString("CREDIT_RATING");
          	      mli.classification = rs.getString("CLASSIFICATION");
          	      mli.type = rs.getString("TYPE");
          	                // String columns that are SQL NULL are replaced with empty strings, so
          	                // every text field of the returned item is non-null.
          	                if (mli.company_name == null) mli.company_name = "";
          	              if (mli.contact_name == null) mli.contact_name = "";
          	              if (mli.address1 == null) mli.address1 = "";
          	            if (mli.address2 == null) mli.address2 = "";
          	          if (mli.city == null) mli.city = "";
          	        if (mli.country == null) mli.country = "";
          	      if (mli.phone_nbr == null) mli.phone_nbr = "";
          	    if (mli.postal_code == null) mli.postal_code = "";
          	  if (mli.credit_rating == null) mli.credit_rating = "";
          	if (mli.classification == null) mli.classification = "";
          	if (mli.type == null) mli.type = "";
            	            
          	                result.addElement(mli);
          	          }
          	          
          	          rs.close();
          	          conn.close();
                }
                catch(Exception ex)
                {
                      // An error while querying or reading rows is only printed; rows already
                      // added stay in result and are returned.
                      ex.printStackTrace();
                }
                finally
                {
                      // Runs on success and on failure alike; conn is still null here if
                      // getConnection threw.
                      dbservice.closeConnection(conn);
                }
                return result;
       }
       /**
        * Loads the row whose ID equals pdata parsed as an int. If pdata is not numeric or no row
        * matches, the method returns mli as freshly constructed rather than null.
        */
       public static SupplierListItem retrieveBy(String pdata)
       {
                
                TDBService dbservice = TDBService.startTDBService();
                SupplierListItem mli = new SupplierListItem();
                Connection conn = null;
                try
                {
                      conn = dbservice.getConnection();
                      PreparedStatement pstmt = conn.prepareStatement(fetchSUPPLIERSQL);
                      pstmt.setInt(1,Integer.parseInt(pdata));
                      ResultSet rs = pstmt.executeQuery(); 
          	          // ID is matched exactly, so at most one row is read. It applies the same
          	          // null-to-empty replacement as retrieve.
          	          if (rs.next())
          	          {
          	                mli.id = rs.getInt("ID");
          	                mli.suppliernbr = rs.getInt("SUPPLIERNBR");
          	                mli.company_name = rs.getString("COMPANY_NAME");
          	                mli.contact_name = rs.getString("CONTACT_NAME");
          	                mli.address1 = rs.getString("ADDRESS1");
          	              mli.address2 = rs.getString("ADDRESS2");
          	              mli.city = rs.getString("CITY");
          	            mli.country = rs.getString("COUNTRY");
          	          mli.phone_nbr = rs.getString("PHONE_NBR");
          	        mli.postal_code = rs.getString("POSTAL_CODE");
          	      mli.credit_rating = rs.getString("CREDIT_RATING");
          	      mli.classification = rs.getString("CLASSIFICATION");
          	      mli.type = rs.getString("TYPE");
          	                if (mli.company_name == null) mli.company_name = "";
          	              if (mli.contact_name == null) mli.contact_name = "";
          	              if (mli.address1 == null) mli.address1 = "";
          	            if (mli.address2 == null) mli.address2 = "";
          	          if (mli.city == null) mli.city = "";
          	        if (mli.country == null) mli.country = "";
          	      if (mli.phone_nbr == null) mli.phone_nbr = "";
          	    if (mli.postal_code == null) mli.postal_code = "";
          	  if (mli.credit_rating == null) mli.credit_rating = "";
          	if (mli.classification == null) mli.classification = "";
          	if (mli.type == null) mli.type = "";
            	            
          	                
          	          }
          	          rs.close();
          	          conn.close();
                }
                catch(Exception ex)
                {
                      ex.printStackTrace();
                }
                finally
                {
                      dbservice.closeConnection(conn);
                }
                return mli;
       }       
     
       /**
        * Sets one column of the row with the given ID. name is upper-cased into the SQL, and
        * cValue is bound as a double, an int or a string, depending on which list contains name.
        * Example: id "7", name "city", cValue "X" runs UPDATE ACCS.WE_SUPPLIER SET  CITY=? WHERE
        * ID = ? with "X" and 7.
        */
       public static void update(String id,String name, String cValue)
       {
            
                  
            TDBService dbservice = TDBService.startTDBService();
            PreparedStatement pstmt = null;
            Connection conn = null;
            try
            {
                  // the column name cannot be bound as a parameter, so only plain identifiers are accepted
                  if (!name.matches("[A-Za-z0-9_]+"))
                  {
                	  // A rejected name returns without touching the database; the finally block
                	  // still runs, with conn null.
                	  return;
                  }
                  conn = dbservice.getConnection();
                  
                  pstmt = conn.prepareStatement(updateSUPPLIERSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
                  // indexOf searches the comma-joined text, so a name such as "total_amount" takes
                  // the double branch. In that case cValue must parse as a number, or the
                  // exception handler is reached before executeUpdate.
                  if ("exchange_rate,total_discountamount,total_amount,premiu_amount,payamount_afterpremium".indexOf(name)>=0)
                  {
                	  pstmt.setDouble(1,Double.parseDouble(cValue));
                  }
                  else if ("ordernbr,total_pieces".indexOf(name)>=0)
                  {
                	  pstmt.setInt(1,Integer.parseInt(cValue));
                  }
                  else 
                  {
                	  pstmt.setString(1,cValue);
                  }
                  
                  // id must parse as an int; otherwise the exception is printed and no update
                  // runs.
                  pstmt.setInt(2,Integer.parseInt(id));
                  pstmt.executeUpdate();
                  // The change is committed explicitly on this connection before it is closed.
                  conn.commit();
                  conn.close();
            }
            catch(Exception ex)
            {
                  ex.printStackTrace();
            }
            finally
            {
                  dbservice.closeConnection(conn);
            }
            
       }

       /**
        * Creates a new supplier row and returns its ID as a string, or "" if any step fails. The
        * stored counter for WE_SUPPLIER is read, incremented, written back and used for the
        * insert, followed by one commit. Example: NEXT_OID_NBR 41 becomes 42, and the new row gets
        * ID 42 and SUPPLIERNBR 1.
        */
       public static String add(String data)
       {
                
           PreparedStatement pstmt = null;
           ResultSet rs = null;
           int iid = 0;
           String id = "";
           
           TDBService dbservice = TDBService.startTDBService();
           try
           {
                 Connection conn = dbservice.getConnection();
                 pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_SUPPLIER'");
                  
           	     rs = pstmt.executeQuery();
           	     // With no counter row, iid stays 0, so the counter update matches nothing and the
           	     // new row gets ID 1.
           	     if (rs.next())
           	     {
           	    	 iid = rs.getInt("NEXT_OID_NBR");
           	     }
           	     rs.close();
            	 pstmt.close();
           	     pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_SUPPLIER'");
           	     // Incrementing once before both the counter update and the insert keeps the
           	     // stored counter equal to the last ID handed out.
           	     iid++;
           	     pstmt.setInt(1, iid);
           	     pstmt.execute();
            	 pstmt.close();
           	     pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_SUPPLIER(ID,SUPPLIERNBR) VALUES(?,1)");
           	     pstmt.setInt(1, iid);
            	 pstmt.execute();
           	     pstmt.close();
           	     conn.commit();
           	     conn.close();
           	     // id is set only after the commit succeeds, so any failure above leaves the
           	     // return value empty.
           	     id = String.valueOf(iid);
           }
           catch(Exception ex)
           {
                 ex.printStackTrace();
           }
           return id;
       }
	
       /**
        * Deletes the row with the given numeric ID and commits. A non-numeric id fails before any
        * connection is opened, and the outcome is not reported to the caller.
        */
       public static void delete(String id) 
       {
           PreparedStatement pstmt = null;
           int iid = 0;
           
           TDBService dbservice = TDBService.startTDBService();
           try
           {
        	   
               iid = Integer.parseInt(id);
         	   
                 Connection conn = dbservice.getConnection();
           	     pstmt = conn.prepareStatement("DELETE FROM ACCS.WE_SUPPLIER WHERE ID =?");
           	     pstmt.setInt(1, iid);
            	 pstmt.execute();
           	     pstmt.close();
           	     conn.commit();
           	     conn.close();
           }
           catch(Exception ex)
           {
                 ex.printStackTrace();
           }
       }

	   public static void main(String aa[])
	   {
	   }
}
