// Stands in for the spreadsheet engine package brasatia.csheets.core, which cannot be had.
package brasatia.csheets.core;

/** The value of a cell: empty, a number, a text or an error code. */
public class Value {
	public static final int UNDEFINED = 0, NUMERIC = 1, TEXT = 2, ERROR = 6;

	private final int type;
	private final double number;
	private final String text;

	Value(int type, double number, String text) {
		this.type = type;
		this.number = number;
		this.text = text;
	}

	static Value number(double d) {
		return new Value(NUMERIC, d, null);
	}

	static Value error(String code) {
		return new Value(ERROR, 0, code);
	}

	public int getType() {
		return type;
	}

	double getNumber() {
		return number;
	}

	public String toString() {
		if (type != NUMERIC)
			return text;
		return number == Math.rint(number) && Math.abs(number) < 1e15 ? String.valueOf((long)number) : String.valueOf(number);
	}

	public boolean equals(Object o) {
		return o instanceof Value && ((Value)o).type == type && ((Value)o).toString().equals(toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}
}
