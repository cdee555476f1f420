/*
 * Displays a PDF by turning each page into a bitmap and stacking one ImageView per page in the
 * pages layout. getBitmap is static and also serves other screens. It reads the page count with
 * PdfBox and renders the pages with Pdfium.
 */
package com.GarlaZo.NewApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Where every save flow ends: shows the pages of the PDF in the "file" extra as images, one below
 * the other.
 */
public class Main3Activity extends AppCompatActivity {
    LinearLayout pages;
    File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        pages = findViewById(R.id.pages);
        pdfFile = (File) getIntent().getExtras().get("file");
        Bitmap[] bitmaps = getBitmap(this, pdfFile);
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            ImageView imageView = new ImageView(this);
            // Lets the view resize itself to keep the bitmap's aspect ratio.
            imageView.setAdjustViewBounds(true);
            imageView.setImageBitmap(bitmap);
            pages.addView(imageView);
        }
    }

    /**
     * One bitmap per page, one pixel per point, as the other screens render them. Returns null
     * when the file cannot be read.
     */
    public static Bitmap[] getBitmap(Context context, File file) {
        PdfiumCore pdfiumCore = new PdfiumCore(context.getApplicationContext());
        try {
            // PdfBox only supplies the page count and is closed at once. Pdfium then opens the
            // file a second time for rendering.
            PDDocument document = PDDocument.load(file);
            int pageCount = document.getNumberOfPages();
            document.close();
            Bitmap[] finalSet = new Bitmap[pageCount];
            // openFile gives Pdfium a read-only descriptor.
            PdfDocument pdfDoc = pdfiumCore.newDocument(openFile(file));
            for (int i = 0; i < pageCount; i++) {
                // A page must be opened before its size can be read or it can be rendered.
                pdfiumCore.openPage(pdfDoc, i);
                int width = pdfiumCore.getPageWidthPoint(pdfDoc, i);
                int height = pdfiumCore.getPageHeightPoint(pdfDoc, i);
                // Sizes are in points, so a 612 by 792 point page gives a 612 by 792 pixel bitmap.
                // RGB_565 uses two bytes per pixel, about 0.97 MB for that page, and has no alpha.
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                // Draws the whole page from (0, 0) at the bitmap's full size.
                pdfiumCore.renderPageBitmap(pdfDoc, bmp, i, 0, 0, width, height);
                finalSet[i] = bmp;
            }
            pdfiumCore.closeDocument(pdfDoc);
            return finalSet;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null, after printing the error, when the file cannot be opened.
     */
    public static ParcelFileDescriptor openFile(File file) {
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
