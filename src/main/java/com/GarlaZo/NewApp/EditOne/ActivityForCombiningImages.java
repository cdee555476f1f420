/*
 * Inflates the activity_for_combining_images layout and does nothing more: no views are looked up
 * and no listeners or data are attached.
 */
package com.GarlaZo.NewApp.EditOne;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.R;

public class ActivityForCombiningImages extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_combining_images);
    }
}
