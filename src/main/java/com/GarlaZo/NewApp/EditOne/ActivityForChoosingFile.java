/*
 * Lists the file records held by DBHandler3 and shows a banner ad. onCreate initializes the mobile
 * ads SDK with the app ID and loads an ad request into the AdView. It then reads all records once
 * through getAllContacts and hands them to CustomAdapterForAdd, whose rows open the tapped file.
 */
package com.GarlaZo.NewApp.EditOne;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class ActivityForChoosingFile extends AppCompatActivity {
    AdView adView;
    ListView listview;
    List<ContactsAll>allfiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_choosing_file);

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        listview=findViewById(R.id.listview);

        DBHandler3 dbHandler3 = new DBHandler3(this);
        // The records are read only here, so any added later appear only when the activity is
        // created again.
        allfiles = dbHandler3.getAllContacts();
        CustomAdapterForAdd customAdapterForAdd = new CustomAdapterForAdd(this, allfiles);
        listview.setAdapter(customAdapterForAdd);



    }
}
