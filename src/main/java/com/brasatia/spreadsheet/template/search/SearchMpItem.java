/*
 * Searches material items by name or description with the same term handling as SearchCustomer:
 * '-' back to '+', Base64.decode, UTF-8, a GB2312 round trip, then % on both sides for both LIKE
 * clauses. Each row yields the item id as value and name and description joined by ";". Convert
 * walks a byte array as UTF-8, gathering each multi-byte sequence into one code point, and dec2hex
 * splits a number into the high and low bytes that Convert writes out.
 */
package com.brasatia.spreadsheet.template.search;

import com.brasatia.spreadsheet.template.db.TDBService;
import com.brasatia.spreadsheet.template.types.SearchResultListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
* SearchMpItem
* <b>search material item info</b>
*
**/
public class SearchMpItem {
	
	private static String SQL_SEARCH="SELECT ITEM_ID,ITEM_NAME,ITEM_DESC FROM ACCS.MP_ITEM_DEF WHERE ITEM_NAME LIKE ?";
	private static String SQL_CONDITION1="%";
	private static String SQL_CONDITION2=" OR ITEM_DESC LIKE ?";
	
	public SearchMpItem() {
	}
	
	public Vector search(String svalue) {
		Vector searchs = new Vector();
		Connection conn = TDBService.startTDBService().getConnection();
		try {
			PreparedStatement stmt = conn.prepareStatement(new StringBuffer(SQL_SEARCH).append(SQL_CONDITION2).toString());
			svalue=svalue.replaceAll("-","+");
			String decoded = new String(Base64.decode(svalue.getBytes()), "UTF-8");
			decoded=new String(decoded.getBytes("GB2312"), "GB2312");
			// An empty decoded term gives %%, which matches every non-null name or description.
			String mPattern = new StringBuffer(SQL_CONDITION1).append(decoded).append(SQL_CONDITION1).toString();
			stmt.setString(1, mPattern);
			stmt.setString(2, mPattern);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				SearchResultListItem sli = new SearchResultListItem();
				sli.value = rs.getString("ITEM_ID");
				// For a name Bolt and description M6 steel the description is Bolt;M6 steel.
				sli.desc = new StringBuffer(String.valueOf(rs.getString("ITEM_NAME"))).append(";").append(rs.getString("ITEM_DESC")).toString();
				searchs.addElement(sli);
			}
			rs.close();
			stmt.close();
			conn.close();
			return searchs;
		}catch(SQLException sex){
			sex.printStackTrace();
			return searchs;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return searchs;
			}
		finally {
			// Closes the connection on every return path, including after a decoding failure.
			try { conn.close(); } catch(SQLException e) { e.printStackTrace(); }
		}
	}
	
	/**
	 * compte counts the continuation bytes still expected and n holds the bits gathered so far; a
	 * sequence is written out only when its last continuation byte arrives. For bytes 194, 162:
	 * 194 is a two-byte lead, so compte=1 and n=194&0x1F=2; 162 gives n=(2<<6)|(162-128)=162, and
	 * the text of dec2hex(162) is appended.
	 */
	public String Convert(byte[] listArray)
    { 
        int compte = 0; 
        int n = 0; 
        char b;
        String outputString = "";
        for (int i=0; i < listArray.length; i++)
        {
            // Masking with 0xFF turns Java's signed byte into 0 to 255, so the range tests below
            // see unsigned values.
            b = (char)(listArray[i] & 0xFF);
            switch (compte)
            {
                case 0:
                    if (0 <= b & b <= 127)
                    {
                        // A single-byte value appends the String.valueOf form of its two-byte
                        // array, then a space.
                        outputString += String.valueOf(dec2hex(b)) + ' ';
                    }
                    else if (192 <= b & b <= 223)
                    {
                        compte = 1;
                        n = b & 0x1F;
                    }
                    else if (224 <= b & b <= 239)
                    {
                        compte = 2;
                        n = b & 0xF;
                    }
                    else if (240 <= b & b <= 247)
                    {
                        compte = 3;
                        n = b & 0x7;
                    }
                    else
                    {
                        // Reached for a continuation byte with no lead (128 to 191) and for 248 to
                        // 255; compte stays 0.
                        outputString += "!erreur " + dec2hex(b) + "! ";
                    }
                    break;
                case 1:
                    // An out-of-range continuation byte is flagged, but its bits are still merged
                    // and the sequence still completes.
                    if (b < 128 | 191 < b)
                    {
                        outputString += "!erreur " + dec2hex(b) + "! ";
                    }
                    compte -= 1;
                    // Subtraction binds tighter than |, so for an in-range byte this is n shifted
                    // left six bits OR the byte's low six bits.
                    n = (n << 6) | b - 0x80;
                    // new String decodes the two bytes from dec2hex with the platform default
                    // charset.
                    outputString += String.valueOf(new String(dec2hex(n)));
                    n = 0;
                    break;
                // Earlier continuation bytes of three- and four-byte sequences only accumulate
                // bits; compte counts down until case 1 writes the result.
                case 2:
                case 3:
                    if (b < 128 | 191 < b)
                    {
                        outputString += "!erreur " + dec2hex(b) + "! ";
                    }
                    n = (n << 6) | (b - 0x80);
                    compte -= 1;
                    break; 
            }
        }
        return outputString;
    }
	
	 /**
	  * Keeps only the low 16 bits: 4660 (0x1234) gives {0x12, 0x34}, 123 gives {0, 123}, and 65536
	  * gives {0, 0}.
	  */
	 public byte[] dec2hex(int textString){
		 byte[] result = new byte[2];
		 result[0]=(byte)((textString>>8)&0xFF)	;
		 result[1]=(byte)((textString)&0xFF);
		 return result;
		 }
	
	/**
	 * Manual check matching the one in SearchCustomer: prints Convert's output for a fixed byte
	 * array and the string built from it, then runs search with that string.
	 */
	public static void main(String[] argv)
	{
		SearchMpItem test = new SearchMpItem();
		try
		{
			byte[] utf8bytes = {(byte)233,(byte)131,(byte)168};
			String svalue = new String(utf8bytes, "UTF-8"); 
			String ss=test.Convert(utf8bytes);
			char bb = (char)233;
			String bb2 = String.valueOf(test.dec2hex(123));
			if (bb2=="") System.out.println("7B");
			// bb is 233, inside the open range 232 to 234, so Yes is printed.
			if (bb > 232 & bb < 234) {
                System.out.println("Yes");
			}
            System.out.println(ss);
			System.out.println(svalue);
  
			test.search(svalue);
			

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
