/*
 * Declares an empty type with no fields or behavior.
 */
package com.brasatia.spreadsheet.type;

public class CUserSignature {
}
