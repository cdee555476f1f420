/*
 * Gathers static helpers for converting coordinates between a component and its ancestors, loading
 * resources, looking up localized strings, converting between raw bytes and strings, and
 * percent-encoding URLs. Resources come from the classpath under resources/, or from a directory
 * once setBaseResourceDirectory is called. A server named in the reader preferences serves as a
 * fallback. getResourceAsStream feeds getMyResource, which feeds the image helpers. Each string
 * family is loaded lazily into its own ResourceBundle on first lookup, and a missing bundle or key
 * yields the id itself. Privileged operations first ask Session which browser permission call to
 * make.
 */
package com.adobe.acrobat.util;

import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.pe.awt.VImage;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.MemUtil;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import netscape.security.PrivilegeManager;

/**
 * Class with only static functions that are generally useful
 */

public class Util extends MemUtil
{
    /**
     * Null means resources load from the classpath; otherwise it holds a directory path ending in
     * the platform separator.
     */
    private static String baseResourceDir = null;

    // Blocks until the image has been completely loaded.
    public static void waitForImage(Component c, Image i) {
        MediaTracker m = new MediaTracker(c);
        try {
            m.addImage(i, 0);
            // An interruption ends the wait silently, so the method can return before the image
            // has finished loading.
            m.waitForID(0);
        } catch (InterruptedException e) { }
    }

    public static void setBaseResourceDirectory(String s)
    {
        // A null or empty argument leaves the previous setting in place; otherwise "/opt/res"
        // becomes "/opt/res/" with a Unix separator.
        if (!(s == null || s.length() <= 0))
            baseResourceDir = s + File.separatorChar;
    }


    public static Point localToGlobal(Component localComponent, Point p)
    {
        Point gp = new Point(p);
        // Adds the location of the component and of every ancestor up to the root. Example: point
        // (5,5) in a component at (10,20), whose parent sits at (100,0) and has no parent, gives
        // (115,25).
        while (localComponent != null) {
            Point localLoc = localComponent.getLocation();
            gp.x += localLoc.x;
            gp.y += localLoc.y;
            localComponent = localComponent.getParent();
        }
        return gp;
    }

    public static Point globalToLocal(Component localComponent, Point p)
    {
        Point gp = new Point(p);
        // Subtracts the same chain of offsets that localToGlobal adds, so for an unchanged
        // hierarchy each call undoes the other.
        while (localComponent != null) {
            Point localLoc = localComponent.getLocation();
            gp.x -= localLoc.x;
            gp.y -= localLoc.y;
            localComponent = localComponent.getParent();
        }
        return gp;
    }

    public static Rectangle localToGlobal(Component localComponent, Rectangle r)
    {
        Rectangle gr = new Rectangle(r);
        // Sums offsets the same way as the Point version, applied by translating the rectangle;
        // its width and height are unchanged.
        while (localComponent != null) {
            Point localLoc = localComponent.getLocation();
            gr.translate(localLoc.x, localLoc.y);
            localComponent = localComponent.getParent();
        }
        return gr;
    }
 
    public static Rectangle globalToLocal(Component localComponent, Rectangle r)
    {
        Rectangle gr = new Rectangle(r);
        while (localComponent != null) {
            Point localLoc = localComponent.getLocation();
            gr.translate(-localLoc.x, -localLoc.y);
            localComponent = localComponent.getParent();
        }
        return gr;
    }

    public static InputStream getResourceAsStream(String name) 
    {
        try {
            Session theSession = Session.getTheSession();
            if (theSession.isIE())
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            else if (theSession.isNetscape()) {
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalFileRead");
            }
    
            // Logs the path about to be tried only when verbose logging is on.
            Log.clog("*** " + (baseResourceDir == null ? "resources/" + name : baseResourceDir + name));
            
            InputStream is = null;
            // Without a base directory the name is resolved relative to the Viewer class's package
            // under resources/, and the server is tried only if that lookup returns null.
            if (baseResourceDir == null) {
                // Load through the Viewer class so that resources packaged
                // alongside it are found by its class loader.
                is = Viewer.class.getResourceAsStream("resources/" + name);
                if (is == null)
                    is = getResourceFromServer(name);
            }
            else {
                // A missing file falls back to the server; any other error is caught below,
                // logged, and turned into null.
                try {
                    is = new FileInputStream(baseResourceDir + name);
                }
                catch (FileNotFoundException e) {
                    is = getResourceFromServer(name);
                }
            }
        
            return is;
        }
        catch (Exception e) {
            Log.log("Util.getResourceAsStream: " + e.toString());
        }
        return null;
     }


    private static InputStream getResourceFromServer(String name) throws Exception
    {
        // An empty server preference turns off the fallback, and the method returns null.
        String server = ReaderPrefs.getProperty("com.adobe.acrobat.resources.Server", "");
        if (!server.equals(""))
            try {
                Session theSession = Session.getTheSession();
                if (theSession.isIE())
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
                else if (theSession.isNetscape())
                    PrivilegeManager.enablePrivilege("UniversalConnect");
        
                return (new URL(server + "/" + name)).openConnection().getInputStream();
            }
            catch (Exception e) {
                // Connection failures are logged only in verbose mode and reported as null.
                Log.clog("Util.getResourceFromServer: " + e.toString());
            }
        return null;
    }


    //////////// RESOURCE HANDLING FUNCTIONS ///////////////////////////////////////////////////////////////
    
    public static byte[] readStreamIntoByteArray(InputStream is) throws Exception
    {
        if (is != null) {
            // available() is only a first size guess, and a value of 1 is replaced by 2048.
            int avail = is.available();
            if (avail == 1) avail = 2048;
            
            byte[] result = allocByte(avail);

            int pos = 0;

            // Reading stops at the end of the stream.
            while (true) {
                // When the buffer is full it grows by 2048 bytes and the old contents are copied
                // over; a first guess of 0 grows to 2048 before the first read.
                if (pos == result.length) {
                    byte[] nresult = allocByte(result.length + 2048);
                    System.arraycopy(result, 0, nresult, 0, result.length);
                    result = nresult;
                }
                
                int read = is.read(result, pos, result.length - pos);

                // A negative count marks the end of the stream; a count of zero just loops again.
                if (read < 0) break;
                pos += read;
            }

            // Trims the array to exactly the bytes read: a 3000-byte stream with a first guess of
            // 2048 grows to 4096 and is then cut back to 3000.
            if (pos < result.length) {
                byte[] nresult = allocByte(pos);
                System.arraycopy(result, 0, nresult, 0, pos);
                result = nresult;
            }
        
            return result;
        }
        else
            return null;
    }
    
    
    public static byte[] getMyResource(String name)
    {
        try {
            InputStream is = getResourceAsStream(name);
            if (is != null)
                try {
                    return readStreamIntoByteArray(is);
                }
                finally {
                    // The stream is closed whether or not reading succeeds, and errors from close
                    // are ignored.
                    try { is.close(); } catch (Exception ce) { }
                }
            else
                Log.log("Resource " + name + " not found.");
        }
        catch (Exception e) {
            Log.log("Unable to read resource: " + name);
            Log.logStackTrace(e);
        }
        return null;
    }
     
    public static Image getMyImage(String name)
    {
        Image image = null;
        try {
            byte[] imageBytes = getMyResource(name);

            // A missing or empty resource still produces an Image from an empty array, so this
            // returns null only when an exception is thrown.
            if (imageBytes == null || imageBytes.length == 0) {
                Log.log("Image " + name + " not found.");
                imageBytes = new byte[0];
            }
            
            image = Toolkit.getDefaultToolkit().createImage(imageBytes);
        }
        catch (Exception e) {
            Log.log("Unable to read image " + name);
            Log.logStackTrace(e);
        }
        return image;
    }

    public static Image getResourceImage(String name)
    {
        return getMyImage(name);
    }

    public static VImage getResourceVImage(String name)
    {
        return new VImage(getMyImage(name));
    }


    /**
     * Each flag records that a load was attempted. It is set even when the bundle came back null,
     * so a failed bundle is never reloaded and every later lookup returns the id.
     */
    private static boolean loadedAcroViewContextStrings = false;
    private static ResourceBundle fAcroViewContextStrings;
    private static boolean loadedDialogStrings = false;
    private static ResourceBundle fDialogStrings;
    private static boolean loadedErrorStrings = false;
    private static ResourceBundle fErrorStrings;
    private static boolean loadedMenuStrings = false;
    private static ResourceBundle fMenuStrings;
    private static boolean loadedToolTipStrings = false;
    private static ResourceBundle fToolTipStrings;

    private static ResourceBundle getResourceBundle(String name)
    {
        ResourceBundle bundle = null;
        try {
            Session theSession = Session.getTheSession();
            if (theSession.isIE())
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            else if (theSession.isNetscape()) {
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalFileRead");
            }
            // Only MissingResourceException is caught: a missing bundle logs its message and this
            // method returns null.
            bundle = ResourceBundle.getBundle(name);
        }
        catch (MissingResourceException e) {
            Log.log(e.getMessage());
        }
        return bundle;
    }

    private static String getResourceString(ResourceBundle bundle, String id)
    {
        // Starts from the id, so a null bundle or a missing key yields the id itself as the text.
        String result = id;
        if (bundle != null) {
            try {
                result = bundle.getString(id);
             }
            catch (MissingResourceException e) {
                Log.log(e.getMessage());
            }
        }
        return result;
    }


    public static String getToolTipString(String id)
    {
        if  (!loadedToolTipStrings) {
            fToolTipStrings = getResourceBundle("com.adobe.acrobat.resources.ToolTipStrings");
            loadedToolTipStrings = true;
        }
        return getResourceString(fToolTipStrings, id);
    }
    

    public static String getErrorString(String id)
    {
        if  (!loadedErrorStrings) {
            fErrorStrings = getResourceBundle("com.adobe.acrobat.resources.ErrorStrings");
            loadedErrorStrings = true;
        }
        return getResourceString(fErrorStrings, id);
    }

    public static String getErrorString(String id, Object[] args)
    {
        // The looked-up text is used as a MessageFormat pattern, so "Cannot open {0}" with the
        // argument "a.pdf" gives "Cannot open a.pdf". If the id is missing, the id itself becomes
        // the pattern.
        String pattern = getErrorString(id);
        return MessageFormat.format(pattern, args);
    }

    public static String getErrorString(String id, Object arg)
    {
        // Wraps the single argument in an array for the array overload; the two- and
        // three-argument forms here and in the other string families do the same.
        return getErrorString(id, new Object [] { arg });
    }

    public static String getErrorString(String id, Object arg1, Object arg2)
    {
        return getErrorString(id, new Object [] { arg1, arg2 });
    }

    public static String getErrorString(String id, Object arg1, Object arg2, Object arg3)
    {
        return getErrorString(id, new Object [] { arg1, arg2, arg3 });
    }


    public static String getAcroViewContextString(String id)
    {
        if  (!loadedAcroViewContextStrings) {
            fAcroViewContextStrings = getResourceBundle("com.adobe.acrobat.resources.AcroViewContextStrings");
            loadedAcroViewContextStrings = true;
        }
        return getResourceString(fAcroViewContextStrings, id);
    }

    public static String getAcroViewContextString(String id, Object[] args)
    {
        String pattern = getAcroViewContextString(id);
        return MessageFormat.format(pattern, args);
    }

    public static String getAcroViewContextString(String id, Object arg)
    {
        return getAcroViewContextString(id, new Object [] { arg });
    }

    public static String getAcroViewContextString(String id, Object arg1, Object arg2)
    {
        return getAcroViewContextString(id, new Object [] { arg1, arg2 });
    }

    public static String getAcroViewContextString(String id, Object arg1, Object arg2, Object arg3)
    {
        return getAcroViewContextString(id, new Object [] { arg1, arg2, arg3 });
    }


    public static String getMenuString(String id)
    {
        if  (!loadedMenuStrings) {
            fMenuStrings = getResourceBundle("com.adobe.acrobat.resources.MenuStringsBundle");
            loadedMenuStrings = true;
        }
        return getResourceString(fMenuStrings, id);
    }

    public static VString getMenuVString(String id)
    {
        return new VString(getMenuString(id));
    }


    public static String getDialogString(String id)
    {
        if  (!loadedDialogStrings) {
            fDialogStrings = getResourceBundle("com.adobe.acrobat.resources.DialogStrings");
            loadedDialogStrings = true;
        }
        return getResourceString(fDialogStrings, id);
    }

    public static String getDialogString(String id, Object[] args)
    {
        String pattern = getDialogString(id);
        return MessageFormat.format(pattern, args);
    }

    public static String getDialogString(String id, Object arg)
    {
        return getDialogString(id, new Object [] { arg });
    }

    public static String getDialogString(String id, Object arg1, Object arg2)
    {
        return getDialogString(id, new Object [] { arg1, arg2 });
    }

    public static String getDialogString(String id, Object arg1, Object arg2, Object arg3)
    {
        return getDialogString(id, new Object [] { arg1, arg2, arg3 });
    }
    
    
    //////////// MISC FUNCTIONS ///////////////////////////////////////////////////////////////


    // one character is one raw byte of data; so a string will contain only values in the range of an unsigned byte
    public static String stringFromRawBytes(byte[] b, int off, int len)
    {
        // len is clipped to the bytes left after off, so asking for 10 bytes at offset 4 of an
        // 8-byte array yields 4 characters.
        if (len > b.length - off)
            len = b.length - off;
        char[] cs = allocChar(len);
        // Masking keeps each byte unsigned: byte -1 becomes char 255 rather than 0xFFFF.
        for (int i = 0; i < len; i++)
            cs[i] = (char)(b[off + i] & 0xFF);
        return new String(cs);
    }

    public static String stringFromRawBytes(byte[] b)
    {
        return stringFromRawBytes(b, 0, b.length);
    }

    public static byte[] rawBytesFromString(String s)
    {
        if (s == null) return null;
        int len = s.length();
        byte[] b = allocByte(len);
        // The cast keeps only each char's low eight bits, so char 255 becomes byte -1, and
        // stringFromRawBytes turns it back into 255.
        for (int i = 0; i < len; i++)
            b[i] = (byte)s.charAt(i);
        return b;
    }

    public static boolean hasInternationalFonts()
    {
	try {
            Session theSession = Session.getTheSession();
            if (theSession.isIE())
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            else if (theSession.isNetscape()) {
                PrivilegeManager.enablePrivilege("UniversalPropertyRead");
                PrivilegeManager.enablePrivilege("UniversalFileRead");
            }

	    // With classpath loading, support depends on whether one particular font resource can be
	    // opened, and the stream is closed at once.
	    if (baseResourceDir == null) {
		// Try to load the Myungjo font
		InputStream f = getResourceAsStream("Fonts/SMMyungjo-Medium");
		if (f != null)
		    try { f.close(); } catch (Exception ce) { }
		return f != null;
	    }
	    else {
		// See if we have any files installed in the Fonts directory
		File f = new File(baseResourceDir + "Fonts");
		// With a base directory, any entry in its Fonts subdirectory counts as support.
		return f.exists() && f.isDirectory() && f.list().length > 0;
	    }
	} catch (Exception e) {
	    Log.log(e.toString());
	    return false;
	}
    }


    /**
     * Classifies ASCII characters for URL coding: 0 must be percent-encoded, 1 is unreserved, and
     * 2 is a reserved delimiter that encodeURL passes through and decodeURL will not unescape.
     */
    static private byte[] charMap = new byte[128];
    static {
        for (int i = 0; i < charMap.length; i++)
            charMap[i] = 0;
        String unreserved = "$-_.+!*'(),0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < unreserved.length(); i++)
            charMap[unreserved.charAt(i)] = 1;
        // reserved characters that decodeURL leaves escaped
        String unwanted = ";/?:@=&";
        for (int i = 0; i < unwanted.length(); i++)
            charMap[unwanted.charAt(i)] = 2;
    }

    static public String encodeURL(String s)
    {
        // Leading and trailing whitespace is removed first, so it never appears in the encoded
        // result.
        s = s.trim();
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Characters at 128 or above, and ASCII characters marked 0, are written as % plus two
            // hex digits; a space (0x20) becomes "%20".
            if (!(c < 128 && charMap[c] != 0))
                sb.append('%').append(toHex(c >> 4)).append(toHex(c));
            else
                sb.append(c);
        }
        return sb.toString();
    }
        
    static public String decodeURL(String s)
    {
        s = s.trim();
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Two characters must follow the percent sign, so a trailing "%4" or "%" is copied
            // literally, as is an escape with non-hex digits such as "%zz".
            if (c == '%' && i < s.length() - 2) {
                char h1 = s.charAt(i + 1);
                char h2 = s.charAt(i + 2);
                if (isHex(h1) && isHex(h2)) {
                    char decoded = (char)((fromHex(h1) << 4) + fromHex(h2));
                    // An escape that decodes to a reserved delimiter stays escaped, so "%2F" is
                    // kept as "%2F" while "%41" becomes "A".
                    if (!(decoded < 128 && charMap[decoded] == 2)) {
                        sb.append(decoded);
                        i += 2;
                        continue;
                    }
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    static private int fromHex(char c) {
        if (c >= '0' && c <= '9')
            return c - '0';
        if (c >= 'A' && c <= 'Z')
            return c - 'A' + 10;
        if (c >= 'a' && c <= 'z')
            return c - 'a' + 10;
        // decodeURL checks isHex before calling this; any character outside the handled ranges
        // maps to 0.
        return 0;
    }

    static private boolean isHex(char c) {
        return ((c >= '0' && c <= '9') ||
                (c >= 'A' && c <= 'F') ||
                (c >= 'a' && c <= 'f'));
    }

    static private char toHex(int i) {
        // Only the low four bits are used, so 12 gives 'C', 5 gives '5' and 0x2A also gives 'A'.
        i &= 0xF;        
        if (i <= 9)
            i += '0';
        else {
            i += 'A';
            i -= 10;
        }
        
        return (char)i;
    }
}
