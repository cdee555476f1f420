/*
 * Shows a list of bitmaps as image tiles, each with a cancel button and a tap handler. Cancelling
 * removes the bitmap from the adapter's list and from the static InterfaceMergeImages.arrayList.
 * When that shared list becomes empty, both shared selection lists are cleared and MergeActivity
 * is started. Tapping a tile sends the image as PNG bytes to ImageOpenerEdit.
 */
package com.GarlaZo.NewApp.Merge.CustomAdapterPack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.GarlaZo.NewApp.EditOne.Activities.ImageOpenerEdit;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceForMerge;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceMergeImages;
import com.GarlaZo.NewApp.Merge.MergeActivity;
import com.GarlaZo.NewApp.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CustomAdapterForMerge extends ArrayAdapter<Bitmap> {



    private final Context context;
    private final List<Bitmap> array;
    ImageView image,cancel;

    public CustomAdapterForMerge(Context context, List<Bitmap> array) {
        super(context, -1,array);
        this.context = context;
        this.array = array;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View rowView = inflater.inflate(R.layout.images_items, parent, false);
        final Bitmap object = array.get(position);
        image  = rowView.findViewById(R.id.image);
        image.setImageBitmap(object);
        cancel = rowView.findViewById(R.id.cancel);
        // Raises the cancel icon above the image in the row so it is drawn on top and receives
        // taps.
        cancel.bringToFront();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                array.remove(object);
                // Both lists are updated because the empty check below reads the shared list, not
                // the adapter's own one.
                InterfaceMergeImages.arrayList.remove(object);
                // Once every image is removed, reset the selections and go back to the merge screen
                if(InterfaceMergeImages.arrayList.size()==0)
                {
                   Toast toast =  Toast.makeText(context, "All images removed", Toast.LENGTH_SHORT);
                    toast.show();
                    InterfaceMergeImages.arrayList.clear();
                    // File picks are cleared too, so the started screen begins with no selection.
                    InterfaceForMerge.arrayList.clear();
                    Intent intent = new Intent(context, MergeActivity.class);
                    context.startActivity(intent);
                }

                // Redraws the list so the removed tile disappears.
                notifyDataSetChanged();
            }
        });



        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ImageOpenerEdit.class);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 50 has no effect; the bytes are
                // passed instead of the Bitmap object itself.
                object.compress(Bitmap.CompressFormat.PNG,50,stream);
                byte[] byteArray = stream.toByteArray();
                intent.putExtra("byteArray",byteArray);
                context.startActivity(intent);
            }
        });
        return rowView;
    }

}
