/*
 * An int-to-int FastHash started at capacity 10 must hold 100,000 keys and find them; one created
 * with a large capacity must also work.
 */
package com.adobe.acrobat.sidecar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FastHashTest {

    @Test
    public void aTableGrowsPastOneHundredThousandEntries() {
        FastHash h = FastHash.newIntIntHash(10);
        for (int i = 0; i < 100000; i++)
            h.put(i * 7, i);
        assertEquals(100000, h.size());
        assertEquals(77777, h.getInt(77777 * 7));
        FastHash big = FastHash.newIntIntHash(100000);
        big.put(1, 2);
        assertEquals(2, big.getInt(1));
    }
}
