/*
 * Each instance pairs a viewer context with an integer selector, and its inner transactor's
 * buildChanges switches on that selector to run one UI action inside a transaction: showing
 * dialogs, opening a local file or URL, reloading, opening or closing a window, or switching full
 * screen. registerCommands builds one instance per command name and adds it to the CommandRegistry
 * for that context. Most ways of loading a document end by handing a ByteArraySource to the
 * context through setByteArraySource. Verbs whose selector is above kAlwaysEnabledCutOff get a
 * shared VBoolean that is true only while the context holds a PDFObjStore. That VBoolean comes
 * from an extension data provider that is registered lazily the first time it is asked for.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.ViewerCommand;
import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.FileByteArraySourceSpace;
import com.adobe.acrobat.file.URLByteArraySourceSpace;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.util.Assert;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Properties;

import netscape.security.PrivilegeManager;

/**
 * A viewer command that performs one of a fixed set of simple UI actions,
 * chosen by its selector.
 */

public class SimpleUIVerb extends UIVerb implements ViewerCommand {

	public static final int kNewWindow = 1;         // Open a new window
	public static final int kOpenFile = 2;          // Open a file from the local file system
	public static final int kOpenURL = 3;           // Open a document from a URL
	public static final int kCloseWindow = 4;       // Close the topmost opened document
	public static final int kPreferences = 5;       // Invoke the userprefs dialog
	public static final int kAbout = 6;				// Show the about box
	public static final int kBindings = 7;			// Show the keybindings
	public static final int kOpenHelpFile = 8;      // Open the help file
	public static final int kOpenLicenseFile = 9;   // Open the license file
	public static final int kToFullScreen = 10;
	public static final int kFromFullScreen = 11;
	/**
	 * The constructor compares the selector with this value: selectors 13 through 20 get the
	 * document-open VBoolean passed to setAttributes, and selectors at or below 12 get null
	 * instead.
	 */
	public static final int kAlwaysEnabledCutOff = 12;	// Commands after this need an open document
	public static final int kPageOnly = 13;
	public static final int kShowBookmarks = 14;
	public static final int kToggleBookmarks = 15;
	public static final int kShowThumbs = 16;
	public static final int kReload = 17;			// Reload the current document
	public static final int kFind = 18;				// Open the Find dialog
	public static final int kDocInfo = 19;			// Open the DocInfo dialog
	public static final int kFindNext = 20;			// Find Again

	/**
	 * This field is static, so it is shared by every verb and every context. It is built once,
	 * with the frame and context of the first verb that lists bindings.
	 */
	private static KeyBindings keyBindings;

	/**
	 * Runs the selected action inside transaction t, reading the selector and context of the
	 * enclosing verb.
	 */
	class SimpleUIVerbTransactor extends Transactor {

        protected void buildChanges(Transaction t) throws Exception
        {
            switch (selector){
            // A new About dialog is built and shown on every call.
            case kAbout:
                (new AboutDialog(PEUtil.getFrame(context.getRootComponent()))).setVisible(true);
                break;
            case kBindings:
                // Later calls reuse this dialog, even when they come from a different context.
                if (keyBindings == null) {
                    keyBindings = new KeyBindings(PEUtil.getFrame(context.getRootComponent()), context, t);
                }
                keyBindings.setVisible(true);
                break;
            case kNewWindow:
                openNewWindow(t);
                break;
            case kOpenFile:
                openFileWithUI(t, context);
                break;
            case kOpenHelpFile:
                openHelpFile(t, context);
                break;
            case kOpenLicenseFile:
                openLicenseFile(t, context);
                break;
            case kOpenURL:
                openURLWithUI(t);
                break;
            case kReload:
                reload(t);
                break;
            case kFind:
                FindDialog.getFindDialog(context).show(t, context);
                break;
            // Find Again shows the same find dialog as Find, then runs findNext on it at once.
            case kFindNext:
                FindDialog f = FindDialog.getFindDialog(context);
                f.show(t, context);
                f.findNext();
                break;
            case kDocInfo:
                TransactionDialog.getDocInfoDialog(context).show(t);
                break;
            case kCloseWindow: {
				// leave full screen mode first
				Component rootComponent = context.getRootComponent();
				// A root component whose parent is a plain Window is taken to be in full screen,
				// so it is switched back first. The root component is then read again, so the
				// ViewerFrame check below sees the component as it is after the switch.
				if (rootComponent.getParent() instanceof Window) {
					CommandRegistry.executeCommand(t, context, "FromFullScreen");
					rootComponent = context.getRootComponent();
				}
								
				// When the parent is not a ViewerFrame, the close command does nothing.
				if (rootComponent.getParent() instanceof ViewerFrame) {
					// release the document before closing the frame
					context.setPDFObjStore(t, null);
					((ViewerFrame) rootComponent.getParent()).close(t);
				}
                break;
			}
			case kToFullScreen:
				context.getFullScreenVerb().toFullScreen(t);
				break;
			case kFromFullScreen:
				context.getFullScreenVerb().fromFullScreen(t);
				break;
            case kPreferences:
                ReaderPrefs.handlePrefsDialog(context, t);
                break;

            // Unknown selectors are ignored.
            default:
                break;
            }
        }
    }

    /**
     * FullScreenVerb registers its own commands before the full-screen verbs are added.
     * kToFullScreen is registered under two names, "FullScreen" and "ToFullScreen", as two
     * separate instances.
     */
    public static void registerCommands(AcroViewContext acx) {
        CommandRegistry.addCommand(new SimpleUIVerb(kOpenFile, acx),acx, "Open");
        CommandRegistry.addCommand(new SimpleUIVerb(kOpenURL, acx),acx, "OpenURL");
        CommandRegistry.addCommand(new SimpleUIVerb(kNewWindow, acx),acx, "Window");
        CommandRegistry.addCommand(new SimpleUIVerb(kCloseWindow, acx),acx, "Close");
        CommandRegistry.addCommand(new SimpleUIVerb(kPreferences, acx),acx, "GeneralPrefs");
        CommandRegistry.addCommand(new SimpleUIVerb(kAbout, acx),acx, "About");
        CommandRegistry.addCommand(new SimpleUIVerb(kReload, acx),acx, "Reload");
        CommandRegistry.addCommand(new SimpleUIVerb(kFind, acx),acx, "Find");
        CommandRegistry.addCommand(new SimpleUIVerb(kFindNext, acx),acx, "FindAgain");
        CommandRegistry.addCommand(new SimpleUIVerb(kDocInfo, acx),acx, "DocInfo");
        CommandRegistry.addCommand(new SimpleUIVerb(kBindings, acx),acx, "ListBindings");
        CommandRegistry.addCommand(new SimpleUIVerb(kOpenHelpFile, acx),acx, "OpenHelpFile");
        CommandRegistry.addCommand(new SimpleUIVerb(kOpenLicenseFile, acx),acx, "OpenLicenseFile");
		FullScreenVerb.registerCommands(acx);
        CommandRegistry.addCommand(new SimpleUIVerb(kToFullScreen, acx),acx, "FullScreen");
        CommandRegistry.addCommand(new SimpleUIVerb(kToFullScreen, acx),acx, "ToFullScreen");
        CommandRegistry.addCommand(new SimpleUIVerb(kFromFullScreen, acx),acx, "FromFullScreen");
    }

    AcroViewContext context;
    int selector;

    public SimpleUIVerb(int which, AcroViewContext cxt)
    {
        context = cxt;
        selector = which;
        setAttributes(new SimpleUIVerbTransactor(),
						selector > kAlwaysEnabledCutOff ? getVDocIsOpenBoolean(cxt) : null, null);
    }

	private static final String VDocIsOpenBoolean_K = "VDocIsOpenBoolean";

	/**
	 * initProvider must run before getExtensionData so that the provider exists to build the
	 * VBoolean for this context on first request.
	 */
	public static VBoolean getVDocIsOpenBoolean(AcroViewContext cxt) {

		initProvider();  // bind the data provider

		// Get VBoolean from context (need to initialize? use provider!)
		return (VBoolean)cxt.getExtensionData(VDocIsOpenBoolean_K);
	}
	
    /**
     * Computed through the requester, so its value follows whether the context currently has a
     * PDFObjStore.
     */
    static class VDocIsOpenBoolean extends VBoolean {
        AcroViewContext context;

        VDocIsOpenBoolean(AcroViewContext context) {
            this.context = context;
        }

        protected final boolean computeBoolean(Requester r) throws Exception {
			// is the PDFObjStore non-null?
			PDFObjStore pdfObjStore = context.getPDFObjStore(r);
			return (pdfObjStore != null);
        }
    };

    /**
     * The URL comes from the preferences string. A malformed string throws MalformedURLException
     * out of the transaction before the context is changed.
     */
    public void openHelpFile(Transaction t, AcroViewContext acx) throws Exception {
        String s = ReaderPrefs.fHelpFileURL;
        acx.setByteArraySource(t, URLByteArraySourceSpace.createURLByteArraySource(new URL(s)));
    }

    public void openLicenseFile(Transaction t, AcroViewContext acx) throws Exception {
        String s = ReaderPrefs.fLicenseFileURL;
        acx.setByteArraySource(t, URLByteArraySourceSpace.createURLByteArraySource(new URL(s)));
    }

    /**
     * Reads the context's current ByteArraySource and sets it on the context again, so the same
     * source is loaded a second time.
     */
    public void reload(Transaction t) throws Exception {
        ByteArraySource bas = context.getVByteArraySource().byteArraySourceValue(t);
        context.setByteArraySource(t, bas);
    }

    /**
     * Nothing happens if the dialog returns no URL or the user cancels. For http URLs an
     * Authenticator is built first, and cancelling it leaves bas null, so nothing is opened. Other
     * protocols are opened without one. The URL is added to history only after its source has been
     * set.
     */
    public void openURLWithUI(Transaction t) throws Exception {
        URLDialog urld = TransactionDialog.getURLDialog(context);
        urld.show(t);
        java.net.URL u = urld.getURL();
        ByteArraySource bas = null;
        if (u != null && !urld.didUserCancel()) {
		    if (u.getProtocol().equals("http")) {
		        Authenticator auth = new Authenticator(u, PEUtil.getFrame(context.getRootComponent()));
    	        if (!auth.didUserCancel()) {
    	            bas = URLByteArraySourceSpace.createURLByteArraySource(u, auth);
    	        }
		    } else {
		        bas = URLByteArraySourceSpace.createURLByteArraySource(u);
    		}
			if (bas != null){
				context.setByteArraySource(t, bas);
				ReaderPrefs.addToHistory(u.toString());
			}
        }
    }

    /**
     * Asks for the browser-specific permission to open a top-level window, then builds a new
     * context over the current PDFObjStore and shows it in a new ViewerFrame.
     */
    public void openNewWindow(Transaction t) throws Exception {
		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		}
		else if (session.isNetscape()) {
			PrivilegeManager.enablePrivilege(
							"UniversalTopLevelWindow");
		}

		PDFObjStore pdfObjStore = context.getPDFObjStore(t);
		AcroViewContext newAcroViewContext = new AcroViewContext(t, pdfObjStore);
        Frame vf = new ViewerFrame(newAcroViewContext, t);
        vf.show();
    }

    public static void openFileWithUI(Transaction t, AcroViewContext cxt) throws Exception{
        boolean success = false;

        Frame pf = PEUtil.getFrame(cxt.getRootComponent());

		//---------------------------------------------------------------------
		// When running in a browser, ask for the rights needed to read files
		// and system properties.
		//---------------------------------------------------------------------
		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		}
		else if (session.isNetscape()) {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		}

		
		FileDialog fd = new FileDialog(pf, Util.getDialogString("OpenFile:Title"),
							FileDialog.LOAD);

		// if this is being called from a document, place the dialog at the document's frame
		Component comp = cxt.getPageView().getDisplayComponent();
		// A non-null display component means the call came from an open document. Its parent is
		// cast to BasicPanel, and the dialog is placed at that panel's frame.
		if(comp != null)
		{
			BasicPanel rc = (BasicPanel)comp.getParent();
			Point screenLoc = PEUtil.getFrame(rc).getLocation();
			// Negative frame coordinates are clamped to zero, so the dialog does not start off
			// screen; a frame at (-8, 30) puts the dialog at (0, 30).
			screenLoc.x = screenLoc.x >= 0 ? screenLoc.x : 0;
			screenLoc.y = screenLoc.y >= 0 ? screenLoc.y : 0;
			Point dialogLoc = new Point(screenLoc.x, screenLoc.y);
			fd.setLocation(dialogLoc);
			
			// When the dialog is shown we need to ignore the escape and enter keys so they
			// don't close the document as well
			final BasicPanel parent = rc;
			// The listener is attached before the dialog is shown, so ignoreEscAndEnter runs as
			// soon as the dialog appears.
			ComponentListener cl = new ComponentAdapter()
			{
				public void componentShown(ComponentEvent e)
				{
					parent.ignoreEscAndEnter();
				}
			};
			fd.addComponentListener(cl);
		}
		else
		{
			// if it's being called from the startup screen, locate it
			// near the window
			Point screenLoc = pf.getLocation();
			screenLoc.x = screenLoc.x >= 0 ? screenLoc.x : 0;
			screenLoc.y = screenLoc.y >= 0 ? screenLoc.y : 0;
			Point dialogLoc = new Point(screenLoc.x, screenLoc.y);
			fd.setLocation(dialogLoc);
		}

		String dir = ReaderPrefs.fFileOpenDirectory;
		Log.clog("Open File Dialog - " + dir + " - " + (dir == null ? 0 : dir.length()));
		// The starting directory is the saved one. If that is null or empty, user.home is used,
		// falling back to java.home. If both are null, the dialog keeps its own default.
		if (dir == null || dir.length() == 0) {
			Properties props = System.getProperties();
			String userDir = props.getProperty("user.home",
                               				props.getProperty("java.home"));
			Log.clog("******* " + userDir);
			if (userDir != null){
				fd.setDirectory(userDir);
			}
		}
		else {
			fd.setDirectory(dir);
		}
		
		String defaultFile = ReaderPrefs.fFileOpenFile;
		// A previously opened file name is prefilled unless it is null or empty.
		if(defaultFile != null && !defaultFile.equals(""))
			fd.setFile(defaultFile);
				
		fd.show();
		// A null file name means the user cancelled, and in that case nothing further happens.
		String fNm = fd.getFile();
		fd.dispose();
		File f;
		if (fNm != null) {
			String dNm = fd.getDirectory();
			// The directory and file name are joined as plain strings, with no separator added
			// between them.
			String pathname = dNm + fNm;
			Log.clog(dNm + " : " + fNm + " : " + pathname);
			try {
				f = new File(pathname);
				// The file is accepted only if its name is not empty, it is a regular file and it
				// is readable. An exception from these checks leaves success false.
				if (fNm.length() > 0 && f.isFile() && f.canRead()) {
					// Make sure the file exists
					success = true;
				}
			}
			catch (Exception e) {}
                
			// On success the chosen directory and name are stored in the preferences, so the next
			// dialog starts there.
			if (success){
                
				ByteArraySource filePort = FileByteArraySourceSpace.createFileByteArraySource(pathname);
				cxt.setByteArraySource(t, filePort);
				ReaderPrefs.fFileOpenDirectory = dNm;
				ReaderPrefs.fFileOpenFile = fNm;
			} else{
				// The error text includes the full pathname that could not be read.
				String message = Util.getErrorString("Error:File:FileReadProblem", pathname);
				ErrorDialog ed = new ErrorDialog(pf, message);
			}
		}		
	}
	
	/**
	 * Matches file names by suffix, ignoring case. For example, extension ".PDF" becomes ".pdf",
	 * and the name "Doc.Pdf" is accepted. Any directory is also accepted, so it can be browsed.
	 */
	private static class EndsWithFilter implements FilenameFilter {
		private String extension;

		public EndsWithFilter(String extension) {
			this.extension = extension.toLowerCase();
		};

		public boolean accept(File dir, String name) {
			String lowerName = name.toLowerCase();
			// Accept matching names, and directories so they can be browsed
			if (lowerName.endsWith(extension)) {
				return true;
			}
			File f = new File(dir, name);

			return f.isDirectory();
		}
	}
	
	
	/**
	 * Synchronized, so concurrent first calls register the provider only once. After that the
	 * non-null field skips registration.
	 */
	private static synchronized void initProvider(){
		if (provider == null){
			Extension.registerProvider(VDocIsOpenBoolean_K, provider = new ExtensionDataProvider(){
				public Object provide(String id, Extensible target) {
					Assert.notFalse(target instanceof AcroViewContext);
					// Make sure we've got our ID
					if (id.equals(VDocIsOpenBoolean_K)) {
						AcroViewContext cxt = (AcroViewContext)target;
						return new VDocIsOpenBoolean(cxt);
					}
					 
					// Any id other than the one this provider serves is rejected.
					throw new ProviderNotFoundException(id);
				}
			});
		}
	}
	
	private static ExtensionDataProvider provider;

};
