/*
 * Holds an int array that can only be computed: with no settable constructor or setter, a subclass
 * must override computeIntArray, and intArrayValue runs handleRequest before returning the stored
 * result.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public class VIntArray extends VValue {

    private int[] value;

    protected VIntArray() {
    }

    protected int[] computeIntArray(Requester requester) throws Exception {
        throw new ComputeSettableException();
    }

    final protected void compute(Requester requester) throws Exception {
        value = computeIntArray(requester);
    }

    public int[] intArrayValue(Requester requester) throws Exception {
        handleRequest(requester);
        return value;
    }
}
