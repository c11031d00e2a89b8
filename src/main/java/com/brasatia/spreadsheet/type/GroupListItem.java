/*
 * Serializable type with no fields or behavior.
 */
package com.brasatia.spreadsheet.type;

import java.io.Serializable;

public class GroupListItem implements Serializable {
}
