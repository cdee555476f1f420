/*
 * Holds ornaments and nested ornament lists in insertion order. It combines their paintings into
 * one chained painting and enumerates the ornaments of all nested lists as a single flat sequence.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.PaintingChain;
import com.adobe.pe.painting.VPainting;

import java.util.Enumeration;
import java.util.Vector;

public class OrnamentList {

    private VPainting vPainting = null;

    /**
     * Each element is either an Ornament or an OrnamentList; computePainting and the enumeration
     * cast on that basis.
     */
    Vector ornaments = new Vector();

    public void addOrnament(Ornament adornment) {
        ornaments.addElement(adornment);
    }

    public void addOrnamentList(OrnamentList alist) {
        ornaments.addElement(alist);
    }

    /**
     * The painting object is created once and then reused; synchronization makes concurrent
     * callers share that single instance.
     */
    public synchronized VPainting getVPainting() {
        if (vPainting == null)
            vPainting = new VOrnamentListPainting();
        return vPainting;
    }

    public Enumeration getOrnaments() {
        return new OrnamentListEnumeration();
    }

    class VOrnamentListPainting extends VPainting {

        protected final Painting computePainting(Requester trans) throws Exception {
            int len = ornaments.size();
            Painting r = null;
            for (int i = 0; i < len; i++) {
                Painting q;
                Object currentItem = ornaments.elementAt(i);
                if (currentItem instanceof OrnamentList)
                    q = ((OrnamentList) currentItem).getVPainting().paintingValue(trans);
                else
                    q = ((Ornament) currentItem).getVPainting().paintingValue(trans);

                // Each non-null painting becomes the head of a chain whose tail is everything
                // gathered so far, so items A, B and C give PaintingChain(C, PaintingChain(B, A)).
                // Items without a painting are skipped, and a list where none has a painting
                // yields null.
                if (q != null) {
                    if (r != null)
                        q = new PaintingChain(q, r);
                    r = q;
                }
            }
            return r;
        }
    }

    /**
     * Walks depth-first: index marks the current element, and childEnumerator is set only while
     * that element is a nested list.
     */
    class OrnamentListEnumeration implements Enumeration {

        int index = 0;
        Enumeration childEnumerator = null;

        OrnamentListEnumeration() {
            loadChildEnumerator();
        }

        private void loadChildEnumerator() {
            if (index < ornaments.size()) {
                Object itemEnumerated = ornaments.elementAt(index);
                if (itemEnumerated instanceof OrnamentList)
                    childEnumerator = ((OrnamentList) itemEnumerated).getOrnaments();
                else
                    childEnumerator = null;
            }
        }

        public boolean hasMoreElements() {
            if (childEnumerator != null) {
                if (childEnumerator.hasMoreElements())
                    return true;
                // Advances index past exhausted and empty nested lists, which changes the
                // enumeration's state. It returns false once the last element's list is used up.
                for (;;) {
                    if (index >= ornaments.size() - 1)
                        return false;

                    index++;
                    loadChildEnumerator();

                    if (childEnumerator == null || childEnumerator.hasMoreElements())
                        return true;
                }
            } else
                return index < ornaments.size();
        }

        /**
         * Call hasMoreElements first. This returns the next item from the current nested list, or
         * else the plain ornament at index, then loads the enumerator for the following element.
         */
        public Object nextElement() {
            if (childEnumerator != null) {
                while (childEnumerator != null && !childEnumerator.hasMoreElements()) {
                    index++;
                    loadChildEnumerator();
                }

                if (childEnumerator != null)
                    return childEnumerator.nextElement();
            }

            Object result = ornaments.elementAt(index++);
            loadChildEnumerator();
            return result;
        }
    }
}
