/*
 * Registers the zoom menu commands and implements them as UI verbs. Each verb holds a fixed
 * ZoomValueSpec and applies it to the page view in a transaction, except the one registered with a
 * null spec, which opens the Zoom To dialog instead. Every verb is enabled only while a document
 * is open. Only the verbs with a spec have a selected state, which is true when the view's current
 * zoom type, and for a fixed zoom its scale, matches that spec.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.ViewerCommand;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;

class ZoomUIVerb
		extends UIVerb 
		implements ViewerCommand {

	AcroViewContext context;
	ZoomValueSpec spec;
	
	//──────────────────────────────────────────────────────────────────────

	public static void registerCommands(AcroViewContext context) 
		{

		// Level 1.0 matters only for FixedZoom, where it means 100%. The fit types ignore it when
		// computing whether they are selected.
		CommandRegistry.addCommand(
			new ZoomUIVerb(context,new ZoomValueSpec(null, "FixedZoom", 1.0)),
			context, "ActualSize"
		);
		CommandRegistry.addCommand(
			new ZoomUIVerb(context,new ZoomValueSpec(null, "FitVisible", 1.0)),
			context, "FitVisible"
		);
		CommandRegistry.addCommand(
			new ZoomUIVerb(context,new ZoomValueSpec(null, "FitPage", 1.0)),
			context, "FitPage"
		);
		CommandRegistry.addCommand(
			new ZoomUIVerb(context,new ZoomValueSpec(null, "FitWidth", 1.0)),
			context, "FitWidth"
		);
		CommandRegistry.addCommand(
			new ZoomUIVerb(context,new ZoomValueSpec(null, "FitVisibleWidth", 1.0)),
			context, "FitVisibleWidth"
		);
		CommandRegistry.addCommand(
			new ZoomUIVerb(context,new ZoomValueSpec(null, "FitHeight", 1.0)),
			context, "FitHeight"
		);
		CommandRegistry.addCommand(
			new ZoomUIVerb(context,new ZoomValueSpec(null, "FitVisibleHeight",1.0)),
			context, "FitVisibleHeight"
		);

		// a null spec shows the zoom dialog
		CommandRegistry.addCommand(
			new ZoomUIVerb(context, null),
			context, "ZoomTo"
		);
		}

	//──────────────────────────────────────────────────────────────────────

	ZoomUIVerb(AcroViewContext context, ZoomValueSpec spec)
		{
		this.context = context;
		this.spec = spec;
		// The enabled state follows whether a document is open. The dialog verb gets no selected
		// state, because it has no spec to compare against.
		setAttributes(
			new ZoomTransactor(),
			SimpleUIVerb.getVDocIsOpenBoolean(context),
			(spec == null) ? null : new VZoomIsSelectedBoolean()
		);
		}
		
	//──────────────────────────────────────────────────────────────────────

	class ZoomTransactor 
			extends Transactor 
		{
		public void buildChanges(Transaction t) throws Exception 
			{
			if (spec != null) 
				{
				context.getPageView().setZoomValueSpec(t, spec);
				} 
			else 
				{
				// The dialog is run while the transaction is being built, and it commits its own
				// separate transaction.
				ZoomLevelButton.handleZoomDialog(context);	
				}
    		}
		}

	//──────────────────────────────────────────────────────────────────────
	
	class VZoomIsSelectedBoolean 
			extends VBoolean 
		{
		// are we zooming by this type, and (if zoomlevel) at this level?

		protected final boolean computeBoolean(Requester r) throws Exception 
			{
			if (!SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(r)) return false;
			
			PageView pv = context.getPageView();
			// Any fit type counts as selected at whatever scale it produces. FixedZoom also needs
			// an exact float match, so with a scale of 1.5 the Actual Size command is not
			// selected.
			String s = pv.getScaleType(r);
			// short circuit if not doing this kind of zoom
			if (!s.equals(spec.zoomType)) return false;
			// this kind of zoom, ... (fixed scale or dynamic type)
			return (!s.equals("FixedZoom") || pv.getScale(r) == spec.zoomLevel);
		
			}
	}
}
