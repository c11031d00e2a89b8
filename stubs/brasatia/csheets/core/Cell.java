// Stands in for the spreadsheet engine package brasatia.csheets.core, which cannot be had.
package brasatia.csheets.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import brasatia.csheets.core.formula.compiler.FormulaCompilationException;

/**
 * A cell. Content starting with "=" is a formula over numbers, "text" and same-sheet A1
 * references with + - * /, unary minus and parentheses; other content is a number or a text.
 * Setting the content recomputes the cell and its dependents and tells the sheet's listeners of
 * the cell and of each dependent whose value changed.
 */
public class Cell {
	private static final String NUMBER = "[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?";

	private final Spreadsheet sheet;
	private final Address address;
	private String content = "";
	private Node formula;
	private Value value = new Value(Value.UNDEFINED, 0, "");
	private Set precedents = new HashSet();
	private final Set dependents = new HashSet();

	Cell(Spreadsheet sheet, Address address) {
		this.sheet = sheet;
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}

	public Value getValue() {
		return value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) throws FormulaCompilationException {
		Set refs = new HashSet();
		Node parsed = null;
		if (content.startsWith("=") && content.length() > 1) {
			Parser p = new Parser(content.substring(1), refs);
			parsed = p.expression();
			if (p.pos < p.text.length())
				throw p.error();
		}
		for (Iterator it = precedents.iterator(); it.hasNext();)
			((Cell)it.next()).dependents.remove(this);
		for (Iterator it = refs.iterator(); it.hasNext();)
			((Cell)it.next()).dependents.add(this);
		this.precedents = refs;
		this.content = content;
		this.formula = parsed;

		Set affected = new LinkedHashSet();
		collect(this, affected);
		Map done = new LinkedHashMap();
		for (Iterator it = affected.iterator(); it.hasNext();)
			((Cell)it.next()).evaluate(affected, done, new HashSet());
		value = (Value)done.get(this);
		sheet.fireValueChanged(this);
		for (Iterator it = done.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry)it.next();
			Cell cell = (Cell)e.getKey();
			if (cell != this && !e.getValue().equals(cell.value)) {
				cell.value = (Value)e.getValue();
				sheet.fireValueChanged(cell);
			}
		}
	}

	private static void collect(Cell cell, Set affected) {
		if (affected.add(cell))
			for (Iterator it = cell.dependents.iterator(); it.hasNext();)
				collect((Cell)it.next(), affected);
	}

	/** The new value of an affected cell; a cell met again while it is being computed is a circle. */
	private Value evaluate(Set affected, Map done, Set visiting) {
		if (!affected.contains(this))
			return value;
		if (done.containsKey(this))
			return (Value)done.get(this);
		if (!visiting.add(this))
			return Value.error("#CIRCLE!");
		Value v = formula != null ? formula.evaluate(affected, done, visiting) : literal(content);
		visiting.remove(this);
		done.put(this, v);
		return v;
	}

	private static Value literal(String s) {
		if (s.trim().matches(NUMBER))
			return Value.number(Double.parseDouble(s.trim()));
		return new Value(s.length() == 0 ? Value.UNDEFINED : Value.TEXT, 0, s);
	}

	private static class Node {
		char op;
		Node left, right;
		Value constant;
		Cell ref;

		Value evaluate(Set affected, Map done, Set visiting) {
			if (constant != null)
				return constant;
			if (ref != null)
				return ref.evaluate(affected, done, visiting);
			Value a = number(left.evaluate(affected, done, visiting));
			if (op == '~')
				return a.getType() == Value.ERROR ? a : Value.number(-a.getNumber());
			Value b = number(right.evaluate(affected, done, visiting));
			if (a.getType() == Value.ERROR)
				return a;
			if (b.getType() == Value.ERROR)
				return b;
			switch (op) {
			case '+': return Value.number(a.getNumber() + b.getNumber());
			case '-': return Value.number(a.getNumber() - b.getNumber());
			case '*': return Value.number(a.getNumber() * b.getNumber());
			default: return b.getNumber() == 0 ? Value.error("#DIV/0!") : Value.number(a.getNumber() / b.getNumber());
			}
		}

		private static Value number(Value v) {
			if (v.getType() == Value.UNDEFINED)
				return Value.number(0);
			if (v.getType() == Value.TEXT)
				return v.toString().trim().matches(NUMBER) ? literal(v.toString()) : Value.error("#VALUE!");
			return v;
		}
	}

	/** expression: term {(+|-) term}; term: unary {(*|/) unary}; unary: -unary | (expression) | number | "text" | A1 */
	private class Parser {
		final String text;
		final Set refs;
		int pos;

		Parser(String text, Set refs) {
			this.text = text;
			this.refs = refs;
		}

		Node expression() throws FormulaCompilationException {
			Node n = term();
			while (peek() == '+' || peek() == '-')
				n = binary(text.charAt(pos++), n, term());
			return n;
		}

		Node term() throws FormulaCompilationException {
			Node n = unary();
			while (peek() == '*' || peek() == '/')
				n = binary(text.charAt(pos++), n, unary());
			return n;
		}

		Node unary() throws FormulaCompilationException {
			Node n = new Node();
			char c = peek();
			int start = pos;
			if (c == '-') {
				pos++;
				n.op = '~';
				n.left = unary();
			} else if (c == '(') {
				pos++;
				n = expression();
				if (peek() != ')')
					throw error();
				pos++;
			} else if (c == '"') {
				int end = text.indexOf('"', pos + 1);
				if (end < 0)
					throw error();
				n.constant = new Value(Value.TEXT, 0, text.substring(pos + 1, end));
				pos = end + 1;
			} else if (Character.isDigit(c) || c == '.') {
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
					pos++;
				String s = text.substring(start, pos);
				if (!s.matches(NUMBER))
					throw error();
				n.constant = Value.number(Double.parseDouble(s));
			} else {
				int column = 0, row = 0;
				for (; pos < text.length() && Character.toUpperCase(text.charAt(pos)) >= 'A' && Character.toUpperCase(text.charAt(pos)) <= 'Z'; pos++)
					column = column * 26 + Character.toUpperCase(text.charAt(pos)) - 'A' + 1;
				int digits = pos;
				for (; pos < text.length() && Character.isDigit(text.charAt(pos)); pos++)
					row = row * 10 + text.charAt(pos) - '0';
				if (column == 0 || pos == digits || row == 0 || pos - start > 12)
					throw error();
				n.ref = sheet.getCell(column - 1, row - 1);
				refs.add(n.ref);
			}
			return n;
		}

		Node binary(char op, Node left, Node right) {
			Node n = new Node();
			n.op = op;
			n.left = left;
			n.right = right;
			return n;
		}

		char peek() {
			while (pos < text.length() && text.charAt(pos) == ' ')
				pos++;
			return pos < text.length() ? text.charAt(pos) : 0;
		}

		FormulaCompilationException error() {
			return new FormulaCompilationException("cannot read the formula " + text + " at " + (pos + 1));
		}
	}
}
