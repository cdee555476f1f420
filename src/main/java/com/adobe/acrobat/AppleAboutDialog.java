/*
 * An about dialog that also acts as the MRJ about handler, so an about request shows this dialog,
 * which is owned by the frame given at construction.
 */
package com.adobe.acrobat;

import com.adobe.acrobat.gui.AboutDialog;
import com.apple.mrj.MRJAboutHandler;

import java.awt.Frame;

//-----------------------------------------------------------------------------
class AppleAboutDialog extends AboutDialog implements MRJAboutHandler
{

//-----------------------------------------------------------------------------
public AppleAboutDialog(Frame options)
{
    // The frame is passed straight to AboutDialog.
    super(options);
}

//-----------------------------------------------------------------------------
public void handleAbout()
{
    // This is the whole reply to an about request; the dialog keeps its state between requests and
    // is only made visible again.
    setVisible(true);
}

} // end class AppleAboutDialog
