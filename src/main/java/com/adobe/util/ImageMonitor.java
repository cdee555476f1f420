package com.adobe.util;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageObserver;
import java.util.Hashtable;

// The normal (non-aborted) sequence of calls to an ImageProducer
// is as follows:
//  (setHints & setColorModel & setDimensions)?
// [(setColorModel & setPixels*) | setPixels]+
//  (setProperties)?
//  ([imageAbort] | imageComplete)
//
// this class is meant to be used as the ImageConsumer for an Image. The wait
// methods may be called to block until the image data has been produced.
//
public class ImageMonitor implements ImageConsumer, ImageObserver
{
    private Image image;
    private boolean productionStarted;
    /**
     * These fields are written under the lock and are also read unlocked.
     */
    private volatile boolean imageDone;
    private volatile int height;
    private volatile int width;
    private boolean frameOK;
    private boolean allDone;

    public ImageMonitor( Image img )
    {
        image = img;
        productionStarted = false;
        imageDone = false;
        // A value of -1 means the size is not known yet, and the getters block until it is set.
        height = width = -1;
        frameOK = true;
    }

    private void doStartProduction()
    {
        // Production is started at most once. imageUpdate also sets the flag, so once callbacks
        // arrive no second start happens.
        if ( !productionStarted )
        {
            productionStarted = true;
            image.getSource().startProduction( this );
        }
    }

    public synchronized int getHeight() throws InterruptedException
    {
        // height needs to be obtained
        if ( height < 0 )
        {
            doStartProduction();
            // The wait also ends when the image is done, so after an error or abort the getter can
            // return -1.
            while ( height < 0 && !imageDone )
                wait();
        }
        return height;
    }

    public synchronized int getWidth() throws InterruptedException
    {
        if ( width < 0 )
        {
            doStartProduction();
            while ( width < 0 && !imageDone )
                wait();
        }
        return width;
    }

    // Ensure that at least one frame can be drawn
    public synchronized void waitForFrame()
    {
        // With frameOK set, a single finished frame ends the wait.
        frameOK = true;
        if ( !imageDone )
        {
            doStartProduction();
            try
            {
                while ( !imageDone )
                    wait();
            }
            catch ( InterruptedException x ) { Thread.currentThread().interrupt(); }
        }
    }

    // If the image contains multiple frames, wait for all of them
    public synchronized void waitForAll()
    {
        // With frameOK cleared, only ALLBITS, ERROR or ABORT end the wait.
        frameOK = false;
        imageDone = allDone;
        if ( !imageDone )
        {
            doStartProduction();
            try
            {
                while ( !imageDone )
                    wait();
            }
            catch ( InterruptedException x ) { Thread.currentThread().interrupt(); }
        }
    }

    // ImageConsumer methods
    public void setDimensions( int width, int height )
    {
        imageUpdate( image, ImageObserver.WIDTH | ImageObserver.HEIGHT, 0, 0, width, height );
    }

    public void imageComplete( int status )
    {
        int flags = 0;
        // An unknown status leaves flags at 0, so nothing changes.
        switch ( status )
        {
            case IMAGEERROR:
                flags = ImageObserver.ERROR;
                break;
            case IMAGEABORTED:
                flags = ImageObserver.ABORT;
                break;
            case SINGLEFRAMEDONE:
                flags = ImageObserver.FRAMEBITS;
                break;
            case STATICIMAGEDONE:
                flags = ImageObserver.ALLBITS;
                break;
        }
        imageUpdate( image, flags, 0, 0, 0, 0 );
    }

    public void setProperties( Hashtable props )
    {
        imageUpdate( image, ImageObserver.PROPERTIES, 0, 0, 0, 0 );
    }

    public void setColorModel( ColorModel model )
    {
        imageUpdate( image, 0, 0, 0, 0, 0 );
    }

    public void setHints( int hintflags )
    {
        imageUpdate( image, 0, 0, 0, 0, 0 );
    }

    public void setPixels( int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize )
    {
        imageUpdate( image, ImageObserver.SOMEBITS, x, y, w, h );
    }

    public void setPixels( int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize )
    {
        imageUpdate( image, ImageObserver.SOMEBITS, x, y, w, h );
    }

    // ImageObserver method - called from ImageConsumer interface
    public synchronized boolean imageUpdate( Image image, int flags, int x, int y, int width, int height )
    {
        boolean notify = false;

        // A callback proves that production is running, so the wait methods skip startProduction.
        productionStarted = true;

        if ( (flags & ImageObserver.HEIGHT) != 0 && (this.height != height) )
        {
            this.height = height;
            notify = true;
        }

        if ( (flags & ImageObserver.WIDTH) != 0 && (this.width != width) )
        {
            this.width = width;
            notify = true;
        }

        if ( (flags & (ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0 )
            allDone = true;

        // errors and aborts also end the wait
        if ( (flags & (frameOK
                ? ImageObserver.FRAMEBITS | ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT
                : ImageObserver.ALLBITS | ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
            imageDone = true;

        // This wakes every thread blocked in the getters or the wait methods.
        if ( notify || imageDone )
            notifyAll();

        // Once the image is done this returns false, which tells the caller that no further
        // updates are needed.
        return !imageDone;
    }

}
