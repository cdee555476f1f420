package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

public class NotesAnnotViewFactory extends AnnotViewFactory {
	/**
	 * Register a factory for each of the annotation types implemented 
	 * by the NotesAnnotView class. The factory just calls the 
	 * NotesAnnotView constructor.
	 */
	public static void register() {
		AnnotViewFactory.registerFactory("Text",new NotesAnnotViewFactory());
		// Popup annotations get their own view type. Every other type registered here maps to
		// NotesAnnotView.
		AnnotViewFactory.registerFactory("Popup",new PopupAnnotViewFactory());

		// Each type gets a separate factory instance, and each instance builds a NotesAnnotView
		// for the type it is given.
		AnnotViewFactory.registerFactory("Stamp",new NotesAnnotViewFactory());
		AnnotViewFactory.registerFactory("Highlight",new NotesAnnotViewFactory());
		AnnotViewFactory.registerFactory("StrikeOut",new NotesAnnotViewFactory());
		AnnotViewFactory.registerFactory("Underline",new NotesAnnotViewFactory());
		AnnotViewFactory.registerFactory("Square",new NotesAnnotViewFactory());
		AnnotViewFactory.registerFactory("Circle",new NotesAnnotViewFactory());
		AnnotViewFactory.registerFactory("Rectangle",new NotesAnnotViewFactory());
		AnnotViewFactory.registerFactory("Line",new NotesAnnotViewFactory());
	}

	// Instances are created only by register()
	private NotesAnnotViewFactory() { }

	@Override
	public AnnotView createAnnotView(VisiblePage vp,String annotType,PDFReference annotRef,Requester p)
				throws Exception {
		return new NotesAnnotView(vp,annotType,annotRef,p);
	}
}
