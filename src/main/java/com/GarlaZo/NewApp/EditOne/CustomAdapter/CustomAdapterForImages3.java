/*
 * Shows bitmaps in rows with a cancel icon and a tap preview, and keeps the static
 * ArrayListListenerInterface.arrayList in step with the adapter's own list. Cancel removes the
 * bitmap from both lists. When the static list becomes empty, it shows a toast, clears the static
 * list and InterfaceForAdd2.arrayList (the list the file rows fill), and restarts
 * ActivtiyForExtractingImages. A tap opens ImageOpenerEdit with PNG bytes under "byteArray".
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
import com.GarlaZo.NewApp.EditOne.ActivtiyForExtractingImages;
import com.GarlaZo.NewApp.EditOne.Interfaces.ArrayListListenerInterface;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd2;
import com.GarlaZo.NewApp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class CustomAdapterForImages3 extends ArrayAdapter<Bitmap> {
        private final Context context;
        private final List<Bitmap> array;
        ImageView image;
        ImageView cancel;
        File file;
    public  CustomAdapterForImages3(Context context, List<Bitmap> option1, File file) {
        super(context,-1, option1);
        this.context = context;
        this.file=file;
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
                    // Both removals match by object identity. If array and the static list are the
                    // same object, the second call finds nothing and returns false.
                    array.remove(bitmap);
                    ArrayListListenerInterface.arrayList.remove(bitmap);
                    // Emptiness is judged by the static list, not by the adapter's list, so the
                    // two can diverge if other code changes one of them.
                    if(ArrayListListenerInterface.arrayList.size()==0){
                        Toast.makeText(context, "All images removed", Toast.LENGTH_SHORT).show();
                        // This drops every file queued for extraction, so the extraction screen
                        // starts without a pending file.
                        InterfaceForAdd2.arrayList.clear();
                        ArrayListListenerInterface.arrayList.clear();
                        Intent ii=new Intent(context,ActivtiyForExtractingImages.class);
                        context.startActivity(ii);
                    }
                    // This still runs after the activity is started, so the visible list reflects
                    // the removal either way.
                    notifyDataSetChanged();
                }
            });

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ImageOpenerEdit.class);
                    ByteArrayOutputStream stream=new ByteArrayOutputStream();
                    // The quality value of 50 is ignored for the lossless PNG format; the bytes
                    // hold the full bitmap.
                    bitmap.compress(Bitmap.CompressFormat.PNG,50,stream);
                    intent.putExtra("byteArray",stream.toByteArray());
                    context.startActivity(intent);
                }
            });
            return rowView;
        }
    }
