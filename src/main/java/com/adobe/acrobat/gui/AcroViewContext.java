/*
 * Holds the state of one viewer instance: the current PDF object store, the page view, the
 * full-screen verb, the active tool, the status text, the TOC size and a navigation synchronizer.
 * Each constructor sets the password hash and store holders first, then calls commonInit, and only
 * then calls setPDFObjStore, because the document swap uses the page view and verb that commonInit
 * creates. setPDFObjStore closes the old document, applies the catalog's layout, page mode and
 * open action, and moves the reference count from the old store to the new one, all with
 * navigation suspended. The transaction callbacks keep a nesting count that shows a wait cursor
 * for the outermost transaction. reportError feeds a queue that a single background thread drains
 * into error dialogs.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.bytearray.VByteArray;
import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.URLByteArraySourceSpace;
import com.adobe.acrobat.file.VByteArraySource;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFObjStore;
import com.adobe.acrobat.pdfobjstore.security.PDFObjStorePerms;
import com.adobe.acrobat.pdfobjstore.security.SecurityHandler;
import com.adobe.acrobat.pdfobjstore.security.VPDFObjStorePerms;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.StatusTextProvider;
import com.adobe.pe.awt.VDimension;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VObject;
import com.adobe.pe.vtypes.VString;

import java.awt.Component;
import java.awt.Cursor;
import java.io.InterruptedIOException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Encapsulates the state of an instance of the viewer.
 **/
public class AcroViewContext
	implements Extensible, TransactionExecutionContext
	{
	private static final String FullScreen_K = "FullScreen";
	private static final String OpenAction_K = "OpenAction";
	private static final String PageLayout_K = "PageLayout";
	private static final String PageMode_K = "PageMode";
	private static final String UseNone_K = "UseNone";
	private static final String UseOutlines_K = "UseOutlines";
	private static final String UseThumbs_K = "UseThumbs";
	private FullScreenVerb fullScreenVerb;
	private PageView pv;
	private Component rootComponent;
	private VString statusVString;
	private VSynchronizer vNavigationSynchronizer;
	private VStatusTextProvider vStatusTextProvider;
	private VDimension vTocDimension;
	private VTool vTool;
	private ModalDialogManager modalDialogManager = new ModalDialogManager();
	/**
	 * Shared by reportError and the dialog thread and used as their lock; holds throwables in the
	 * order they were reported, skipping any already queued.
	 */
	Vector errorQueue = new Vector();
	/**
	 * Non-null only while a dialog thread is running; it is set and cleared under the errorQueue
	 * lock, so at most one thread drains the queue at a time.
	 */
	Thread errorThread = null;
	private ExtensibleProxy exProxy = null;
	/**
	 * Derived value that follows whichever store vStore currently holds and yields that store's
	 * byte source, or null when no document is open.
	 */
	private VByteArraySource vPDFObjStoreBASS = new VPDFObjStoreBASS();
	// These variables are used for putting up a wait cursor when a command happens.
	private Cursor rootCursor = null;
	/**
	 * Nesting depth of transactions: the cursor is saved on the step from 0 to 1 and restored on
	 * the step from 1 to 0.
	 */
	private int rootCursorCount = 0;
	private VObject vPasswordHash;
	private VPDFObjStore vStore;
	
	/**
	 * Create a context without a doc
	 **/
	public AcroViewContext(Transaction t)
		throws Exception
		{
		vPasswordHash = new VObject(null);
		vStore = new VPDFObjStore(null);
		commonInit(t);
		}

	/**
	 * Create a context from a pdfobjstore
	 **/
	public AcroViewContext(Transaction t, PDFObjStore store)
		throws Exception
		{
		vStore = new VPDFObjStore(null);
		vPasswordHash = new VObject(null);
		commonInit(t);
		setPDFObjStore(t, store);
		}

	/**
	 * Create a context from a bytearraysource
	 **/
	public AcroViewContext(Transaction t, ByteArraySource source)
		throws Exception
		{
		vPasswordHash = new VObject(null);
		// The store is built over the source's bytes and shares this context's password hash
		// holder, so a hash set here reaches that store.
		VByteArraySource vSource = new VByteArraySource(source);
		VByteArray vBA = vSource.getVByteArray();
		PDFObjStore store = new PDFObjStore(vBA, vPasswordHash);
		vStore = new VPDFObjStore(null);
		// commonInit must come before setPDFObjStore, which needs pv and fullScreenVerb to exist.
		commonInit(t);
		setPDFObjStore(t, store);
		}

	/**
	 * Create a context from a url
	 **/
	public AcroViewContext(Transaction t, URL url)
		throws Exception
		{
		ByteArraySource source = URLByteArraySourceSpace.createURLByteArraySource(url);
		vPasswordHash = new VObject(null);
		VByteArraySource vSource = new VByteArraySource(source);
		VByteArray vBA = vSource.getVByteArray();
		PDFObjStore store = new PDFObjStore(vBA, vPasswordHash);
		vStore = new VPDFObjStore(null);
		commonInit(t);
		setPDFObjStore(t, store);
		}

	private void commonInit(Transaction t)
		throws Exception
		{
		fullScreenVerb = new FullScreenVerb(this);

		vTocDimension = new VDimension(0,0);

		if (vPasswordHash == null)
			vPasswordHash = new VObject(null);
		// The page view gets this context and must exist before any store is installed.
		pv = new PageView(this, t);
		vTool = new VTool(HandTool.getHandTool());

		vStatusTextProvider = new VStatusTextProvider(null);

		vNavigationSynchronizer = new VSynchronizer(true,true);

		// Runs after the other fields are assigned.
		CommandRegistry.registerAllCommands(this);
		}

	public void setModalDialogTransactor(Transactor t)
		{
		modalDialogManager.setDialogTransactor(t, this);
		}

	public void beginTransaction(Transaction t)
		{
		// Post-increment, so only the outermost begin saves the current cursor and shows the wait
		// cursor; with no root component, rootCursor stays null.
		if (rootCursorCount++ == 0)
			{
			rootCursor = null;
			if (rootComponent != null)
				{
				rootCursor = rootComponent.getCursor();
				rootComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
			}
		}

	public void endTransaction(Transaction t)
		{
		// Pre-decrement, so only the outermost end restores; if no cursor was saved, the default
		// cursor is used instead.
		if (--rootCursorCount == 0)
			{
			if (rootComponent != null)
				{
				if (rootCursor == null)
					rootComponent.setCursor(Cursor.getDefaultCursor());
				else
					rootComponent.setCursor(rootCursor);
				}
			}
		}

	public void abortTransaction(Transaction t)
		{
		}

	/**
	 * Cancellation-style exceptions are dropped silently; every other throwable is logged, and
	 * unless suppressOutput is set, it is queued for a dialog.
	 */
	public void reportError(Transaction t, Throwable throwable, boolean suppressOutput)
		{
		/* Ignore some "user asked for termination of operation" type exceptions. */
		if (!(
			(throwable instanceof WriteLockException) ||
			(throwable instanceof InterruptedException) ||
			(throwable instanceof InterruptedIOException)))
			{
			Log.clog("AcroViewContext.reportError(" + suppressOutput + "): " + throwable);
			Log.logStackTrace(throwable);

			if (suppressOutput)
				return;

			synchronized (errorQueue)
				{
			// Vector.contains compares with equals, so a throwable reported twice while still
			// queued produces one dialog.
			if (!errorQueue.contains(throwable))
				errorQueue.addElement(throwable);

			// A running thread checks the queue under this same lock before it exits, so it will
			// pick up the element just added; a new thread is started only when none is running.
			if (errorThread == null)
				{
				errorThread = new Thread("AcroViewContext Error Dialog Display Thread")
					{
					public void run()
						{
						while (true)
							{
							Throwable throwable;
							synchronized (errorQueue)
								{
								if (errorQueue.isEmpty())
									{
									// errorThread is cleared inside the lock, so a reporter that
									// still sees it as non-null knows its element will be drained.
									errorThread = null;
									return;
									}
								throwable = (Throwable) errorQueue.firstElement();
								errorQueue.removeElementAt(0);
								}
							// Created outside the lock so reporters are not blocked while a dialog
							// is being shown.
							new ErrorDialog(PEUtil.getFrame(getRootComponent()), throwable);
							}
						}
					};
				errorThread.start();
				}
				}
			}
		}

	public VSynchronizer getVNavigationSynchronizer()
		{
		return vNavigationSynchronizer;
		}

	public void setRootComponent(Component rootComponent)
		{
		this.rootComponent = rootComponent;
		}

	public Component getRootComponent()
		{
		return rootComponent;
		}

	public VString getStatusVString()
		{
		// Created lazily on first request; its value is the current provider's string, or null.
		if (statusVString == null)
			statusVString = new VStatusString();
		return statusVString;
		}

	public void setStatusTextProvider(Transaction t, StatusTextProvider statusTextProvider)
		throws WriteLockException
		{
		vStatusTextProvider.setStatusTextProviderValue(t, statusTextProvider);
		}

	public void retireStatusTextProvider(Transaction t, StatusTextProvider statusTextProvider)
		throws Exception
		{
		// Clears the provider only if the given one is still current, so a provider that has
		// already been replaced cannot wipe out its successor.
		if (vStatusTextProvider.statusTextProviderValue(t) == statusTextProvider)
			vStatusTextProvider.setStatusTextProviderValue(t, null);
		}

	public Object getExtensionData(String key)				
		{
		// The proxy is created on first use, so extensionDataIsAvailable reports false until
		// getExtensionData has been called once.
		if ( exProxy == null )
			exProxy = new ExtensibleProxy(this);
			
		return exProxy.getExtensionDataFor( key );
		}
		
	public boolean extensionDataIsAvailable(String key)		
		{  
		return ( exProxy == null? false: exProxy.extensionDataExistsFor( key ));
		}	
		
	public PageView getPageView()
		{
		return pv;
		}
		
	public FullScreenVerb getFullScreenVerb()
		{
		return fullScreenVerb;
		}

	public VPDFObjStore getVPDFObjStore()
		{
		return vStore;
		}

	public PDFObjStore getPDFObjStore(Requester r)
		throws Exception
		{
		return vStore.pdfObjStoreValue(r);
		}

	public void setPDFObjStore(Transaction t, PDFObjStore store)
		throws Exception
		{
		// Navigation is suspended so the page changes below do not each trigger navigation; it is
		// resumed at the end of the success path.
		pv.suspendNavigation(t);

		PDFObjStore oldStore = getPDFObjStore(t);

		// A depth of 1 means this call holds the only suspension, so the old document's close
		// action runs only for an outermost swap.
		if (oldStore != null && pv.navigationSuspensionDepth(t) == 1)
			pv.performDocumentCloseAction(t);

		try
			{
			hideTOC(t);
			// The full-screen state is captured before leaving full screen, so the next document
			// can stay in full screen.
			boolean wasFullScreen = fullScreenVerb.getChecked();
			fullScreenVerb.fromFullScreen(t);

			vStore.setPDFObjStoreValue(t, store);
			
			if (store != null)
				{
				//Look up the viewer preference for the default zoom
				//that we should be using.
				ZoomValueSpec zvs = ReaderPrefs.fDefaultZoom.zoomValueSpecValue(t);
				pv.setZoomValueSpec(t, zvs); //Use this zoom spec

				PDFDict cat = store.getRootDict().pdfReferenceValue(t).dictValue(t);

				// The preference default is overridden by the catalog's /PageLayout only when that
				// entry is a name.
				String pageLayout = ReaderPrefs.fDefPageLayout.stringValue(t);
				if (cat.hasKey(PageLayout_K))
					{
					PDFObj layoutEntry = cat.get(PageLayout_K);
					if (layoutEntry.type(t) == PDFObjStore.Name)
						pageLayout = layoutEntry.nameValue(t);
					}
				pv.setPageLayout(t, pageLayout);

				ViewerPreferences.applyViewerPreferences(t, this);

				String pageMode;
				// For example, if the viewer was in full screen and the catalog says UseOutlines,
				// the TOC is shown and full screen is not restored; other mode names, or the empty
				// default, change nothing here.
				if (wasFullScreen)
					pageMode = FullScreen_K;	// Stay in full-screen mode between files
				else
					pageMode = "";

				if (cat.hasKey(PageMode_K))
					{
					PDFObj modeObj = cat.get(PageMode_K);
					if (modeObj.type(t) == PDFObjStore.Name)
						pageMode = modeObj.nameValue(t);
					}

				// Show TOC or full-screen if we've been told to do so
				if (pageMode.equals(UseOutlines_K))
					showTOC(t);
				else if (pageMode.equals(FullScreen_K))
					fullScreenVerb.toFullScreen(t);

				pv.goToPage(t, 0);						// Force a valid page to be current
	
				// Handle the OpenAction if one is specified.
				if (cat.hasKey(OpenAction_K))
					{
					PDFObj pdfObj = cat.get(OpenAction_K);
					// A dictionary is run as an action with the context and store as parameters,
					// an array is treated as an explicit destination, and any other type is
					// ignored.
					switch (pdfObj.type(t))
						{
						case PDFObjStore.Dict:
							ActionHandler.performAction(t, pdfObj.pdfReferenceValue(t), createActionParamsDictionary(t));
							break;
						case PDFObjStore.Array:
							GoToActionHandler.goToDest(t, pdfObj,this);							
							break;
						}
					}

				// The new store is counted before the old one is released, and only when it is
				// non-null.
				store.incRefCount(t);
				}
	
			if (oldStore != null)
				oldStore.decRefCount(t);

			pv.resumeNavigation(t);	// (might) trigger navigation
			}
		catch (Exception pdfe)
			{
			// WriteLockException passes through so the caller can retry; every other failure is
			// replaced by one generic message.
			if (pdfe instanceof WriteLockException)
				throw pdfe;	// the commit waits for the other transaction and tries again
			throw new Exception(Util.getErrorString("Error:PDFObjStore:CantRebuildXRef"));
			}
		}

	public VByteArraySource getVByteArraySource()
		{
		return vPDFObjStoreBASS;
		}

	public void setByteArraySource(Transaction t, ByteArraySource source)
		throws Exception
		{
		VByteArraySource vSource = new VByteArraySource(source);
		VObject vPasswordHash = new VObject(null);
		// This store gets its own fresh hash holder, a local that is separate from the
		// vPasswordHash field.
		PDFObjStore pro = new PDFObjStore(vSource.getVByteArray(), vPasswordHash);
		VPDFObjStorePerms pdfObjStorePermsV = pro.getVPDFObjStorePerms();
		if (!pdfObjStorePermsV.peObjStorePermsValue(t).canRead())
			{
			// Get the encryption method from the document
			String encryptionMethod = SecurityHandler.getEncryptionMethod(pro).stringValue(t);

			// Prompts until the permissions allow reading; cancelling returns without touching the
			// open document.
			do
				{
				// Ask for a password, with an enclosing frame and a
				// localized header for the dialog
				Object passwordHash = PasswordDialog.getPasswordHash
					(PEUtil.getFrame(rootComponent), encryptionMethod, "Pass:Open");

				// If the user cancelled the dialog, give up.
				if (passwordHash == null)
					return;

				// Install the password in any interested clients
				vPasswordHash.setObjectValue(t, passwordHash);
				} while (!pdfObjStorePermsV.peObjStorePermsValue(t).canRead());
			}

		setPDFObjStore(t, pro);
		}

	public boolean getPermission(Transaction t, String perm)
		throws Exception
		{
		PDFObjStore pdfObjStore = vStore.pdfObjStoreValue(t);
		PDFObjStorePerms pdfObjStorePerms = pdfObjStore.getVPDFObjStorePerms().peObjStorePermsValue(t);
		boolean canDo = pdfObjStorePerms.get(perm);
		// Prompting happens only when the permission is missing and the document has an owner
		// password; a current store is required.
		if (!canDo && pdfObjStorePerms.haveOwner())
			{
			// Get the encryption method from the document
			String encryptionMethod = SecurityHandler.getEncryptionMethod(pdfObjStore).stringValue(t);

			Object ownerPasswordHash;
			do
				{
				// Ask for a password, with an enclosing frame and a
				// localized header for the dialog
				ownerPasswordHash = PasswordDialog.getPasswordHash
					(PEUtil.getFrame(rootComponent), encryptionMethod, "Pass:Owner");

				// If the user cancelled the dialog, give up.
				if (ownerPasswordHash == null)
					break;

				// If the user supplied the owner password, we can and should change permissions.
				PDFObjStorePerms newPerms = SecurityHandler.computePerms(encryptionMethod, ownerPasswordHash, pdfObjStore, t);
				// Only the requested permission is checked, so other permissions do not affect
				// whether the user is asked again.
				canDo = newPerms.get(perm);

				// If  we still can't do the requested action,
				// ask the user again.  This effectively ignores all
				// but the requested perm, which is fine.
				} while (!canDo);

			// canDo is false here when the user cancelled, so the owner hash is stored only after
			// a password that grants the permission.
			if (canDo)
				{
				// Install the password in any interested clients.
				VObject vPasswordHash = pdfObjStore.getVPasswordHash();
				vPasswordHash.setObjectValue(t, ownerPasswordHash);
				}
			}
		return canDo;
		}
	
	/**
	  * A non-interactive method paralleling getPermission
	  * To determine whether it is possible to do the operation
	  */
	public boolean couldGetPermission(Requester r, String perm)
		throws Exception
		{
		// Non-interactive: true if the permission is granted or could be unlocked with an owner
		// password; false when no document is loaded.
		boolean couldDo = false;
		PDFObjStore pdfObjStore = vStore.pdfObjStoreValue(r);
		if (pdfObjStore != null)
			{
			PDFObjStorePerms pdfObjStorePerms = pdfObjStore.getVPDFObjStorePerms().peObjStorePermsValue(r);
			couldDo = pdfObjStorePerms.get(perm);
			if (!couldDo)
				couldDo = pdfObjStorePerms.haveOwner();
			
			}
		return couldDo;
		}

	public boolean hasPermission(Requester r, String perm)
		throws Exception
		{
		// Reports only the current permission, without prompting; false when no store is loaded.
		PDFObjStore pdfObjStore = vStore.pdfObjStoreValue(r);
		if (pdfObjStore != null)
			{
			PDFObjStorePerms pdfObjStorePerms = pdfObjStore.getVPDFObjStorePerms().peObjStorePermsValue(r);
			return pdfObjStorePerms.get(perm);			
			}
		else
			return false;
		}

	public VTool getVTool()
		{
		return vTool;
		}

	public VDimension getTocDimension()
		{
		return vTocDimension;
		}

	public void showTOC(Transaction t)
		throws Exception
		{
		// A width of 0 means the TOC is hidden; showing it resets the divider and records the left
		// panel's resulting size.
		if (vTocDimension.dimensionValue(t).width == 0)
			{
			SplitPane splitPane = VSplitPane.getVSplitPane(this).splitPaneValue(t);
			splitPane.resetDivider();
			vTocDimension.setDimensionValue(t, splitPane.getLeftPanel().getSize());
			}
		}
	
	public void hideTOC(Transaction t)
		throws Exception
		{
		// Closing the pane records the left panel's new size, which the divider state is expected
		// to reduce to zero width.
		if (vTocDimension.dimensionValue(t).width != 0) 
			{
			SplitPane splitPane = VSplitPane.getVSplitPane(this).splitPaneValue(t);
			splitPane.closeLeftPane();
			vTocDimension.setDimensionValue(t, splitPane.getLeftPanel().getSize());
			}
		}

	/**
	 * Action handlers read the context back under the "AcroViewContext" key; Hashtable rejects
	 * null values, so this needs a loaded store.
	 */
	public Dictionary createActionParamsDictionary(Requester r)
		throws Exception
		{
		Hashtable ht = new Hashtable();
		ht.put("AcroViewContext", this);
		ht.put("PDFObjStore", getPDFObjStore(r));
		return ht;
		}
	
	/**
	 * Byte source taken from the current store's byte array, recomputed from vStore for each
	 * requester.
	 */
	class VPDFObjStoreBASS extends VByteArraySource
		{
		protected final ByteArraySource computeByteArraySource(Requester r)
			throws Exception
			{
			ByteArraySource result;
			PDFObjStore store = vStore.pdfObjStoreValue(r);
			if (store != null)
				{
				VByteArray vBA = store.getVByteArray();
				result = vBA.byteArrayValue(r).getByteArraySource();
				}
			else
				result = null;

			return result;
			}
		}

	/**
	 * Supplies strings for the Acrobat commands.
	 **/
	class VStatusString extends VString
		{
		protected final String computeString(Requester r)
			throws Exception
			{
			String result = null;

			StatusTextProvider statusTextProvider = vStatusTextProvider.statusTextProviderValue(r);
			// With no provider installed, the status string is null.
			if (statusTextProvider != null)
				result = statusTextProvider.provideStatusString(r);

			return result;
			}
		}

	}
