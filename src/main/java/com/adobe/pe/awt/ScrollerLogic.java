/*
 * Derives a scroll pane's layout as a chain of values read through a Requester. The pane size less
 * its insets gives the interior, the interior less any visible scrollbars gives the aperture, and
 * the aperture placed at the scroll offsets gives the visible rectangle. Computing the aperture
 * also shows or hides the scrollbars and lays out their container again. A null containee width or
 * height turns scrolling off on that axis, leaving no scrollbar and a fixed zero offset.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

/**
Generic scrolling logic: computes the scroll pane interior, the visible aperture,
the scrollbars' visibility and the scroll limits for a containee of given size.
 */

public class ScrollerLogic {

	public static final int kPegLeft = -1;	// peg to left
	public static final int kPegTop = -1;	// peg to top
	public static final int kCenter = 0; 	// center ourself
	public static final int kPegRight = 1; 	// peg to right
	public static final int kPegBottom = 1; 	// peg  to bottom
	
	VInt vContaineeWidth;
	VInt vContaineeHeight;

	/**
	 * Peg or center choice for each axis, taking the k constants above.
	 */
	int hTooSmallLogic;
	int vTooSmallLogic;
	
	public VDimension				vScrollPaneSize;
	public VInsets					vScrollPaneInsets;
	public VDimension				vInterior;
	public VDimension				vAperture;
	public VInt						vHInValue;
	public VInt						vHOutValue;
	public VScrollbar				vHscrollbar;
	public VInt						vVInValue;
	public VInt						vVOutValue;
	public VScrollbar				vVscrollbar;
	public VRectangle				vApertureRectangle;

	public ScrollerLogic(VInt vContaineeWidth, VInt vContaineeHeight, int hTooSmallLogic, int vTooSmallLogic) {
		this.vContaineeWidth = vContaineeWidth;
		this.vContaineeHeight = vContaineeHeight;
		this.hTooSmallLogic = hTooSmallLogic;
		this.vTooSmallLogic = vTooSmallLogic;
		vScrollPaneSize = new VDimension(0, 0);
		vScrollPaneInsets = new VInsets(new Insets(0, 0, 0, 0));
		vInterior = new VScrollPaneInterior();
		vAperture = new VScrollPaneAperture();
		if (vContaineeWidth != null) {
			vHInValue = new VInt(0);
			vHOutValue = new VScrollValue(this, true);
			vHscrollbar = new VScrollbar(this, 0);
		}
		else
			vHOutValue = new VInt(0);
		if (vContaineeHeight != null) {
			vVInValue = new VInt(0);
			vVOutValue = new VScrollValue(this, false);
			vVscrollbar = new VScrollbar(this, 1);
		}
		else
			vVOutValue = new VInt(0);
		vApertureRectangle = new VApertureRectangle();
	}
	class VScrollPaneInterior extends VDimension {
		/**
		 * For a 200 by 100 pane with insets of 5 on every side, the interior is 190 by 90.
		 */
		protected final Dimension computeDimension(Requester r) throws Exception {
			Dimension ssize = vScrollPaneSize.dimensionValue(r);
			Dimension interior = new Dimension(ssize);
			Insets insets = vScrollPaneInsets.insetsValue(r);
			Dimension margin = new Dimension(insets.left+insets.right,
						insets.top+insets.bottom);
			interior.width -= margin.width;
			interior.height -= margin.height;
			return interior;
		}
	}
	class VScrollPaneAperture extends VDimension {
		protected final Dimension computeDimension(Requester r) throws Exception {
			Dimension aperture = vInterior.dimensionValue(r);
			Dimension result = new Dimension(aperture.width, aperture.height);
			int containeeWidth = vContaineeWidth != null?
									vContaineeWidth.intValue(r)
									: 0;
			int containeeHeight = vContaineeHeight != null?
									vContaineeHeight.intValue(r)
									: 0;
			// Vertical need is judged first, against the full interior height. Horizontal need is
			// then judged against the width left after any vertical bar.
			boolean vScrollbarNeeded = containeeHeight > aperture.height;
			Container cd = null;
			if (vVscrollbar != null) {
				cd = vVscrollbar.getParent();
				vVscrollbar.setVisible(vScrollbarNeeded);
				if (vScrollbarNeeded)
					result.width -= vVscrollbar.getSize().width;
			}
			boolean hScrollbarNeeded = containeeWidth > result.width ;
			if (vHscrollbar != null) {
				cd = vHscrollbar.getParent();
				vHscrollbar.setVisible(hScrollbarNeeded);
				if (hScrollbarNeeded)
					result.height -= vHscrollbar.getSize().height;
				// the horizontal scrollbar may have made a vertical one necessary
				if (!vScrollbarNeeded && vVscrollbar != null) {
					// Example: with an interior of 190 by 90, a containee of 300 by 80 and
					// scrollbars 15 thick, there is no vertical bar at first since 80 <= 90. A
					// horizontal bar is needed since 300 > 190, which leaves a height of 75. Now
					// 80 > 75, so the vertical bar is added, giving an aperture of 175 by 75.
					vScrollbarNeeded = containeeHeight > result.height ;
					if (vScrollbarNeeded) {
						vVscrollbar.setVisible(vScrollbarNeeded);
						result.width -= vVscrollbar.getSize().width;
					}
				}
			}
			// cd ends up as the parent of the last scrollbar checked, which is the horizontal one
			// when both exist. Laying it out again applies the visibility changes.
			if (cd != null) {
				cd.invalidate();
				cd.validate();
			}
			return result;
		}
	}
	
	
	/**
	 * Return the maximum horizontal pixel displacement for our containee.
	 */
	public int getHScrollMax(Requester r) throws Exception {
		int scrollMax = 0;
		if (vContaineeWidth != null) {
			Dimension aperture = vAperture.dimensionValue(r);
			int containeeWidth = vContaineeWidth.intValue(r);
			// With the 300-wide containee and 175-wide aperture above, the maximum is 125. A
			// containee that fits, or a missing width value, gives 0.
			if (containeeWidth > aperture.width)
				scrollMax = containeeWidth - aperture.width; 
		}
		return scrollMax;
	}

	/**
	 * Return the maximum pixel displacement downwards for our containee.
	 */
	public int getVScrollMax(Requester r) throws Exception {
		int scrollMax = 0;
		if (vContaineeHeight != null) {
			Dimension aperture = vAperture.dimensionValue(r);
			int containeeHeight = vContaineeHeight.intValue(r);
			// A containee no taller than the aperture cannot scroll, so the maximum stays 0.
			if (containeeHeight > aperture.height)
				scrollMax = containeeHeight - aperture.height;
		}
		
			return scrollMax;
	}
	
	class VApertureRectangle extends VRectangle {
		protected final Rectangle computeRectangle(Requester r) throws Exception {

			Dimension aperture = vAperture.dimensionValue(r);
			
			Rectangle result = 
				new Rectangle(0, 0, aperture.width, aperture.height);
			// The offsets place the aperture within the containee. On an axis without a containee
			// size, the offset is the fixed 0.
			if (vHOutValue != null)
				result.x = vHOutValue.intValue(r);
			if (vVOutValue != null)
				result.y = vVOutValue.intValue(r);
			return result;
		}
	}
}
