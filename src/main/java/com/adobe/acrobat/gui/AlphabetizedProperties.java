/*
 * Copies the entries of a Properties object and enumerates its keys in sorted order, sorting a
 * fresh array on each keys() call.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.QuickSort;

import java.util.Enumeration;
import java.util.Properties;

class AlphabetizedProperties extends Properties {
    // Method keys() redefined to return keys in sorted order

	public AlphabetizedProperties (Properties props) {
	    for (Enumeration e = props.keys();
		e.hasMoreElements(); ) {
		String key = (String) e.nextElement();
		put(key,props.get(key));
		}
	    }

    public Enumeration keys() {
	Enumeration keysEnum = super.keys();
	String[] keysArray = new String[size()];
	int index = 0;
	while (keysEnum.hasMoreElements()) {
	    String key = (String) keysEnum.nextElement();
	    keysArray[index++] = key;
	    }
	// index becomes the last filled slot for QuickSort; with no keys the sort is skipped and an
	// empty enumeration is returned.
	if (index > 0) {
	    --index;
	    // Sorting failures are ignored.
	    try {
		QuickSort.sort(keysArray, 0, index);
	    } catch (Exception e) {}
	     }
	return new StringArrayEnumerator (keysArray);
	}
    }
