package com.GarlaZo.NewApp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.Activities.RemovePagesActivity;
import com.GarlaZo.NewApp.EditOne.ActivityForCombiningImages;
import com.GarlaZo.NewApp.EditOne.ActivtiyForExtractingImages;
import com.GarlaZo.NewApp.FilesOpen.Main13Activity;
import com.GarlaZo.NewApp.Merge.MergeActivity;
import com.GarlaZo.NewApp.ui.CustomAdapterForUpload;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Launcher and home. Adds to DBHandler3 the PDF files under external storage that it does not
 * hold yet, lists its files and opens each tool from its button.
 */
public class Main2Activity extends AppCompatActivity {
    ListView listView;
    DBHandler3 dbHandler3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        dbHandler3 = new DBHandler3(this);
        listView = findViewById(R.id.listview);

        Set<String> held = new HashSet<>();
        for (ContactsAll contactsAll : dbHandler3.getAllContacts()) {
            held.add(contactsAll.getPath());
        }
        addFiles(Environment.getExternalStorageDirectory(), held);
        List<ContactsAll> allfiles = dbHandler3.getAllContacts();
        listView.setAdapter(new CustomAdapterForUpload(this, allfiles));

        open(R.id.merge_tool, MergeActivity.class);
        open(R.id.edit_tool, Main13Activity.class);
        open(R.id.images_tool, ActivtiyForExtractingImages.class);
        open(R.id.remove_tool, RemovePagesActivity.class);
        open(R.id.combine_tool, ActivityForCombiningImages.class);
    }

    /**
     * Adds every PDF file in dir and its subfolders whose path is not in held.
     */
    private void addFiles(File dir, Set<String> held) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(file, held);
            } else if (file.getName().toLowerCase().endsWith(".pdf") && !held.contains(file.getPath())) {
                // Integer division before widening, as the other screens store it: 2047 bytes is "1.0".
                double size = file.length() / 1024;
                dbHandler3.add(new ContactsAll(file.getName(), file.getPath(), String.valueOf(size)));
            }
        }
    }

    private void open(int id, final Class<?> tool) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Main2Activity.this, tool));
            }
        });
    }
}
