/*
 * Turns a BorderRect range into a java.awt.Rectangle to intersect other borders' ranges against.
 */
package com.brasatia.spreadsheet.client.border;

import java.awt.Rectangle;

public class BorderAffector {
	BorderRect original;
	Rectangle oRect;
	public BorderAffector(BorderRect original) {
		super();
		this.original = original;
		// Rectangle reads x, y, width, height, so endRow and endCol fill width and height.
		oRect = new Rectangle(this.original.startRow, this.original.startCol,
				this.original.endRow, this.original.endCol);
	}
	public void intersectBorderAffector(BorderRect border) {
		Rectangle rect = new Rectangle(border.startRow, border.startCol, border.endRow, border.endCol);
		//get the intersection
		rect.intersection(oRect);
	}
	
}
