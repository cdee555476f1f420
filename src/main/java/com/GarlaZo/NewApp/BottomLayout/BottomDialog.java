/*
 * Shows a bottom sheet listing five actions for one file. It inflates a list layout and passes the
 * labels, their icon ids, the context and the file to CustomAdapterForDots, which runs each
 * action.
 */
package com.GarlaZo.NewApp.BottomLayout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.GarlaZo.NewApp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BottomDialog extends  BottomSheetDialogFragment {
    /**
     * Icon ids in the same order as the labels built in onCreateView. Entry i is drawn beside
     * label i, so both lists need the same length and order.
     */
    Integer[] imageid = {
            R.drawable.ic_stars_black_24dp,
            R.drawable.ic_convert_image,
            R.drawable.ic_pages_white_24dp,
            R.drawable.ic_share_black_24dp,
            R.drawable.ic_delete_white_24dp,

    };
    ListView listView;
    TextView artistname;
    ImageView image;
    Context context;
    File file;

    public BottomDialog(Context context, File file) {
        this.file=file;
        this.context=context;


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_layout_one, container, false);
        listView = v.findViewById(R.id.listview);
        artistname = v.findViewById(R.id.artistname);
        listView = v.findViewById(R.id.listview);
        image = v.findViewById(R.id.artistimage);
        // These strings are also action keys. The adapter's click handler switches on their exact
        // text, so renaming one here without changing the adapter leaves that row doing nothing.
        List<String> arrayWords = new ArrayList<>();

        arrayWords.add("Add to favourite");
        arrayWords.add("Convert into images");
        arrayWords.add("Remove pages");
        arrayWords.add("Share");

        arrayWords.add("Delete");

        CustomAdapterForDots dots = new CustomAdapterForDots(context,arrayWords,imageid,file);
        listView.setAdapter(dots);
        return v;
    }
}
