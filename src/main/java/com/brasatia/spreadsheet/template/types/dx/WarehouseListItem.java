/*
 * Serializable type that declares no fields, so instances carry nothing beyond their class.
 */
package com.brasatia.spreadsheet.template.types.dx;

import java.io.Serializable;

public class WarehouseListItem implements Serializable {

}
