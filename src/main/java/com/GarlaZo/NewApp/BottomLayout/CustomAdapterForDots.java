/*
 * Turns each action label into a row with its icon and runs the matching action on the shared file
 * when the row is tapped. getView pairs the label and the icon at the same position. The click
 * handler maps the label to a code, then acts on the file: starring it in the favourites database,
 * opening one of two editing screens, sharing it, or asking whether to delete it.
 */
package com.GarlaZo.NewApp.BottomLayout;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler2;
import com.GarlaZo.NewApp.EditOne.Activities.Main16Activity;
import com.GarlaZo.NewApp.EditOne.Main15Activity;
import com.GarlaZo.NewApp.R;

import java.io.File;
import java.util.List;

public class CustomAdapterForDots extends ArrayAdapter<String> {
    private final Context context;
    TextView musicname;

    Integer[] imageid;
    File file;
    /**
     * One database helper per adapter, used only by the favourite action to check for the file's
     * row and insert it.
     */
    final DBHandler2 dbHandler2;

    private final List<String> array;
    ImageView musicicon;

    public CustomAdapterForDots(Context context, List<String> values, Integer imageid[], File file) {
        // The resource id -1 is never inflated, because getView is overridden and inflates
        // list_item_for_dots itself. ArrayAdapter only uses that id in its own getView.
        super(context, -1, values);
        this.context = context;
        this.array = values;
        this.dbHandler2 = new DBHandler2(context);
        this.file = file;
        this.imageid = imageid;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_for_dots, parent, false);


        musicname = rowView.findViewById(R.id.musicname);
        musicicon = rowView.findViewById(R.id.musicicon);


        musicname.setText(array.get(position));
        // imageid is indexed by the same position as the labels, so it needs at least as many
        // entries as the list, or this throws ArrayIndexOutOfBoundsException.
        musicicon.setImageResource(imageid[position]);



        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item= array.get(position);
                int action=-1;
                // The label text is mapped to an action code first. A label not listed here leaves
                // action at -1, and the click then does nothing.
                switch(item)
                {

                    case "Add to favourite":
                    {
                        action=0;
                        break;
                    }

                    case "Convert into images":
                    {
                        action=1;
                        break;
                    }


                    case "Remove pages":
                    {
                        action=2;
                        break;
                    }


                    case "Share":
                    {
                        action=3;
                        break;
                    }


                    case "Delete":
                    {
                        action=4;
                        break;
                    }


                }
                switch(action)
                {
                    case 0:
                    {
                        // A status of 1 means this name and path are already stored. Any other
                        // value leads to inserting a new row.
                        int status = dbHandler2.ifFileExists(file.getName(),file.getPath());
                        if(status ==1)
                        {
                            Toast.makeText(context,"File already in favourites",Toast.LENGTH_SHORT).show();
                        }
                        else {


                            // file.length()/1024 is long division, so the fraction is dropped
                            // before widening to double: a 2560-byte file gives 2, stored as the
                            // text "2.0".
                            double sizeKb=file.length()/1024;

                            dbHandler2.add(new ContactsAll(file.getName(), file.getPath(),String.valueOf(sizeKb)));

                        }
                        // This toast runs in both branches, so tapping an already starred file
                        // shows both messages.
                        Toast.makeText(context,"Starred",Toast.LENGTH_SHORT).show();
                        break;

                    }
                    case 1: {

                        Intent intent=new Intent(context,Main15Activity.class);
                        // File is Serializable, so the whole File object travels in the extra
                        // named "file" for the opened screen to read.
                        intent.putExtra("file",file);
                        context.startActivity(intent);


                        break;
                    }

                    case 2:
                    {

                        Intent intent=new Intent(context,Main16Activity.class);
                        intent.putExtra("file",file);
                        context.startActivity(intent);



                        break;
                    }

                    case 3:
                    {

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/pdf");

                        // The stream is a file-scheme Uri built directly from the path, and the
                        // type is fixed to PDF whatever the file contains.
                        shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File..");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Sharing File..");
                        context.startActivity(Intent.createChooser(shareIntent, "Share File.."));



                        break;
                    }

                    case 4:
                    {
                        // cancelImageDialog returns only the builder, so show() is needed here to
                        // display the confirmation. Nothing is deleted until Yes is pressed.
                        cancelImageDialog(context).show();
                        break;
                    }
                }


            }
        });
        return rowView;
    }
    /**
     * Builds, but does not show, a Yes/Discard confirmation for deleting the adapter's file. The
     * context argument only hosts the dialog, while the toasts use the adapter's own context.
     */
    public AlertDialog.Builder cancelImageDialog(Context context) {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("PDF Pro");
        alertDialog.setMessage("Do you want to delete the PDF from the device..?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If the file is already gone, no toast appears and the dialog just
                        // closes. Otherwise the boolean from delete() picks the message.
                        if (file.exists()) {
                            if (file.delete()) {
                                Toast.makeText(CustomAdapterForDots.this.context, "The file has been deleted", Toast.LENGTH_SHORT).show();


                            } else {
                                Toast.makeText(CustomAdapterForDots.this.context, "The file has not been deleted", Toast.LENGTH_SHORT).show();
                            }
                        }
                        dialog.dismiss();


                    }
                }).setNegativeButton("Discard", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        }).setIcon(R.drawable.pdfimage);


        return alertDialog;

    }


}
