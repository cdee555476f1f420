/*
 * Wraps a loaded image with its cached size and a description, for drawing tree rows; a null file
 * name gives an empty icon of size 0, as in the shared NullIcon.
 */
package com.adobe.acrobat.gui.tree;

import com.adobe.acrobat.util.Util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;

public class Icon implements Serializable  {
    protected int width, height;
    protected String description;
    protected Image image;

    /**
     * Shared do-nothing component that serves as the image observer for loading, size queries and
     * drawing.
     */
    protected static final Component component = new Component() { };

    public Icon(String fileName, String description) {
	if (fileName == null) {
	    width = 0;
	    height = 0;
	    this.description = null;
	} else {
	    image = Util.getMyImage(fileName);
	    // Need to wait for the image before we can talk to it.
	    Util.waitForImage(component, image);
	    width = image.getWidth(component);
	    height = image.getHeight(component);
	    this.description = description;
	}
    }

    public static final Icon NullIcon = new Icon(null, null);

    public boolean isNull() {
	return image == null;
    }

    public String getDescription() {
	return description;
    }

    public int getIconHeight() {
	return height;
    }

    public int getIconWidth() {
	return width;
    }

    public void paintIcon(Graphics graphics, int x, int y) {
	if (image == null)
	    return;
	graphics.drawImage(image, x, y, component);
	// The size is read again after each draw, so the cached values follow the image.
	height = image.getHeight(component);
	width = image.getWidth(component);
    }

}
