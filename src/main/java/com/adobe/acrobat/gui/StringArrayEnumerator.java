/*
 * Enumerates a string array once in index order; k is the next index to return.
 */
package com.adobe.acrobat.gui;

import java.util.Enumeration;

class StringArrayEnumerator implements Enumeration {

    StringArrayEnumerator(String[] table) {
        this.table = table;
    }

    public boolean hasMoreElements() {
        return k < table.length;
    }

    public Object nextElement() {
        return table[k++];
    }

    private String table[];
    private int k = 0;
}
