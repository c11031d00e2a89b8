// Stands in for the spreadsheet engine package brasatia.csheets.core, which cannot be had.
package brasatia.csheets.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/** A sheet: cells made on demand (column first, 0-based) and the listeners told of value changes. */
public class Spreadsheet {
	private final HashMap cells = new HashMap();
	private final Vector listeners = new Vector();

	public Cell getCell(int column, int row) {
		if (column < 0 || row < 0)
			throw new IllegalArgumentException("no cell at column " + column + ", row " + row);
		String key = column + ":" + row;
		Cell cell = (Cell)cells.get(key);
		if (cell == null) {
			cell = new Cell(this, new Address(column, row));
			cells.put(key, cell);
		}
		return cell;
	}

	public void addCellListener(CellListener listener) {
		listeners.add(listener);
	}

	public void removeCellListener(CellListener listener) {
		listeners.remove(listener);
	}

	void fireValueChanged(Cell cell) {
		for (Iterator it = new Vector(listeners).iterator(); it.hasNext();)
			((CellListener)it.next()).valueChanged(cell);
	}
}
