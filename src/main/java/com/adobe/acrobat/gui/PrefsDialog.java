/*
 * Builds and runs the tabbed general-preferences dialog. The constructor fills the command table,
 * creates the grouping panels, then the widgets inside them, and finally places the panels on
 * tabs, so the panels must exist before any create...Elements method adds to them. populate copies
 * each preference from the inherited transaction, and from static ReaderPrefs fields, into the
 * widgets, turning stored command keys into labels through cmd; applyPrefs goes the other way
 * through getCommand. OK runs validatePrefs and then applyPrefs and closes only when both succeed,
 * while Reset restores defaults and calls populate again.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.FontCache;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.QuickSort;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.pe.awt.MessageDialog;
import com.adobe.pe.awt.MultilineLabel;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Preferences dialog box, displaying the current preferences
 * and offering options for modifying them.
 *
 */
public class PrefsDialog extends TransactionDialog
		implements ItemListener
{

	/**
	 * Panel with configurable insets.
	 */

	public static class InsetPanel extends Panel
	{
		public InsetPanel (PrefsDialog owner, LayoutManager lm)
		{
			super();
			this.owner = owner;
			setLayout (lm);
			insets = new Insets (20, 10, 10, 10);
		}

		protected Insets insets;

		/**
		 * Overrides Panel.getInsets so the layout uses the stored margin instead of the default
		 * empty border; a value passed to setInsets takes effect the next time the panel is laid
		 * out.
		 */
		public Insets getInsets ()
		{
			return insets;
		}

		public void setInsets (Insets insets)
		{
			this.insets = insets;
		}
		private final PrefsDialog owner;
	}  /*  class InsetPanel  */

	public static class HelpSystemPanel extends GroupBox
	{
		/**
		 * Stacks four label-and-field pairs in one column; the fields are package-visible because
		 * populate and applyPrefs read and write them directly.
		 */
		public HelpSystemPanel (PrefsDialog owner)
		{
			super (Util.getDialogString ("Prefs:HelpSetup"));
			this.owner = owner;
			setInsets (new Insets (20,10,10,10));
			setLayout (new RowLayout (1));

			Label label;
			Container c;

			add (new Label (Util.getDialogString ("Prefs:RefreshButtonLabel")));
			add (sitePrefs = new TextField (30));

			add (new Label (Util.getDialogString ("Prefs:HelpFileURL")));
			add (helpURL = new TextField (30));

			add (new Label (Util.getDialogString ("Prefs:LicenseFileURL")));
			add (licenseURL = new TextField (30));

			label = new Label (Util.getDialogString ("Prefs:BrowserLocation"));
			browse = new Button (Util.getDialogString ("Prefs:BrowserLocaterButton"));
			// The owning dialog handles the click, and its actionPerformed tells this button apart
			// by comparing the event source with it.
			browse.addActionListener (owner);
			browser = new TextField (30);
			// Field and button share one row: the field takes the centre and stretches, while the
			// button keeps its preferred width on the right.
			c = new Panel (new BorderLayout ());
			c.add (browser, BorderLayout.CENTER);
			c.add (browse, BorderLayout.EAST);
			add (label);
			add (c);
		}
		private final PrefsDialog owner;
		TextField sitePrefs, helpURL, licenseURL;
		Button browse;
		TextField browser;
	}

	public static class FontSourcePanel extends GroupBox
	{
		public FontSourcePanel (PrefsDialog owner)
		{
			super (Util.getDialogString ("Prefs:AcrobatFontsList"));
			this.owner = owner;
			setInsets (new Insets (20,10,10,10));
			setLayout (new RowLayout (1));

			list = new List (10);
			add (list);

			add (new Label (Util.getDialogString ("Prefs:AcrobatFontsLocation")));
			String s;
			// If the font cache cannot report its location, a localized error message is shown in
			// place of the path, so the panel is still built.
			try {
				s = FontCache.getTheFontCache().
					getAcrobatFontsLocation ();
			} catch (Exception e) {
				s = Util.getDialogString ("Prefs:AcrobatFontsLocationError");
			}
			TextField tf = new TextField (s);
			add (tf);
			// Display only: the location is shown but cannot be edited and is never read back.
			tf.setEnabled (false);

			add (new Label(Util.getDialogString(
							"Prefs:AcrobatFontsServerURL")));
			source = new TextField ();
			add (source);
		}

		public String getSource ()
		{
			// Trims surrounding spaces so that applyPrefs stores the bare value.
			return source.getText().trim();
		}

		public void setSource (String source)
		{
			this.source.setText (source);
		}

		/**
		 * A null array leaves the list as it is. Otherwise the list is cleared, the names are
		 * sorted over indexes 0 to length-1 and added in that order. Any exception is swallowed,
		 * so a failure partway through leaves whatever items were already added.
		 */
		public void setFonts (String [] f)
		{
			if (f == null)
				return;
			try {
				list.removeAll ();
				int lr = f.length - 1;
				QuickSort.sort (f, 0, lr);
				for (int i = 0; i < f.length; i++) {
					list.addItem (f [i]);
				}
			} catch (Exception e) { }
		}

		private final PrefsDialog owner;
		private List list;
		private TextField source;
	}

	public static class TextFieldWithLimit
			extends TextField
			implements TextListener
			{
		/**
		 * The second argument is the initial text and max is the longest allowed length; the field
		 * registers itself as its own text listener.
		 */
		public TextFieldWithLimit (PrefsDialog owner,
				String limit,
				int columns,
				int max)
		{
			super (limit, columns);
			this.owner = owner;
			this.limit = max;
			addTextListener (this);
		}

		/**
		 * Cuts any text longer than limit back to its first limit characters and puts the caret at
		 * the end. With a limit of 2, typing a third digit after "12" gives "123", which is reset
		 * to "12". The setText call fires this listener again, but the text then fits and nothing
		 * more happens.
		 */
		public void textValueChanged (TextEvent e)
		{
			String s = getText ();
			int n = s.length();
			if (n > limit) {
				setText (s.substring (0, this.limit));
				setCaretPosition (this.limit);
			}
		}

		private final PrefsDialog owner;
		int limit;
			}  /*  class TextFieldWithLimit  */

	/**
	 * Groups page view preferences.
	 */
	private Container display;

	/**
	 * Groups magnification preferences.
	 */
	private Container magnification;

	/**
	 * Groups option preferences.
	 */
	private Container options;

	/**
	 * Groups preferences related to interface to the
	 * help system.
	 */
	private HelpSystemPanel helpSystemPanel;
	private FontSourcePanel fontSourcePanel;
	/**
	 * Container for the Local Fonts tab, which holds the localFonts group.
	 */
	private InsetPanel fonts;

	/**
	 * Groups display preferences for interface to local
	 * system fonts.
	 */
	private GroupBox localFonts;

	/**
	 * Brings up dialog box for setting local system font
	 * access policy.
	 */
	private Button setFonts;

	private Container main;

	/**
	 * Resets preferences to default values.
	 */
	private Button reset;

	private Button refresh;

	/**
	 * Tabbed pane holding the preference pages.
	 */
	private TabbedPane tabs;

	/**
	 * Stays null unless proxy settings are enabled when the dialog is built.
	 */
	private ProxyPanel proxyTab;

	/**
	 * Lays out the inherited button bar as one row of three equal cells with 5-pixel gaps, in the
	 * order Reset, OK, Cancel. reset is created here, so it exists only after this hook has run.
	 */
	protected void arrangeButtons ()
	{
		buttons.setLayout (new GridLayout (1, 3, 5, 5));
		reset = new Button (Util.getDialogString ("Prefs:Reset"));
		reset.addActionListener (this);
		buttons.add (reset);
		buttons.add (ok);
		buttons.add (cancel);
	}

	/**
	 * Builds table mapping commands to interface strings.
	 */
	private void initCommands ()
	{
		// Keys are the command strings kept in the preferences, and values are the localized
		// labels the Choice widgets show. populate looks up a key to pick a label, and getCommand
		// searches the values to get the key back.
		cmd = new Properties ();
		cmd.put ("SinglePage",
				Util.getDialogString ("PageView:SinglePage"));
		cmd.put ("OneColumn",
				Util.getDialogString ("PageView:Continuous"));
		cmd.put ("TwoColumnRight",
				Util.getDialogString ("PageView:FacingPages"));
		cmd.put ("Sans&Serif",
				Util.getDialogString ("Text:Sans&Serif"));
		cmd.put ("Sans",
				Util.getDialogString ("Text:Sans"));
		cmd.put ("Serif",
				Util.getDialogString ("Text:Serif"));
		cmd.put ("Points",
				Util.getDialogString ("Units:Points"));
		cmd.put ("Inches",
				Util.getDialogString ("Units:Inches"));
		cmd.put ("Millimeters",
				Util.getDialogString ("Units:Millimeters"));
		cmd.put ("Zoom:FitPage",
				Util.getDialogString ("Zoom:FitPage"));
		cmd.put ("Zoom:FitWidth",
				Util.getDialogString ("Zoom:FitWidth"));
	}

	/**
	 * Returns command for the given user interface command string.
	 * @param s user interface command string
	 */
	private String getCommand (String s)
	{
		// Reverse lookup by a linear scan of every key, comparing each key's label with s; if two
		// keys shared a label, whichever the enumeration yields first is returned. A label that
		// matches nothing returns the empty string.
		Enumeration e = cmd.propertyNames ();
		while (e.hasMoreElements ()) {
			String k = (String) e.nextElement ();
			if (cmd.getProperty (k).equals (s)) {
				return k;
			}
		}
		return "";
	}

	private void addRow (Container c,
			GridBagLayout g,
			GridBagConstraints gc,
			String text,
			Component element)
	{
		// The label is right-aligned unless a caller asks otherwise.
		addRow (c, g, gc, text, element, Label.RIGHT);
	}

	private void addRow (Container c,
			GridBagLayout g,
			GridBagConstraints gc,
			String text,
			Component element,
			int alignment)
	{
		// Label and element form one row: the label takes one cell, then REMAINDER makes the
		// element the last cell so the next call starts a new row. setConstraints copies gc, so
		// later changes to the shared gc do not move components already added.
		gc.gridwidth = 1;
		gc.gridheight = 2;
		gc.weightx = 1;
		Label l = new Label (text, alignment);
		g.setConstraints (l, gc);
		c.add (l);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints (element, gc);
		c.add (element);
	}

	private void addRow (Container c,
			GridBagLayout g,
			GridBagConstraints gc,
			Component element1,
			Component element2)
	{
		// Same two-cell row as the labelled form, with a ready-made component in place of the
		// label.
		gc.gridwidth = 1;
		gc.gridheight = 2;
		gc.weightx = 1;
		g.setConstraints (element1, gc);
		c.add (element1);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		g.setConstraints (element2, gc);
		c.add (element2);
	}

	private void addRow (Container c,
			GridBagLayout g,
			GridBagConstraints gc,
			Component element)
	{
		// One component spans the whole row, left-aligned at its preferred size. Anchor and fill
		// stay changed on the shared gc, so later rows added with the same constraints inherit
		// WEST and NONE.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.weightx = 1;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		g.setConstraints (element, gc);
		c.add (element);
	}

	private void addRowFill (Container c,
			GridBagLayout g,
			GridBagConstraints gc,
			Component element,
			int topMargin)
	{
		// Used for the group boxes on the Document tab. Each spans its row, stretches
		// horizontally, gains 10 pixels of internal height and sits topMargin pixels below the
		// previous group: 1 for the first and 15 for the rest.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.gridheight = 1;
		gc.weightx = 1;
		gc.ipady = 10;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets (topMargin, 4, 1, 4);
		g.setConstraints (element, gc);
		c.add (element);
	}

	private Checkbox fGreekText;
	private TextFieldWithLimit fGreekTextLimit;
	private Choice pageLayout;
	private Choice pageUnits;
	private Choice font;
	private Checkbox fDisplayLarge;
	private Choice defaultZoom;
	private Choice maxZoom;
	private Checkbox fDisplayOpenDlg;
	private Properties cmd;
	private GridBagLayout gDisplay;
	private GridBagLayout gMagnification;
	private GridBagLayout gOptions;
	private GridBagConstraints cDisplay;
	private GridBagConstraints cMagnification;
	private GridBagConstraints cOptions;

	private GridBagLayout gMain;
	private GridBagConstraints cMain;
	private Frame parent;

	/**
	 * Must run before the create...Elements methods, which add to these panels using their layouts
	 * and constraint objects. Each group gets its own GridBagLayout and one constraints object
	 * that is reused for all its rows, with 1-pixel vertical and 4-pixel horizontal insets.
	 */
	private void createGridPanels ()
	{
		// Most preference widgets are contained in one of
		// three panels for displaying groups of preferences.

		display = new GroupBox (Util.getDialogString ("Prefs:Display"));
		gDisplay = new GridBagLayout ();
		cDisplay = new GridBagConstraints ();
		display.setLayout (gDisplay);
		cDisplay.insets = new Insets (1, 4, 1, 4);
		cDisplay.fill = GridBagConstraints.BOTH;

		magnification = new GroupBox
				(Util.getDialogString ("Zoom:Magnification"));
		gMagnification = new GridBagLayout ();
		cMagnification = new GridBagConstraints ();
		magnification.setLayout (gMagnification);
		cMagnification.insets = new Insets (1, 4, 1, 4);
		cMagnification.fill = GridBagConstraints.BOTH;

		options = new GroupBox (Util.getDialogString ("Prefs:Options"));
		gOptions = new GridBagLayout ();
		cOptions = new GridBagConstraints ();
		options.setLayout (gOptions);
		cOptions.insets = new Insets (1, 4, 1, 4);
		cOptions.fill = GridBagConstraints.BOTH;

		fonts = new InsetPanel (this, new RowLayout (20));
		// An inset of 10 on every side replaces the 20-pixel top margin that InsetPanel starts
		// with.
		fonts.setInsets (new Insets (10, 10, 10, 10));

		main = new LightWeightPanel();
		gMain = new GridBagLayout ();
		cMain = new GridBagConstraints ();
		main.setLayout (gMain);
		cMain.fill = GridBagConstraints.BOTH;

	}

	/**
	 * Strips a trailing percent sign from a zoom string.
	 */

	private String removePercent (String zoom)
	{
		// Expects a non-empty string, because charAt(-1) throws on an empty one. For example,
		// "150%" becomes "150", and a string without a trailing percent sign is returned
		// unchanged.
		if (zoom.charAt (zoom.length() - 1) == '%')
			return zoom.substring (0, zoom.length() - 1);
		return zoom;
	}

	/**
	 * Appends a percent sign to zoom strings starting with a digit.
	 */

	private String addPercent (String zoom)
	{
		// Only strings that start with a digit are numeric zooms: "150" becomes "150%", while a
		// named zoom keeps its text. The string must be non-empty.
		if (Character.isDigit (zoom.charAt (0)))
			return new StringBuffer (zoom)
			.append ("%")
			.toString();
		return zoom;
	}

	/**
	 * populate and applyPrefs match the Choice items by label through cmd, not by position, so
	 * each label added here must equal one registered in initCommands.
	 */
	private void createDisplayElements ()
	{
		// Page layout choice:
		pageLayout = new Choice ();
		pageLayout.addItemListener (this);
		pageLayout.addItem (Util.getDialogString ("PageView:SinglePage"));
		pageLayout.addItem (Util.getDialogString ("PageView:Continuous"));
		pageLayout.addItem (Util.getDialogString ("PageView:FacingPages"));

		addRow (display,
				gDisplay,
				cDisplay,
				Util.getDialogString ("PageView:DefaultLayout"),
				pageLayout);

		// Page units choice:
		pageUnits = new Choice ();
		pageUnits.addItem (Util.getDialogString ("Units:Inches"));
		pageUnits.addItem (Util.getDialogString ("Units:Millimeters"));
		pageUnits.addItem (Util.getDialogString ("Units:Points"));

		addRow (display,
				gDisplay,
				cDisplay,
				Util.getDialogString ("Units:PageUnits"),
				pageUnits);

		// Fonts choice:
		font = new Choice ();
		font.addItem (Util.getDialogString ("Text:Sans&Serif"));
		font.addItem (Util.getDialogString ("Text:Sans"));
		font.addItem (Util.getDialogString ("Text:Serif"));

		addRow (display,
				gDisplay,
				cDisplay,
				Util.getDialogString ("Text:SubstitutionFonts"),
				font);

		// Panel holding the greek text checkbox and its
		// limit field side by side:
		Container c = new LightWeightPanel();
		// Zero gaps keep the checkbox, the limit field and the unit label close together on one
		// left-aligned line.
		c.setLayout (new FlowLayout (FlowLayout.LEFT, 0, 0));
		fGreekText = new Checkbox (Util.getDialogString ("Text:GreekText"));
		fGreekText.addItemListener (this);
		Label l = new Label (Util.getDialogString ("Text:Pixels"));
		// Starts empty and accepts at most 2 characters, so limits up to 99 can be typed.
		fGreekTextLimit = new TextFieldWithLimit (this, "", 3, 2);
		c.add (fGreekText);
		c.add (fGreekTextLimit);
		c.add (l);
		// This form of addRow leaves anchor WEST and fill NONE on cDisplay, and the next row uses
		// them as well.
		addRow (display, gDisplay, cDisplay, c);

		// Large format Images:
		fDisplayLarge =
				new Checkbox (Util.getDialogString ("Prefs:DisplayLargeImages"));
		addRow (display, gDisplay, cDisplay, fDisplayLarge);
	}

	/**
	 * Copies stored preferences into the widgets. Choice values are stored as command keys and
	 * mapped to labels through cmd, falling back to the given default label when a key is unknown.
	 * The site, help, license and browser entries come from static ReaderPrefs fields rather than
	 * the transaction.
	 */
	protected void populate ()
			throws Exception
	{
		// Select the currently-configured defaults:
		pageLayout.select (cmd.getProperty (
				ReaderPrefs.fDefPageLayout.stringValue (transaction),
				Util.getDialogString ("PageView:SinglePage")));
		pageUnits.select (cmd.getProperty (
				ReaderPrefs.fPageUnitsStr.stringValue (transaction),
				Util.getDialogString ("Units:Inches")));
		font.select (cmd.getProperty (
				ReaderPrefs.fSubstitutionFont.stringValue (transaction),
				Util.getDialogString ("Text:Sans&Serif")));

		boolean greekText = ReaderPrefs.fGreekText.booleanValue (transaction);
		fGreekText.setState (greekText);
		int greekTextLimit = ReaderPrefs.fGreekTextLimit.intValue (transaction);
		// The limit field is editable only while greek text is on, and itemStateChanged keeps the
		// two in step afterwards.
		fGreekTextLimit.setEnabled (greekText);
		fGreekTextLimit.setText (Integer.toString (greekTextLimit));
		fDisplayLarge.setState (ReaderPrefs.fDisplayLargeImages.booleanValue (transaction));

		ZoomValueSpec spec = ReaderPrefs.fDefaultZoom.zoomValueSpecValue (transaction);
		// The percent sign is added so the string matches the items built in
		// createMagnificationElements.
		defaultZoom.select (addPercent (spec.getUIString (false)));
		double dz = ReaderPrefs.fMaxVisibleZoom.doubleValue (transaction);
		// Maximum zoom is stored as a factor: 1.5 becomes 150 and then "150%", and 0.333 becomes
		// 33.3 and "33.3%". The number has at most four integer and two fraction digits, in the
		// default locale's format.
		NumberFormat f = NumberFormat.getNumberInstance();
		f.setMinimumIntegerDigits (1);
		f.setMaximumIntegerDigits (4);
		f.setMaximumFractionDigits (2);
		maxZoom.select (addPercent (f.format (dz * 100.0)));

		boolean b =ReaderPrefs.fShowOpenDialogOnStartup.booleanValue (transaction);
		fDisplayOpenDlg.setState (b);

		helpSystemPanel.sitePrefs.setText (
				ReaderPrefs.fSitePrefsURL);
		helpSystemPanel.helpURL.setText (
				ReaderPrefs.fHelpFileURL);
		helpSystemPanel.licenseURL.setText (
				ReaderPrefs.fLicenseFileURL);
		helpSystemPanel.browser.setText (
				ReaderPrefs.fBrowser);

		fontSourcePanel.setSource (ReaderPrefs.getAcrobatFontsSource ());
		fontSourcePanel.setFonts (FontCache.getTheFontCache().
				getCachedAcrobatFonts ());

		// New texts and selections can change preferred sizes, so the layout is recomputed.
		invalidate ();
		validate ();
		// The proxy tab only exists when proxy settings are enabled:
		if (proxyTab != null)
			proxyTab.init ();
	}

	private void createMagnificationElements ()
	{
		// Default magnification choice, filled from every
		// non-empty zoom table entry:
		defaultZoom = new Choice ();
		// Default zoom lists every non-null entry in the whole table and skips any gaps.
		for (int i = 0; i < ZoomValueSpec.zoomValuesTable.length; i++) {
			ZoomValueSpec spec = ZoomValueSpec.zoomValuesTable [i];
			if (spec != null)
				defaultZoom.addItem (addPercent (spec.getUIString (false)));
		}
		addRow (magnification,
				gMagnification,
				cMagnification,
				Util.getDialogString ("Zoom:Default"),
				defaultZoom);

		// Maximum visible magnification choice, filled up to
		// the first empty zoom table entry:
		maxZoom = new Choice();
		// Stops at the first null entry; that null is what ends the loop, so entries after it are
		// not offered for maximum zoom.
		for (int i = 0 ;; i++) {
			ZoomValueSpec spec = ZoomValueSpec.zoomValuesTable [i];
			if (spec == null) break;
			maxZoom.addItem (addPercent (spec.getUIString (false)));
		}
		addRow (magnification,
				gMagnification,
				cMagnification,
				Util.getDialogString ("Zoom:MaxMagnification"),
				maxZoom);
	}

	private void createOptionsElements ()
	{
		// Preference to show Open dialog:
		fDisplayOpenDlg =
				new Checkbox (Util.getDialogString
						("Prefs:DisplayOpenDialog"));
		addRow (options, gOptions, cOptions, fDisplayOpenDlg);
	}

	private void createHelpElements ()
	{
		helpSystemPanel = new HelpSystemPanel (this);
	}

	private void createAcrobatFontElements ()
	{
		fontSourcePanel = new FontSourcePanel (this);
	}

	/**
	 * Builds the Local Fonts tab: an explanatory label and a button whose click opens the font
	 * policy dialog through actionPerformed.
	 */
	private void createLocalFontElements ()
	{
		fontSourcePanel = new FontSourcePanel (this);
		// Description and button bringing up the local
		// system font policy dialog:
		localFonts = new GroupBox ("Local System Fonts");
		localFonts.setInsets (new Insets (20, 10, 10, 10));
		localFonts.setLayout (new RowLayout (20));
		MultilineLabel m = new MultilineLabel
				(Util.getDialogString ("Prefs:LocalFontsExplained"),
						-1);
		localFonts.add (m);
		setFonts = new Button (Util.getDialogString ("Prefs:FontsButton"));
		setFonts.addActionListener (this);
		setFonts.addKeyListener (this);
		localFonts.add (setFonts);
		fonts.add (localFonts);

	}

	/**
	 * Dispatches by event source: the font policy button, Reset and the browser locator. Any other
	 * source, including OK and Cancel, goes to the inherited handler.
	 */
	public void actionPerformed (ActionEvent e)
	{
		if (e.getSource () == setFonts) {
			FontPolicyDialog d = new FontPolicyDialog (parent);
			d.setModal (true);
		} else if (e.getSource () == reset) {
			// Revert to factory default settings:
			try {
				// Defaults are restored first, and then populate rereads them into the widgets,
				// discarding unsaved edits; a failure in either step shows an error dialog.
				ReaderPrefs.restoreDefaults ();
				populate ();
			} catch (Exception ex) {
				new ErrorDialog (parent, ex);
			}
		} else if (e.getSource () == helpSystemPanel.browse) {
			try {
				// Opens a file chooser at the dialog's position, and show blocks until the user
				// picks a file or cancels. Cancelling leaves directory and file null, so the
				// browser field keeps its text; otherwise the two are joined into one path.
				FileDialog dialog = new FileDialog (frame);
				dialog.setLocation (getBounds().x, getBounds().y);
				dialog.show ();
				String directory = dialog.getDirectory();
				String file = dialog.getFile();
				dialog.dispose();
				if (directory != null && file != null) {
					helpSystemPanel.browser.setText (directory + file);
				}
			} catch (Exception ex) {
				new ErrorDialog (parent, ex);
			}
		} else {
			super.actionPerformed (e);
		}
	}

	public void keyReleased (KeyEvent k)
	{
		super.keyReleased (k);
	}

	/**
	 * Order matters: initCommands fills cmd before any lookup, createGridPanels makes the
	 * containers the element methods add to, and those methods must finish before the groups are
	 * placed on the Document tab.
	 */
	PrefsDialog (AcroViewContext acrovc)
	{
		super (PEUtil.getFrame (acrovc.getRootComponent()),
				Util.getDialogString ("Prefs:GeneralPrefs"));

		// frame is the inherited owner frame, and parent keeps it as the owner for error dialogs
		// and the font policy dialog.
		parent =frame;
		initCommands ();

		setLayout (new BorderLayout (5, 5));

		// Builds panels for groups of preferences
		// and populates them with components:
		createGridPanels ();
		createDisplayElements ();
		createMagnificationElements ();
		createOptionsElements ();
		createHelpElements ();
		createAcrobatFontElements();
		createLocalFontElements ();

		addRowFill (main, gMain, cMain, display, 1);
		addRowFill (main, gMain, cMain, magnification, 15);
		addRowFill (main, gMain, cMain, options, 15);

		tabs = new TabbedPane ();
		tabs.addTab ("Document", main);
		tabs.addTab ("Help System", helpSystemPanel);
		tabs.addTab ("Acrobat Fonts", fontSourcePanel);
		tabs.addTab ("Local Fonts", fonts);
		// The proxy tab is built only when enabled, which is why populate and applyPrefs check
		// proxyTab for null.
		if (ReaderPrefs.getEnableProxySettings ()) {
			proxyTab = new ProxyPanel ();
			tabs.addTab ("Proxy", proxyTab);
		}
		tabs.selectTab ("Document");
		add (tabs, BorderLayout.CENTER);
		add (okCancelPanel, BorderLayout.SOUTH);
		setResizable (false);
	}

	/**
	 * Method invoked "Ok" button has been pressed.
	 * Attempts to update preferences with dialog's
	 * values.  Leaves dialog open when any errors occur.
	 */
	public void ok ()
	{
		// super.ok runs only after a successful apply. A failed validation or a thrown exception
		// leaves the dialog open, and exceptions are logged and shown to the user.
		try {
			if (applyPrefs ())
				super.ok ();
		} catch (Exception e) {
			Log.clog("PrefsDialog.actionPerformed: " + e.toString());
			new ErrorDialog (parent, e);
		}
	}

	/**
	 * Only the greek text checkbox matters: checking it enables the limit field and unchecking it
	 * disables the field.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getSource() == fGreekText) {
			fGreekTextLimit.setEnabled (e.getStateChange() == ItemEvent.SELECTED);
		}
	}

	/**
	 * Validates values provided by user via this dialog's
	 * component selections and/or text fields.
	 */
	private boolean validatePrefs ()
	{
		// msgValue holds the text being checked and focusTarget the widget it came from. Both are
		// advanced before each check, so the catch reports and focuses the entry that failed.
		String msgValue = "";
		Component focusTarget = this.fGreekTextLimit;
		try {
			if (fGreekText.getState ()) {
				// Nontrivial (greek text is enabled):  make
				// sure greek text limit is specified correctly:
				msgValue = fGreekTextLimit.getText().trim();
				// Show the trimmed value to the user:
				fGreekTextLimit.setText (msgValue);
				// A non-number such as "ab" throws NumberFormatException and goes to the catch.
				int limit = Integer.parseInt (msgValue);
				// A limit of zero turns the greek text
				// feature off:
				if (limit == 0) {
					// A limit of 0 unchecks greek text, so applyPrefs stores the feature as off
					// while the field keeps "0".
					fGreekText.setState (false);
				} else if (limit < 0) {
					// Negative limits take the same error path as text that cannot be parsed.
					throw new NumberFormatException ();
				}
			}

			// Make sure default zoom level is specified correctly:
			focusTarget = defaultZoom;
			// Default zoom items carry a percent sign, which is removed before validation.
			msgValue = removePercent (defaultZoom.getSelectedItem ());
			ZoomValueSpec.validateSpec (msgValue, false);

			// Make sure maximum zoom level is specified correctly:
			focusTarget = maxZoom;
			msgValue = maxZoom.getSelectedItem ();
			ZoomValueSpec.validateSpec (msgValue, false);
			return true;
		} catch (Exception e) {
			// User entered invalid value; show a popup
			// and return control to the dialog:
			doErrorDialog (msgValue);
			focusTarget.requestFocus ();
			return false;
		}
	}

	/**
	 * Applies PrefsDialog's displayed settings to
	 * the preferences transaction.
	 * @exception Exception preferences could not be set
	 */
	public boolean applyPrefs ()
			throws Exception
	{

		// Nothing is written unless every entry passes validation.
		if (!validatePrefs ())
			return false;

		// Set page layout preference value:
		ReaderPrefs.fDefPageLayout.setStringValue (
				transaction, getCommand (pageLayout.getSelectedItem ()));


		// Set default magnification:
		ZoomValueSpec spec =
				ZoomValueSpec.validateSpec (
						removePercent (defaultZoom.getSelectedItem ()), false);
		// validateSpec is run again here because the spec it returns is the value that gets
		// stored.
		ReaderPrefs.fDefaultZoom.setZoomValueSpecValue (transaction, spec);

		// Set maximum visible zoom:
		ZoomValueSpec max2 =
				ZoomValueSpec.validateSpec (
						maxZoom.getSelectedItem (), false);
		// Only the numeric zoom level of the parsed spec is stored.
		ReaderPrefs.fMaxVisibleZoom.setDoubleValue (transaction, max2.zoomLevel);

		// Substitution font, page units and text display:
		ReaderPrefs.fSubstitutionFont.setStringValue (
				transaction,
				getCommand (font.getSelectedItem ()));
		ReaderPrefs.fPageUnitsStr.setStringValue (
				transaction, getCommand (pageUnits.getSelectedItem ()));
		ReaderPrefs.fDisplayLargeImages.setBooleanValue (
				transaction, fDisplayLarge.getState ());
		ReaderPrefs.fGreekText.setBooleanValue (
				transaction, fGreekText.getState ());
		// Parsed from the trimmed field text; when validatePrefs has turned greek text off for a
		// limit of 0, this stores 0 with the flag off.
		ReaderPrefs.fGreekTextLimit.setIntValue (
				transaction, Integer.parseInt (fGreekTextLimit.
						getText().
						trim()));

		// Show/Hide Open dialog preference:
		ReaderPrefs.fShowOpenDialogOnStartup.setBooleanValue (
				transaction, fDisplayOpenDlg.getState ());

		// If the site prefs url changed, refresh the site
		// properties and the values depending on them.
		String newSiteUrl = helpSystemPanel.sitePrefs.getText().trim();
		// A changed site URL is stored before the refresh, and then the proxy fields and the font
		// source are reloaded from the refreshed site properties.
		if (!(ReaderPrefs.fSitePrefsURL.equals (newSiteUrl))) {
			ReaderPrefs.fSitePrefsURL = newSiteUrl;
			ReaderPrefs.refreshSiteProperties();

			// Reinit the proxy fields if needed.
			if (ReaderPrefs.getEnableProxySettings ()) {
				if (proxyTab != null)
					proxyTab.init ();
			}
			// This replaces the text in the font source field, and the replaced value is what
			// setAcrobatFontsSource stores below.
			fontSourcePanel.setSource (
					ReaderPrefs.getAcrobatFontsSource ());
		}
		// Assigned in every case, so an unchanged URL is also stored in trimmed form.
		ReaderPrefs.fSitePrefsURL = helpSystemPanel.sitePrefs.getText().trim();

		ReaderPrefs.fHelpFileURL = helpSystemPanel.helpURL.getText().trim();
		ReaderPrefs.fLicenseFileURL = helpSystemPanel.licenseURL.getText().trim();

		ReaderPrefs.setAcrobatFontsSource (fontSourcePanel.getSource ());

		// Proxy pref:
		if (ReaderPrefs.getEnableProxySettings () && proxyTab != null)
			proxyTab.save ();

		// Browser pref:
		ReaderPrefs.fBrowser = helpSystemPanel.browser.getText().trim();

		return true;
	}

	/**
	 * Shows an error popup for an invalid entry.
	 */
	public void doErrorDialog (String entry)
	{
		// runDialog shows the popup, with entry inserted into the not-valid-number message.
		new MessageDialog
		(PEUtil.getFrame(this),
				Util.getDialogString ("Dialog:InvalidEntry"),
				Util.getDialogString ("Dialog:NotValidNumber", entry)).
		        runDialog();
	}
}
