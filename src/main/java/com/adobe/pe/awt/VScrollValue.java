package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VInt;

import java.awt.Dimension;

/**
 * A VScrollValue is a computed VInt that is expected to be used by the ScrollerLogic
 * class; it is not for public use!
 */
class VScrollValue extends VInt {

	/**
	 * Computes one axis of the scroll position from the aperture, the containee size and the
	 * requested input.
	 */
	private ScrollerLogic logic;
	private boolean horizontal;

	VScrollValue(ScrollerLogic logic, boolean horizontal) {
		super();
		this.logic = logic;
		this.horizontal = horizontal;
	}

	/**
	* Compute the scroll position. If the containee is smaller than the
	* aperture, it is aligned according to the too-small logic; otherwise
	* the requested position is clipped to the legal range.
	*/
	protected final int computeInt(Requester requester) throws Exception {
		Dimension aperture = logic.vAperture.dimensionValue(requester);
		VInt vContainee = horizontal ? logic.vContaineeWidth : logic.vContaineeHeight;
		VInt vIn = horizontal ? logic.vHInValue : logic.vVInValue;

		int coord1 = horizontal ? aperture.width : aperture.height;
		int coord2 = vContainee.intValue(requester);

		// A containee smaller than the aperture is aligned by the too-small logic. For an aperture
		// of 400 and a containee of 300: -1 gives 0, 1 gives -100, and any other value gives -50
		// (centered).
		if (coord2 < coord1) {
			int tooSmallLogic = horizontal ? logic.hTooSmallLogic : logic.vTooSmallLogic;
			if (tooSmallLogic == -1) {
				return 0;
			} else if (tooSmallLogic == 1) {
				return coord2 - coord1;
			} else {
				return (coord2 - coord1)/2;
			}
		}
		
		// this is proposed scroll position
		int position = vIn.intValue(requester);
		
		// clip to legal range (don't scroll outside of actual containee bounds)
		if (position < 0) {
			return 0;
		} else {
			// Largest legal position. For a containee of 1000 and an aperture of 400, a request of
			// 700 becomes 600 and a request of -5 becomes 0.
			int maxValue = coord2 - coord1;
			if (position >= maxValue) {
				return maxValue;
			} else {
				return position;
			}
		}
	}
}
