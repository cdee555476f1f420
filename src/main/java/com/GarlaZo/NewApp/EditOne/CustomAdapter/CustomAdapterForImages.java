/*
 * Shows page bitmaps in rows, each with a cancel icon and a tap action. Cancel removes the bitmap
 * from the backing list, passes that list to ArrayListListenerInterface.listen and redraws. A tap
 * PNG-encodes the bitmap and opens EditingImagesActivity with the row position, the source file
 * and the encoded bytes. getObject and setObject only hold and return another adapter reference.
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

import com.GarlaZo.NewApp.EditOne.EditingImagesActivity;
import com.GarlaZo.NewApp.EditOne.Interfaces.ArrayListListenerInterface;
import com.GarlaZo.NewApp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class CustomAdapterForImages extends ArrayAdapter<Bitmap> {
    private final Context context;
    private final List<Bitmap> array;
    ImageView image;
    ImageView cancel;
    CustomAdapterForImages customAdapterForImages;
    File file;
    ArrayListListenerInterface arrayListListenerInterface;
    /**
     * The given list becomes the adapter's data, so removing from array also changes what
     * ArrayAdapter counts and draws.
     */
    public  CustomAdapterForImages(Context context, List<Bitmap> option1, ArrayListListenerInterface arrayListInterface, File file) {
        super(context,-1, option1);
        this.context = context;
        this.file=file;
        this.arrayListListenerInterface=arrayListInterface;
        this.array = option1;
    }

    public CustomAdapterForImages getObject(){
        return customAdapterForImages;
    }
    public void setObject(CustomAdapterForImages customAdapterForImages){
        this.customAdapterForImages=customAdapterForImages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.images_items, parent, false);
        final Bitmap bitmap=  array.get(position);
        image = rowView.findViewById(R.id.image);
        image.setImageBitmap(bitmap);

        cancel=rowView.findViewById(R.id.cancel);
        // This raises the cancel icon in its parent's drawing order so it sits above the page
        // image.
        cancel.bringToFront();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bitmap does not override equals, so this removes the first element that is this
                // exact object.
                array.remove(bitmap);
                // The listener receives the same list object the adapter uses, after the removal,
                // before the rows are redrawn.
                arrayListListenerInterface.listen(array);
                notifyDataSetChanged();
            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect; the whole bitmap is
                // encoded into the byte array.
                bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                byte [] pngBytes = stream.toByteArray();

                Intent ii=new Intent(context,EditingImagesActivity.class);
                try {
                    // The position is the one this row was built with; after a removal,
                    // notifyDataSetChanged rebuilds the rows with current indices.
                    ii.putExtra("pageno", position);
                    ii.putExtra("realfile",file);
                    ii.putExtra("file",pngBytes);
                    context.startActivity(ii);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        return rowView;
    }
}
