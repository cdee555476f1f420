/*
 * Draws a horizontal row of icon buttons built from a tree of UI elements, tracks hover and press
 * with the mouse, and runs a button's verb when it is clicked. Each call to change() rebuilds the
 * button list: populateFromElement walks the element tree, splits buttons into groups wherever a
 * separator is asked for, and gives each button a fixed box. Painting, hit testing and layout
 * sizing all read that shared groups list. The mouse handlers move a single active button between
 * hovering and tracking states through setActiveButton, which repaints only the boxes involved.
 * Each button owns a tip window that is shown beneath the toolbar.
 */
package com.adobe.pe.awt;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;
import com.adobe.util.Assert;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import netscape.security.PrivilegeManager;

public class ToolBar extends Component implements VObserver, StrobeContainer, MouseListener, MouseMotionListener {
	static final Color BG = SystemColor.menu;
	static final int kImageWidth = 22;
	static final int kImageHeight = 22;
	static final int kImageInset = 2;
	/**
	 * 28 wide: the 22-pixel image plus three 2-pixel insets; the height, 26, adds only two insets.
	 */
	static final int kButtonWidth = kImageWidth+3*kImageInset;
	static final int kButtonHeight = kImageHeight+2*kImageInset;
	static final int kSeparatorWidth = 10;
	static final int kBorderInset = 1;
	/**
	 * 5 pixels; buttons actually start at 6, because change() and paintToolbar each add one more
	 * pixel.
	 */
	static final int kInitialOffset = kBorderInset+2*kImageInset;		// initial ofset from side of toolbar
	static final int kTipOffset = 4;											// tip's dist. from button's LL corner						

	/**
	 * Used only while populateFromElement runs; it advances 28 per button and 10 per new group.
	 */
	int buttonOffset;																	// horizontal offset of next button
	/**
	 * Offscreen image and its graphics, reallocated by paint() when the toolbar width changes.
	 */
	private Graphics gBuf;																// offscreen buffer for paint()
	private Image gImg;

	/**
	 * Button whose tip was last shown, so mouseMoved and mouseExited can hide it.
	 */
	ButtonInfo lastTipBI = null;
	/**
	 * Each element is a Vector of ButtonInfo; when a build ends on a separator, the last one is
	 * empty.
	 */
	Vector groups = new Vector();													// sections of tool bar (i.e. each delimited by separators)
	ButtonInfo activeButton = null;												// button that clicked/hovered
	/**
	 * 0 when no button is active, otherwise one of kTracking, kTrackingOff or kHovering.
	 */
	int activeButtonState = 0;

	/**
	 * Per-button state: the box in toolbar coordinates, cached enabled and checked flags, three
	 * icons and a tip window; change() refreshes the flags from the verb.
	 */
	class ButtonInfo implements VObserver, StrobeContainer {
		boolean enabled;																// true if button enabled
		boolean marked;																// true if button checked
		Rectangle bbox;																// button bounds
		UIElementVerb uie;
		VStrobe biStrobe;
		Image icon, monochromeIcon, disabledIcon;
		Tip tip;

		ButtonInfo(UIElementVerb pVerb, int offset,Requester r) throws Exception {
			// Example: at offset 34 the box is at x 34, y 2, 28 wide and 24 high (26 minus both
			// border insets).
			bbox = new Rectangle(offset,kImageInset,kButtonWidth,kButtonHeight-2*kBorderInset);
			uie = pVerb;
			biStrobe = new VStrobe(this);
			// A new button's strobe starts active under the same transaction the toolbar strobe
			// last had.
			biStrobe.setActive(strobe.getLastOwnerTransaction(),true);

			icon = pVerb.getDefaultIcon();
			monochromeIcon = pVerb.getGrayscaleIcon();
			disabledIcon = pVerb.getDisabledIcon();

			// Blocks until all three icons have loaded.
			prepareIcon();

			// The tip text is read once here, so later changes to it appear only after the toolbar
			// rebuilds.
			tip = new Tip(ToolBar.this,pVerb.getVTipText().stringValue(r),PEUtil.getFrame(ToolBar.this));
			}

		public void setStrobeActive( Transaction t, boolean pState ) {
			biStrobe.setActive(t,pState);
			}

		private void prepareIcon() {
			MediaTracker tracker = new MediaTracker(ToolBar.this);

			try {
				tracker.addImage(icon,0);
				tracker.addImage(monochromeIcon, 1);
				tracker.addImage(disabledIcon, 2);
				tracker.waitForAll();
				}
			catch (InterruptedException e) {
				Assert.notNull(null);
				}
			}

		/**
		 * Refreshes the cached flags from the verb and repaints this button's box on every
		 * outcome.
		 */
		public void change(Requester r) throws WriteLockException {
			try {
				marked = uie.getUIVerb().marked(r);
				enabled = uie.getUIVerb().enabled(r);
				}
			catch (WriteLockException e) {
				throw e;
				}
			catch (Exception e) {
				Log.clog("Toolbar$ButtonInfo.change: "+e.toString());
				marked = false;	//assume the worst
				enabled = false;
				}
			finally	{
				repaint(bbox.x,bbox.y,bbox.width,bbox.height);
				}
			}
		}
	
	/**
	 * Values stored in activeButtonState; paintButton compares with the literal 1, which is
	 * kTracking.
	 */
	final int kTracking = 1;
	final int kTrackingOff = 2;
	final int kHovering = 3;

	VUIElement vuie;
	TransactionExecutionContext exContext;
	VStrobe strobe;

	public ToolBar(VUIElement pUIE, TransactionExecutionContext pContext) {
		super();

		vuie = pUIE;
		exContext = pContext;
		strobe = new VStrobe( this );

		addMouseListener(this);
		addMouseMotionListener(this);
		}

	/**
	 * Applies the state to the toolbar strobe and to every button strobe in the current groups.
	 */
	public void setStrobeActive( Transaction t, boolean pState ) {
		strobe.setActive( t, pState );
		for ( int i = 0; i < groups.size(); i++ ) {
			Vector v = (Vector)groups.elementAt(i);
			for ( int j = 0; j < v.size(); j++ ) {
				ButtonInfo bi = (ButtonInfo)v.elementAt( j );
				bi.biStrobe.setActive( t, pState );
				}
			}
		}

	/**
	 * Skips the default background clear, since paintToolbar fills the whole area before the
	 * buffer is copied.
	 */
	public void update(Graphics g) {
		paint(g);
		}

	public void paint(Graphics g) {	//overriding Component
		// The buffer is rebuilt only on the first paint or on a width change; the old graphics is
		// disposed first.
		if (gImg == null || gImg.getWidth(this) != getSize().width) {
			if (gBuf != null)
				gBuf.dispose();
			gImg = createImage(getSize().width, getSize().height);
			gBuf = gImg.getGraphics();
			gBuf.setColor(BG);
			}
		paintToolbar(gBuf);
		g.drawImage(gImg, 0, 0, this);
		}

	private void paintToolbar(Graphics g) {
		Dimension d = getSize();
		g.setColor(BG);
		g.fillRect(0, 0, d.width, d.height);

		// hOffset follows the row only to place separator lines; buttons are drawn at their own
		// boxes.
		int hOffset,
			gc,
			kInitOffset = kInitialOffset+1;

		g.setColor(BG.darker());
		g.drawLine(0,kBorderInset-1,d.width,kBorderInset-1);
		g.setColor(BG.brighter());
		g.drawLine(0,kBorderInset,d.width,kBorderInset);

		g.setColor(BG.darker());
		g.drawLine(0,d.height-kBorderInset-1,d.width,d.height-kBorderInset-1);
		g.setColor(BG.brighter());
		g.drawLine(0,d.height-kBorderInset,d.width,d.height-kBorderInset);

		// draw the buttons: groups delimit separators
		for (hOffset = kInitOffset,	// hOffset 'tracks' buttons
				gc=0;gc < groups.size();gc++) {
			Vector vgroup = (Vector)groups.elementAt(gc);

			for (int bc=0;bc < vgroup.size();bc++) {
				paintButton((ButtonInfo)vgroup.elementAt(bc),g,false);
				hOffset += kButtonWidth;
				}

			hOffset += kSeparatorWidth;
			// Example with groups of 3, 2 and an empty last group: after the first group hOffset
			// is 6+84+10 = 100 and backs up to 95, so the dark line sits at x 94 and the light one
			// at 95, centred in the 90 to 100 gap; no line follows the second group.
			if (gc < groups.size()-2) // last group is empty
				{
				hOffset -= kSeparatorWidth/2;					// line appears in middle of separator
				g.setColor(BG.darker());
				g.drawLine(hOffset-kBorderInset,kInitialOffset,hOffset-kBorderInset,d.height-kInitialOffset-1);
				g.setColor(BG.brighter());
				g.drawLine(hOffset,kInitialOffset,hOffset,d.height-kInitialOffset-1);
				hOffset += kSeparatorWidth/2;
				}
			}
		}

	void paintButton(ButtonInfo bio,Graphics g,boolean eraseBkgd)
		{
		Rectangle bbox = bio.bbox;
		int ix = bbox.x+kImageInset;
		int iy;
		// Drawn pressed when checked, or while tracking with the pointer still over the button.
		boolean pressed = bio.marked || (activeButton == bio && activeButtonState == 1);

		// Erasing is needed when one button is redrawn on screen; a full toolbar paint has already
		// filled the background.
		if (eraseBkgd)
			{
			g.setColor(BG);
			g.fillRect(bbox.x,bbox.y,bbox.width,bbox.height);
			}

		if (pressed)
			{
			// A pressed icon sits one pixel lower and, through ix++, one pixel further right,
			// under a sunken bevel with dark top and left edges.
			iy = kImageInset+2;
			g.setColor(BG.brighter());
			g.drawLine(bbox.x+kBorderInset,bbox.y+bbox.height-kBorderInset-1,bbox.x+bbox.width-kBorderInset-1,bbox.y+bbox.height-kBorderInset-1);
			g.drawLine(bbox.x+bbox.width-kBorderInset-1,bbox.y+kBorderInset,bbox.x+bbox.width-kBorderInset-1,bbox.y+bbox.height-kBorderInset-1);
			g.setColor(BG.darker());
			g.drawLine(bbox.x+kBorderInset,bbox.y+kBorderInset,bbox.x+bbox.width-kBorderInset-1,bbox.y+kBorderInset);
			g.drawLine(bbox.x+kBorderInset,bbox.y+kBorderInset,bbox.x+kBorderInset,bbox.y+bbox.height-kBorderInset-1);
			ix++;
			}
		else
			iy = kImageInset+1;

		Image icon = null;
		// The colour icon shows only while hovered and enabled; other enabled buttons show the
		// grayscale icon, and disabled ones the embossed icon.
		if (bio.enabled)
			{
			if (bio == activeButton && activeButtonState == kHovering)
				icon = bio.icon;	//color version
			else	
				icon = bio.monochromeIcon;
			}
		else
			icon = bio.disabledIcon;

		if (icon != null)
			{
			g.setColor(BG);
			g.drawImage(icon,ix,iy,this);
			}

		if (bio == activeButton && activeButtonState == kHovering && bio.enabled)
			{
			g.setColor(BG.darker());
			g.drawLine(bbox.x,bbox.y+bbox.height-1,bbox.x+bbox.width-1,bbox.y+bbox.height-1);
			g.drawLine(bbox.x+bbox.width-1,bbox.y,bbox.x+bbox.width-1,bbox.y+bbox.height-1);
			g.setColor(BG.brighter());
			g.drawLine(bbox.x,bbox.y,bbox.x+bbox.width-1,bbox.y);
			g.drawLine(bbox.x,bbox.y,bbox.x,bbox.y+bbox.height-1);
			}
		}

	public Dimension getPreferredSize() {
		// The leading -(5+2+1) = -8 trims the margin. Example: groups of 3 and 2 buttons give -8 +
		// (3*28+10) + (2*28+10) = 152 wide and 26+2 = 28 high.
		// Not synchronized: layout asks under the AWT tree lock, and change() holds this lock while
		// it makes the tip windows, which take the tree lock; groups is read once instead.
		Vector groups = this.groups;
		int dx =	-(kInitialOffset+kImageInset+kBorderInset);		// don't want extra margin
		for(int gc=0;gc < groups.size();gc++)
			dx += ((Vector)groups.elementAt(gc)).size()*kButtonWidth+kSeparatorWidth;
		return new Dimension(dx,kButtonHeight+2*kBorderInset);
		}

	public Dimension getMinimumSize() {
		return getPreferredSize();
		}

	//---------------------------------------------------------------------------------------------------------------------------------------------------------------
	//	change (notification)
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------
	public synchronized void change(Requester r) throws WriteLockException {

		// Clears any hover or press first, so no active button points into the list about to be
		// replaced.
		setActiveButton(null,0);
		// The old tips are disposed on the event thread: dispose from another thread waits for
		// it, and it may be waiting for this lock.
		final Vector oldGroups = groups;
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				for (int i = 0; i < oldGroups.size(); i++) {
					Vector v = (Vector)oldGroups.elementAt(i);
					for (int j = 0; j < v.size(); j++)
						((ButtonInfo)v.elementAt(j)).tip.dispose();
					}
				}
			});
		// The new list starts with one empty group for populateFromElement to fill; after a
		// failure other than a write lock, the partial list is kept and the error is only logged.
		groups = new Vector();
		Vector group = new Vector();
		groups.addElement(group);
		try {
			buttonOffset = kInitialOffset + kBorderInset;	// initial offset from left edge of toolbar
			populateFromElement(vuie.uiElementValue(r),r);
			}
		catch (WriteLockException e) {
			throw e;
			}
		catch (Exception e)
			{
			Log.clog("ToolBar.change: "+e.toString());
			Log.logStackTrace(e);
			}
		}

	//---------------------------------------------------------------------------------------------------------------------------------------------------------------
	//	populateFromElement
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------
	void populateFromElement(UIElement pUIE,Requester r) throws Exception {
		// Any selector other than kNoSeparator splits the row both before and after this element.
		int sepSelect = pUIE.separationSelector;
		if (sepSelect != UIElement.kNoSeparator)
			insureSeparator();

		// Example: a separator group holding verbs A and B, followed by verb C with no separator,
		// gives groups [A, B] and [C], with A at x 6, B at 34 and C at 72 after the 10-pixel gap.
		if (pUIE instanceof UIElementGroup)
			{
			UIElementGroup	g = (UIElementGroup)pUIE;
			for (int i = 0; i < g.size(); i++)
				populateFromElement(g.getNthUIElement(i),r);
			}
		else
			{
			// Leaves of the tree must be verbs; each becomes one button at the running offset.
			Assert.notFalse(	pUIE instanceof UIElementVerb);
			((Vector)groups.lastElement()).addElement(new ButtonInfo((UIElementVerb)pUIE,buttonOffset,r));
			buttonOffset += kButtonWidth;
			}
		
		if (sepSelect != UIElement.kNoSeparator)
			insureSeparator();
		}

	/**
	 * Opens a new group only if the current one has buttons, so back-to-back or leading separators
	 * add no empty group and no extra gap.
	 */
	void insureSeparator() {
		Vector g = (Vector)groups.lastElement();
		if (g.size() != 0)							// no separators between empty groups
			{
			groups.addElement(new Vector());
			buttonOffset += kSeparatorWidth;
			}
		}

	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	//	setActiveButton
	//-----------------------------------------------------------------------------------------------------------------------------------------------------------
	synchronized void setActiveButton(ButtonInfo pButton, int pState) {
		if (pButton == null)
			pState = 0;		// cannot track nonexistent button

		// Repaints only on a real change; the old button is redrawn before the new one, and a
		// button that stays active is drawn only once.
		if (pButton != activeButton || pState != activeButtonState)
			{
			ButtonInfo lastActiveButton = activeButton;
			activeButton = pButton;
			activeButtonState = pState;
			Graphics g = getGraphics();
			try
				{
				if (lastActiveButton != null)
					paintButton(lastActiveButton,g,true);
				if (lastActiveButton != pButton && pButton != null)
					paintButton(pButton,g,true);
				}
			finally
				{
				g.dispose();
				}
			}
		}

	/**
	 * Hovers the button under the point; with none there, the active button is cleared, since
	 * setActiveButton forces state 0 for null.
	 */
	synchronized ButtonInfo findHoverButton(Point p) {
		ButtonInfo rsltButton = findButton(p);
		setActiveButton(rsltButton,kHovering);
		return rsltButton;
		}

	/**
	 * mouseMoved uses only the x of this point; it places the tip's y below the toolbar instead.
	 */
	Point getTipLocation(Rectangle pButtonBox) {
		return new Point(pButtonBox.x+kTipOffset,pButtonBox.y+pButtonBox.height+kTipOffset);
		}

	//---------------------------------------------------------------------------------------------------------------------------------------------------------------
	//	findButton
	//---------------------------------------------------------------------------------------------------------------------------------------------------------------
	ButtonInfo findButton(Point pPoint) {
		// The first match wins; boxes from one build do not overlap, because each starts where the
		// previous one ends.
		for (int gc=0; gc < groups.size(); gc++) {
			Vector group = (Vector)groups.elementAt(gc);
			for (int bc=0; bc < group.size(); bc++) {
				ButtonInfo r = (ButtonInfo)group.elementAt(bc);
				if (r.bbox.contains(pPoint)) 									// discovery!
					return r;
				}
			}
		return null;
		}

	/**
	 * Entering is handled like exiting: the state is refreshed from the pointer position and the
	 * last tip is hidden.
	 */
	public void mouseEntered(MouseEvent e) {
		mouseExited(e);
		}

	public void mouseExited(MouseEvent e) {
		// During a press this acts as a drag, so the button loses its pressed look once the
		// pointer is off it; otherwise it acts as a move and updates the hover.
		if (activeButtonState == kTracking || activeButtonState == kTrackingOff)
			mouseDragged(e);
		else
			mouseMoved(e);

		if (lastTipBI != null)
			lastTipBI.tip.setVisible(false);
		}

	public void mousePressed(MouseEvent e) {
		ButtonInfo bi = findButton(e.getPoint());
		// Only enabled buttons start tracking; presses anywhere else are ignored.
		if (bi != null && bi.enabled)
			setActiveButton(bi,kTracking);
		}

	public void mouseReleased(MouseEvent e) {
		// Releases that do not end a press are ignored.
		if (activeButtonState != kTracking && activeButtonState != kTrackingOff)
			return;

		ButtonInfo bi = findButton(e.getPoint());
		// Releasing off the pressed button cancels the press without running the verb.
		if (bi != activeButton)
			setActiveButton(null,0);	// stop tracking
		else {
			// Tracking is cleared before the verb runs, and the hover is restored afterwards even
			// if the verb fails.
			setActiveButton(null,0);	// stop tracking

			if (bi != null) {
				try {
					// Goes through the verb's enabled check in the toolbar's execution context.
					bi.uie.getUIVerb().invoke(exContext);
					}
				catch(Exception localException) {
					Log.clog("ToolBar.mouseReleased: "+localException.toString());
					Log.logStackTrace(localException);
					}
				finally {
					findHoverButton(e.getPoint());
					}
				}
			}
		}

	public void mouseClicked(MouseEvent e) {
		}

	public void mouseDragged(MouseEvent e) {
		if (activeButtonState != kTracking && activeButtonState != kTrackingOff)
			return;

		ButtonInfo bi = findButton(e.getPoint());
		// While pressed, the state flips between kTracking and kTrackingOff as the pointer leaves
		// and returns, which paintButton draws as pressed or raised.
		if (bi != activeButton)
			setActiveButton(activeButton,kTrackingOff);
		else setActiveButton(activeButton,kTracking);
		}

	public void mouseMoved(MouseEvent e) {
		ButtonInfo bi = findHoverButton(e.getPoint());
		if (bi != null) {
			// A hidden tip is placed below the toolbar at the button's x plus 4. Example: a button
			// at x 34 on a toolbar at screen (100, 200) that is 28 high puts the tip at (138,
			// 233).
			if (!bi.tip.isVisible())
				{
				Point pt = getTipLocation(bi.bbox);
				Point screenPt = getLocationOnScreen();
				bi.tip.setLocation(pt.x+screenPt.x,screenPt.y+getSize().height+5);
				bi.tip.setVisible(true);
				}

			// Switching buttons hides the previous tip; the new one stays up until the pointer
			// leaves or another button shows its tip.
			if (lastTipBI != bi)
				{
				if (lastTipBI != null)
					lastTipBI.tip.setVisible(false);
				lastTipBI = bi;
				}
			}
		}

	/**
	 * Undecorated window owned by the toolbar's frame that shows one line of tip text and is sized
	 * to fit it.
	 */
	public static class Tip extends Window {
		private String tip;
		private int y;
		private Font font;
		private Dimension dim;
		private final ToolBar toolBar;

		public Tip(ToolBar pToolBar,String pTip, Frame pFrame) {
			super(pFrame);

			toolBar = pToolBar;
			setText(pTip);
			setBackground(SystemColor.info);
			}

		/**
		 * Before showing, asks the host browser's privilege API for permission to open a top-level
		 * window; any failure is ignored and the window is shown anyway.
		 */
		public void setVisible(boolean state) {
			if (state) {
				try {
					Session session = Session.getTheSession();
					if (session.isIE()) {
						PolicyEngine.assertPermission(PermissionID.SYSTEM);
						}
					else if (session.isNetscape()) {
						PrivilegeManager.enablePrivilege("UniversalTopLevelWindow");
						}
					}
				catch(Exception localException) {

					}
				}
			super.setVisible(state);
			}

		public void setText(String p) {
			tip = p;
			// A null text keeps the previous size, and paint then draws nothing.
			if (tip == null)
				return;
			
			font = new Font("SansSerif",Font.PLAIN,12);

			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
			y = fm.getHeight();
			// The window is the text width plus 4 wide and the font height plus 4 high; the
			// baseline sits at the font height.
			dim = new Dimension(fm.stringWidth(tip)+2*kImageInset,y+2*kImageInset);
			setBounds(0, 0, dim.width, dim.height);
			repaint();
			}

		public Dimension getMinimumSize() {
			return dim;
			}

		public Dimension getPreferredSize() {
			return dim;
			}

		public void update( Graphics g ) {
			paint(g);
			}

		public void paint(Graphics g) {
			if (tip == null)
				return;

			g.setFont(font);
			g.setColor(SystemColor.infoText);
			g.drawString(tip,kImageInset,y);
			g.drawRect(0, 0, getSize().width-1, getSize().height-1);
			}

		public void setLocation(int x, int y) {
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

			// Clamps to the screen: a tip that would overrun the right edge is shifted left to end
			// on it, so a tip 100 wide at x 980 on a 1024-wide screen moves to 924; a negative x
			// becomes 0.
			if (x + getSize().width > d.width)
				x -= x + getSize().width - d.width;
			else if (x < 0)
				x = 0;

			// A negative y becomes 0; a y past the bottom of the screen puts the tip's bottom on
			// the screen edge.
			if (y < 0)
				y = 0;
			else if (y > d.height)
				y = d.height - getSize().height;

			super.setLocation(x, y);
			}
		}
	}
