/*
 * Adds a highlight ornament to the visible page only when the view's current selection is a
 * non-empty text selection.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;

class TextSelectionOrnamentFactory extends PageOrnamentFactory {
	public void createPageOrnaments(OrnamentList ol, VisiblePage vg, Requester rq)
		throws Exception {
		Selection sel = vg.pv.getSelection(rq);
		TextSelection tsel;

		if (sel instanceof TextSelection) {
			tsel = (TextSelection) sel;
			if (tsel != null && !tsel.isEmpty()) {
				ol.addOrnament(tsel.getHighlight(rq).createOrnament(vg));
			}
		}
	}
}
