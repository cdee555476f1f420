/*
 * Shows each page of a PDF as a bitmap and writes the pages that remain into a new PDF. onCreate
 * takes a File from the "file" extra, renders its pages through getBitmap, and copies them into
 * the static InterfaceForRemovedPages.arrayList, which is also the list given to the grid adapter.
 * The save button reads that same shared list when clicked, turns each bitmap into a scaled JPEG
 * image in a new iText document, and passes the saved file to Main3Activity. Back clears both
 * shared lists and returns to RemovePagesActivity.
 */
package com.GarlaZo.NewApp.EditOne.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterForImagesRemove;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForRemove;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForRemovedPages;
import com.GarlaZo.NewApp.Main3Activity;
import com.GarlaZo.NewApp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main16Activity extends AppCompatActivity {
    GridView gridView;
    List<Bitmap> list=new ArrayList<>();
    File pdfFile;
    Button save;
    Bitmap pages[];
    List<String> pathsoffiles=new ArrayList<>();
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main16);
        gridView=findViewById(R.id.gridview);
        save=findViewById(R.id.share);
        // The caller must put a File under "file"; RemovePagesActivity puts the first entry of
        // InterfaceForRemove.arrayList there.
        pdfFile=(File) getIntent().getExtras().get("file");
        // Must run after pdfFile is set; a null result leaves both lists empty because of the
        // guard below.
        pages=getBitmap(pdfFile);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Cleared first because the list is static and would otherwise still hold pages of an
        // earlier PDF, which would then appear in the grid and in the saved file.
        InterfaceForRemovedPages.arrayList.clear();
        if(pages!=null)
        for(Bitmap page : pages) {
            list.add(page);
            InterfaceForRemovedPages.arrayList.add(page);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Document document = new Document();
                String path1 = Environment.getExternalStorageDirectory()+"/"+"DirName/";
                File f = new File(path1);
                if (!f.exists()) {
                    f.mkdir();
                }


                Random random1=new Random();
                // The name is newpdfN.pdf with N from 0 to 9999, e.g. 427 gives newpdf427.pdf. An
                // N whose file already exists is drawn again.
                int value2=random1.nextInt((10000));
                while(new File(path1+"newpdf"+value2+".pdf").exists()) value2=random1.nextInt(10000);
                String pdfname= "newpdf"+value2+".pdf";
                String path = Environment.getExternalStorageDirectory().toString() + "/DirName/" + pdfname;
                try {
                    PdfWriter.getInstance(document, new FileOutputStream(path1+pdfname));
                } catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Could not save the PDF",Toast.LENGTH_SHORT).show();
                    return;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"Could not save the PDF",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Set when any page fails; pages added before the failure stay in the document,
                // which is still closed below.
                boolean failed=false;
                document.open();
                try {
                    // Reads the shared list at click time, the same list the grid adapter holds,
                    // so its contents and order at that moment decide which pages are written.
                    for (int i = 0; i < InterfaceForRemovedPages.arrayList.size(); i++) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Each page is re-encoded as JPEG at quality 80 so iText can build an
                        // Image from the bytes.
                        InterfaceForRemovedPages.arrayList.get(i).compress(Bitmap.CompressFormat.JPEG, 80, stream);
                        Image image = Image.getInstance(stream.toByteArray());
                        // Scaling of image
                        float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                                - document.rightMargin() - 0) / image.getWidth()) * 100;
                        // scalePercent takes a percentage, so scaler fits the image to the width
                        // between the margins: with 523 points usable and an image 1046 pixels
                        // wide, scaler is 523 / 1046 * 100 = 50 and the image is drawn at half
                        // size.
                        image.scalePercent(scaler);
                        image.setAlignment(Image.ALIGN_CENTER| Image.ALIGN_TOP);
                        stream.close();
                        // Adding image to document
                        document.add(image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed=true;
                }
                // Closed before the failure check so the document and its output stream are
                // finished in both cases.
                document.close();
                if(failed){
                    Toast.makeText(getApplicationContext(),"Could not save the PDF",Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Saved:" + path, Toast.LENGTH_SHORT)
                        .show();
                File file = new File(path);
                // The saved file goes to Main3Activity under the same "file" key this activity
                // reads.
                Intent intent=new Intent(Main16Activity.this,Main3Activity.class);
                intent.putExtra("file",file);
                startActivity(intent);



            }
        });
        // Giving the adapter the shared list, not the local one, ties what the grid shows to what
        // the save button writes.
        CustomAdapterForImagesRemove customAdapter=new CustomAdapterForImagesRemove(this,InterfaceForRemovedPages.arrayList);
        gridView.setAdapter(customAdapter);

        }
    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {

        File direct = new File(Environment.getExternalStorageDirectory() + "/DirName");

        if (!direct.exists()) {
            direct.mkdir();
        }

        File file = new File(Environment.getExternalStorageDirectory() + "/DirName", fileName);
        pathsoffiles.add(Environment.getExternalStorageDirectory()+"/DirName/"+fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            imageToSave.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens the file read-only for Pdfium; returns null when the file is missing, after printing
     * the exception.
     */
    public static ParcelFileDescriptor openFile(File file){
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts pages with PDFBox, then renders each with Pdfium at one pixel per PDF point in
     * RGB_565, two bytes per pixel: a 612 x 792 point page gives a 612 x 792 bitmap of about
     * 969,000 bytes. Returns null on IOException.
     */
    public Bitmap[] getBitmap(File pdfFile){
        PdfiumCore pdfiumCore = new PdfiumCore(getApplicationContext());
        try {
            PDDocument document= PDDocument.load(pdfFile);
            int numofpages=document.getNumberOfPages();
            document.close();
            Bitmap bitmapfinal[]=new Bitmap[numofpages];
            PdfDocument pdf = pdfiumCore.newDocument(openFile(pdfFile));
            for(int i=0;i<numofpages;i++) {
                // Each page is opened before its size and pixels are read from it.
                pdfiumCore.openPage(pdf, i);
                int width = pdfiumCore.getPageWidthPoint(pdf, i);
                int height = pdfiumCore.getPageHeightPoint(pdf, i);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                pdfiumCore.renderPageBitmap(pdf, bmp, i, 0, 0, width, height);
                bitmapfinal[i]=bmp;

            }
            pdfiumCore.closeDocument(pdf);
            return  bitmapfinal;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  null;
    }


    @Override
    public void onBackPressed() {
        // Both shared lists are cleared so RemovePagesActivity starts with no chosen file and no
        // leftover pages.
        super.onBackPressed();
        InterfaceForRemove.arrayList.clear();
        InterfaceForRemovedPages.arrayList.clear();

        startActivity(new Intent(Main16Activity.this,RemovePagesActivity.class));

    }
}
