/*
 * Lets the user pick a PDF and pass it on for page removal. The upload button opens
 * ActivityForChoosingFile3, and the chosen file is held in the static
 * InterfaceForRemove.arrayList. onResume reads that list to decide whether to show the list and
 * the extract button or only the upload button. Extract sends the first entry of the list to
 * Main16Activity, and back clears the list and goes to Main2Activity.
 */
package com.GarlaZo.NewApp.EditOne.Activities;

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
import com.GarlaZo.NewApp.EditOne.ChoosingFile.ActivityForChoosingFile3;
import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterInAdd;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForRemove;
import com.GarlaZo.NewApp.Main2Activity;
import com.GarlaZo.NewApp.R;

public class RemovePagesActivity extends AppCompatActivity {

    ImageView images;
    Button upload;
    RelativeLayout relativeLayout;
    ListView listView;
    CustomAdapterInAdd customAdapterForAdd;
    Button extract;
    DBHandler3 dbHandler3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed and the window made fullscreen before setContentView, since
        // window features have to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activtiy_for_extracting_images);
        dbHandler3=new DBHandler3(this);
       listView=findViewById(R.id.listview);
        images=findViewById(R.id.images);
        relativeLayout=findViewById(R.id.relative);
        upload=findViewById(R.id.upload);
        extract=findViewById(R.id.button);
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemovePagesActivity.this, ActivityForChoosingFile3.class);
                startActivity(intent);

            }
        });
        extract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Main16Activity.class);
                try
                {
                    // Extract is visible only while the list has an entry, so get(0) normally
                    // finds one; any exception is printed and Main16Activity still starts.
                    intent.putExtra("file", InterfaceForRemove.arrayList.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The list is static and is filled outside this class. It is read on every resume, so
        // a file chosen elsewhere shows when this screen comes back.
        if(InterfaceForRemove.arrayList.size()!=0) {
            upload.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            extract.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // A new adapter is built on each resume so the view shows the shared list's current
            // entries.
            customAdapterForAdd = new CustomAdapterInAdd(getApplicationContext(), InterfaceForRemove.arrayList);
            listView.setAdapter(customAdapterForAdd);
        }
        else {
            listView.setVisibility(View.INVISIBLE);
            upload.setVisibility(View.VISIBLE);
            extract.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        // Clearing the shared list drops the chosen file, so the next visit to this screen shows
        // only the upload button.
        super.onBackPressed();
        InterfaceForRemove.arrayList.clear();
        startActivity(new Intent(RemovePagesActivity.this,Main2Activity.class));

    }
}
