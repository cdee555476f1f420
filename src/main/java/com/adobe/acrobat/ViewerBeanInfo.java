/*
 * Supplies JavaBeans introspection data for the Viewer class: color icons, a bean descriptor with
 * a localized display name, and a fixed list of method descriptors. Class objects are looked up by
 * name on first need and cached in static fields that every instance shares. lookupClass turns a
 * missing class into NoClassDefFoundError. getMethodDescriptors finds each Viewer method by name
 * and exact parameter types, and turns any reflection failure into an Error, so it either returns
 * every descriptor or throws.
 */
package com.adobe.acrobat;

import com.adobe.acrobat.util.Util;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.MethodDescriptor;
import java.beans.SimpleBeanInfo;

//-----------------------------------------------------------------------------


public class ViewerBeanInfo extends SimpleBeanInfo {

/**
 * Each of these static Class caches is null until first needed, then reused by every later call in
 * any instance.
 */
static Class classRenderingObserver;
static Class classViewer;
static Class classInputStream;
static Class classString;
static Class classHashtable;

/**
 * Class.forName loads and initializes the class on first use.
 */
static Class lookupClass(String cs)
{
	try {
		return Class.forName(cs);
	} catch (ClassNotFoundException cnf) {
		// Rethrown as an Error, so a catch (Exception) in the callers does not absorb it.
		throw new java.lang.NoClassDefFoundError(cnf.getMessage());
	}
}

//-----------------------------------------------------------------------------

@Override
public Image getIcon(int iconKind) {
    // Stays null for any other kind, such as the monochrome sizes, which tells the introspector no
    // icon is available.
    Image img = null;
    // loadImage reads the image as a resource relative to this class, so the gif files must sit
    // beside it.
    if (iconKind == BeanInfo.ICON_COLOR_16x16)
        img = loadImage("resources/icon16.gif");
    else if (iconKind == BeanInfo.ICON_COLOR_32x32)
        img = loadImage("resources/icon32.gif");
    // Also null when the resource cannot be loaded.
    return img;
}

//-----------------------------------------------------------------------------

@Override
public BeanDescriptor getBeanDescriptor() {
	// Viewer is resolved lazily, here or in getMethodDescriptors, whichever runs first.
	if (classViewer == null) {
		classViewer = lookupClass("com.adobe.acrobat.Viewer");
	}
    BeanDescriptor retval = new BeanDescriptor( classViewer );
    // The display name comes from the dialog string table under the given key, so it follows the
    // active localization.
    retval.setDisplayName( Util.getDialogString("Main:ViewerName"));
    return retval;
}

//-----------------------------------------------------------------------------

@Override
public MethodDescriptor[] getMethodDescriptors() {

    // These arrays must match the Viewer signatures exactly, because getMethod does no widening or
    // boxing when it matches parameter types.
    Class[] noArgs =			{};
    // The ternary looks up String on first use and caches it; the second element of twoStringArgs
    // then finds the cache already filled.
    Class[] oneStringArg =		{(classString==null?(classString=lookupClass("java.lang.String")):classString)};
    Class[] twoStringArgs =		{(classString==null?(classString=lookupClass("java.lang.String")):classString),
								 (classString==null?(classString=lookupClass("java.lang.String")):classString)};
    // Integer.TYPE is the primitive int class, so renderPage(int) matches but renderPage(Integer)
    // would not.
    Class[] oneIntArg =			{Integer.TYPE};
    Class[] twoIntArgs =		{Integer.TYPE, Integer.TYPE};
    Class[] oneDoubleArg =		{Double.TYPE};
    Class[] booleanArg =		{Boolean.TYPE};
    // Evaluates to the byte[] class; the one-element array is created only to reach that Class.
    Class[] byteArrayArg =		{new byte[1].getClass()};
    Class[] inputStreamArg =	{(classInputStream==null?(classInputStream=lookupClass("java.io.InputStream")):classInputStream)};
    Class[] renderingObserverArg =	{(classRenderingObserver==null?(classRenderingObserver=lookupClass("com.adobe.acrobat.RenderingObserver")):classRenderingObserver)};

    // Resolved here, so a missing class surfaces at this point as NoClassDefFoundError.
    if(classHashtable == null)
        classHashtable = lookupClass("java.util.Hashtable");

    // getMethod throws NoSuchMethodException when no public method has that name and parameter
    // list; the catch below turns that into an Error.
    try {
        // Every descriptor repeats the same cache check on classViewer; after the first one it is
        // always already filled.
        MethodDescriptor getAppletInfo = 				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getAppletInfo",noArgs));
        MethodDescriptor activate = 					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "activate", noArgs));
        MethodDescriptor deactivate = 					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "deactivate",noArgs));

        MethodDescriptor activateWithoutBars = 			new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "activateWithoutBars",noArgs));

        MethodDescriptor setRenderingObserver =			new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "setRenderingObserver",renderingObserverArg));

        MethodDescriptor getParameterInfo =				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getParameterInfo",noArgs));

        MethodDescriptor getDocumentURL =				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getDocumentURL",noArgs));

        MethodDescriptor setDocumentURL =				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "setDocumentURL",oneStringArg));

        MethodDescriptor setDocumentByteArray =			new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "setDocumentByteArray",byteArrayArg));

        MethodDescriptor setDocumentInputStream =		new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "setDocumentInputStream",inputStreamArg));

        MethodDescriptor renderPage =					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "renderPage",oneIntArg));

        MethodDescriptor getCurrentPage = 				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getCurrentPage",noArgs));

        MethodDescriptor getPageCount =					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getPageCount",noArgs));

        MethodDescriptor gotoNamedDest =				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "gotoNamedDest",oneStringArg));

        MethodDescriptor getTextForPage =				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getTextForPage",oneIntArg));

        MethodDescriptor getRootBookmark =				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getRootBookmark",noArgs));

        MethodDescriptor getCodeBase =					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getCodeBase",noArgs));

        // The descriptor names execMenuItem(String); the local variable's name has no effect on
        // what is exposed.
        MethodDescriptor handleEvent =					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "execMenuItem",oneStringArg));

        MethodDescriptor zoomTo =						new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "zoomTo",oneDoubleArg));

        MethodDescriptor printAll =						new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "printAll",noArgs));

        MethodDescriptor printPages =					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "printPages",twoIntArgs));

        MethodDescriptor setProperty =					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "setProperty",twoStringArgs));

        MethodDescriptor getProperty =					new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getProperty",oneStringArg));

        MethodDescriptor getProperties =				new MethodDescriptor(( classViewer  == null  ? (classViewer  = lookupClass( "com.adobe.acrobat.Viewer")) : classViewer )
        .getMethod( "getProperties",noArgs));

        // The array holds 24 descriptors, and introspection tools see them in this order, which
        // differs from the order they are built above, for example getTextForPage comes sixth.
        return new MethodDescriptor[]{getAppletInfo,	
            activate, deactivate, activateWithoutBars, setRenderingObserver, getTextForPage,
            getParameterInfo, getDocumentURL, setDocumentURL, setDocumentByteArray, setDocumentInputStream,
            renderPage, getCurrentPage, getPageCount,
            gotoNamedDest, getRootBookmark, getCodeBase, handleEvent,
            zoomTo, printAll, printPages,
            setProperty, getProperty, getProperties
        };
    } catch (Exception e) {
        // Also catches a SecurityException from getMethod, so the caller sees only this Error and
        // never a partial array.
        throw new Error("Missing method: " + e);// this should never happen
    }
}

//-----------------------------------------------------------------------------

}// end class ViewerBeanInfo
