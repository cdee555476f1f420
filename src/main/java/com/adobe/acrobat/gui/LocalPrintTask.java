/*
 * Prints a range of PDF pages to an AWT PrintJob from a Runnable, using a fresh printer Graphics
 * for each page. run visits the pages in the order the job asks for, checks the optional progress
 * dialog for cancellation, and reports a failed page without stopping the others. printPage
 * renders a page at a working resolution into one reused off-screen buffer, a horizontal band at a
 * time, and scales each band down onto the printer Graphics. The job is ended and the dialog
 * disposed after the loop, including after a cancel.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.VPageContentArray;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdf.VPageRefByNum;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.sidecar.SidecarImage;
import com.adobe.pe.notify.Transaction;
import com.adobe.util.ImageMonitor;
import com.adobe.util.ImageUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;

class LocalPrintTask implements Runnable
{
	private Transaction tc;

	private PrintProgressDialog ppdg;

	private PrintJob printJob;

	private PDFObjStore objStore;

	private boolean shrinkToFit;

	private int fromPage;

	private int toPage;

	public LocalPrintTask( Transaction tc, PrintProgressDialog ppdg, PrintJob printJob, PDFObjStore objStore, boolean shrinkToFit,
					int fromPage, int toPage )
	{
		this.tc = tc;
		this.ppdg = ppdg;
		this.printJob = printJob;
		this.objStore = objStore;
		this.shrinkToFit = shrinkToFit;
		this.fromPage = fromPage;
		this.toPage = toPage;
	}

	public void run()
	{
		Dimension pageSize = printJob.getPageDimension();
		int resolution = printJob.getPageResolution();
		boolean lastPageFirst = printJob.lastPageFirst();
		// The range is inclusive: fromPage 3 to toPage 5 prints three pages, in the order 5, 4, 3
		// when the job wants the last page first.
		int numPages = toPage - fromPage + 1;
		for ( int index = 0; index < numPages; index++ )
		{
			int pageNum;
			if ( lastPageFirst )
				pageNum = toPage - index;
			else
				pageNum = fromPage + index;
			// Cancellation is checked only before each page, so a page that has already started is
			// finished first.
			if ( ppdg != null )
			{
				if ( ppdg.didUserCancel() )
					break;
				ppdg.setPageNumber( pageNum );
			}
			Graphics g = printJob.getGraphics();
			try {
				// printPage receives pageNum minus one, while the dialog shows pageNum unchanged.
				printPage( tc, g, pageSize, resolution, objStore, shrinkToFit, pageNum - 1 );
			} catch ( Exception e ) {
				tc.getExecutionContext().reportError( tc, e, false );
			} finally {
				g.dispose();
			}
		}
		printJob.end();
		if ( ppdg != null )
			ppdg.dispose();
	}

	private static void printPage( Transaction tc, Graphics g, Dimension pageSize, int resolution, PDFObjStore objStore, boolean shrinkToFit, int pageNum ) throws Exception
	{
		// m is the target area in printer pixels, inset a quarter inch on each side when shrinking
		// to fit. At 72 dpi on 612x792 this gives x 18, y 18, 576x756.
		Rectangle m = new Rectangle( 0, 0, pageSize.width, pageSize.height );
		if ( shrinkToFit )
		{
			int insetWidth = -resolution / 4;
			m.grow( insetWidth, insetWidth );
		}
		int minPSRes = 300;
		// Low-resolution printers are rendered at 300 dpi and scaled down
		int psRes = resolution < 150 ? minPSRes : resolution;
		// numPS:numQD is the working-to-printer resolution ratio in lowest terms. At 72 dpi,
		// gcd(300, 72) is 12, which gives 25:6, so s is 2400x3150.
		int temp = gcd( psRes, resolution );
		int numPS = psRes / temp;
		int numQD = resolution / temp;
		Rectangle s = new Rectangle( m.x * numPS / numQD,
		m.y * numPS / numQD, m.width * numPS / numQD, m.height * numPS / numQD );
		// Each band holds at most 1024*1024 pixels, and its height is a multiple of numPS so it
		// maps to whole printer rows. At a width of 2400, maxRows is 436 and goodHeight is 425.
		int maxPixels = 1024 * 1024;
		int maxRows = maxPixels / s.width;
		int QDFactorPS = numPS;
		int goodHeight = maxRows - ( maxRows % QDFactorPS );
		if ( goodHeight <= 0 )
			goodHeight = QDFactorPS;
		// Continuing the example: 3150 rows need 8 bands of 394 rows, rounded up to 400, and each
		// maps to 96 printer rows.
		int numSlices = ( s.height + goodHeight - 1 ) / goodHeight;
		// Try to divide the height evenly among all of the slices
		int rawSliceHeight = ( s.height + numSlices - 1 ) / numSlices;
		int sliceHeight = ( rawSliceHeight + numPS - 1 ) / numPS * numPS;
		int sliceHeightQD = sliceHeight * numQD / numPS;
		PDFReference pageRef = VPageRefByNum.getVPageRefByNum( objStore, pageNum ).pdfReferenceValue( tc );
		ContentArray md = VPageContentArray.getVPageContentArray( pageRef ).contentArrayValue( tc );
		FloatRect cropBox = VPageProps.getCropBox( pageRef ).floatRectValue( tc );
		AffineTransform defaultTransform = VPageProps.getDefaultTransform( pageRef ).affineTransformValue( tc );
		FloatRect unrotatedCropBox = cropBox.transformRect( defaultTransform );
		// The page is turned a quarter turn when the crop box and the print area differ in
		// orientation.
		boolean invertLandscape = unrotatedCropBox.width() < unrotatedCropBox.height();
		invertLandscape ^= s.width < s.height;
		if ( invertLandscape )
		{
			AffineTransform cc = new AffineTransform( 0, -1, 1, 0, 0, 0 );
			defaultTransform = defaultTransform.appendTransform( cc );
			unrotatedCropBox = cropBox.transformRect( defaultTransform );
		}
		// Fitting uses the smaller of the two axis scales; otherwise the scale is fixed at
		// numPS/numQD.
		double scaleX = s.width / unrotatedCropBox.width();
		double scaleY = s.height / unrotatedCropBox.height();
		double scale = Math.min( scaleX, scaleY );
		if ( !shrinkToFit )
			scale = (double)numPS / (double)numQD;
		AffineTransform unclipped = defaultTransform.preScale( scale );
		Rectangle clippedBorder;
		if ( !shrinkToFit )
			clippedBorder = cropBox.transformRect( unclipped ).toRect();
		else
			clippedBorder = cropBox.transformRect( unclipped ).toEnclosingRect();
		int offsetX = ( s.width - clippedBorder.width ) / 2;
		int offsetY = ( s.height - clippedBorder.height ) / 2;
		// When not fitting, an oversized page has negative offsets clamped to zero, so it hangs
		// from the top-left corner.
		if ( !shrinkToFit )
		{
			if ( offsetX < 0 )
				offsetX = 0;
			if ( offsetY < 0 )
				offsetY = 0;
		}
		unclipped = unclipped.translate( offsetX - clippedBorder.x, offsetY - clippedBorder.y );
		Rectangle sliceClipRect = new Rectangle( 0, 0, s.width, sliceHeight );
		// Then loop over all of the slices....
		AWTGraphics awtGraphics = new AWTGraphics( s.width, sliceHeight );
		try
		{
			for ( int i = 0; i < numSlices; i++ )
			{
				Graphics gg = awtGraphics.getGraphics();
				gg.setColor( Color.white );
				// The buffer is cleared to white because it still holds the previous band.
				gg.fillRect( sliceClipRect.x, sliceClipRect.y, sliceClipRect.width, sliceClipRect.height );
				DrawContext dr = new DrawContext( awtGraphics, unclipped, sliceClipRect, true );
				md.draw( dr );
				Toolkit.getDefaultToolkit().sync();
				SidecarImage image = (SidecarImage)awtGraphics.getImage();
				image.sendJavaColorModel( true );
				Image gr = ImageUtil.createImage( image.getSource() );
				ImageMonitor imageMonitor = new ImageMonitor( gr );
				// Each band is scaled from sliceHeight working rows into sliceHeightQD printer
				// rows, placed below the previous band. An incomplete draw is waited on before the
				// buffer is reused.
				if ( g.drawImage( gr, m.x, m.y + i * sliceHeightQD, m.x + m.width, m.y + ( i + 1 ) * sliceHeightQD, 0, 0,
													sliceClipRect.width, sliceClipRect.height, Color.white, imageMonitor ) )
					;
				else
					imageMonitor.waitForFrame();
				gr.flush();
				image.sendJavaColorModel( false );
				// The page is shifted up one band so the next strip lands in the same buffer.
				unclipped = unclipped.translate( 0, -sliceClipRect.height );
			}
		}
		finally
		{
			awtGraphics.dispose();
		}
	}

	/**
	 * Uses Euclid's algorithm. b must not be zero, or the first modulo throws ArithmeticException.
	 */
	private static int gcd( int a, int b )
	{
		for (;;)
		{
			int temp = a % b;
			if ( temp == 0 )
				return b;
			a = b;
			b = temp;
		}
	}
}
