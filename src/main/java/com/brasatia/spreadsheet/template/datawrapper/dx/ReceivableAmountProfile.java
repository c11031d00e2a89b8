/*
 * Exposes all of InvoiceProfile's behaviour under another name, overriding nothing.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

public class ReceivableAmountProfile  extends InvoiceProfile {
}
