/*
 * Builds a CustomAdapterForAdd over an empty contact list in the Robolectric application context,
 * then passes its size and processname methods as method references to ListRules.check.
 */
package com.GarlaZo.NewApp.EditOne;

import com.GarlaZo.NewApp.ContactsAll;
import com.GarlaZo.NewApp.ListRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdapterForAddTest {
    @Test
    public void sizeAndNameRules() {
        CustomAdapterForAdd edit = new CustomAdapterForAdd(RuntimeEnvironment.getApplication(), Arrays.<ContactsAll>asList());
        ListRules.check(edit::size, edit::processname);
    }
}
