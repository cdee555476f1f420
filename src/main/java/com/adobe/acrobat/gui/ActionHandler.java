/*
 * Dispatches PDF action references to handlers registered by the action dictionary's S name, with
 * the static initializer registering the built-in handlers, plus the console handler when
 * debugging is enabled. performAction does nothing for null references, sends arrays straight to
 * GoToActionHandler as destinations, and looks up dictionaries by name; getStatusText does the
 * same lookup to get hover text. Subclasses implement perform and may override getStatusText.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.debug.ConsoleActionHandler;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;

import java.util.Dictionary;
import java.util.Hashtable;

public abstract class ActionHandler
	{
	public static final String S_K = "S";
	/**
	 * Maps an action name to its handler; registering the same name again replaces the earlier
	 * handler.
	 */
	private static Hashtable handlers = new Hashtable();
	
	static {	
		GoToActionHandler.register();
		LaunchActionHandler.register();
		
		// Most action handler registrations should occur here.
		if (Viewer.enabledDebug())
			{
			ConsoleActionHandler.register();
			}
	}
	
	public static void registerHandler(String actionName, ActionHandler handler)
		{
		handlers.put(actionName, handler);
		}
		
	public static void performAction(Transaction t, PDFReference actionRef,Dictionary actionParams)
		throws Exception
		{
		ActionHandler handler;
		String actionName = null;
		
		// A missing or PDF-null reference does nothing, and a name with no registered handler is
		// silently skipped.
		if( actionRef == null || actionRef.type(t) == PDFObjStore.Null)
			handler = null;
		else if( actionRef.type(t) == PDFObjStore.Array )
			{			
			// An array is an explicit destination and needs the context stored under
			// "AcroViewContext" in actionParams.
			GoToActionHandler.goToDest(t,actionRef,(AcroViewContext) actionParams.get("AcroViewContext"));
			handler = null;				
			}
		else
			{// Look it up in the handler table
			actionName = actionRef.dictValue(t).get(S_K).nameValue(t);
			handler = (ActionHandler) handlers.get(actionName);	
			}

		if (handler != null)
			handler.perform(t, actionName, actionRef, actionParams);
		}

	public static String getStatusText(PDFReference actionRef, Dictionary actionParams, Requester r)
		throws Exception
		{
		String result = "";
		ActionHandler handler;
		String actionName;
		
		// Look it up in the handler table
		actionName = actionRef.dictValue(r).get(S_K).nameValue(r);
		handler = (ActionHandler) handlers.get(actionName);	

		if (handler != null)
			result = handler.getStatusText(actionName, actionRef, actionParams, r);
			
		return result;
		}

	public abstract void perform(Transaction t, String actionName, PDFReference actionRef,Dictionary actionParams) 
		throws Exception;

	public String getStatusText(String actionName, PDFReference actionRef,Dictionary actionParams, Requester r)
		throws Exception
		{
		// Default for handlers that show no status text.
		return "";
		}	
	}
