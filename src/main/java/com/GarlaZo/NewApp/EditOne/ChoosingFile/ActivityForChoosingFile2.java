/*
 * Lists the files stored through DBHandler3 and filters them as the user types. allfiles is loaded
 * once in onCreate and is not changed afterwards; each edit builds a fresh subset from it and
 * passes that to listUpdate, which shows it through a new CustomAdapter8.
 */
package com.GarlaZo.NewApp.EditOne.ChoosingFile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapter8;
import com.GarlaZo.NewApp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ActivityForChoosingFile2 extends AppCompatActivity {

    ListView listview;
    List<ContactsAll> allfiles;
    EditText searchedit;
    ImageView cancel;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_choosing_file2);
        cancel=findViewById(R.id.cancel);
        // The cancel icon stays hidden until the search text first changes.
        cancel.setVisibility(View.INVISIBLE);
        searchedit=findViewById(R.id.searchedit);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        listview = findViewById(R.id.listview);
        DBHandler3 db = new DBHandler3(this);
        allfiles=db.getAllContacts();
        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change, including deleting the last character, shows the cancel icon.
                searchedit.setImeActionLabel("Search", EditorInfo.IME_ACTION_UNSPECIFIED);
                cancel.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is a case-insensitive substring test on the file name, so "Rep" keeps
                // "report.pdf"; an empty box matches every entry because every string contains the
                // empty string.
                ArrayList<ContactsAll>listspecific=new ArrayList<>();
                String str = s.toString();
                // The loop keeps the database order in the filtered list.
                for (int i = 0; i < allfiles.size(); i++) {
                    if (allfiles.get(i).getFilename().toString().toLowerCase().contains(str.toLowerCase()))
                        listspecific.add(allfiles.get(i));
                }
                listUpdate(listspecific);
            }
        });
        // The unfiltered list is shown until the first edit.
        CustomAdapter8 customAdapter = new CustomAdapter8(this, allfiles);
        listview.setAdapter(customAdapter);

    }
    /**
     * Replaces the adapter rather than updating it, so the list shows exactly the given subset.
     */
    public void listUpdate(ArrayList<ContactsAll> arraylist) {
        CustomAdapter8 customAdapter = new CustomAdapter8(this, arraylist);
        listview.setAdapter(customAdapter);
    }
}
