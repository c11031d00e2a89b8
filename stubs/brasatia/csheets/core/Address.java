// Stands in for the spreadsheet engine package brasatia.csheets.core, which cannot be had.
package brasatia.csheets.core;

/** A cell's place, 0-based; printed as A1. */
public class Address {
	private final int column, row;

	Address(int column, int row) {
		this.column = column;
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public String toString() {
		String letters = "";
		for (int c = column + 1; c > 0; c = (c - 1) / 26)
			letters = (char)('A' + (c - 1) % 26) + letters;
		return letters + (row + 1);
	}
}
