/*
 * Shows the current ColorValue as a filled swatch, or a centred placeholder message while no
 * colour is set; setColor stores the value and repaints.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdf.ColorValue;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/** 
 * A canvas to be used to indicate the currently selected color, or "<< no selection >>"
 */
class ColorSwatchCanvas extends Canvas {
    private static final int kInset = 2;
    private static final int kSwatchHeight = 18;

    private static final String kNoSelectionString = "<< no selection >>";

    private ColorValue cv;

    public void setColor(ColorValue cv) {
        this.cv = cv;
        repaint();
    }

    public void paint(Graphics graphics) {
        Rectangle bounds = getBounds();

        // The swatch is inset kInset pixels on every side, so a 100x18 canvas is filled 96x14
        // starting at (2, 2).
        if (cv != null) {
            graphics.setColor(cv.getRGBColor());
            graphics.fillRect(kInset,kInset,bounds.width - 2 * kInset,
                    bounds.height - 2 * kInset);
        } else {
            graphics.setFont(ContentSelectorGrid.unknownDescFont);

            FontMetrics fm = graphics.getFontMetrics();
            int msgWidth = fm.stringWidth(kNoSelectionString);

            // The baseline is raised by the inset and the font's maximum descent so descenders
            // stay inside the canvas.
            graphics.drawString(kNoSelectionString,(bounds.width - msgWidth) / 2,
                    bounds.height - kInset - fm.getMaxDescent());
        }
    }

    /**
     * Only the height is fixed; the width echoes the current size so the layout decides it.
     */
    public Dimension getPreferredSize() {
        return new Dimension(getSize().width,kSwatchHeight);
    }

    public Dimension getMinimumSize() {
        return new Dimension(getSize().width,kSwatchHeight);
    }
}
