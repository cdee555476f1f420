/*
 * Checks the adapters of the file-picker screens under Robolectric: cancelling a row of the
 * Main13Activity list takes that file out of the shared InterfaceForAdd list and out of the
 * adapter, and the adapters for images and page removal are run through ListRules.check.
 */
package com.GarlaZo.NewApp.EditOne.CustomAdapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ListView;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.EditOne.Interfaces.InterfaceForAdd;
import com.GarlaZo.NewApp.FilesOpen.Main13Activity;
import com.GarlaZo.NewApp.ListRules;
import com.GarlaZo.NewApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PickerAdaptersTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cancelDropsTheChosenFileFromTheScreensList() {
        File a = new File("/sdcard/a.pdf"), b = new File("/sdcard/b.pdf");
        // The list is static and outlives each test, so it is emptied before a and b are put in.
        InterfaceForAdd.arrayList.clear();
        InterfaceForAdd.arrayList.addAll(Arrays.asList(a, b));
        Main13Activity screen = Robolectric.buildActivity(Main13Activity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Child 0 is the row for a, the first file in the list; its cancel view is clicked.
        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        assertEquals(Arrays.asList(b), InterfaceForAdd.arrayList);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void sizeAndNameRules() {
        // Each adapter is built over an empty list, and its size and processname methods are
        // handed to ListRules.check.
        CustomAdapter8 images = new CustomAdapter8(context, Arrays.<ContactsAll>asList());
        ListRules.check(images::size, images::processname);
        CustomAdapterForRemove remove = new CustomAdapterForRemove(context, Arrays.<ContactsAll>asList());
        ListRules.check(remove::size, remove::processname);
    }
}
