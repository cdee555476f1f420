/*
 * Shows a PDF's pages as bitmaps in a list and can write them out as a new PDF. The page bitmaps
 * live in BitmapArrayTracker.list, an interface field and therefore static, so it outlives each
 * activity instance. An empty BitmapArrayTracker.counter means the list must be filled by
 * rendering the file. When EditingImagesActivity returns an edited page with its page number, that
 * entry is replaced. The adapter reports the bitmaps through listen, and convertToPDF writes them,
 * records the file in DBHandler3, and opens Main3Activity.
 */
package com.GarlaZo.NewApp.EditOne;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterForImages;
import com.GarlaZo.NewApp.EditOne.Interfaces.ArrayListListenerInterface;
import com.GarlaZo.NewApp.EditOne.Interfaces.BitmapArrayTracker;
import com.GarlaZo.NewApp.Main3Activity;
import com.GarlaZo.NewApp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfWriter;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class Main14Activity extends AppCompatActivity  implements ArrayListListenerInterface , BitmapArrayTracker{

    ListView listview;
    Bitmap[] pages;
    RelativeLayout relativeLayout;
    private int _xDelta;
    private int _yDelta;
    /**
     * Taken from the "file" extra or, when returning from editing, from "realfile".
     */
    File pdfFile;
    AdView adView;

    DBHandler3 dbHandler3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main14);
        dbHandler3 = new DBHandler3(this);
        listview = findViewById(R.id.listview);
        relativeLayout = findViewById(R.id.relative);
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The first open passes the file as "file", and EditingImagesActivity passes it back as
        // "realfile".
        pdfFile = (File) getIntent().getSerializableExtra("file");
        if (pdfFile == null) pdfFile = (File) getIntent().getSerializableExtra("realfile");
        // An empty counter means nothing has been rendered since the last back press, so the list
        // is cleared and rebuilt from the PDF. If getBitmap returns null, the list stays empty.
        if(BitmapArrayTracker.counter.size() == 0){
            BitmapArrayTracker.list.clear();
            Bitmap[] bitmaps = getBitmap(pdfFile);
            if (bitmaps != null) {
                for(Bitmap bitmap : bitmaps){
                    BitmapArrayTracker.list.add(bitmap);
                }
            }
        CustomAdapterForImages customAdapterForImages = new CustomAdapterForImages(this,
                    BitmapArrayTracker.list, arrayListListenerInterface,pdfFile);
            // The marker makes later instances reuse the shared list instead of rendering again,
            // which keeps earlier page edits.
            BitmapArrayTracker.counter.add(1);
           listview.setAdapter(customAdapterForImages);
        } else {
            listview.setAdapter(new CustomAdapterForImages(this,
                    BitmapArrayTracker.list, arrayListListenerInterface, pdfFile));
        }


        if(getIntent().getByteArrayExtra("bytearray") != null){
            byte[] b = getIntent().getByteArrayExtra("bytearray");
            // The index comes from "pageno", as EditingImagesActivity sends it, and defaults to 0.
            int index = getIntent().getIntExtra("pageno", 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            // Removing and inserting at the same index keeps the page order. The index must lie
            // inside the list.
            BitmapArrayTracker.list.remove(index);
            BitmapArrayTracker.list.add(index, bitmap);
            CustomAdapterForImages customAdapterForImages = new CustomAdapterForImages(this,
                    BitmapArrayTracker.list, arrayListListenerInterface,pdfFile);
            // A new adapter over the same list makes the view show the replaced page.
            listview.setAdapter(customAdapterForImages);
        }
    }

    private Bitmap imageView2Bitmap(ImageView view) {
        // Works only when the view's drawable is a BitmapDrawable, because of the cast.
        return ((BitmapDrawable)view.getDrawable()).getBitmap();
    }


    /**
     * Same rendering as in EditingImagesActivity. Here the Pdfium document is closed in a finally
     * block, so it is released even if rendering a page throws.
     */
    public Bitmap[] getBitmap(File file) {
        PdfiumCore pdfiumCore = new PdfiumCore(getApplicationContext());

        try {
            PDDocument pdfDocument = PDDocument.load(file);
            int pageCount = pdfDocument.getNumberOfPages();
            pdfDocument.close();
            Bitmap[] finalSet = new Bitmap[pageCount];

            PdfDocument pdfDoc = pdfiumCore.newDocument(openFile(file));
            try {
            for (int i = 0; i < pageCount; i++) {
                pdfiumCore.openPage(pdfDoc, i);
                int width = pdfiumCore.getPageWidthPoint(pdfDoc, i);
                int height = pdfiumCore.getPageHeightPoint(pdfDoc, i);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                pdfiumCore.renderPageBitmap(pdfDoc, bmp, i, 0, 0, width, height);
                finalSet[i] = bmp;

            }
            } finally {
                pdfiumCore.closeDocument(pdfDoc);
            }
            return finalSet;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ParcelFileDescriptor openFile(File file) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return parcelFileDescriptor;
    }

    /**
     * An instance field, so it exists before onCreate passes it to the adapter. It and the
     * activity's own listen both forward to convertToPDF.
     */
    ArrayListListenerInterface arrayListListenerInterface = new ArrayListListenerInterface() {
        @Override
        public void listen(List<Bitmap> bits) {
            convertToPDF(bits);
        }
    };

    @Override
    public void listen(List<Bitmap> bits) {
        convertToPDF(bits);
    }


    /**
     * Writes the bitmaps into Dir/EditedN.pdf on external storage, where N is in 0..6999. An N
     * whose file already exists is drawn again. Each bitmap is embedded as a PNG image in a
     * default-size iText Document.
     */
    public void convertToPDF(List<Bitmap> bitmaps) {
        Document document = new Document();
        boolean written = false;
        Random random = new Random();
        // For example, 42 gives Dir/Edited42.pdf; if that file exists, another number is drawn.
        int i = random.nextInt(7000);
        while (new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dir/Edited" + i + ".pdf").exists()) i = random.nextInt(7000);
        String finalFileName = "Edited" + i + ".pdf";
        String directory = "Dir";

        try {

            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + directory);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, finalFileName);
            FileOutputStream fOut = new FileOutputStream(file);

            PdfWriter.getInstance(document, fOut);
            document.open();

            com.itextpdf.text.Image embed;
            for (int k = 0; k < bitmaps.size(); k++) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmaps.get(k).compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                embed = com.itextpdf.text.Image.getInstance(byteArray);
                document.add(embed);
            }
            // Set only after every bitmap has been added, which is the flag the finally block
            // tests.
            written = true;

        } catch (DocumentException de) {

        } catch (IOException e) {

        } finally {
            // Closing writes out the PDF, so it has to happen before viewPdf reads the file
            // length. The finally block runs even when adding pages failed; only a complete file is opened.
            document.close();
            if (written) {
                viewPdf(finalFileName, directory);
            }
        }

    }


    /**
     * Stores a record of the written file and opens it in Main3Activity.
     */
    private void viewPdf(String file, String directory) {
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + directory + "/" + file);
        long size = pdfFile.length();
        // Integer division happens before widening, so 1500 bytes gives 1, recorded as "1.0".
        double finalSize = size / 1024;
        ContactsAll contactsAll = new ContactsAll(pdfFile.getName(), pdfFile.getPath(), "" + finalSize);
        // The record is added before Main3Activity starts.
        dbHandler3.add(contactsAll);
        Intent it = new Intent(getApplicationContext(), Main3Activity.class);
        try {
            it.putExtra("file", pdfFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(it);
    }

    /**
     * Draws "Testing..." at (10, 10) into the given bitmap and writes it as a JPEG at quality 90
     * to /sdcard/saved_images/Image-N.jpg, with N from 0 to 9999. An existing file with that name
     * is deleted first. The passed bitmap must be mutable and is returned, now carrying the text.
     */
    Bitmap saveImage(Bitmap bitmap){
        File file = new File("/sdcard/saved_images");
        file.mkdirs();
        Random random = new Random();
        int i = random.nextInt(10000);
        String filename = "Image-" + i + ".jpg";
        File file2 = new File(file, filename);
        if (file2.exists()) {
            file2.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file2);

            Canvas canvas = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setTextSize(12);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.drawText("Testing...", 10, 10, paint);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the marker makes the next open of this screen render the PDF again instead of
        // reusing the shared list.
        BitmapArrayTracker.counter.clear();


    }
}
