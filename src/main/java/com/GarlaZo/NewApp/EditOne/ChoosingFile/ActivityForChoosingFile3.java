/*
 * Shows the files stored through DBHandler3 in the same search-screen layout as
 * ActivityForChoosingFile2, but with CustomAdapterForRemove rows. allfiles is read once in
 * onCreate; each edit of the search box builds a matching subset from it and hands that to
 * listUpdate, which swaps in a new adapter.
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
import com.GarlaZo.NewApp.EditOne.CustomAdapter.CustomAdapterForRemove;
import com.GarlaZo.NewApp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

public class ActivityForChoosingFile3 extends AppCompatActivity {

    ListView listview;
    List<ContactsAll> allfiles;
    EditText searchedit;
    ImageView cancel;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout of ActivityForChoosingFile2 is reused, so both screens rely on the same view
        // ids.
        setContentView(R.layout.activity_for_choosing_file2);
        cancel=findViewById(R.id.cancel);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Hidden until the text first changes, when onTextChanged shows it.
        cancel.setVisibility(View.INVISIBLE);
        searchedit=findViewById(R.id.searchedit);
        listview = findViewById(R.id.listview);
        DBHandler3 db = new DBHandler3(this);
        allfiles=db.getAllContacts();
        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchedit.setImeActionLabel("Search", EditorInfo.IME_ACTION_UNSPECIFIED);
                cancel.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // A name is kept when it contains the typed text ignoring case: "inv" keeps
                // "Invoice.pdf", and clearing the box brings back every entry.
                ArrayList<ContactsAll>listspecific=new ArrayList<>();
                String str = s.toString();
                for (int i = 0; i < allfiles.size(); i++) {
                    if (allfiles.get(i).getFilename().toString().toLowerCase().contains(str.toLowerCase()))
                        listspecific.add(allfiles.get(i));
                }
                listUpdate(listspecific);
            }
        });


        // The full list is shown until the first edit; CustomAdapterForRemove gets this activity
        // as its context.
        CustomAdapterForRemove customAdapter = new CustomAdapterForRemove(this, allfiles);
        listview.setAdapter(customAdapter);
    }
    /**
     * Each call builds a new adapter, so the view shows only the entries passed in, in their given
     * order.
     */
    public void listUpdate(ArrayList<ContactsAll> arraylist) {
        CustomAdapterForRemove customAdapter = new CustomAdapterForRemove(this, arraylist);
        listview.setAdapter(customAdapter);
    }
}
