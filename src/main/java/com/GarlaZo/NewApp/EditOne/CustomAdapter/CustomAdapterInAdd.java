package com.GarlaZo.NewApp.EditOne.CustomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.GarlaZo.NewApp.R;

import java.io.File;
import java.util.List;

/**
 * The chosen files on Main13Activity, ActivtiyForExtractingImages and RemovePagesActivity: each
 * row shows a name and size, and its cancel icon removes the file from the list (the screen's
 * shared list, which the adapter holds).
 */
public class CustomAdapterInAdd extends ArrayAdapter<File> {
    private final Context context;
    private final List<File> array;

    public CustomAdapterInAdd(Context context, List<File> array) {
        super(context, -1, array);
        this.context = context;
        this.array = array;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_for_upload, parent, false);
        final File object = array.get(position);

        ImageView cancel = rowView.findViewById(R.id.cancel);
        TextView wordName = rowView.findViewById(R.id.filename);
        TextView size = rowView.findViewById(R.id.size);
        wordName.setText(object.getName());
        // Integer division before widening, as CustomAdpaterInAdd3 shows it: 2560 bytes is "2.0KB".
        double kb = object.length() / 1024;
        size.setText("size: " + kb + "KB");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                array.remove(object);
                notifyDataSetChanged();
            }
        });
        return rowView;
    }
}
