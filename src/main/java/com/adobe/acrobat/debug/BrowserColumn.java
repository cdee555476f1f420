/*
 * Shows one column of the object-store browser: the entries of the container at this column's
 * position in the shared resolved chain, one InspectorCell per dictionary entry or array element,
 * stacked kCellHeight apart. change rebuilds the cells whenever it is notified, switching the old
 * cells' strobes off and the new cells' strobes on under the strobe's last owner transaction. A
 * mouse press on a cell commits a transaction that replaces the shared inspector chain with one
 * extended from this column by the pressed cell's key. VBrowserColumnHeight turns the same row
 * count into a height value.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.awt.StrobeUtils;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VInt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/** 
 * The BrowserColumn provides one column to the browser. 
 *
 */
class BrowserColumn extends Panel implements VObserver, MouseListener, 
        StrobeContainer {
    /**
     * Fixed pixel height of every cell; both the height value and the layout multiply row counts
     * by it.
     */
    static final int kCellHeight = 15;


    /**
     * Position of this column in the chain; a column at or past the chain's container count shows
     * no cells.
     */
    int                             column;
    /**
     * Row count from the last change call; the layout's size is derived from it, so it is reset
     * whenever the cells are rebuilt.
     */
    int                             numRows;
    VInt                    vHeight;
    private VStrobe                 strobe;
    VResolvedChain             vChain;
    VPDFObjStoreInspectorChain  vInChain;

    PDFObjStoreInspectorBrowser browser;


    /**
     * Returns the desired height of the browser column
     */
    class VBrowserColumnHeight extends VInt {
        private BrowserColumn col;

        VBrowserColumnHeight(BrowserColumn col) {
            this.col = col;
        }

        /**
         * Compute the height of the browser column
         */
        public final int computeInt(Requester req) throws Exception {
            int numRows;
            // A column past the end of the chain has no container and reports height 0.
            if (column < col.vChain.getNumContainers(req)) {
                PDFObj containerObj = col.vChain.nthContainer
                                                    (col.column, req);
                int cType = containerObj.type(req);

                switch (cType) {
                    case PDFObjStore.Dict: // dictionary
                        numRows = containerObj.dictValue(req).size();
                        break;
                      case PDFObjStore.Array: // array
                        numRows = containerObj.arrayValue(req).size();
                        break;
                    default:
                        numRows = 0;
                        break;
                }

                // Example: a dictionary with 4 entries gives 4 * 15 = 60; a container that is
                // neither dictionary nor array gives 0 * 15 = 0.
                return numRows * kCellHeight;
            } else
                return 0;
        }
    }


    BrowserColumn(PDFObjStoreInspectorBrowser browser, int aColumn) 
            throws Exception {
        this.browser = browser;
        vChain = browser.vChain;
        vInChain = browser.vInChain;
        column = aColumn;

        vHeight = new VBrowserColumnHeight(this);

        setLayout(new BrowserColumnLayout());
        // The strobe is built with this column as its observer; its last owner transaction is the
        // one change uses to switch the cells' strobes.
        strobe = new VStrobe(this);
    }



    /**
     * Turns only this column's own strobe on or off within the given transaction; the cells'
     * strobes are switched separately in change.
     */
    public void setStrobeActive(Transaction trans, boolean advance) {
        this.strobe.setActive(trans,advance);
    }



    /**
     * Rebuilds every cell from scratch on each notification; nothing from the previous contents is
     * reused.
     */
    public void change(Requester req)
        throws WriteLockException
    {
        try {
            // Old cells have their strobes deactivated and this listener removed before removeAll,
            // so discarded cells stop being driven by strobes and stop delivering presses here.
            for (int i = 0; i < getComponentCount(); i++) {
                Component comp;
                comp = getComponent(i);
                StrobeUtils.setAllStrobesActive
                        (strobe.getLastOwnerTransaction(), comp, false);
                comp.removeMouseListener(this);
            }
            removeAll();
            numRows = 0;

            // An early return still runs the finally block, so the emptied column is laid out
            // again with zero rows.
            if (column >= vChain.getNumContainers(req))
                return;

            PDFObj containerObj = vChain.nthContainer(column,req);
            int cType = containerObj.type(req);

            // Get the currently selected key in this column, if chaining onward
            Object selKey = vChain.nthSelectedKey(column,req);

            String  name;
            PDFObj  theObj;

            // Only dictionaries and arrays produce rows; any other type leaves the column empty
            // with numRows at 0.
            switch (cType) {
                case PDFObjStore.Dict: // dictionary
                    PDFDict containerDict = containerObj.dictValue(req);
                    numRows = containerDict.size();
                    for (int i = 0; i < containerDict.size(); i++) {
                        name = containerDict.nthKey(i);
                        theObj = containerDict.nthValue(i);
                        InspectorCell b = new InspectorCell(i,name,theObj);
                        add(b);
                        // A dictionary cell is marked selected when its key name equals the
                        // chain's selected key for this column.
                        if (selKey != null)
                            if (name.equals(selKey))
                                b.setSelected(true);

                        b.addMouseListener(this);

                        // Each new cell's strobes are activated under the same transaction that
                        // was used to deactivate the old cells' strobes.
                        StrobeUtils.setAllStrobesActive(
                                strobe.getLastOwnerTransaction(), b, true);
                    }
                    break;

                case PDFObjStore.Array: // array
                    PDFArray containerArr = containerObj.arrayValue(req);
                    numRows = containerArr.size();
                    for (int i = 0; i < containerArr.size(); i++) {
                        name = String.valueOf(i);
                        theObj = containerArr.get(i);
                        InspectorCell b = new InspectorCell(i,name,theObj);
                        add(b);
                        // Array rows are named by their index, and the selected key matches only
                        // when it is an Integer equal to that index; a string key never selects an
                        // array cell.
                        if (selKey != null)
                            if (selKey instanceof Integer)
                                if (((Integer)selKey).intValue() == i)
                                    b.setSelected(true);

                        b.addMouseListener(this);

                        StrobeUtils.setAllStrobesActive(
                                strobe.getLastOwnerTransaction(), b, true);
                    }
                    break;
            }
        } catch (WriteLockException wle) {
            // Write-lock conflicts are passed back to the caller, while any other failure is only
            // logged, leaving whatever cells were added before it.
            throw wle;
        } catch (Exception e) {
            Log.clog("BrowserColumn.change: " + e.toString());
        } finally {
            // Runs on every exit path so the layout picks up the new component list and row count.
            invalidate();
            validate();
        }
    }


    /**
     * Trigger a new inspector chain when a cell is selected from a container
     */
    public void mousePressed(MouseEvent ev) {
        try {
            // Only InspectorCells get this listener registered, so every press delivered here
            // comes from one.
            final InspectorCell cell = (InspectorCell)ev.getComponent();

            // The chain update and the scroll change are both registered in the one transaction
            // built here.
            Transactor buildthread = new Transactor() {
                public void buildChanges(Transaction trans)
                        throws Exception {
                    int index = cell.index;
                    PDFObj obj = cell.obj;

                    // Update the inspector chain
                    PDFObj containerObj = vChain.nthContainer
                                                (column,trans);
                    int cType = containerObj.type(trans);
                    // The new chain is the current one extended by this column and the pressed
                    // cell's key: a dictionary gives the entry's name, an array gives the index
                    // boxed as an Integer, the same forms change compares against when marking
                    // selection.
                    PDFObjStoreInspectorChain ch =
                            vInChain.peObjStoreInspectorChainValue(trans);
                    switch (cType) {
                        case PDFObjStore.Dict: // dictionary
                            PDFDict containerDict = containerObj.dictValue
                                                                        (trans);
                            ch = new PDFObjStoreInspectorChain(ch,column,
                                    containerDict.nthKey(index));
                            break;

                        case PDFObjStore.Array: // array
                            PDFArray containerArr = containerObj.arrayValue
                                                                        (trans);
                            ch = new PDFObjStoreInspectorChain(ch,column,
                                    new Integer(index));
                            break;
                    }
                    // If the container was neither type, ch is still the current chain and is set
                    // back unchanged.
                    vInChain.setPDFObjStoreInspectorChainValue(trans,ch);

                    // Scroll all the way right to show the new column
                    if (browser.hScrollValue != null)
                        browser.hScrollValue.setIntValue
                                (trans,Integer.MAX_VALUE);
                }
            };
            // Any failure while building or committing is logged and the press is otherwise
            // ignored.
            buildthread.commit();
        } catch (Exception e) {
            Log.clog("BrowserColumn.mousePressed: " + e.toString());
        }
    }

    public void mouseClicked(MouseEvent ev) { }

    public void mouseReleased(MouseEvent ev) { }

    public void mouseEntered(MouseEvent ev) { }

    public void mouseExited(MouseEvent ev) { }

    /**
     * Stacks cells top to bottom in component order, each full width and kCellHeight tall, so the
     * cell at index 2 is placed at y = 30.
     */
    class BrowserColumnLayout implements LayoutManager {
        public void addLayoutComponent(String name, Component comp) { }

        public void layoutContainer(Container parent) {
            Dimension bounds = getSize();

            for (int i = 0; i < getComponentCount(); i++) {
                Component comp = getComponent(i);
                comp.setBounds(0,i * kCellHeight,bounds.width,kCellHeight);
            }
        }

        public Dimension minimumLayoutSize(Container parent) {
            // Only the height is constrained, from numRows: 5 rows give a minimum and preferred
            // height of 75 pixels.
            int height = numRows * kCellHeight;
            return new Dimension(0,height);
        }

        public Dimension preferredLayoutSize(Container parent) {
            return minimumLayoutSize(parent);
        }

        public void removeLayoutComponent(Component comp) { }
    }
}
