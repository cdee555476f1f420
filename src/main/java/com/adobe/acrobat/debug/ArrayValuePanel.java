/*
 * An AWT panel that holds the VPDFObj it is given and adds nothing to it.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdfobjstore.VPDFObj;

import java.awt.Panel;

class ArrayValuePanel extends Panel {
	private VPDFObj vObj;

	public ArrayValuePanel(VPDFObj vObj)
	{
		this.vObj = vObj;
	}
}
