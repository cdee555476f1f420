package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.pdf.image.ClipBitsImageFilter;
import com.adobe.acrobat.pdf.image.DeviceRGBColorModel;
import com.adobe.acrobat.pdf.image.ExpandBitsImageFilter;
import com.adobe.acrobat.pdf.image.ImageMaskColorModel;
import com.adobe.acrobat.pdf.image.IndexedColorModel;
import com.adobe.acrobat.pdf.image.PDFColorModel;
import com.adobe.pe.util.StreamFactory;
import com.adobe.util.MemUtil;
import com.adobe.util.WeakRef;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.CropImageFilter;
import java.awt.image.DirectColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Image subclass (and alternate ImageProducer) for use with Sidecar2D.
 * In addition to free choice of the origin of the image,
 * SidecarImage keeps its pixels in a weakly referenced pixel store, so that they can be
 * dropped when memory is short and refetched from the image source when needed again.
 * Clients must preserve strong references to the image in order to keep the drawing cache
 * from being pitched, as described in the documentation for {@link com.adobe.util.WeakRef WeakRef}.
 * <p>
 * Image datasets can be cloned, and clones share the same pixel data.
 * <p>
 * SidecarImages can be created from any of a variety of source reps, besides the
 * usual AWT <code>int[]</code> and <code>byte[]</code> arrays.
 * <ul>
 * <li>
 * <b>ImageProducer</b> : In this case the object can act as an ImageFilter for
 * that producer.  Usually this means that the source is an AWT ImageProducer
 * and the receiver attaches to it to get pixels that it stores in its pixel store.
 * SidecarImage can revisit its source via startProduction().
 * <li>
 * <b>Stream</b> : In this case the object itself can act as an input source,
 * or a stream factory can supply one.  The pixel data may be in an input format
 * that must be converted to internal format.
 * </ul>
 */
public class SidecarImage extends Image implements Cloneable, ImageProducer, ImageConsumer
 {

//=======================================================================================
// CLASS MEMBERS
//=======================================================================================

/**
 * Size of band at (top of) image for image buffer stitching.
 */
public static final int STITCH_BAND = 64<<10;

//=======================================================================================
// MEMBERS
//=======================================================================================

// allocation of input stream may be deferred if not actually needed
   private boolean allocatedOwnStream = false;

  // input factory stream to get pixel data
  private StreamFactory inStreamFac;

  // overall size of image
  private int imageWidth;
  private int imageHeight;

  // transparency channel
  private SidecarImage maskImage;

  // image origin in user space
  private int originY;
  private int originX;

  private boolean premultipliedAlpha;

  // whether to stitch buffered reads on this image
  private boolean stitchBand;

//=======================================================================================
// METHODS
//=======================================================================================

protected SidecarImage() { }

/**
 * Construct image from a stream, with ColorModel and ImageMask if any.
 */
public SidecarImage( int w, int h, ColorModel cm, StreamFactory sf, SidecarImage maskIm)
 {
  imageInit(cm);
  inStreamFac = sf;
  imageWidth = w;
  imageHeight = h;
  maskImage = maskIm;
  properties.put( "Source", sf.toString());
 }


private InputStream inStream;

public SidecarImage( int w, int h, ColorModel cm, InputStream s)
 {
  imageInit(cm);
  inStream = s;
  allocatedOwnStream = false;
  imageWidth = w;
  imageHeight = h;
  properties.put( "Source", s.toString());
 }


/**
 * Construct image from pixel array (AWT format), with ColorModel.
 */
public SidecarImage( int w, int h, ColorModel cm, byte[] pels, int off, int scan, Hashtable props)
 {
  imageInit(cm);
  imageWidth = w;
  imageHeight = h;
  // No producer or stream is recorded, so once the weak store drops this array, a refetch marks
  // the image IMAGEERROR.
  pixelStore.set( pels);
  storeOffset = off;
  pixelScanSize = scan;
  setProperties( props);
  imageStatus = STATICIMAGEDONE;
  observerFlags = ImageObserver.ALLBITS;
 }


/**
 * Construct image from pixel array (AWT format), with ColorModel.
 */
public SidecarImage( int w, int h, ColorModel cm, int[] pels, int off, int scan, Hashtable props)
 {
  imageInit(cm);
  imageWidth = w;
  imageHeight = h;
  pixelStore.set( pels);
  storeOffset = off;
  pixelScanSize = scan;
  setProperties( props);
  imageStatus = STATICIMAGEDONE;
  observerFlags = ImageObserver.ALLBITS;
 }


/**
 * Construct image from producer, with ColorModel.
 */
public SidecarImage( ImageProducer is, ColorModel cm)
 {
  imageInit(cm);
  src = is;
  // A null producer is allowed, and production then ends as IMAGEERROR.
  if( is != null)  properties.put( "Source", is.toString());
 }


/**
 * Construct image from producer.
 */
public SidecarImage( ImageProducer is)
 {
  this( is, null);
 }


/**
 * Construct image from producer, with ColorModel.
 */
public SidecarImage( Image i, ColorModel cm)
 {
  this( i.getSource(), cm);
 }


/**
 * Construct image from producer.
 */
public SidecarImage( Image i)
 {
  this( i.getSource());
 }


/**
 * Construct image from raw-pixel arrays and specified color model.
 */
public SidecarImage( int w, int h, ColorModel cm, byte[] pels, int off, int scan)
 {
  this( w, h, cm, pels, off, scan, null);
 }


/**
 * Construct image from raw-pixel arrays and specified color model.
 */
public SidecarImage( int w, int h, ColorModel cm, int[] pels, int off, int scan)
 {
  this( w, h, cm, pels, off, scan, null);
 }


/**
 * Construct image from raw-pixel arrays and DeviceRGBColorModel.DefaultColorModel.
 */
public SidecarImage( int w, int h, int[] pels, int off, int scan)
 {
  this( w, h, DeviceRGBColorModel.DefaultColorModel, pels, off, scan, null);
 }


/**
 * Clone image dataset.  Only those image fields that characterize the image (rather than its current state)
 * are copied.
 *  <p>
 *   A cloned image shares the pixel data of the image it cloned.
 *
 * @return Object (SidecarImage).
 */
public Object clone()
 {
  // Forces production first so the pixels and status copied below are current.
  startProduction( null);

  SidecarImage newImage;
  // With no expand filter, expandSrc is this image, and the clone copies the fields and shares the
  // same pixel array. Otherwise the clone is a fresh image fed by the filter producer.
  if( expandSrc == null || expandSrc == this)
   {
    newImage = new SidecarImage();

    newImage.originX = originX;
    newImage.originY = originY;
    newImage.imageWidth = imageWidth;
    newImage.imageHeight = imageHeight;

    // A separate table, so a setProperty on the clone leaves the original's table untouched.
    newImage.properties = new Hashtable(11);
    newImage.setProperties( properties);
    newImage.observers = new Vector( 0, 1);
    newImage.consumers = new Vector( 0, 1);
  
    newImage.observerFlags = observerFlags;
    newImage.imageStatus = imageStatus;
  
    newImage.inStream = null;
    newImage.inStreamFac = null;
    newImage.src = null;
  
    newImage.maskImage = maskImage;
    newImage.pixelStore = new WeakRef( getPixels());
    newImage.storeOffset = storeOffset;
    newImage.bitsPerPixel = bitsPerPixel;
    newImage.pixelScanSize = pixelScanSize;

    newImage.premultipliedAlpha = premultipliedAlpha;
  
    newImage.stitchBand = stitchBand;
  
    // The clone starts with a null colorModel, so this call really initializes it and registers
    // the clone with its own expand filter.
    if( colorModel != null)
      newImage.initColorModel( colorModel);
    else
    if( cm != null)
      newImage.initColorModel( cm);
  
    newImage.sendJavaColorModel( useJavaColorModel);
   }
  else
   {
    // copy image by copying its producer
    newImage = new SidecarImage( expandSrc);
   }


  return newImage;
 }


/**
 * Utility to blast out if interupt has been passed down.
 */
private void checkInterrupt()
  throws InterruptedException
{
  // Thread.interrupted clears the flag, so each interrupt is reported only once.
  if( Thread.interrupted())
    throw new InterruptedException();
}


public void setOrigin( int x, int y)
 {
  originX = x;
  originY = y;
 }


public void setOrigin( Point p)
 {
  originX = p.x;
  originY = p.y;
 }


public Point getOrigin()
 {
  return new Point( originX, originY);
 }


public Rectangle getRect()
 {
  return new Rectangle( originX, originY, imageWidth, imageHeight);
 }


/**
 * When image rect not set as part of construction, you can set it via this interface.
 * If <code>setRect</code> encroaches on the image's bounds, the subset is extracted
 * and returned as a new image.  The offset of the new image will be such as to align with the given
 * bounds rect.
 *
 * @param setRect Rectangle -- new bounding rect of image
 * @return SidecarImage -- a new image with the given reduced image bounds
 */
public SidecarImage setRect( Rectangle setRect)
 {
  Rectangle imRect = getRect();

  // When the rectangles do not overlap, AWT returns a rectangle with non-positive width or height,
  // and that becomes the extracted image's size.
  Rectangle newRect = imRect.intersection( setRect);

  if( !newRect.equals( imRect))   // actually need to modify image
   {
    // The extracted image shares this image's pixel array, so it is a window onto the same data,
    // not a copy.
    SidecarImage extractedImage = (SidecarImage)clone();

    // use clipbox for iteration
    extractedImage.storeOffset += (newRect.y - originY) * pixelScanSize + (newRect.x - originX);

    extractedImage.originX = newRect.x;
    extractedImage.originY = newRect.y;
    extractedImage.imageWidth = newRect.width;
    extractedImage.imageHeight = newRect.height;

    return extractedImage;
   }
  else
   return this;
 }


/**
 * Qualified image width request.
 *
 * @return int -- width
 */
public int getWidth()
 { return imageWidth; }


/**
 * Qualified image height request.
 *
 * @return int -- height
 */
public int getHeight()
 { return imageHeight; }


/**
 * Get bits per pixel in image, corresponding to actual data capacity per pixel.
 * @return int -- raster pixel depth
 */
public int getPixelSize()
 { return bitsPerPixel; }


/**
 * Get scanline length in image, in pixel units.  May simply be image width.
 * @return int -- scanline length in pixels
 */
public int getScanSize()
 { return pixelScanSize; }


/**
 * Get offset of image origin, in pixel store units.
 * @return int -- image origin offset in pixels
 */
public int getPixelOffset()
 { return storeOffset; }


protected boolean getPremultipliedAlpha()
 { return premultipliedAlpha; }


public void setStitchBand( boolean q)
{
  stitchBand = q;
}


public void setStitchBand()
{
  setStitchBand( true);
}


public boolean getStitchBand()
 { return stitchBand; }


protected Object getPixels()
 {
  Object pixels = pixelStore.get();
  // Refetching may block until production completes, and the result is still null if production
  // fails.
  if( pixels == null)
   {
    // refetch pixels from link
    startProduction( null);
    pixels = pixelStore.get();
   }
  return pixels;
 }


public SidecarImage getMaskImage()
  { return maskImage; }


private void imageInit( ColorModel cm)
 {
  originY = originX = 0;
  imageHeight = imageWidth = -1;
  imageStatus = 0;  // not yet produced, so getStatus() can work
  observerFlags = 0;
  properties = new Hashtable(11);
  inStream = null;
  inStreamFac = null;
  maskImage = null;
  src = null;
  observers = new Vector( 0, 1);
  consumers = new Vector( 0, 1);

  pixelStore = new WeakRef();
  premultipliedAlpha = false;
  stitchBand = false;
  storeOffset = 0;

  colorModel = null;
  this.cm = null;
  initColorModel( cm);
 }


private ImageProducer src;


private void initColorModel( ColorModel cm)
 {
  // let initial assignment stand as final assignment
  if( colorModel == null)
   {
    if( cm != null)
     {
      if( cm instanceof PDFColorModel)
       {
        colorModel = (PDFColorModel)cm;
        this.cm = null;
       }
      else
      if( cm instanceof IndexColorModel)
       {
        this.cm = cm;
        // An AWT palette is kept in cm and mirrored as an indexed PDF model. Any other Java model
        // is replaced by default RGB, and its pixels are converted on arrival.
        colorModel = IndexedColorModel.fromJavaColorModel( cm);
       }
      else
       {
        this.cm = cm;
        colorModel = DeviceRGBColorModel.DefaultColorModel;
       }

      premultipliedAlpha = colorModel.getAlphaPremultiplied();
      // The returned producer is what getSource hands out.
      expandSrc = colorModel.addExpandFilter( this);
      properties.put( "ColorModel", colorModel.toString());

      // try to get an accurate average bits per pixel in an expanded context
      bitsPerPixel = colorModel.getPDFColorModelComponentSize();
      // Multi-component models get 32 bits per pixel, which makes setPixels and erase allocate an
      // int store.
      if( colorModel.getNumComponents() > 1)
        bitsPerPixel = 32;         // FIXME: assuming rgb or bgr or rgba format
     }
    else
      expandSrc = this;
   }
 }


private ColorModel cm;
private PDFColorModel colorModel;
private int bitsPerPixel;



private Hashtable properties;
private Vector observers;
private Vector consumers;
private WeakRef pixelStore;     // use ref count to help swap pixels in
private int storeOffset;        // index in pixel array of image origin
private int pixelScanSize;      // total capacity of pixel array = row length, measured in pixel elements

private int imageStatus;        // current availability of image pixel data
private int observerFlags;      // image fields made available


/**
 * -1 means the size is not known yet. The observer is told once setDimensions supplies it.
 */
public int getWidth( ImageObserver io)
 {
  if( imageWidth == -1)
    addObserver( io, ImageObserver.WIDTH);
  return imageWidth;
 }


public int getHeight( ImageObserver io)
 {
  if( imageHeight == -1)
    addObserver( io, ImageObserver.HEIGHT);
  return imageHeight;
 }


public Object getProperty( String prop, ImageObserver io)
 {
  Object obj;
  if( properties != null && (obj=properties.get( prop)) != null)
    return obj;

  addObserver( io, ImageObserver.PROPERTIES);
  // A missing property registers the observer for PROPERTIES and returns UndefinedProperty.
  return UndefinedProperty;
 }


public int getStatus( ImageObserver io)
 {
  // Returns an ImageConsumer status code, not ImageObserver flags.
  if( imageStatus == 0)       // not yet produced
    addObserver( io, ImageObserver.SOMEBITS|ImageObserver.FRAMEBITS);

  return imageStatus;
 }


public void sendJavaColorModel( boolean q) { useJavaColorModel = q; }


public void sendJavaColorModel()  { sendJavaColorModel( true); }


private boolean useJavaColorModel;


public ImageProducer getSource()
 { return expandSrc; }

 
private ImageProducer expandSrc;

 
public Graphics getGraphics()
 { return new ImageGraphics( this); }


/**
 * For image masks, the color model is the model in which the mask/image data is passed iff the mask/image
 * is being drawn onto an indexed context.  I.e., every SidecarImage should produce the "minimal" colorModel
 * for the component space, whether it be gray, RGB or CMYK.  In this case, the minimal color model is the
 * model in which {0,1} are the first and second entries, for mask draws.
 */
public PDFColorModel getColorModel()
 { return colorModel; }

 
public void setPaintColor( ColorValue colorVal)
 {
  // a changed paint color invalidates the cached Java color model
  if( colorModel != null && colorModel.setPaintColor( colorVal))
    cm = null;
 }
 

/**
 * Add another observer to this image
 */
private synchronized void addObserver( ImageObserver io, int imageDataFields)
 {
  if( io != null)
   {
    // At most one state is kept per observer, matched by identity. Repeated requests add flags to
    // it.
    SidecarImageObserverState obsState = getObserverState( io);
    if( obsState != null)
      obsState.dataWanted |= imageDataFields;

    else
     {
      obsState = new SidecarImageObserverState( io, imageDataFields);
      observers.addElement( obsState);
     }

   }
 }


private synchronized void removeObserver( ImageObserver io)
 {
  SidecarImageObserverState is = getObserverState( io);
  if( is != null)
    observers.removeElement( is);
 }


private SidecarImageObserverState getObserverState( ImageObserver io)
 {
  int i = observers.size();
  SidecarImageObserverState is;
  while( --i >= 0)
   {
    try
     {
      is = (SidecarImageObserverState)observers.elementAt( i);
      if( is.io == io)
        return is;
     }
    catch( NoSuchElementException ne)
     { continue; }
   }

  return null;
 }


/**
 * Asked to tell observers of the changes in status
 */
private void tellObservers()
 {
  // Iterates backward so that removeElementAt(i) does not skip the next observer.
  for( int i=observers.size(); --i >= 0;)
   {
    try
     {
      SidecarImageObserverState is = (SidecarImageObserverState)observers.elementAt( i);

      if( (is.dataWanted & observerFlags) != 0)
       {
        if( !is.io.imageUpdate( this, observerFlags, originX, originY, imageWidth, imageHeight))
         observers.removeElementAt( i);

        // if image complete, errored or aborted, cleanup observer
        else
        if( (observerFlags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
         observers.removeElementAt( i);
       }
     }
    catch( NoSuchElementException ne)
     { continue; }
   }
 }


/**
 * Asked to set number of pixels in producer
 */
public void setDimensions( int w, int h)
 {
  // A value of -1 keeps the current size.
  if( w != -1)
    imageWidth = w;
  if( h != -1)
    imageHeight = h;
 }


/**
 * Asked to set the properties to given hashtable
 */
public void setProperties( Hashtable props)
 {
  if( props == null)  return;

  // transfer properties into our property table
  Enumeration props_keys = props.keys();

  while( props_keys.hasMoreElements())
   {
    Object obj = props_keys.nextElement();
    properties.put( obj, props.get( obj));
   }
 }


/**
 * Set property, displacing parameter in case of key collision.
 */
public void setProperty( Object property, Object value)
 { properties.put( property, value); }


/**
 * Asked to setup the default or most suitable colormodel
 */
public void setColorModel( ColorModel cm)
 {
  if( colorModel == null)
    initColorModel( cm);
 }


private boolean checkColorModel( ColorModel cm)
 {
  if( cm == DeviceRGBColorModel.DefaultColorModel)
    return true;

  if( cm instanceof DirectColorModel)
   {
    DirectColorModel dm = (DirectColorModel)cm;
    if( dm.getAlphaMask() == 0xff000000
        &&
        dm.getRedMask() == 0x00ff0000
        &&
        dm.getGreenMask() == 0x0000ff00
        &&
        dm.getBlueMask() == 0x000000ff)
      return true;
   } 

  return false;
 }


/**
 * Asked to process the flags from the specified hint
 */
public void setHints( int hintFlags)
 {
  if( (hintFlags & STITCH_BAND) != 0)
    stitchBand = true;
 }


/**
 * Asked to process an arbitrarily-specified array of pixels as an isolated area
 * @param pColorModel ColorModel -- how to interpret the pixels
 * @param pPixels byte[] -- the pixels
 * @param pixelsOffset int -- offset of origin in pixel array  REVISIT -- factor this out, thereby insuring pixel store always [0,0]
 * @param pixelsScan int -- arrays row-length in pixel elements
 */
public synchronized void setPixels( int x, int y, int w, int h, ColorModel pColorModel, byte[] pPixels, int pixelsOffset, int pixelsScan)
 {
  Object pixels = pixelStore.get();
  // The store is allocated on the first delivery, once dimensions are known. A byte row is packed;
  // for example, width 10 at 1 bit per pixel takes (10+7) >>> 3 = 2 bytes.
  if( pixels == null && imageWidth > 0 && imageHeight > 0)
   {
    // Only the first color model delivered is kept, since setColorModel ignores later ones.
    setColorModel( pColorModel);

    if( bitsPerPixel <= 8)
     pixels = MemUtil.allocByte( (pixelScanSize = ((imageWidth * bitsPerPixel + 7) >>> 3)) * imageHeight);
    else
     pixels = MemUtil.allocInt( (pixelScanSize = imageWidth) * imageHeight);

    pixelStore.unlock();
    pixelStore.set( pixels);
   }


  if( pixels == null)
    ;
  else
  if( pixels instanceof byte[])
   {
    byte[] pelValues = (byte[])pixels;
    int pixelOffset = (bitsPerPixel * x) >>> 3;
    // Bytes from x's byte column through the end of x+w, cut at the row end. For example, at 8
    // bits per pixel with x 4, w 10 and scan 12, the copy is 8 bytes.
    int len = (((w + x) * bitsPerPixel + 7) >>> 3);
    len = (len < pixelScanSize ? len : pixelScanSize) - pixelOffset;

    for( int i=0;  i<h;  i++)
     {
      int row = y + i;
      // Rows outside the image are skipped, not wrapped.
      if( row >= 0 && row < imageHeight)
        System.arraycopy( pPixels, pixelsOffset + i * pixelsScan, pelValues, row * pixelScanSize + pixelOffset, len);
     }
   }
  else
  if( pixels instanceof int[])
   {
    // convert to RGB w/ caching
    int[] pelValues = (int[])pixels;

    // All 256 byte values are converted once, so each pixel costs a single lookup.
    int[] valueCache = MemUtil.allocInt( 256);

    for( int cude=256; --cude >= 0;)
      valueCache[cude] = pColorModel.getRGB( cude);

    for( int i=0;  i<h;  i++)
     {
      int row = y + i;
      if( row >= 0 && row < imageHeight)
       {
        int in = pixelsOffset + i * pixelsScan;
        int out = row * imageWidth + x;
        // Clips the right edge to the image width.
        for( int n=Math.min( w, imageWidth - x);  --n >= 0;)
          pelValues[out++] = valueCache[pPixels[in++] & 0xff];
       }
     }
   }
 }


/**
 * Asked to process an arbitrarily-specified array of pixels as an isolated area.
 *
 * @param pColorModel ColorModel -- color interpreter
 * @param pPixels int[] -- the pixels
 * @param pixelsOffset int -- offset of origin in pixel array
 * @param pixelsScan int -- array row-length in pixel elements
 */
public synchronized void setPixels( int x, int y, int w, int h, ColorModel pColorModel, int[] pPixels, int pixelsOffset, int pixelsScan)
 {
  Object pixels = pixelStore.get();
  // True when incoming ints are already 0xAARRGGBB, which allows a straight array copy.
  boolean aligned = checkColorModel( pColorModel);

  if( pixels == null && imageWidth > 0 && imageHeight > 0)
   {
    setColorModel( DeviceRGBColorModel.DefaultColorModel);

    if( bitsPerPixel <= 8)
     pixels = MemUtil.allocByte( (pixelScanSize = ((imageWidth * bitsPerPixel + 7) >>> 3)) * imageHeight);
    else
     pixels = MemUtil.allocInt( (pixelScanSize = imageWidth) * imageHeight);

    pixelStore.unlock();
    pixelStore.set( pixels);
   }


  if( pixels == null)
    ;
  else
  if( pixels instanceof byte[])
   {
    byte[] pelValues = (byte[])pixels;
    int pixelOffset = (bitsPerPixel * x) >>> 3;
    int len = (((x + w) * bitsPerPixel + 7) >>> 3);
    len = ((len < pixelScanSize) ? len : pixelScanSize) - pixelOffset;
    byte[] bytes = MemUtil.allocByte( len);

    for( int i=0;  i<h;  i++)
     {
      int row = y + i;
      if( row >= 0 && row < imageHeight)
       {
        int in = pixelsOffset + i * pixelsScan;
        int out = row * pixelScanSize + pixelOffset;

        for( int n=0;  n<len;  n++)
          bytes[n] = (byte)pColorModel.getAlpha( pPixels[in++]);
        System.arraycopy( bytes, 0, pelValues, out, len);
       }
     }
   }
  else
  if( pixels instanceof int[])
   {
    int[] pelValues = (int[])pixels;
    for( int i=0; i<h; i++)
     {
      int row = y + i;
      if( row >= 0 && row < imageHeight)
       {
        int in = pixelsOffset + i * pixelsScan;
        int out = row * imageWidth + x;
        int len = Math.min( w, imageWidth - x);

        if( aligned)
          System.arraycopy( pPixels, in, pelValues, out, len);
        else
          for( int n=0; n<len; n++)
            pelValues[out + n] = pColorModel.getRGB( pPixels[in + n]);
       }
     }
   }
 }


/**
 * Record the completion status reported by the producer and wake up waiting production.
 */
public synchronized void imageComplete( int status)
 {
  // Any nonzero status, including values not matched below, ends the wait in startProduction,
  // which loops only while the status is 0.
  imageStatus = status;
  switch( status)
   {
    case IMAGEERROR:
      observerFlags |= ImageObserver.ERROR;
    break;
    case SINGLEFRAMEDONE:
      observerFlags |= ImageObserver.FRAMEBITS;
    break;
    case STATICIMAGEDONE:
      observerFlags |= ImageObserver.ALLBITS;
    break;
    case IMAGEABORTED:
      observerFlags |= ImageObserver.ABORT;
    break;
   }

  // refcount from src gets dropped...
  if( imageStatus != 0)
    src.removeConsumer( this);

  notifyAll();   // see startProduction()
 }


/**
 * Add the consumer as a consumer if it is not one already.
 * Subsequent production requests are satified on completion.
 */
public void addConsumer( ImageConsumer c)
 {
  // add the consumer to the list of consumers that want data
  if( c != null && consumers.indexOf( c) < 0)
    consumers.addElement( c);
 }


/**
 * See if an image consumer is attached.
 */
public boolean isConsumer( ImageConsumer c)
 { return (c != null && consumers.indexOf( c) >= 0); }


public void removeConsumer( ImageConsumer c)
 {
  if( c != null)
    consumers.removeElement( c);
 }


/**
 * Asked to start producing the image to the specified consumer.
 * Waits until image is available, then produces entire image to the consumer.
 *
 * @param consumer ImageConsumer -- consumer to whom image is transmitted
 */
public synchronized void startProduction( ImageConsumer consumer)
 {
  addConsumer( consumer);

  // The weak store may have dropped the pixels since the last production. Resetting the status
  // forces a refetch instead of producing nothing.
  if( imageStatus != 0 && pixelStore.get() == null)      // current pixels out of sight!
   {
    imageStatus = 0;
    observerFlags = 0;
   }

  if( imageStatus == 0)
   {
    if( src != null)
     {
      // The producer may deliver on this thread or on another one. wait() releases this monitor so
      // that the synchronized setPixels and imageComplete can run, and imageComplete's notifyAll
      // ends the loop.
      src.startProduction( this);

      try
       {
        while( imageStatus == 0)
          wait();
       }
      catch( InterruptedException ie)
       {
        // An interrupt leaves whatever pixels arrived and marks the image aborted only if the
        // producer never reported a status.
        if( imageStatus == 0)
          imageStatus = IMAGEABORTED;
       }
     }
    else
    if( inStream != null || inStreamFac != null)
     {
      try
       {
        readImageFromStream();
       }
      catch( Exception e) 
       { imageStatus = IMAGEERROR; }
     }
    else
      // image is irredeemably unavailable
      imageStatus = IMAGEERROR;
   }

  // send pixels regardless
  produceAll();

  // inform subscribed observers
  tellObservers();
 }


public void flush()
 {
  if( src != null)
   ;
  else
  if( inStreamFac != null)
   {

// REVISIT -- if a factory stream has previously been handed out, either by its own reader
//  or read by us locally (allocatedOwnStream), close that stream

   }
 }


/**
 * Request that production be resent.
 */
public void requestTopDownLeftRightResend( ImageConsumer ic)
 {
  startProduction( ic);
 }


/** 
 * Consumers are notified of new pixels.
 *  I.e., Transmits pixels from this image on to the specified consumer.
 */
private void produceAll()
 {
  // produce removes each consumer when it finishes, so this drains the whole list. The catch
  // covers the list shrinking between the isEmpty test and elementAt.
  while( !consumers.isEmpty())
   {
    try
     { produce( (ImageConsumer)consumers.elementAt( 0)); }
    catch( NoSuchElementException nse)
     { }
   }
 }


private void produce( ImageConsumer consumer)
 {
  Object pixels = getPixels();

  ColorModel orgColorModel = colorModel;
  // The Java model is rebuilt lazily and cached in cm. setPaintColor clears the cache when the
  // paint color changes.
  if( useJavaColorModel)
   {
    if( cm == null)
      cm = colorModel.getJavaColorModel();
    orgColorModel = cm;
   }
  else
  if( pixels instanceof int[])
    orgColorModel = DeviceRGBColorModel.DefaultColorModel;


  consumer.setDimensions( imageWidth, imageHeight);
  if( properties != null && !properties.isEmpty())
    consumer.setProperties( properties);

  consumer.setColorModel( orgColorModel);
  // STITCH_BAND is 65536, above all the standard ImageConsumer hint bits (1 through 16). Consumers
  // that do not know it can ignore it, and setHints reads it back when the consumer is another
  // SidecarImage.
  consumer.setHints( stitchBand
                       ? (STITCH_BAND | ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
                          | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME)
                       : (ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
                          | ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME));

  if( imageStatus != IMAGEERROR &&
      imageStatus != IMAGEABORTED
      && pixels != null)
   {
    if( pixels instanceof byte[])
     {
      byte[] permute = (byte[])pixels;
      consumer.setPixels( 0, 0, imageWidth, imageHeight, orgColorModel, permute, storeOffset, pixelScanSize);
     }
    else
     {
      int[] elements = (int[])pixels;
      consumer.setPixels( 0, 0, imageWidth, imageHeight, orgColorModel, elements, storeOffset, pixelScanSize);
     }
   }

  // This image holds a single frame and never sends another, so a single-frame status is reported
  // to consumers as a finished static image.
  if( imageStatus == SINGLEFRAMEDONE)
    consumer.imageComplete( STATICIMAGEDONE);
  else
    consumer.imageComplete( imageStatus);

  consumers.removeElement( consumer);
 }


/**
 * Load input stream into a pixel array for this entire image, depending on input format,
 * and register the pixel array with the Image interface.  Since the stream may be truncated
 * at any point along the pixel sequence, a partial pixel array may be produced.
 */
private void readImageFromStream()
  throws Exception
 {
  int cBpc = colorModel.getPDFColorModelComponentSize();
  int nComps = colorModel.getNumComponents();

  // image geometry must describe pixel arrays that can be addressed with int indexes
  long scanBits = (long)cBpc * nComps * imageWidth + 7;
  // Widened to long so oversize geometry is caught before any int allocation. For example, 8-bit
  // samples with 3 components at width 100 give scanBits 2407; a width of 100,000,000 with 3
  // components overflows an int but not this check, and the image ends as IMAGEERROR.
  if( imageWidth < 0 || imageHeight < 0
      || scanBits > Integer.MAX_VALUE
      || (long)imageWidth * imageHeight > Integer.MAX_VALUE
      || (scanBits >>> 3) * imageHeight > Integer.MAX_VALUE)
   {
    imageStatus = IMAGEERROR;
    return;
   }

  if( inStreamFac != null)
   {
    inStream = inStreamFac.getInputStream();
    allocatedOwnStream = true;
   }

  if( inStream == null)
   {
    imageStatus = IMAGEERROR;  // couldn't get a reader
    return;
   }


  // bytes per scanline in src data
  //  (round boundary to an integral byte)
  pixelScanSize = ((cBpc * nComps * imageWidth) + 7 & ~7) >>> 3;

  int offset = 0;

  // pixelScanSize above is the number of bytes in one packed source row. For example, 4-bit
  // samples with 3 components at width 5 are 60 bits, rounded up to 64 bits, so 8 bytes. Only
  // single-component data of at most 8 bits is kept in that packed form; everything else becomes
  // one int per pixel.
  if( !(cBpc <= 8 && nComps == 1))
   {
    // multi-component or deep data: convert each scanline to RGB
    int[] rgbPels = MemUtil.allocInt( imageWidth * imageHeight);
    pixelStore.set( rgbPels);

    // Sized to hold one byte per component after unpacking. For example, an 8-byte row of 4-bit
    // samples becomes 16 bytes.
    byte[] in = MemUtil.allocByte( pixelScanSize * 8 / cBpc);

    // Packed scanline buffer, unpacked into a byte-per-component buffer.
    //  Only if the raw-bit-size is < 8.
    byte[] pelBuffer = (cBpc < 8) ? MemUtil.allocByte( pixelScanSize) : null;

    // Set before the loop so that a run with no break ends as done. Every break below overwrites
    // it with IMAGEABORTED or IMAGEERROR.
    imageStatus = STATICIMAGEDONE;

    // process rows and transform
    for( int scanlineCount = 0; scanlineCount < imageHeight; ++scanlineCount)
     {
      try
       {
        // read in a scanline at a time
        int bytesToRead = pixelScanSize;
        int bytesRead = 0;
        int lineOffset = 0;
        while( bytesToRead > 0)
         {
          // do buffer reads individually
          checkInterrupt();
          bytesRead = (cBpc < 8)
                       ? inStream.read( pelBuffer, lineOffset, bytesToRead)
                       : inStream.read( in, lineOffset, bytesToRead);
          // A read of 0 counts as end of stream, as -1 does, so a stream that stalls cannot spin
          // this loop.
          if( bytesRead <= 0)  break;
          bytesToRead -= bytesRead;
          lineOffset += bytesRead;
         }
        // A short row is not converted. Rows already converted stay in rgbPels, and the rest stay
        // zero, which is transparent black.
        if( bytesToRead != 0)
          // no good -- end-of-stream
          //  note: does not allow a partial scanline
         { imageStatus = IMAGEABORTED;  break; }
       }

      // no good
      catch( InterruptedException exc)
       {
        imageStatus = IMAGEABORTED;
        break;
       }

      // no good
      catch( IOException exc)
       {
        imageStatus = IMAGEERROR;
        break;
       }

      if( cBpc < 8)
        // expand the bits we read in the form of bytes
        ExpandBitsImageFilter.bitsToBytes( pelBuffer, 0, in, 0, colorModel, imageWidth);

      // Writes exactly imageWidth pixels starting at the row's first int, so rows are packed with
      // no padding.
      colorModel.toRGB( in, 0, rgbPels, scanlineCount * imageWidth, imageWidth);
     }

    //short-circuit image production path with RGB replacement!
    pixelScanSize = imageWidth;
    // The store now holds ARGB ints with no row padding, so the scan size becomes the width and
    // production goes through the default RGB model.
    colorModel = DeviceRGBColorModel.DefaultColorModel;
   }

  else
   {
    // Blending happens only for 8-bit single-component data whose model supports it. Each chunk is
    // converted in place as soon as it is read, so no unconverted bytes stay in the store.
    boolean blend = (cBpc == 8 && colorModel.canBlend());

    PDFColorModel storeModel = colorModel;
    if( blend)
      storeModel = colorModel.getBlendModel();

    int bytesToRead = pixelScanSize * imageHeight;

    byte[] pelBuffer = MemUtil.allocByte( bytesToRead);
    // Registered before reading so a truncated stream still leaves the rows read so far in the
    // store.
    pixelStore.set( pelBuffer);         // register pixels live

    try
     {
      int bytesRead = 0;
      while( bytesToRead > 0)
       {
        // do buffer reads individually
        checkInterrupt();
        bytesRead = inStream.read( pelBuffer, offset, bytesToRead);

        if( bytesRead <= 0)  break;

        if( blend)
          colorModel.toBlend( pelBuffer, offset, pelBuffer, offset, bytesRead);

        bytesToRead -= bytesRead;
        offset += bytesRead;
       }
      if( bytesToRead != 0)
        // no good -- end-of-stream
         imageStatus = IMAGEABORTED;
      else
        imageStatus = STATICIMAGEDONE;
     }

    // no good
    catch( InterruptedException exc)
      { imageStatus = IMAGEABORTED; }

    // no good
    catch( IOException exc)
      { imageStatus = IMAGEERROR; }

    // Replaced whether the read finished, aborted or failed, because any bytes present were
    // already converted to the blend model's space.
    colorModel = storeModel;
   }

  // Only a stream obtained from the factory is closed. A stream given to the constructor is left
  // open.
  if( allocatedOwnStream)
    inStream.close();

  // Cleared so the next refetch must go back to the factory. An image built from a bare stream has
  // no way to refetch, and it ends as IMAGEERROR once its pixels are dropped.
  inStream = null;
 }


/**
 * Render production of Sidecar applying a rotation transform.
 *
 * @param toRect Rectangle -- bounds of the transformed image
 * @param theMatrix AffineTransform -- maps source to destination
 * @param slow boolean -- interpolate between neighboring pixels
 * @return SidecarImage -- post transformed image
 */
public SidecarImage Rotate( Rectangle toRect, AffineTransform theMatrix, boolean slow)
 throws AffineException, InterruptedException
 {
  Object oldPixels = getPixels();

  if( imageStatus != STATICIMAGEDONE && imageStatus != SINGLEFRAMEDONE)
    return this;

  SidecarImage dstImage = (SidecarImage)clone();

  dstImage.originX = toRect.x;               // new img origin = new region origin
  dstImage.originY = toRect.y;

  dstImage.imageHeight = toRect.height;
  dstImage.pixelScanSize = dstImage.imageWidth = toRect.width;
  dstImage.storeOffset = 0;                  // do rendering into pixel origin

  // Map destination pixel centers back into the source through the inverse transform.
  AffineTransform matrix = theMatrix.getInverse();

  // The locals are named so that the source point is a*x + b*y + getx() and e*x + f*y + gety().
  // Along a destination row the source point steps by (a, e); each new row steps it by (b, f).
  double a = matrix.geta();
  double e = matrix.getb();
  double b = matrix.getc();
  double f = matrix.getd();

  // 0.5 samples at destination pixel centers, not corners; the final 0.5 puts source pixel
  // centers on whole coordinates, which the rounding below picks.
  double currentx = a * (0.5 + dstImage.originX) + b * (0.5 + dstImage.originY) + matrix.getx() - 0.5;
  double currenty = e * (0.5 + dstImage.originX) + f * (0.5 + dstImage.originY) + matrix.gety() - 0.5;

  // True for pure scaling (b and e are 0) or a quarter turn with scaling (a and f are 0). Only
  // then can every destination pixel land inside or outside the source without needing a
  // transparent fill value.
  boolean noShear =  (
                      (e == 0.0 && b == 0.0)
                      ||
                      (a == 0.0 && f == 0.0)
                     );

  double vRow = Math.sqrt( a * a + e * e);
  double hRow = Math.sqrt( b * b + f * f);

  // vRow and hRow are source distances per destination step. Interpolation is kept only when one
  // of them reaches 1.25; for example, shrinking to half size steps 2.0 and stays slow.
  if( vRow < 1.25 && hRow < 1.25)
    slow = false;

  int transparent;

  if( oldPixels instanceof byte[])
   {
    // Out-of-bounds destination pixels are filled with the first palette index whose alpha is 0,
    // or with -1 when the palette has none.
    transparent = getAlpha0( colorModel);

    // RGB is needed when sheared output has no transparent index to fill with, or when
    // interpolation would average indices of a palette that cannot blend.
    if( (!noShear && transparent < 0) || (slow && !colorModel.canBlend()))
     {
      convertToRGB();
      oldPixels = getPixels();
      dstImage.colorModel = colorModel;
     }
   }
  else
    transparent = -1;

  int drow = 0;

  // this code is highly dependent of couple formats
  if( oldPixels instanceof byte[])
   {
    byte[] oldPels = (byte[])oldPixels;
    byte[] newPels = MemUtil.allocByte( dstImage.imageHeight * dstImage.pixelScanSize);
    dstImage.pixelStore.set( newPels);

    for( int ydstcount = 0; ydstcount < dstImage.imageHeight; ++ydstcount)
     {
      checkInterrupt();

      if( slow)
       {
        // Bilinear interpolation between the 4 surrounding pixels.
        double bX = currentx;
        double bY = currenty;

        for( int xdstcount = 0; xdstcount < dstImage.imageWidth; xdstcount++)
         {
          int interpy = (int)bY;
          int interpy_next = interpy + 1;

          if( interpy_next >= originY && interpy < originY + imageHeight)
           {
            // Eight-bit fixed-point weights. For bY = 3.25, the bottom row gets 64/256 and the top
            // row 192/256. The two weights multiply to a 65536 scale, which the >>>16 below
            // removes.
            int b_xypart = (int)((bY - interpy) * 256.0);
            int t_xypart = 256 - b_xypart;

            // At the edge both taps use the row inside the image, so edge pixels do not fade
            // toward missing data.
            if( interpy < originY)
              interpy = interpy_next;
            else
            if( interpy_next >= originY + imageHeight)
              interpy_next = interpy;

            // lout0 already subtracts originX, so indexing it with an absolute source x lands in
            // the right column.
            int lout0 = storeOffset
                         + (interpy - originY) * pixelScanSize
                         - originX;

            int lout1 = storeOffset
                         + (interpy_next - originY) * pixelScanSize
                         - originX;

            int interpx = (int)bX;
            int interpx_next = interpx + 1;

            if( interpx_next >= originX && interpx < originX + imageWidth)
             {
              int r_xypart = (int)((bX - interpx) * 256.0);
              int l_xypart = 256 - r_xypart;

              if( interpx < originX)
                interpx = interpx_next;
              else
              if( interpx_next >= originX + imageWidth)
                interpx_next = interpx;

              // Averages four bytes as blend values. For example, four samples of 200 give
              // (200*256)*256 >>> 16 = 200.
              newPels[drow] = (byte)((((oldPels[lout0 + interpx] & 0xff) * l_xypart + (oldPels[lout0 + interpx_next] & 0xff) * r_xypart) * t_xypart
                                   + ((oldPels[lout1 + interpx] & 0xff) * l_xypart + (oldPels[lout1 + interpx_next] & 0xff) * r_xypart) * b_xypart)
                                   >>> 16);
             }
            else
              newPels[drow] = (byte)transparent;   // transparent in index or alpha space
           }
          else
            newPels[drow] = (byte)transparent;     // transparent in index or alpha space

          bX += a;
          bY += e;
          drow++;
         }
       }
      else
      if( e != 0.0)
       {
        // nearest neighbor
        double bX = currentx;
        double bY = currenty;

        for( int xdstcount = 0; xdstcount < dstImage.imageWidth; xdstcount++)
         {
          // find nearest neighbor, and if necessary clip to within interpolation bounds
          int interpx = (int)Math.round( bX);
          int interpy = (int)Math.round( bY);

          // A rounded coordinate just one pixel outside the source is pulled back to the edge, so
          // rounding does not leave a transparent fringe.
          if( interpx == originX - 1)  interpx = originX;
          else
          if( interpx == originX + imageWidth)
            interpx = originX + imageWidth - 1;

          if( interpy == originY - 1)  interpy = originY;
          else
          if( interpy == originY + imageHeight)
            interpy = originY + imageHeight - 1;

          if( interpx < originX || interpx >= originX + imageWidth ||
              interpy < originY || interpy >= originY + imageHeight)
            newPels[drow++] = (byte)transparent;      // out of source bounds
          else
            newPels[drow++] = oldPels[storeOffset
                                       + (interpy - originY) * pixelScanSize
                                       + (interpx - originX)];

          bX += a;
          bY += e;
         }
       }
      else
       {
        // source row is constant along the destination row
        int interpy = (int)Math.round( currenty);

        // With e equal to 0 the source row is fixed for the whole destination row, so it is found
        // once.
        if( interpy == originY - 1)  interpy = originY;
        else
        if( interpy == originY + imageHeight)
          interpy = originY + imageHeight - 1;

        if( interpy >= originY && interpy < originY + imageHeight)
         {
          int lout = storeOffset
                      + (interpy - originY) * pixelScanSize
                      - originX;

          double bX = currentx;
          for( int xdstcount = 0; xdstcount < dstImage.imageWidth; xdstcount++)
           {
            int interpx = (int)Math.round( bX);
            if( interpx == originX - 1)  interpx = originX;
            else
            if( interpx == originX + imageWidth)
              interpx = originX + imageWidth - 1;

            if( interpx < originX || interpx >= originX + imageWidth)
              newPels[drow++] = (byte)transparent;
            else
              newPels[drow++] = oldPels[lout + interpx];

            bX += a;
           }
         }
       }

      currentx += b;
      currenty += f;
     }

    return dstImage;
   }


  if( oldPixels instanceof int[])
   {
    int[] oldPels = (int[])oldPixels;
    int[] newPels = MemUtil.allocInt( dstImage.imageHeight * dstImage.pixelScanSize);
    dstImage.pixelStore.set( newPels);

    for( int ydstcount = 0; ydstcount < dstImage.imageHeight; ydstcount++)
     {
      checkInterrupt();

      if( slow)
       {
        // Bilinear interpolation between the 4 surrounding pixels, weighted by alpha.
        double bX = currentx;
        double bY = currenty;

        // over pixels in destination row
        for( int xdstcount = 0; xdstcount < dstImage.imageWidth; xdstcount++)
         {
          int interpy = (int)bY;
          int interpy_next = interpy + 1;

          if( interpy_next >= originY && interpy < originY + imageHeight)
           {
            int b_xypart = (int)((bY - interpy) * 256.0);
            int t_xypart = 256 - b_xypart;

            if( interpy < originY)
              interpy = interpy_next;
            else
            if( interpy_next >= originY + imageHeight)
              interpy_next = interpy;

            int lout0 = storeOffset
                         + (interpy - originY) * pixelScanSize
                         - originX;

            int lout1 = storeOffset
                         + (interpy_next - originY) * pixelScanSize
                         - originX;

            int interpx = (int)bX;
            int interpx_next = interpx + 1;

            if( interpx_next >= originX && interpx < originX + imageWidth)
             {
              int r_xypart = (int)((bX - interpx) * 256.0);
              int l_xypart = 256 - r_xypart;

              if( interpx < originX)
                interpx = interpx_next;
              else
              if( interpx_next >= originX + imageWidth)
                interpx_next = interpx;

              int a00 = oldPels[interpx + lout0];
              int a01 = oldPels[interpx_next + lout0];
              int a10 = oldPels[interpx + lout1];
              int a11 = oldPels[interpx_next + lout1];

              int alph0 = a00 >>> 24;
              int alph1 = a01 >>> 24;
              int alph2 = a10 >>> 24;
              int alph3 = a11 >>> 24;

              int aSum = (alph0 * l_xypart + alph1 * r_xypart) * t_xypart
                            + (alph2 * l_xypart + alph3 * r_xypart) * b_xypart
                            >>> 16;

              int red, grn, blu;

              // When all four samples are fully opaque, the colors are plain bilinear averages.
              if( aSum == 255)
               {
                int red0 = ((a00 >>> 16) & 0xff);
                int red1 = ((a01 >>> 16) & 0xff);
                int red2 = ((a10 >>> 16) & 0xff);
                int red3 = ((a11 >>> 16) & 0xff);

                red = (red0 * l_xypart + red1 * r_xypart) * t_xypart
                         + (red2 * l_xypart + red3 * r_xypart) * b_xypart
                         >>> 16;

                // calculation for green
                red0 = ((a00 >>> 8) & 0xff);
                red1 = ((a01 >>> 8) & 0xff);
                red2 = ((a10 >>> 8) & 0xff);
                red3 = ((a11 >>> 8) & 0xff);

                grn = (red0 * l_xypart + red1 * r_xypart) * t_xypart
                         + (red2 * l_xypart + red3 * r_xypart) * b_xypart
                         >>> 16;

                // calculation for blue
                red0 = (a00 & 0xff);
                red1 = (a01 & 0xff);
                red2 = (a10 & 0xff);
                red3 = (a11 & 0xff);

                blu = (red0 * l_xypart + red1 * r_xypart) * t_xypart
                         + (red2 * l_xypart + red3 * r_xypart) * b_xypart
                         >>> 16;
               }
              else
              if( aSum != 0)
               {
                // Each color is weighted by its sample's alpha, so fully transparent neighbors
                // contribute no color.
                int alphaTotal = (alph0 * l_xypart + alph1 * r_xypart) * t_xypart
                                   + (alph2 * l_xypart + alph3 * r_xypart) * b_xypart
                                   >>> 8;
                int red0 = ((a00 >>> 16) & 0xff);
                int red1 = ((a01 >>> 16) & 0xff);
                int red2 = ((a10 >>> 16) & 0xff);
                int red3 = ((a11 >>> 16) & 0xff);

                red = ((red0 * l_xypart * alph0 + red1 * r_xypart * alph1) * t_xypart
                         + (red2 * l_xypart * alph2 + red3 * r_xypart * alph3) * b_xypart
                         >>> 8) / alphaTotal;

                // calculation for grn
                red0 = ((a00 >>> 8) & 0xff);
                red1 = ((a01 >>> 8) & 0xff);
                red2 = ((a10 >>> 8) & 0xff);
                red3 = ((a11 >>> 8) & 0xff);

                grn = ((red0 * l_xypart * alph0 + red1 * r_xypart * alph1) * t_xypart
                         + (red2 * l_xypart * alph2 + red3 * r_xypart * alph3) * b_xypart
                         >>> 8) / alphaTotal;

                // calculation for blue
                red0 = (a00 & 0xff);
                red1 = (a01 & 0xff);
                red2 = (a10 & 0xff);
                red3 = (a11 & 0xff);

                blu = ((red0 * l_xypart * alph0 + red1 * r_xypart * alph1) * t_xypart
                         + (red2 * l_xypart * alph2 + red3 * r_xypart * alph3) * b_xypart
                         >>> 8) / alphaTotal;
               }
              else
               {
                red = grn = blu = 0;
               }

              // Out-of-bounds and fully transparent results are both 0, which is transparent black
              // in ARGB.
              newPels[drow++] = (aSum << 24) + (red << 16) + (grn << 8) + blu;
             }
            else
              // out of source bounds
              newPels[drow++] = 0;
           }
          else
            // out of source bounds
            newPels[drow++] = 0;

          bX += a;
          bY += e;
         }

       }
      else
      if( e != 0.0)
       {
        // nearest neighbor, fastest, with no interpolation at all

        double bX = currentx;
        double bY = currenty;

        for( int xdstcount=0; xdstcount<dstImage.imageWidth; xdstcount++)
         {
          // find nearest neighbor, and if necessary clip to within interpolation bounds
          int interpx = (int)Math.round( bX);
          int interpy = (int)Math.round( bY);

          if( interpx == originX - 1)  interpx = originX;
          else
          if( interpx == originX + imageWidth)
            interpx = originX + imageWidth - 1;

          if( interpy == originY - 1)  interpy = originY;
          else
          if( interpy == originY + imageHeight)
            interpy = originY + imageHeight - 1;

          if( interpx < originX || interpx >= originX + imageWidth
              ||
              interpy < originY || interpy >= originY + imageHeight)
            newPels[drow++] = 0;
          else
            newPels[drow++] = oldPels[storeOffset
                                       + (interpy - originY) * pixelScanSize
                                       + (interpx - originX)];

          bX += a;
          bY += e;
         }
       }
      else
       {
        // source row is constant along the destination row
        int interpy = (int)Math.round( currenty);

        if( interpy == originY - 1)  interpy = originY;
        else
        if( interpy == originY + imageHeight)
          interpy = originY + imageHeight - 1;

        if( interpy >= originY && interpy < originY + imageHeight)
         {
          int lout = storeOffset
                      + (interpy - originY) * pixelScanSize
                      - originX;

          double bx = currentx;
          for( int xdstcount=0; xdstcount<dstImage.imageWidth; xdstcount++)
           {
            int interpx = (int)Math.round( bx);
            if( interpx == originX - 1)  interpx = originX;
            else
            if( interpx == originX + imageWidth)
              interpx = originX + imageWidth - 1;

            if( interpx < originX || interpx >= originX + imageWidth)
              newPels[drow++] = 0;
            else
              newPels[drow++] = oldPels[lout + interpx];

            bx += a;
           }
         }
       }

      currentx += b;
      currenty += f;

     } // y-render

    return dstImage;
   }

  return dstImage;
 }


/**
 * Returns the lowest index from 0 to 255 whose alpha is 0, or -1 when there is none.
 */
private int getAlpha0( PDFColorModel cm)
 {
  for( int i=0; i<256; i++)
    if( cm.getAlpha( i) == 0)
      return i;

  return -1;
 }


public boolean checkAntiAlias()
 {
  boolean antiAliased = false;
  int off = storeOffset;
  Object pixels = getPixels();
  if( pixels instanceof byte[])
   {
    byte[] permute = (byte[])pixels;
    int[] alphas = MemUtil.allocInt( 256);
    for( int cude=256, alpha;  --cude>=0;)
     {
      alphas[cude] = alpha = colorModel.getAlpha( cude);
      if( alpha != 255 && alpha != 0)
        antiAliased = true;
     }

    // The palette has only fully opaque and fully clear entries, so no pixel can be partly
    // transparent and the scan is skipped.
    if( !antiAliased)
      return false;

    for( int y=0;  y<imageHeight;  y++)
     {
      for( int x=0;  x<imageWidth;  x++)
       {
        int index = permute[off++] & 0xff;
        int alpha = alphas[index];
        if( alpha != 255 && alpha != 0)
          return true;
       }
      // Skips the row padding between the visible width and the scan size.
      off += pixelScanSize - imageWidth;
     }
   }
  else
  if( pixels instanceof int[])
   {
    int[] permute = (int[])pixels;
    for( int y=0;  y<imageHeight;  y++)
     {
      for( int x=0;  x<imageWidth;  x++)
       {
        int alpha = permute[off++] >>> 24;
        if( alpha != 255 && alpha != 0)
          return true;
       }
      off += pixelScanSize - imageWidth;
     }
   }

  return false;
 }


public synchronized void erase()
 {
  Object oldPixels = pixelStore.get();
  if( oldPixels == null && imageWidth > 0 && imageHeight > 0)
   {
    if( colorModel == null)
      setColorModel( DeviceRGBColorModel.DefaultColorModel);

    if( bitsPerPixel <= 8)
     oldPixels = MemUtil.allocByte( (pixelScanSize = ((imageWidth * bitsPerPixel + 7) >>> 3)) * imageHeight);
    else
     oldPixels = MemUtil.allocInt( (pixelScanSize = imageWidth) * imageHeight);

    pixelStore.set( oldPixels);
   }


  if( oldPixels instanceof byte[])
   {
    // Falls back to index 0 when the palette has no fully transparent entry.
    byte transparent = (byte)Math.max( 0, getAlpha0( colorModel));
    MemUtil.arraySet( oldPixels, new Byte( transparent));
   }
  else
  if( oldPixels instanceof int[])
   MemUtil.arraySet( oldPixels, new Integer( 0));

  // Dropping the sources means a later refetch cannot bring the original pixels back over the
  // erased ones.
  src = null;
  inStreamFac = null;
 }


public void applyOpacity( double alpha)
 {
  // For example, 0.5 gives 128. A value of 255 or more changes nothing, and 0 or less erases the
  // image.
  int fixedalpha = (int)Math.round( alpha * 255);

  if( fixedalpha < 255)
   {
    if( fixedalpha <= 0)
      erase();   // just erase the image
    else
     {
      convertToRGB();   // no need for a palette context
      Object oldPixels = getPixels();

      // Scales each byte value by alpha. At 0.5, 255 becomes 128 and 200 becomes 100.
      int[] transmap = MemUtil.allocInt( 256);
      for( int i=256;  --i>=0;)
        transmap[i] = (int)Math.round( alpha * i);

      int[] permute = (int[])oldPixels;
      for( int xoff=storeOffset, y=imageHeight;  --y>=0; xoff+=pixelScanSize)
        for( int i=0, x=imageWidth;  --x>=0;)
         {
          int pelindex = xoff+i++;
          int rgba = permute[pelindex];

          // Straight alpha scales only the alpha byte. Premultiplied colors must shrink with it so
          // they stay no larger than alpha.
          if( !premultipliedAlpha)
            permute[pelindex] = (transmap[rgba >>> 24] << 24) + (rgba & 0xffffff);
          else
           {
            permute[pelindex] = (transmap[rgba >>> 24] << 24)
                                  + (transmap[(rgba >> 16) & 0xff] << 16)
                                  + (transmap[(rgba >> 8) & 0xff] << 8)
                                  + (transmap[rgba & 0xff]);
           }
         }
     }
   }
 }


/**
 * Set the alpha values for the receiver from an image in matching geometry containing a undercolor.
 * Since in general undercolor naturally inhibits color, this produces an equivalently effect.
 * But if there is no undercolor (i.e, a current color of 0 or a previous alpha of 0, the result
 * may be anomalous.
 */
public void setAlphaFromUndercolor( SidecarImage undercolorImage)
 {
  convertToRGB();   // no need for a palette context
  Object oldPixels = getPixels();

  undercolorImage.startProduction( null);
  undercolorImage.convertToRGB();
  Object undercolorPixels = undercolorImage.getPixels();

  int[] xyPixels = (int[])oldPixels;
  int[] undercolorPels = (int[])undercolorPixels;
  int lineA = storeOffset;
  int lineB = undercolorImage.storeOffset;

  // since we know we will have all or nothing alpha, and therefore 
  //  just need positive premultiplication
  this.premultipliedAlpha = true;

  int x, y;
  for( y=0;  y<imageHeight;  y++)
   {
    for( x=0;  x<imageWidth;  x++)
     {
      int xypel = lineA+x;
      int rgb = xyPixels[xypel];
      // Only the low bytes matter, so this is (undercolor blue - pixel blue) mod 256. For example,
      // 200 and 50 give 150, so the alpha becomes 105; 0 leaves the pixel as it is, and 255 clears
      // it.
      int bLEVEL = ((undercolorPels[lineB+x] - rgb) & 0xff);
      if( bLEVEL == 0)
        ;
      else
        xyPixels[xypel] = bLEVEL == 255
                            ? 0
                            : ((255-bLEVEL) << 24) + (rgb & 0xffffff);
     }
    lineA += pixelScanSize;
    lineB += undercolorImage.pixelScanSize;
   }

 }


/**
 * Copy the given tile into the receiver at the offset (x, y).
 *  If tile and receiver are under the same coordinate system, the x,y is the receiver offset of the tile origin.
 */ 
public void insertTile( SidecarImage tile, int x, int y)
 {
  Object oldPixels = getPixels();
  Object tilePixels = tile.getPixels();

  int w = tile.imageWidth;
  int h = tile.imageHeight;
  int o = tile.storeOffset; int scan = tile.pixelScanSize;
  int dest = this.storeOffset;  // offset of receiver origin

  // clip to destBox
  if( x >= this.originX + this.imageWidth || y >= this.originY + this.imageHeight || x + w <= this.originX || y + h<= this.originY)
    return;

  int off;
  // Trims the tile's left and top edges into the receiver, moving the tile read offset and
  // shrinking the copy size. For example, a 20-wide tile at x = -5 skips 5 columns and copies 15.
  off = x - this.originX;  if( off < 0)  { o -= off; w += off;  off = 0; } dest += off;
  off = this.imageWidth - (off + w);  if( off < 0)  w += off;
  off = y - this.originY;  if( off < 0)  { o -= off*scan; h += off;  off = 0; } dest += off*this.pixelScanSize;
  off = this.imageHeight - (off + h);  if( off < 0)  h += off;

  // insert tile... where it is not transparent

  premultipliedAlpha = tile.premultipliedAlpha;

  if( oldPixels == null)
    ;
  else
  if( oldPixels instanceof byte[])
   {
    byte[] oldPels = (byte[])oldPixels;
    byte[] tilePels = (byte[])tilePixels;

    // A tile byte equal to the palette's zero-alpha index is skipped. With no such index (-1),
    // every byte is copied.
    int transparent = getAlpha0( colorModel);

    for( int yy=0, xx; yy<h; yy++, o+=scan, dest+=this.pixelScanSize)
      for( xx=0; xx<w; xx++)
       {
        byte tileVal = tilePels[o + xx];
        if( transparent != (tileVal & 0xff))         // ok, don't overlap
          oldPels[dest+xx] = tileVal;
       }
   }
  else
  if( oldPixels instanceof int[])
   {
    int[] oldPels = (int[])oldPixels;
    int[] tilePels = (int[])tilePixels;

    for( int yy=0, xx; yy<h; yy++, o+=scan, dest+=this.pixelScanSize)
      for( xx=0; xx<w; xx++)
       {
        int tileVal = tilePels[o + xx];
        // Only exact 0, transparent black, counts as a hole in an int tile.
        if( tileVal != 0x00000000)    // ok, don't overlap
          oldPels[dest+xx] = tileVal;
       }
   }
 }


/**
 * Reduce this image by the sampling geometry in another image.
 * All mask-image samples are transformed to the current image and used to set the image
 * value (or if RGB, alpha).
 *
 * @param maskImage SidecarImage with ImageMaskColorModel CMAP
 * @param copyBits boolean -- unused
 * @return SidecarImage -- this image, modified
 */
 public SidecarImage Resample( SidecarImage maskImage, boolean copyBits)
  throws InterruptedException
 {
  PDFColorModel colorModel = maskImage.colorModel;
  maskImage.startProduction( null);

  // Production runs before this test, so an empty mask or one without ImageMaskColorModel still
  // gets its pixels fetched and leaves this image unchanged.
  if( maskImage.imageWidth == 0 || maskImage.imageHeight == 0 || !(colorModel instanceof ImageMaskColorModel))
    return this;            // not a good enough image


  Object oldPixels = getPixels();
  Object maskPixels = maskImage.getPixels();

  // A byte store that is itself mask coverage is scaled directly. Any other palette image is first
  // converted to RGB so its alpha can be scaled.
  if( oldPixels instanceof byte[] && !(this.colorModel instanceof ImageMaskColorModel))
   {
    convertToRGB();
    oldPixels = getPixels();
   }

  // These four steps only ever shrink this image in place to the mask's bounds, moving its origin,
  // size and store offset. They never grow it.
  int yni = maskImage.originY - this.originY;

  if( yni > 0)
   {
    this.imageHeight -= yni;
    this.originY += yni;
    this.storeOffset += yni * pixelScanSize;
   }


  yni = maskImage.originY + maskImage.imageHeight - (this.originY + this.imageHeight);
  if( yni < 0)
    this.imageHeight += yni;

  int xni = maskImage.originX - this.originX;

  if( xni > 0)
   {
    this.imageWidth -= xni;
    this.originX += xni;
    this.storeOffset += xni;
   }


  xni = maskImage.originX + maskImage.imageWidth - (this.originX + this.imageWidth);
  if( xni < 0)
    this.imageWidth += xni;


  int line0 = maskImage.storeOffset
               + (this.originY - maskImage.originY) * maskImage.pixelScanSize
               + (this.originX - maskImage.originX);

  int line1 = this.storeOffset;

  byte[] maskPels = (byte[])maskPixels;

  if( oldPixels instanceof byte[])
   {
    byte[] xyPixels = (byte[])oldPixels;
    for( int y=0;  y<this.imageHeight; y++)
     {
      checkInterrupt();
      for( int x=0;  x<this.imageWidth; x++)
        {
         int bLEVEL = maskPels[line0+x] & 0xff;
         if( bLEVEL == 0)
          xyPixels[line1+x] = (byte)0;
         else
         if( bLEVEL < 255)
          {
           int xypel = line1+x;
           int rgb = xyPixels[xypel] & 0xff;
           int roundint = rgb * bLEVEL;
           // Divides by 255 with rounding. For example, 255*128 = 32640 gives 128, and 255*255 =
           // 65025 gives 255.
           xyPixels[xypel] = (byte)((roundint + (roundint >>> 8) + 1) >>> 8);
          }
        }
      // to next line
      line0 += maskImage.pixelScanSize;
      line1 += pixelScanSize;
     }
    return this;
   }

  int[] xyPixels = (int[])oldPixels;
  for( int y=0;  y<this.imageHeight; y++)
   {
    checkInterrupt();
    for( int x=0;  x<this.imageWidth; x++)
      {
       int bLEVEL = maskPels[line0+x] & 0xff;
       if( bLEVEL == 0)
        xyPixels[line1+x] = 0;
       else
       if( bLEVEL < 255)
        {
         int xypel = line1+x;
         int rgb = xyPixels[xypel];
         int roundint = (rgb >>> 24) * bLEVEL;
         // Shifting left 16 and masking the top byte places the same divide-by-255 result into
         // alpha. For example, alpha 255 with level 64 gives 64.
         xyPixels[xypel] = (rgb & 0xffffff)
                            + ((roundint + (roundint >>> 8) + 1) << 16 & 0xff000000);
        }
      }
    // to next line
    line0 += maskImage.pixelScanSize;
    line1 += pixelScanSize;
   }

  return this;
 }


public SidecarImage Resample8( SidecarImage maskImage)
  throws InterruptedException
 {
  Object oldPixels = getPixels();
  Object maskPixels = maskImage.getPixels();

  Rectangle resampleRect = maskImage.getRect();
  // Only the overlap of the two images is combined, and the result has the overlap's origin and
  // size.
  resampleRect = getRect().intersection( resampleRect);

  int h = resampleRect.height, w = resampleRect.width;

  int line0 = storeOffset
               + (resampleRect.y - originY) * pixelScanSize
               + (resampleRect.x - originX);

  int line1 = maskImage.storeOffset
               + (resampleRect.y - maskImage.originY) * maskImage.pixelScanSize
               + (resampleRect.x - maskImage.originX);


  byte[] maskPels = (byte[])maskPixels;
  byte[] alphaPels = (byte[])oldPixels;

  byte[] xyPixels = MemUtil.allocByte( h * w);

  int xyline0 = 0;

  for( int y=0;  y<h; y++)
   {
    for( int x=0;  x<w; x++)
     {
      int bLEVEL = maskPels[line1+x] & 0xff;

      int bLEVEL2 = alphaPels[line0+x] & 0xff;

      int roundint = bLEVEL * bLEVEL2;
      // Multiplies the two coverages, using the same rounded divide by 255 as in Resample.
      xyPixels[xyline0+x] = (byte)((roundint + (roundint >>> 8) + 1) >>> 8);
     }
    // to next line
    line0 += pixelScanSize;
    line1 += maskImage.pixelScanSize;
    xyline0 += w;
   }

  SidecarImage newImage = new SidecarImage( w, h, new ImageMaskColorModel( 9), xyPixels, 0, w, null);
  newImage.setOrigin( resampleRect.x, resampleRect.y);

  return newImage;

 }


/**
 * Convert to RGB model, for canvas insertions or bit-on-bit operations
 */
private void convertToRGB()
 {
  Object oldPixels = getPixels();

  // Only a byte store is converted. An int store is already RGB and is left as it is.
  if( oldPixels instanceof byte[])
   {
    int scanline = storeOffset;

    byte[] oldPels = (byte[])oldPixels;
    int[] newPels = MemUtil.allocInt( imageHeight * imageWidth);
    int[] valueCache = MemUtil.allocInt( 256);

    for( int cude=256; --cude >= 0;)
      valueCache[cude] = colorModel.getRGB( cude);

    int drow = 0;
    for( int y=0;  y<imageHeight;  y++)
     {
      for( int x=0;  x<imageWidth;  x++)
        newPels[drow++] = valueCache[oldPels[scanline+x] & 0xff];
      scanline += pixelScanSize;
     }

    // The sources are dropped because a refetch would deliver indexed data into an image now set
    // up for RGB.
    src = null;
    inStreamFac = null;
    
    // The new array is packed at the visible size, so any earlier window offset and padding no
    // longer apply. Clones still hold the old array.
    pixelScanSize = imageWidth;
    storeOffset = 0;
    bitsPerPixel = 32;

    // export the new RGB pixelmap
    pixelStore.set( newPels);
    colorModel = DeviceRGBColorModel.DefaultColorModel;
   }
 }


/**
 * Apply a given image mask as in the 1bpp PS case.
 */
public void applyImageMask( SidecarImage maskImage)
 {
  int x, y;

  // force in-place conversion to RGB
  convertToRGB();
  Object oldPixels = getPixels();

  Object maskPixels = maskImage.getPixels();

  int[] xyPixels = (int[])oldPixels;
  int lineA = storeOffset;
  int lineB = maskImage.storeOffset;

  if( maskPixels instanceof byte[])
   {
    byte[] maskPels = (byte[])maskPixels;

    PDFColorModel cm = maskImage.getColorModel();

    // Palette entry 0 gives the paint color, forced to full opacity.
    int fill = cm.getRGB( 0) | 0xff000000;   // opaque paint

    int r = cm.getRed( 0);
    int g = cm.getGreen( 0);
    int b = cm.getBlue( 0);

    int alpha, oneMinusAlpha;

    for( y=0;  y<imageHeight;  y++)
     {
      for( x=0;  x<imageWidth;  x++)
       {
        int bLEVEL = maskPels[lineB+x] & 0xff;
        if( bLEVEL == 255)
          xyPixels[lineA+x] = fill;
        else
        if( bLEVEL > 0)
         {
          int xypel = lineA+x;
          int xypixel = xyPixels[xypel];

          alpha = bLEVEL;
          oneMinusAlpha = 255 - bLEVEL;

          int roundint = oneMinusAlpha * ((xypixel >> 16) & 0xff) + r * alpha;
          int roundint2 = oneMinusAlpha * ((xypixel >> 8) & 0xff) + g * alpha;
          int roundint3 = oneMinusAlpha * (xypixel & 0xff) + alpha * b;

          // Each term is the blended channel divided by 255, moved into its byte. Together the
          // terms stay below 0x1000000, so subtracting 0x01000000 leaves an alpha byte of 0xFF.
          xyPixels[xypel] = (((roundint + (roundint >>> 8) + 1) << 8) & 0xff0000) - 0x01000000
                             + ((roundint2 + (roundint2 >>> 8) + 1) & 0xff00)
                             + ((roundint3 + (roundint3 >>> 8) + 1) >> 8);
         }
       }
      // to next line
      lineA += pixelScanSize;
      lineB += maskImage.pixelScanSize;
     }
   }

  if( maskPixels instanceof int[])
   {
    int[] maskPels = (int[])maskPixels;
    boolean premul = maskImage.premultipliedAlpha;
    for( y=0;  y<imageHeight;  y++)
     {
      for( x=0;  x<imageWidth;  x++)
        {
         int maskpel = maskPels[lineB+x];  // rgba

         int alpha = maskpel >>> 24;
         if( alpha == 0xff)
          xyPixels[lineA+x] = maskpel;    // replace pixel with paint color
         else
         if( alpha > 0)
          {
           int alphaR, alphaG, alphaB;
           if( !premul)
            {
             int alphacontrib = (alpha * ((maskpel >> 16) & 0xff));
             alphaR = alphacontrib + (alphacontrib >>> 8) + 1;

             int alphacontrib2 = (alpha * ((maskpel >> 8) & 0xff));
             alphaG = alphacontrib2 + (alphacontrib2 >>> 8) + 1;

             int alphacontrib3 = (alpha * (maskpel & 0xff));
             alphaB = alphacontrib3 + (alphacontrib3 >>> 8) + 1;
            }
           else
            {
             // Premultiplied colors are already alpha-scaled, so shifting them by 8 puts them on
             // the same times-256 scale as the products in the other branch.
             alphaR = ((maskpel >> 8) & 0xff00);
             alphaB = ((maskpel << 8) & 0xff00);
             alphaG = maskpel & 0xff00;
            }

           int xypel = lineA+x;
           int xypixel = xyPixels[xypel];

           int alphaoffsetR = 255-alpha;  //alpha: opacity, alphaoffset: transparency

           int xyR = (alphaoffsetR * ((xypixel >> 16) & 0xff));
           int xyG = (alphaoffsetR * ((xypixel >> 8) & 0xff));
           int xyB = (alphaoffsetR * (xypixel & 0xff));

           xyPixels[xypel] = ((alphaR + xyR + (xyR >>> 8) + 1) << 8 & 0xff0000) - 0x01000000
                              + ((alphaG + xyG + (xyG >>> 8) + 1) & 0xff00)
                              + ((alphaB + xyB + (xyB >>> 8) + 1) >> 8 & 0xff);
          }
        }
      // to next line
      lineA += pixelScanSize;
      lineB += maskImage.pixelScanSize;
     }
   }

 }


/**
 * Merge a mask image obtained from a form with the receiver, in the geometries of the two
 * images.  The geometry and alpha channel data of the two images is used to make a mask, which
 * is then applied to the receiver.
 */
public void mergeMask( SidecarImage maskImage)
 {
  PDFColorModel cm;

  // force in-place conversion to RGB
  convertToRGB();

  Object oldPixels = getPixels();
  Object maskPixels = maskImage.getPixels();

  int[] xyPixels = (int[])oldPixels;
  int lineA = storeOffset;
  int lineB = maskImage.storeOffset;

  int x, y;

  if( maskPixels instanceof byte[])
   {
    byte[] maskPels = (byte[])maskPixels;

    cm = maskImage.getColorModel();

    int advanceA = pixelScanSize;
    int advanceB = maskImage.pixelScanSize;

    for( y=0;  y<imageHeight;  y++)
     {
      for( x=0;  x<imageWidth;  x++)
       {
        int bLEVEL = maskPels[lineB+x] & 0xff;
        if( bLEVEL == 0)
          // transparent
          xyPixels[lineA+x] = 0x00000000;
        else
        if( bLEVEL == 255)
          ;
        else
         {
          int xypel = lineA+x;
          int xypixel = xyPixels[xypel];

          int alpha = xypixel >>> 24;
          // New alpha = pixel alpha * coverage / 255. For example, 255 with 128 gives 128.
          // Coverage 0 clears the pixel and 255 leaves it unchanged.
          int alphaMAG = alpha * bLEVEL;
          alphaMAG = (alphaMAG + (alphaMAG >>> 8) + 1) << 16;

          xyPixels[xypel] = (alphaMAG & 0xff000000) | (xypixel & 0xffffff);
         }
       }
      // to next line
      lineA += advanceA;
      lineB += advanceB;
     }
   }

  if( maskPixels instanceof int[])
   {
    int[] maskPels = (int[])maskPixels;
    boolean premul = maskImage.premultipliedAlpha;
    for( y=0;  y<imageHeight;  y++)
     {
      for( x=0;  x<imageWidth;  x++)
        {

         // Only the mask's alpha byte is used; its color is ignored.
         int alpha = maskPels[lineB+x] >>> 24;

         if( alpha == 0)
          // transparent, erase the pel for sure
          xyPixels[lineA+x] = 0x00000000;
         else
         if( alpha == 255)
          ; // no change
         else
          {
           int xypel = lineA+x;
           int xypixel = xyPixels[xypel];

           int alphaR = xypixel >>> 24;

           int alphaMAG = alphaR * alpha;
           alphaMAG = (alphaMAG + (alphaMAG >>> 8) + 1) << 16;

           xyPixels[xypel] = (alphaMAG & 0xff000000) | (xypixel & 0xffffff);
          }
        }
      // to next line
      lineA += pixelScanSize;
      lineB += maskImage.pixelScanSize;
     }
   }

 }

 
/**
 * Avoid smearing a mask!
 */
public static SidecarImage clipFromImage( Image im)
 {
  // The source image is produced through the clip filter at once and then flushed, so the result
  // no longer depends on it.
  SidecarImage newImage = new SidecarImage( new FilteredImageSource( im.getSource(), ClipBitsImageFilter.theFilter));
  newImage.startProduction( null);

  if( im instanceof SidecarImage)
    newImage.setOrigin( ((SidecarImage)im).getOrigin());

  im.flush();

  return newImage;
 }
 
 
public static SidecarImage clipFromImage( Image im, int x, int y, int w, int h)
 {
  FilteredImageSource cropSource = new FilteredImageSource( im.getSource(), new CropImageFilter( x, y, w, h));
  // Cropping happens before clipping. The result keeps origin (0,0) whatever image it came from.
  SidecarImage newImage = new SidecarImage( new FilteredImageSource( cropSource, ClipBitsImageFilter.theFilter));
  newImage.startProduction( null);

  im.flush();

  return newImage;
 }

//==================================================================================
// NESTED CLASSES
//==================================================================================

/**
 * Keep recent observer data wants.
 */
class SidecarImageObserverState
 {
 
  ImageObserver io;
  int dataWanted;
 
  /**
   * The nested class holds one observer and the image-data flags it asked for.
   */
  SidecarImageObserverState( ImageObserver io, int dataBits)
   {
    this.io = io;
// always report completion, error and abort, so that the observer is removed from
// the observer vector once the image is finished
    dataWanted = dataBits | ImageObserver.ERROR | ImageObserver.ABORT | ImageObserver.ALLBITS;
   }
 }

}
