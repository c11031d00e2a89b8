/*
 * Gives the front end access to stock transfer records through DbTransferStock: lookup of one
 * record, a validated single-field update, add, delete, and pageList, which renders a page of
 * TransferStockListItem rows as JSON text followed by a "multipage" paging row. Query results for
 * the list are stored in the session attribute "RETRIEVEDATA_MP_TRANSFERSTOCK" and reused by later
 * page requests; pages 0 and 9999 refresh them. The "mp_transferstock" validator is looked up on
 * the first update and kept in a field.
 */
package com.brasatia.spreadsheet.template.datawrapper.mp;

import com.brasatia.spreadsheet.template.db.mp.DbTransferStock;
import com.brasatia.spreadsheet.template.types.mp.TransferStockListItem;
import com.brasatia.spreadsheet.template.validator.Container;
import com.brasatia.spreadsheet.template.validator.FileBasedValidator;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class TransferStockProfile {

	private FileBasedValidator filebasedvalidator = null;
	public Hashtable retriveData(String params, HttpSession session){

		// "maindata=7" yields "7" because nine characters are cut; other input over eight
		// characters loses eight, and anything shorter uses "000".
		if(params.indexOf("maindata=") >=0){
			params = params.substring(9);
		} else if(params.length() > 8){
			params = params.substring(8);
		}else{
			params = "000";
		}
		Hashtable result = new Hashtable();
		TransferStockListItem mli =  DbTransferStock.retrieveBy(params);
		result.put("id", mli.id+"");
		result.put("transfer_nbr", mli.transfer_nbr);
		result.put("item_id", mli.item_id);
		result.put("item_description", mli.item_description);
		result.put("from_location", mli.from_location);
		result.put("to_location", mli.to_location);
		// quantity and id become strings; the remaining fields are stored directly and must not be
		// null for Hashtable.put.
		result.put("quantity", mli.quantity+"");
		result.put("status", mli.status);
		return result;
		
	}

	public Hashtable updateData(String id, String name, String sValue, HttpSession session) throws Exception{

		Hashtable cValues= null;
		// Splitting on ";" keeps the record key in nid[0]; extra segments are ignored.
		String []nid = id.split(";");
		// Fetched once per instance; if the container returns null, validation is skipped and the
		// lookup is retried on the next call.
		if (filebasedvalidator == null){
			filebasedvalidator = Container.getInstance().getFileBasedValidator("mp_transferstock");
		}
		if (filebasedvalidator != null){
			filebasedvalidator.validateFieldValue(name, sValue);
		}

		try{
			cValues = DbTransferStock.update(nid[0], name, sValue);
			// Echoes the value into the returned map under its field name.
			cValues.put(name, sValue);
		}catch(Exception e){
			
		}
		return cValues;
		
	}

	public Hashtable addData(String data, HttpSession session){

		Hashtable result = new Hashtable();
		String id = "";
		result.put("id", "");
		result.put("transfer_nbr", "");
		result.put("item_id", "");
		result.put("item_description", "");
		result.put("from_location", "");
		result.put("to_location", "");
		result.put("quantity", "");
		result.put("status", "");
		// The key returned by the add is reported under "data"; the field entries stay empty
		// strings.
		id =  DbTransferStock.add(data);
		result.put("data", id);
		return result;
	}

	public Hashtable deleteData(String id, HttpSession session){

		Hashtable result = new Hashtable();
		DbTransferStock.delete(id);
		// Only echoes the id; nothing from the delete is reported.
		result.put("data", id);
		return result;

	}

	public String pageList(String listformat, String criteria, Integer page,  HttpSession session){

		String result = "";
		String []columns = listformat.split(",");
		StringBuffer sb = new StringBuffer();
		Vector fts = null;

		int startrow = 0;
		int endrow = 0;
		int ipage = page.intValue();
		int numperpage = 10;
		// Any page other than 0 and 9999 reads the cached Vector; with no cache the query runs and
		// the page drops to 1.
		if (ipage == 0 || ipage == 9999){
			//look up
		}else{
			fts = (Vector)session.getAttribute("RETRIEVEDATA_MP_TRANSFERSTOCK");
		}
		if (fts == null){
			fts = DbTransferStock.retrieve(criteria);
			session.setAttribute("RETRIEVEDATA_MP_TRANSFERSTOCK", fts);
			ipage = 1;
		}

		// Rounds up: 11 rows make (11+9)/10 = 2 pages.
		int totalpages = (fts.size() + numperpage - 1 ) / numperpage;
		if (page.intValue() == 9999){
			// A last-page request is kept at 1 or more, so an empty result starts at row 0.
			ipage = Math.max(totalpages, 1);
		}
		startrow = (ipage - 1) * numperpage;
		endrow = (ipage) * numperpage;

		// Ten-page window: page 7 gives 1 to 10.
		int startpage = ((ipage - 1)/10)*10 + 1;
		int endpage = ((ipage - 1)/10)*10 + 10;

		sb.append("{ \"rows\": [ ");
		int i;
		for(i = startrow; i < fts.size() && i < endrow; i++){

			TransferStockListItem mli =  (TransferStockListItem)fts.elementAt(i);
			if (i > startrow){
				sb.append(",");
			}
			sb.append(" {\"id\": ");
			sb.append(i+1);
			sb.append(", \"data\": [");

			for(int j = 0; j < columns.length; j++){
				if (j > 0){
					sb.append(",");
				} 
				sb.append("\"");
				if (columns[j].equals("id")){
					sb.append(mli.id);
				}else if (columns[j].equals("transfer_nbr")){
					// Order matters: doubling backslashes after escaping quotes would turn \" into
					// \\\".
					String transfer_nbr = mli.transfer_nbr.replaceAll("\\\\", "\\\\\\\\");
					transfer_nbr = transfer_nbr.replaceAll("\"", "\\\\\"");
					transfer_nbr	= transfer_nbr.replaceAll("\n", "\\\\n");
					sb.append(transfer_nbr);
				}else if (columns[j].equals("item_id")){
					String item_id = mli.item_id.replaceAll("\\\\", "\\\\\\\\");
					item_id = item_id.replaceAll("\"", "\\\\\"");
					item_id	= item_id.replaceAll("\n", "\\\\n");
					sb.append(item_id);
				}else if (columns[j].equals("item_description")){
					String item_description = mli.item_description.replaceAll("\\\\", "\\\\\\\\");
					item_description = item_description.replaceAll("\"", "\\\\\"");
					item_description	= item_description.replaceAll("\n", "\\\\n");
					sb.append(item_description);
				}else if (columns[j].equals("from_location")){
					String from_location = mli.from_location.replaceAll("\\\\", "\\\\\\\\");
					from_location = from_location.replaceAll("\"", "\\\\\"");
					from_location	= from_location.replaceAll("\n", "\\\\n");
					sb.append(from_location);
				}else if (columns[j].equals("to_location")){
					String to_location = mli.to_location.replaceAll("\\\\", "\\\\\\\\");
					to_location = to_location.replaceAll("\"", "\\\\\"");
					to_location	= to_location.replaceAll("\n", "\\\\n");
					sb.append(to_location);
				}else if (columns[j].equals("quantity")){
					sb.append(mli.quantity);
				}else if (columns[j].equals("status")){
					String status = mli.status.replaceAll("\\\\", "\\\\\\\\");
					status = status.replaceAll("\"", "\\\\\"");
					status	= status.replaceAll("\n", "\\\\n");
					sb.append(status);
				}
				sb.append("\"");
			}
			sb.append(" ] }");

		}
		// Puts a separator before the paging row only when a data row comes before it.
		if (i > startrow){
			sb.append(",");
		}	
		sb.append(" {\"id\": ");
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
		sb.append("\",\"");
		// Appends whatever "maindata" holds in the session, or "null" if it is unset.
		sb.append(session.getAttribute("maindata"));
		sb.append("\" ] }");

		sb.append(" ] }");

		result = sb.toString();

		return result;
	}
}
