/*
 * Provides the entry points for printing. It registers the print commands, supplies per-context
 * print UI objects through a lazily registered extension provider, and offers printPages, which
 * runs a whole print request. printPages checks the "Print" permission and fits the page range to
 * the document. It shows the PDFPrint dialog unless a silent print is requested and the method is
 * already known. It then prints either through IronCityPrint or through an AWT PrintJob passed to
 * a LocalPrintTask on a background thread. The known-method flag goes back to ReaderPrefs only
 * when printPages reaches its end without returning early or throwing.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.util.PEUtil;
import com.adobe.util.Assert;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Frame;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.util.Properties;

import netscape.security.PrivilegeManager;

//===========================================================================

public class PrintUI {
//---------------------------------------------------------------------------

    static final String PrintUIElement_K 	= "PrintUIElement";
    /**
     * Keys under which the provider below builds objects; both getters look them up with
     * getExtensionData on the context.
     */
    static final String VPrintUIElements_K = "VPrintUIElements";

//---------------------------------------------------------------------------
    public static void registerCommands(AcroViewContext context)
//---------------------------------------------------------------------------
{
	PrintUIVerb.registerCommands(context);
}

//---------------------------------------------------------------------------
    public static VUIElement getVPrintUIElements(AcroViewContext context)
//---------------------------------------------------------------------------
{
	// Registers the provider first so the context can resolve the key.
	initProvider();
	Extensible extensible = context;
	return (VUIElement)extensible.getExtensionData(VPrintUIElements_K);
}

//---------------------------------------------------------------------------
    public static UIElementVerb getPrintUIElement(AcroViewContext context)
//---------------------------------------------------------------------------
{
	initProvider();
	Extensible extensible = context;
	return (UIElementVerb)extensible.getExtensionData(PrintUIElement_K);
}

//---------------------------------------------------------------------------
    private static ExtensionDataProvider provider;
    private synchronized static void initProvider()
//---------------------------------------------------------------------------
{
	// Synchronized and null-checked, so the shared provider is created and registered once,
	// however many contexts or threads ask.
	if (provider == null) {
		provider = new ExtensionDataProvider()
			{
				public Object provide(String name, Extensible extensible)
					{
						Assert.notFalse(extensible instanceof AcroViewContext);
						AcroViewContext c = (AcroViewContext) extensible;
						Object result;

						// One key builds VPrintUIElements. The other builds a UIElementVerb
						// wrapping a kPrint PrintUIVerb, with the "Print" menu string and
						// print.gif. Any other name throws ProviderNotFoundException.
						if (name.equals(VPrintUIElements_K)) {
							result = new VPrintUIElements(c);
						} else if (name.equals(PrintUIElement_K)) {
							result =
								new UIElementVerb(
									0,
									new PrintUIVerb(c, PrintUIVerb.kPrint),
									Util.getMenuVString("Print"),
									null, "print.gif");
						} else {
							throw new ProviderNotFoundException(name);
						}
						return result;
					}
			};

		Extension.registerProvider(VPrintUIElements_K, provider);
		Extension.registerProvider(PrintUIElement_K, provider);
	}
}
//---------------------------------------------------------------------------
    private static PrintJob getPrintJob(AcroViewContext c, Properties p, int startPage, int lastPage)
//---------------------------------------------------------------------------
{
	boolean silent;
	Frame frame, baseFrame;
	PrintJob job;

	baseFrame = PEUtil.getFrame(c.getRootComponent());
	frame = PEUtil.getFrame(baseFrame);

	silent = p.getProperty("AcrobatSilentPrint", "false").equals("true");

	// Toolkit.getPrintJob shows the platform print dialog with p as job properties, and returns
	// null if the user cancels.
	job = Toolkit.getDefaultToolkit().getPrintJob(frame, Util.getDialogString("Print:LocalPrint"), p);

	return job;
}

//-------------------------------------------------------------
	public static void printPages(Transaction t,
		AcroViewContext c, Properties p,
		int fromPage, int toPage) throws Exception
//-------------------------------------------------------------
{
	boolean usePrintServer;
	PageView view;
	int numPages;
	boolean knownPrintMethod;
	boolean shrinkOK;
	PDFPrint dialog;

	// Without print permission the request ends quietly.
	if (!c.getPermission(t, "Print"))
		return;

	// Fetch values to decide whether to pop up dialog

	usePrintServer = ReaderPrefs.fUsePrintServer;
	knownPrintMethod = ReaderPrefs.fPrintMethodKnown;
	shrinkOK = ReaderPrefs.fShrinkToFit;

	view = c.getPageView();
	numPages = view.getNumPages(t);

	// Order the page range
	{
		int temp;
		// Example: from 5 to 2 with 3 pages swaps to 2..5; 2 lies within 1..3, and toPage is
		// clamped to 3, giving 2..3. A range starting past the last page ends the request, as does
		// a zero-page document, because fromPage becomes 1, which is greater than 0.
		if (toPage < fromPage) {
			temp = toPage;
			toPage = fromPage;
			fromPage = temp;
		}

		// Clamp to valid pages
		if (fromPage < 1)
			fromPage = 1;
		if (fromPage > numPages)
			return;

		if (toPage < fromPage)
			return;
		if (toPage > numPages)
			toPage = numPages;
	}

	// Bring up the dialog until the print method is known,
	// and whenever this is not a silent print

	if (!knownPrintMethod || !p.getProperty("AcrobatSilentPrint", "false").equals("true")) {
		// Forcing the property to "false" makes the later check in this call treat the print as
		// interactive, so a progress dialog appears.
		p.put("AcrobatSilentPrint", "false");

		dialog = new PDFPrint(
			PEUtil.getFrame(c.getRootComponent()),
			shrinkOK, fromPage, toPage, numPages);

		if (!dialog.okToPrint())
			return;

		fromPage = dialog.getFromPage();
		toPage = dialog.getToPage();
		shrinkOK = ReaderPrefs.fShrinkToFit = dialog.getShrinkToFit();
		// The action command names the choice the user made; only "Print:PrintServer" selects
		// server printing.
		usePrintServer = dialog.getActionCommand().equals("Print:PrintServer");
		knownPrintMethod = true;
	}

	if (usePrintServer) {
		IronCityPrint protoPrint = new IronCityPrint(c, p,
				fromPage, toPage, numPages);
		// A cancel here returns before the print method is recorded.
		if (protoPrint.didUserCancel())
			return;
	} else {
	// Any exception here is logged and rethrown, including ones from getPrintJob and from starting
	// the task. The else-if covers only enablePrivilege, so getPrintJob runs in every session.
	try {
		// Acquire codebase and printing permissions
		Session s = Session.getTheSession();

		// IE sessions assert the SYSTEM permission, Netscape sessions enable
		// UniversalPrintJobAccess, and other sessions get neither.
		if (s.isIE()){
		    PolicyEngine.assertPermission(PermissionID.SYSTEM);
		}
		else if (s.isNetscape())
		    PrivilegeManager.enablePrivilege("UniversalPrintJobAccess");

		    PrintJob job = getPrintJob(c, p, fromPage, toPage);
		    if (job != null)
		    {
			// If a print job is NULL, assume the user canceled
			// quietly and don't put up a progress dialog

			PrintProgressDialog progressDlg = null;
			// Silent prints pass a null progress dialog to LocalPrintTask.
			if (!(p.getProperty("AcrobatSilentPrint", "false").equals("true")))
				progressDlg  = new PrintProgressDialog(PEUtil.getFrame(c.getRootComponent()));

			LocalPrintTask lpt = new LocalPrintTask(t, progressDlg, job,
							    c.getPDFObjStore(t), shrinkOK,
							    fromPage, toPage);
			Thread lptThread = new Thread(lpt);
			// A new thread inherits the caller's priority, so the print runs one level lower;
			// printPages returns without waiting for it.
			lptThread.setPriority(lptThread.getPriority() - 1); /* a little slower */
			lptThread.start();
		    }
	} catch (Exception e) {
	      Log.clog("Local print could not be started: " + e);
	      throw e;
	} // try/catch
	}

	// Because an early return skips this line, an unknown method stays unknown and the dialog
	// appears again next time.
	ReaderPrefs.fPrintMethodKnown = knownPrintMethod;
}
}
