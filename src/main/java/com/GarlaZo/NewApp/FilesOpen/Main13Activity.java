/*
 * Screen that shows the files gathered in the shared InterfaceForAdd list and sends the first one
 * on for extraction. onCreate wires two buttons: upload opens the file chooser, and extract opens
 * Main14Activity with the list's first file. onResume rereads the list each time the screen comes
 * back. It switches between an empty state, where only upload shows, and a list state, where the
 * list and extract show. addPage and viewPdf are helpers that write a blank PDF and open a PDF by
 * its path.
 */
package com.GarlaZo.NewApp.FilesOpen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.ActivityForChoosingFile;
import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterInAdd;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd;
import com.GarlaZo.NewApp.EditOne.Main14Activity;
import com.GarlaZo.NewApp.Main3Activity;
import com.GarlaZo.NewApp.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import java.io.File;

public class Main13Activity extends AppCompatActivity {
    ListView listView;
    ImageView images;
    DBHandler3 dbHandler3;
    Button upload,extract;
    RelativeLayout relativeLayout;
    CustomAdapterInAdd customAdapterForAdd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main13);
        dbHandler3 = new DBHandler3(this);
        listView = findViewById(R.id.listview);
        images = findViewById(R.id.images);
        relativeLayout = findViewById(R.id.relative);
        upload = findViewById(R.id.upload);
        extract = findViewById(R.id.button);

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the height changes: it is doubled for the whole second. The pivot is given
                // relative to the view itself, at (0, 1), so it is the bottom-left corner.
                // fillAfter keeps the stretched look.
                ScaleAnimation scaleAnimation= new ScaleAnimation(1,1,2,2, Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(1000);

                view.startAnimation(scaleAnimation);
                // startActivity returns at once, so the chooser opens while the stretch animation
                // is still running on this button.
                Intent intent=new Intent(Main13Activity.this, ActivityForChoosingFile.class);
                startActivity(intent);
            }
        });
        extract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Main14Activity.class);
                try {
                    // With an empty list, get(0) throws IndexOutOfBoundsException; it is caught,
                    // so Main14Activity still starts, but without the file extra.
                    intent.putExtra("file", InterfaceForAdd.arrayList.get(0));
                }catch (Exception e){ e.printStackTrace();}
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The shared list outlives this activity, so files picked on an earlier visit decide which
        // controls show. Visibility is set on every resume, so coming back refreshes the layout.
        if (InterfaceForAdd.arrayList.size() != 0) {

            upload.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            extract.setVisibility(View.VISIBLE);

            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on each resume so that it wraps the list's current contents.
            customAdapterForAdd = new CustomAdapterInAdd(getApplicationContext(),InterfaceForAdd.arrayList);
            listView.setAdapter(customAdapterForAdd);
        } else {
            listView.setVisibility(View.INVISIBLE);
            upload.setVisibility(View.VISIBLE);
            extract.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Writes a ten-page document of blank pages, each at PDFBox's default page size (US Letter),
     * to the given file; the document is closed in finally whether or not the save succeeds.
     */
    public void addPage(File file){
        PDDocument document = new PDDocument();
        for(int i=0; i<10;i++){
            PDPage page = new PDPage();
            document.addPage(page);
        }
        try{document.save(file);
            System.out.println("PDF created");
        }catch (Exception e){}
        finally {
            try { document.close(); } catch (Exception e) { e.printStackTrace(); }
        }
    }
    /**
     * Builds the path as external-storage root, then directory, then file: directory "Docs" and
     * file "a.pdf" give <root>/Docs/a.pdf. The file then opens in Main3Activity; File is
     * Serializable, so it can travel as an intent extra.
     */
    private void viewPdf(String file, String directory) {
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + directory + "/" + file);
        long imageLength = pdfFile.length();
        long sizeInKB = imageLength/1024;
        Intent intent = new Intent(getApplicationContext(), Main3Activity.class);
        try {
            intent.putExtra("file", pdfFile);
        }catch (Exception e){ e.printStackTrace(); }
        startActivity(intent);
    }
    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
