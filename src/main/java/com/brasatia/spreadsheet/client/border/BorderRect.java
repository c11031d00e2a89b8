/*
 * Holds a border setting for a cell range: start and end row and column, and a type and color
 * string per outer edge and per inner horizontal and vertical line.
 */
package com.brasatia.spreadsheet.client.border;

import java.io.Serializable;

public class BorderRect implements Serializable {
	public int startCol; 
	public int startRow;
	public int endCol;
	public int endRow;
	public String topType;
	public String topColor;
	public String bottomType;
	public String bottomColor;
	public String leftType;
	public String leftColor;
	public String rightType;
	public String rightColor;
	public String horiType;
	public String horiColor;
	public String vertType;
	public String vertColor;
	public boolean isCleaned = false;
	/**
	 * Each of the twelve style strings starts empty, never null.
	 */
	public BorderRect() {
		topType = "";
		topColor = "";
		bottomType = "";
		bottomColor = "";
		leftType = "";
		leftColor = "";
		rightType = "";
		rightColor = "";
		horiType = "";
		horiColor = "";
		vertType = "";
		vertColor = "";
	}
}
