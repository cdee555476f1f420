package com.adobe.acrobat;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.FileByteArraySourceSpace;
import com.adobe.acrobat.file.URLByteArraySourceSpace;
import com.adobe.acrobat.file.VByteArraySource;
import com.adobe.acrobat.page.VPageContentArray;
import com.adobe.acrobat.pdf.Document;
import com.adobe.acrobat.pdf.PDFFont;
import com.adobe.acrobat.pdf.PDFUtil;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdf.VPageRefByNum;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.FontCache;
import com.adobe.pe.notify.Requester;
import com.adobe.util.ImageUtil;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.net.URL;
import java.util.Calendar;

/**
 * This class represents a no frills PDF document.
 */
public class PDFDocument {
	
	//Private constants
	private static final String Info_K = "Info";
	
	//Public Constants
	public static final String Title_K			= "Title";
	public static final String Author_K			= "Author";
	public static final String Subject_K		= "Subject";
	public static final String Keywords_K		= "Keywords";
	public static final String Creator_K		= "Creator";
	public static final String Producer_K		= "Producer";
	public static final String CreationDate_K 	= "CreationDate";
	public static final String ModDate_K 		= "ModDate";

//CLASS INITIALIZER
	static {
		// Runs once when the class loads, before any document is opened. Any failure is swallowed,
		// so documents can still be constructed.
		try {
			PDFFont.initPDFFont();
			FontCache fc = FontCache.getTheFontCache();
			fc.buildCache(false);
			fc.setReporterFrame(null);
		}
		catch (Exception e) {
			// Font initialization failures are ignored
		}
	}
	

	
//INSTANCE VARS
	PDFObjStore store;
	
//CONSTRUCTORS
	public PDFDocument(URL url) throws Exception {
		
		// Every public constructor funnels through VByteArraySource into the PDFObjStore
		// constructor.
		this(URLByteArraySourceSpace.createURLByteArraySource(url));
	}

	public PDFDocument(File f) throws Exception {
		
		this(FileByteArraySourceSpace.createFileByteArraySource(f));
	}

	public PDFDocument(ByteArraySource src) throws Exception {
		
		this(new VByteArraySource(src));
	}
	
	private PDFDocument(VByteArraySource src) throws Exception {
		
		this(new PDFObjStore(src.getVByteArray()));
	}
	
	private PDFDocument(PDFObjStore  s) {
		store = s;
	}
	
	
//METHODS
	public int getNumPages() throws Exception {
		
    	// intValue is given null instead of a Requester, so there is nothing to release here.
    	return Document.getNumPages(store).intValue(null);
	}

/**
 *  Returns the size of the page's crop box after applying the page's default transform.
 */
	public FloatPoint getPageSize(int pageNum) throws Exception {
		
        Requester r = new Requester();
		
		try {

			// pageNum is passed straight through; VPageRefByNum decides its base and range.
			VPDFReference vR = VPageRefByNum.getVPageRefByNum(store, pageNum);
			
			FloatRect cropBox = VPageProps.getCropBox(vR).floatRectValue(r);
			AffineTransform t = VPageProps.getDefaultTransform(vR).affineTransformValue(r);
			
			// The default transform is applied to the crop box. If it turns the page by 90
			// degrees, a 612 by 792 box reports 792 by 612.
			cropBox = cropBox.transformRect(t);

			return new FloatPoint(cropBox.width(), cropBox.height()); 			
		}
			
		finally {
			r.releaseRequestees();
		}
	}

	public PDFObjStore getStore() {
		return store;
	}
	
	public void drawPage(int pageNum, Image image, AffineTransform worldToPixelTransform, Rectangle redraw, Component comp) throws Exception {
		
    	// comp is registered before drawing and unregistered in finally, so it is removed even
    	// when drawing throws.
    	ImageUtil.registerRootComponent(comp);

        Requester r = new Requester();
        
		try {

			VPDFReference vRef	= VPageRefByNum.getVPageRefByNum(store, pageNum);
			PDFReference ref  	= vRef.pdfReferenceValue(r);
			
			AWTGraphics gfx = new AWTGraphics(image);
			
			// We now take 2 transformation matrices:
			//   a)  the world coordinate system (given) -> device coordinate system
			//   b)  UserSpace (from default)            -> the world coordinate system (given)
			//
			
			AffineTransform t = VPageProps.getDefaultTransform(ref).affineTransformValue(r).appendTransform(worldToPixelTransform);			
			// The crop box is in user space and is passed as the painting bounds.
			FloatRect pageBounds = VPageProps.getCropBox(ref).floatRectValue(r);
			
			
			// TODO: clip to pageBounds
			
			VPageContentArray.getVPageContentArray(ref).contentArrayValue(r).createPainting(t, pageBounds).draw(gfx);
		}

		finally {
			r.releaseRequestees();
	    	ImageUtil.unregisterRootComponent(comp);
		}
	}
	
/**
 * Returns the document info for the given key. If there is no value associated with key, 
 * then the method returns null.
 */
	public String getDocumentInfo(String key) throws Exception {
		
        Requester r = new Requester();
		
		try {
			
			// The Info dictionary is resolved through the trailer on every call; nothing is
			// cached.
			PDFDict trailer = store.getTrailer().pdfReferenceValue(r).dictValue(r);
			if (!trailer.hasKey(Info_K)) return null;
			PDFDict info = trailer.get(Info_K).dictValue(r);
			
			return info.hasKey(key) ? info.get(key).stringValue(r) : null;
		}
			
		finally {
			r.releaseRequestees();
		}
	}

/**
 * Returns the document info for the given key as a date. If there is no value associated with key, 
 * then the method returns null.
 */
	public Calendar getDocumentInfoDate(String key) throws Exception {
		
        Requester r = new Requester();
		
		try {
			
			PDFDict trailer = store.getTrailer().pdfReferenceValue(r).dictValue(r);
			if (!trailer.hasKey(Info_K)) return null;
			PDFDict info = trailer.get(Info_K).dictValue(r);
			
			// Only a present key is parsed; the date string format is left to PDFUtil.parseDate.
			return info.hasKey(key) ? PDFUtil.parseDate(info.get(key).stringValue(r)) : null;
		}
			
		finally {
			r.releaseRequestees();
		}
	}

	/**
	 * Each call returns a new wrapper around the same store.
	 */
	public PDFBookmark getRootBookmark() throws Exception {
		return new PDFBookmark(store);
	}

}
