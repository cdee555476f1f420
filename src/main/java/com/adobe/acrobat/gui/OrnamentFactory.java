/*
 * Keeps a class-wide list of factories and has each registered factory, in registration order, add
 * its ornaments for a page view to one shared list; both operations lock the class.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;

import java.util.Vector;

public abstract class OrnamentFactory {

    private static Vector factories = new Vector();

    static {
        // Runs when the class initializes, so PageOrnamentFactory.register is called before this
        // class's methods are first used.
        PageOrnamentFactory.register();
    }

    public static synchronized void registerFactory(OrnamentFactory factory) {
        factories.addElement(factory);
    }

    public static synchronized void invokeFactories(OrnamentList alist, PageView pv,
                                                    Requester trans) throws Exception {
        for (int i = 0; i < factories.size(); i++) {
            OrnamentFactory factory = (OrnamentFactory) factories.elementAt(i);
            factory.createOrnaments(alist, pv, trans);
        }
    }

    protected abstract void createOrnaments(OrnamentList alist, PageView pv, Requester trans)
            throws Exception;

}
