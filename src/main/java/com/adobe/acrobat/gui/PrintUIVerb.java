/*
 * Backs the Print and Print Setup commands. Each instance carries a selector that picks both its
 * enabled-state value and what its transactor does. The kPrint command is enabled while a document
 * is open and printing could be permitted; running it computes the visible page range and passes
 * it to PrintUI.printPages. The kPrintSetup command is always enabled and opens the modal
 * PrintServerSetupDialog. registerCommands adds one instance of each to the CommandRegistry.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.ViewerCommand;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.util.Assert;

import java.awt.Rectangle;
import java.util.Properties;

//===========================================================================
class PrintUIVerb extends UIVerb implements ViewerCommand {
//===========================================================================

//---------------------------------------------------------------------------
public static void registerCommands(AcroViewContext c)
//---------------------------------------------------------------------------
{
	CommandRegistry.addCommand(new PrintUIVerb(c, PrintUIVerb.kPrint),
		c, "Print");

	CommandRegistry.addCommand(new PrintUIVerb(c, PrintUIVerb.kPrintSetup),
		c, "PrintSetup");
}

// ---------------------------------------------------------------------
// Enabled while a document is open and printing may be permitted
private static final String VDocCanPrintBoolean_K = "VDocCanPrintBoolean";

static class VDocCanPrintBoolean extends VBoolean {
	AcroViewContext context;

	VDocCanPrintBoolean(AcroViewContext c) { context = c; }

/**
 * True only if a document is open and the context reports that "Print" permission could be
 * obtained for requester r.
 */
protected final boolean computeBoolean(Requester r) throws Exception
{
	return SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(r) &&
		context.couldGetPermission(r, "Print");
}
}
// ---------------------------------------------------------------------

private static ExtensionDataProvider provider;
private synchronized static void initProvider()
{
	// Creates and registers the provider once. It builds a VDocCanPrintBoolean for its key and
	// throws ProviderNotFoundException for any other name.
	if (provider == null) {
		provider = new ExtensionDataProvider()
			{
				public Object provide(String name, Extensible extensible)
					{
						Assert.notFalse(extensible instanceof AcroViewContext);
						AcroViewContext c = (AcroViewContext) extensible;
						Object result;

						if (name.equals(VDocCanPrintBoolean_K)) {
							result = new VDocCanPrintBoolean(c);
						} else {
							throw new ProviderNotFoundException(name);
						}
						return result;
					}
			};

		Extension.registerProvider(VDocCanPrintBoolean_K, provider);
	}
}

// --------------------------------------------------------------------------

private AcroViewContext context;
private int selector;

static final int kPrint = 1;
static final int kPrintSetup = 2;

//---------------------------------------------------------------------------
PrintUIVerb(AcroViewContext c, int selector)
//---------------------------------------------------------------------------
{
	super();

	this.context = c;
	this.selector = selector;

	VBoolean enabled;
	// An unknown selector gets a null enabled value, and buildChanges then does nothing for it.
	switch (selector)
	{
	case kPrint:
		enabled = new VDocCanPrintBoolean(context);
		break;
	case kPrintSetup:
		enabled = new VBoolean(true);
		break;
	default:
		enabled = null;
		break;
	}

	setAttributes(
		new PrintTransactor(),
		enabled,
		null
		);
}

//===========================================================================
class PrintTransactor extends Transactor {
//---------------------------------------------------------------------------

//-------------------------------------------------------
public void buildChanges(Transaction t) throws Exception
//-------------------------------------------------------
{
	// The dialog's constructor shows it and, being modal, blocks until it is closed, so nothing
	// further is needed here.
	if (selector == kPrint)
		printFileWithUI(t);
	else if (selector == kPrintSetup)
		new PrintServerSetupDialog(context, t);
}

//--------------------------------------------------------------
public void printFileWithUI(Transaction t) throws Exception
//----------------------------------------------------------------
{
	PageView view = context.getPageView();
	Rectangle vpages = view.getVisiblePagesRectangle(t);
	int top = view.getTopLeftPage(t);
	int visColumns = view.getNumColumns(t);
	int numPages = view.getNumPages(t);
	// vpages gives the visible pages as column/row cells counted from the top-left page. Example:
	// top 4, 2 columns, vpages (0,0,2,2) gives fromPage = 0*2+0+4 = 4 and toPage = 1*2+1+4 = 7,
	// both zero-based.
	int tcol = vpages.x;
	int trow = vpages.y;
	int bcol = vpages.x + vpages.width - 1;
	int brow = vpages.y + vpages.height - 1;
	int fromPage = trow * visColumns + tcol + top;
	int toPage = brow * visColumns + bcol + top;

	// Validate pages
	if (fromPage < 0) fromPage = 0;
	else if (fromPage >= numPages) fromPage = numPages - 1;
	
	// Both ends are clamped into 0..numPages-1. With 6 pages, the example's toPage of 7 becomes 5,
	// so pages 5..6 are requested once shifted to one-based numbers.
	if (toPage < 0) toPage = 0;
	else if (toPage >= numPages) toPage = numPages - 1;
	
	Properties p = new Properties();
	// An empty Properties has no AcrobatSilentPrint entry, so printPages treats this as
	// interactive and always shows its dialog. The +1 converts to one-based page numbers.
	PrintUI.printPages(t, context, p, fromPage+1, toPage+1);
}

// class PrintTransactor
}

// class PrintUIVerb
}
