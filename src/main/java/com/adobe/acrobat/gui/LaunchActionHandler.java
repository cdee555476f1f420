package com.adobe.acrobat.gui;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.file.URLByteArraySourceSpace;
import com.adobe.acrobat.pdf.FileSpec;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.util.PEUtil;

import java.awt.Point;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;

/**
   Launch Action Handler.
 */

public class LaunchActionHandler extends ActionHandler {

  // URI base entry of the catalog's URI dictionary
  public static final String Base_K = "Base";

  // Explicit URI Action Entries
  public static final String URI_K = "URI";
  public static final String IsMap_K = "IsMap";

  // Explicit Named Action Entries
  public static final String Named_K = "Named";
  public static final String N_K = "N";

  // Launch Action Entries
  public static final String Launch_K = "Launch";
  public static final String F_K = "F";
  public static final String NewWindow_K = "NewWindow";

  /**
     Register the handler.
   */

  public static void register( ){
    // One instance serves Launch, URI and Named actions, and perform() dispatches on the action
    // name.
    LaunchActionHandler handler = new LaunchActionHandler( );
    ActionHandler.registerHandler( Launch_K, handler );
    ActionHandler.registerHandler( URI_K, handler );
    ActionHandler.registerHandler( Named_K, handler );
  }

  /**
     Perform the action dictionary.
   */

  public void perform( Transaction notifier, 
					   String action, 
					   PDFReference actionRef, 
					   Dictionary params ) 
    throws Exception {
    // Any other action name is ignored.
    if ( action.equals( Launch_K ) ){
      performLaunch( notifier, actionRef, params );
    } else if ( action.equals( URI_K ) ){
      performURI( notifier, actionRef, params );
    } else if ( action.equals( Named_K ) ){
      performNamed( notifier, actionRef, params );
    }
  }

  /**
     Perform the launch action.
   */

  private void performLaunch( Transaction notifier, 
							  PDFReference actionRef, 
							  Dictionary params ) 
	throws Exception {
    PDFDict dict =  actionRef.dictValue(notifier);
    AcroViewContext context = 
      ( AcroViewContext )params.get( "AcroViewContext" );
    // NewWindow defaults to false when absent. Without an F entry nothing is opened.
    boolean newWindow = 
      dict.hasKey(NewWindow_K) ?
		  dict.get(NewWindow_K).booleanValue(notifier) : false;
    if ( dict.hasKey(F_K) ){
      PDFObjStore pdfDoc = actionRef.getObjStore( );
      ByteArraySource file = 
		FileSpec.getByteArraySource( dict.get(F_K), pdfDoc, notifier );
      // A new window gets its own context. Otherwise the current context's document is replaced.
      if ( newWindow ){
		AcroViewContext newContext =  
		  new AcroViewContext( notifier, file );
		ViewerFrame frame = 
		  new ViewerFrame( newContext, notifier );
		frame.show( );
      } else {
		context.setByteArraySource( notifier, file );
      }
    }
  }

  /**
     Perform the URI Action
     @param notifier the transaction to perform the action upon.
     @param actionRef the reference of the action dictionary.
     @param params parameters for the action.
   */

  private void performURI( Transaction notifier, 
						   PDFReference actionRef, 
						   Dictionary params ) 
    throws Exception {
    PDFDict dict =  actionRef.dictValue(notifier);
    AcroViewContext context = 
      ( AcroViewContext )params.get( "AcroViewContext" );
    // IsMap defaults to false, and a missing URI entry makes this a no-op.
    boolean isMap = 
      dict.hasKey(IsMap_K) ?
		  dict.get(IsMap_K).booleanValue(notifier) : false;
    if ( dict.hasKey(URI_K) ){
      String uriString = dict.get(URI_K).stringValue(notifier);
      Point mouseLoc = ( Point )params.get( "MouseLocation" );
      // base URI is taken from the catalog's URI dictionary
      PDFDict catalog = 
		context.getPDFObjStore(notifier).getRootDict( ).
		pdfReferenceValue(notifier).dictValue(notifier);
      URL baseURL = null;
      // The base comes from the catalog's URI dictionary Base entry. A malformed base is ignored
      // instead of failing the action.
      if(catalog.hasKey(URI_K)){
        PDFDict catalogDict = catalog.get(URI_K).dictValue(notifier);
        if (catalogDict.hasKey(Base_K)){
          try{
            String baseString = catalogDict.get(Base_K).stringValue(notifier);
            if (baseString!=null){
              baseURL =  new URL(baseString);
            } 
          } catch (MalformedURLException e){
            // malformed base: resolve without it
          }
        }
      }
      // Without a base URI, fall back to the document's own URL
      if (baseURL == null){
        // With no usable base, relative URIs resolve against the current document's URL.
        baseURL = context.getVByteArraySource().byteArraySourceValue(notifier).getURL();
      }

      // Image map links: append the mouse location as a query
      if( isMap && mouseLoc != null ){
        // The mouse point is appended as a query. For example, "map.cgi" clicked at (12,34)
        // becomes "map.cgi?12,34".
        uriString = uriString + "?" + 
          Integer.toString( mouseLoc.x ) + "," +
          Integer.toString( mouseLoc.y );
      }

      URL theURL =  null;
      // Resolve the relative URL against the base one
      if ( baseURL != null ){
        // An absolute uriString overrides the base. A relative one is resolved against it.
        theURL = new URL( baseURL, uriString );
      } else {
        theURL = new URL(uriString);
      }

      ByteArraySource source = null;
      // insert the authenticator
      if(theURL.getProtocol().equals("http")){
        Authenticator auth = 
          new Authenticator( 
             theURL,    
             PEUtil.getFrame( context.getRootComponent() )
          );
        if (!auth.didUserCancel()){
          source = 
            URLByteArraySourceSpace.createURLByteArraySource( theURL, auth );
        }
      } else {
        source =
          URLByteArraySourceSpace.createURLByteArraySource( theURL );
      }
      
      if (source != null){
        // if the context can't open the source, show the URL externally
        try{
			// If the viewer can't load the target, the URL is handed to the session's external
			// display instead.
			context.setByteArraySource( notifier, source );
        }catch (Exception e){
			Session session = Session.getTheSession( );
			session.showURL(theURL.toExternalForm());
        }
      }
    }
  }

  /**
     Perform the Named Action
   */

  private void performNamed( Transaction notifier, 
							 PDFReference actionRef,
							 Dictionary params ) 
	throws Exception {
    PDFDict dict =  actionRef.dictValue(notifier);
    AcroViewContext context = 
      ( AcroViewContext )params.get( "AcroViewContext" );
    // The N name is passed to CommandRegistry. Without N nothing runs.
    if ( dict.hasKey(N_K) ){
      CommandRegistry.executeCommand
		( notifier, context, dict.get(N_K).nameValue(notifier) );
    }
  }

  /**
     Obtain the status text for the action dictionary.
   */

  public String getStatusText( String action, 
							   PDFReference actionRef, 
							   Dictionary params,
							   Requester requester ) 
    throws Exception {
    // Unknown action names get empty status text.
    if ( action.equals( Launch_K ) ){
      return getLaunchStatusText( actionRef, params, requester );
    } else if ( action.equals( URI_K ) ){
      return getURIStatusText( actionRef, params, requester );
    } else if ( action.equals( Named_K ) ){
      return getNamedStatusText( actionRef, params, requester );
    } else {
      return "";
    }
  }

  /**
     Obtain the status text for the launch action.
   */

  private String getLaunchStatusText( PDFReference actionRef, 
									  Dictionary params,
									  Requester requester ) 
	throws Exception {
    PDFDict dict = actionRef.dictValue(requester);
    // A missing entry is shown as "?" in the status text.
    String fileString = 
      dict.hasKey( F_K ) ? 
	FileSpec.getFileString( dict.get( F_K ), requester ) :
	"?";
    return Util.getAcroViewContextString( "StatusText:Launch", fileString );
  }

  /**
     Obtain the status text for the uri action.
   */

  private String getURIStatusText( PDFReference actionRef,
								   Dictionary params, 
								   Requester requester ) 
	throws Exception {
    PDFDict dict = actionRef.dictValue(requester);
    String uriString = 
      dict.hasKey( URI_K ) ? 
	dict.get( URI_K ).stringValue( requester ) :
	"?";
    return Util.getAcroViewContextString( "StatusText:URI", uriString );
  }

  /**
     Obtain the status text for the named action.
   */

  private String getNamedStatusText( PDFReference actionRef, 
									 Dictionary params,
									 Requester requester ) 
	throws Exception {
    PDFDict dict =  actionRef.dictValue(requester);
    String actionString = 
      dict.hasKey( N_K ) ? 
	dict.get( N_K ).nameValue( requester ) :
	"?";
    return Util.getAcroViewContextString( "StatusText:Named", actionString );
  }

}
