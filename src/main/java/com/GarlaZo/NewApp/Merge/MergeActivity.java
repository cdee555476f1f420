/*
 * Screen that holds the files chosen for merging, which are kept in the shared InterfaceForMerge
 * list. Upload opens ChoseFileActivity. Extract moves on to MergeActivityWork, but only when the
 * list holds at least two files. onResume rereads the list each time and switches between the
 * empty layout (upload only) and the list layout (list and extract).
 */
package com.GarlaZo.NewApp.Merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.Merge.CustomAdapterPack.CustomAdpaterInAdd3;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceForMerge;
import com.GarlaZo.NewApp.R;

public class MergeActivity extends AppCompatActivity {
    ListView listView;
    ImageView images;
    CustomAdpaterInAdd3 customAdpaterInAdd3;
    DBHandler3 dbHandler3;
    Button upload,extract;
    RelativeLayout relativeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this call and the
        // fullscreen flag come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge);
        dbHandler3 = new DBHandler3(this);
        listView = findViewById(R.id.listview);
        images = findViewById(R.id.images);
        relativeLayout = findViewById(R.id.relative);

        upload = findViewById(R.id.upload);
        extract = findViewById(R.id.button);

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(MergeActivity.this,ChoseFileActivity.class);
                startActivity(intent);
            }
        });
        extract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Together the two checks mean a size of at least two: one chosen file shows the
                // toast, while two open the merge screen.
                if (InterfaceForMerge.arrayList.size()!=0&&InterfaceForMerge.arrayList.size()!=1) {
                    Intent intent = new Intent(getApplicationContext(), MergeActivityWork.class);
                    startActivity(intent);
                }else{
                        Toast.makeText(getApplicationContext(),"Select atleast two files",Toast.LENGTH_SHORT).show();
                }
            }
            });

        }
    @Override
    protected void onResume() {
        super.onResume();
        // The list is read on every resume, so files added elsewhere show up when this activity
        // comes back.
        if (InterfaceForMerge.arrayList.size() != 0) {

            upload.setVisibility(View.INVISIBLE);
            extract.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            // A fresh adapter on each resume picks up the list's current contents.
            customAdpaterInAdd3 = new CustomAdpaterInAdd3(this,InterfaceForMerge.arrayList);
            listView.setAdapter(customAdpaterInAdd3);

        } else {

            listView.setVisibility(View.INVISIBLE);
            upload.setVisibility(View.VISIBLE);
            extract.setVisibility(View.INVISIBLE);
        }
    }
    }
