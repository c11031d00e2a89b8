/*
 * Reads and writes the links between invoice bills and consignment numbers kept in
 * ACCS.DX_CONSCONTAINER. Each method opens its own connection from TDBService and closes it before
 * returning on success. Both queries left-join DX_INVOICE to the link table on BILLID = AWB_NBR
 * and then to DX_CONS, so listings are driven by invoices rather than by links. Writes go through
 * update, add and delete, each ending with an explicit commit, and new IDs come from the per-table
 * counter row in ACCS.NEXT_OID. Failures are printed and swallowed, so callers get an empty or
 * default result instead of an exception.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.CONSContainerListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbConsContainer {
	
	/**
	 * Because both joins are LEFT joins, an invoice with no link row still yields one row with
	 * CONS_NBR null. An invoice linked to several consignments yields one row per link, and rows
	 * come in invoice ID order.
	 */
	private static String fetchALLCONSCONTAINERSQL = "SELECT BILLID,SHIPPER_COMPANY,SHIPPER_NAME, "
    		+ "CARRIER,DESTINATION_LOCATION_CODE,CONSIGNEE_COMPANY,"
    		+ "CONSIGNEE_NAME,CONSIGNEE_ADDRESS,GOODSNAME,"
    		+ "CONSC.CONS_NBR "
    		+ "FROM ACCS.DX_INVOICE DXINVOICE "
    		+ "LEFT JOIN ACCS.DX_CONSCONTAINER CONSC on DXINVOICE.BILLID = CONSC.AWB_NBR "
    		+ "LEFT JOIN ACCS.DX_CONS CONS ON CONSC.CONS_NBR = CONS.CONS_NBR "
    		+ "ORDER BY DXINVOICE.ID";
	
	/**
	 * Same columns and joins as the full listing, narrowed to one bill by the single placeholder.
	 */
	private static String fetchCONSCONTAINERSQL = "SELECT BILLID,SHIPPER_COMPANY,SHIPPER_NAME,"
			+ "CARRIER,DESTINATION_LOCATION_CODE, CONSIGNEE_COMPANY,"
			+ "CONSIGNEE_NAME,CONSIGNEE_ADDRESS,GOODSNAME,CONSC.CONS_NBR "
			+ "FROM ACCS.DX_INVOICE DXINVOICE "
			+ "LEFT JOIN ACCS.DX_CONSCONTAINER CONSC on DXINVOICE.BILLID = CONSC.AWB_NBR "
			+ "LEFT JOIN ACCS.DX_CONS CONS ON CONSC.CONS_NBR = CONS.CONS_NBR "
			+ "WHERE BILLID = ?";

	private static String updateCONSCONTAINERSQL = "UPDATE ACCS.DX_CONSCONTAINER SET ";


/**
 * Builds one CONSContainerListItem per joined row, in the query's invoice order. If any step
 * throws, the rows gathered before the failure are still returned, so an empty Vector can mean
 * either no invoices or an error.
 */
public static Vector retrieve(String pdata){
    Vector result = new java.util.Vector();
    TDBService dbservice=TDBService.startTDBService();
    try{
        Connection conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement(fetchALLCONSCONTAINERSQL);
        ResultSet rs=pstmt.executeQuery();
        while(rs.next()){
        	CONSContainerListItem cli=new CONSContainerListItem();
        	cli.billid=rs.getString("BILLID");
        	cli.shipper_company=rs.getString("SHIPPER_COMPANY");
        	cli.shipper_name=rs.getString("SHIPPER_NAME");
        	cli.consignee_company=rs.getString("CONSIGNEE_COMPANY");
        	cli.consignee_name=rs.getString("CONSIGNEE_NAME");
        	cli.consignee_address=rs.getString("CONSIGNEE_ADDRESS");
        	cli.cons_nbr=rs.getString("CONS_NBR");
        	cli.carrier=rs.getString("CARRIER");
        	cli.destination_location_code=rs.getString("DESTINATION_LOCATION_CODE");
        	result.addElement(cli);
        }
        rs.close();
        conn.close();
    }
    catch(Exception ex){ex.printStackTrace();}
    return result;
}

/**
 * Returns a fresh item even when nothing matches. A non-numeric pdata throws NumberFormatException
 * inside the try, and a missing bill skips the if, so in both cases every field keeps its initial
 * value. When a bill has several links, only the first row is read.
 */
public static CONSContainerListItem retrieveBy(String pdata){
        TDBService dbservice=TDBService.startTDBService();
        CONSContainerListItem cli=new CONSContainerListItem();
        try {
          Connection conn=dbservice.getConnection();
          PreparedStatement pstmt = conn.prepareStatement(fetchCONSCONTAINERSQL);
          pstmt.setInt(1, Integer.parseInt(pdata));
          ResultSet rs=pstmt.executeQuery();
          if (rs.next()){
            cli.billid=rs.getString("BILLID");
            cli.shipper_company=rs.getString("SHIPPER_COMPANY");
        	cli.shipper_name=rs.getString("SHIPPER_NAME");
        	cli.consignee_company=rs.getString("CONSIGNEE_COMPANY");
        	cli.consignee_name=rs.getString("CONSIGNEE_NAME");
        	cli.consignee_address=rs.getString("CONSIGNEE_ADDRESS");
        	cli.cons_nbr=rs.getString("CONS_NBR");
        	cli.carrier=rs.getString("CARRIER");
        	cli.destination_location_code=rs.getString("DESTINATION_LOCATION_CODE");
          }
          rs.close();
          conn.close();
        } catch (Exception ex){ex.printStackTrace();}
        return cli;
}

/**
 * Upserts the consignment number for one bill. The only column name accepted is exactly "cons_nbr"
 * (case-sensitive); any other name returns before a connection is taken. If link rows already
 * exist for the AWB number, every such row gets the new CONS_NBR; otherwise a new row is created
 * with an ID taken from NEXT_OID.
 */
public static void update(String id,String name,String cValue){
	TDBService dbservice=TDBService.startTDBService();
    int iid = 0;
    if(!name.equals("cons_nbr")) return;
    Connection conn=null;
    try{
        conn=dbservice.getConnection();

        PreparedStatement pstmt = conn.prepareStatement("SELECT COUNT(*) FROM ACCS.DX_CONSCONTAINER WHERE AWB_NBR = ? ");
        pstmt.setString(1, id);
        ResultSet rs = pstmt.executeQuery();
        int icount = 0;
        if (rs.next()) icount = rs.getInt(1);
          rs.close();
          pstmt.close();
          if (icount > 0){
            pstmt = conn.prepareStatement("UPDATE ACCS.DX_CONSCONTAINER SET CONS_NBR= ? WHERE AWB_NBR = ? ");
            pstmt.setString(1, cValue);
            pstmt.setString(2, id);
            pstmt.executeUpdate();
            pstmt.close();
          }else {
        	//读取NEXT_OID并加1作为新记录的ID
        	pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_CONSCONTAINER'");
            rs = pstmt.executeQuery();
            if (rs.next()) iid = rs.getInt("NEXT_OID_NBR");
            rs.close();
            pstmt.close();
            pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_CONSCONTAINER'");
            // The stored counter and the inserted ID are the same number: a counter of 41 is
            // written back as 42, and 42 becomes the new row's ID. With no counter row, iid stays
            // 0 and the new ID is 1.
            iid += 1;
            pstmt.setInt(1, iid);
            pstmt.execute();
            pstmt.close();
            pstmt = conn.prepareStatement("INSERT INTO ACCS.DX_CONSCONTAINER(ID,CONS_NBR,AWB_NBR) VALUES(?,?,?)");
            pstmt.setInt(1, iid);
            pstmt.setString(2, cValue);            
            pstmt.setString(3, id);
            pstmt.execute();
            pstmt.close();
          }
        // Committed once after all statements have run. On any exception the catch rolls back and
        // closes the connection instead.
        conn.commit();
        conn.close();
  }catch(Exception ex){
      ex.printStackTrace();
      if (conn != null) {
          try { conn.rollback(); } catch (Exception e) { e.printStackTrace(); }
          try { conn.close(); } catch (Exception e) { e.printStackTrace(); }
      }
  }
    
}

/**
 * Creates a link row for bill number data with CONS_NBR left unset, using the same NEXT_OID
 * read-increment-write step as update. Returns the new ID as text, or "" if anything failed.
 */
public static String add(String data){
    String id="";
    int iid=0;
    TDBService dbservice=TDBService.startTDBService();
    try{
        Connection conn=dbservice.getConnection();
        //读取NEXT_OID并加1作为新记录的ID
        PreparedStatement pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_CONSCONTAINER'");
        ResultSet rs=pstmt.executeQuery();
        if(rs.next()) iid=rs.getInt("NEXT_OID_NBR");
        rs.close();
        pstmt.close();
        pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_CONSCONTAINER'");
        iid+=1;
        pstmt.setInt(1,iid);
        pstmt.execute();
        pstmt.close();
        pstmt = conn.prepareStatement("INSERT INTO ACCS.DX_CONSCONTAINER(ID,AWB_NBR) VALUES(?,?)");
        pstmt.setInt(1,iid);
        pstmt.setString(2, data);
        pstmt.execute();
        pstmt.close();
        conn.commit();
        conn.close();
        id=String.valueOf(iid);
    }catch(Exception ex){ex.printStackTrace();}
    return id;
}

public static void delete(String id){
	//more validations required here to ensure referential integrity as well as locking mechanism for data integrity.
    int iid=0;
    TDBService dbservice=TDBService.startTDBService();
    try{
        // The id is parsed as an int and bound to AWB_NBR. A non-numeric id therefore fails before
        // any connection is taken and nothing is deleted, while a numeric one removes every link
        // row for that bill.
        iid=Integer.parseInt(id);
        Connection conn=dbservice.getConnection();
        PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.DX_CONSCONTAINER WHERE AWB_NBR =?");
        pstmt.setInt(1,iid);
        pstmt.execute();
        pstmt.close();
        conn.commit();
        conn.close();
    }catch(Exception ex){ex.printStackTrace();}
}

public static void main(String args[]){
}
	

}
