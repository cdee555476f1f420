/*
 * Content array for one Type 3 glyph procedure, whose parser reports the glyph's width and
 * bounding box back here. setCacheDeviceParams stores the six numbers once and wakes waiting
 * threads. Each getter blocks until the numbers are set or the array reports it is done, so
 * readers on other threads can ask before parsing reaches the operator.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;

public class Type3FontCharProcContentArray extends ContentArray {

    private double wx;
    private double wy;
    private double llx;
    private double lly;
    private double urx;
    private double ury;

    /**
     * Guards against a second call and stays true once set.
     */
    private boolean cacheDeviceSet = false;

    public Type3FontCharProcContentArray(PDFReference contentRef,
                                         StreamFactory contentStreamFactory,
                                         Requester r) throws Exception {

        super(contentRef, contentStreamFactory, r);
    }

    protected ContentParser createContentParser(Requester r)
        throws Exception
    {
        
        return new Type3FontCharProcContentParser(this, r);
    }

    public synchronized void setCacheDeviceParams(double wx, double wy,
                                                  double llx, double lly,
                                                  double urx, double ury)
        throws Exception
    {

        if (cacheDeviceSet)
            throw new Exception("Duplicate cache device set operator!");
        
        this.wx = wx;
        this.wy = wy;
        this.llx = llx;
        this.lly = lly;
        this.urx = urx;
        this.ury = ury;
        cacheDeviceSet = true;
        notifyAll();
    }

    public synchronized double getWX() throws Exception {
        // The loop rechecks after every wakeup. If parsing ends without the parameters being set,
        // the getter returns the field's default of 0.0.
        while ((!cacheDeviceSet) && (!isDone()))
            wait();
        return wx;
    }

    public synchronized double getWY() throws Exception {
        while ((!cacheDeviceSet) && (!isDone()))
            wait();
        return wy;
    }

    public synchronized double getLLX() throws Exception {
        while ((!cacheDeviceSet) && (!isDone()))
            wait();
        return llx;
    }

    public synchronized double getLLY() throws Exception {
        while ((!cacheDeviceSet) && (!isDone()))
            wait();
        return lly;
    }

    public synchronized double getURX() throws Exception {
        while ((!cacheDeviceSet) && (!isDone()))
            wait();
        return urx;
    }

    public synchronized double getURY() throws Exception {
        while ((!cacheDeviceSet) && (!isDone()))
            wait();
        return ury;
    }


}
