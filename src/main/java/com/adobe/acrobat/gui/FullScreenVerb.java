/*
 * Moves the viewer panel out of its frame into a borderless window the size of the screen, and
 * later puts it back. The transactor set up in the constructor calls toggleFullScreen, which picks
 * toFullScreen or fromFullScreen from the checkstate flag. Entering full screen saves the toolbar
 * and status bar flags, the frame's menu bar, the panel's parent and the page view's zoom in
 * fields, and leaving restores them from those fields, so the two calls must alternate. The verb's
 * selected state comes from an inner VBoolean that is false while no document is open and
 * otherwise follows checked.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.ViewerCommand;
import com.adobe.acrobat.util.Session;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VBoolean;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.Window;
import java.util.Enumeration;

public class FullScreenVerb extends UIVerb implements ViewerCommand
{
    public static void registerCommands(AcroViewContext context)
    {
	CommandRegistry.addCommand(context.getFullScreenVerb(), context,
			  "ToggleFullScreen");
    }

    private boolean checkstate;
    private AcroViewContext context;
    private float scale;
    private VBoolean checked;
    private String scaleType = null;

    private Point mainLocation;
    private Dimension mainSize;
    private ViewerPanel viewerPanel;
    private Container parent;
    private Frame mainFrame;
    private Window fullscreen;
    private boolean hasToolbar, hasStatusbar;
    private MenuBar menubar;
    private static MenuBar blankMenubar = new MenuBar();

    public FullScreenVerb(AcroViewContext context)
    {
	this.context = context;
	checkstate = true;
	super.setAttributes(new FullScreenVerbTransactor(), null,
			    new VFullScreenIsSelectedBoolean());
	checkstate = false;
        // checked starts false, matching checkstate, so the verb first reports itself as not
        // selected.
        checked = new VBoolean(checkstate);
    }

    public boolean getChecked()
    {
        return checkstate;
    }

    /**
     * Go to a full screen presentation of the document
     */
    void toFullScreen(Transaction tr) throws Exception
    {
	// If the view is already full screen the call does nothing, so the saved fields are not
	// overwritten.
	if (!checkstate)
	{
	    viewerPanel = (ViewerPanel)context.getRootComponent();

	    // Remembered so that fromFullScreen adds back only the bars that were showing.
	    hasToolbar = viewerPanel.hasToolbar();
	    hasStatusbar = viewerPanel.hasStatusbar();
	    viewerPanel.removeToolbar();
	    viewerPanel.removeStatusbar();

	    mainFrame = PEUtil.getFrame(viewerPanel);
	    // The frame's own menu bar is kept for fromFullScreen, and the shared empty MenuBar stands
	    // in while full screen.
	    menubar = mainFrame.getMenuBar();
	    mainFrame.setMenuBar(blankMenubar);

	    /* create the new window with the screen size */
	    fullscreen = new Window(mainFrame);
	    fullscreen.setBackground(ViewerPanel.getDesktopColor());
	    fullscreen.setLayout(new BorderLayout());
	    Dimension bounds = fullscreen.getToolkit().getScreenSize();
	    
	    /*
	     * On Mac OS, shift the window up and to the left and make it
	     * larger than the screen.
	     */
	    if (Session.getTheSession().isMacOS())
		fullscreen.setBounds(-4, -22,
				     bounds.width + 8, bounds.height + 18 + 8);
	    else
		fullscreen.setSize(bounds);
	    
	    // The panel is detached before it is added to the new window, and its old parent is kept
	    // so it can be reattached there.
	    parent = viewerPanel.getParent();
	    parent.remove(viewerPanel);
	    
	    /* change the zoom to cover this big screen. */
	    PageView pv = context.getPageView();
	    // Kept so that fromFullScreen can give back the zoom the user had.
	    scaleType = pv.getScaleType(tr);
	    scale = pv.getScale(tr);
	    pv.setScaleType(tr, "FitPage");
	    // The flag and the checked value are updated together, so the menu check mark and
	    // toggleFullScreen see the same state.
	    checkstate = true;
	    checked.setBooleanValue(tr, true);
	    
	    /* make the new window current. */
	    fullscreen.add(viewerPanel, "Center");
	    fullscreen.invalidate();
	    fullscreen.validate();
	    fullscreen.show();
	    
	    // Ornament popup windows are raised after the new window is shown, so they stay above it.
	    Enumeration plist = 
		context.getPageView().vOrnaments.ornamentListValue(tr)
		.getOrnaments();
	    while (plist.hasMoreElements())
	    {
		Ornament ornament = (Ornament)plist.nextElement();
		if (ornament.hasPopupWindow())
		{
		    ornament.getPopupWindow().toFront();
		}
	    }
	}
    }

    /**
     * Leave full screen presentation mode
     */
    void fromFullScreen(Transaction tr) throws Exception
    {
	if (checkstate)
	{
	    // Cleared first, so a second call does nothing even if a later step throws.
	    checkstate = false;
	    fullscreen.remove(viewerPanel);
	    fullscreen.dispose();

	    parent.add(viewerPanel);
	    if (hasToolbar)
		viewerPanel.addToolbar();
	    if (hasStatusbar)
		viewerPanel.addStatusbar();

	    PageView pv = context.getPageView();
	    // When no scale type was saved, the page view falls back to FitPage.
	    if (scaleType != null)
	    {
		// The scale first, since setScale also sets the type to FixedZoom.
		pv.setScale(tr, scale);
		pv.setScaleType(tr, scaleType);
	    }
	    else
		pv.setScaleType(tr, "FitPage");

	    checked.setBooleanValue(tr, checkstate);
	    mainFrame.invalidate();
	    mainFrame.validate();
	    // The menu bar is put back only after the frame has been revalidated with the panel in it.
	    mainFrame.setMenuBar(menubar);
	    viewerPanel.requestFocus();
	}
    }

    class VFullScreenIsSelectedBoolean extends VBoolean
    {
	VFullScreenIsSelectedBoolean() 
	{ 
	}
	
	/**
	 * A document must be open for the verb to show as checked; otherwise the check mark follows
	 * the checked value.
	 */
	protected final boolean computeBoolean(Requester r) throws Exception
	{
	    boolean docIsOpen = SimpleUIVerb.getVDocIsOpenBoolean(FullScreenVerb.this.context)
		.booleanValue(r);
	    if (!docIsOpen)
		return false;
	    return FullScreenVerb.this.checked.booleanValue(r);
	}
    };

    /**
     * Chooses the direction from checkstate, so each call reverses the previous one.
     */
    void toggleFullScreen(Transaction tr) throws Exception
    {
        if (checkstate) {
            fromFullScreen(tr);
        } else {
            toFullScreen(tr);
        }
    }

    class FullScreenVerbTransactor extends Transactor
    {
        protected void buildChanges(Transaction tr) throws Exception
	{ 
	    toggleFullScreen(tr);
	}
    };
}
