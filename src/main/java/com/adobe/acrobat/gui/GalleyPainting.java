package com.adobe.acrobat.gui;

import com.adobe.acrobat.sidecar.Region;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.PaintingSampler;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * This is a painting that displays all of the pages tiled in a galley.
 */
class GalleyPainting extends Painting {
    // The background color for this is made to match ViewerPanel's.
    private Color bg;  // color of the little gap between multiple pages.
    /**
     * May be negative; cells that map below page 0 are shown as empty desktop.
     */
    private int topLeftPage; // Count of leftmost page.
    private int numCols, numRows;
    private int[] rowStarts, colStarts;
    private int[] rowHeights, colWidths;

    private int numPages;
    private int firstVisCol, firstVisRow, lastVisCol, lastVisRow;

    private Vector pagePaintings;    // Vector of all the page paintings
    private Vector cellBounds;  // Vector of the bounds of the cells
    private Vector paintingBounds; // Vector of the bounds of the paintings.
    private Region grayRegion;  // Region covering gray areas between paintings.


    GalleyPainting(PageView pv, Requester r) throws Exception
    {
	super(computeBounds(pv, r), false, true);
        bg = ViewerPanel.getDesktopColor();
	pv.vGalleyWidth.intValue(r);
	pv.vGalleyHeight.intValue(r);
	
	topLeftPage = pv.getTopLeftPage(r);
	numCols = pv.getNumColumns(r);
	numRows = pv.getNumRows(r);
	numPages = pv.getNumPages(r);
	Rectangle visiblePagesRect = pv.getVisiblePagesRectangle(r);
	firstVisCol = visiblePagesRect.x;
	firstVisRow = visiblePagesRect.y;
	// The last indices are inclusive: x = 2 and width = 3 give columns 2 to 4.
	lastVisCol = visiblePagesRect.x + visiblePagesRect.width - 1;
	lastVisRow = visiblePagesRect.y + visiblePagesRect.height - 1;

	// Create a vector of page paintings for each of the visible
	// pages.
	pagePaintings = new Vector();
	// cellBounds holds every visible cell in row-major order. pagePaintings and paintingBounds are
	// parallel lists holding only cells with a real page. Every loop below must walk rows and
	// columns in the same order to keep these indices aligned.
	cellBounds = new Vector();
	paintingBounds = new Vector();

	// Starts as the whole aperture; each page rectangle is subtracted, which leaves only the gaps
	// between pages.
	grayRegion = new Region(getBounds());

	for (int row = firstVisRow; row <= lastVisRow; row++)
	{
	    for (int col = firstVisCol; col <= lastVisCol; col++)
	    {
		// Add the bounds of the cell to the paintings list.
		cellBounds.addElement(new Rectangle(pv.getNthColumnStart(col, r),
						    pv.getNthRowStart(row, r),
						    pv.getNthColumnWidthDeviceSpace(col, r),
						    pv.getNthRowHeightDeviceSpace(row, r)));
				    
				    
		// With numCols = 2 and topLeftPage = -1, row 0 col 0 gives -1 (blank) and row 1 col 0
		// gives page 1.
		int pageNumber = row * numCols + col + topLeftPage;

		// If the pageNumber is negative (this is a "before first page area")
		// or above the top of the document, don't do anything.
		if ( pageNumber >= 0 && pageNumber < numPages)
		{
		    Painting p = pv.getPagePainting(pageNumber, r);
		    pagePaintings.addElement(p);
		    Rectangle rect = pv.getPageRectangle(pageNumber, r);
		    paintingBounds.addElement(rect);

		    grayRegion = grayRegion.subtract(rect);
		}
	    }
	}
    }
    
    private static Rectangle
    computeBounds(PageView pv, Requester r) throws Exception
    {
	return pv.getAperture(r);
    }
    
    /**
     * Acquire a sampler for this painting
     */
    public PaintingSampler acquireSampler(Rectangle r)
    {
	return new GalleyPaintingSampler(this, r);
    }

    private void drawGrayArea(Graphics g)
    {
	Rectangle rects[] = grayRegion.getRects();
	g.setColor(bg);
	for (int i = 0; i < rects.length; i++)
	{
	    Rectangle r = rects[i];
	    g.fillRect(r.x, r.y, r.width, r.height);
	}

	int i = 0;

	for (int row = firstVisRow; row <= lastVisRow; row++)
	{
	    for (int col = firstVisCol; col <= lastVisCol; col++)
	    {
		// See if the page might be on screen.
		int pageNumber = row * numCols + col + topLeftPage;

		// NOTE OF WARNING. This requires that the order in which
		// the walk below matches the order in which the paintings
		// were added.
		Rectangle cell = (Rectangle) cellBounds.
		    elementAt((row - firstVisRow)* (lastVisCol - firstVisCol + 1)
			      + col - firstVisCol);

		// If pageNumber < 0, it's a blank page.
		if ( pageNumber >= 0 && pageNumber < numPages)
		{
		    // i counts only real pages, so it steps through the page lists as they were filled.
		    Painting painting = (Painting) pagePaintings.elementAt(i);
		    Rectangle rect = (Rectangle) paintingBounds.elementAt(i);
		    i++;

		    // Compute rectangles that surround it.
		    int n = rect.y - cell.y;  // height of top rect
		    int s = (cell.y + cell.height) - (rect.y + rect.height);
		    int w = rect.x - cell.x; // width of left rectangle.
		    int e = cell.x + cell.width - (rect.x + rect.width);

		    g.setColor(bg);
		    g.fillRect(cell.x, cell.y, cell.width, n);
		    g.fillRect(cell.x, rect.y, w, rect.height);
		    g.fillRect(cell.x, rect.y + rect.height, cell.width, s);
		    g.fillRect(rect.x + rect.width, rect.y, e, rect.height);

		    // Add shadow
		    g.setColor(Color.black);
		    // The outline sits one pixel outside the page. The shadow is a 2-pixel strip on the
		    // bottom and right edges, moved 2 pixels in from the corner.
		    g.drawRect(rect.x - 1, rect.y - 1, rect.width + 1,
			       rect.height + 1);
		    // bottom
		    g.fillRect(rect.x + 2, rect.y + rect.height + 1,
			       rect.width + 1, 2);
		    // side
		    g.fillRect(rect.x + rect.width + 1, rect.y + 2,
			       2, rect.height + 1);
		}
		else
		{
		    g.setColor(bg);
		    g.fillRect(cell.x, cell.y, cell.width, cell.height);
		}

	    }
	}
	
    }

    /**
     * Draw one page at the origin of its painting bounds.
     */
    private void drawOnePage(Graphics g, int onScreenIndex, int col, int row)
	throws Exception
    {
	Painting p = (Painting) pagePaintings.elementAt(onScreenIndex);
	Rectangle r = (Rectangle) paintingBounds.elementAt(onScreenIndex);
	// The painting draws itself starting at the point you tell it to.
	p.draw(g, new Point(r.x, r.y));
    }


    public void draw(Graphics g) throws Exception
    {
	g.setColor(bg);
	int active = 0;
	for (int row = firstVisRow; row <= lastVisRow; row++)
	{
	    for (int col = firstVisCol; col <= lastVisCol; col++)
	    {
		// See if the page might be on screen.
		int pageNumber = row * numCols + col + topLeftPage;

		// If pageNumber < 0, it's a blank page.
		if ( !(pageNumber < 0 || pageNumber >= numPages))
		{
		    try {
			// active++ runs before the call, so the index still moves on when a page throws. The
			// exception is dropped so the remaining pages still draw.
			drawOnePage(g, active++, col, row);
		    }
		    catch (Exception e) {
		    }
		}
	    }
	}
    }

    class GalleyPaintingSampler extends PaintingSampler {
	// 
	// This class creates a set of samplers for the child paintings
	// in the gallery and fronts for them.
	//
	// It creates child samplers with the clip bounds translated to
	// the coordinate system of each child, and draws each child at
	// the location of its painting bounds.
	private Vector samplers;
	private Color bg;

	/**
	 * Acquire a painting sampler
	 */
	GalleyPaintingSampler(Painting p, Rectangle r)
	{
	    super(p, r);

	    // Samplers are built in pagePaintings order, so index active in waitAndSample picks the
	    // matching sampler and bounds.
	    samplers = new Vector();
	    // Build a bunch of samplers for our children on this page.
	    for (int i = 0; i < pagePaintings.size(); i++)
	    {
		Painting pagePainting =
		    (Painting) GalleyPainting.this.pagePaintings.elementAt(i);
		Rectangle bounds = (Rectangle)
		    GalleyPainting.this.paintingBounds.elementAt(i);

		// r is in terms of the entire gallery, so move it over to
		// the coordinate system formed by the bounds of the child
		// page painting.
		Rectangle sub = new Rectangle(r); // make copy...
		// Example: a clip at (100, 50) over a page whose bounds start at (40, 20) becomes (60, 30)
		// for that page.
		sub.translate(-bounds.x, -bounds.y);

		PaintingSampler sampler = pagePainting.acquireSampler(sub);
		
		samplers.addElement(sampler);
	    }
	}

	public void stopDrawing()
	{
	    for (int i = 0; i < samplers.size(); i++)
	    {
		PaintingSampler sampler =
		    (PaintingSampler) samplers.elementAt(i);
		sampler.stopDrawing();
	    }
	}

	/**
	 * Wait and sample into a Graphics object.
	 */
	public boolean waitAndSample(Graphics dst, boolean PFD, long to)
	    throws Throwable
	{
	    // When PFD is set, the gaps and shadows are drawn before any page content.
	    if (PFD)
		drawGrayArea(dst);


	    int active = 0;
	    boolean drawComplete = true;
	    for (int row = firstVisRow; row <= lastVisRow; row++)
	    {
		for (int col = firstVisCol; col <= lastVisCol; col++)
		{
		    if (Thread.interrupted())
		    {
			Thread.currentThread().interrupt();
			return false;
		    }

		    // See if the page might be on screen.
		    int pageNumber = row * numCols + col + topLeftPage;

		    // If pageNumber < 0, it's a blank page.
		    if ( !(pageNumber < 0 || pageNumber >= numPages))
		    {
			PaintingSampler sampler = 
			    (PaintingSampler) samplers.elementAt(active);
			if (sampler != null)
			{
			    Rectangle r = (Rectangle)
				paintingBounds.elementAt(active);

			    boolean childDone =
				sampler.waitAndSample(dst, PFD, to, 
						      new Point(r.x, r.y));

			    // Any unfinished child makes the whole result false, but every child is still
			    // sampled.
			    if (childDone == false || drawComplete == false)
			    {
				drawComplete = false;
			    }
			}

			active++;
		    }
		}
	    }

	    return drawComplete;
	}
    }
}
