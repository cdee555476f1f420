/*
 * Paints an AffineTransform as a 3x3 matrix grid with rows a b 0, c d 0 and x y 1, each value
 * rounded to two decimals and centred in a fixed-width cell. setCTM stores the transform and
 * repaints; nothing is drawn while it is null.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.sidecar.AffineTransform;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

/** 
 * The canvas used to view CTM values.
 */
class CTMView extends Canvas {
    static final int kCellWidth = 55;
    static final int kCellHeight = 13;
    static final int kVIntercell = 3;
    static final int kHIntercell = 3;

    private AffineTransform ctm;

    /**
     * Three cells plus two gaps each way: 3 * 55 + 2 * 3 = 171 wide and 3 * 13 + 2 * 3 = 45 high;
     * this one shared instance is returned as both preferred and minimum size.
     */
    private static Dimension theSize = new Dimension(3 * kCellWidth + 2 * kVIntercell,
            3 * kCellHeight + 2 * kHIntercell);



    public void setCTM(AffineTransform ctm) {
        this.ctm = ctm;
        repaint();
    }


    public void paint(Graphics graphics) {
        if (ctm != null) {

            // drawString takes a baseline, so each row's y adds kCellHeight: rows sit at baselines
            // 13, 29 and 45, and columns start at x 0, 58 and 116.
            drawValueAt(graphics,ctm.geta(),0 * (kCellWidth + kVIntercell),
                    kCellHeight + 0 * (kCellHeight + kHIntercell));
            drawValueAt(graphics,ctm.getb(),1 * (kCellWidth + kVIntercell),
                    kCellHeight + 0 * (kCellHeight + kHIntercell));
            drawValueAt(graphics,0,2 * (kCellWidth + kVIntercell),
                    kCellHeight + 0 * (kCellHeight + kHIntercell));

            drawValueAt(graphics,ctm.getc(),0 * (kCellWidth + kVIntercell),
                    kCellHeight + 1 * (kCellHeight + kHIntercell));
            drawValueAt(graphics,ctm.getd(),1 * (kCellWidth + kVIntercell),
                    kCellHeight + 1 * (kCellHeight + kHIntercell));
            drawValueAt(graphics,0,2 * (kCellWidth + kVIntercell),
                    kCellHeight + 1 * (kCellHeight + kHIntercell));

            drawValueAt(graphics,ctm.getx(),0 * (kCellWidth + kVIntercell),
                    kCellHeight + 2 * (kCellHeight + kHIntercell));
            drawValueAt(graphics,ctm.gety(),1 * (kCellWidth + kVIntercell),
                    kCellHeight + 2 * (kCellHeight + kHIntercell));
            drawValueAt(graphics,1,2 * (kCellWidth + kVIntercell),
                    kCellHeight + 2 * (kCellHeight + kHIntercell));
        }
    }

    private void drawValueAt(Graphics graphics, double value, int xpos, 
            int ypos) {
        // Rounds to two decimals: 1.23456 becomes round(123.456) = 123, then 123 / 100 = 1.23; the
        // text is then centred in the cell by its measured width.
        double roundedFlt = Math.round(value * 100.0);

        String valStr = Double.toString(roundedFlt / 100.0);

        int strWid = graphics.getFontMetrics().stringWidth(valStr);
        graphics.drawString(valStr,xpos + (kCellWidth - strWid) / 2,ypos);
    }

    public Dimension getPreferredSize() {
        return theSize;
    }

    public Dimension getMinimumSize() {
        return theSize;
    }
}
