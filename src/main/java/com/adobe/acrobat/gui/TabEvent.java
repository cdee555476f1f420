/*
 * Event whose source is the tab that was selected or deselected.
 */
package com.adobe.acrobat.gui;

import java.util.EventObject;

public class TabEvent extends EventObject {
public TabEvent(TabbedPane.Tab source) { super(source); }
}
