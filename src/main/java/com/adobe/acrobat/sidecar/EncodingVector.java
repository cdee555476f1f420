package com.adobe.acrobat.sidecar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import com.adobe.acrobat.util.Util;

/**
 * A 256-entry table from a character code of a simple font to its host code (Unicode). Codes with
 * no glyph give 0xFFFD. The predefined encodings are shared, so a font that changes its table
 * (/Differences) works on a clone.
 */
public class EncodingVector implements Cloneable {

    /** The code of an unused character code. */
    static final char MissingGlyphCode = 0xFFFD;

    /**
     * Glyph name to host code: the standard glyph list, and the names addExternalGlyph has given
     * a private-use code.
     */
    public static final FastHash hostGlyphs = FastHash.newObjectIntHash(4600);

    /** The predefined encodings by name. */
    private static final FastHash predefined = FastHash.newObjectObjectHash(8);

    /** The next private-use code for a glyph name the standard list lacks. */
    private static int nextExternalGlyph = 0xE000;

    private char[] hostCodes;

    private String name;

    static {
        try {
            readGlyphList("glyphlist.txt");
            readEncodings("encodings.txt");
        } catch (Exception e) {
            throw new RuntimeException("EncodingVector: " + e);
        }
        EncodingVector identity = new EncodingVector();
        for (int i = 0; i < 256; i++)
            identity.hostCodes[i] = (char) i;
        identity.name = "identity";
        predefined.put(identity.name, identity);
    }

    /** A table with every code unused; the caller fills it with setUnicodeMapping. */
    public EncodingVector() {
        hostCodes = new char[256];
        for (int i = 0; i < 256; i++)
            hostCodes[i] = MissingGlyphCode;
    }

    private static BufferedReader openResource(String resName) throws Exception {
        InputStream s = Util.getResourceAsStream(resName);
        if (s == null)
            throw new Exception("missing resource " + resName);
        return new BufferedReader(new InputStreamReader(s, "ISO-8859-1"));
    }

    /** Lines "name;XXXX" (four hex digits); '#' lines and names of several characters are skipped. */
    private static void readGlyphList(String resName) throws Exception {
        BufferedReader r = openResource(resName);
        try {
            String line;
            while ((line = r.readLine()) != null) {
                int semi = line.indexOf(';');
                if (line.startsWith("#") || semi < 0 || line.length() != semi + 5)
                    continue;
                hostGlyphs.put(line.substring(0, semi), Integer.parseInt(line.substring(semi + 1), 16));
            }
        } finally {
            r.close();
        }
    }

    /**
     * Each encoding is a line with its name, then sixteen lines of sixteen glyph names for the
     * codes 0-255, where '.' is an unused code.
     */
    private static void readEncodings(String resName) throws Exception {
        BufferedReader r = openResource(resName);
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("#") || line.length() == 0)
                    continue;
                EncodingVector ev = new EncodingVector();
                ev.name = line.trim();
                int code = 0;
                while (code < 256) {
                    StringTokenizer t = new StringTokenizer(r.readLine());
                    while (t.hasMoreTokens()) {
                        String glyph = t.nextToken();
                        int c = hostGlyphs.getInt(glyph);
                        if (hostGlyphs.wasFound())
                            ev.hostCodes[code] = (char) c;
                        code++;
                    }
                }
                predefined.put(ev.name, ev);
            }
        } finally {
            r.close();
        }
    }

    /** The shared table of a predefined encoding, or null for a name that is none of them. */
    public static EncodingVector getPredefinedEncoding(String encodingName) {
        return (EncodingVector) predefined.getObject(encodingName);
    }

    /** Gives a glyph name the standard list lacks the next private-use code and remembers it. */
    public static synchronized int addExternalGlyph(String glyphName) {
        int c = hostGlyphs.getInt(glyphName);
        if (hostGlyphs.wasFound())
            return c;
        c = nextExternalGlyph++;
        hostGlyphs.put(glyphName, c);
        return c;
    }

    public char native2HostEncoding(int code) {
        return hostCodes[code & 0xFF];
    }

    public String native2HostEncoding(String s) {
        int n = s.length();
        char[] out = new char[n];
        for (int i = 0; i < n; i++)
            out[i] = hostCodes[s.charAt(i) & 0xFF];
        return new String(out);
    }

    public void setUnicodeMapping(int code, char unicode) {
        hostCodes[code] = unicode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A copy with its own table, so the copy can be changed without touching the original. */
    @Override
    public Object clone() {
        try {
            EncodingVector ev = (EncodingVector) super.clone();
            ev.hostCodes = hostCodes.clone();
            return ev;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
}
