/*
 * Routes log calls through a browser privilege step before writing, so an applet running under
 * browser security can reach the log file. Each method asks Session which browser security API is
 * present. It then asserts the system permission under IE, or enables file writing under Netscape,
 * and delegates to the inherited com.adobe.util.Log method. Exceptions are swallowed in closeLog,
 * logn and logStackTrace; openLog passes them to its caller. The clog variants print only when the
 * inherited verboseLogging flag is set.
 */
package com.adobe.acrobat.util;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import netscape.security.PrivilegeManager;

/**
 * Logger and client-side debug logger
 */

public class Log extends com.adobe.util.Log
{

    public static void openLog(String logName) throws Exception
    {
        // A null name goes straight to the base logger without any privilege request.
        if (logName == null)
            com.adobe.util.Log.openLog(logName);
        else {
            Session theSession = Session.getTheSession();
            if (theSession.isIE())
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            else if (theSession.isNetscape())
                PrivilegeManager.enablePrivilege("UniversalFileWrite");
            com.adobe.util.Log.openLog(logName);
        }
    }

    public static void closeLog()
    {
        try {
            Session theSession = Session.getTheSession();
            if (theSession.isIE())
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            else if (theSession.isNetscape())
                PrivilegeManager.enablePrivilege("UniversalFileWrite");
            com.adobe.util.Log.closeLog();
        }
        catch (Exception e) {}
    }

    public static void logn(String s)
    {
        try {
            Session theSession = Session.getTheSession();
            if (theSession.isIE())
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            else if (theSession.isNetscape()) {
                PrivilegeManager.enablePrivilege("UniversalFileWrite");
            }
            // Any exception from the privilege call or the write is dropped, so logging never
            // interrupts the caller.
            com.adobe.util.Log.logn(s);
        }
        catch (Exception e) {}
    }

    public static void log(String s)
    {
        logn(s + "\n");
    }

    public static void logStackTrace(Throwable e)
    {
        try {
            Session theSession = Session.getTheSession();
            if (theSession.isIE())
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            else if (theSession.isNetscape())
                PrivilegeManager.enablePrivilege("UniversalFileWrite");
            com.adobe.util.Log.logStackTrace(e);
        }
        catch (Exception f) {}
    }

    public static void clogn(String s)
    {
        // Writes nothing unless verbose logging is on; it goes through this class's logn so the
        // same privilege step applies.
        if (com.adobe.util.Log.verboseLogging) Log.logn(s);
    }

    public static void clog(String s)
    {
        clogn(s + "\n");
    }

    public static void clog()
    {
        clogn("\n");
    }

}
