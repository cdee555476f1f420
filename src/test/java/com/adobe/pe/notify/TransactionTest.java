/*
 * Checks how VInt values behave under transactions: a change kept by finish, a change dropped by
 * abort, and a refused change once a transaction has finished. The second test builds a sum from
 * two inputs and has one transaction write an input while another holds it. After that write is
 * refused and a later transaction writes the input, the sum must be computed again.
 */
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
        // A fresh reader after the abort still sees 2, the value that the earlier finish kept.
        aborted.abort(new Exception("stop"));
        reader = new Transaction();
        reader.begin(null);
        assertEquals(2, v.intValue(reader));
        reader.finish();

        try {
            // t has already finished, so this write must throw rather than take effect.
            v.setIntValue(t, 4);
            fail("a finished transaction took a change");
        } catch (ChangeFinishedTransactionException expected) {
        }
    }

    @Test
    public void aValueHeldByAnotherTransactionIsComputedAgainAfterAWriteItRefused() throws Exception {
        VInt a = new VInt(1), b = new VInt(0);
        VInt sum = new VInt() {
            protected int computeInt(Requester r) throws Exception {
                return a.intValue(r) + b.intValue(r);
            }
        };
        assertEquals(1, sum.intValue(null));
        Transaction holder = new Transaction();
        holder.begin(null);
        b.setIntValue(holder, 10);
        // holder sees its own write, so the sum is 1 + 10 = 11; reading it through holder makes
        // holder hold a, which refuses the write to a below.
        assertEquals(11, sum.intValue(holder));

        Transaction refused = new Transaction();
        refused.begin(null);
        try {
            a.setIntValue(refused, 5);
            fail("wrote a value that another transaction holds");
        } catch (WriteLockException expected) {
            refused.abort(expected);
        }
        holder.finish();

        Transaction t = new Transaction();
        t.begin(null);
        a.setIntValue(t, 5);
        t.finish();
        // b keeps the 10 that holder's finish kept, so the sum is recomputed as 5 + 10 = 15 rather
        // than the cached 11.
        assertEquals(15, sum.intValue(null));
    }
}
