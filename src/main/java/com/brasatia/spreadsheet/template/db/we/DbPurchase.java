/*
 * Reads, creates, edits and deletes rows of the ACCS.WE_PURCHASE table over JDBC. Each data method
 * gets its own connection from TDBService and closes it on the normal path. retrieve builds a
 * filtered list of PurchaseListItem objects from a filter string, and retrieveBy loads one row by
 * numeric ID. add takes the next ID from the WE_PURCHASE counter row in ACCS.NEXT_OID and inserts
 * a stub row, which update then fills one column per call. Every data method except update prints
 * and swallows errors and returns an empty or partial result; update prints the error and rethrows
 * it.
 */
package com.brasatia.spreadsheet.template.db.we;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.we.PurchaseListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DbPurchase
{
    /**
     * Column list shared by the list read; retrieve appends " WHERE " and its conditions to this
     * text only when at least one filter is recognised.
     */
    private  static String fetchALLPURCHASESQL = "SELECT ID, PURCHASENBR, CREATE_DATE,PURCHASE_PERSON,PROJECT,SUPPLIER,SUPPLIER_PURCHASENBR,CURRENCY_CODE,EXCHANGE_RATE,DELIVERY_DATE,DELIVERY_ADDRESS,BILL_TYPE,TOTAL_PIECES,TOTAL_DISCOUNTAMOUNT,TOTAL_AMOUNT,PAYMENT_TYPE,PAYMENT_CONDITION,DELAYPAY_DATES,PAYMENT_DATE,PREMIUM_AMOUNT,PAYAMOUNT_AFTERPREMIUM FROM ACCS.WE_PURCHASE";
    /**
     * Same columns as the list read, limited to one row whose ID is bound as parameter 1.
     */
    private  static String fetchPURCHASESQL = "SELECT ID, PURCHASENBR, CREATE_DATE,PURCHASE_PERSON,PROJECT,SUPPLIER,SUPPLIER_PURCHASENBR,CURRENCY_CODE,EXCHANGE_RATE,DELIVERY_DATE,DELIVERY_ADDRESS,BILL_TYPE,TOTAL_PIECES,TOTAL_DISCOUNTAMOUNT,TOTAL_AMOUNT,PAYMENT_TYPE,PAYMENT_CONDITION,DELAYPAY_DATES,PAYMENT_DATE,PREMIUM_AMOUNT,PAYAMOUNT_AFTERPREMIUM FROM ACCS.WE_PURCHASE WHERE ID=?";
    /**
     * Prefix that update completes with " COLUMN=? WHERE ID = ? ", so each call changes exactly
     * one column.
     */
    private  static String updatePURCHASESQL = "UPDATE ACCS.WE_PURCHASE SET ";

    // pdata holds ';'-separated "key|value" filters
    public static Vector retrieve(String pdata)
    {
        Vector result = new Vector();
        TDBService dbservice = TDBService.startTDBService();

        // A single empty piece is the default, so a null pdata passes through the loop once, is
        // skipped, and leaves no WHERE clause.
        String[] cPieces = {
            ""
        };
        String whereClause = "";
        List<String> params = new ArrayList<>();

        if(pdata != null)
        {
            cPieces = pdata.split(";");
        }
        for(int i = 0; i < cPieces.length; i++)
        {
            // The '|' is escaped because split takes a regex. String.split drops trailing empty
            // strings, so "sdate|" yields one element and is skipped, and any parts after the
            // second are ignored.
            String svalue[] = cPieces[i].split("\\|");
            if(svalue.length < 2)
                continue;

            // Each recognised key appends one condition and one parameter in the same order, which
            // keeps the placeholders and params aligned. Unknown keys are ignored. For example,
            // "sdate|A;edate|B" gives "CREATE_DATE>=? AND CREATE_DATE <=?" with params [A, B].
            if(svalue[0].equals("sdate"))
            {
                // AND is added only after the first condition already exists.
                if(whereClause.length() >= 1)
                    whereClause += " AND ";

                whereClause = whereClause + "CREATE_DATE>=?";
                params.add(svalue[1]);
            }
            else if(svalue[0].equals("edate"))
            {
                if(whereClause.length() >= 1)
                    whereClause += " AND ";

                whereClause = whereClause + "CREATE_DATE <=?";
                params.add(svalue[1]);
            }
            else if(svalue[0].equals("slctUser"))
            {
                if(whereClause.length() >= 1)
                    whereClause += " AND ";

                whereClause = whereClause + "SALES_PERSON=?";
                params.add(svalue[1]);
            }
            else if(svalue[0].equals("txtCriteria"))
            {
                if(whereClause.length() >= 1)
                    whereClause += " AND ";

                whereClause = whereClause + " CUSTOMER LIKE ?";
                // The value is wrapped in '%' so LIKE matches it anywhere in the column. A '%' or
                // '_' inside the value still acts as a wildcard.
                params.add("%" + svalue[1] + "%");
            }
        }

        try
        {
            Connection conn = dbservice.getConnection();
            String searchClause = fetchALLPURCHASESQL;
            if(whereClause.length() >= 1)
            {
                searchClause = searchClause + " WHERE ";
                searchClause = searchClause+whereClause;
            }

            PreparedStatement pstmt = conn.prepareStatement(searchClause);
            for(int p = 0; p < params.size(); p++)
            {
                // JDBC parameters are 1-based, hence p + 1. Every filter value is bound as a
                // string.
                pstmt.setString(p + 1, params.get(p));
            }
            ResultSet rs = pstmt.executeQuery();
            while(rs.next())
            {
                PurchaseListItem mli = new PurchaseListItem();
                mli.id = rs.getInt("ID");
                mli.purchasenbr = rs.getInt("PURCHASENBR");
                mli.create_date = rs.getDate("CREATE_DATE");
                mli.purchase_person = rs.getString("PURCHASE_PERSON");
                mli.project = rs.getString("PROJECT");
                mli.supplier = rs.getString("SUPPLIER");
                mli.supplier_ordernbr = rs.getString("SUPPLIER_PURCHASENBR");
                mli.currency_code = rs.getString("CURRENCY_CODE");
                mli.exchange_rate = rs.getDouble("EXCHANGE_RATE");
                mli.delivery_date = rs.getDate("DELIVERY_DATE");
                mli.delivery_address = rs.getString("DELIVERY_ADDRESS");
                mli.bill_type = rs.getString("BILL_TYPE");
                mli.total_pieces = rs.getInt("TOTAL_PIECES");
                mli.total_discountamount = rs.getDouble("TOTAL_DISCOUNTAMOUNT");
                mli.total_amount = rs.getDouble("TOTAL_AMOUNT");
                mli.payment_type = rs.getString("PAYMENT_TYPE");
                mli.payment_condition = rs.getString("PAYMENT_CONDITION");
                mli.delaypay_dates = rs.getInt("DELAYPAY_DATES");
                mli.payment_date = rs.getDate("PAYMENT_DATE");
                mli.premium_amount = rs.getDouble("PREMIUM_AMOUNT");
                mli.payamount_afterpremium = rs.getDouble("PAYAMOUNT_AFTERPREMIUM");

                // Text columns that are SQL NULL become "" so callers can use them without null
                // checks. Numeric getters already return 0 for NULL, and the date fields may stay
                // null.
                if (mli.purchase_person == null)
                    mli.purchase_person="";
                if (mli.project == null)
                    mli.project="";
                if (mli.supplier == null)
                    mli.supplier="";
                if (mli.supplier_ordernbr == null)
                    mli.supplier_ordernbr="";
                if (mli.currency_code == null)
                    mli.currency_code="";
                if (mli.delivery_address == null)
                    mli.delivery_address="";
                if (mli.bill_type == null)
                    mli.bill_type="";
                if (mli.payment_type == null)
                    mli.payment_type="";
                if (mli.payment_condition == null)
                    mli.payment_condition="";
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
     * Looks up one row by the ID parsed from pdata. If pdata is not numeric, or a database error
     * occurs, the error is printed and the item comes back unfilled. When no row is found, the
     * item keeps its constructor defaults, because the null-to-empty step runs only after a row is
     * read.
     */
    public static PurchaseListItem retrieveBy(String pdata)
    {
        TDBService dbservice = TDBService.startTDBService();
        PurchaseListItem mli = new PurchaseListItem();

        try
        {
            Connection conn = dbservice.getConnection();
            PreparedStatement pstmt = conn.prepareStatement(fetchPURCHASESQL);

            pstmt.setInt(1, Integer.parseInt(pdata));

            ResultSet rs = pstmt.executeQuery();

            if(rs.next())
            {
                mli.id = rs.getInt("ID");
                mli.purchasenbr = rs.getInt("PURCHASENBR");
                mli.create_date = rs.getDate("CREATE_DATE");
                mli.purchase_person = rs.getString("PURCHASE_PERSON");
                mli.project = rs.getString("PROJECT");
                mli.supplier = rs.getString("SUPPLIER");
                mli.supplier_ordernbr = rs.getString("SUPPLIER_PURCHASENBR");
                mli.currency_code = rs.getString("CURRENCY_CODE");
                mli.exchange_rate = rs.getDouble("EXCHANGE_RATE");
                mli.delivery_date = rs.getDate("DELIVERY_DATE");
                mli.delivery_address = rs.getString("DELIVERY_ADDRESS");
                mli.bill_type = rs.getString("BILL_TYPE");
                mli.total_pieces = rs.getInt("TOTAL_PIECES");
                mli.total_discountamount = rs.getDouble("TOTAL_DISCOUNTAMOUNT");
                mli.total_amount = rs.getDouble("TOTAL_AMOUNT");
                mli.payment_type = rs.getString("PAYMENT_TYPE");
                mli.payment_condition = rs.getString("PAYMENT_CONDITION");
                mli.delaypay_dates = rs.getInt("DELAYPAY_DATES");
                mli.payment_date = rs.getDate("PAYMENT_DATE");
                mli.premium_amount = rs.getDouble("PREMIUM_AMOUNT");
                mli.payamount_afterpremium = rs.getDouble("PAYAMOUNT_AFTERPREMIUM");

                if (mli.purchase_person == null)
                    mli.purchase_person="";
                if (mli.project == null)
                    mli.project="";
                if (mli.supplier == null)
                    mli.supplier="";
                if (mli.supplier_ordernbr == null)
                    mli.supplier_ordernbr="";
                if (mli.currency_code == null)
                    mli.currency_code="";
                if (mli.delivery_address == null)
                    mli.delivery_address="";
                if (mli.bill_type == null)
                    mli.bill_type="";
                if (mli.payment_type == null)
                    mli.payment_type="";
                if (mli.payment_condition == null)
                    mli.payment_condition="";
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
     * Sets one column of row id to cValue. The name is upper-cased into the SQL text and the value
     * is bound as a parameter. Any error is printed and then rethrown, so the caller sees the
     * failure.
     */
    public static void update(String id,String name,String cValue)
        throws Exception
    {
        TDBService dbservice=TDBService.startTDBService();
        try
        {
            Connection conn=dbservice.getConnection();

            // the column name goes into the SQL text, so only plain identifiers are accepted
            if (!name.matches("\\w+"))
            {
               throw new IllegalArgumentException("Invalid column name: "+name);
            }
            PreparedStatement pstmt=conn.prepareStatement(updatePURCHASESQL+" "+name.toUpperCase()+"=? WHERE ID = ? ");
            // The column type is chosen by a substring search in the comma-separated name list, so
            // a name counts if it occurs anywhere in that text. A match is parsed as a double, a
            // match in the second list as an int, and anything else is bound as a string. A
            // NumberFormatException from parsing is rethrown like any other error.
            if ("exchange_rate,total_discountamount,total_amount,premiu_amount,payamount_afterpremium".indexOf(name)>=0)
            {
               pstmt.setDouble(1, Double.parseDouble(cValue));
            }
            else if ("ordernbr,total_pieces".indexOf(name)>=0)
            {
               pstmt.setInt(1, Integer.parseInt(cValue));
            }
            else
            {
               pstmt.setString(1,cValue);
            }
            // A non-numeric id throws here, before the statement runs, so nothing is changed.
            pstmt.setInt(2,Integer.parseInt(id));
            pstmt.executeUpdate();
            // The explicit commit makes the change durable when the connection is not in
            // auto-commit mode. Without it, the update could be lost on close.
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
     * Creates a stub purchase row and returns its new ID as a string, or "" on any error. It is
     * synchronized so that calls within this JVM cannot interleave the counter read and the
     * counter write.
     */
    public synchronized static String add(String data){
        String id="";
        int iid=0;
        TDBService dbservice=TDBService.startTDBService();
        try
        {
            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='WE_PURCHASE'");
            ResultSet rs=pstmt.executeQuery();
            // If no counter row exists, iid stays 0, the counter UPDATE matches nothing, and the
            // new row gets ID 1.
            if (rs.next())
            {
                iid=rs.getInt("NEXT_OID_NBR");
            }
            rs.close();
            pstmt.close();

            pstmt=conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='WE_PURCHASE'");
            // The pre-increment means the stored counter and the new row ID are both the old value
            // plus one. For example, 41 becomes 42 in NEXT_OID and the new row gets ID 42, so
            // NEXT_OID_NBR always holds the last ID issued.
            pstmt.setInt(1,++iid);
            pstmt.execute();
            pstmt.close();

            // PURCHASENBR is fixed at 1 and the three dates start at NOW(). All other columns keep
            // the table defaults until update sets them.
            pstmt=conn.prepareStatement("INSERT INTO ACCS.WE_PURCHASE(ID,PURCHASENBR,CREATE_DATE,DELIVERY_DATE,PAYMENT_DATE) VALUES(?,1,NOW(),NOW(),NOW())");
            pstmt.setInt(1,iid);

            pstmt.execute();
            pstmt.close();

            conn.commit();
            conn.close();
            // id is set only after the commit succeeds, so any earlier failure returns "".
            id=String.valueOf(iid);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Deletes one purchase row by numeric ID. A non-numeric id or a database error is printed and
     * nothing is removed. Rows in WE_PURCHASEITEM are not touched here.
     */
    public static void delete(String id)
    {
        int iid=0;
        TDBService dbservice=TDBService.startTDBService();
        try
        {
            iid=Integer.parseInt(id);

            Connection conn=dbservice.getConnection();
            PreparedStatement pstmt=conn.prepareStatement("DELETE FROM ACCS.WE_PURCHASE WHERE ID =?");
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
