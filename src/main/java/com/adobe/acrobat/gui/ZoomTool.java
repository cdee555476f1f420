/*
 * Provides the zoom-in and zoom-out tools and registers them together with their shared state.
 * register installs a provider that creates one tracking VRectangle per PageView on demand,
 * registers the two singleton tools and registers the ornament factory that draws the drag
 * rectangle. Each mouse press is handed to a new ZoomMouseTransactionClient. While that client
 * updates the tracking rectangle, getStatusString previews the zoom that a release would produce.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.util.Assert;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ZoomTool extends Tool {

	static final String VZoomTrackingRectangle_K = "VZoomTrackingRectangle";
	static final String ZoomIn_K = "ZoomIn", ZoomOut_K = "ZoomOut";
	/**
	 * A ratio of the square root of two means two clicks double or halve the scale.
	 */
	public static final double defaultZoomRatio = Math.sqrt(2.0);
	
	static Tool gZoomInTool =  new ZoomTool(true);
	static Tool gZoomOutTool =  new ZoomTool(false);

	boolean zoomIn;

	//══════════════════════════════════════════════════════════════════════

	public static void register() 
		{
		// Register vector rect tracker
		Extension.registerProvider(
								VZoomTrackingRectangle_K,
								new ExtensionDataProvider() 
									{
									// Each PageView that asks for this key gets its own
									// VRectangle, starting as null, which the mouse client, the
									// ornament and the status text then share.
									public Object provide(String dataId, Extensible ext) 
										{
										if (!dataId.equals(VZoomTrackingRectangle_K))
											{
											throw new ProviderNotFoundException(dataId);
											}
										Assert.notFalse(ext instanceof PageView);
										return new VRectangle(null);
										}
									}
								);
		Tool.registerTool(ZoomIn_K, getZoomInTool());
		Tool.registerTool(ZoomOut_K, getZoomOutTool());
		OrnamentFactory.registerFactory(new ZoomToolOrnamentFactory());
        }
	//──────────────────────────────────────────────────────────────────────
	
	/* package */ static VRectangle getVZoomTrackingRectangle(PageView pv) 
		{
		// The cast relies on the provider registered in register, which must run before this is
		// called.
		return (VRectangle) pv.getExtensionData(VZoomTrackingRectangle_K);
		}

	//──────────────────────────────────────────────────────────────────────
	public static Tool getZoomInTool() 
		{
		return gZoomInTool;
		}

	public static Tool getZoomOutTool() 
		{
		return gZoomOutTool;
		}

	//══════════════════════════════════════════════════════════════════════

	private ZoomTool(boolean zoomIn)
		{
		super(Util.getMenuVString( zoomIn ? ZoomIn_K : ZoomOut_K), zoomIn ? "zoomin.gif" : "zoomout.gif");
		this.zoomIn = zoomIn;
		}

	//──────────────────────────────────────────────────────────────────────

	public MouseTransactionClient wantsMouseTransactionControl(Transaction x, PageView pv,MouseEvent evt) 
		{
		// Each gesture gets a new client, so its start point and tracking state are never shared
		// between drags.
		return new ZoomMouseTransactionClient(pv, zoomIn);
		}

	//──────────────────────────────────────────────────────────────────────

	public Cursor getCursor(PageView pv, Requester requester) throws Exception 
		{
		Cursor cursor = super.getCursor(pv, requester);
		// When the base tool supplies no cursor, a crosshair is used.
		return cursor == null ? Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR) : cursor;
		}
	//──────────────────────────────────────────────────────────────────────

	public String getStatusString(PageView pv, Requester requester) throws Exception 
		{
		Rectangle effectiveZoomRectangle = getVZoomTrackingRectangle(pv).rectangleValue(requester);
		float effectiveZoom;
		// A missing or zero-size rectangle previews a click, which uses the default ratio.
		if (effectiveZoomRectangle == null || (effectiveZoomRectangle.width == 0 && effectiveZoomRectangle.height == 0)) 
			{
			float scale = pv.getScale(requester);
			if (zoomIn) 
				{
				effectiveZoom = (float) (scale *ZoomTool.defaultZoomRatio);
				} 
			else 
				{
				effectiveZoom = (float) (scale/ZoomTool.defaultZoomRatio);
				}
			} 
		else 
			{
			float scale = pv.getScale(requester);
			Rectangle aperture = pv.getAperture(requester);
			// At scale 1.0, with an 800x600 aperture and a 200x100 box, t is min(4, 6), giving 4.0
			// or 400%. For zoom out, scale times scale divided by t gives 0.25, which is the same
			// result as scale divided by the box factor in the release code.
			float t = Math.min( aperture.width * scale / effectiveZoomRectangle.width,
 								aperture.height * scale / effectiveZoomRectangle.height);
			if (!zoomIn)
				{
				t = scale * scale / t;
				}
			effectiveZoom = t;
			}
		// The preview is clamped to the view's zoom limits, then rounded to whole percents.
		effectiveZoom = Math.max(PageView.kMinimumZoom,effectiveZoom);
		effectiveZoom = Math.min(PageView.kMaximumZoom, effectiveZoom);
		return Util.getAcroViewContextString("StatusText:ZoomTo", new Integer(Math.round(effectiveZoom*100)));
		}
	//──────────────────────────────────────────────────────────────────────
	}
