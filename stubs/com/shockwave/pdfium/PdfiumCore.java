// Stand-in for the native Pdfium renderer, which cannot be loaded on the JVM: pages are drawn by
// org.apache.pdfbox into a BufferedImage and its pixels copied into the Bitmap.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    /** Reads the whole document from the descriptor; the descriptor stays open. */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(PDDocument.load(new FileInputStream(fd.getFileDescriptor())));
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    /** Width of the page as shown, in points: the crop box, turned by the page's /Rotate. */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) size(doc.document.getPage(index), true);
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) size(doc.document.getPage(index), false);
    }

    private static float size(PDPage page, boolean width) {
        PDRectangle box = page.getCropBox();
        boolean turned = page.getRotation() % 180 != 0;
        return width != turned ? box.getWidth() : box.getHeight();
    }

    /**
     * Draws the page scaled to drawSizeX x drawSizeY on white, with its top-left corner at
     * (startX, startY) of the bitmap; what falls outside the bitmap is left out.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        PDPage page = doc.document.getPage(pageIndex);
        BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // the renderer clears the page to the background colour before it draws
        g.setBackground(Color.WHITE);
        try {
            doc.renderer.renderPageToGraphics(pageIndex, g,
                    drawSizeX / size(page, true), drawSizeY / size(page, false));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            g.dispose();
        }
        int x0 = Math.max(startX, 0), y0 = Math.max(startY, 0);
        int w = Math.min(startX + drawSizeX, bitmap.getWidth()) - x0;
        int h = Math.min(startY + drawSizeY, bitmap.getHeight()) - y0;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = image.getRGB(x0 - startX, y0 - startY, w, h, null, 0, w);
        bitmap.setPixels(pixels, 0, w, x0, y0, w, h);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
