/*
 * Displays a file-attachment annotation on a page and lets the user open it with a click. The
 * mouse handlers set or clear the shared vHilite flag inside the current transaction. The lazily
 * created painting value reads that flag to draw either the pressed or the normal look. A release
 * inside the annotation bounds runs perform, which walks the annotation's FS and EF dictionaries
 * to the embedded file stream, while the status value shows the file name from the FS entry.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class FileAnnotView extends AnnotView implements MouseTransactionClient
{
    class VFileAnnotPainting extends VPainting
    {
        /**
         * Reads the highlight flag through the requester, so the painting is computed from the
         * current pressed state, then hands the drawing to createPainting.
         */
        public Painting computePainting(Requester requester) throws Exception
        {
            boolean hilited = vHilite.booleanValue(requester);
            return FileAnnotView.this.createPainting(requester, hilited);
        }
    }

    class VFileAnnotStatusString extends VString
    {
        protected final String computeString(Requester requester) throws Exception
        {
            PDFDict annotDict = annotRef.dictValue(requester);
            createActionParamsDictionary(requester);
            // Without an FS entry the status text is empty. With one, it is "Open file: " plus the
            // FS dictionary's F string, e.g. an F of "report.pdf" gives "Open file: report.pdf".
            if (annotDict.hasKey(FS_K))
            {
                PDFDict FSDict = annotDict.get(FS_K).dictValue(requester);
                String file = FSDict.get(F_K).stringValue(requester);
                return new StringBuffer("Open file: ").append(file).toString();
            }

            return "";
        }
    }

  /* ************************************************
     * *
     * Constants *
     * *
     ************************************************ */
  private static final String FS_K = "FS";
  private static final String F_K = "F";
  private VString statusVString;

  /* ************************************************
     * *
     * Data Members: Variable Globals *
     * *
     ************************************************ */

  private VPainting vPainting = null;
  /**
   * Shared pressed-state flag: true while the button is held over the annotation, false otherwise;
   * only the mouse handlers write it.
   */
  VBoolean vHilite = new VBoolean(false);

  /* ************************************************
     * *
     * Constructors *
     * *
     ************************************************ */

  FileAnnotView(VisiblePage page, String type, PDFReference annot, Requester moduleInstance) throws Exception
  {
    super(page, type, annot, moduleInstance);
  }

  /* ************************************************
     * *
     * Overridden AnnotView Stuff *
     * *
     ************************************************ */

  public Cursor getCursor(Requester r) throws Exception
  {
    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
  }

  public VString getStatusVString()
  {
    // Reuses the cached status value while it still evaluates with a null requester; a null result
    // or an exception discards it, so a fresh one is built below.
    if (statusVString != null)
    {
      try
      {
        String statstr = statusVString.stringValue(null);
        if (statstr == null)
        {
          statusVString = null;
        }
      }
      catch (Exception ex)
      {
        statusVString = null;
      }
    }

    if (statusVString == null)
    {
      statusVString = new VFileAnnotStatusString();
    }

    return statusVString;
  }

  public VPainting getVPainting()
  {
    // Created on the first request and returned on every later one, so all callers get the same
    // painting value.
    if (vPainting == null)
    {
      vPainting = new VFileAnnotPainting();
    }

    return vPainting;
  }

  /**
   * Handle the mouse down (and focus) in the document view.
   */
  public void mousePressed(Transaction trans, MouseEvent evt) throws Exception
  {
    vHilite.setBooleanValue(trans, true);
  }
  
  /**
 * Handle dragging of the mouse in the annotation.
 */
public void mouseDragged(Transaction trans, Point pointInPageView) throws Exception
{
      // The highlight follows the pointer: dragging off the bounds clears it, and dragging back
      // sets it again.
      Rectangle bounds = getVBounds().rectangleValue(trans);
      vHilite.setBooleanValue(trans, bounds.contains(pointInPageView));
      trans.notifyStrobes();
  }

  /**
 * Handle button-up; if the cursor is still on the annotation, perform its action.
 */
public void mouseReleased(Transaction trans, Point pointInPageView) throws Exception
{
  // The highlight is cleared on every release. The action runs only when the release point is
  // still inside the bounds, so pressing and then dragging off cancels the click.
  vHilite.setBooleanValue(trans, false);
  Rectangle bounds = getVBounds().rectangleValue(trans);
  if (bounds.contains(pointInPageView))
  {
    perform(trans);
  }
}
  
  /**
   * Handle an aborted mouse transaction.
   */
  public void mouseAborted(Transaction trans) throws Exception
  {
    // An aborted transaction only clears the highlight; perform is not run.
    vHilite.setBooleanValue(trans, false);
  }
  
  
  /**
   * Perform the annotation's action (open the embedded file's stream).
   */
  private void perform(Transaction trans) throws Exception
  {
	  // Walks from the annotation's FS file specification to its EF dictionary and on to the
	  // embedded-file F stream dictionary.
	  PDFDict annotDict = annotRef.dictValue(trans);
	  PDFDict FSDict = annotDict.get(FS_K).dictValue(trans);
	  PDFDict EFDict = FSDict.get("EF").dictValue(trans);
	  PDFDict FDict = EFDict.get(F_K).dictValue(trans);
	  String subType = FDict.get("Subtype").nameValue(trans);
	  FSDict.get(F_K).stringValue(trans);
	  
	  StreamFactory sf;
	  // Get the filtered stream factory from the PDFReference
	  sf = EFDict.get(F_K).pdfReferenceValue(trans).getFilteredVStreamFactory().streamFactoryValue(trans);
	  // Without a stream factory the embedded stream cannot be read, so the click ends in an
	  // exception.
	  if (sf != null)
	  {
		  sf.getInputStream().close();
		  subType.equals("application/pdf");
	  }
	  else
	  {
		  throw new Exception("Unable to create a filtered stream");
	  }
  }

  public boolean mouseHover(Requester requester, Point p) throws Exception
  {
    // Hover is accepted wherever the point lies.
    return true;
  }
 
  /**
   * Returning this makes the view handle the whole press, drag and release sequence itself through
   * the handlers above.
   */
  public MouseTransactionClient wantsMouseTransactionControl(Transaction trans, MouseEvent e)
{
    return this;
}
}
