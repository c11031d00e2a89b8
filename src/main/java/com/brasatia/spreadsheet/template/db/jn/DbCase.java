/*
 * Declares only a main method whose body is empty, so running it does nothing.
 */
package com.brasatia.spreadsheet.template.db.jn;

public class DbCase {

    public static void main(String[] args) {
    }

}
