/*
 * Renders one row per ContactsAll entry with a shortened filename and a size label, and turns a
 * tap on a row into the start of image extraction. Every getView call inflates a new row and
 * stores the views it finds in the adapter's fields, so those fields point only at the most
 * recently built row. A tap appends the entry's File to the static InterfaceForAdd2.arrayList and
 * then starts ActivtiyForExtractingImages with that File as the "file" extra.
 */
package com.GarlaZo.NewApp.EditOne.CustomAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler;
import com.GarlaZo.NewApp.Database.DBHandler2;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.EditOne.ActivtiyForExtractingImages;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd2;
import com.GarlaZo.NewApp.R;

import java.io.File;
import java.util.List;

public class CustomAdapter8 extends ArrayAdapter<ContactsAll> implements InterfaceForAdd {
    private final Context context;

    private final List<ContactsAll> array;
    final DBHandler2 dbHandler2;
    final DBHandler dbHandler;
    final DBHandler3 dbHandler3;

    TextView wordName;
    TextView time;
    ImageView dots;
    ImageView pdfimage;
    Switch s;
    TextView size;

    public CustomAdapter8(Context context, List<ContactsAll> option1) {
        super(context,-1, option1);
        this.context = context;
        this.array = option1;
        dbHandler2 = new DBHandler2(context);
        dbHandler = new DBHandler(context);
        dbHandler3=new DBHandler3(context);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_example3, parent, false);
        final ContactsAll cm = array.get(position);
        // The File is created before the listener so the click handler can capture it; the path is
        // not checked for existence here.
        final File file = new File(cm.getPath());

         wordName = rowView.findViewById(R.id.filename);
         time = rowView.findViewById(R.id.time);
         dots = rowView.findViewById(R.id.dots);
         size = rowView.findViewById(R.id.size);
         pdfimage = rowView.findViewById(R.id.pdfimage);

        size.setText("size: "+size(cm.getSize()));
        wordName.setText(processname(cm.getFilename()));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs on every tap, so tapping the same row twice puts the same file in the
                // shared list twice.
                InterfaceForAdd2.arrayList.add(file);
                Intent ii = new Intent(context, ActivtiyForExtractingImages.class);
                try {
                    // File is Serializable, so it travels in the Intent as a Serializable extra.
                    ii.putExtra("file", file);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                context.startActivity(ii);
            }
        });
        return rowView;
    }

    public String size(String fullSize){
        String size="";
        // Copies characters up to the first '.'. A string with no '.' runs past its end and throws
        // StringIndexOutOfBoundsException, and a leading '.' leaves an empty string that parseInt
        // rejects.
        for(int i=0;fullSize.charAt(i)!='.';i++){
            size=size+fullSize.charAt(i);
        }
        int filesize= Integer.parseInt(size);
        // The comparison is strict and the division is integer division: "1024.0" gives "1024 Kb",
        // "1536.7" gives "1 Mb" and "2048.0" gives "2 Mb".
        if(filesize>1024) {
            return filesize / 1024 + " Mb";
        }
        return filesize+" Kb";

    }

    // Shortens names longer than 30 chars, keeping both ends with dots in the middle
    public String processname(String filename) {
        String res = "";

        if (filename.length() > 30) {
            int p = 0;
            char[] chars = new char[30];
            int k = 0;
            // p fills from the front and i from the back until they cross, taking 15 steps: slots
            // 0-14 get the first 15 characters and slots 15-29 get the last 15.
            for (int i = 29; p <= i; i--) {
                chars[p] = filename.charAt(p);
                chars[i] = filename.charAt(filename.length() - 1 - k);
                p++;
                k++;
            }
            // Slots 17-22 are in the tail half, so a 40-character name becomes its first 15
            // characters, its 26th and 27th characters, six dots and its last 7 characters, 30 in
            // all.
            for (int i = 17; i <= 22; i++) {
                chars[i] = '.';
            }
            res = String.valueOf(chars);
        }
         else
        res = filename;

        return res;
    }
}
