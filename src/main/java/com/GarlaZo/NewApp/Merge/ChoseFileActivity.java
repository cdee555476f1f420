/*
 * Screen that lists every file record from DBHandler3 and lets the user narrow the list with a
 * search box. allfiles is loaded once in onCreate and is not changed afterwards. Each edit filters
 * it afresh with a case-insensitive substring match and swaps in a new adapter through listUpdate.
 * The save menu item opens MergeActivity.
 */
package com.GarlaZo.NewApp.Merge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.Merge.CustomAdapterPack.CustomAdapter;
import com.GarlaZo.NewApp.R;

import java.util.ArrayList;
import java.util.List;

public class ChoseFileActivity extends AppCompatActivity {
    ListView listview;
    EditText searchedit;
    ImageView cancel;
    List<ContactsAll> allfiles;
    /**
     * Gets one entry per file record in onCreate, each set to 0, so its indexes line up with those
     * of allfiles.
     */
    List<Integer> selected=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_file);
        cancel = findViewById(R.id.cancel);
        // Stays hidden until the first text change makes it visible.
        cancel.setVisibility(View.INVISIBLE);

        searchedit = findViewById(R.id.searchedit);
        listview = findViewById(R.id.listview);
        DBHandler3 dbHandler3 = new DBHandler3(this);
        allfiles = dbHandler3.getAllContacts();
        for (int i=0;i<allfiles.size();i++){
            selected.add(0);
        }
        searchedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke and labels the keyboard's action key with Search.
                searchedit.setImeActionLabel("Search", EditorInfo.IME_ACTION_UNSPECIFIED);
                cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filtering always starts from the full allfiles list, so deleting characters
                // widens the result again. An empty query matches every file, because contains("")
                // is true. For example, "Rep" matches "report.pdf" because both sides are
                // lowercased.
                ArrayList<ContactsAll> temp = new ArrayList<>();
                String text = editable.toString();
                for (int i=0;i<allfiles.size();i++){
                    if (allfiles.get(i).getFilename().toString().toLowerCase().contains(text.toLowerCase()))
                        temp.add(allfiles.get(i));
                }
                listUpdate(temp);
            }
        });

        CustomAdapter customAdapter=new CustomAdapter(ChoseFileActivity.this,allfiles);
        listview.setAdapter(customAdapter);
        listview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listview.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }
    /**
     * Replaces the whole adapter with one built over temp; the allfiles list itself is left
     * untouched.
     */
    public void listUpdate(ArrayList<ContactsAll> temp) {
        CustomAdapter customAdapter = new CustomAdapter(ChoseFileActivity.this, temp);
        listview.setAdapter(customAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu whose save item leads to MergeActivity; returning true makes the menu
        // show.
        getMenuInflater().inflate(R.menu.menu_extract_image, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.save:
                try {
                    Intent intent = new Intent(ChoseFileActivity.this, MergeActivity.class);
                    startActivity(intent);
                }catch (Exception e){}
                // Returning true marks the item as handled, so it is not passed on to the
                // superclass.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
