package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;

import java.util.Hashtable;

/** An AnnotViewFactory creates AnnotView objects.
This class uses the factory design pattern. Each Java class subclassed
from AnnotView uses a factory to create itself upon demand.

@see AnnotView
*/
public abstract class AnnotViewFactory
{
	// This class has a bunch of static stuff. Should be a static class.

	/** A static table that associates Subtype objects with AnnotViewFactory objects.
	To determine which AnnotViewFactory is going to be used for a given AnnotView, do
	factories.get (annotationSubtype)
	**/
	private static Hashtable factories = new Hashtable();

	/** The static AnnotViewFactory that is used when there is no match in factories. */
	private static AnnotViewFactory defaultAnnotViewFactory;

	// Register the default implementations of AnnotViewFactory.
	static
	{
		LinkAnnotViewFactory.register();
		NotesAnnotViewFactory.register();
		FileAnnotViewFactory.register();
		defaultAnnotViewFactory = new DefaultAnnotViewFactory();
	}

	/** Registers an AnnotViewFactory for an annotation subtype.
	**/
	public static void registerFactory (String annotSubtype, AnnotViewFactory factory)
	{
		factories.put (annotSubtype, factory);
	}

	/** Calls the AnnotViewFactory that was associated with the given annotation type.
	@see Annot
	**/
	static AnnotView createAnnotViewForType (VisiblePage page, String type, PDFReference inAnnotRef, Requester req)
		throws Exception
	{
		AnnotViewFactory factory = (AnnotViewFactory) factories.get (type);
		if (factory == null)
			factory = defaultAnnotViewFactory;
		return factory.createAnnotView (page, type, inAnnotRef, req);
	}

	/** Factory method for creating an AnnotView.
	@param in_page The page that is about to contain the AnnotView.
	@param type The subtype of annotation that this view is supposed to visually represent.
	@param in_annotRef The CosRef of the Annotation dictionary object.
	@see Annot
	**/
	public abstract AnnotView createAnnotView (VisiblePage in_page, String type, PDFReference in_annotRef, Requester req)
		throws Exception;
}
