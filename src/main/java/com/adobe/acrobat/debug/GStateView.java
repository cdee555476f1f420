/*
 * Shows the graphics state of the content item that vContent currently yields, as a GridBagLayout
 * form with stroke and fill color swatches, their color models, the CTM, the font, the stroke
 * settings and the spacing. As a VObserver, change reads the state through its requester and
 * either fills every value widget or clears them all when no item is selected. The Font button
 * uses the same selected item and opens a PDFObjStoreInspector on its font object, with the
 * content array's resources.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.page.VContent;
import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.pdf.PDFFont;
import com.adobe.acrobat.pdf.VPDFFont;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;

import java.awt.Button;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//
//  class GStateView
//

class GStateView extends Panel implements VObserver, ActionListener, StrobeContainer  {

  // STATIC MEMBERS

  static Font labelFont = new Font("Helvetica", Font.ITALIC, 11);
  /**
   * Italic labelFont marks captions and the "No font set" placeholder; this plain font marks
   * values read from the graphics state.
   */
  static Font valueFont = new Font("Helvetica", Font.PLAIN, 11);

  // MEMBERS

  private VContent vContent;
  /**
   * vContent gives the inspected Content, or null when nothing is selected; vContentArray is used
   * only to get the resources reference passed to the font inspector.
   */
  private VContentArray vContentArray;
  private ColorSwatchCanvas strokeColorSwatch;
  private ColorSwatchCanvas fillColorSwatch;
  private Label strokeColorModelLabel;
  private Label fillColorModelLabel;
  private CTMView ctmView;
  private Button inspectFontButton;
  private Label fontLabel;
  private Label strokeTypeLabel;
  private Label strokePropsLabel;
  private Label spacingLabel;
  /**
   * Created last in the constructor; setStrobeActive passes its calls on to it.
   */
  private VStrobe strobe;

  // METHODS

  GStateView(VContent vContent, VContentArray vContentArray) throws Exception {
    super();
    this.vContent = vContent;
    this.vContentArray = vContentArray;
    // One GridBagConstraints object is changed and reused for every component, and setConstraints
    // copies it, so each setting stays in force for later components until it is assigned again.
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    setLayout(gbl);
    
    // Starting constraints: cells stretch both ways and share the extra width, while rows get no
    // extra height.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.insets = new Insets(2,2,2,2);
    
    Label stroke = new Label("Stroke");
    stroke.setFont(labelFont);
    stroke.setAlignment(Label.CENTER);
    // Stroke and fill each take two columns, 1-2 and 3-4, so column 0 is left for the row captions
    // below them.
    gbc.gridx = 1;
    gbl.setConstraints(stroke, gbc);
    add(stroke);
    
    Label fill = new Label("Fill");
    fill.setFont(labelFont);
    fill.setAlignment(Label.CENTER);
    gbc.gridx = 3;
    gbl.setConstraints(fill, gbc);
    add(fill);
    
    // stroke color canvas
    strokeColorSwatch = new ColorSwatchCanvas();
    
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbl.setConstraints(strokeColorSwatch, gbc);
    add(strokeColorSwatch);

    //fill color canvas
    fillColorSwatch = new ColorSwatchCanvas();
    
    gbc.gridx = 3;
    gbc.gridy = 1;
    gbl.setConstraints(fillColorSwatch, gbc);
    add(fillColorSwatch);

    // color model label
    Label colorModelLabel = new Label("Color Model:");
    colorModelLabel.setFont(labelFont);
    colorModelLabel.setAlignment(Label.RIGHT);
    
    gbc.gridx = 0;
    gbc.gridy = 2;
    // Captions take only column 0; the value label that follows sets the width back to 2 so it
    // lines up under its swatch.
    gbc.gridwidth = 1;
    gbl.setConstraints(colorModelLabel, gbc);
    add(colorModelLabel);

    strokeColorModelLabel = new Label("");
    strokeColorModelLabel.setFont(valueFont);
    strokeColorModelLabel.setAlignment(Label.CENTER);
    
    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbl.setConstraints(strokeColorModelLabel, gbc);
    add(strokeColorModelLabel);
    
    fillColorModelLabel = new Label("");
    fillColorModelLabel.setFont(valueFont);
    fillColorModelLabel.setAlignment(Label.CENTER);
    
    gbc.gridx = 3;
    gbc.gridy = 2;
    gbl.setConstraints(fillColorModelLabel, gbc);
    add(fillColorModelLabel);
    
    Label ctmLabel = new Label("CTM:");
    ctmLabel.setFont(labelFont);
    ctmLabel.setAlignment(Label.RIGHT);
    
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.gridwidth = 1;
    gbl.setConstraints(ctmLabel, gbc);
    add(ctmLabel);
    
    ctmView = new CTMView();
    
    gbc.gridx = 1;
    gbc.gridy = 3;
    // The CTM view spans all four value columns. It is neither stretched nor pinned north, so it
    // keeps its own size and sits in the middle of its cell.
    gbc.gridwidth = 4;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.CENTER;
    gbl.setConstraints(ctmView, gbc);
    add(ctmView);
    
    // font
    inspectFontButton = new Button("Font:");
    inspectFontButton.setFont(labelFont);
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.gridwidth = 1;
    // Turns stretching back on after the CTM row turned it off. The CENTER anchor from that row
    // stays in force for every later component.
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(inspectFontButton, gbc);
    add(inspectFontButton);
    // The panel handles its own button clicks; actionPerformed checks the event source before
    // acting.
    inspectFontButton.addActionListener(this);
    
    fontLabel = new Label("");
    fontLabel.setFont(valueFont);
    fontLabel.setAlignment(Label.LEFT);
    
    gbc.gridx = 1;
    gbc.gridy = 4;
    // REMAINDER lets each single-line value run from column 1 to the end of the row.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(fontLabel, gbc);
    add(fontLabel);
    
    // stroke type
    Label strokeTypeLabel1 = new Label("Stroke Type:");
    strokeTypeLabel1.setFont(labelFont);
    strokeTypeLabel1.setAlignment(Label.RIGHT);
    
    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.gridwidth = 1;
    gbl.setConstraints(strokeTypeLabel1, gbc);
    add(strokeTypeLabel1);
    
    strokeTypeLabel = new Label("");
    strokeTypeLabel.setAlignment(Label.LEFT);
    strokeTypeLabel.setFont(valueFont);
    
    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(strokeTypeLabel, gbc);
    add(strokeTypeLabel);
    
    // stroke properties
    Label strokePropsLabel1 = new Label("Width:");
    strokePropsLabel1.setFont(labelFont);
    strokePropsLabel1.setAlignment(Label.RIGHT);
    
    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.gridwidth = 1;
    gbl.setConstraints(strokePropsLabel1, gbc);
    add(strokePropsLabel1);
    
    strokePropsLabel = new Label("");
    strokePropsLabel.setAlignment(Label.LEFT);
    strokePropsLabel.setFont(valueFont);
    
    gbc.gridx = 1;
    gbc.gridy = 6;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(strokePropsLabel, gbc);
    add(strokePropsLabel);
    
    // char & word spacing
    Label spacingLabel1 = new Label("Spacing:");
    spacingLabel1.setFont(labelFont);
    spacingLabel1.setAlignment(Label.RIGHT);
    
    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.gridwidth = 1;
    gbl.setConstraints(spacingLabel1, gbc);
    add(spacingLabel1);
    
    spacingLabel = new Label("");
    spacingLabel.setAlignment(Label.LEFT);
    spacingLabel.setFont(valueFont);
    
    gbc.gridx = 1;
    gbc.gridy = 7;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbl.setConstraints(spacingLabel, gbc);
    add(spacingLabel);
    
    strobe = new VStrobe(this);
  }
  
  public void actionPerformed(ActionEvent ae) {
    try {
      if (ae.getSource() == inspectFontButton) {
        // Reads the selection with a null requester, unlike change, which passes its requester
        // along. Nothing opens when no item is selected or when its state has no font.
        Content content = vContent.contentValue(null);
        if (content != null) {
          GState gstate = content.getGState();
          VPDFFont vPDFFont = gstate.getVFont();
          if (vPDFFont != null) {
            PDFFont pdfFont = vPDFFont.pdfFontValue(null);
            // The inspector gets two references, the font object and the content array's
            // resources.
            new PDFObjStoreInspector(new VPDFReference(pdfFont.getFontRef()), new VPDFReference(vContentArray.contentArrayValue(null).getResources())).show();
          }
        }
      }
    }
    catch (Exception e) {
      // Failures are logged rather than thrown, so a click that fails leaves the view as it was.
      Log.clog("GStateView.actionPerformed: " + e.toString());
    }
  }
  
  public void setStrobeActive(Transaction transaction, boolean active) {
    strobe.setActive(transaction, active);
  }

  // VObserver methods
  
  public void change(Requester requester) {
    try {
      // Every value below is read through the requester given to change, not with null as in
      // actionPerformed.
      Content content = vContent.contentValue(requester);
      // With no item selected, every value widget is cleared and the CTM view gets null.
      if (content == null) {
        strokeColorSwatch.setColor(null);
        fillColorSwatch.setColor(null);
        strokeColorModelLabel.setText("");
        fillColorModelLabel.setText("");
        ctmView.setCTM(null);
        fontLabel.setText("");
        strokeTypeLabel.setText("");
        strokePropsLabel.setText("");
        spacingLabel.setText("");
        return;
      }
      GState gstate = content.getGState();
      strokeColorSwatch.setColor(gstate.getStrokeColor());
      fillColorSwatch.setColor(gstate.getFillColor());
      // The text comes from the color model's toString for stroke and fill.
      strokeColorModelLabel.setText(gstate.getStrokeColor().getColorModel().toString());
      fillColorModelLabel.setText(gstate.getFillColor().getColorModel().toString());
      ctmView.setCTM(gstate.getCTM());
      strokeTypeLabel.setText(getStrokeTypeString(gstate));
      strokePropsLabel.setText(getStrokePropsString(gstate));
      spacingLabel.setText(getSpacingString(gstate));
      VPDFFont vPDFFont = gstate.getVFont();
      // The Font button is enabled only when the state has a font, which matches the font check in
      // actionPerformed.
      if (vPDFFont == null) {
        fontLabel.setFont(labelFont);
        fontLabel.setText("No font set");
        inspectFontButton.setEnabled(false);
      }
      else {
        PDFFont pdfFont = vPDFFont.pdfFontValue(requester);
        fontLabel.setFont(valueFont);
        // The size is rounded to two decimals, so 9.999 shows as "10.0". The text is the base
        // name, that size and the subtype in parentheses.
        fontLabel.setText("" + pdfFont.getBaseName() + " " + (Math.round(gstate.getFontSize() * 100.0)/100.0) + 
                           " (" + pdfFont.getSubType() + ")");
        inspectFontButton.setEnabled(true);
      }
    }
    catch (Exception e) {
      // An exception in the middle of an update is only logged, so widgets set before it show new
      // values and the rest keep their old ones.
      Log.clog("GStateView.change: " + e.toString());
    }
  }
  
  private String getSpacingString(GState gstate) {
    // Math.round gives a long, and dividing it by 100.0 gives a double. For example, 0.126 becomes
    // 12.6, rounds to 13 and shows as 0.13.
    return ("Char " + Math.round(gstate.getCharSpacing() * 100.0)/100.0 + ", Word " + Math.round(gstate.getWordSpacing() * 100.0)/100.0);
  }

  private String getStrokeTypeString(GState gstate) {
    String strokeProps = "";
    int cap = gstate.getLineCap();
    // Cap codes 0 to 2 and join codes 0 to 2 each map to one name, and any other code shows as
    // "???". For example, cap 1 with join 2 gives "Round cap, Bevel join".
    switch (cap) {
      case 0: strokeProps = "Butt cap, "; 
              break;
      case 1: strokeProps = "Round cap, "; 
              break;
      case 2: strokeProps = "Square cap, "; 
              break;
      default: strokeProps = "??? cap, ";
    }
    int join = gstate.getLineJoin();
    switch (join) {
      case 0: strokeProps = strokeProps + "Miter join"; 
              break;
      case 1: strokeProps = strokeProps + "Round join"; 
              break;
      case 2: strokeProps = strokeProps + "Bevel join"; 
              break;
      default: strokeProps = strokeProps + "??? join";
    }
    return (strokeProps);
  }
  
  private String getStrokePropsString(GState gstate) {
    String strokePropsString = "";
    // Each value is rounded to two decimals as in getSpacingString. For example, width 1, flatness
    // 0 and miter limit 10 give "Width 1.0, Flat 0.0, Miter lim 10.0".
    strokePropsString = strokePropsString + "Width " + Math.round(gstate.getLineWidth() * 100.0)/100.0;
    strokePropsString = strokePropsString + ", Flat " + Math.round(gstate.getFlatness() * 100.0)/100.0;
    strokePropsString = strokePropsString + ", Miter lim " + Math.round(gstate.getMiterLimit() * 100.0)/100.0;
    return (strokePropsString);
  }

}

// end GStateView.java
