package com.adobe.pe.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.adobe.pe.vtypes.VInt;
import org.junit.Test;

public class TransactionTest {

    @Test
    public void finishKeepsChangesAbortRepealsThemAndLateChangesAreRefused() throws Exception {
        VInt v = new VInt(1);

        Transaction t = new Transaction();
        t.begin(null);
        v.setIntValue(t, 2);
        t.finish();
        Transaction reader = new Transaction();
        reader.begin(null);
        assertEquals(2, v.intValue(reader));
        reader.finish();

        Transaction aborted = new Transaction();
        aborted.begin(null);
        v.setIntValue(aborted, 3);
        aborted.abort(new Exception("stop"));
        reader = new Transaction();
        reader.begin(null);
        assertEquals(2, v.intValue(reader));
        reader.finish();

        try {
            v.setIntValue(t, 4);
            fail("a finished transaction took a change");
        } catch (ChangeFinishedTransactionException expected) {
        }
    }
}
