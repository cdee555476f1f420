/*
 * Draws one entry of a PDF object as a white canvas row, with its reference text in bold at the
 * left and the entry's value right-aligned. As a VObserver, change turns the object into display
 * text and records its type through the requester, then repaints. setSelected fills the row green,
 * and paint draws nothing until change has produced a value.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdfobjstore.PDFName;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.PDFString;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.util.Assert;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class InspectorCell extends Canvas implements VObserver, StrobeContainer {

  // STATIC MEMBERS
  
  protected static final int kCellInset = 2;
  protected static final int kArrowWidth = 5;
  protected static final int kFontSize = 11;

  protected static Font boldFont = new Font("Helvetica", Font.BOLD, kFontSize);
  protected static Font italicFont = new Font("Helvetica", Font.ITALIC, kFontSize);
  protected static Font plainFont = new Font("Helvetica", Font.PLAIN, kFontSize);
  
  // MEMBERS
  
  private String ref;
  private String val;
  /**
   * obj and index have package access so other code in this package can read them. The constructor
   * requires obj to be non-null.
   */
  PDFObj obj;
  int index;
  private boolean selected;
  private int type;
  private VStrobe strobe;
  
  // METHODS
  
  InspectorCell(int i, String entRef, PDFObj entObj) throws Exception {
    super();
    ref = entRef;
    obj = entObj;
    Assert.notFalse(obj != null);
    index = i;
    selected = false;
    this.setBackground(Color.white);
  	strobe = new VStrobe(this);
  }
  
  public void setStrobeActive(Transaction transaction, boolean active) {
    strobe.setActive(transaction, active);
  }
  
  // VObserver methods
  
  public void change(Requester requester) throws WriteLockException {
    try {
      // access val + type to register notifications
      val = peObjToString(obj, requester);
      type = obj.type(requester);
      repaint();
      Assert.notFalse(obj != null);
    } catch (WriteLockException e) {
      throw e;
    } catch (Exception e) {
      Log.clog("InspectorCell.change: " + e.toString());
    }
  }
  
  void setSelected(boolean s) {
    // Repaints only when the selection state actually changes.
    if (selected != s) {
      selected = s;
      repaint();
    }
   }
  
  protected void drawRef(Graphics g, String r) {
    g.setFont(boldFont);
    g.drawString(r, kCellInset, getFontMetrics(boldFont).getAscent() + kCellInset);
  }
  
  private String peObjToString(PDFObj obj, Requester requester) throws Exception {
    // Dictionaries and arrays show as placeholders and are not resolved. A reference to any other
    // type is resolved first, so its target's value is shown.
    int objType = obj.type(requester);
    // 6: dictionary, 7: array
    if (objType == PDFObjStore.Dict)
      return "<<dict>>";
    else if (objType == PDFObjStore.Array)
      return "<<array>>";
    else {
      if (obj instanceof PDFReference) {
        obj = ((PDFReference)obj).resolve(requester);
      }
    }
    // Strings are wrapped in parentheses and names get a leading slash, so a name Foo shows as
    // "/Foo".
    if (obj instanceof PDFString)
      return "(" + obj.toString() + ")";
    else if (obj instanceof PDFName)
      return "/" + obj.toString();
    else
      return obj.toString();
  }
  
  protected void drawPDFObj(Graphics g, String val) throws Exception {
    Assert.notFalse(obj != null);
    // Dictionary and array placeholders are drawn in italics, and every other value in plain text.
    boolean isBold = (type == PDFObjStore.Dict || type == PDFObjStore.Array);
    Font f = (isBold? italicFont : plainFont);
    g.setFont(f);
    FontMetrics fm = getFontMetrics(f);
    int valWidth = fm.stringWidth(val);
    int fontHeight = fm.getAscent();
    int width = getSize().width;
    // Right-aligned: in a 100-pixel cell, text 40 pixels wide starts at x = 100 - 40 - 2 = 58.
    g.drawString(val, getSize().width - valWidth - kCellInset, fontHeight + kCellInset);
  }
  
  public void paint(Graphics g) {
    try {
      // val stays null until the first change, so nothing is drawn before then.
      if (ref == null || val == null) 
        return;
      if (selected) {
        g.setColor(Color.green);
        g.fillRect(0, 0, getSize().width, getSize().height);
        g.setColor(Color.black);
      }
      drawRef(g, ref);
      drawPDFObj(g, val);
    } catch (Exception e) {
      Log.clog("DictEntryCell.paint: " + e.toString());
    }
  }
}
