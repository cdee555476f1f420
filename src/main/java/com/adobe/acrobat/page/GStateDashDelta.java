/*
 * Delta that replaces the dash array and phase. Applying it rebuilds the whole stroke from this
 * state's join, cap, miter limit and width plus its own dash, since setStroke takes the stroke as
 * one object.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.sidecar.Stroke;

class GStateDashDelta extends GStateDelta {

	private double[]         dash;
	private double           dashPhase;

	GStateDashDelta(GState superState, double[] dash, double dashPhase) {
		super(superState);
		this.dash = dash;
		this.dashPhase = dashPhase;
	}

	protected void applyDelta(DrawContext dc)  {
		Stroke stroke = new Stroke(getLineJoin(),
			   	             getLineCap(),
					     getMiterLimit(),
					     getLineWidth(),
					     getDash(),
					     getDashPhase());
		dc.awtg.setStroke(stroke);
	}

	public double[] getDash() {
		return dash;
	}

	public double getDashPhase() {
		return dashPhase;
	}

}
