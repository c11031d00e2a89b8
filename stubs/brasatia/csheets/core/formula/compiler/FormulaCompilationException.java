// Stands in for the spreadsheet engine package brasatia.csheets.core, which cannot be had.
package brasatia.csheets.core.formula.compiler;

/** Thrown when the content of a cell is a formula that does not parse. */
public class FormulaCompilationException extends Exception {
	public FormulaCompilationException(String message) {
		super(message);
	}
}
