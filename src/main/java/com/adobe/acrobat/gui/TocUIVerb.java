/*
 * Registers three bookmark commands, toggle, hide and show, as verbs on one context. Each verb is
 * enabled while a document is open and marked while the table of contents has a nonzero width. Its
 * transactor chooses between hiding and showing from its selector and that marked state.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;

class TocUIVerb extends UIVerb {
	AcroViewContext context;
	int selector;

	public static void registerCommands(AcroViewContext gvc) {
		CommandRegistry.addCommand(
			new TocUIVerb(SimpleUIVerb.kToggleBookmarks, gvc),
			gvc,
			"ToggleBookmarks");

		CommandRegistry.addCommand(
			new TocUIVerb(SimpleUIVerb.kPageOnly, gvc),
			gvc,
			"HideBookmarks");

		CommandRegistry.addCommand(
			new TocUIVerb(SimpleUIVerb.kShowBookmarks, gvc),
			gvc,
			"ShowBookmarks");
	}

	TocUIVerb(int selector, AcroViewContext gvc) {
		this.context = gvc;
		this.selector = selector;

		com.adobe.pe.vtypes.VBoolean vEnabled;

		vEnabled = SimpleUIVerb.getVDocIsOpenBoolean(gvc);
		VBoolean vMarked;
		vMarked = new VBookmarkIsSelectedBoolean();
		setAttributes(new TocTransactor(), vEnabled, vMarked);
	}

	/**
	 * A table of contents with zero width counts as hidden, so the verb is unmarked then or when
	 * no document is open.
	 */
	class VBookmarkIsSelectedBoolean extends VBoolean {
		protected final boolean computeBoolean(Requester requester)
			throws Exception {
			return (
				SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(requester)
					&& context.getTocDimension().dimensionValue(requester).width
					!= 0);
		}
	}

	class TocTransactor extends Transactor {
		public void buildChanges(Transaction tx) throws Exception {
			int selector = TocUIVerb.this.selector;
			// 15 toggles, 13 hides, 14 shows the bookmarks
			if (marked(tx)) {
			
				if (selector == SimpleUIVerb.kToggleBookmarks
					|| selector == SimpleUIVerb.kPageOnly) {
					context.hideTOC(tx);
				}
			} else if (
				selector == SimpleUIVerb.kToggleBookmarks
					|| selector == SimpleUIVerb.kShowBookmarks) {
				context.showTOC(tx);
			}
		}

	}
}
