/*
 * Static JDBC access in which the reads and the column update work on ACCS.DX_INVOICE, while add
 * and delete work on ACCS.DX_WAREHOUSE and the NEXT_OID row keyed 'DX_WAREHOUSE'. retrieve and
 * retrieveBy copy the same 28 columns, by column name, into the public fields of InvoiceListItem.
 * update sets one named column, and add and delete mirror the sibling table helpers. Every method
 * opens its own TDBService connection, commits its own writes, and prints exceptions instead of
 * rethrowing them.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.InvoiceListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbWarehouse{
	/**
	 * The column list must match the labels read in retrieve, because values are fetched by name.
	 * The trailing space in "RECEIVED_AMOUNT " keeps it apart from FROM once the pieces are
	 * joined.
	 */
	private static String fetchALLWAREHOUSESQL="SELECT ID,CREATE_DATE,"+
											     "CREATE_PERSON,"+
											     "BILLID,"+
											     "SHIPPER_COMPANY,"+
											     "SHIPPER_NAME,"+
											     "SHIPPER_CONTACT,"+
											     "SHIPPER_ADDRESS,"+
											     "CONSIGNEE_COMPANY,"+
											     "CONSIGNEE_NAME,"+
											     "CONSIGNEE_CONTACT,"+
											     "CONSIGNEE_ADDRESS,"+
											     "GOODSNAME,"+
											     "PACKAGE,"+
											     "PIECE,"+
											     "KILO_WGT,"+
											     "M3,"+
											     "TRANS_FEE,"+
											     "GOODSVALUE,"+
											     "INSURRANCE,"+
											     "DELIVERY_FEE,"+
											     "STAGINGAREA,"+
											     "AIR_TRANS,"+
											     "GROUND_TRANS,"+
											     "REMARK,"+
											     "PAYMENTMETHOD, "+
											     "RECEIVABLE_AMOUNT,"+
											     "RECEIVED_AMOUNT "+
											     "FROM ACCS.DX_INVOICE";
	/**
	 * Same column list as fetchALLWAREHOUSESQL plus a WHERE ID=? that retrieveBy binds. Keep the
	 * two lists in step when adding a column.
	 */
	private static String fetchWAREHOUSESQL="SELECT ID,CREATE_DATE,"+
										      "CREATE_PERSON,"+
										      "BILLID,"+
										      "SHIPPER_COMPANY,"+
										      "SHIPPER_NAME,"+
										      "SHIPPER_CONTACT,"+
										      "SHIPPER_ADDRESS,"+
										      "CONSIGNEE_COMPANY,"+
										      "CONSIGNEE_NAME,"+
										      "CONSIGNEE_CONTACT,"+
										      "CONSIGNEE_ADDRESS,"+
										      "GOODSNAME,"+
										      "PACKAGE,"+
										      "PIECE,"+
										      "KILO_WGT,"+
										      "M3,"+
										      "TRANS_FEE,"+
										      "GOODSVALUE,"+
										      "INSURRANCE,"+
										      "DELIVERY_FEE,"+
										      "STAGINGAREA,"+
										      "AIR_TRANS,"+
										      "GROUND_TRANS,"+
										      "REMARK,"+
										      "PAYMENTMETHOD, "+
											  "RECEIVABLE_AMOUNT,"+
										      "RECEIVED_AMOUNT "+
										      "FROM ACCS.DX_INVOICE WHERE ID=?";

	/**
	 * update appends the uppercased column name, "=?" and the WHERE clause to this prefix.
	 */
	private static String updateWAREHOUSESQL="UPDATE ACCS.DX_INVOICE SET ";

	public DbWarehouse(){
	}

	/**
	 * Builds one InvoiceListItem per DX_INVOICE row, in database order. If the query fails
	 * partway, it returns the items read so far, or an empty Vector.
	 */
	public static Vector retrieve(String pdata){
		Vector result=new Vector();
		TDBService dbservice=TDBService.startTDBService();
		try{
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchALLWAREHOUSESQL);
			ResultSet rs=pstmt.executeQuery();
			while (rs.next()){
				InvoiceListItem mli=new InvoiceListItem();
				mli.id=rs.getInt("ID");
				// getDate gives a java.sql.Date, or null when the column is SQL NULL.
				mli.create_date=rs.getDate("CREATE_DATE");
				mli.create_person=rs.getString("CREATE_PERSON");
				mli.billid=rs.getString("BILLID");
				mli.shipper_company=rs.getString("SHIPPER_COMPANY");
				mli.shipper_name=rs.getString("SHIPPER_NAME");
				mli.shipper_contact=rs.getString("SHIPPER_CONTACT");
				mli.shipper_address=rs.getString("SHIPPER_ADDRESS");
				mli.consignee_company=rs.getString("CONSIGNEE_COMPANY");
				mli.consignee_name=rs.getString("CONSIGNEE_NAME");
				mli.consignee_contact=rs.getString("CONSIGNEE_CONTACT");
				mli.consignee_address=rs.getString("CONSIGNEE_ADDRESS");
				mli.goodsname=rs.getString("GOODSNAME");
				// The PACKAGE column is stored in the field packagetype, not in a field named
				// after the column.
				mli.packagetype=rs.getString("PACKAGE");
				// getInt and getDouble return 0 for SQL NULL, so an empty value here reads the
				// same as a stored zero.
				mli.piece=rs.getInt("PIECE");
				mli.kilo_wgt=rs.getDouble("KILO_WGT");
				mli.m3=rs.getDouble("M3");
				mli.trans_fee=rs.getDouble("TRANS_FEE");
				mli.goodsvalue=rs.getDouble("GOODSVALUE");
				mli.insurrance=rs.getDouble("INSURRANCE");
				mli.delivery_fee=rs.getDouble("DELIVERY_FEE");
				mli.stagingarea=rs.getString("STAGINGAREA");
				mli.air_trans=rs.getString("AIR_TRANS");
				mli.ground_trans=rs.getString("GROUND_TRANS");
				mli.remark=rs.getString("REMARK");
				mli.paymentmethod=rs.getString("PAYMENTMETHOD");
				mli.receivable_amount=rs.getDouble("RECEIVABLE_AMOUNT");
				mli.received_amount=rs.getDouble("RECEIVED_AMOUNT");
				result.addElement(mli);
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Fills one InvoiceListItem from the DX_INVOICE row with ID pdata. A non-numeric pdata or an
	 * unmatched id leaves the returned item as constructed.
	 */
	public static InvoiceListItem retrieveBy(String pdata){
		TDBService dbservice=TDBService.startTDBService();
		InvoiceListItem mli=new InvoiceListItem();
		try{
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchWAREHOUSESQL);
			pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs=pstmt.executeQuery();
			if (rs.next()){
				mli.id=rs.getInt("ID");
				mli.create_date=rs.getDate("CREATE_DATE");
				mli.create_person=rs.getString("CREATE_PERSON");
				mli.billid=rs.getString("BILLID");
				mli.shipper_company=rs.getString("SHIPPER_COMPANY");
				mli.shipper_name=rs.getString("SHIPPER_NAME");
				mli.shipper_contact=rs.getString("SHIPPER_CONTACT");
				mli.shipper_address=rs.getString("SHIPPER_ADDRESS");
				mli.consignee_company=rs.getString("CONSIGNEE_COMPANY");
				mli.consignee_name=rs.getString("CONSIGNEE_NAME");
				mli.consignee_contact=rs.getString("CONSIGNEE_CONTACT");
				mli.consignee_address=rs.getString("CONSIGNEE_ADDRESS");
				mli.goodsname=rs.getString("GOODSNAME");
				mli.packagetype=rs.getString("PACKAGE");
				mli.piece=rs.getInt("PIECE");
				mli.kilo_wgt=rs.getDouble("KILO_WGT");
				mli.m3=rs.getDouble("M3");
				mli.trans_fee=rs.getDouble("TRANS_FEE");
				mli.goodsvalue=rs.getDouble("GOODSVALUE");
				mli.insurrance=rs.getDouble("INSURRANCE");
				mli.delivery_fee=rs.getDouble("DELIVERY_FEE");
				mli.stagingarea=rs.getString("STAGINGAREA");
				mli.air_trans=rs.getString("AIR_TRANS");
				mli.ground_trans=rs.getString("GROUND_TRANS");
				mli.remark=rs.getString("REMARK");
				mli.paymentmethod=rs.getString("PAYMENTMETHOD");
				mli.receivable_amount=rs.getDouble("RECEIVABLE_AMOUNT");
				mli.received_amount=rs.getDouble("RECEIVED_AMOUNT");
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return mli;
	}

	/**
	 * Sets one DX_INVOICE column, chosen by name and uppercased, to cValue for row id. The value
	 * is always bound with setString, so numeric or date columns such as KILO_WGT depend on the
	 * driver or database converting text. For example, update("5","kilo_wgt","12.5") sends "12.5"
	 * for the row with ID 5.
	 */
	public static void update(String id,String name,String cValue){
		TDBService dbservice=TDBService.startTDBService();
		try{
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if (!name.matches("\\w+"))
				return;
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(updateWAREHOUSESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Advances the DX_WAREHOUSE counter and inserts a DX_WAREHOUSE row with that id. For example,
	 * a counter of 9 gives row 10 and returns "10". If there is no counter row, the id is 1. It
	 * returns "" when any step throws.
	 */
	public static String add(String data){
		int iid=0;
		String id="";
		TDBService dbservice=TDBService.startTDBService();
		try{
			Connection conn=dbservice.getConnection();
			// take the next id from the NEXT_OID counter and advance it
			PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_WAREHOUSE'");
			ResultSet rs=pstmt.executeQuery();
			if (rs.next())
				iid=rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();
			pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_WAREHOUSE'");
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			// Only ID is bound here. NAME, EMPLOYEEID, ADDRESS and CONTACT are set to empty
			// strings.
			pstmt=conn.prepareStatement("INSERT INTO ACCS.DX_WAREHOUSE(NAME,ID,EMPLOYEEID,ADDRESS,CONTACT) VALUES('',?,'','','')");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			// The counter update and the insert are committed together here.
			conn.commit();
			conn.close();
			id=String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return id;
	}

	/**
	 * Deletes all DX_WAREHOUSE rows with this ID. A non-numeric id is printed and nothing is
	 * deleted.
	 */
	public static void delete(String id){
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try{
			iid=Integer.parseInt(id);
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.DX_WAREHOUSE WHERE ID =?");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	public static void main(String args[]){
	}
}
