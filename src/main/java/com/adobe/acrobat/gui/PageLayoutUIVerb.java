/*
 * Registers five viewer commands, one per page-layout key, each committing a transaction that sets
 * its key on the page view. SinglePage is enabled whenever a document is open; the others also
 * need more than one page. A command shows as selected only when the current layout equals its key
 * exactly, so TwoColumn, TwoColumnLeft and TwoColumnRight are told apart here.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.ViewerCommand;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;

class PageLayoutUIVerb extends UIVerb implements ViewerCommand
{
	AcroViewContext context;
	String	layoutMode;
	
	public static void registerCommands(AcroViewContext context)
	{
		// Each command is registered under the same name it writes as the layout key.
		CommandRegistry.addCommand(new PageLayoutUIVerb(context, "SinglePage"), context, "SinglePage");
		CommandRegistry.addCommand(new PageLayoutUIVerb(context, "OneColumn"), context, "OneColumn");
		CommandRegistry.addCommand(new PageLayoutUIVerb(context, "TwoColumn"), context, "TwoColumn");
		CommandRegistry.addCommand(new PageLayoutUIVerb(context, "TwoColumnLeft"), context, "TwoColumnLeft");
		CommandRegistry.addCommand(new PageLayoutUIVerb(context, "TwoColumnRight"), context, "TwoColumnRight");
	}
	
	PageLayoutUIVerb(AcroViewContext context, String layoutMode)
	{
		this.context = context;
		this.layoutMode = layoutMode;
		// The attributes are the action, the enabled state and the selected state, in that order.
		setAttributes(new PageLayoutTransactor(), 
					  layoutMode.equals("SinglePage") ? SimpleUIVerb.getVDocIsOpenBoolean(context) : new VPageLayoutIsEnabledBoolean(), 
					  new VPageLayoutIsSelectedBoolean());
	}

	class PageLayoutTransactor extends Transactor
	{
		public void buildChanges(Transaction trans) throws Exception
		{
			context.getPageView().setPageLayout(trans, layoutMode);
		}
	}
	
	class VPageLayoutIsSelectedBoolean extends VBoolean
	{
		protected final boolean computeBoolean(Requester r) throws Exception
		{
			if (!SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(r))
				return false;
			else
				return context.getPageView().getPageLayout(r).equals(layoutMode);
		}
	}
	
	class VPageLayoutIsEnabledBoolean extends VBoolean
	{
		protected final boolean computeBoolean(Requester r) throws Exception
		{
			if (!SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(r)) 
				return false;
			return context.getPageView().getNumPages(r) > 1;
		}
	}
	

}
