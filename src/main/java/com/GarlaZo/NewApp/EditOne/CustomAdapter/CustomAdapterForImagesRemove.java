/*
 * Same row behaviour as the other image adapters, tied to the page-removal flow through two static
 * lists. Cancel removes the bitmap from the adapter list and from
 * InterfaceForRemovedPages.arrayList. Once that static list is empty, it shows a toast, clears it
 * along with InterfaceForRemove.arrayList, and starts RemovePagesActivity. A tap sends the bitmap
 * as PNG bytes under "byteArray" to ImageOpenerEdit.
 */
package com.GarlaZo.NewApp.EditOne.CustomAdapter;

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
import com.GarlaZo.NewApp.EditOne.Activities.RemovePagesActivity;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForRemove;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForRemovedPages;
import com.GarlaZo.NewApp.R;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CustomAdapterForImagesRemove extends ArrayAdapter<Bitmap> {
    private final Context context;
    private final List<Bitmap> array;
    ImageView image;
    ImageView cancel;
    public  CustomAdapterForImagesRemove(Context context, List<Bitmap> option1) {
        super(context,-1, option1);
        this.context = context;
        this.array = option1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.images_items, parent, false);
        final Bitmap bitmap=  array.get(position);
        image = rowView.findViewById(R.id.image);
        image.setImageBitmap(bitmap);

        cancel=rowView.findViewById(R.id.cancel);
        cancel.bringToFront();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both removals match this exact Bitmap object. If the two lists are one object,
                // the second call has nothing left to remove.
                array.remove(bitmap);
                InterfaceForRemovedPages.arrayList.remove(bitmap);
                // The emptiness test uses the static list only, so the toast and restart depend on
                // it rather than on array.
                if(InterfaceForRemovedPages.arrayList.size()==0){
                    Toast.makeText(context, "All images removed", Toast.LENGTH_SHORT).show();
                    // Clearing InterfaceForRemove.arrayList discards the files queued by
                    // CustomAdapterForRemove taps, so RemovePagesActivity starts with nothing
                    // pending.
                    InterfaceForRemove.arrayList.clear();
                    InterfaceForRemovedPages.arrayList.clear();
                    Intent ii=new Intent(context,RemovePagesActivity.class);
                    context.startActivity(ii);
                }
                // This runs even after RemovePagesActivity is launched, so the list shown here
                // drops the removed row.
                notifyDataSetChanged();
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,ImageOpenerEdit.class);
                ByteArrayOutputStream stream=new ByteArrayOutputStream();
                // Quality 50 is ignored for PNG, so the preview receives lossless bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG,50,stream);
                intent.putExtra("byteArray",stream.toByteArray());
                context.startActivity(intent);
            }
        });
        return rowView;
    }
}
