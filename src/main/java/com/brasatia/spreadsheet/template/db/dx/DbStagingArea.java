/*
 * Static JDBC access for ACCS.DX_STAGINGAREA rows of NAME, ID and DETAIL. It can list all rows,
 * fetch one row by id, set one column, add a blank numbered row, and delete a row by id. Reads
 * copy each row into the public fields of a StagingAreaListItem. Writes commit explicitly before
 * closing. add takes its ids from the ACCS.NEXT_OID counter row keyed 'DX_STAGINGAREA'. Exceptions
 * are printed, not rethrown, so callers receive the same return types whether or not the work
 * succeeded.
 */
package com.brasatia.spreadsheet.template.db.dx;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.dx.StagingAreaListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbStagingArea{
	private static String fetchALLSTAGINGAREASQL="SELECT NAME,ID,DETAIL FROM ACCS.DX_STAGINGAREA";
	private static String fetchSTAGINGAREASQL="SELECT NAME,ID,DETAIL FROM ACCS.DX_STAGINGAREA WHERE ID=?";
	private static String updateSTAGINGAREASQL="UPDATE ACCS.DX_STAGINGAREA SET ";

	public DbStagingArea(){
	}

	/**
	 * Returns one StagingAreaListItem per row, in whatever order the database returns them since
	 * there is no ORDER BY. On failure it returns the rows gathered so far, possibly none, but
	 * never null.
	 */
	public static Vector retrieve(String pdata){
		Vector result=new Vector();
		TDBService dbservice=TDBService.startTDBService();
		try{
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchALLSTAGINGAREASQL);
			ResultSet rs=pstmt.executeQuery();
			while (rs.next()){
				StagingAreaListItem mli=new StagingAreaListItem();
				mli.name=rs.getString("NAME");
				mli.id=rs.getInt("ID");
				mli.detail=rs.getString("DETAIL");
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
	 * Always returns a new item. If pdata is not numeric or matches no ID, the fields stay as the
	 * StagingAreaListItem constructor left them, so callers cannot tell a miss from a row holding
	 * those values.
	 */
	public static StagingAreaListItem retrieveBy(String pdata){
		TDBService dbservice=TDBService.startTDBService();
		StagingAreaListItem mli=new StagingAreaListItem();
		Connection conn=null;
		try{
			conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(fetchSTAGINGAREASQL);
			pstmt.setInt(1,Integer.parseInt(pdata));
			ResultSet rs=pstmt.executeQuery();
			if (rs.next()){
				mli.name=rs.getString("NAME");
				mli.id=rs.getInt("ID");
				mli.detail=rs.getString("DETAIL");
			}
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			// Closes the connection when an exception skipped the close above. On the normal path
			// this is a second close, which JDBC treats as a no-op.
			if(conn!=null) try{ conn.close(); }catch(Exception e){}
		}
		return mli;
	}

	/**
	 * Sets the column named by name (uppercased) to cValue for the row with the given ID. For
	 * example, update("3","detail","x") runs "UPDATE ACCS.DX_STAGINGAREA SET  DETAIL=? WHERE ID =
	 * ? ". A name that fails the \w+ check returns before any connection is opened, so the finally
	 * block has nothing to close.
	 */
	public static void update(String id,String name,String cValue){
		TDBService dbservice=TDBService.startTDBService();
		Connection conn=null;
		try{
			// the column name is put into the SQL text, so only plain identifiers are accepted
			if (!name.matches("\\w+"))
				return;
			conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement(updateSTAGINGAREASQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
			pstmt.setString(1,cValue);
			pstmt.setInt(2,Integer.parseInt(id));
			pstmt.executeUpdate();
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(conn!=null) try{ conn.close(); }catch(Exception e){}
		}
	}

	/**
	 * Advances the DX_STAGINGAREA counter and inserts a row with that id, an empty NAME and an
	 * empty DETAIL. For example, a counter of 4 gives id 5 and returns "5". It returns "" if any
	 * step throws.
	 */
	public static String add(String data){
		int iid=0;
		String id="";
		TDBService dbservice=TDBService.startTDBService();
		try{
			Connection conn=dbservice.getConnection();
			// take the next id from the NEXT_OID counter and advance it
			PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='DX_STAGINGAREA'");
			ResultSet rs=pstmt.executeQuery();
			if (rs.next())
				iid=rs.getInt("NEXT_OID_NBR");
			rs.close();
			pstmt.close();
			pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='DX_STAGINGAREA'");
			// The stored counter holds the last id handed out, so the new id is one past it.
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			pstmt=conn.prepareStatement("INSERT INTO ACCS.DX_STAGINGAREA(NAME,ID,DETAIL) VALUES('',?,'')");
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			conn.commit();
			conn.close();
			id=String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return id;
	}

	/**
	 * Removes all rows whose ID equals id parsed as an int. A bad id is printed and nothing is
	 * deleted.
	 */
	public static void delete(String id){
		int iid=0;
		TDBService dbservice=TDBService.startTDBService();
		try{
			iid=Integer.parseInt(id);
			Connection conn=dbservice.getConnection();
			PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.DX_STAGINGAREA WHERE ID =?");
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
