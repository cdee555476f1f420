/*
 * Renders every page of the given PDF through Main3Activity.getBitmap into the static
 * ArrayListListenerInterface.arrayList. The grid's adapter and the save button both work on that
 * same list. Saving numbers the files by their position in the list at the time of the tap.
 */
package com.GarlaZo.NewApp.EditOne;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterForImages3;
import com.GarlaZo.NewApp.EditOne.Interfaces.ArrayListListenerInterface;
import com.GarlaZo.NewApp.Main3Activity;
import com.GarlaZo.NewApp.R;

import java.io.File;
import java.io.FileOutputStream;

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
        // If getBitmap returns null on a read failure, the list stays empty and the grid shows no
        // pages.
        Bitmap[] pages = Main3Activity.getBitmap(this, pdfFile);
        if (pages != null)
        for (Bitmap bitmap : pages) {
            ArrayListListenerInterface.arrayList.add(bitmap);
        }
        CustomAdapterForImages3 customAdapter = new CustomAdapterForImages3(this, ArrayListListenerInterface.arrayList, pdfFile);
        gridView.setAdapter(customAdapter);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension is stripped case-insensitively and only at the end: "Report.PDF"
                // gives "Report", and a name without .pdf stays whole.
                String name = pdfFile.getName().replaceFirst("(?i)\\.pdf$", "");
                // Pages are numbered from 1 by list position: three pages give Report_page1.png to
                // Report_page3.png. A file of the same name already in DirName is overwritten.
                for (int i = 0; i < ArrayListListenerInterface.arrayList.size(); i++) {
                    createDirectoryAndSaveFile(ArrayListListenerInterface.arrayList.get(i), name + "_page" + (i + 1) + ".png");
                }
                Toast.makeText(getApplicationContext(), "Saved in " + Environment.getExternalStorageDirectory() + "/DirName",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates DirName under the external storage root if it is missing; mkdir makes only that one
     * level. It then writes the bitmap as PNG, which is lossless, so the quality value 100 has no
     * effect. A failure is printed, and the caller's loop goes on with the next page.
     */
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
}
