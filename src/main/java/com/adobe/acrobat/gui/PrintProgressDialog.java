/*
 * Shows a non-modal progress window that names the page being printed, with its only button
 * relabelled Cancel. setPageNumber shows the window on its first call. Pressing the button sets
 * the inherited wasCanceled flag and closes the window.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.BaseDialog;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Label;

class PrintProgressDialog extends BaseDialog 
{
   public PrintProgressDialog (Frame parent)
   {
      super (parent,
             Util.getDialogString ("Print:ProgressTitle"),
             false);
      ok.setLabel (PEUtil.getString ("General:Cancel"));
      
      setLayout (new BorderLayout (5, 5));
      
      add (fPageText, BorderLayout.NORTH);
      add (ok, BorderLayout.SOUTH);
      pack ();
   }
   
   public void setPageNumber (int pageno)
   {
      fPageText.setText (Util.getDialogString ("Print:PageNow",
                                               new Integer (pageno)));
      fPageText.invalidate ();
      fPageText.validate ();
      // pack resizes the window to fit the new text.
      pack ();
      
      if (! isVisible ()) {
         setVisible (true);
      } else {
         repaint ();
      }
   }
   
   protected void ok ()
   {
      wasCanceled = true;
      dispose ();
   }
   
   private Label fPageText = new Label ("");
}
