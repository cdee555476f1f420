package com.adobe.acrobat.pdf;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Hands a SequenceInputStream the stream of each part of a ConjoinedStreamFactory in order, so
 * the parts read as one stream. Empty slots are skipped. A part whose stream cannot be opened
 * ends the sequence with a RuntimeException carrying the cause, since an Enumeration cannot
 * throw a checked exception.
 */
class StreamFactoryEnumeration implements Enumeration {

    private ConjoinedStreamFactory conjoined;
    private int next;

    StreamFactoryEnumeration(ConjoinedStreamFactory conjoined) {
        this.conjoined = conjoined;
        next = 0;
        skipEmpty();
    }

    private void skipEmpty() {
        while (next < conjoined.factories.length && conjoined.factories[next] == null)
            next++;
    }

    public boolean hasMoreElements() {
        return next < conjoined.factories.length;
    }

    public Object nextElement() {
        if (!hasMoreElements())
            throw new NoSuchElementException();
        Object stream;
        try {
            stream = conjoined.factories[next++].getInputStream();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e.toString(), e);
        }
        skipEmpty();
        return stream;
    }
}
