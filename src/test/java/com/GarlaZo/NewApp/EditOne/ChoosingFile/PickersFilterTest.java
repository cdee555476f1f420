/*
 * Stores three files through DBHandler3, then opens each of the two picker screens with
 * Robolectric, types into its search box and reads back what the list adapter holds. "REP" matches
 * "Report.pdf" and "old-report.pdf" but not "invoice.pdf", so two rows remain, in the order the
 * files were stored.
 */
package com.GarlaZo.NewApp.EditOne.ChoosingFile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.Database.DBHandler3;
import com.GarlaZo.NewApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The pickers for Convert to images and Remove pages keep the stored files whose name holds the typed text. */
@RunWith(RobolectricTestRunner.class)
public class PickersFilterTest {

    @Test
    public void typedTextKeepsMatchingNamesInOrderIgnoringCase() {
        // The files are added once, before the loop, and each picker is expected to list all three
        // of them.
        DBHandler3 db = new DBHandler3(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"Report.pdf", "invoice.pdf", "old-report.pdf"}) {
            db.add(new ContactsAll(name, "/sdcard/" + name, "1.0"));
        }
        for (Class<? extends Activity> picker : Arrays.asList(ActivityForChoosingFile2.class, ActivityForChoosingFile3.class)) {
            Activity activity = Robolectric.buildActivity(picker).setup().get();
            EditText search = activity.findViewById(R.id.searchedit);
            ListView list = activity.findViewById(R.id.listview);
            search.setText("REP");
            // Runs the work the text change posted to the main looper, so the adapter is read
            // after filtering.
            shadowOf(Looper.getMainLooper()).idle();
            ListAdapter shown = list.getAdapter();
            assertEquals(2, shown.getCount());
            assertEquals("Report.pdf", ((ContactsAll) shown.getItem(0)).getFilename());
            assertEquals("old-report.pdf", ((ContactsAll) shown.getItem(1)).getFilename());
            // Emptying the box must bring all three files back; the count is read with no idle in
            // between.
            search.setText("");
            assertEquals(3, list.getAdapter().getCount());
        }
    }
}
