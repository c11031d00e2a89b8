/*
 * Takes all its behaviour from InvoiceProfile and adds none of its own.
 */
package com.brasatia.spreadsheet.template.datawrapper.dx;

public class WarehouseProfile extends InvoiceProfile {
    public WarehouseProfile() {
    }
}
