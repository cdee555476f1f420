/*
 * Lists chosen files as rows with a shortened name, a size in kilobytes and a cancel button.
 * Cancelling drops the file from both the adapter's list and the static
 * InterfaceForMerge.arrayList, and once the adapter's list is empty MergeActivity is started.
 * Tapping a row whose name contains "text" opens Main3Activity with the File as an extra. The held
 * CustomAdapterForUpload is only stored and returned by its accessors.
 */
package com.GarlaZo.NewApp.Merge.CustomAdapterPack;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarlaZo.NewApp.Main3Activity;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceForMerge;
import com.GarlaZo.NewApp.Merge.MergeActivity;
import com.GarlaZo.NewApp.R;
import com.GarlaZo.NewApp.ui.CustomAdapterForUpload;

import java.io.File;
import java.util.List;

public class CustomAdpaterInAdd3 extends ArrayAdapter<File> {

    private final Context context;
    private final List<File> array;
    TextView wordName,size;
    ImageView cancel;
    CustomAdapterForUpload customAdapterForUpload;

    public CustomAdpaterInAdd3(Context context, List<File> array) {
        super(context, -1,array);
        this.context = context;
        this.array = array;
    }

    public CustomAdapterForUpload getObject() {
        return customAdapterForUpload;
    }

    public void setObject(CustomAdapterForUpload object) {
        customAdapterForUpload = object;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View rowView = inflater.inflate(R.layout.list_item_for_upload, parent, false);
        final File object = array.get(position);
        // A second File with the same path as the list entry; since File.equals compares paths,
        // both match the same entries.
        final File file = new File(object.getPath());


        cancel = rowView.findViewById(R.id.cancel);
        wordName = rowView.findViewById(R.id.filename);
        size = rowView.findViewById(R.id.size);


        // The division is done on the long before the result is widened, so 1536 bytes gives 1 and
        // shows "1.0KB".
        double kb = object.length() / 1024;

        size.setText("size: " +kb + "KB");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                array.remove(object);
                // File.equals compares paths, so the shared selection loses the matching entry
                // even if it holds a different File object.
                InterfaceForMerge.arrayList.remove(object);
                notifyDataSetChanged();

                // Checked after removal, so cancelling the last row leaves the list empty and
                // moves on to MergeActivity.
                if(array.size()==0)
                {

                    Intent intent = new Intent(context,MergeActivity.class);
                    context.startActivity(intent);
                }
            }
        });



        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A substring test on the name, so "mytextnotes.pdf" qualifies as well; other rows
                // ignore taps.
                if(file.getName().contains("text")) {


                    Intent intent = new Intent(context, Main3Activity.class);

                    try {

                        // File implements Serializable, so the Serializable overload of putExtra
                        // carries it.
                        intent.putExtra("file", file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    context.startActivity(intent);
                }
            }
        });

        String name = object.getName();
        wordName.setText(processname(name));
        return rowView;
    }


    /**
     * Parses the digits before the first '.', and divides by 1024 only when the value exceeds
     * 1024, so "2048.5" gives "2 Mb" and "900.0" gives "900 Kb".
     */
    public String size(String size)
    {
        String temp = "";
        int num = 0;
        int i =0;
        while(size.charAt(i)!='.')
        {
            temp+=size.charAt(i);
            i++;
        }
        num = Integer.parseInt(temp);
        if(num>1024)
        {
            num = num/1024;
            return num + " Mb";

        }
        else return num + " Kb";

    }


    /**
     * Deletes the file at the given path only if it exists, reporting success or failure in a
     * toast; a missing file produces no message.
     */
    public void delete(File file)
    {
        File file1 = new File(file.getPath());
        if(file1.exists())
        {
            if(file1.delete())
            {
                Toast.makeText(context, "deleted", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(context, "NOT DELETED", Toast.LENGTH_SHORT).show();

            }



        }
    }



    // Shortens names longer than 30 chars to their first and last characters with dots in between
    public String processname(String name) {
        String newname = name;
        if (name.length() > 30) {
            char[] arr = new char[30];

            int k = 0;

            // Fills 15 characters from each end; the dots then overwrite positions 17 to 22,
            // keeping two characters from the end section before them and seven after.
            for (int i = 0, j = 29; i <= j; i++, j--, k++) {
                arr[i] = name.charAt(i);
                arr[j] = name.charAt(name.length() - 1 - k);
            }
            for(int i = 17;i<=22;i++) {
                arr[i] = '.';
            }
            newname = String.valueOf(arr);
        }
        return newname;
    }


}
