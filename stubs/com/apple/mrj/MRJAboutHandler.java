// Stand-in for the classic Mac OS runtime's About-menu hook. It stays on the run-time class path
// because the verifier loads it while checking Viewer; Session.isMacOS() is false elsewhere.
package com.apple.mrj;

public interface MRJAboutHandler {
    void handleAbout();
}
