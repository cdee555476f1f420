/*
 * Static helpers for localized strings, logging and component lookup. Localized strings come from
 * one lazily loaded resource bundle. Other helpers log stack dumps and throwable messages, rethrow
 * a caught Throwable, and find the Frame that encloses a component. Before loading the bundle, the
 * code asks for read permission from whichever browser security layer the session reports.
 */
package com.adobe.pe.util;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Component;
import java.awt.Frame;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import netscape.security.PrivilegeManager;

public class PEUtil
{
	/**
	 * Any failure, including a refused privilege or a missing bundle, is logged and yields null.
	 */
	private static ResourceBundle getResourceBundle(String baseName) 
	{
		ResourceBundle resources = null;
		
		try
		{
			Session s = Session.getTheSession();
			if ( s.isIE() )
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			else
			if ( s.isNetscape() )
			{
				PrivilegeManager.enablePrivilege("UniversalPropertyRead");
				PrivilegeManager.enablePrivilege("UniversalFileRead");
			}
				
			resources = ResourceBundle.getBundle(baseName);
		}
		catch ( Exception e ) { 
			Log.log(e.toString()); 		
		}
		return resources;
	}
	
	public static String getString(String key)
	{
		// A failed load leaves fStrings null, so this call returns null and the next call tries
		// the load again.
		if (fStrings == null)
			fStrings = 
				PEUtil.getResourceBundle( 
								"com.adobe.acrobat.resources.PEStrings" );
		if (fStrings == null) 
			return null;
			
		try
			{ return fStrings.getString(key); }
		catch (MissingResourceException e)
			{
			Log.log("com.adobe.acrobat.resources.PEStrings can't find: \"" 
								+ key + '"');
			// A missing key returns the key itself, so callers still get some text.
			return key;
			}
	}

	private static ResourceBundle fStrings = null;

	public static void dumpStackTrace()
	{
		// The exception is thrown and caught only to capture the current stack for the log;
		// dumpCount numbers each dump.
		try { throw new Exception("stack dump exception"); }
		catch (Exception e)
			{ 
			Log.clogn("DUMP Exception #"+ ++dumpCount + ": ");
			Log.logStackTrace(e); 
			}
	}
	
	private static int dumpCount = 0;
	
	/**
	 * Lets code that caught a Throwable rethrow it from a method that declares only Exception,
	 * keeping Errors as Errors.
	 */
	public static void throwThrowable(final Throwable t)
		throws Exception
	{
		if (t instanceof Error) throw (Error) t;
		else throw (Exception) t;
	}
	
	public static String getThrowableMessage(Throwable t, boolean isForUser)
	{
		String msg;
		// For users, runtime exceptions and out-of-memory errors map to fixed localized texts, and
		// runtime exceptions are also logged with their stack. Other throwables use their own
		// localized message, and a null message falls back to a logged note. Otherwise the class
		// name and message are logged and returned.
		if (isForUser)
		{
			if (t instanceof RuntimeException)
			{
				msg = PEUtil.getString("Error:InternalError");
				Log.log("Error:InternalError: " + t.getClass().getName() +
					t.getLocalizedMessage());
				Log.logStackTrace(t);
			}
			else if (t instanceof OutOfMemoryError)
				msg = PEUtil.getString("Error:OutOfMemory");
			else msg = t.getLocalizedMessage();
			if (msg == null)
			{
				msg = "Need to implement getLocalizedMessage() for " + 
					t.getClass().getName();
				Log.log(msg);
				Log.logStackTrace(t);
			}
		}
		else
		{
			msg = t.getClass().getName() + ": " + t.getLocalizedMessage();
			Log.log(msg);
		}
		return msg;
	}

	public static void breakpoint()
		{ Log.clog("breakpoint!"); }
		
	public static Frame getFrame(Component comp)
	{
		if (comp instanceof Frame) return (Frame) comp;
		
		// Climbs the parent chain and returns null when no ancestor is a Frame; comp must not be
		// null.
		while ((comp = comp.getParent()) != null)
			{ if (comp instanceof Frame) return (Frame) comp; }
		return null;
	}
}
