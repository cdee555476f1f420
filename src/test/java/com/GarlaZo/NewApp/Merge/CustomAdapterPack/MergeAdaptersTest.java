/*
 * Checks the merge screen's file lists against the static selection InterfaceForMerge.arrayList,
 * which each test clears first. Taps on the chooser adapter's rows add and remove files. The
 * cancel button in MergeActivity's list removes them and starts MergeActivity again once none are
 * left. Both adapters are also held to the size and name rules in ListRules.
 */
package com.GarlaZo.NewApp.Merge.CustomAdapterPack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.ListRules;
import com.GarlaZo.NewApp.Merge.InterfaceForMerge.InterfaceForMerge;
import com.GarlaZo.NewApp.Merge.MergeActivity;
import com.GarlaZo.NewApp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MergeAdaptersTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Only the paths are used: the files are never read, and the selection is compared with
     * File.equals, which matches on the abstract path.
     */
    final File a = new File("/sdcard/a.pdf"), b = new File("/sdcard/b.pdf");

    @Before
    public void clear() {
        // The list is static and outlives each test, so one test's selection would otherwise leak
        // into the next.
        InterfaceForMerge.arrayList.clear();
    }

    @Test
    public void eachTapTogglesThatFileInTheMergeSelection() {
        CustomAdapter adapter = new CustomAdapter(context, Arrays.asList(
                new ContactsAll("a.pdf", a.getPath(), "1.0"), new ContactsAll("b.pdf", b.getPath(), "1.0")));
        ListView parent = new ListView(context);
        // Both rows are fetched once and kept, so the later clicks and background checks act on
        // these same views.
        View rowA = adapter.getView(0, null, parent), rowB = adapter.getView(1, null, parent);
        rowA.performClick();
        rowB.performClick();
        // Files are appended in tap order, a then b.
        assertEquals(Arrays.asList(a, b), InterfaceForMerge.arrayList);
        // A second tap on a removes it and leaves b in place, so a tap toggles rather than only
        // adds.
        rowA.performClick();
        assertEquals(Arrays.asList(b), InterfaceForMerge.arrayList);
        // A deselected row goes back to white, while a still-selected one keeps #FFB90F.
        assertEquals(Color.WHITE, ((ColorDrawable) rowA.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFB90F"), ((ColorDrawable) rowB.getBackground()).getColor());
    }

    @Test
    public void cancellingTheLastChosenFileReturnsToTheMergeScreen() {
        InterfaceForMerge.arrayList.addAll(Arrays.asList(a, b));
        MergeActivity merge = Robolectric.buildActivity(MergeActivity.class).setup().get();
        ListView list = merge.findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        assertEquals(Arrays.asList(b), InterfaceForMerge.arrayList);
        // One file is still chosen, so nothing has been started yet.
        assertTrue(shadowOf(merge).getNextStartedActivity() == null);
        // Runs the work queued on the main looper before child 0 is looked up again, so the next
        // cancel acts on the row the list now shows.
        shadowOf(merge.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.cancel).performClick();
        assertTrue(InterfaceForMerge.arrayList.isEmpty());
        assertEquals(MergeActivity.class.getName(), shadowOf(merge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sizeAndNameRules() {
        CustomAdapter chooser = new CustomAdapter(context, Arrays.<ContactsAll>asList());
        // The same expectations run against both adapters, since each keeps its own copy; for
        // example, "1025.9" must give "1 Mb" while "1024.0" stays "1024 Kb".
        ListRules.check(chooser::size, chooser::processname);
        CustomAdpaterInAdd3 chosen = new CustomAdpaterInAdd3(context, Arrays.<File>asList());
        ListRules.check(chosen::size, chosen::processname);
    }
}
