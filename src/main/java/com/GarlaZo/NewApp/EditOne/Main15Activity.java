package com.GarlaZo.NewApp.EditOne;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterForImages3;
import com.GarlaZo.NewApp.EditOne.Interfaces.ArrayListListenerInterface;
import com.GarlaZo.NewApp.R;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Convert into images: renders the pages of the "file" extra into the shared
 * ArrayListListenerInterface.arrayList, shows them in a grid, and on save writes each page left in
 * the list to DirName/<name>_pageN.png on external storage.
 */
public class Main15Activity extends AppCompatActivity {
    GridView gridView;
    Button save;
    File pdfFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main15);
        gridView = findViewById(R.id.gridview);
        save = findViewById(R.id.save);
        pdfFile = (File) getIntent().getExtras().get("file");

        // The list is shared, so the pages of an earlier file are dropped first.
        ArrayListListenerInterface.arrayList.clear();
        for (Bitmap bitmap : getBitmap(pdfFile)) {
            ArrayListListenerInterface.arrayList.add(bitmap);
        }
        CustomAdapterForImages3 customAdapter = new CustomAdapterForImages3(this, ArrayListListenerInterface.arrayList, pdfFile);
        gridView.setAdapter(customAdapter);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = pdfFile.getName().replaceFirst("(?i)\\.pdf$", "");
                for (int i = 0; i < ArrayListListenerInterface.arrayList.size(); i++) {
                    createDirectoryAndSaveFile(ArrayListListenerInterface.arrayList.get(i), name + "_page" + (i + 1) + ".png");
                }
                Toast.makeText(getApplicationContext(), "Saved in " + Environment.getExternalStorageDirectory() + "/DirName",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void createDirectoryAndSaveFile(Bitmap imageToSave, String fileName) {
        File direct = new File(Environment.getExternalStorageDirectory() + "/DirName");
        if (!direct.exists()) {
            direct.mkdir();
        }
        File file = new File(direct, fileName);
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
     * One bitmap per page, one pixel per point. Returns null when the file cannot be read.
     */
    public Bitmap[] getBitmap(File file) {
        PdfiumCore pdfiumCore = new PdfiumCore(getApplicationContext());
        try {
            PDDocument document = PDDocument.load(file);
            int pageCount = document.getNumberOfPages();
            document.close();
            Bitmap[] finalSet = new Bitmap[pageCount];
            PdfDocument pdfDoc = pdfiumCore.newDocument(openFile(file));
            for (int i = 0; i < pageCount; i++) {
                pdfiumCore.openPage(pdfDoc, i);
                int width = pdfiumCore.getPageWidthPoint(pdfDoc, i);
                int height = pdfiumCore.getPageHeightPoint(pdfDoc, i);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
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

    public static ParcelFileDescriptor openFile(File file) {
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
