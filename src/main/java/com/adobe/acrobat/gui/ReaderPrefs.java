/*
 * Loads, validates and persists the viewer's user preferences through three chained Properties
 * tables: user values over site values over the bundled defaults. initialize builds the chain
 * once, and readPrefs then turns the merged strings into the static fields that the rest of the
 * viewer reads. setClientProperties changes those fields inside a Transaction. writePrefs copies
 * the live fields back into the user table through updatePrefs and writes it to acrobat.properties
 * in the home directory. A separate document history vector and proxy settings are kept in step
 * with the same tables, and browser privilege calls come before file, property and network access.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.FontCache;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VDouble;
import com.adobe.pe.vtypes.VInt;
import com.adobe.pe.vtypes.VString;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import netscape.security.PrivilegeManager;

/**
 * Every member is static, so the class holds one process-wide preference state, and initialize
 * must have run before most accessors touch readerPrefs.
 */
public
class ReaderPrefs {
    // our partial key strings
    //
    private final static String AdobeHeader_PK = "com.adobe.acrobat.";
    /**
     * When false, the user file is neither read nor written, readPrefs sizes the frame to the
     * whole screen instead of using saved geometry, and the licence agreement counts as accepted.
     */
    private static boolean createCache = true;

    private final static String DefPageLayout_PK = "Default_Page_Layout";
    /**
     * Each readPrefs call replaces the V-typed fields with new objects, while setClientProperties
     * changes the existing objects within a Transaction.
     */
    public static VString fDefPageLayout;

    private final static String DefZoomType_PK = "Default_Zoom_Type";
    private final static String DefMagnification_PK = "Default_Magnification";

    public static VZoomValueSpec fDefaultZoom;


    private final static String ShrinkToFit_PK = "Shrink_To_Fit";
    /**
     * Plain fields like this one have no change notification; they are read by readPrefs, assigned
     * directly by setClientProperties and stored by updatePrefs.
     */
    public static boolean fShrinkToFit;
    private final static String FaxFineMode_PK = "Fax_Fine_Mode";
    public static boolean fFaxFineMode;

    private final static String MaxMagnification_PK = "Max_Magnification";
    public static VDouble fMaxVisibleZoom;

    private final static String SubstitutionFonts_PK = "Substitution_Fonts";
    public static VString fSubstitutionFont;

    private final static String PageUnits_PK = "Page_Units";
    public static VString fPageUnitsStr;

    private final static String DisplayLarge_PK = "Display_Large";
    public static VBoolean fDisplayLargeImages;

    private final static String GreekText_PK = "Greek_Text";
    public static VBoolean fGreekText;
    private final static String GreekTextLimit_PK = "Greek_Text_Limit";
    public static VInt fGreekTextLimit;

    private final static String LastPrinter_PK = "Last_Printer";
    public static String fLastPrinter;
    private final static String LastFaxNumber_PK = "Last_Fax_Number";
    public static String fLastFaxNumber;
    private final static String PrintMethodKnown_PK = "Print_Method_Known";
    public static boolean fPrintMethodKnown;
    private final static String UseIronCity_PK = "Use_Print_Server";
    public static boolean fUsePrintServer;
    private final static String ServerHome_PK = "Server_Home";
    public static String fPrintServerPath;
    private final static String GetPrinterScript_PK = "Server_Printers";
    public static String fPrintServerGetPrinters;
    private final static String ServerPrintScript_PK = "Server_Print";
    public static String fPrintServerPrint;

    private final static String DisplayOpenDialog_PK = "Display_Open_Dialog";
    public static VBoolean fShowOpenDialogOnStartup;

    private static final String FindAll_PK = "Find:FindAll";
    static VBoolean fFindAll;
    private static final String FindWholeWord_PK = "Find:FindWholeWord";
    static VBoolean fFindWholeWord;
    private static final String FindBackwards_PK = "Find:FindBackwards";
    static VBoolean fFindBackwards;
    private static final String MatchCase_PK = "Find:MatchCase";
    static VBoolean fMatchCase;
    private final static String SitePrefsURL_PK = "SitePreferencesURL";
    public static String fSitePrefsURL;
    public static String fBrowser;
    public static String fFileOpenDirectory;
    private final static String FileOpenDirectory_PK = "Open_Dialog_Directory";
    public static String fFileOpenFile;
    private final static String FileOpenFile_PK = "Open_Dialog_File";
    public static String fFtpProxyHost;
    public static String fFtpProxyPort;
    public static boolean fFtpProxySet;
    public static String fHttpNonProxyHosts;
    public static String fHttpProxyHost;
    public static String fHttpProxyPort;
    /**
     * The _system fields are a snapshot of the JVM proxy properties taken in the static
     * initializer; they are the fallback when the user table has no proxy keys and the values
     * restored by resetProxy.
     */
    public static String fFtpProxyHost_system;
    public static String fFtpProxyPort_system;
    public static boolean fFtpProxySet_system;
    public static String fHttpNonProxyHosts_system;
    public static String fHttpProxyHost_system;
    public static String fHttpProxyPort_system;
    private static final String FTP_PROXY_HOST = "ftpProxyHost";
    private static final String FTP_PROXY_PORT = "ftpProxyPort";
    private static final String FTP_PROXY_SET = "ftpProxySet";
    private static final String HTTP_NON_PROXY_HOSTS = "http.nonProxyHosts";
    private static final String HTTP_PROXY_HOST = "http.proxyHost";
    private static final String HTTP_PROXY_PORT = "http.proxyPort";
    private final static String HelpFileURL_PK = "HelpFileURL";
    public static String fHelpFileURL;
    public static String fHelpFileURL_system;
    private final static String LicenseFileURL_PK = "LicenseFileURL";
    public static String fLicenseFileURL;
    public static String fLicenseFileURL_system;

    private final static String Width_PK = "Width";
    public static VInt fWidth;
    private final static String Height_PK = "Height";
    public static VInt fHeight;
    private final static String Location_PK = "Location";
    public static VInt fXOrg;
    public static VInt fYOrg;
    
    /**
     * Proxy values are read from the user table and pushed into the system properties only when
     * this is true; otherwise the JVM proxy properties are left as they were.
     */
    private static boolean enableProxy;

    /**
     * readerPrefs falls back to sitePrefs, which falls back to defaultPrefs, so getProperty on
     * readerPrefs sees the merged value, while keys() and clear() act only on the user layer.
     */
    public static Properties readerPrefs;
    public static Properties defaultPrefs;
    public static Properties sitePrefs;

    public static String fSystemOSName;
    /**
     * Set only by readUserProperties, so it stays null while caching is off; writePrefs returns
     * early in that mode before using it.
     */
    private static String fPrefsFileName;

    /**
     * The _DV values are used when a key is absent from all three tables, and readPrefs also falls
     * back to them when a stored value fails validation.
     */
    private final static String SubstitutionFonts_DV = "Sans&Serif";
    private final static String DefPageLayout_DV = "SinglePage";
    private final static String DefZoomType_DV = "FitPage";
    private final static double DefMagnificationDV_DV = 1.0d;
    private final static boolean ShrinkToFit_DV = true;
    private final static boolean FaxFineMode_DV = true;
    private final static double MaxMagnification_DV = PageView.kMaximumZoom;
    private final static String PageUnits_DV = "Inches";
    private final static boolean DisplayLarge_DV = true;
    private final static boolean GreekText_DV = true;
    private final static int GreekTextLimit_DV = 6;
    private final static boolean DisplayOpenDialog_DV = true;
    private final static String LastPrinter_DV = "";
    private final static String LastFaxNumber_DV = "";
    private final static boolean PrintMethodKnown_DV = false;
    private final static boolean UseIronCity_DV = false;
    private final static String ServerHome_DV = "";
    private final static String GetPrinterScript_DV = "";
    private final static String ServerPrintScript_DV = "";
    private final static boolean FindAll_DV = false;
    private final static boolean FindWholeWord_DV = false;
    private final static boolean FindBackwards_DV = false;
    private final static boolean MatchCase_DV = false;
    private final static String SitePrefsURL_DV = "";
    private final static String FileOpenDirectory_DV = "";
    private final static String FileOpenFile_DV = "";
    /**
     * Kept as strings and parsed with Integer.parseInt where they serve as fallbacks, so the 400
     * by 400 default frame has a single source.
     */
    private final static String Width_DV = "400";
    private final static String Height_DV = "400";
    private final static String Location_DV = "[50,50]";
    private final static String BROWSER_PK = "Browser";
    private final static String BROWSER_DV = "";

    // our partial key history string
    //
    private final static String HistoryPrefix_K = AdobeHeader_PK + "history.";
    /**
     * The history holds at most 19 entries; readHistory ignores stored indexes from 19 upward and
     * addToHistory trims to this size.
     */
    private final static int kMaxHistory;
    /**
     * Shared document history, most recent first after addToHistory; it is rebuilt from
     * readerPrefs by readHistory and written back by saveHistory.
     */
    private static Vector history;

    static {
	// Runs when the class is first loaded, before any preference file is read.
	Session theSession = Session.getTheSession();

	if (theSession.isIE()) {
	    // Under the browser security managers the system properties below can be read only after
	    // asking for the matching privilege.
	    PolicyEngine.assertPermission(PermissionID.SYSTEM);
	}
	else if (theSession.isNetscape()) {
	    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
	}

	// A missing system property becomes an empty string here, and ftpProxySet counts as set only
	// when it equals "true", ignoring case.
	Properties sysProperties = System.getProperties();
	fFtpProxyHost_system =
	    sysProperties.getProperty(FTP_PROXY_HOST, "");
	fFtpProxyPort_system =
	    sysProperties.getProperty(FTP_PROXY_PORT, "");
	fFtpProxySet_system =
	    sysProperties.getProperty(FTP_PROXY_SET, "").equalsIgnoreCase("true");
	fHttpNonProxyHosts_system =
	    sysProperties.getProperty(HTTP_NON_PROXY_HOSTS, "");
	fHttpProxyHost_system =
	    sysProperties.getProperty(HTTP_PROXY_HOST, "");
	fHttpProxyPort_system =
	    sysProperties.getProperty(HTTP_PROXY_PORT, "");

	kMaxHistory = 19;
	history = new Vector(kMaxHistory);
    }

    /**
     * Must be called before initialize to affect loading, because readUserProperties checks this
     * flag only while the tables are first built.
     */
    public static void setCacheFiles(boolean cacheFiles) {
	createCache = cacheFiles;
    }

    public static boolean getCacheFiles() {
	return createCache;
    }

    /**
     * Unlike getStringProperty, the key is used as given with no prefix added, but the lookup
     * still falls through the site and default tables.
     */
    public static String getProperty(String key, String def) {
	return(readerPrefs.getProperty(key, def));
    }

    public static String getAcrobatFontsSource() {
	return (getStringProperty("fontsource", null));
    }

    public static void setAcrobatFontsSource(String source) {
	// Stored under the full prefixed key so getAcrobatFontsSource, which adds the prefix itself,
	// finds it.
	readerPrefs.put("com.adobe.acrobat.fontsource", source);
    }
    
    public static void setEnableProxySettings(boolean set) {
        enableProxy = set;
    }
    
    public static void setUserAcceptedLicAgreement(boolean acc) {
      readerPrefs.put("com.adobe.acrobat.AcceptedLicAgreement", 
	(acc == true ? "true" : "false"));
    }
    
    public static boolean hasUserAcceptedLicAgreement() {
      // Without a user file there is nowhere to remember acceptance, so this mode always answers
      // true.
      if (getCacheFiles() == false)
          return (true);
      
      return (getStringProperty("AcceptedLicAgreement", 
				"false").equalsIgnoreCase("true"));
    }
    
    public static boolean getEnableProxySettings() {
        return enableProxy;
    }
          
    public static void handlePrefsDialog(AcroViewContext contextID, 
					 Transaction trans) throws Exception {
	// The dialog applies its changes within the transaction it is given.
	TransactionDialog.getPrefsDialog(contextID).show(trans);
    }

    /*
     * readSiteProperties
     *
     * Read the site-specific preferences.
     *
     */
    private static void readSiteProperties() throws Exception {
	// An empty or blank URL skips site loading completely; initialize and readPrefs set
	// fSitePrefsURL through getSitePrefsURL, which replaces such values with a URL under the
	// application base.
	String url = fSitePrefsURL;
	if (url == null || url.trim().length() == 0) {
	    return;
	}
	Session theSession = Session.getTheSession();

	// Opening a URL from a browser sandbox needs the connect privilege first.
	if (theSession.isIE()) {

	    PolicyEngine.assertPermission(PermissionID.SYSTEM);
	} 
	else if (theSession.isNetscape()) {
	    PrivilegeManager.enablePrivilege("UniversalConnect");
	}

	// Every failure here is only logged, so a missing or unreachable site file leaves sitePrefs
	// empty and lookups fall through to the defaults.
	try {
	    // try to read the acrobat-site.properties file
	    //
	    URL file = new URL(fSitePrefsURL);
	    InputStream f = file.openStream();

	    if (f == null) {
		Log.clog("Unable to read acrobat-site.properties file");
		return;
	    }
	    else {
		Log.clog("Read acrobat-site.properties file ...");
		try {
		    // Loaded into the middle table of the chain, so these values override the bundled
		    // defaults but not the user's own settings.
		    sitePrefs.load(f);
		} finally {
		    f.close();
		}
	    }
	}
	catch (Exception e) {
	    Log.clog("unable to find/load acrobat-site.properties: "
		     + fSitePrefsURL);
	}
    }

    /*
     * readDefaultProperties
     *
     * Read the default system provided properties.
     *
     */

    private static void readDefaultProperties() 
	     throws Exception {
	// The defaults are loaded as a resource, which in Netscape needs the file-read privilege.
	if (Session.getTheSession().isIE()) {	
	    PolicyEngine.assertPermission(PermissionID.SYSTEM);
	}
	else if (Session.getTheSession().isNetscape()) {
	    PrivilegeManager.enablePrivilege("UniversalFileRead");
	}

	Log.clog("Read default properties file...");

 	// The bundled defaults fill the bottom table of the chain that every other lookup falls back
 	// to.
 	InputStream is = Util.getResourceAsStream("acrobat-default.properties");
	try {
	    defaultPrefs.load(is);
	} finally {
	    is.close();
	}

	// check if properties were loaded
	//
	if (defaultPrefs.size() == 0) {
	    // An empty defaults table is the one load failure that stops initialization, because every
	    // later fallback depends on it.
	    throw new Exception("Corrupt default system properties file: "
				+ "acrobat-default.properties");
	}
    }

    private static void readUserProperties()
	 throws Exception {
	
	// With caching off, neither the user file nor the system help and licence URLs are set up
	// here.
	if (!getCacheFiles()) {
	    return;
	}
	
	if (Session.getTheSession().isIE()) {
	    PolicyEngine.assertPermission(PermissionID.SYSTEM);
	}
	else if (Session.getTheSession().isNetscape()) {
	    PrivilegeManager.enablePrivilege("UniversalFileRead");
	    PrivilegeManager.enablePrivilege("UniversalPropertyRead");
	}

        // Recorded for other code to read; nothing else in this class uses it.
        fSystemOSName = System.getProperty("os.name"); 

	String sep = File.separator;

	String homeDir = System.getProperty("user.home");
	// The user file always lives directly in the home directory, for example
	// /home/x/acrobat.properties.
	fPrefsFileName = homeDir + sep + "acrobat.properties";

	String curDir = System.getProperty("user.dir").replace(File.separatorChar, '/');
	curDir = "file://localhost/" + curDir;
	fLicenseFileURL_system = curDir + "/License.pdf";
	fHelpFileURL_system = curDir + "/help.pdf";

	// check if file exists and read it
	//
	File propsFile = new File(fPrefsFileName);
	// A missing or unreadable file is not an error; the user table simply stays empty and the site
	// and default values apply.
	if ((propsFile != null) && (propsFile.exists()) &&
	    (propsFile.canRead())) {
	    Log.clog("Read user properties file:" + fPrefsFileName);

	    FileInputStream propsStream = new FileInputStream(propsFile);
	    try {
		// Properties.load adds to the user table and replaces keys that are already there, so a
		// second call with the same file leaves the same values.
		readerPrefs.load(propsStream);
	    } finally {
		propsStream.close();
	    }

	}
    }


    /*
     * refreshSiteProperties
     *
     * Read and reapply the site-specific preferences.
     *
     */
    public static void refreshSiteProperties() throws Exception {
	// Only the site layer is rebuilt; the user layer keeps its entries and still overrides the new
	// site values.
	sitePrefs.clear();
	readSiteProperties();
	// readPrefs ends with readHistory, which rebuilds the history from readerPrefs, so the
	// in-memory history has to be written back first or recent additions would be lost.
	saveHistory();
	readPrefs();
    }

    /*
     * initialize
     *
     * If not done yet, load and merge the default, site and user
     * preferences.
     *
     */
    public static void initialize() throws Exception {
        // The null check makes repeated calls cheap, which is why writePrefs, getKeymaps,
        // readHistory and the client-property methods call this on entry.
        if (readerPrefs == null) {
            defaultPrefs = new Properties();
            // Creating the tables with their fallbacks here sets the lookup order user, then site,
            // then defaults, for every later read.
            sitePrefs = new Properties(defaultPrefs);
            readerPrefs = new Properties(sitePrefs);

            readDefaultProperties();

	    // take care of user settings now
	    //
            readUserProperties();

	    // getSitePrefsURL turns an empty or non-http/file value into the acrobat-site.properties
	    // file under the application base URL.
	    fSitePrefsURL = getSitePrefsURL();

	    // read site settings now
	    //
            readSiteProperties();

	    // read the user settings again to get the
	    // overriding values...
	    //
            readUserProperties();

	    // now do final assignment based on 
	    // merging of system site, and user settings
            readPrefs();
        }
    }

    /*
     * restoreDefaults
     *
     * Restore the preference files to their defaults (as defined in the
     * default property file and site properties)
     *
     */
    public static void restoreDefaults() throws Exception {
        // Read before the clear because the acceptance flag lives in readerPrefs and would
        // otherwise be lost.
        boolean hasAcceptedLicAgreement = hasUserAcceptedLicAgreement();

	// Clearing only the user layer makes every lookup fall back to the site or default values,
	// while the open-dialog folder and file are put back so they survive the reset.
	readerPrefs.clear();
	readerPrefs.put("com.adobe.acrobat.Open_Dialog_Directory", fFileOpenDirectory);
	readerPrefs.put("com.adobe.acrobat.Open_Dialog_File", fFileOpenFile);
	
	// if we reset the prefs, keep the user's acceptance of the license agreement
        setUserAcceptedLicAgreement(hasAcceptedLicAgreement);

	// clear also removed the history keys, and readPrefs rebuilds the history from them, so the
	// current vector is written back first.
	saveHistory();  // restore the history as well.
	resetProxy();
	resetHelpSystem();
	readPrefs();
    }

    /*
     * resetHelpSystem
     * just reset the help setting to use the system ones
     * this is when we do a restore defaults
     */

    private static void resetHelpSystem() {
	// The system URLs come from the working directory in readUserProperties and are null if
	// caching was off.
	fHelpFileURL = fHelpFileURL_system;
	fLicenseFileURL = fLicenseFileURL_system;
    }

    private static void setHelpSystem() {
    }

    /*
     * setMaxFrame
     *
     * Set the frame to be the max window allowed. 
     *
     */
    private static void setMaxFrame() {
	// The whole screen from the origin is used when caching is off and no saved geometry is
	// available.
	Dimension scrnDim = 
	         Toolkit.getDefaultToolkit().getScreenSize();
	fWidth = new VInt(scrnDim.width);
	fHeight = new VInt(scrnDim.height);
	fXOrg = new VInt(0);
	fYOrg = new VInt(0);
    }

    private static void resetProxy() {
	// Brings the live proxy fields back to the JVM values captured at class load.
	fFtpProxyHost = fFtpProxyHost_system;
	fFtpProxyPort = fFtpProxyPort_system;
	fFtpProxySet = fFtpProxySet_system;
	fHttpNonProxyHosts = fHttpNonProxyHosts_system;
	fHttpProxyHost = fHttpProxyHost_system;
	fHttpProxyPort = fHttpProxyPort_system;
    }

    /*
     * readPrefs
     *
     * Reader internal variables are initiated after read the preferences file and
     * validation checking.
     *
     */
    public static void readPrefs() throws Exception {

	int width;
	int height;
	Point loc;
	
	// Saved geometry is read only when caching is on; otherwise setMaxFrame fills the screen.
	if (getCacheFiles()) {
	    width = getIntegerProperty(Width_PK,
				       Integer.parseInt(Width_DV));
	    // A missing, unparseable, zero or negative width falls back to 400; the same holds for
	    // height.
	    if (width <= 0) {
		width = Integer.parseInt(Width_DV);
	    }
	    fWidth = new VInt(width);
	    
	    height = getIntegerProperty(Height_PK,
					Integer.parseInt(Height_DV));
	    if (height <= 0) {
		height = Integer.parseInt(Height_DV);
	    }
	    fHeight = new VInt(height);
	    
	    // getPointProperty already falls back to [50,50] on a bad value; a negative coordinate
	    // resets both, so [10,-3] becomes [50,50].
	    loc = getPointProperty(Location_PK, 50, 50);
	    if (loc.x < 0 || loc.y < 0) {
		loc.y = loc.x = 50;
	    }
	    fXOrg = new VInt(loc.x);
	    fYOrg = new VInt(loc.y);
	}
	else {
	    setMaxFrame();
	}
	
	String pageLayout = getStringProperty(DefPageLayout_PK, DefPageLayout_DV);
	// Any layout outside these four, including an empty or misspelled value, becomes the
	// SinglePage default.
	if (!pageLayout.equals("OneColumn") && !pageLayout.equals("TwoColumn") &&
	    !pageLayout.equals("TwoColumnLeft") && !pageLayout.equals("TwoColumnRight")) {
	    pageLayout = DefPageLayout_DV;
	}
	fDefPageLayout = new VString(pageLayout);


	String zoomType = getStringProperty(DefZoomType_PK, DefZoomType_DV);
	// Only these six names or FitPage are accepted, and anything else becomes FitPage, so the
	// zoom-type test below sees a known value.
	if (!zoomType.equals("FixedZoom") && !zoomType.equals("FitVisible") &&
	    !zoomType.equals("FitWidth") && !zoomType.equals("FitVisibleWidth") &&
	    !zoomType.equals("FitHeight") && !zoomType.equals("FitVisibleHeight")) {
	    zoomType = DefZoomType_DV;
	}
	double levelOfZoom = getDoubleProperty(DefMagnification_PK, DefMagnificationDV_DV);

	ZoomValueSpec zoomValueSpec;

	// A fixed magnification is clamped into the PageView zoom range; the other types ignore the
	// stored magnification.
	if (zoomType.equals("FixedZoom")) {
	    if (levelOfZoom < PageView.kMinimumZoom) {
		zoomValueSpec = new ZoomValueSpec(PageView.kMinimumZoom);
	    } else if (levelOfZoom > PageView.kMaximumZoom) {
		zoomValueSpec = new ZoomValueSpec(PageView.kMaximumZoom);
	    } else {
		zoomValueSpec = new ZoomValueSpec(levelOfZoom);
	    }
	} else {
	    zoomValueSpec = new ZoomValueSpec(zoomType);
	}

	fDefaultZoom = new VZoomValueSpec(zoomValueSpec);

	
	// The maximum visible zoom is clamped into the same PageView range as a fixed zoom level.
	double maxMagnification = getDoubleProperty(MaxMagnification_PK, MaxMagnification_DV);
	if (maxMagnification < PageView.kMinimumZoom) {
	    maxMagnification = PageView.kMinimumZoom;
	} else if (maxMagnification > PageView.kMaximumZoom) {
	    maxMagnification = PageView.kMaximumZoom;
	}
	fMaxVisibleZoom = new VDouble(maxMagnification);

	// The bare names Sans and Serif are accepted; anything else becomes the combined Sans&Serif
	// default.
	String fontName = getStringProperty(SubstitutionFonts_PK, SubstitutionFonts_DV);
	if (!fontName.equals("Sans") && !fontName.equals("Serif")) {
	    fontName = SubstitutionFonts_DV;
	}
	fSubstitutionFont = new VString(fontName);

	// Only Points and Millimeters are accepted; anything else becomes Inches.
	String units = getStringProperty(PageUnits_PK, PageUnits_DV);
	if (!units.equals("Points") && !units.equals("Millimeters")) {
	    units = PageUnits_DV;
	}
	fPageUnitsStr = new VString(units);


	boolean displayLarge = getBooleanProperty(DisplayLarge_PK, DisplayLarge_DV);
	fDisplayLargeImages = new VBoolean(displayLarge);
	
	boolean useGreek = getBooleanProperty(GreekText_PK, GreekText_DV);
	fGreekText = new VBoolean(useGreek);
	
	// Negative limits are raised to zero; a non-numeric value falls back to 6.
	int greekLimit = getIntegerProperty(GreekTextLimit_PK, GreekTextLimit_DV);
	if (greekLimit < 0) {
	    greekLimit = 0;
	}
	fGreekTextLimit = new VInt(greekLimit);
	
	// The startup open dialog is shown only when the preference is on and the Open command is
	// allowed in the command registry.
	boolean showOpenDialogOnStartup = getBooleanProperty(DisplayOpenDialog_PK, DisplayOpenDialog_DV) &&
	                                 CommandRegistry.isCommandAllowed("Open");
	fShowOpenDialogOnStartup = new VBoolean(showOpenDialogOnStartup);
	
	boolean caseSensitive = getBooleanProperty(MatchCase_PK, MatchCase_DV);
	fMatchCase = new VBoolean(caseSensitive);
	
	boolean findBackwards = getBooleanProperty(FindBackwards_PK, FindBackwards_DV);
	fFindBackwards = new VBoolean(findBackwards);

	boolean findWholeWord = getBooleanProperty(FindWholeWord_PK, FindWholeWord_DV);
	fFindWholeWord = new VBoolean(findWholeWord);

	boolean findAll = getBooleanProperty(FindAll_PK, FindAll_DV);
	fFindAll = new VBoolean(findAll);

	fFileOpenDirectory = getStringProperty(FileOpenDirectory_PK, FileOpenDirectory_DV);

	fFileOpenFile = getStringProperty(FileOpenFile_PK, FileOpenFile_DV);

	fUsePrintServer = getBooleanProperty(UseIronCity_PK, UseIronCity_DV);
	
	fPrintMethodKnown = getBooleanProperty(PrintMethodKnown_PK, PrintMethodKnown_DV);

	fShrinkToFit = getBooleanProperty(ShrinkToFit_PK, ShrinkToFit_DV);
	fFaxFineMode = getBooleanProperty(FaxFineMode_PK, FaxFineMode_DV);

	fLastPrinter = getStringProperty(LastPrinter_PK, LastPrinter_DV);

	fLastFaxNumber = getStringProperty(LastFaxNumber_PK, LastFaxNumber_DV);

	fPrintServerPath = getStringProperty(ServerHome_PK, ServerHome_DV);
	fPrintServerGetPrinters = getStringProperty(GetPrinterScript_PK, 
					    GetPrinterScript_DV);
	fPrintServerPrint = getStringProperty(ServerPrintScript_PK,
					      ServerPrintScript_DV);
	fBrowser = getStringProperty(BROWSER_PK, BROWSER_DV);
	fSitePrefsURL = getSitePrefsURL();
	fHelpFileURL = getHelpFileURL();
	fLicenseFileURL = getLicenseFileURL();

	// The proxy values are pushed straight into the JVM properties only when proxy handling is on.
	if (getEnableProxySettings()) {
	    readProxySettings();
	    writeProxySettings();
	}

	// Rebuilds the history vector from the merged tables as the last step, so history keys written
	// earlier by saveHistory are picked up.
	readHistory();

    }

    private static String getSitePrefsURL() {
        String url;
        url = getStringProperty(SitePrefsURL_PK, SitePrefsURL_DV);
        // Values that do not start with http: or file:, including the empty default, are replaced
        // by acrobat-site.properties under the application base URL.
        if (!url.startsWith("http:") && 
	    !url.startsWith("file:")) {
            url = Session.getTheSession().getApplicationBaseURLAsString();	
	    url = url + "acrobat-site.properties";
        }
        return url;
    }

    private static String getHelpFileURL() {
        String url;
        // A value such as docs/help.pdf that is neither an http: nor a file: URL is appended to
        // the application base URL; an absolute URL is used as it is.
        url = getStringProperty(HelpFileURL_PK, "help.pdf");
	if (url == null) return fHelpFileURL_system;
        if (!url.startsWith("http:") && 
	    !url.startsWith("file:")) {
            url = Session.getTheSession().getApplicationBaseURLAsString();	
	    url = url + getStringProperty(HelpFileURL_PK, "help.pdf");
        }
        return url;
    }

    private static String getLicenseFileURL() {
        String url;
        url = getStringProperty(LicenseFileURL_PK, "License.pdf");
	if (url == null) return fLicenseFileURL_system;
        if (!url.startsWith("http:") && 
	    !url.startsWith("file:")) {
            url = Session.getTheSession().getApplicationBaseURLAsString();	
	    url = url + getStringProperty(LicenseFileURL_PK, "License.pdf");
        }
        return url;
    }

    private static void readProxySettings() {
	// Proxy keys are stored under the bare JVM property names without the com.adobe.acrobat.
	// prefix, matching what updatePrefs writes.
	fFtpProxyHost = readerPrefs.getProperty(FTP_PROXY_HOST, fFtpProxyHost_system);
	fFtpProxyPort = readerPrefs.getProperty(FTP_PROXY_PORT, fFtpProxyPort_system);
	fFtpProxySet = readerPrefs.getProperty(FTP_PROXY_SET, 
                                            (fFtpProxySet_system ? "true" : "false"))
            .equalsIgnoreCase("true");
	fHttpNonProxyHosts = readerPrefs.getProperty(HTTP_NON_PROXY_HOSTS,
						     fHttpNonProxyHosts_system);
	fHttpProxyHost = readerPrefs.getProperty(HTTP_PROXY_HOST, fHttpProxyHost_system);
	fHttpProxyPort = readerPrefs.getProperty(HTTP_PROXY_PORT, fHttpProxyPort_system);
    }

    public static void writeProxySettings() {
        // Writes the live proxy fields into the JVM system properties so later URL connections use
        // them.
        Properties sysprops = System.getProperties();
        sysprops.put(FTP_PROXY_HOST, fFtpProxyHost);
        sysprops.put(FTP_PROXY_PORT, fFtpProxyPort);
        sysprops.put(FTP_PROXY_SET, (fFtpProxySet ? "true" : "false"));
        sysprops.put(HTTP_NON_PROXY_HOSTS, fHttpNonProxyHosts);
        sysprops.put(HTTP_PROXY_HOST, fHttpProxyHost);
        sysprops.put(HTTP_PROXY_PORT, fHttpProxyPort);
        System.setProperties(sysprops);
    }

    /*
     * writePrefs
     *
     * Write all prefs out to the user's preference storage.
     *
     */
    public static void writePrefs() {

	// With caching off nothing is written, so preference changes last only for the session.
	if (!getCacheFiles()) {
	    return;
	}

	try {
	    // Makes sure the tables exist so the stored keys are merged with the current in-memory
	    // values rather than written into an empty table.
	    initialize();

	    Session theSession = Session.getTheSession();
	    if (theSession.isIE()) {
		// Add policy to write properties file
		PolicyEngine.assertPermission(PermissionID.SYSTEM);
	    }
	    else if (theSession.isNetscape()) {

		// Add policy to write acrobat.properties file
		PrivilegeManager.enablePrivilege("UniversalFileWrite");
		PrivilegeManager.enablePrivilege("UniversalFileRead");
	    }

	    // force the font cache to save itself
	    // so that the prefs are updated correctly

	    Log.clog("Saving the font cache...");
	    // The font cache is saved first so the search folders and ignored extensions it reports
	    // can be stored in the same file.
	    FontCache.getTheFontCache().save();

	    String fontdirs = FontCache.getTheFontCache().getSearchDirs();
	    String ignorefiles =  FontCache.getTheFontCache().getFontIgnoreFileExtensionList();
		
	    Log.clog(fontdirs + " - " + ignorefiles);

	    // The font keys are stored only when both values are present; otherwise any earlier values
	    // in the table are kept.
	    if (fontdirs != null && ignorefiles != null) {
		readerPrefs.put("com.adobe.acrobat.util.fontDirectories", fontdirs); 
		readerPrefs.put("com.adobe.acrobat.util.fontIgnoreExtensions", ignorefiles);
	    }
	    
	    Log.clog("Completed saving the font cache...");

	    // check if file exists and has write permissions
	    //
	    File propsFile = new File(fPrefsFileName);
	    // An existing read-only file produces a terminal error instead of a write attempt; a
	    // missing file is created below.
	    if ((propsFile != null) && (propsFile.exists()) &&
		(!propsFile.canWrite())) {
		Log.clog("Unable to write properties file. Please check file permissions for: " + propsFile);

		// first string: key used for error translation
		// second string: the string to substitute in the error message.
		// 
		ReaderPrefs.finalError("Error:PropertiesFileWriteFailed", fPrefsFileName);

	    }
	    else {
		Log.clog("ReaderPrefs.writePrefs: " + propsFile);
		// Opening the output stream empties an existing file, so any exception from this point on
		// is reported through finalError.
		FileOutputStream propsStream = new FileOutputStream(propsFile);
		try {

		Log.clog("updating prefs...");
		// Copies the live fields into readerPrefs before saving, so the file reflects the current
		// session.
		updatePrefs();
		Log.clog("completed updating prefs...");
		    
		// Only the user table is passed in, so site and default values that save() removed are not
		// copied into the user's file.
		AlphabetizedProperties newProps = 
		    new AlphabetizedProperties(readerPrefs);
		newProps.save(propsStream,
			      "com.adobe.acrobat.Viewer Properties");
	
		propsStream.flush();
		} finally {
		propsStream.close();
		}
	    }

	} catch (Exception e) {
	    // report the failure
	    // 

	    Log.clog("Unable to write to properties file: " + e.toString());
	    // Every failure, including ones thrown by initialize or the font cache, ends in the
	    // terminal error dialog.
	    ReaderPrefs.finalError("Error:PropertiesFileWriteException", e.toString());
	}
    }

    private static void finalError(String msg, String substr) {
	// The message key and substitution string are turned into text through Util.getErrorString
	// before the dialog is built.
	new TerminalErrorDialog(Util.getErrorString(msg, substr), getEnableProxySettings());
    }

    private static void updatePrefs() throws Exception {

	// Each live value goes through save(), which drops user entries that only repeat the site or
	// default value.
	save(AdobeHeader_PK + DefPageLayout_PK,
	     fDefPageLayout.stringValue(null));

	// Both the zoom type and the level are stored, so readPrefs can rebuild either a named fit
	// mode or a fixed magnification.
	ZoomValueSpec value = fDefaultZoom.zoomValueSpecValue(null);
	save(AdobeHeader_PK + DefZoomType_PK, value.zoomType);
	save(AdobeHeader_PK + DefMagnification_PK, Double.toString(value.zoomLevel));


	save(AdobeHeader_PK + MaxMagnification_PK,
	     Double.toString(fMaxVisibleZoom.doubleValue(null)));

	save(AdobeHeader_PK + SubstitutionFonts_PK,
	     fSubstitutionFont.stringValue(null));

	save(AdobeHeader_PK + PageUnits_PK,
	     fPageUnitsStr.stringValue(null));

	save(AdobeHeader_PK + DisplayLarge_PK,
	     booleanString(fDisplayLargeImages.booleanValue(null)));

	save(AdobeHeader_PK + GreekText_PK,
	     booleanString(fGreekText.booleanValue(null)));
	
	save(AdobeHeader_PK + GreekTextLimit_PK,
	     Integer.toString(fGreekTextLimit.intValue(null)));

	save(AdobeHeader_PK + DisplayOpenDialog_PK,
	     booleanString(fShowOpenDialogOnStartup.booleanValue(null)));

	save(AdobeHeader_PK + MatchCase_PK,
	     booleanString(fMatchCase.booleanValue(null)));

	save(AdobeHeader_PK + FindWholeWord_PK,
	     booleanString(fFindWholeWord.booleanValue(null)));

	save(AdobeHeader_PK + FindBackwards_PK,
	     booleanString(fFindBackwards.booleanValue(null)));

	save(AdobeHeader_PK + FindAll_PK,
	     booleanString(fFindAll.booleanValue(null)));

	save(AdobeHeader_PK + FileOpenDirectory_PK,
	     fFileOpenDirectory);

	save(AdobeHeader_PK + FileOpenFile_PK,
	     fFileOpenFile);

	save(AdobeHeader_PK + PrintMethodKnown_PK,
	     booleanString(fPrintMethodKnown));

	save(AdobeHeader_PK + UseIronCity_PK,
	     booleanString(fUsePrintServer));

	save(AdobeHeader_PK + ShrinkToFit_PK,
	     booleanString(fShrinkToFit));

	save(AdobeHeader_PK + FaxFineMode_PK,
	     booleanString(fFaxFineMode));

	save(AdobeHeader_PK + LastPrinter_PK,
	     fLastPrinter);

	save(AdobeHeader_PK + LastFaxNumber_PK,
	     fLastFaxNumber);

	save(AdobeHeader_PK + ServerHome_PK,
	     fPrintServerPath);
	save(AdobeHeader_PK + GetPrinterScript_PK,
	     fPrintServerGetPrinters);
	save(AdobeHeader_PK + ServerPrintScript_PK,
	     fPrintServerPrint);
	save(AdobeHeader_PK + SitePrefsURL_PK, fSitePrefsURL);
	save(AdobeHeader_PK + BROWSER_PK, fBrowser);

	// A help URL equal to the one built from the working directory is removed instead of stored,
	// so the user file does not fix that folder in place.
	if (fHelpFileURL.equals(fHelpFileURL_system)) {
	    readerPrefs.remove(AdobeHeader_PK + HelpFileURL_PK);
	}
	else {
	    readerPrefs.put(AdobeHeader_PK + HelpFileURL_PK, fHelpFileURL);
	}
	
	String licenseKey = AdobeHeader_PK + LicenseFileURL_PK;
	if (fLicenseFileURL.equals(fLicenseFileURL_system)) {
	    readerPrefs.remove(licenseKey);
	}
	else {
	    readerPrefs.put(licenseKey, fLicenseFileURL);
	}

	// Proxy values are stored under the bare JVM keys only when proxy handling is on, matching
	// readProxySettings.
	if (ReaderPrefs.getEnableProxySettings()) {
	    save(FTP_PROXY_HOST, fFtpProxyHost);
	    save(FTP_PROXY_PORT, fFtpProxyPort);
	    save(FTP_PROXY_SET,
		 (fFtpProxySet ? "true" : "false"));
	    save(HTTP_NON_PROXY_HOSTS, fHttpNonProxyHosts);
	    save(HTTP_PROXY_HOST, fHttpProxyHost);
	    save(HTTP_PROXY_PORT, fHttpProxyPort);
	}

	// Stores the history as the last step, so the written file includes the current document list.
	saveHistory();
    }

    private static void save(String key, String value) {
	// A null value is stored as an empty string, so getStringProperty later returns "" rather than
	// the default for that key.
	if (value == null)
		value = "";

	// The old value comes from the full chain, and defValue from sitePrefs, which also falls back
	// to defaultPrefs.
	String oldValue = readerPrefs.getProperty(key, "");
	String defValue = sitePrefs.getProperty(key);
	// A changed value always goes into the user table; an unchanged one that equals the site or
	// default value is removed from it. With a site value of Inches, saving Points stores Points,
	// and saving Inches again later removes the user entry.
	if (!oldValue.equals(value)) {
	    readerPrefs.put(key, value);
	} 
	else if (defValue != null && defValue.equals(oldValue)) {
	    readerPrefs.remove(key);
	}
    }

    /*
     * clearUserKeymaps
     *
     * Remove all keymaps from the readerPrefs Properties object.
     *
     */
    public static void clearUserKeymaps() {
	// Only keys in the user table are visited, so keymaps defined by the site or defaults remain.
	Enumeration keys = readerPrefs.keys();
	String key;
	
	while (keys.hasMoreElements()) {
	    key = (String) keys.nextElement();
	    if (key.startsWith(AdobeHeader_PK + "keymap.")) {
		    readerPrefs.remove(key);
	    }
	}
    }

    /*
     * addUserKeymap
     *
     * Add a keymap to the readerPrefs Properties object.
     *
     */
    public static void addUserKeymap(String commandName, String keyName) {
	// The key name forms the property key and the command is the value, so each key maps to at
	// most one command.
	readerPrefs.put(AdobeHeader_PK + "keymap." + keyName, commandName); 
    }

    private static String getStringProperty(String key, String defaultValue) {
	// Every short key gets the com.adobe.acrobat. prefix, so Width is looked up as
	// com.adobe.acrobat.Width.
	return readerPrefs.getProperty(AdobeHeader_PK + key, defaultValue); 
    }
    private static String getStringProperty(String key) {
	return readerPrefs.getProperty(AdobeHeader_PK + key);
    }
    /**
     * A missing or unparseable value returns the given default, so "abc" for Width yields 400.
     */
    private static int getIntegerProperty(String key, int defaultValue) {
	String value = getStringProperty(key);
	if (value != null) {
	    try {
		defaultValue = Integer.parseInt(value);
	    } catch (NumberFormatException ex) {
	    }
	}
	return defaultValue;
    }

    private static double getDoubleProperty(String key, double defaultValue) {
	String value = getStringProperty(key);
	if (value != null) {
	    try {
		// Non-numeric text is ignored and the default returned; numeric text is returned without
		// range checks, which are left to the callers.
		defaultValue = (Double.valueOf(value)).doubleValue();
	    } catch (NumberFormatException ex) {
	    }
	}
	return defaultValue;
    }

    private static boolean getBooleanProperty(String key, boolean defaultValue) {
	String value = getStringProperty(key);
	// Boolean.valueOf counts only "true", ignoring case, as true, so a stored value such as "yes"
	// gives false rather than the default.
	return value != null ? Boolean.valueOf(value).booleanValue() : defaultValue;
    }
    private static Point getPointProperty(String key, int defaultX, int defaultY) {
	String value = getStringProperty(key);
	if (value != null) {
	    try {
		// Delimiters are returned as tokens, so "[10,20]" splits into [, 10, ,, 20 and ]; any
		// other shape, or a space inside such as "[10, 20]", throws or fails a check and keeps the
		// defaults.
		StringTokenizer st = new StringTokenizer(value.trim(), "[,]", true);
		String token = st.nextToken();
		if (token.equals("[")) {
		    token = st.nextToken();
		    int x = Integer.parseInt(token);
		    token = st.nextToken();
		    if (token.equals(",")) {
			token = st.nextToken();
			int y = Integer.parseInt(token);
			token = st.nextToken();
			if (token.equals("]")) {
			    defaultX = x;
			    defaultY = y;
			}
		    }
		}
	    } catch (Exception ex) {
	    }
	}
	// A new Point is returned each time, so callers such as readPrefs can change it freely.
	return new Point(defaultX, defaultY); 
    }
    private static String booleanString(boolean b) {
	// Always produces exactly true or false, the form getBooleanProperty reads back.
	return b ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
    }
    public static void setWidth(int width) {
	// Written straight into the user table rather than fWidth, so the new size takes effect only
	// on the next readPrefs and is saved by the next writePrefs.
	readerPrefs.put(AdobeHeader_PK + Width_PK,
			Integer.toString(width));
    } 
    public static void setHeight(int height) {
	readerPrefs.put(AdobeHeader_PK + Height_PK,
			Integer.toString(height));
    }
    public static void setLocation(Point original) {
	// Writes the [x,y] form that getPointProperty parses.
	readerPrefs.put(AdobeHeader_PK + Location_PK, "[" + Integer.toString(original.x).trim() + "," +
			Integer.toString(original.y).trim() + "]");
    }

    public static void setClientProperties(Transaction trans, Hashtable h) 
	    throws Exception {
	// Keys here are the short names without the com.adobe.acrobat. prefix, the same names
	// getClientProperties returns.
	initialize();

	Enumeration e = h.keys();
	Object key;
	String val;
	String zoomType = null;
	double levelOfZoom = -1.0;
	ZoomValueSpec value = null;

	while (e.hasMoreElements()) {
	    key = e.nextElement();
	    val = h.get(key).toString();
	    if (val == null) {
		continue;
	    }
	    // Unknown keys and values outside each accepted set are skipped without error, leaving the
	    // current value in place.
	    if (key.equals(DefPageLayout_PK)) {
		if (val.equals("SinglePage") ||
		    val.equals("OneColumn") ||
		    val.equals("TwoColumn") ||
		    val.equals("TwoColumnLeft") ||
		    val.equals("TwoColumnRight")) {
		    fDefPageLayout.setStringValue(trans, val);
		}
	    }
	    else if (key.equals(DefZoomType_PK)) {
		if (val.equals("FixedZoom") || val.equals("FitPage") || val.equals("FitWidth") ||
		    val.equals("FitVisibleWidth") || val.equals("FitHeight") || val.equals("FitVisibleHeight") ||
		    val.equals("FitVisible")) {
		    // FixedZoom clears any zoom type seen so far and, if no magnification was seen yet,
		    // sets 1.0 so a fixed zoom is produced below.
		    if (val.equals("FixedZoom")) {
			// a fixed zoom drops any zoom type seen so far
			if (levelOfZoom < 0.0d) {
			    levelOfZoom = 1.0d;
			}
			zoomType = null;
		    } else {
			zoomType = val;
		    }
		}
	    }
	    else if (key.equals(DefMagnification_PK)) {
		    try {
			double defaultLevel = (Double.valueOf(val)).doubleValue();
			// The magnification is a factor clamped into the PageView range; a value other than
			// 1.0 also clears any zoom type seen so far.
			if (defaultLevel < PageView.kMinimumZoom) {
			    levelOfZoom = PageView.kMinimumZoom;
			} else if (defaultLevel > PageView.kMaximumZoom) {
			    levelOfZoom = PageView.kMaximumZoom;
			} else {
			    levelOfZoom = defaultLevel;
			}
			// a magnification other than 1.0 drops any zoom type seen so far
			if (levelOfZoom != 1.0d) {
			    zoomType = null;
			}
		    } catch (NumberFormatException ex) {
		    }
	    }
	    else if (key.equals(MaxMagnification_PK)) {
		    try {
			// Unlike Default_Magnification, the maximum arrives as a whole percentage, so "400" is
			// clamped and stored as 4.0.
			int maxMagnification = Integer.parseInt(val);
			if (maxMagnification < PageView.kMinimumZoom * 100.0f) {
			    maxMagnification = (int) (PageView.kMinimumZoom * 100.0f);
			} else if (maxMagnification > PageView.kMaximumZoom * 100.f) {
			    maxMagnification = (int) (PageView.kMaximumZoom  * 100.0f);
			}
			fMaxVisibleZoom.setDoubleValue(trans, maxMagnification/100.0d);
		    } catch (NumberFormatException ex) {
		    }
	    }
	    else if (key.equals(SubstitutionFonts_PK)) {
		if (val.equals("Sans") || val.equals("Serif") ||
		    val.equals("Sans&Serif")) {
		    fSubstitutionFont.setStringValue(trans, val);
		}
	    }
	    else if (key.equals(PageUnits_PK)) {
		if (val.equals("Points") || val.equals("Millimeters") ||
		    val.equals("Inches")) {
		    fPageUnitsStr.setStringValue(trans, val);
		}
	    }
	    else if (key.equals(DisplayLarge_PK)) {
		fDisplayLargeImages.setBooleanValue(trans, Boolean.valueOf(val));
	    }
	    else if (key.equals(GreekText_PK)) {
		fGreekText.setBooleanValue(trans, Boolean.valueOf(val));
	    }
	    else if (key.equals(GreekTextLimit_PK)) {
		try {
		    int greekLimit = Integer.parseInt(val);
		    if (greekLimit < 0) {
			greekLimit = 0;
		    }
		    fGreekTextLimit.setIntValue(trans, greekLimit);
		    // A positive limit also switches greek text on, since a limit implies the feature is
		    // wanted.
		    if (greekLimit > 0) {
			fGreekText.setBooleanValue(trans, true);
		    }
		} catch (NumberFormatException ex) {
		}
	    }
	    else if (key.equals(PrintMethodKnown_PK)) {
		// The print and fax settings are plain fields, so they change at once without the
		// transaction.
		fPrintMethodKnown = Boolean.valueOf(val).booleanValue();
	    }
	    else if (key.equals(ShrinkToFit_PK)) {
		fShrinkToFit = Boolean.valueOf(val).booleanValue();
	    }
	    else if (key.equals(UseIronCity_PK)) {
		fUsePrintServer = Boolean.valueOf(val).booleanValue();
	    }
	    else if (key.equals(FaxFineMode_PK)) {
		fFaxFineMode = Boolean.valueOf(val).booleanValue();
	    }
	    else if (key.equals(ServerHome_PK)) {
		fPrintServerPath = val;
	    }
	    else if (key.equals(GetPrinterScript_PK)) {
		fPrintServerGetPrinters = val;
	    }
	    else if (key.equals(ServerPrintScript_PK)) {
		fPrintServerPrint = val;
	    }
	    else if (key.equals(LastPrinter_PK)) {
		fLastPrinter = val;
	    }
	    else if (key.equals(LastFaxNumber_PK)) {
		fLastFaxNumber = val;
	    }
	}

	// A zoom type that is still set wins; otherwise a positive level gives a fixed zoom, and if
	// neither was supplied the default zoom stays as it is.
	if (zoomType != null) {
	    value = new ZoomValueSpec(zoomType);
	} else if (levelOfZoom > 0.0d) {
	    value = new ZoomValueSpec(levelOfZoom);
	}
	if (value != null) {
	    fDefaultZoom.setZoomValueSpecValue(trans, value);
	}
    }

    private static Properties getKeymaps(Enumeration e) {
	return getKeymaps(e, readerPrefs);
    }

    /**
     * Errors from initialize or lookups are swallowed, so the caller gets whatever keymaps were
     * collected before the failure.
     */
    private static Properties getKeymaps(Enumeration e, Properties prefs) {
	String key, val;
	Properties p = new Properties();

	try {
	    initialize();
	    while (e.hasMoreElements()) {
		key = (String) e.nextElement();
		if (key.startsWith(AdobeHeader_PK + "keymap.")) {
		    val = prefs.getProperty(key);
		    if (CommandRegistry.isCommandAllowed(val)) {
			// Cutting 25 characters strips the com.adobe.acrobat.keymap. prefix, leaving the key
			// name; commands not allowed by the registry are left out.
			p.put(key.substring(25), val);
		    }
		}
	    }
	} catch (Exception ex) {
	}

	return p;
    }

    public static Properties getKeymaps() {
	// propertyNames covers the site and default tables too, so this returns the effective keymaps.
	return getKeymaps(readerPrefs.propertyNames());
    }

    public static Properties getUserKeymaps() {
	// keys() covers only the user table, so this returns just the user's own keymaps.
	return getKeymaps(readerPrefs.keys());
    }

    public static Properties getSystemKeymaps() {
	// Both the names and the values come from sitePrefs, which includes the defaults but not the
	// user's entries.
	return getKeymaps(sitePrefs.propertyNames(), sitePrefs);
    }

    /*
     * readHistory
     *
     * Read the document history from the Properties object and drop
     * the empty slots.
     *
     */
    public static void readHistory() {
	Enumeration e;
	String key;
	int index;

	// Filling the vector with 19 nulls lets each stored index go straight into its slot.
	history.removeAllElements();
	history.setSize(kMaxHistory);

	try {
	    initialize();
	    e = readerPrefs.propertyNames();
	    while (e.hasMoreElements()) {
		key = (String) e.nextElement();
		if (key.startsWith(HistoryPrefix_K)) {
		    // The text after history. is the slot index, so history.3 goes into slot 3.
		    index = Integer.parseInt(key.substring(HistoryPrefix_K.length()));
		    if (index < kMaxHistory) {
			history.setElementAt(readerPrefs.getProperty(key), index);
		    }
		}
	    }
	    // Walking backwards removes the empty slots without shifting indexes still to be checked;
	    // history.0 and history.5 alone give a two-entry vector in that order.
	    for (index = history.size()-1; index >= 0; index--) {
		if (history.elementAt(index) == null) {
		    history.removeElementAt(index);
		}
	    }
	} catch (Exception ex) {
	}
    }

    /*
     * addToHistory
     *
     * Add a pathname to the current history.
     *
     */
    public static void addToHistory(String val) {
	// An existing copy is removed first, so adding b to [a,b,c] gives [b,a,c] instead of a
	// duplicate.
	history.removeElement(val);
	history.insertElementAt(val, 0);
	if (history.size() > kMaxHistory) {
	    history.setSize(kMaxHistory);
	}
    }

    /*
     * getHistory
     *
     * Return the current history vector.
     *
     */
    public static Vector getHistory() {
	// The shared vector itself is returned, so callers see later changes and their own changes
	// affect what saveHistory writes.
	return history;
    }

    /*
     * saveHistory
     *
     * Save the current history vector to the Properties object.
     *
     */
    public static void saveHistory() { 
	// Entries are written as history.0, history.1 and so on in vector order, the form readHistory
	// parses.
	for (int i = 0; i < history.size(); i++) {
	    readerPrefs.put(HistoryPrefix_K + i, history.elementAt(i));
	}
    }

    /*
     * addAuthorization
     *
     * Add an authorization string to the Properties object.
     *
     */
    public static void addAuthorization(URL url, String auth) {
	// Keyed by host alone, so every URL on the same host shares one authorization string.
	readerPrefs.put(AdobeHeader_PK + "authorization." + url.getHost(), auth); 
    }

    public static String removeAuthorization(URL url) {
	return (String) readerPrefs.remove(AdobeHeader_PK + "authorization." + url.getHost()); 
    }

    /*
     * getAuthorization
     *
     * Return the authorization string, if there is one, for url from the
     * Properties object.
     *
     */
    public static String getAuthorization(URL url) {
	return getStringProperty("authorization." + url.getHost(), null); 
    }

    /*
     * getClientProperties
     * 
     * Get the default Reader-specific properties that can be set from the
     * client-side.
     *
     */
    public static Properties getClientProperties() throws Exception {
	// Returns the same short keys that setClientProperties accepts.
	Properties p = new Properties();

	initialize();
	// updatePrefs pushes the live fields into readerPrefs first, so the lookups below return
	// current values through the table chain.
	updatePrefs();

	p.put(DefPageLayout_PK, getStringProperty(DefPageLayout_PK));
	p.put(DefZoomType_PK, getStringProperty(DefZoomType_PK));
	p.put(DefMagnification_PK, getStringProperty(DefMagnification_PK));
	p.put(MaxMagnification_PK, getStringProperty(MaxMagnification_PK));
	p.put(SubstitutionFonts_PK, getStringProperty(SubstitutionFonts_PK));
	p.put(PageUnits_PK, getStringProperty(PageUnits_PK));
	p.put(DisplayLarge_PK, getStringProperty(DisplayLarge_PK));
	p.put(GreekText_PK, getStringProperty(GreekText_PK));
	p.put(GreekTextLimit_PK, getStringProperty(GreekTextLimit_PK));
	p.put(ShrinkToFit_PK, getStringProperty(ShrinkToFit_PK));
	p.put(FaxFineMode_PK, getStringProperty(FaxFineMode_PK));
	p.put(UseIronCity_PK, getStringProperty(UseIronCity_PK));
	p.put(LastPrinter_PK, getStringProperty(LastPrinter_PK));
	p.put(PrintMethodKnown_PK, getStringProperty(PrintMethodKnown_PK));
	p.put(ServerHome_PK, getStringProperty(ServerHome_PK));
	p.put(GetPrinterScript_PK, getStringProperty(GetPrinterScript_PK));
	p.put(ServerPrintScript_PK, getStringProperty(ServerPrintScript_PK));

	return p;
    }

}
