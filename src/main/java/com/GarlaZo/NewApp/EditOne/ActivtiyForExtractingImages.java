/*
 * Lets the user pick a file and pass it on, keeping its state in the static
 * InterfaceForAdd2.arrayList that other classes also share. The upload button opens
 * ActivityForChoosingFile2. onResume reads the list to show either the upload button alone or the
 * list with the extract button. Extract sends the first entry to Main15Activity, and pressing back
 * clears the list and opens Main2Activity.
 */
package com.GarlaZo.NewApp.EditOne;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.ChoosingFile.ActivityForChoosingFile2;
import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterInAdd;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd2;
import com.GarlaZo.NewApp.Main2Activity;
import com.GarlaZo.NewApp.R;

public class ActivtiyForExtractingImages extends AppCompatActivity {
    ListView listView;
    DBHandler3 dbHandler3;
    ImageView images;
    RelativeLayout relativeLayout;
    Button upload;
    Button extract;
    CustomAdapterInAdd customAdapterForAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title and fullscreen settings come before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activtiy_for_extracting_images);

        dbHandler3 = new DBHandler3(this);
        listView = findViewById(R.id.listview);
        images=findViewById(R.id.images);
        relativeLayout=findViewById(R.id.relative);


        upload = findViewById(R.id.upload);
        extract = findViewById(R.id.button);


        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ActivtiyForExtractingImages.this, ActivityForChoosingFile2.class);
                startActivity(intent);
            }
        });
        extract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getApplicationContext(),Main15Activity.class);
                // If the shared list is empty, get(0) throws IndexOutOfBoundsException, which is
                // caught and printed, and Main15Activity still starts, just without a "file"
                // extra. onResume hides this button in that case, so normally the list holds at
                // least one file here.
                try {
                    intent.putExtra("file",InterfaceForAdd2.arrayList.get(0));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });




    }
    @Override
    protected void onResume() {
        super.onResume();
        // The shared InterfaceForAdd2 list decides the screen, on every resume. With entries, the
        // list and the extract button are shown. When it is empty, only the upload button is shown.
        if (InterfaceForAdd2.arrayList.size() != 0) {
            upload.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            extract.setVisibility(View.VISIBLE);

            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on each resume, so entries added while another screen was in
            // front show up.
            customAdapterForAdd = new CustomAdapterInAdd(getApplicationContext(),InterfaceForAdd2.arrayList);
            listView.setAdapter(customAdapterForAdd);

        } else {
            listView.setVisibility(View.INVISIBLE);
            upload.setVisibility(View.VISIBLE);
            extract.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the shared list makes the next visit start with only the upload button;
        // super.onBackPressed has already finished this activity before Main2Activity is started.
        InterfaceForAdd2.arrayList.clear();
        startActivity(new Intent(ActivtiyForExtractingImages.this, Main2Activity.class));
    }
}
