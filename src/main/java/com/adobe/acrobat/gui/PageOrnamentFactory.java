package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * A factory that creates page ornaments.
 * <p>
 * Registered factories are invoked via the <code>invokeFactories</code> function.
 */
public abstract class PageOrnamentFactory
{
	/**
	 * The ornament factories registered on this system.
	 */
	static Vector pofs = new Vector();

	static public void registerFactory(PageOrnamentFactory pof)
	{
		pofs.addElement(pof);
	}

	/**
	 * Perform registration statically.
	 */
	static void register()
	{
		// Register core page ornament factories
		AnnotationPOFactory.register();
		TextSelection.register();
		// Built-in factory that adds each visible page's own ornament list.
		OrnamentFactory.registerFactory(new OrnamentFactory()
		{
			protected final void createOrnaments(OrnamentList out, PageView pv, Requester r) throws Exception
			{
				// area still visible on screen
				Rectangle visiblePageInfo = pv.getVisiblePagesRectangle(r);
				int firstPage = pv.getTopLeftPage(r), numColumns = pv.getNumColumns(r), maxPages = pv.getNumPages(r);
				 
				// The rectangle is in page grid cells: x/width are columns and y/height are rows,
				// counted from the top-left page. For example, with 2 columns and first page 4,
				// row 1 column 0 is page 6.
				for (int r0 = visiblePageInfo.y; r0 < visiblePageInfo.y + visiblePageInfo.height; r0++)
					for (int c = visiblePageInfo.x; c < visiblePageInfo.x + visiblePageInfo.width; c++)
					{
						int pn = r0 * numColumns + c + firstPage;
						// Cells before the first page or past the last one have no page and are
						// skipped.
						if (pn < 0 || pn >= maxPages)
							continue;
						out.addOrnamentList(pv.getOrnamentList(pn, r));
					}
			}
		});
	}

	/**
	 * Invokes each registered factory to create ornaments.
	 */
	static public synchronized void invokeFactories(OrnamentList output, VisiblePage page, Requester r) throws Exception
	{
		Vector factories = pofs;
		int nfactories = factories.size();
		// Factories run in registration order, each appending to the same output list.
		for (int i = 0; i < nfactories; i++)
		{
			PageOrnamentFactory pof = (PageOrnamentFactory)factories.elementAt(i);
			pof.createPageOrnaments(output, page, r);
		}
	}

	/**
	 * Creation method.
	 * @param output the ornament list into which the newly created ornaments should be added.
	 * @param page the page for which ornaments are created
	 * @param r the requester
	 */
	abstract protected void createPageOrnaments(OrnamentList output, VisiblePage page, Requester r) throws Exception;
}
