package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A lightweight component that only shows an image, centred in its bounds. Its preferred size is
 * the image's size; an image that fails to load gives 0x0.
 */
public class ImageLabel extends Component {
    private Image image;

    public ImageLabel(Image image) {
	this.image = image;
	// The size is needed for layout, and AWT reports -1 until the image has loaded.
	Util.waitForImage(this, image);
    }

    public Dimension getPreferredSize() {
	return new Dimension(Math.max(0, image.getWidth(this)),
			     Math.max(0, image.getHeight(this)));
    }

    public Dimension getMinimumSize() {
	return getPreferredSize();
    }

    public void paint(Graphics g) {
	Dimension size = getSize();
	Dimension imageSize = getPreferredSize();
	g.drawImage(image, (size.width - imageSize.width) / 2,
		    (size.height - imageSize.height) / 2, this);
    }
}
