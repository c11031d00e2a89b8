/*
 * Applies the same read, create, edit and delete pattern to line items in ACCS.WE_PURCHASEITEM,
 * mapped to PurchaseItemListItem. Items are tied to a purchase through PURCHASENBR: retrieve can
 * filter on it, and add stores it from its argument. New item IDs come from the WE_PURCHASEITEM
 * counter row in ACCS.NEXT_OID, read and advanced by add the same way as for purchases.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.PurchaseItemListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class DbPurchaseItem {

    private  static String fetchALLPURCHASEITEMSQL= "SELECT ID, PURCHASENBR, ITEMCODE,ITEMNAME,ITEMDESC, ADDRESS, PIECE,UNITPRICE,DISCOUNT, DISCOUNTAMOUNT, AMOUNT, REMARK FROM ACCS.WE_PURCHASEITEM";
    private  static String fetchPURCHASEITEMSQL     = "SELECT ID, PURCHASENBR, ITEMCODE,ITEMNAME,ITEMDESC, ADDRESS, PIECE,UNITPRICE,DISCOUNT, DISCOUNTAMOUNT, AMOUNT, REMARK FROM ACCS.WE_PURCHASEITEM WHERE ID=?";
    private  static String updatePURCHASEITEMSQL     = "UPDATE ACCS.WE_PURCHASEITEM SET ";

    /**
     * A null or empty pdata returns every item. Otherwise only the items whose PURCHASENBR equals
     * pdata are returned, with pdata bound as a string. The Vector is empty on any caught error.
     */
    public static Vector retrieve(String pdata)
    {
        Vector result = new Vector();
        TDBService dbservice = TDBService.startTDBService();

        String fetchSQL=fetchALLPURCHASEITEMSQL;
        // The flag is computed once, so the SQL text and the parameter binding always agree on
        // whether a placeholder exists.
        boolean byPurchase=pdata!=null&&!pdata.equals("");
         if (byPurchase)
        {
            fetchSQL=fetchSQL+" WHERE PURCHASENBR =?";
        }
        try
        {
            Connection conn = dbservice.getConnection();

            PreparedStatement pstmt = conn.prepareStatement(fetchSQL);
            if (byPurchase)
            {
                pstmt.setString(1,pdata);
            }
            ResultSet rs = pstmt.executeQuery();

            while(rs.next())
            {
                PurchaseItemListItem mli = new PurchaseItemListItem();
                mli.id = rs.getInt("ID");
                mli.purchasenbr = rs.getInt("PURCHASENBR");
                mli.itemcode = rs.getString("ITEMCODE");
                mli.itemname = rs.getString("ITEMNAME");
                mli.itemdesc = rs.getString("ITEMDESC");
                mli.address = rs.getString("ADDRESS");
                mli.piece = rs.getInt("PIECE");
                mli.unitprice = rs.getDouble("UNITPRICE");
                mli.discount = rs.getDouble("DISCOUNT");
                mli.discountamount = rs.getDouble("DISCOUNTAMOUNT");
                mli.amount = rs.getDouble("AMOUNT");
                mli.remark = rs.getString("REMARK");

                // Null text columns become "". Numeric columns read as 0 when NULL.
                if (mli.itemcode == null)
                   mli.itemcode="";
                if (mli.itemname == null)
                   mli.itemname="";
                if (mli.itemdesc == null)
                   mli.itemdesc="";
                if (mli.address == null)
                   mli.address="";
                if (mli.remark == null)
                   mli.remark="";

                result.addElement(mli);
            }
            rs.close();
            conn.close();

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return result;
    }
    /**
     * Loads one item by the ID parsed from pdata. Unlike the purchase lookup, the null-to-empty
     * step runs after the try block, so text fields come back as "" even when no row is found or
     * an error was caught.
     */
    public static PurchaseItemListItem retrieveBy(String pdata)
    {
        TDBService dbservice=TDBService.startTDBService();
        PurchaseItemListItem mli=new PurchaseItemListItem();

        try
        {
            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement(fetchPURCHASEITEMSQL);

            pstmt.setInt(1,Integer.parseInt(pdata));

            ResultSet rs=pstmt.executeQuery();

            if (rs.next())
            {
                mli.id = rs.getInt("ID");
                mli.purchasenbr = rs.getInt("PURCHASENBR");
                mli.itemcode = rs.getString("ITEMCODE");
                mli.itemname = rs.getString("ITEMNAME");
                mli.itemdesc = rs.getString("ITEMDESC");
                mli.address = rs.getString("ADDRESS");
                mli.piece = rs.getInt("PIECE");
                mli.unitprice = rs.getDouble("UNITPRICE");
                mli.discount = rs.getDouble("DISCOUNT");
                mli.discountamount = rs.getDouble("DISCOUNTAMOUNT");
                mli.amount = rs.getDouble("AMOUNT");
                mli.remark = rs.getString("REMARK");
            }

            rs.close();
            conn.close();

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        if (mli.itemcode == null)
           mli.itemcode="";
        if (mli.itemname == null)
           mli.itemname="";
        if (mli.itemdesc == null)
           mli.itemdesc="";
        if (mli.address == null)
           mli.address="";
        if (mli.remark == null)
           mli.remark="";

        return mli;
   }

    /**
     * id is a pair. The call returns without any change when either element is the literal string
     * "null", and only id[1] is used as the row ID. The column type follows the same substring
     * test as the purchase update, and errors are printed and rethrown.
     */
    public static void update(String[] id,String name,String cValue)
        throws Exception
    {
        TDBService dbservice=TDBService.startTDBService();
        if (id[0].equals("null"))
             return;
        if (id[1].equals("null"))
             return;
        try
        {
            Connection conn=dbservice.getConnection();

            // the column name goes into the SQL text, so only plain identifiers are accepted
            if (!name.matches("\\w+"))
            {
               throw new IllegalArgumentException("Invalid column name: "+name);
            }
            PreparedStatement pstmt=conn.prepareStatement(updatePURCHASEITEMSQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
            // A name is bound as a double if it occurs in this list, and as an int if it occurs
            // within "piece". Any other name is bound as a string.
            if ("unitprice,discount,discountamount,amount".indexOf(name)>=0)
            {
               pstmt.setDouble(1, Double.parseDouble(cValue));
            }
            else if ("piece".indexOf(name)>=0)
            {
               pstmt.setInt(1, Integer.parseInt(cValue));
            }
            else
            {
              pstmt.setString(1,cValue);
            }
            pstmt.setInt(2,Integer.parseInt(id[1]));
            pstmt.executeUpdate();
            conn.commit();
            conn.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Creates an item row under the purchase number parsed from data, with PIECE set to 0, and
     * returns the new ID as a string, or "" on any error including a non-numeric data. The counter
     * is advanced the same way as for purchases, for example 7 becomes 8 and the new item gets ID
     * 8.
     */
    public static String add(String data)
    {
        String id="";
        int iid=0;
        TDBService dbservice=TDBService.startTDBService();
        try
        {
            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_PURCHASEITEM'");
            ResultSet rs=pstmt.executeQuery();
            if (rs.next())
            {
                iid=rs.getInt("NEXT_OID_NBR");
            }
            rs.close();
            pstmt.close();

            pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_PURCHASEITEM'");
            pstmt.setInt(1,++iid);
            pstmt.execute();
            pstmt.close();

            pstmt=conn.prepareStatement("INSERT INTO ACCS.WE_PURCHASEITEM(ID,PURCHASENBR,PIECE) VALUES(?,?,0)");
            pstmt.setInt(1,iid);
            pstmt.setInt(2,Integer.parseInt(data));
            pstmt.execute();
            pstmt.close();

            conn.commit();
            conn.close();
            id=String.valueOf(iid);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Deletes one item by numeric ID. A parse or database error is printed and nothing is removed.
     */
    public static void delete(String id)
    {
        int iid=0;
        TDBService dbservice=TDBService.startTDBService();
        try
        {
            iid=Integer.parseInt(id);

            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.WE_PURCHASEITEM WHERE ID =?");
            pstmt.setInt(1,iid);

            pstmt.execute();
            pstmt.close();

            conn.commit();
            conn.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void main(String args[])
    {

    }

}
