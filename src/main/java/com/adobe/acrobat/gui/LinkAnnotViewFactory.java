/*
 * Registers this factory under the annotation key "Link" and builds a LinkAnnotView for each
 * annotation it is asked to render. register must run before the registry can hand link
 * annotations to it.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

public class LinkAnnotViewFactory extends AnnotViewFactory {
	private static final String Link_K						= "Link";

	static public void register() {
		AnnotViewFactory.registerFactory( Link_K, new LinkAnnotViewFactory() );
	}

	private LinkAnnotViewFactory() {
		super();
	}

	public AnnotView createAnnotView( VisiblePage _vp, String _viewName, PDFReference _annotRef, Requester requester ) throws Exception {
		return new LinkAnnotView( _vp, _viewName, _annotRef, requester );
	}
}
