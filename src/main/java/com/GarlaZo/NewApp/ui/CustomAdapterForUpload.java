/*
 * Builds one row per stored file from the list it is given, showing the stored name and size. The
 * row and its dots icon both act on a File made from the stored path. No existence check is made,
 * so a file moved since it was stored still gets a row. Each call inflates a new row; convertView
 * is not reused.
 */
package com.GarlaZo.NewApp.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.BottomLayout.BottomDialog;
import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Main3Activity;
import com.GarlaZo.NewApp.R;

import java.io.File;
import java.util.List;

/**
 * The home list. A tap on a row opens the file in Main3Activity; its dots icon opens the action
 * sheet for the file. The context must be the activity that shows the list.
 */
public class CustomAdapterForUpload extends ArrayAdapter<ContactsAll> {
    private final Context context;
    private final List<ContactsAll> array;

    public CustomAdapterForUpload(Context context, List<ContactsAll> array) {
        // The -1 resource id is never used, because getView inflates its own layout.
        super(context, -1, array);
        this.context = context;
        this.array = array;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_example3, parent, false);
        // The list is the same one passed to super, so adapter positions index it directly.
        ContactsAll object = array.get(position);
        final File file = new File(object.getPath());

        TextView wordName = rowView.findViewById(R.id.filename);
        TextView size = rowView.findViewById(R.id.size);
        ImageView dots = rowView.findViewById(R.id.dots);
        wordName.setText(object.getFilename());
        // The stored size string is shown as is: "12.0" displays as "size: 12.0KB".
        size.setText("size: " + object.getSize() + "KB");

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Main3Activity.class);
                // File is Serializable, so Main3Activity reads it back with
                // getExtras().get("file").
                intent.putExtra("file", file);
                context.startActivity(intent);
            }
        });
        dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs an AppCompatActivity context; any other context throws
                // ClassCastException on this tap. The sheet is shown under the tag "dots".
                new BottomDialog(context, file).show(((AppCompatActivity) context).getSupportFragmentManager(), "dots");
            }
        });
        return rowView;
    }
}
