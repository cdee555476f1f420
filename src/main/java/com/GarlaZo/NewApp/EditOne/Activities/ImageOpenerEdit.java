/*
 * Receives an encoded image as bytes in the intent and shows it, decoded, in the layout's
 * PhotoView.
 */
package com.GarlaZo.NewApp.EditOne.Activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.R;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Shows one page image, sent as encoded bytes under "byteArray", in a PhotoView.
 */
public class ImageOpenerEdit extends AppCompatActivity {
    PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_opener_edit);
        photoView = findViewById(R.id.photo_view);
        byte[] byteArray = getIntent().getByteArrayExtra("byteArray");
        // The whole array, from offset 0 to its length, is decoded. BitmapFactory returns null for
        // bytes it cannot decode, which leaves the view empty.
        photoView.setImageBitmap(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
    }
}
