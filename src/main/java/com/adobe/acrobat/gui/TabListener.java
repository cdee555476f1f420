/*
 * Callbacks a tab fires when its selected state is set.
 */
package com.adobe.acrobat.gui;

public interface TabListener {
public void tabSelected(TabEvent e);
public void tabDeselected(TabEvent e);
}
