package com.adobe.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageProducer;
import java.util.Vector;

public class ImageUtil
{
    /**
     * Components are kept in registration order, and getRegisteredComponent returns the first one.
     */
    private static Vector rootComponentList = new Vector();

    // This variable holds a reference to the last canvas used to create
    // an image. If it is null, the registered root components are searched.
    private static Canvas lastCanvas = null;

    // 'registerRootComponent' should be called with a component of the
    // application's component tree; images are created through it.
    public static void registerRootComponent( Component rootWnd )
    {
        Assert.notFalse( rootWnd != null );
        rootComponentList.addElement( rootWnd );
    }

    public static void unregisterRootComponent( Component rootWnd )
    {
        rootComponentList.removeElement( rootWnd );
    }

    // Get a component to use for creating images
    public static Component getRegisteredComponent()
    {
        if ( rootComponentList.size() > 0 )
            return (Component)rootComponentList.elementAt( 0 );
        return null;
    }

    // create an image, making sure isn't zero sized and sports a white
    // background.  call with at least one valid rootWnd.
    public static Image createImage( int width, int height )
    {
        int     i;
        Image   img = null;

        // Sizes are clamped to at least 1, so zero or negative requests still produce a 1-pixel
        // image.
        width = Math.max( width, 1 );
        height = Math.max( height, 1 );

        // The cached canvas is tried first. If it yields null, the registered trees are searched
        // in order.
        if ( lastCanvas != null )
            img = lastCanvas.createImage( width, height );
        if ( img == null ) // if no image returned
        {
            for ( i = 0; img == null && i < rootComponentList.size(); i++ )
                img = digForImage( (Component)rootComponentList.elementAt( i ), width, height );
        }


        if ( img != null )
        {
            Graphics g = img.getGraphics();
            g.setColor( Color.white );
            g.fillRect( 0, 0, width, height );
            g.dispose();
        }

        // At least one registered component must be able to create an image. AWT returns null from
        // createImage while a component is not displayable.
        Assert.notFalse( img != null );
        return img;
    }

    /** Use this method to get an image from an 'ImageProducer'. See
     * the original java.awt.Toolkit.createImage method for the gory details. 
     */
    public static Image createImage( ImageProducer producer )
    {
        return Toolkit.getDefaultToolkit().createImage( producer );
    }

    // Searches the container hierarchy for a canvas or frame that can
    // create an image.  (call with a valid rootWnd)
    private static Image digForImage( Component comp, int width, int height )
    {
        Image img = null;
        // Only a Canvas that actually produced an image is cached. Frame results are not cached.
        if ( comp instanceof Canvas )
        {
            img = comp.createImage( width, height );
            if ( img != null )
                lastCanvas = (Canvas)comp;
        }
        else if ( comp instanceof Frame )
            img = comp.createImage( width, height );
        else if ( comp instanceof Container )
        {
            Container cont = (Container)comp;
            // The search is depth-first, and the first child that yields an image wins.
            for ( int i = 0; i < cont.getComponentCount(); i++ )
            {
                img = digForImage( cont.getComponent( i ), width, height );
                if ( img != null )
                    return img;
            }
        }
        return img;
    }

}
