/*
 * Reads and writes rows of the ACCS.NACCS_IDA table as IDAListItem objects, using connections from
 * OracleTDBService. retrieve and retrieveBy copy every selected column onto an IDAListItem, then
 * replace null strings with "" and null dates with the current date, so callers see no nulls in
 * those fields. update sets a single column of one row by ID, add takes the next ID from
 * ACCS.NEXT_OID and inserts a row holding only that ID, and delete removes a row by ID. Each
 * method gets its own connection; the only shared state is the static SQL text. Most failures are
 * printed and swallowed, leaving an empty or default result; update alone rethrows.
 */
package com.brasatia.spreadsheet.template.db.naccs;

import com.brasatia.spreadsheet.template.db.OracleTDBService;
import com.brasatia.spreadsheet.template.types.naccs.IDAListItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class DbIDA{
	/**
	 * Column list read by retrieve. The getters look columns up by name, so their order here does
	 * not matter, but every name read below must appear here or that getter throws inside the
	 * loop.
	 */
	private static String fetchALLIDASQL = "SELECT ID, DCLNO, VALINDCT, DCLCAT1, DCLCAT2, CUSTOFFICE, CUSTBRANCH, DCLDT, PTYCODE1, PTYNAME1, PTYADDR1, PTYCODE2, PTYNAME2, PTYADDR2, IPTYPHONE, PTYCODE3, PTYNAME3, PTYADDR3, WHCD, AWB, MAWB, PIECE, WEIGHT, WEIGHTUOM, FLGTNO, ARRIVALDT, ENTRYPORT, LDGPORT, LDGPORT2, IPTRORDER, IPTRPERMIT, PAYMTHD, TRADETYPE, OGA1, OGA2, OGA3, OGA4, OGA5, OGACTRLNO, FOODFLG, PLANTFLG, ANIMALFLG, OTHERLAWPERMIT1, PERMIT1, OTHERLAWPERMIT2, PERMIT2, OTHERLAWPERMIT3, PERMIT3, OTHERLAWPERMIT4, PERMIT4, OTHERLAWPERMIT5, PERMIT5, IPFLG, INSPRES1, INSPRES2, INSPRES3, INSPNO, RESHIPTAXFLG, DIVVAL, INVCD, INVPRICE, INCOTERMCD, INVCURRCD, INVAMT, FRGTCHRGCD, FRGTCURRCD, INSUCHRGCD, INSUCURRCD, INSUAMT, HOKATINSURNO, VALCD, VALNO, VALCORR, VALCURR, VALCORRAMT, VALCORREQ, BPRAMT, BPOPT, DTBILLACCT, ENNOCD, ENNOACCT1, ENNOACCT2, CUSTGOODSLOC, INVNO, CUSTINVCD, CUSTRMRK, LASTMODNM, IPTRRMRK FROM ACCS.NACCS_IDA";
	/**
	 * Same column list as fetchALLIDASQL, limited to one ID bound by retrieveBy; both lists must
	 * be kept in step with the getters in both methods.
	 */
	private static String fetchIDASQL = "SELECT ID, DCLNO, VALINDCT, DCLCAT1, DCLCAT2, CUSTOFFICE, CUSTBRANCH, DCLDT, PTYCODE1, PTYNAME1, PTYADDR1, PTYCODE2, PTYNAME2, PTYADDR2, IPTYPHONE, PTYCODE3, PTYNAME3, PTYADDR3, WHCD, AWB, MAWB, PIECE, WEIGHT, WEIGHTUOM, FLGTNO, ARRIVALDT, ENTRYPORT, LDGPORT, LDGPORT2, IPTRORDER, IPTRPERMIT, PAYMTHD, TRADETYPE, OGA1, OGA2, OGA3, OGA4, OGA5, OGACTRLNO, FOODFLG, PLANTFLG, ANIMALFLG, OTHERLAWPERMIT1, PERMIT1, OTHERLAWPERMIT2, PERMIT2, OTHERLAWPERMIT3, PERMIT3, OTHERLAWPERMIT4, PERMIT4, OTHERLAWPERMIT5, PERMIT5, IPFLG, INSPRES1, INSPRES2, INSPRES3, INSPNO, RESHIPTAXFLG, DIVVAL, INVCD, INVPRICE, INCOTERMCD, INVCURRCD, INVAMT, FRGTCHRGCD, FRGTCURRCD, INSUCHRGCD, INSUCURRCD, INSUAMT, HOKATINSURNO, VALCD, VALNO, VALCORR, VALCURR, VALCORRAMT, VALCORREQ, BPRAMT, BPOPT, DTBILLACCT, ENNOCD, ENNOACCT1, ENNOACCT2, CUSTGOODSLOC, INVNO, CUSTINVCD, CUSTRMRK, LASTMODNM, IPTRRMRK FROM ACCS.NACCS_IDA WHERE ID=?";
	/**
	 * Prefix only: update appends " <COLUMN>=? WHERE ID = ? " to finish the statement.
	 */
	private static String updateIDASQL = "UPDATE ACCS.NACCS_IDA SET ";	
	/**
	 * Returns one IDAListItem per row of the table, with no filter and no ORDER BY, so row order
	 * is whatever the database returns; an empty table gives an empty Vector.
	 */
	public static Vector retrieve(String pdata){
		Vector result = new Vector();		
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();		
		try{			
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchALLIDASQL);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()){
				IDAListItem cli = new IDAListItem(); 
				// getInt and getDouble return 0 for SQL NULL, so piece, weight, invamt, insuamt
				// and valcorramt come back as 0 rather than null and are left out of the default
				// block below.
				cli.id=rs.getInt("ID");				
    			cli.dclno=rs.getString("DCLNO");
				cli.valindct=rs.getString("VALINDCT");
				cli.dclcat1=rs.getString("DCLCAT1");
				cli.dclcat2=rs.getString("DCLCAT2");
				cli.custoffice=rs.getString("CUSTOFFICE");
				cli.custbranch=rs.getString("CUSTBRANCH");
				cli.dcldt=rs.getDate("DCLDT");
				cli.ptycode1=rs.getString("PTYCODE1");
				cli.ptyname1=rs.getString("PTYNAME1");
				cli.ptyaddr1=rs.getString("PTYADDR1");
				cli.ptycode2=rs.getString("PTYCODE2");
				cli.ptyname2=rs.getString("PTYNAME2");
				cli.ptyaddr2=rs.getString("PTYADDR2");
				cli.iptyphone=rs.getString("IPTYPHONE");
				cli.ptycode3=rs.getString("PTYCODE3");
				cli.ptyname3=rs.getString("PTYNAME3");
				cli.ptyaddr3=rs.getString("PTYADDR3");
				cli.whcd=rs.getString("WHCD");
				cli.awb=rs.getString("AWB");
				cli.mawb=rs.getString("MAWB");
				cli.piece=rs.getInt("PIECE");
				cli.weight=rs.getDouble("WEIGHT");
				cli.weightuom=rs.getString("WEIGHTUOM");
				cli.flgtno=rs.getString("FLGTNO");
				cli.arrivaldt=rs.getDate("ARRIVALDT");
				cli.entryport=rs.getString("ENTRYPORT");
				cli.ldgport=rs.getString("LDGPORT");
				cli.ldgport2=rs.getString("LDGPORT2");
				cli.iptrorder=rs.getString("IPTRORDER");
				cli.iptrpermit=rs.getString("IPTRPERMIT");
				cli.paymthd=rs.getString("PAYMTHD");
				cli.tradetype=rs.getString("TRADETYPE");
				cli.oga1=rs.getString("OGA1");
				cli.oga2=rs.getString("OGA2");
				cli.oga3=rs.getString("OGA3");
				cli.oga4=rs.getString("OGA4");
				cli.oga5=rs.getString("OGA5");
				cli.ogactrlno=rs.getString("OGACTRLNO");
				cli.foodflg=rs.getString("FOODFLG");
				cli.plantflg=rs.getString("PLANTFLG");
				cli.animalflg=rs.getString("ANIMALFLG");
				cli.otherlawpermit1=rs.getString("OTHERLAWPERMIT1");
				cli.permit1=rs.getString("PERMIT1");
				cli.otherlawpermit2=rs.getString("OTHERLAWPERMIT2");
				cli.permit2=rs.getString("PERMIT2");
				cli.otherlawpermit3=rs.getString("OTHERLAWPERMIT3");
				cli.permit3=rs.getString("PERMIT3");
				cli.otherlawpermit4=rs.getString("OTHERLAWPERMIT4");
				cli.permit4=rs.getString("PERMIT4");
				cli.otherlawpermit5=rs.getString("OTHERLAWPERMIT5");
				cli.permit5=rs.getString("PERMIT5");
				cli.ipflg=rs.getString("IPFLG");
				cli.inspres1=rs.getString("INSPRES1");
				cli.inspres2=rs.getString("INSPRES2");
				cli.inspres3=rs.getString("INSPRES3");
				cli.inspno=rs.getString("INSPNO");
				cli.reshiptaxflg=rs.getString("RESHIPTAXFLG");
				cli.divval=rs.getString("DIVVAL");
				cli.invcd=rs.getString("INVCD");
				cli.invprice=rs.getString("INVPRICE");
				cli.incotermcd=rs.getString("INCOTERMCD");
				cli.invcurrcd=rs.getString("INVCURRCD");
				cli.invamt=rs.getDouble("INVAMT");
				cli.frgtchrgcd=rs.getString("FRGTCHRGCD");
				cli.frgtcurrcd=rs.getString("FRGTCURRCD");
				cli.insuchrgcd=rs.getString("INSUCHRGCD");
				cli.insucurrcd=rs.getString("INSUCURRCD");
				cli.insuamt=rs.getDouble("INSUAMT");
				cli.hokatinsurno=rs.getString("HOKATINSURNO");
				cli.valcd=rs.getString("VALCD");
				cli.valno=rs.getString("VALNO");
				cli.valcorr=rs.getString("VALCORR");
				cli.valcurr=rs.getString("VALCURR");
				cli.valcorramt=rs.getDouble("VALCORRAMT");
				cli.valcorreq=rs.getString("VALCORREQ");
				cli.bpramt=rs.getString("BPRAMT");
				cli.bpopt=rs.getString("BPOPT");
				cli.dtbillacct=rs.getString("DTBILLACCT");
				cli.ennocd=rs.getString("ENNOCD");
				cli.ennoacct1=rs.getString("ENNOACCT1");
				cli.ennoacct2=rs.getString("ENNOACCT2");
				cli.custgoodsloc=rs.getString("CUSTGOODSLOC");
				cli.invno=rs.getString("INVNO");
				cli.custinvcd=rs.getString("CUSTINVCD");
				cli.custrmrk=rs.getString("CUSTRMRK");
				cli.lastmodnm=rs.getString("LASTMODNM");
				cli.iptrrmrk=rs.getString("IPTRRMRK");
				// Every nullable string read above is swapped for "" here, once per row, before
				// the item is added, so display code can use the values without null checks.
				if (cli.dclno==null) cli.dclno="";
				if (cli.valindct==null) cli.valindct="";
				if (cli.dclcat1==null) cli.dclcat1="";
				if (cli.dclcat2==null) cli.dclcat2="";
				if (cli.custoffice==null) cli.custoffice="";
				if (cli.custbranch==null) cli.custbranch="";
				// A null DCLDT becomes the time of this read, not a stored value, so two reads of
				// the same row can return different dates; arrivaldt below follows the same rule.
				if (cli.dcldt==null) cli.dcldt=new Date();
				if (cli.ptycode1==null) cli.ptycode1="";
				if (cli.ptyname1==null) cli.ptyname1="";
				if (cli.ptyaddr1==null) cli.ptyaddr1="";
				if (cli.ptycode2==null) cli.ptycode2="";
				if (cli.ptyname2==null) cli.ptyname2="";
				if (cli.ptyaddr2==null) cli.ptyaddr2="";
				if (cli.iptyphone==null) cli.iptyphone="";
				if (cli.ptycode3==null) cli.ptycode3="";
				if (cli.ptyname3==null) cli.ptyname3="";
				if (cli.ptyaddr3==null) cli.ptyaddr3="";
				if (cli.whcd==null) cli.whcd="";
				if (cli.awb==null) cli.awb="";
				if (cli.mawb==null) cli.mawb="";
				if (cli.weightuom==null) cli.weightuom="";
				if (cli.flgtno==null) cli.flgtno="";
				if (cli.arrivaldt==null) cli.arrivaldt=new Date();
				if (cli.entryport==null) cli.entryport="";
				if (cli.ldgport==null) cli.ldgport="";
				if (cli.ldgport2==null) cli.ldgport2="";
				if (cli.iptrorder==null) cli.iptrorder="";
				if (cli.iptrpermit==null) cli.iptrpermit="";
				if (cli.paymthd==null) cli.paymthd="";
				if (cli.tradetype==null) cli.tradetype="";
				if (cli.oga1==null) cli.oga1="";
				if (cli.oga2==null) cli.oga2="";
				if (cli.oga3==null) cli.oga3="";
				if (cli.oga4==null) cli.oga4="";
				if (cli.oga5==null) cli.oga5="";
				if (cli.ogactrlno==null) cli.ogactrlno="";
				if (cli.foodflg==null) cli.foodflg="";
				if (cli.plantflg==null) cli.plantflg="";
				if (cli.animalflg==null) cli.animalflg="";
				if (cli.otherlawpermit1==null) cli.otherlawpermit1="";
				if (cli.permit1==null) cli.permit1="";
				if (cli.otherlawpermit2==null) cli.otherlawpermit2="";
				if (cli.permit2==null) cli.permit2="";
				if (cli.otherlawpermit3==null) cli.otherlawpermit3="";
				if (cli.permit3==null) cli.permit3="";
				if (cli.otherlawpermit4==null) cli.otherlawpermit4="";
				if (cli.permit4==null) cli.permit4="";
				if (cli.otherlawpermit5==null) cli.otherlawpermit5="";
				if (cli.permit5==null) cli.permit5="";
				if (cli.ipflg==null) cli.ipflg="";
				if (cli.inspres1==null) cli.inspres1="";
				if (cli.inspres2==null) cli.inspres2="";
				if (cli.inspres3==null) cli.inspres3="";
				if (cli.inspno==null) cli.inspno="";
				if (cli.reshiptaxflg==null) cli.reshiptaxflg="";
				if (cli.divval==null) cli.divval="";
				if (cli.invcd==null) cli.invcd="";
				if (cli.invprice==null) cli.invprice="";
				if (cli.incotermcd==null) cli.incotermcd="";
				if (cli.invcurrcd==null) cli.invcurrcd="";
				if (cli.frgtchrgcd==null) cli.frgtchrgcd="";
				if (cli.frgtcurrcd==null) cli.frgtcurrcd="";
				if (cli.insuchrgcd==null) cli.insuchrgcd="";
				if (cli.insucurrcd==null) cli.insucurrcd="";
				if (cli.hokatinsurno==null) cli.hokatinsurno="";
				if (cli.valcd==null) cli.valcd="";
				if (cli.valno==null) cli.valno="";
				if (cli.valcorr==null) cli.valcorr="";
				if (cli.valcurr==null) cli.valcurr="";
				if (cli.valcorreq==null) cli.valcorreq="";
				if (cli.bpramt==null) cli.bpramt="";
				if (cli.bpopt==null) cli.bpopt="";
				if (cli.dtbillacct==null) cli.dtbillacct="";
				if (cli.ennocd==null) cli.ennocd="";
				if (cli.ennoacct1==null) cli.ennoacct1="";
				if (cli.ennoacct2==null) cli.ennoacct2="";
				if (cli.custgoodsloc==null) cli.custgoodsloc="";
				if (cli.invno==null) cli.invno="";
				if (cli.custinvcd==null) cli.custinvcd="";
				if (cli.custrmrk==null) cli.custrmrk="";
				if (cli.lastmodnm==null) cli.lastmodnm="";
				if (cli.iptrrmrk==null) cli.iptrrmrk="";
				result.addElement(cli);				
			}
			// Closed only on the success path; the catch below does not close them.
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;	
	}
	/**
	 * Looks up one row by numeric ID and always returns an IDAListItem, never null; a missing row,
	 * a bad ID or a database error all yield an item filled with defaults.
	 */
	public static IDAListItem retrieveBy(String pdata){		
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		IDAListItem cli = new IDAListItem(); 
		try{
			// A non-numeric pdata throws NumberFormatException here, before a connection is
			// opened, and the catch below absorbs it.
			int iid=Integer.parseInt(pdata);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(fetchIDASQL);
			pstmt.setInt(1,iid);
			ResultSet rs = pstmt.executeQuery();			
			// Only the first matching row is read; with no match, cli keeps whatever values its
			// constructor gave it.
			if(rs.next()){
				cli.id=rs.getInt("ID");
				cli.dclno=rs.getString("DCLNO");
				cli.valindct=rs.getString("VALINDCT");
				cli.dclcat1=rs.getString("DCLCAT1");
				cli.dclcat2=rs.getString("DCLCAT2");
				cli.custoffice=rs.getString("CUSTOFFICE");
				cli.custbranch=rs.getString("CUSTBRANCH");
				cli.dcldt=rs.getDate("DCLDT");
				cli.ptycode1=rs.getString("PTYCODE1");
				cli.ptyname1=rs.getString("PTYNAME1");
				cli.ptyaddr1=rs.getString("PTYADDR1");
				cli.ptycode2=rs.getString("PTYCODE2");
				cli.ptyname2=rs.getString("PTYNAME2");
				cli.ptyaddr2=rs.getString("PTYADDR2");
				cli.iptyphone=rs.getString("IPTYPHONE");
				cli.ptycode3=rs.getString("PTYCODE3");
				cli.ptyname3=rs.getString("PTYNAME3");
				cli.ptyaddr3=rs.getString("PTYADDR3");
				cli.whcd=rs.getString("WHCD");
				cli.awb=rs.getString("AWB");
				cli.mawb=rs.getString("MAWB");
				cli.piece=rs.getInt("PIECE");
				cli.weight=rs.getDouble("WEIGHT");
				cli.weightuom=rs.getString("WEIGHTUOM");
				cli.flgtno=rs.getString("FLGTNO");
				cli.arrivaldt=rs.getDate("ARRIVALDT");
				cli.entryport=rs.getString("ENTRYPORT");
				cli.ldgport=rs.getString("LDGPORT");
				cli.ldgport2=rs.getString("LDGPORT2");
				cli.iptrorder=rs.getString("IPTRORDER");
				cli.iptrpermit=rs.getString("IPTRPERMIT");
				cli.paymthd=rs.getString("PAYMTHD");
				cli.tradetype=rs.getString("TRADETYPE");
				cli.oga1=rs.getString("OGA1");
				cli.oga2=rs.getString("OGA2");
				cli.oga3=rs.getString("OGA3");
				cli.oga4=rs.getString("OGA4");
				cli.oga5=rs.getString("OGA5");
				cli.ogactrlno=rs.getString("OGACTRLNO");
				cli.foodflg=rs.getString("FOODFLG");
				cli.plantflg=rs.getString("PLANTFLG");
				cli.animalflg=rs.getString("ANIMALFLG");
				cli.otherlawpermit1=rs.getString("OTHERLAWPERMIT1");
				cli.permit1=rs.getString("PERMIT1");
				cli.otherlawpermit2=rs.getString("OTHERLAWPERMIT2");
				cli.permit2=rs.getString("PERMIT2");
				cli.otherlawpermit3=rs.getString("OTHERLAWPERMIT3");
				cli.permit3=rs.getString("PERMIT3");
				cli.otherlawpermit4=rs.getString("OTHERLAWPERMIT4");
				cli.permit4=rs.getString("PERMIT4");
				cli.otherlawpermit5=rs.getString("OTHERLAWPERMIT5");
				cli.permit5=rs.getString("PERMIT5");
				cli.ipflg=rs.getString("IPFLG");
				cli.inspres1=rs.getString("INSPRES1");
				cli.inspres2=rs.getString("INSPRES2");
				cli.inspres3=rs.getString("INSPRES3");
				cli.inspno=rs.getString("INSPNO");
				cli.reshiptaxflg=rs.getString("RESHIPTAXFLG");
				cli.divval=rs.getString("DIVVAL");
				cli.invcd=rs.getString("INVCD");
				cli.invprice=rs.getString("INVPRICE");
				cli.incotermcd=rs.getString("INCOTERMCD");
				cli.invcurrcd=rs.getString("INVCURRCD");
				cli.invamt=rs.getDouble("INVAMT");
				cli.frgtchrgcd=rs.getString("FRGTCHRGCD");
				cli.frgtcurrcd=rs.getString("FRGTCURRCD");
				cli.insuchrgcd=rs.getString("INSUCHRGCD");
				cli.insucurrcd=rs.getString("INSUCURRCD");
				cli.insuamt=rs.getDouble("INSUAMT");
				cli.hokatinsurno=rs.getString("HOKATINSURNO");
				cli.valcd=rs.getString("VALCD");
				cli.valno=rs.getString("VALNO");
				cli.valcorr=rs.getString("VALCORR");
				cli.valcurr=rs.getString("VALCURR");
				cli.valcorramt=rs.getDouble("VALCORRAMT");
				cli.valcorreq=rs.getString("VALCORREQ");
				cli.bpramt=rs.getString("BPRAMT");
				cli.bpopt=rs.getString("BPOPT");
				cli.dtbillacct=rs.getString("DTBILLACCT");
				cli.ennocd=rs.getString("ENNOCD");
				cli.ennoacct1=rs.getString("ENNOACCT1");
				cli.ennoacct2=rs.getString("ENNOACCT2");
				cli.custgoodsloc=rs.getString("CUSTGOODSLOC");
				cli.invno=rs.getString("INVNO");
				cli.custinvcd=rs.getString("CUSTINVCD");
				cli.custrmrk=rs.getString("CUSTRMRK");
				cli.lastmodnm=rs.getString("LASTMODNM");
				cli.iptrrmrk=rs.getString("IPTRRMRK");
			}
			// Closed only when no exception was thrown above.
			rs.close();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// These defaults sit outside the try so they cover the found, not-found and failed cases
		// alike; for example retrieveBy("999") with no row 999 returns an item whose strings are
		// all "" and whose dcldt and arrivaldt are both the current time.
		if (cli.dclno==null) cli.dclno="";
		if (cli.valindct==null) cli.valindct="";
		if (cli.dclcat1==null) cli.dclcat1="";
		if (cli.dclcat2==null) cli.dclcat2="";
		if (cli.custoffice==null) cli.custoffice="";
		if (cli.custbranch==null) cli.custbranch="";
		if (cli.dcldt==null) cli.dcldt=new Date();
		if (cli.ptycode1==null) cli.ptycode1="";
		if (cli.ptyname1==null) cli.ptyname1="";
		if (cli.ptyaddr1==null) cli.ptyaddr1="";
		if (cli.ptycode2==null) cli.ptycode2="";
		if (cli.ptyname2==null) cli.ptyname2="";
		if (cli.ptyaddr2==null) cli.ptyaddr2="";
		if (cli.iptyphone==null) cli.iptyphone="";
		if (cli.ptycode3==null) cli.ptycode3="";
		if (cli.ptyname3==null) cli.ptyname3="";
		if (cli.ptyaddr3==null) cli.ptyaddr3="";
		if (cli.whcd==null) cli.whcd="";
		if (cli.awb==null) cli.awb="";
		if (cli.mawb==null) cli.mawb="";
		if (cli.weightuom==null) cli.weightuom="";
		if (cli.flgtno==null) cli.flgtno="";
		if (cli.arrivaldt==null) cli.arrivaldt=new Date();
		if (cli.entryport==null) cli.entryport="";
		if (cli.ldgport==null) cli.ldgport="";
		if (cli.ldgport2==null) cli.ldgport2="";
		if (cli.iptrorder==null) cli.iptrorder="";
		if (cli.iptrpermit==null) cli.iptrpermit="";
		if (cli.paymthd==null) cli.paymthd="";
		if (cli.tradetype==null) cli.tradetype="";
		if (cli.oga1==null) cli.oga1="";
		if (cli.oga2==null) cli.oga2="";
		if (cli.oga3==null) cli.oga3="";
		if (cli.oga4==null) cli.oga4="";
		if (cli.oga5==null) cli.oga5="";
		if (cli.ogactrlno==null) cli.ogactrlno="";
		if (cli.foodflg==null) cli.foodflg="";
		if (cli.plantflg==null) cli.plantflg="";
		if (cli.animalflg==null) cli.animalflg="";
		if (cli.otherlawpermit1==null) cli.otherlawpermit1="";
		if (cli.permit1==null) cli.permit1="";
		if (cli.otherlawpermit2==null) cli.otherlawpermit2="";
		if (cli.permit2==null) cli.permit2="";
		if (cli.otherlawpermit3==null) cli.otherlawpermit3="";
		if (cli.permit3==null) cli.permit3="";
		if (cli.otherlawpermit4==null) cli.otherlawpermit4="";
		if (cli.permit4==null) cli.permit4="";
		if (cli.otherlawpermit5==null) cli.otherlawpermit5="";
		if (cli.permit5==null) cli.permit5="";
		if (cli.ipflg==null) cli.ipflg="";
		if (cli.inspres1==null) cli.inspres1="";
		if (cli.inspres2==null) cli.inspres2="";
		if (cli.inspres3==null) cli.inspres3="";
		if (cli.inspno==null) cli.inspno="";
		if (cli.reshiptaxflg==null) cli.reshiptaxflg="";
		if (cli.divval==null) cli.divval="";
		if (cli.invcd==null) cli.invcd="";
		if (cli.invprice==null) cli.invprice="";
		if (cli.incotermcd==null) cli.incotermcd="";
		if (cli.invcurrcd==null) cli.invcurrcd="";
		if (cli.frgtchrgcd==null) cli.frgtchrgcd="";
		if (cli.frgtcurrcd==null) cli.frgtcurrcd="";
		if (cli.insuchrgcd==null) cli.insuchrgcd="";
		if (cli.insucurrcd==null) cli.insucurrcd="";
		if (cli.hokatinsurno==null) cli.hokatinsurno="";
		if (cli.valcd==null) cli.valcd="";
		if (cli.valno==null) cli.valno="";
		if (cli.valcorr==null) cli.valcorr="";
		if (cli.valcurr==null) cli.valcurr="";
		if (cli.valcorreq==null) cli.valcorreq="";
		if (cli.bpramt==null) cli.bpramt="";
		if (cli.bpopt==null) cli.bpopt="";
		if (cli.dtbillacct==null) cli.dtbillacct="";
		if (cli.ennocd==null) cli.ennocd="";
		if (cli.ennoacct1==null) cli.ennoacct1="";
		if (cli.ennoacct2==null) cli.ennoacct2="";
		if (cli.custgoodsloc==null) cli.custgoodsloc="";
		if (cli.invno==null) cli.invno="";
		if (cli.custinvcd==null) cli.custinvcd="";
		if (cli.custrmrk==null) cli.custrmrk="";
		if (cli.lastmodnm==null) cli.lastmodnm="";
		if (cli.iptrrmrk==null) cli.iptrrmrk="";
		return cli;		
	}
	/**
	 * Sets one column of one row to cValue. The returned Hashtable is always empty; a failed
	 * update is thrown to the caller once the connection is closed.
	 */
	public static Hashtable update(String id, String name, String cValue) throws Exception{
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		// Never filled, so callers that inspect the return value always see an empty table.
		Hashtable cValues=new Hashtable();
		Connection conn = null;
		try{
			// the column name is concatenated into the SQL, so only plain identifiers are accepted
			if (name==null || !name.matches("[A-Za-z0-9_]+")) return cValues;
			conn = dbservice.getConnection();
			// Example: name "dclno" builds "UPDATE ACCS.NACCS_IDA SET  DCLNO=? WHERE ID = ? ",
			// with the column upper-cased; only the value and the ID are bound as parameters.
			PreparedStatement pstmt = conn.prepareStatement(new StringBuffer(updateIDASQL).append(" ").append(name.toUpperCase()).append("=?").append(" WHERE ID = ? ").toString());
			// cValue is always bound as a string, so a number or date column must accept its
			// string form; a value the database rejects surfaces as an exception from
			// executeUpdate and is rethrown below.
			pstmt.setString(1, cValue);
			// The ID is parsed after the connection is opened, so a non-numeric id goes to the
			// catch, which closes the connection and rethrows the NumberFormatException.
			pstmt.setInt(2,Integer.parseInt(id));
			// An ID that matches no row updates nothing and is not treated as an error; the method
			// still returns normally.
			pstmt.executeUpdate();
			// Commit is explicit here; without it the change is not made durable by this method.
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();			
			// The close is wrapped in its own try so a failure while closing cannot replace the
			// original exception that is rethrown next.
			try{ if (conn!=null) conn.close(); }catch(Exception e){}
			throw ex;
		}
		return cValues;		
	}
	/**
	 * Reserves a new ID from the ACCS.NEXT_OID counter row for NACCS_IDA, inserts a row with only
	 * that ID, and returns the ID as a string, or "" if any step fails.
	 */
	public static String add(String data){
		String id="";
		int iid=0;
		Connection conn = null;
		PreparedStatement pstmt = null;
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();
		try{			
			conn = dbservice.getConnection();
			// The counter is read and later written as two separate statements on the same
			// connection; the new value is derived from what this read returned.
			pstmt = conn.prepareStatement("SELECT NEXT_OID_NBR FROM ACCS.NEXT_OID WHERE TABLE_NM='NACCS_IDA'");
			ResultSet rs = pstmt.executeQuery();
			// If no counter row exists, iid stays 0, the update below changes nothing, and the new
			// row is inserted with ID 1.
			if (rs.next()){				
				iid=rs.getInt("NEXT_OID_NBR");
			}
			rs.close();
			pstmt.close();
			pstmt = conn.prepareStatement("UPDATE ACCS.NEXT_OID SET NEXT_OID_NBR=? WHERE TABLE_NM='NACCS_IDA'");
			// Example: a stored NEXT_OID_NBR of 41 becomes 42, which is written back as the
			// counter and used as the new row's ID.
			iid++;
			pstmt.setInt(1,iid);
			pstmt.execute();			
			pstmt.close();
			// Only ID is set; every other column starts as NULL, which retrieve and retrieveBy
			// report as "", 0 or the current date.
			pstmt=conn.prepareStatement("INSERT INTO ACCS.NACCS_IDA(ID) VALUES(?)");
			pstmt.setInt(1,iid);
			pstmt.execute();			
			pstmt.close();
			// The counter update and the insert are committed together; if either fails, the
			// rollback in the catch undoes the counter change as well.
			conn.commit();
			conn.close();
			// id is assigned only after the commit succeeds, which is why any failure leaves the
			// method returning "".
			id=String.valueOf(iid);
		}catch(Exception ex){
			ex.printStackTrace();
			try{ if (conn!=null) conn.rollback(); }catch(Exception e){}
		}finally{
			// This runs after the try as well, so the connection may already be closed; JDBC
			// treats close on a closed connection as a no-op, and any error here is ignored.
			try{ if (pstmt!=null) pstmt.close(); }catch(Exception e){}
			try{ if (conn!=null) conn.close(); }catch(Exception e){}
		}
		return id;
	}
	/**
	 * Deletes the row with the given numeric ID. A non-numeric id or a database error is printed
	 * and swallowed, and with no return value the caller cannot tell whether a row was removed or
	 * existed at all.
	 */
	public static void delete(String id){
		int iid = 0;
		OracleTDBService dbservice = OracleTDBService.startOracleTDBService();		
		try{
			// Parsed before a connection is opened, so a bad id fails without touching the
			// database.
			iid = Integer.parseInt(id);
			Connection conn = dbservice.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("DELETE FROM ACCS.NACCS_IDA WHERE ID =?");			
			pstmt.setInt(1,iid);
			pstmt.execute();
			pstmt.close();
			// Commit is explicit, as in update and add, so the delete is made durable here.
			conn.commit();
			conn.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
