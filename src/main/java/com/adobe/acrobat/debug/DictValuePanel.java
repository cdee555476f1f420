/*
 * Shows a grid of buttons for one PDF object: two open a stream inspector on its filtered or
 * unfiltered stream, two save those streams to a file the user picks, and one opens a content
 * inspector. When notified through change, the panel enables the stream buttons only for a
 * dictionary reference that has a stream. It then calls setUpVContentStuff to fill the four
 * vContent fields that the Contents button later hands to PDFContentInspector. The content setup
 * tries pages, form XObjects and patterns by their Type entry, then a Type 3 font CharProcs entry
 * found through the resolved chain, then any stream treated as a form. Until change has run, those
 * fields are null.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.page.VFormContentArray;
import com.adobe.acrobat.page.VPageContentArray;
import com.adobe.acrobat.page.VXObjectFormProps;
import com.adobe.acrobat.pdf.PDFFont;
import com.adobe.acrobat.pdf.Pattern;
import com.adobe.acrobat.pdf.VContentsStreamFactory;
import com.adobe.acrobat.pdf.VPDFFont;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdf.VPattern;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VStreamFactory;
import com.adobe.util.Assert;
import com.adobe.util.MemUtil;

import java.awt.Button;
import java.awt.FileDialog;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Panel with buttons to inspect and save the stream value of a PDF object */
class DictValuePanel extends Panel implements VObserver, ActionListener, StrobeContainer
{ 
  /**
   * Dictionary keys and name values that setUpVContentStuff compares against when choosing how to
   * build content.
   */
  private static final String Page_K = "Page";
  private static final String XObject_K = "XObject";
  private static final String Pattern_K = "Pattern";
  private static final String Type_K = "Type";
  private static final String Subtype_K = "Subtype";
  private static final String Form_K = "Form";

  /** the object */
  private VPDFObj vObj;
  /** the chain that lead to vObj */
  private VResolvedChain vChain;
  /** resources reference implied by the enclosing objects */
  private VPDFReference vImpliedResources;
  /** button to show the filtered stream */
  private Button dumpFilteredButton;
  /** button to write value to file */
  private Button filteredSaveButton;
  /** button to show the unfiltered stream */
  private Button dumpUnfilteredButton;
  /** button to write value to file */
  private Button unfilteredSaveButton;
  /** button to show the content */
  private Button contentsButton;
  /** strobe controller */
  private VStrobe strobe;
  /** Content of the vObj, if it is a content stream */
  private VContentArray vContent;
  /** Bounding box of the content array */
  private VFloatRect vContentBounds;
  /** The default transform from content space to cropbox/... space */
  private VAffineTransform vContentTransform;
  /** the stream factory from which the content was created */
  private VStreamFactory vContentStreamFactory;

  /** vObj is the pdf object whose value is to be displayed */
  public DictValuePanel(VPDFObj vObj, VPDFReference vImpliedResources, 
    VResolvedChain vChain)
    throws Exception
  {
    this.vObj = vObj;
    this.vChain = vChain;
    this.vImpliedResources = vImpliedResources;
    // Three rows of two cells with a 50 pixel vertical gap. Filtered and its Save fill the first
    // row, unfiltered and its Save the second, and Contents sits alone in the third.
    setLayout (new GridLayout (3, 2, 5, 50));
    dumpFilteredButton = new Button ("Stream (filtered)");
    add (dumpFilteredButton);
    filteredSaveButton = new Button ("Save");
    add (filteredSaveButton);
    dumpUnfilteredButton = new Button ("Stream (unfiltered)");
    add (dumpUnfilteredButton);
    unfilteredSaveButton = new Button ("Save");
    add (unfilteredSaveButton);
    contentsButton = new Button ("Contents");
    add (contentsButton);
    dumpFilteredButton.addActionListener (this);
    dumpUnfilteredButton.addActionListener (this);
    filteredSaveButton.addActionListener (this);
    unfilteredSaveButton.addActionListener (this);
    contentsButton.addActionListener (this);
    // The strobe is bound to this panel, and setStrobeActive switches it on or off for a
    // transaction.
    strobe = new VStrobe (this);
  }
    
  /** turn each run of \r and \n into a single \n and NUL bytes into 1;
  * returns the new length
  */
  public static int filterCRs (byte[] buffer, int len)
  {
    // skip ahead over the rest of a run of \r and \n
    int to = 0;
    // Bytes are rewritten in place; to never passes from, so no byte is overwritten before it is
    // read.
    int from = 0;
    while (from < len)
      {
        byte ch = buffer[from];
        // NUL becomes byte 1 before the newline test, so it is never collapsed with line breaks.
        if ((char) ch == 0)
          ch = (byte) 1;
        if ((char) ch == '\n' || (char) ch == '\r')
          {
            // Looks ahead only while from + 1 is within len. For bytes a, \r, \n, \r, b with len
            // 5, from moves from 1 to 3, a single \n is written, then b, and 3 is returned.
            while (from < len - 1 && 
              (buffer[from+1] == '\r' || buffer[from+1] == '\n'))
              from++;
            ch = (byte) '\n';
          }          
        buffer[to++] = ch;
        from++;
      }
    return to;
  }

  /** Ask user where to store the content of 'is'. */
  private void saveToFile (InputStream is, boolean filter) 
    throws IOException
  {
    // The finally block closes the input stream on every exit, including the early returns when
    // the dialog is cancelled.
    try
      {
    FileDialog saveDialog = new FileDialog (PEUtil.getFrame (this), 
      "Save Stream To File", FileDialog.SAVE);
    // The save dialog is modal, so show blocks until the user closes it; the chosen directory and
    // file are read afterwards.
    saveDialog.show();
    saveDialog.dispose();
    // dialog was cancelled
    if (saveDialog.getFile() == null)
      return;
    // The full path joins the chosen directory and file name.
    String filespec = saveDialog.getDirectory() + saveDialog.getFile(); 
    if (filespec == null || filespec.length() <= 0)
      return;
    File file = new File (filespec);
    OutputStream os = new FileOutputStream (file);
    // Works in 5 KB chunks. With filter set, each chunk is shortened by filterCRs before writing,
    // so fewer bytes may be written than were read.
    byte[] buffer  = MemUtil.allocByte (5 * 1024);
    int len;
    while ((len = is.read (buffer)) != -1)
      {
        if (filter)
          len = filterCRs (buffer, len);
        os.write (buffer, 0, len);
      }
    os.close();  
      }
    finally
      {
        is.close();
      }
  }

  /** ActionListener.  Called on button press */
  @Override
  public void actionPerformed (ActionEvent e) 
  {
    try
      {
        // Both view buttons share this branch; the source only decides which stream factory the
        // inspector gets.
        if (e.getSource() == dumpFilteredButton || 
          e.getSource() == dumpUnfilteredButton)
          {
            PDFObj pdfObj = vObj.pdfObjValue (null);
            // Only references carry stream factories; for a direct object the press does nothing.
            if (pdfObj instanceof PDFReference)
              {
                PDFReference pdfRef = (PDFReference) pdfObj;
                VStreamFactory vsf = (dumpFilteredButton == e.getSource())?
                  pdfRef.getFilteredVStreamFactory() : 
                  pdfRef.getUnfilteredVStreamFactory();
                java.awt.Frame si = 
                  PDFStreamInspector.createPDFStreamInspectorWindow (
                    vsf, pdfRef);
                si.show();
              }
          }
        else if (e.getSource() == unfilteredSaveButton) 
          {
            // Unfiltered data is saved byte for byte, with no line-ending or NUL rewriting.
            PDFObj obj = vObj.pdfObjValue (null);
            if (obj instanceof PDFReference)
              {
                PDFReference ref = (PDFReference) obj;
                saveToFile (ref.getUnfilteredVStreamFactory().
                  streamFactoryValue (null).getInputStream(), false);
              }
          }
        else if (e.getSource() == filteredSaveButton) 
          {
            PDFObj obj = vObj.pdfObjValue (null);
            if (obj instanceof PDFReference)
              {
                PDFReference ref = (PDFReference) obj;
                // Filtered data is saved through filterCRs, so runs of line breaks collapse and
                // NUL bytes become 1.
                saveToFile (ref.getFilteredVStreamFactory().
                  streamFactoryValue (null).getInputStream(), true);
              }
          }
        else if (e.getSource() == contentsButton) 
          {
            // Uses whatever setUpVContentStuff produced on the last change; the button is disabled
            // when vContent was left null.
            new PDFContentInspector (vContent, vContentBounds,
              vContentTransform, vContentStreamFactory).show();
          }
      }
    catch (Exception ex)
      {
        // Any failure from a button is only logged; the panel state is left unchanged.
        Log.clog ("DictValuePanel.change " + ex.toString());
      }
  }

  /** StrobeContainer interface */
  @Override
  public void setStrobeActive (Transaction xact, boolean active)
  {
    strobe.setActive (xact, active);
  }

  /**
   * Notification callback that recomputes which buttons are usable for the current value of vObj.
   */
  @Override
  public void change (Requester req) throws WriteLockException
  {
    try
      {
        // isStream stays false unless the object is a dictionary whose unfiltered stream factory
        // yields a value.
        boolean isStream = false;
        PDFObj obj = vObj.pdfObjValue (req);
        // 6 is the dictionary type
        if (obj.type (req) == PDFObjStore.Dict)
          {
            // A dictionary seen here is expected to be reached through a reference, since its
            // stream factories hang off the reference.
            Assert.notFalse (obj instanceof PDFReference);
            PDFReference ref = obj.pdfReferenceValue (req);
            obj.dictValue (req);
            if (ref.getUnfilteredVStreamFactory().streamFactoryValue (req) !=
              null)
              isStream = true;
          }
        dumpFilteredButton.setEnabled (isStream);
        dumpUnfilteredButton.setEnabled (isStream);
        filteredSaveButton.setEnabled (isStream);
        unfilteredSaveButton.setEnabled (isStream);
      }
    catch (WriteLockException e)
      {
        // A write-lock failure is passed on to the caller instead of being treated as a missing
        // stream.
        throw e;
      }
    catch (Exception ex)
      {
        // Any other failure disables all four stream buttons.
        dumpFilteredButton.setEnabled (false);
        dumpUnfilteredButton.setEnabled (false);
        filteredSaveButton.setEnabled (false);
        unfilteredSaveButton.setEnabled (false);
      }

    // Content setup has its own try, so a failure there affects only the Contents button, not the
    // stream buttons.
    try
      {
        setUpVContentStuff (req);
        contentsButton.setEnabled (vContent != null);
      }
    catch (WriteLockException e)
      {
        throw e;
      }
    catch (Exception ex)
      {
        contentsButton.setEnabled (false);
      }
  }

  /** Sets up vContent* if the object holds content: a page, a form
  * XObject, a pattern, a Type 3 font CharProc or any other stream.
  */
  private void setUpVContentStuff (Requester req) throws Exception
  {
    // All four fields are cleared first, so an earlier object's content never survives and every
    // early return leaves them null.
    vContent = null;
    vContentBounds = null;
    vContentTransform = null;
    vContentStreamFactory = null;
    PDFObj obj = vObj.pdfObjValue (req);
    if (!(obj instanceof PDFReference))
      return;
    PDFReference contentsRef = obj.pdfReferenceValue (req);
    // 6 is the dictionary type
    if (obj.type (req) != PDFObjStore.Dict)
      return;

    // Try first easilly computable cases.
    PDFDict contentsDict = obj.dictValue (req);
    // Each Type case returns only when it succeeds. An XObject that is not a Form, or a pattern
    // without a content array, falls through to the CharProcs and general cases below.
    if (contentsDict.hasKey (Type_K))
      {
        PDFObj typeObj = contentsDict.get (Type_K);
        // 5 is the name type
        if (typeObj.type (req) == PDFObjStore.Name)
          {
            String type = typeObj.nameValue (req);
            if (type.equals (Page_K))
              {
                vContent = 
                  VPageContentArray.getVPageContentArray (contentsRef);
                vContentBounds = VPageProps.getCropBox (contentsRef);
                // Page content uses the crop box as bounds and the page's default transform.
                vContentTransform = VPageProps.getDefaultTransform (
                  contentsRef);
                vContentStreamFactory = 
                  VContentsStreamFactory.getVContentsStreamFactory (
                    contentsRef);
                return;
              }
            else if (type.equals (XObject_K))
              {
                PDFObj subObj = contentsDict.get (Subtype_K);
                if (subObj.type(req) == PDFObjStore.Name && 
                  subObj.nameValue(req).equals (Form_K))
                {
                  vContent = 
                    VFormContentArray.getVFormContentArray (contentsRef);
                  vContentBounds = VXObjectFormProps.getFormVBBox (
                    contentsRef);
                  // A form's transform is computed lazily from its Matrix and BBox by
                  // VFormTransform.
                  vContentTransform = new VFormTransform (contentsRef);
                  vContentStreamFactory = 
                    contentsRef.getFilteredVStreamFactory();
                  return;
                }
              }
            else if (type.equals (Pattern_K))
              {
                // The pattern is resolved against the implied resources reference.
                VPattern vp = VPattern.getVPattern (contentsRef, 
                  vImpliedResources.pdfReferenceValue (req));
                Pattern pattern = vp.patternValue (req);
                if (pattern.getContentArray() != null)
                  {
                    vContent = new VContentArray (
                      pattern.getContentArray());
                    vContentBounds = new VFloatRect (pattern.getBBox ());
                    vContentTransform = 
                      new VAffineTransform (pattern.getTransform());
                    vContentStreamFactory = 
                      contentsRef.getFilteredVStreamFactory();
                    return;
                  }
              }
          }
      }

    // Type 3 font CharProcs entry
    if (vChain != null)
      {
        // The chain is read from its end: container n-3 is the font, whose selected key must be
        // CharProcs. Container n-2 is the CharProcs dictionary, whose selected key is the glyph
        // name. The reference of container n-1 is the glyph procedure, so fewer than three
        // containers cannot match.
        int nContainers = vChain.getNumContainers (req);
        if (nContainers < 3)
          return;

        PDFObj contKey = vChain.nthContainerRef (nContainers - 1, req);
        if (contKey.type (req) != PDFObjStore.Dict)
          return;
        if (vChain.nthContainer (nContainers - 2, req).type (req) != PDFObjStore.Dict)
          return;
        Object selObj = vChain.nthSelectedKey (nContainers - 3, req);
        if (selObj instanceof String && selObj.equals ("CharProcs"))
          {
            // The implied resources reference is passed as the resources for resolving the font.
            PDFReference fontRef = vImpliedResources.pdfReferenceValue (req);
            String glyphName = (String) 
              vChain.nthSelectedKey (nContainers - 2, req);
            PDFFont font = VPDFFont.getVPDFFont (
              vChain.nthContainerRef (nContainers - 3, req),
              fontRef).pdfFontValue (req);
            vContent = new VContentArray (font.getCharProc (glyphName));
            vContentBounds = new VFloatRect (font.getFontBBox ());
            // Glyph content is shown untransformed, bounded by the font bounding box.
            vContentTransform = new VAffineTransform (
              AffineTransform.getIdentityMatrix());
            vContentStreamFactory = 
              contKey.pdfReferenceValue (req).getFilteredVStreamFactory();
            return;
          }
      }

    // general case
    VStreamFactory streamFactory = contentsRef.getFilteredVStreamFactory();
    if (streamFactory.streamFactoryValue(req) != null)
      {
        vContent = VFormContentArray.getVFormContentArray (contentsRef);
        vContentBounds = VXObjectFormProps.getFormVBBox (contentsRef);
        vContentTransform = new VFormTransform (contentsRef);
        vContentStreamFactory = contentsRef.getFilteredVStreamFactory();
      }
  }

  /**
   * Builds a form's transform from its current Matrix and BBox each time it is computed, rather
   * than fixing them at construction.
   */
  static class VFormTransform extends VAffineTransform
  {
    private PDFReference formRef;

    VFormTransform (PDFReference formRef) { this.formRef = formRef; }

    @Override
    protected final AffineTransform computeAffineTransform (Requester req) 
      throws Exception
    {
      VAffineTransform vmat = VXObjectFormProps.getFormVMatrix (formRef);
      AffineTransform mat = vmat.affineTransformValue (req);
      VFloatRect vbbox = VXObjectFormProps.getFormVBBox (formRef);
      FloatRect bbox = vbbox.floatRectValue (req);
      // Appends a matrix that negates y and shifts by the bounding box top. For a box whose yMax
      // is 100, y values 0 and 100 swap, which flips the form vertically within its box.
      return mat.appendTransform (new AffineTransform (1.0, 0.0, 0.0,
        -1.0, 0.0, bbox.getyMax()));
    }
  }
}
