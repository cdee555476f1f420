package com.adobe.acrobat.gui;

/**
 * Error dialog that ends the program once it is acknowledged, but only when running as an
 * application.
 */
public class TerminalErrorDialog extends ErrorDialog {

private boolean isApplication = true;

public  TerminalErrorDialog (String str, boolean applicationFlag) {
    super (str);
    isApplication = applicationFlag;
    // ErrorDialog's constructor shows the modal dialog, so an OK came before the flag was set.
    if (!didUserCancel()) ok();
}

public  TerminalErrorDialog (Throwable throwable, boolean applicationFlag) {
    super (throwable);
    isApplication = applicationFlag;
    // ErrorDialog's constructor shows the modal dialog, so an OK came before the flag was set.
    if (!didUserCancel()) ok();
}

public void ok() {
    super.ok();
    if (isApplication) {
    	// Applets skip this, so their JVM keeps running.
    	System.exit (2002);
    }
}

}
