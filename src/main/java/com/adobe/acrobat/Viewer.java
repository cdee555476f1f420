package com.adobe.acrobat;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.MemByteArraySource;
import com.adobe.acrobat.file.URLByteArraySourceSpace;
import com.adobe.acrobat.gui.AcroViewContext;
import com.adobe.acrobat.gui.CommandRegistry;
import com.adobe.acrobat.gui.ErrorDialog;
import com.adobe.acrobat.gui.GoToActionHandler;
import com.adobe.acrobat.gui.LicAgreement;
import com.adobe.acrobat.gui.PrintUI;
import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.gui.SimpleUIVerb;
import com.adobe.acrobat.gui.TerminalErrorDialog;
import com.adobe.acrobat.gui.ViewerFrame;
import com.adobe.acrobat.gui.ViewerPanel;
import com.adobe.acrobat.pdf.PDFFont;
import com.adobe.acrobat.pdf.VPageTextWordy;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFString;
import com.adobe.acrobat.util.FontCache;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.util.ImageUtil;
import com.apple.mrj.MRJApplicationUtils;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import netscape.security.PrivilegeManager;

/**
    <P>
    The Viewer class implements an applet that renders PDF documents inside
    a Web page. It can render PDF documents either:
    <UL>
        <LI>by fetching a PDF document specified by the SRC parameter</LI>
        <LI>by rendering a byte array</LI>
        <LI>by rendering a byte array source</LI>
        <LI>by rendering an input stream</LI>
    </UL>
*/
public class Viewer extends Applet implements RenderingObserver, ViewerCommand {
    private static boolean asApplication;
    private static int registeredWindows;
    private RenderingObserver client;
    private boolean pageRenderingDone;
    private static boolean enableDebug = false;

    private String pluginSuppliedURL = null;
    AcroViewContext context = null;
    private ViewerPanel viewerPanel = null;
    private boolean createCache = true;	// whether the font cache writes cache files
    private BeanClientTransactionExecutionContext beanExContext =
	new BeanClientTransactionExecutionContext();

    public Viewer() throws Exception {
	setCacheFiles( true );
	createViewer();
	postLicAgreement();
	setBackground(ViewerPanel.getDesktopColor());
    }

    public Viewer(boolean createfontcache) throws Exception {
	setCacheFiles( createfontcache );
	createViewer();
	postLicAgreement();
	setBackground(ViewerPanel.getDesktopColor());
    }


    public Viewer(String[] commands) throws Exception {
	CommandRegistry.setDisallowedCommands(commands);
	createViewer();
	// createViewer has replaced the list with the edit commands; the caller's are added to them.
	String[] all = java.util.Arrays.copyOf(commands, commands.length + EDIT_COMMANDS.length);
	System.arraycopy(EDIT_COMMANDS, 0, all, commands.length, EDIT_COMMANDS.length);
	CommandRegistry.setDisallowedCommands(all);
    }

    private static final String[] EDIT_COMMANDS = { "EditCut", "EditDelete", "EditPaste", "EditUndo"};

    void showFileDialog() throws Exception {
	new Transactor() {
		public void buildChanges(Transaction tr) throws Exception {
		    boolean isOpen = SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(tr);
		    if (ReaderPrefs.fShowOpenDialogOnStartup.booleanValue(tr) && !isOpen) {
			EventQueue eq = Toolkit.getDefaultToolkit().getSystemEventQueue();
			Component comp = context.getPageView().getDisplayComponent();
			if( comp != null )
			    comp = comp.getParent();
			KeyEvent postMe = CommandRegistry.makeKeyEvent(comp, "Open");
			if( (comp != null ) && ( eq != null) && ( postMe != null ) )
			    eq.postEvent(postMe);
		    }
		}
	    }.commit(context);
    }

    private void postLicAgreement() throws Exception {	
	if (!ReaderPrefs.hasUserAcceptedLicAgreement()) {
	    Session session = Session.getTheSession();
	    if ( session.isIE())
		PolicyEngine.assertPermission( PermissionID.SYSTEM ); //IE 4
	    else if ( session.isNetscape())
		PrivilegeManager.enablePrivilege("UniversalTopLevelWindow"); //NS 4
	    Frame oframe = new Frame();
	    LicAgreement fr = new LicAgreement(oframe);
	    fr.setVisible(true);
	}
    }

    public PDFBookmark getRootBookmark() throws Exception {
        Requester r = new Requester();
        try {
            PDFObjStore os = getContext().getPDFObjStore(r);
            return new PDFBookmark(os);
        } finally {
            r.releaseRequestees();
        }
    }

    private void setDisallowedCommands(String[] list) throws Exception {
	CommandRegistry.setDisallowedCommands(list);
    }

    private void createViewer() throws Exception {
	Log.clog("* Viewer()");
	ReaderPrefs.setCacheFiles( getCacheFiles());
	ReaderPrefs.initialize();
	PDFFont.initPDFFont();
        Transaction tr = new Transaction();
        tr.begin(null);						//begin setting up the context
        context = new AcroViewContext(tr);		//per Transaction
        tr.finish();						//complete it!
	Log.clog("Viewer - context created.");
	setDisallowedCommands(EDIT_COMMANDS);
    }

    private void setHelpFile() throws Exception {
	// if the preference for help file is not set then we point to help.pdf at the codeBase
	if (ReaderPrefs.fHelpFileURL.trim().equals("help.pdf")) {
	    URL cBase = getCodeBase();
	    if (cBase != null) {
		ReaderPrefs.fHelpFileURL =  new URL(cBase, "help.pdf").toExternalForm();
	    }
	}
    }

    public URL getCodeBase() {
	URL url = null;
	if (Viewer.asApplication) {
	    try {
	        url = new URL(Session.getTheSession().getApplicationBaseURLAsString());
	    } catch (Exception e) { /* ignore */ }
	} else {
	    url = super.getCodeBase();
	}
	return url;
    }

    public static synchronized void registerViewerWindow( Frame aFrame ) {
        ++Viewer.registeredWindows;
    }	

    public static synchronized void unregisterViewerWindow( Frame aFrame ) {
        --Viewer.registeredWindows;
        if ( Viewer.registeredWindows == 0 ) {
	    if (ReaderPrefs.hasUserAcceptedLicAgreement()) {
	        ReaderPrefs.writePrefs();
	    }
	    if (ReaderPrefs.getEnableProxySettings()) {
		System.exit( 0 );
	    }
	}
    }

    public void destroy() {
	deactivate();
	super.destroy();
    }

    public void deactivate() {
	ImageUtil.unregisterRootComponent(this);
	ReaderPrefs.writePrefs();
    }

    public void activate() throws Exception {
	Transactor t = new ViewerTransactor(this, kActivate, null);
	t.commit();
    }

    private void activate(Transaction tr) throws Exception {
	if( viewerPanel == null ) {
	    ImageUtil.registerRootComponent(this);
	    setLayout( new BorderLayout() );
	    viewerPanel = new ViewerPanel( context );
	    add( viewerPanel, "Center" );
	    viewerPanel.synchVisibilityState();
	    initFontCache(getFrame());
	}

    }

    public void activateWithoutBars() throws Exception {
	Transactor t = new ViewerTransactor(this, kActivateWithoutBars, null);
	t.commit();
    }

    private void activateWithoutBars(Transaction tr) throws Exception {
	if( viewerPanel == null ) {
	    ImageUtil.registerRootComponent(this);
	    setLayout( new BorderLayout() );
	    viewerPanel = new ViewerPanel( context );
	    viewerPanel.removeToolbar();
	    viewerPanel.removeStatusbar();
	    add( viewerPanel, "Center" );
	    initFontCache(getFrame());
	}
    }

    public AcroViewContext getContext() {
	return context;
    }

    private static void usage() {
	System.out.println(
"usage: com.adobe.acrobat.Viewer [-d]  [-r base-directory-of-resources] [-g log-file] [url-to-a-pdf-file-or-absolute-path-name]");
	System.out.println("Options '-d', '-g, and '-r' are for debugging only");
	System.exit(1);
    }
    public static void main(String args[]) {
	ViewerTransactor vt = new ViewerTransactor(null, kStartApplication, args);
	try {
	    vt.commit();
	    if (vt.viewer != null) {
		vt.viewer.showFileDialog();
	    }
	} catch (Exception t) {
	    new TerminalErrorDialog(t, true);
	}
    }
    private static Viewer startViewerApplication(Transaction tr, String[] args) throws Exception {
	String resDir = null;
	String logFileName = null;
	String pathOrURL0 = null;
	boolean debug = false;
	boolean verbose = false;
	boolean console = false;
	boolean createfontcache = true;
	for (int i = 0; i < args.length; i++) {
	    if (args[i].equalsIgnoreCase("-r")) {
		i++;
		if (i < args.length) {
		    resDir = args[i];
		} else {
		    usage();
		}
	    } else if (args[i].equalsIgnoreCase("-g")) {
		i++;
		if (i < args.length) {
		    logFileName = args[i];
		} else {
		    usage();
		}
	    } else if (args[i].equalsIgnoreCase( "-nocache" )) {
		createfontcache = false;
	    } else if (args[i].equalsIgnoreCase( "-d" )) {
		debug = true;
	    } else if (args[i].equalsIgnoreCase( "-v" )) {
		verbose = true;
	    } else if (args[i].equalsIgnoreCase( "-console" )) {
		console = true;  // -console logs the debug output to the console window
	    } else if (!args[i].equalsIgnoreCase( "-MIMEUninstall" )) {	// ignore this if passed from the Windows MIME installer
		pathOrURL0 = args[i];
	    }
	}
	Util.setBaseResourceDirectory(resDir);
	setEnableDebug( debug );
	Log.openLog(logFileName);
	com.adobe.util.Log.setVerboseLogging(verbose);
	com.adobe.util.Log.setDebugLogging(debug);
	com.adobe.util.Log.setConsole(console);
	for (int i = 0; i < args.length; i++) Log.clog("" + args[i] + " : " + i);
	Log.clog(pathOrURL0);
	Log.clog("*** Viewer.main ***");

	ReaderPrefs.setEnableProxySettings(true);
	Viewer viewer = new Viewer(createfontcache);

	// Create the frame for the viewer
	ViewerFrame aFrame = new ViewerFrame(viewer.getContext(),tr);
	if ( Session.getTheSession().isMacOS() && MRJApplicationUtils.isMRJToolkitAvailable() ) {
            MRJApplicationUtils.registerAboutHandler( new AppleAboutDialog( aFrame ) );
        }
	viewer.setFrame(aFrame);
	//Initialize the cache
	viewer.initFontCache(aFrame);

	// Setup the help file
	asApplication = true;
	viewer.setHelpFile();

	if (ReaderPrefs.hasUserAcceptedLicAgreement()) { 
	    aFrame.show();
	    // The event thread opens the window before the document's transaction starts, so the
	    // window's own transactions do not run into it.
	    EventQueue.invokeAndWait(new Runnable() { public void run() {} });
	    if (pathOrURL0 != null && !pathOrURL0.trim().equalsIgnoreCase("null")) {
		if ((pathOrURL0.startsWith("http:")) || (pathOrURL0.startsWith("file:")) || (pathOrURL0.startsWith("ftp:"))) {
			viewer.setDocumentURL(pathOrURL0);
		} else {
		    try {
			viewer.setDocumentInputStream(new FileInputStream(pathOrURL0));
		    } catch (FileNotFoundException e) {
			new ErrorDialog(aFrame, "File '" + pathOrURL0 + "' not found.");
		    }
		}
	    } else {
		InputStream is = Util.getResourceAsStream("splash.pdf");
		if (is != null) {
		    viewer.setDocumentInputStream(is);
		}
	    }

	    asApplication = true;
	    return viewer;
	}

	aFrame.close(tr);
	return null;
    }

    private void setCacheFiles(boolean b) {
	createCache = b;
    }

    private boolean getCacheFiles() {
	return createCache;
    }

    private void initFontCache(Frame reporterFrame) throws Exception {
	FontCache fc = FontCache.getTheFontCache();
	fc.setCacheFiles( getCacheFiles());
	fc.buildCache(false);
	fc.setReporterFrame(reporterFrame);
    }

    public static void setEnableDebug( boolean b ) {
	enableDebug = b;	
    }

    public static boolean enabledDebug() {
	return enableDebug;
    }

    public void init() {
	Transactor t = new ViewerTransactor( this, kStartApplet, null );
	try {
	    t.commit();
	    runViewerApplet();
	} catch (Exception e) {
	    new ErrorDialog(getFrame(), e);
	}
    }

    private String[][] pi;
    private Frame frame;//frame used to report font cache information to the user

    static final int
	kStartApplication = 1,
	kStartApplet = 2,
	kNewWindow = 3,
	kActivate = 4,
	kActivateWithoutBars = 5;

    private void setFrame(Frame frm) {
	frame = frm;
    }

    public Frame getFrame() {
	if (frame != null) {
	    return frame;
        }

	Component parent = getParent();

        while (parent != null && !(parent instanceof Frame)) {
            parent = parent.getParent();
	}
        frame = (Frame) parent;
        return frame;
    }

    private void startViewerApplet(Transaction tr) throws Exception {
	Log.clog("* Viewer.init");
	initFontCache(getFrame());
	ReaderPrefs.setEnableProxySettings(false);
	setUrlProperties(getDocumentBase());
	if (!ReaderPrefs.hasUserAcceptedLicAgreement()) {
	    add(new Label("Sorry you must accept the Lic. agreement; otherwise you cannot run this applet"),
		"Center");
	    return;
	}
	Session session = Session.getTheSession();
	if ( session.isIE())
	    PolicyEngine.assertPermission( PermissionID.SYSTEM ); //IE 4
	else if ( session.isNetscape())
	    PrivilegeManager.enablePrivilege( "Netcaster" ); //NS 4
	setEnableDebug( getUrlProperty("DEBUG", getParameter("DEBUG")) != null );
	if (getUrlProperty("TOP", getParameter("TOP")) != null) {
	    ViewerFrame fr = new ViewerFrame( getContext(),tr);
	    fr.show();
	} else {
	    activate();
	}
    }

    private void runViewerApplet() throws Exception {
	setHelpFile();
        String MIME = getUrlProperty("MIME", getParameter("MIME"));
        if ( MIME != null )
            if ( MIME.equalsIgnoreCase( "uninstall" ) )
        ;
        String pathOrURL = getUrlProperty("SRC", getParameter("SRC"));
        if (pathOrURL != null && pathOrURL.trim().length() == 0)
            pathOrURL = null;
	String pathOrURL1 = pluginSuppliedURL;
        if (pathOrURL1 != null)
            pathOrURL = pathOrURL1;
        if (pathOrURL == null) { // run welcome.pdf from the resources
            setDocumentInputStream(Util.getResourceAsStream("welcome.pdf"));
        } else { // open the document named by SRC
            setDocumentURL(pathOrURL);
        }
    }

    public void execMenuItem(String name ) throws Exception {
	Session session = Session.getTheSession();
	if ( session.isIE())
	    PolicyEngine.assertPermission( PermissionID.SYSTEM ); //IE 4
	else if ( session.isNetscape())
	    //NS 4
	    PrivilegeManager.enablePrivilege( "UniversalTopLevelWindow" );
	CommandRegistry.executeCommand(beanExContext, context, name );
    }
    public Viewer openNewWindow() throws Exception {
	ViewerTransactor t = new ViewerTransactor(null, kNewWindow, null);
	t.commit();
	return t.viewer;
    }

    public void zoomTo( final double aZoom ) throws Exception {
	new Transactor() {
	      public void buildChanges(Transaction tr) throws Exception {
		    context.getPageView().setScale( tr, (float) aZoom );
		}
	}.commit(context);
    }

    public String[][] getParameterInfo() {
	if (pi == null) {
	    pi = new String[][] {
                {"SRC", "URL", Util.getDialogString("Main:SRCparam")},
	    };
	}
	return pi;
    }


    public String getAppletInfo() {
	return Util.getDialogString("Main:ViewerInfo");
    }



    /**
	Instructs the Viewer object to render a PDF document found
	at the pathOrURL location. When running as an applet, the pathOrURL
	is relative to the document base.
     */
    public void setDocumentURL(String pathOrURL) throws Exception {
	URL docURL = null;
	// should we use getDocumenBase(), getCodeBase(), context.getURLSpace() or some application base?
	boolean isApplet = false;
	try {
	    getAppletContext();
	    isApplet = true;
	} catch (NullPointerException npe) {
		// do nothing
	}
	if (isApplet) {
	    docURL = new URL(getDocumentBase(), pathOrURL);
	} else {
	    docURL = new URL(pathOrURL);
	}
	Log.clog("setDocumentURL: " + docURL.toString());
	ByteArraySource bas = URLByteArraySourceSpace.createURLByteArraySource(docURL);
	setByteArraySource(beanExContext, context, bas);
    }

//  setByteArraySource gets a transaction of its own on the given
//  execution context.
 
    private void setByteArraySource(TransactionExecutionContext tr, final AcroViewContext cxt, final ByteArraySource bas) throws Exception {
	Session session = Session.getTheSession();
	if ( session.isIE())
	    PolicyEngine.assertPermission( PermissionID.SYSTEM ); //IE 4
	else if ( session.isNetscape())
			    //NS 4             
	    PrivilegeManager.enablePrivilege( "UniversalConnect" );
	new Transactor() {
		public void buildChanges(Transaction tr) throws Exception {
		    cxt.setByteArraySource(tr, bas);
		}
	    }.commit(tr);
    }


    /**
       Extracts and returns the URL representing the location of this
       document's underlying PDF file.  This method will return the
       empty string if it cannot get the URL representing the document's location.
     */
    public String getDocumentURL() throws Exception {
	PDFObjStore os = context.getPDFObjStore(null);
	if (os == null) return "";
	ByteArray ba = os.getVByteArray().byteArrayValue(null);
	if (ba == null) return "";
	ByteArraySource bas = ba.getByteArraySource();
	if (bas != null && bas.getURL() != null) {
		return bas.getURL().toString();
	} else return "";
    }

    /**
	Instructs the Viewer object to render a PDF document found in a byte array.
     */
    public void setDocumentByteArray(byte[] bytarry) throws Exception {
	MemByteArraySource bas = new MemByteArraySource(bytarry);
	setByteArraySource(beanExContext, context, bas);
    }

    /**
	Instructs the Viewer object to render a PDF document found in a byte array source.
     */
    public void setDocumentByteArraySource(ByteArraySource bas) throws Exception {
	setByteArraySource(beanExContext, context, bas);
    }

    /**
	Instructs the Viewer object to render a PDF document found on an input stream.
     */
    public void setDocumentInputStream(InputStream inpstream) throws Exception {
	byte[] temp = Util.readStreamIntoByteArray(inpstream);
	setDocumentByteArray(temp);
    }

    /**
	<P>
	Instructs the Viewer object to scroll to the pageNumber page of the
	PDF document and waits until the page is rendered.
     */
    public void renderPage(final int pageNumber) throws Exception {
	// set the page using the beanExContext

	Transactor c = new Transactor() {
	    protected final void buildChanges(Transaction tr) throws Exception {
		context.getPageView().goToPage(tr, pageNumber);
	    }
	};
	// Observed before the page changes, so a drawing that ends before commit returns is not
	// missed; commit runs outside this lock, which a drawing ending meanwhile takes.
	synchronized (this) {
	pageRenderingDone = false;
	viewerPanel.getGalleyView().setRenderingObserver(this);
	}
	c.commit(beanExContext);

	synchronized (this) {
	while( !pageRenderingDone ) {
	    try {
		wait();
	    } catch( InterruptedException e ) {
		break;
	    }
	}
	pageRenderingDone = true;
	viewerPanel.getGalleyView().setRenderingObserver(null);
	beanExContext.throwLastException();
	if (client != null) {
	    client.renderingDone();
        }
	}
    }

    public synchronized void renderingDone() {
	pageRenderingDone = true;
	notifyAll();
    }

    public synchronized void setRenderingObserver(RenderingObserver ro) {
	client = ro;
    }

    /**
	<P>
	Returns the page number of the current page.
     */
    public int getCurrentPage() throws Exception {
	int pageNum = 0;
	AcroViewContext cxt = getContext();
	if (cxt != null) pageNum = cxt.getPageView().getCurrentPage(null);
	return pageNum;
    }

    /**
	<P>
	Returns a count of the number of pages in the current PDF document.
     */
    public int getPageCount() throws Exception {
	int pageCount = 0;
	AcroViewContext cxt = getContext();
	if (cxt != null) pageCount = cxt.getPageView().getNumPages(null);
	return pageCount;
    }

    /**
     * Scrolls to the named destination specified in argument.
     */
    public void gotoNamedDest(final String destName)
      throws Exception {
	if (context != null) {
	    final byte[] destBytes = Util.rawBytesFromString(destName);
	    Transactor c = new Transactor() {
		public void buildChanges(Transaction tr) throws Exception {
		    GoToActionHandler.goToDest(tr, new PDFString(destBytes), context);
		}
	    };
	    c.commit(beanExContext);
	}
    }

    /**
	<P>
	Returns the text of the page specified, or the empty string
	if copying is not permitted.
     */
    public String getTextForPage(int pageNumber) throws Exception {
        if( context.hasPermission(null,
                                  "Copy") ) {
            return
                VPageTextWordy.
                    getVPageTextWordy(context.getPageView().getPageRef(pageNumber, null)).
                        wordyValue(null).
                            getTextBuffer().
                                toString().
                                    replace( '\uFEFF', ' ' ); //Byte Order Mark
        }
        else {
            return "";
        }
    }

    /**
	Prints all the pages without a PrintDialog.
     */
    public void printAll() throws Exception {
	if (context != null) printPages(1, getPageCount());
    }

    /**
	Silently prints the range of pages specified without a PrintDialog.
	The page numbers range from 1..getPageCount().
     */
    public void printPages(final int start, final int end) throws Exception {
	if (context != null) {
	    final Properties props = new Properties();
	    props.put("AcrobatSilentPrint", "true");
	    Transactor c = new Transactor() {
		public void buildChanges(Transaction tr) throws Exception {
		    PrintUI.printPages(tr, context, props, start, end);
		}
	    };
	    c.commit(beanExContext);
	}
    }

    /**
	<P>
	Sets the value of the configuration property.
     */
    public void setProperty(final String key, final String value) throws Exception {
	Transactor c = new Transactor() {
	    public void buildChanges(Transaction tr) throws Exception {
		Hashtable ht = new Hashtable(2, (float) 1.0);
		ht.put(key, value);
		setProperties(tr, ht);
	    }
	};
	c.commit(beanExContext); // must do this in a transaction
    }

    final void setProperties(Transaction tr, Hashtable ht) throws Exception {
	ReaderPrefs.setClientProperties(tr, ht);
    }

    /**
	<P>
	Returns the value of the Viewer configuration property with the name specified by key.
     */
    public String getProperty(String key) throws Exception {
	return getProperties().getProperty(key);
    }

    /**
	<P>
	Return the Viewer configuration properties.
     */
    public Properties getProperties() throws Exception {
	return ReaderPrefs.getClientProperties();
    }

    /**
	Decodes escaped characters in the argument string and returns the target string.
     */
    private static String decode(String escSt)
    {
        int i = 0;
        String target = "";
        try {
            while(i < escSt.length()) {
                char c = escSt.charAt(i);
                if (c =='%') {
                    int n = i;
                    i = i + 3;
                    String s = escSt.substring(n, i);
                    if (s.equals("%28")) {
                        c = '(';
                    } else if (s.equals("%29")) {
                        c = ')';
                    } else if (s.equalsIgnoreCase("%3D")) {
                        c = '=';
                    } else if (s.equalsIgnoreCase("%2E")) {
                        c = '.';
                    } else if (s.equalsIgnoreCase("%2F")) {
                        c = '/';
                    } else if (s.equalsIgnoreCase("%3F")) {
                        c = '?';
                    } else if (s.equalsIgnoreCase("%3A")) {
                        c = ':';
                    } else {
                        target += s.substring(0, 2);
                        c = s.charAt(2);
                    }
                } else {
                    ++i;
                }
                target += c;
            }
        } catch (Exception ex) { // Do nothing
            target = escSt;
        }
        return target;
    }
    /**
	Extracts the Viewer URL properties from the reference or the query of
	the URL for later retrieval by getUrlProperty method.
	Viewer URL properties take precedence over Viewer parameters.
	The properties are separated by '&'.
     */
    private void setUrlProperties(URL url )
    {
	    
        if (url == null) {
	    	Log.clog("setUrlProperties URL property is null");
		    return;
	    }
	    
		String escapeCodes = url.getRef();
		String ref = null;
		if (escapeCodes != null) {
			ref = decode(escapeCodes);    		    	
		}
        if (ref == null || ref.trim().length() <= 0) {
            String f = url.getFile();
            int i = f.lastIndexOf('?');
            if (f != null && i != -1) {
                ref = f.substring(i + 1);
            }
        }
        if (ref != null)
        {
            StringTokenizer tk = new StringTokenizer(ref, "&");
            StringBuffer sb = new StringBuffer();
            while (tk.hasMoreTokens())
            {
                sb.append(tk.nextToken());
                sb.append("\r\n");
            }
            try
            {
                urlProperties_ = new Properties();
                urlProperties_.load(new ByteArrayInputStream(sb.toString().getBytes()));
            }
            catch (Exception e)
            {
                urlProperties_ = null;
            }
        }
    }
    private Properties urlProperties_;
    private String getUrlProperty(String key, String defaultValue) {
        return urlProperties_ != null ? urlProperties_.getProperty(key, defaultValue) : defaultValue;
    }
    static class ViewerTransactor extends Transactor {
	Viewer viewer = null;
        private int selector;
        private String[] args;
        ViewerTransactor(Viewer viewer, int selector, String[] args) {
	    this.viewer = viewer;
            this.selector = selector;
            this.args = args;
        }
        protected final void buildChanges(Transaction tr) throws Exception {
            switch (selector) {
              case kStartApplication:
                viewer = startViewerApplication(tr, args);
                break;
              case kStartApplet:
                viewer.startViewerApplet(tr);
                break;
	      case kNewWindow:
		viewer = new Viewer();
		viewer.activate();
		PEFrame aFrame = new ViewerFrame( viewer.context, viewer.viewerPanel , tr);
		viewer.setFrame(aFrame);
		aFrame.show();
		break;
	      case kActivate:
		viewer.activate(tr);
		break;
	      case kActivateWithoutBars:
		viewer.activateWithoutBars(tr);
		break;
            }
        }
    }
}
