/*
 * Turns a page's content stream into a list of Content items lazily, parsing only as far as a
 * caller needs. nthContent, thereIsContentAt, numElements and getBoundingBox all go through
 * doSomeComputing. That method lets one thread at a time call ContentParser.churn until the list
 * reaches a target size or parsing is done, and the other threads wait on this object's monitor.
 * The parser calls back into addContent and addException, and throwOnError rethrows the first
 * recorded failure after a draw. draw interleaves parsing with painting, so the first items appear
 * before the whole stream is parsed.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AWTGraphics;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.SidecarPainting;
import com.adobe.pe.notify.PartialComputable;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.util.Assert;

import java.util.Vector;

public class ContentArray extends PartialComputable {

    private boolean computing = false;
    private int computers = 0;
    /**
     * Holds the parsed items in stream order and only ever grows; addContent appends to it.
     */
    private Vector contentVector = new Vector();
    private FloatRect bbox = null;
    /**
     * Distinct failures recorded during parsing, kept in the order they first occurred.
     */
    private Vector exceptions = new Vector();
    PDFReference resources;
    StreamFactory contentStreamFactory;

    private ContentParser parser;

    public ContentArray(PDFReference resources, StreamFactory csf, Requester r)
            throws Exception {
        super(r);

        this.resources = resources;
        contentStreamFactory = csf;

        parser = null;
    }

    public SidecarPainting createPainting(AffineTransform transform,
            FloatRect bounds) throws Exception {
        // The painting parses and draws into a new DrawContext each time it is painted, then
        // surfaces the first parse error.
        return new SidecarPainting(transform, bounds, false, false) {

            public final void draw(AWTGraphics awtg) throws Exception {
                DrawContext dc = new DrawContext(awtg, getTransform(),
                        getBounds());
                ContentArray.this.draw(dc);
                ContentArray.this.throwOnError();
            }
        };
    }

    public PDFReference getResources() {
        return resources;
    }

    /**
     * Protected so a subclass can supply its own parser; it is called at most once per array, by
     * getContentParser.
     */
    protected ContentParser createContentParser(Requester r) throws Exception {
        return new ContentParser(this, r);
    }

    private ContentParser getContentParser() throws Exception {
        if (parser == null) {
            parser = createContentParser(requester);
        }
        return parser;
    }

    void addException(Exception e) {
        // The same exception object is kept only once, however often it is reported.
        if (!exceptions.contains(e)) {
            exceptions.addElement(e);
        }
    }

    public void throwOnError() throws Exception {
        if (!exceptions.isEmpty()) {
            throw (Exception) exceptions.firstElement();
        }
    }

    public synchronized Content nthContent(int n) throws Exception {
        // Parses just far enough to reach index n. Once parsing is done, an index equal to the
        // size first goes to throwTerminationException, and any index past the end then gets
        // ArrayIndexOutOfBoundsException.
        while (n < 0 || n >= contentVector.size()) {
            if (isDone()) {
                if (n == contentVector.size()) {
                    throwTerminationException();
                }
                throw new ArrayIndexOutOfBoundsException(n);
            }
            // A target of n + 1 means a call for index 4 stops parsing once five items exist.
            doSomeComputing(n + 1);
        }
        return (Content) contentVector.elementAt(n);
    }

    private void inc() {
        // The assertion holds only while a single thread is computing at a time.
        Assert.notFalse(++computers == 1);
    }

    private void dec() {
        --computers;
    }

    private void doSomeComputing(int target) throws Exception {
        ContentParser parser = getContentParser();
        for (;;) {
            synchronized (this) {
                // Both checks run under the lock, so a thread that waited sees the items another
                // thread added.
                if (contentVector.size() >= target) {
                    return;
                }
                if (isDone()) {
                    return;
                }
                if (Thread.currentThread().isInterrupted())
                    throw new InterruptedException();
                if (computing) {
                    // wait releases the monitor, so the computing thread can still enter the
                    // synchronized addContent.
                    wait();
                    continue;
                }
                computing = true;
            }
            try {
                inc();
                // Each churn handles one token, and most tokens add no item, so many rounds can
                // pass between items.
                while (contentVector.size() < target) {
                    if (isDone()) {
                        break;
                    }
                    parser.churn();
                    if (parser.getDone()) {
                        // Parsing ends normally with a null cause, and a thrown exception becomes
                        // the termination cause below.
                        setDone(null);
                    }
                }
            } catch (Exception x) {
                setDone(x);
            } finally {
                synchronized (this) {
                    computing = false;
                    dec();
                    // Wakes the waiting threads, and each one loops back to check the size, the
                    // done flag and the computing flag again.
                    notifyAll();
                }
            }
        }
    }

    public synchronized int numElements() throws Exception {
        // Integer.MAX_VALUE as the target forces the whole stream to be parsed before the count is
        // returned.
        doSomeComputing(Integer.MAX_VALUE);
        Assert.notFalse(isDone());
        throwTerminationException();
        return contentVector.size();
    }

    public synchronized FloatRect getBoundingBox() throws Exception {
        // The box is only final once every item has been parsed and merged.
        doSomeComputing(Integer.MAX_VALUE);
        Assert.notFalse(isDone());
        throwTerminationException();
        return bbox;
    }

    public synchronized boolean thereIsContentAt(int n) throws Exception {
        // Works like nthContent, but past the end of a finished stream it returns false after
        // calling throwTerminationException, which lets draw loop without knowing the count.
        while (n < 0 || n >= contentVector.size()) {
            if (isDone()) {
                if (n >= contentVector.size()) {
                    throwTerminationException();
                }
                return false;
            }
            doSomeComputing(n + 1);
        }
        return true;
    }

    public void draw(DrawContext dc) throws Exception {
        try {
            dc.reset();
            for (int i = 0; thereIsContentAt(i); i++) {
                // Thread.interrupted clears the flag as it reads it, so the InterruptedException
                // is the only signal left to callers.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                ((Content) contentVector.elementAt(i)).drawContent(dc);
            }
        } finally {
            // The finally block flushes and purges the graphics even when drawing stops with an
            // exception.
            dc.awtg.flush();
            dc.awtg.purge();
        }
    }

    synchronized void addContent(Content c) throws Exception {
        contentVector.addElement(c);
        FloatRect r = c.getBoundingBox();
        // The first item's box is used as is, and every later box is merged by union, so an empty
        // page leaves bbox null.
        bbox = (bbox == null) ? r : r.union(bbox);
    }

    Content getLastContent() {
        if (contentVector.size() > 0) {
            return (Content) contentVector.lastElement();
        }
        return null;
    }
}
