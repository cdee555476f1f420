// Stand-in for the classic Mac OS runtime's application utilities (see MRJAboutHandler).
// Off that runtime there is no toolkit, and no About handler is ever called.
package com.apple.mrj;

public class MRJApplicationUtils {
    public static boolean isMRJToolkitAvailable() {
        return false;
    }

    public static void registerAboutHandler(MRJAboutHandler handler) {
    }
}
