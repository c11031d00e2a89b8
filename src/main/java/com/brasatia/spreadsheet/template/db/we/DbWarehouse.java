/*
 * Reads and writes rows of ACCS.WE_WAREHOUSE, each holding a warehouse code, an item number and a
 * piece count, using a TDBService connection for each call. The methods follow the same pattern as
 * the supplier class. retrieve filters by a key|value string, retrieveBy loads one row by ID, and
 * update sets one named column. add takes the next ID from ACCS.NEXT_OID, and delete removes a row
 * by ID. Each method prints exceptions from its database work and returns whatever it has gathered
 * so far.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.WarehouseListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DbWarehouse
{
	   /**
	    * Base list query; retrieve appends the WHERE clause only when a filter key was recognised.
	    */
	   private static String fetchALLWAREHOUSESQL = "SELECT ID, WAREHOUSECODE,ITEMNBR,PIECE FROM ACCS.WE_WAREHOUSE";

	   private static String fetchWAREHOUSESQL = "SELECT ID, WAREHOUSECODE,ITEMNBR,PIECE FROM ACCS.WE_WAREHOUSE WHERE ID=?";
	   
	   private static String updateWAREHOUSESQL = "UPDATE ACCS.WE_WAREHOUSE SET ";
	   /**
	    * Parses pdata as ";"-separated key|value pieces, joins recognised keys with AND and binds
	    * their values in order. Example: "slctUser|u;txtCriteria|a" gives WHERE SALES_PERSON=? AND
	    * WAREHOUSE LIKE ? with "u" and "%a%". A null pdata adds no condition and returns every
	    * row.
	    */
	   public static Vector retrieve(String pdata)
       {
                
                Vector result = new Vector();
                TDBService dbservice = TDBService.startTDBService();
                
                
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
                	// Pieces without a value add nothing, and neither do unknown keys, which match
                	// no branch below.
                	if (svalue.length < 2) continue;
                	if (svalue[0].equals("sdate")) 
                	{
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
                		whereClause +=" WAREHOUSE LIKE ?";
                		// % on both sides makes LIKE match the text anywhere in the column.
                		params.add("%"+svalue[1]+"%");
                	}
                }
                try
                {
                      Connection conn = dbservice.getConnection();
                      String searchClause=fetchALLWAREHOUSESQL;
                      if (whereClause.length()>=1)
                      {
                    	  searchClause+=" WHERE ";
                    	  searchClause+=whereClause;
                      }
                      PreparedStatement pstmt = conn.prepareStatement(searchClause);
                      for (int p = 0; p < params.size(); p++)
                      {
                    	  // Placeholders are numbered from 1 in the order the conditions were
                    	  // appended.
                    	  pstmt.setString(p + 1, params.get(p));
                      }
                      ResultSet rs = pstmt.executeQuery();
          	          while( rs.next())
          	          {
          	                WarehouseListItem mli = new WarehouseListItem();
          	                mli.id = rs.getInt("ID");
          	                mli.warehousecode = rs.getString("WAREHOUSECODE");
          	                // itemnbr and piece come from getInt, so SQL NULL reads as 0; only
          	                // warehousecode needs the null-to-empty replacement.
          	                mli.itemnbr = rs.getInt("ITEMNBR");
          	              mli.piece = rs.getInt("PIECE");
          	                if (mli.warehousecode == null) mli.warehousecode = "";
            	            
          	                result.addElement(mli);
          	          }
          	          
          	          rs.close();
          	          conn.close();
                }
                catch(Exception ex)
                {
                      // Failures are printed, and the rows collected before the failure are
                      // returned.
                      ex.printStackTrace();
                }
                return result;
       }
       /**
        * Loads the row whose ID equals pdata parsed as an int. A bad number or no match returns
        * the freshly constructed item instead of null.
        */
       public static WarehouseListItem retrieveBy(String pdata)
       {
                
                TDBService dbservice = TDBService.startTDBService();
                WarehouseListItem mli = new WarehouseListItem();
                try
                {
                      Connection conn = dbservice.getConnection();
                      PreparedStatement pstmt = conn.prepareStatement(fetchWAREHOUSESQL);
                      pstmt.setInt(1,Integer.parseInt(pdata));
                      ResultSet rs = pstmt.executeQuery(); 
          	          if (rs.next())
          	          {
          	                mli.id = rs.getInt("ID");
          	                mli.warehousecode = rs.getString("WAREHOUSECODE");
          	                mli.itemnbr = rs.getInt("ITEMNBR");
          	              mli.piece = rs.getInt("PIECE");
          	                if (mli.warehousecode == null) mli.warehousecode = "";
            	            
          	                
          	          }
          	          rs.close();
          	          conn.close();
                }
                catch(Exception ex)
                {
                      ex.printStackTrace();
                }
                return mli;
       }       
     
       /**
        * Sets one column on the row with the given ID. name must match [A-Za-z0-9_]+ and is
        * upper-cased into the SQL. The value is bound as a double, an int or a string, depending
        * on which comma-joined list contains name. Example: name "piece" with cValue "5" is in
        * neither list, so "5" is bound as a string.
        */
       public static void update(String id,String name, String cValue)
       {
            
                  
            TDBService dbservice = TDBService.startTDBService();
            PreparedStatement pstmt = null;
            try
            {
                  // the column name cannot be bound as a parameter, so only plain identifiers are accepted
                  if (!name.matches("[A-Za-z0-9_]+"))
                  {
                	  return;
                  }
                  Connection conn = dbservice.getConnection();
                  
                  pstmt = conn.prepareStatement(updateWAREHOUSESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
                  // indexOf is a substring search over the list text, so the chosen branch depends
                  // on whether name occurs anywhere in it.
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
                  
                  // id, and cValue in the numeric branches, must parse; a parse failure skips the
                  // update and is only printed.
                  pstmt.setInt(2,Integer.parseInt(id));
                  pstmt.executeUpdate();
                  conn.commit();
                  conn.close();
            }
            catch(Exception ex)
            {
                  ex.printStackTrace();
            }
            
       }

       /**
        * Reads the WE_WAREHOUSE counter from ACCS.NEXT_OID and writes back the incremented number.
        * It then inserts a row with that ID and WAREHOUSECODE 1, commits, and returns the ID as a
        * string, or "" on failure. Example: counter 9 is stored as 10, the new row gets ID 10, and
        * "10" is returned.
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
                 pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_WAREHOUSE'");
                  
           	     rs = pstmt.executeQuery();
           	     // With no counter row, iid stays 0, so the first ID handed out is 1.
           	     if (rs.next())
           	     {
           	    	 iid = rs.getInt("NEXT_OID_NBR");
           	     }
           	     rs.close();
            	 pstmt.close();
           	     pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_WAREHOUSE'");
           	     iid++;
           	     pstmt.setInt(1, iid);
           	     pstmt.execute();
            	 pstmt.close();
           	     pstmt = conn.prepareStatement("INSERT INTO ACCS.WE_WAREHOUSE(ID,WAREHOUSECODE) VALUES(?,1)");
           	     pstmt.setInt(1, iid);
            	 pstmt.execute();
           	     pstmt.close();
           	     conn.commit();
           	     conn.close();
           	     id = String.valueOf(iid);
           }
           catch(Exception ex)
           {
                 ex.printStackTrace();
           }
           return id;
       }
	
       /**
        * Deletes by numeric ID and commits; a non-numeric id is printed as an error and nothing is
        * deleted.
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
           	     pstmt = conn.prepareStatement("DELETE FROM ACCS.WE_WAREHOUSE WHERE ID =?");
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
