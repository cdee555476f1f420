/*
 * Builds one row per ContactsAll record, with a shortened name and a size label. Tapping a row
 * appends its File to arrayList, inherited from InterfaceForAdd, and opens Main13Activity with
 * that file. The size and processname methods produce the row texts.
 */
package com.GarlaZo.NewApp.EditOne;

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
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd;
import com.GarlaZo.NewApp.FilesOpen.Main13Activity;
import com.GarlaZo.NewApp.R;

import java.io.File;
import java.util.List;

public class CustomAdapterForAdd extends ArrayAdapter<ContactsAll> implements InterfaceForAdd {


    private final Context context;
    private final List<ContactsAll> array;
    ImageView dots;
    TextView wordName;
    TextView time;
    TextView size;
    ImageView pdfimage;
    Switch s;
    final DBHandler2 dbHandler2;
    final DBHandler dbHandler;
    final DBHandler3 dbHandler3;

    public CustomAdapterForAdd(Context context, List<ContactsAll> array) {
        super(context, -1, array);
        this.array = array;
        this.context = context;
        dbHandler2 = new DBHandler2(context);
        dbHandler = new DBHandler(context);
        dbHandler3 = new DBHandler3(context);
    }


    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_example3, parent, false);

        final ContactsAll object = array.get(position);
        final File file = new File(object.getPath());
        wordName = rowView.findViewById(R.id.filename);
        time = rowView.findViewById(R.id.time);
        dots = rowView.findViewById(R.id.dots);
        size = rowView.findViewById(R.id.size);
        pdfimage = rowView.findViewById(R.id.pdfimage);

        size.setText("size: " + size(object.getSize()));
        wordName.setText(processname(object.getFilename()));


        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Interface fields are static, so this list is shared; each tap appends, so
                // tapping a row twice adds its file twice.
                arrayList.add(file);
                Intent intent = new Intent(context, Main13Activity.class);
                try {
                    // File is Serializable, so it is sent as a Serializable extra.
                    intent.putExtra("file", file);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                context.startActivity(intent);
            }
        });

        return rowView;
    }

    /**
     * Reads the text before the first '.' as whole kilobytes and switches to Mb only above 1024,
     * using integer division: "2048.7" gives "2 Mb", while "1024.0" stays "1024 Kb". Input without
     * a '.' makes the loop throw StringIndexOutOfBoundsException.
     */
    public String size(String fullSize) {
        String size2 = "";
        for (int i = 0; fullSize.charAt(i) != '.'; i++) {
            size2 = size2 + fullSize.charAt(i);
        }
        int s = Integer.parseInt(size2);
        if (s > 1024) {
            return s / 1024 + " Mb";
        }
        return s + " Kb";
    }

    // Shortens long names to 30 chars, keeping the start and end with dots in the middle
    public String processname(String name) {
        if (name.length() > 30) {
            char[] name2 = new char[30];
            int g = name.length() - 1;
            int i = 0, j = 29;
            // Both ends fill toward the middle, leaving the first 15 and the last 15 characters of
            // the name in order.
            while (i <= j) {

                name2[i] = name.charAt(i);
                name2[j] = name.charAt(g - i);

                i = i + 1;
                j = j - 1;
            }
            // Indexes 17 to 22 become dots, so a 40-character name yields characters 0-14, then
            // 25-26, six dots, then 33-39; names of 30 or fewer come back unchanged.
            int s = 17;
            while (s <= 22) {
                name2[s] = '.';
                s = s + 1;
            }
            name = String.valueOf(name2);
        }
        return name;
    }
}
