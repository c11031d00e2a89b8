// Stands in for the spreadsheet engine package brasatia.csheets.core, which cannot be had.
package brasatia.csheets.core;

/** Told of the changes of the cells of a spreadsheet; only valueChanged is ever called here. */
public interface CellListener {
	void valueChanged(Cell cell);
	void contentChanged(Cell cell);
	void dependentsChanged(Cell cell);
	void cellCleared(Cell cell);
	void cellCopied(Cell destination, Cell source);
}
