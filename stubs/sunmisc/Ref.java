// Stand-in for sun.misc.Ref, the JDK 1.1 reclaimable reference that com.adobe.util.WeakRef extends;
// it is gone from the JDK and cannot be declared in sun.misc on the class path.
// The object is held softly, so the collector may reclaim it when memory runs short.
package sunmisc;

import java.lang.ref.SoftReference;

public abstract class Ref {
    private SoftReference<Object> thing;

    /** The object, rebuilt through reconstitute() when it has been reclaimed. */
    public synchronized Object get() {
        Object o = check();
        if (o == null) {
            o = reconstitute();
            setThing(o);
        }
        return o;
    }

    /** The object if it is still held, without rebuilding it. */
    public synchronized Object check() {
        return thing == null ? null : thing.get();
    }

    public synchronized void setThing(Object o) {
        thing = o == null ? null : new SoftReference<>(o);
    }

    public synchronized void flush() {
        thing = null;
    }

    public abstract Object reconstitute();
}
