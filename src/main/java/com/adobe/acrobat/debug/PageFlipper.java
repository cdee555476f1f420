/*
 * Flips a document view to random pages again and again while a shared flipping flag is on, making
 * one flip per completed redraw. One instance per view context is built on demand through a
 * registered extension provider. Its change method, run as an observer through its strobe, reacts
 * to the flipping flag and to the galley view's drawing flag. Turning flipping on starts a
 * background thread; each pass of that thread commits a transaction that goes to a different
 * random page, then blocks on this object's monitor until a redraw has both begun and ended.
 * Turning flipping off tells the running thread to stop and interrupts it.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.gui.AcroViewContext;
import com.adobe.acrobat.gui.GalleyScroller;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.awt.VToggleString;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.Assert;

import java.awt.Component;
import java.awt.Container;

class PageFlipper implements VObserver, StrobeContainer {
    private AcroViewContext context;
    /**
     * Shared on/off switch for flipping; both the menu title and change read it.
     */
    VBoolean flippingBoolean;
    /**
     * Guarded by this object's monitor: it is written through setDrawingIsHappening and read by
     * the flipping thread inside synchronized blocks.
     */
    private boolean drawingIsHappening = false;
    private PageFlipperThread thread;
    private boolean flipping = false;
    /**
     * The galley view's drawing flag, looked up once and then kept.
     */
    private VBoolean drawingBoolean;
    private VStrobe strobe;
    private final static String VPageFlipper_K = "VPageFlipper";
    private static ExtensionDataProvider provider;

    /**
     * Registers the provider first, so the context can build a flipper under the key when it has
     * none.
     */
    static PageFlipper getPageFlipper(AcroViewContext context) {
        initProvider();
        return (PageFlipper)context.getExtensionData(VPageFlipper_K);
      }
    
    public void setStrobeActive(Transaction tx, boolean isActive) {
        strobe.setActive(tx, isActive);
    }
    
    public static VBoolean getFlippingVBoolean(AcroViewContext context) {
        PageFlipper pf = getPageFlipper(context);
        return pf.flippingBoolean;
    }

    /**
     * The null test runs under synchronization, so the provider is registered at most once even if
     * several threads ask at the same moment.
     */
    private static synchronized void initProvider() {
        if (provider == null) {
            Extension.registerProvider(
                VPageFlipper_K,
                provider = new ExtensionDataProvider() {
                    public Object provide(String key, 
                                          Extensible extensible) {
                        // Only the flipper key is served; any other key raises
                        // ProviderNotFoundException.
                        if (!key.equals(VPageFlipper_K)) {
                            throw new ProviderNotFoundException(key);
                        }
                        Assert.notFalse(extensible instanceof AcroViewContext);
                        AcroViewContext context = (AcroViewContext)extensible;
                        return new PageFlipper(context);                      
                    }
                });
        }
    }

    /**
     * Menu title that switches between the stop and start strings according to this context's
     * flipping flag.
     */
    static VString createPageFlipperTitle(AcroViewContext context) {
        VString stopPageFlipping = Util.getMenuVString("StopFlippingPages");
        VString flipPages = Util.getMenuVString("FlipPages");
        VBoolean flipping = getFlippingVBoolean(context);
        return
            new VToggleString(stopPageFlipping, 
                              flipPages,
                              flipping);
    }

    PageFlipper(AcroViewContext context) {
        this.context = context;
        flippingBoolean = new VBoolean(false);
        strobe = new VStrobe(this);
    }
    
    /**
     * Depth-first search of the AWT tree. It returns the first GalleyScroller found in child
     * order, or null when the subtree holds none.
     */
    private GalleyScroller findGalleyScroller(Component parent) {
        if (parent instanceof GalleyScroller) {
            return (GalleyScroller) parent;
        }
        else if (parent instanceof Container) {
            Container container = (Container) parent;
            for (int i = 0; i < container.getComponentCount(); ++i) {
                Component kid = container.getComponent(i);
                GalleyScroller scroller = findGalleyScroller(kid);
                if (scroller != null) {
                    return scroller;
                }
            }
            return null;
        }
        return null;
    }


    public void change(Requester rqstr) throws WriteLockException {
        try {
            boolean oldFlipping = flipping;
            flipping = flippingBoolean.booleanValue(rqstr);
            // The scroller may not exist yet. In that case the flipping state is rolled back and
            // nothing starts, so a later call sees the same change and tries again.
            if (drawingBoolean == null) {
                Component c = context.getRootComponent();
                GalleyScroller galleyScroller = findGalleyScroller(c);
                if (galleyScroller == null) {
                    flipping = oldFlipping;
                    return;
                }
                drawingBoolean = galleyScroller.getGalleyView().getVDrawingBoolean();
            }
            boolean drawing = drawingBoolean.booleanValue(rqstr);
            // Every change updates the drawing flag, which wakes a flipping thread that is waiting
            // on it.
            setDrawingIsHappening(drawing);
            if (flipping != oldFlipping) {
                // The old thread is stopped before any new one starts, so at most one thread flips
                // for this instance.
                if (thread != null) {
                    thread.stopFlipping = true;
                    thread.interrupt();
                }
                thread = null;
                if (flipping) { // start up a thread
                    thread = new PageFlipperThread(this);
                    thread.start();
                }
            }
        }
        catch (WriteLockException exn) {
            throw exn;
        }
        catch (Exception exn) {
            // Other failures clear the drawing flag and are only logged, while a write lock
            // failure is passed on.
            setDrawingIsHappening(false);
            Log.clog(
                     "PageFlipperThread.change: " + exn.toString());
        }
    }

    /**
     * Math.random lies in [0, 1), so with bound 4 the product lies in [0, 5) and its floor is one
     * of 0 through 4.
     */
    int getRandomNumber(int bound) {// 0..bound, inclusive
        double rand = Math.random() * (bound + 1);
        double floor = Math.floor(rand);
        return (int) floor;
    }

    private synchronized void setDrawingIsHappening(boolean isDrawing) {
        drawingIsHappening = isDrawing;
        notifyAll();
    }

    private boolean getDrawingIsHappening() {
        return drawingIsHappening;
    }

    static class PageFlipperThread extends Thread {
        
        private final PageFlipper flipper;
        boolean stopFlipping;
        
        PageFlipperThread(PageFlipper flipper) {
            this.flipper = flipper;
            stopFlipping = false;
        }
        
        /**
         * Both waits are needed: waiting only for the end would return at once if the redraw from
         * the last flip had not yet begun. An interrupt ends the wait with InterruptedException.
         */
        private void waitUntilNoDrawing() throws InterruptedException {
            synchronized (flipper) {
                // Wait until drawing has begun
                while (!flipper.getDrawingIsHappening()) { 
                    flipper.wait();
                }
		// Wait until drawing has finished
                while (flipper.getDrawingIsHappening()) { 
                    flipper.wait();
                }
            }
        }

        /**
         * Errors, including the interrupt sent on stop, are logged, and then the loop checks
         * stopFlipping again.
         */
        public void run() {
            while (!stopFlipping) {
                Transactor pageFlipTransactor = new PageFlipTransactor();
                try {
                    pageFlipTransactor.commit();
                    waitUntilNoDrawing();
                }
                catch (Exception exn) {
                    Log.clog(
                       "PageFlipperThread.run: "
                       + exn.toString());
                }
            }
        }

        class PageFlipTransactor extends Transactor {
            public void buildChanges(Transaction tx) throws Exception {
                int numPages = flipper.context.getPageView().getNumPages(tx);
                // With one page the only index is the current page, so the retry loop below could
                // never end.
                if (numPages <= 1) { // don't do forever loop
                    return;
                }
                int newPage;
                // Draws indices 0 through numPages - 1 until one differs from the current page;
                // with 3 pages while on page 1, it repeats until it gets 0 or 2.
                do {
                    newPage = flipper.getRandomNumber(numPages - 1);
                } while (newPage == 
                         flipper.context.getPageView().getCurrentPage(tx));
                flipper.context.getPageView().goToPage(tx, newPage);
                Log.clog("flipping to page " + newPage);
            }
        }
    }
}
