/*
 * Keeps one process-wide object that records which browser security API is loaded, whether the
 * host is a Mac with MRJ support, and an auth string per host. getTheSession creates the object on
 * first use. Other classes call isIE or isNetscape on it to choose the right privilege request
 * before reading files or properties or opening connections. It also launches the configured
 * external browser and builds a file URL for the working directory.
 */
package com.adobe.acrobat.util;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.File;
import java.net.URL;
import java.util.Properties;

import netscape.security.PrivilegeManager;

/**
 * Security gateway and per-session state
 */

public class Session
{
    private boolean isIESecurityRunning;
    private boolean isNetscapeSecurityRunning;
    /**
     * Maps a URL's host name to the auth string recorded for it; ports and paths are ignored, so
     * all URLs on one host share one entry.
     */
    private Properties domains = new Properties();
    private boolean isMacOS;
    private static Session theSession;

    private Session()
    {
        try {
            Class.forName("netscape.security.PrivilegeManager");
            isNetscapeSecurityRunning = true;
        }
        catch (ClassNotFoundException e) {
            isNetscapeSecurityRunning = false;
        }
        try {
            Class.forName("com.ms.security.PolicyEngine");
            isIESecurityRunning = true;
        }
        catch (ClassNotFoundException e) {
            isIESecurityRunning = false;
        }

        // The property-read privilege has to be in force before os.name is read below.
        if (isNetscape())
            PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        else if (isIE())
            PolicyEngine.assertPermission(PermissionID.SYSTEM);

        // Mac is reported only when os.name starts with "mac" and the MRJ utility class can also
        // be loaded.
        isMacOS = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
        if (isMacOS) {
            try {
                Class.forName("com.apple.mrj.MRJApplicationUtils");
            }
            catch (ClassNotFoundException e) {
                isMacOS = false;
            }
        }
    }

    public static Session getTheSession()
    {     
        // The browser security flags are set when the session is first created, by probing for each
        // vendor's class; every privilege request elsewhere branches on them.
        if (theSession == null) {
            theSession = new Session();
            try {
                Class.forName("netscape.security.PrivilegeManager");
                theSession.isNetscapeSecurityRunning = true;
            }
            catch (ClassNotFoundException e) {
                theSession.isNetscapeSecurityRunning = false;
            }
        
            try {
                Class.forName("com.ms.security.PolicyEngine");
                theSession.isIESecurityRunning = true;
            }
            catch (ClassNotFoundException e) {
                theSession.isIESecurityRunning = false;
            }
        }
        return theSession;
    }

    public boolean isMacOS()
    {
        return isMacOS;
    }

    public void addDomain(URL url, String auth)
    {
        // Properties is a Hashtable, so a null auth makes put throw.
        domains.put(url.getHost(), auth);
    }

    public void removeDomain(URL url)
    {
        domains.remove(url.getHost());
    }

    public boolean isANewDomain(URL url)
    {
        // A host counts as new until addDomain stores an auth for it, and again after
        // removeDomain.
        return (domains.get(url.getHost()) == null);
    }

    public String getDomainAuth(URL url)
    {
        return (String)domains.get(url.getHost());
    }

    public boolean isNetscape()
    {
        return isNetscapeSecurityRunning;
    }

    public boolean isIE()
    {
        return isIESecurityRunning;
    }

    public void showURL(String url)
        throws Exception
    {
        String fBrowser = com.adobe.acrobat.gui.ReaderPrefs.fBrowser;

        File browserFile = new File(fBrowser);
        // The preferred browser path must name an existing regular file; otherwise the localized
        // path error is thrown and nothing is launched.
        if (!(browserFile.exists() && browserFile.isFile()))
            throw new Exception(Util.getDialogString("Prefs:BrowserPathError"));
        else
            Runtime.getRuntime().exec(new String[] {com.adobe.acrobat.gui.ReaderPrefs.fBrowser, url});
    }

    public boolean isDebugEnabled()
    {
        return com.adobe.acrobat.Viewer.enabledDebug();
    }

    public String getApplicationBaseURLAsString()
    {
        Session theSession = Session.getTheSession();
        if (theSession.isNetscape())  PrivilegeManager.enablePrivilege("UniversalPropertyRead");
        else if (theSession.isIE())  PolicyEngine.assertPermission(PermissionID.SYSTEM);
    
        String workingDir = System.getProperty("user.dir");
        workingDir = workingDir.replace(File.separatorChar, '/');

        return "file://localhost/" + workingDir + "/";
    }
}
