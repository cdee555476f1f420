/*
 * Each call adds one ZoomRectangleOrnament for the given page view, so the zoom drag rectangle
 * gets drawn.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.notify.Requester;

class ZoomToolOrnamentFactory extends OrnamentFactory 
	{
	public void createOrnaments(OrnamentList ornaments,PageView pv,Requester requester) throws Exception 
		{
		ornaments.addOrnament(new ZoomRectangleOrnament(pv));
	 	}
	}
