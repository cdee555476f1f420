/*
 * Shows the value of one PDF object as centered "Value: ..." text, refreshed each time change is
 * called as an observer through the panel's strobe. Booleans, integers, reals, strings and names
 * are printed as values, while any other type shows only its type name.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

class ScalarValuePanel extends Panel implements VObserver, StrobeContainer {
    private VPDFObj vObj;
    private Label valLabel;
    private VStrobe strobe;
    
    ScalarValuePanel(VPDFObj vObj) throws Exception {
        this.vObj = vObj;
        setLayout(new BorderLayout());
        valLabel = new Label();
        valLabel.setAlignment(Label.CENTER);
        add(valLabel, "Center");
        strobe = new VStrobe(this);
    } 
    
    public void setStrobeActive(Transaction tx, boolean isActive) {
        strobe.setActive(tx, isActive);
    }
    
    /**
     * The object is fetched again on every call, so the label follows whatever object vObj
     * currently yields.
     */
    public void change(Requester requester) {
        try {
            PDFObj obj = vObj.pdfObjValue(requester);
            int type = obj.type(requester);
            String valueString;
            switch (type) {
            case PDFObjStore.Boolean: // boolean
                boolean boolVal = obj.booleanValue(requester);
                valueString = boolVal ? "true" : "false";
                break;
            case PDFObjStore.Integer: // integer
                valueString = String.valueOf(obj.integerValue(requester));
                break;
            case PDFObjStore.Real: // float
                valueString = String.valueOf(obj.floatValue(requester));
                break;
            case PDFObjStore.String: // string
                valueString = obj.stringValue(requester);
                break;
            case PDFObjStore.Name: // name
                valueString = obj.nameValue(requester);
                break;
            // For every other type code, the text from PDFReferenceInfoPanel.typeToString stands
            // in as the value.
            default:
                valueString = PDFReferenceInfoPanel.typeToString(type);
            }
            valLabel.setText("Value: " + valueString);
        } catch (Exception exn) {
            // On failure the error is only logged, and the label keeps its previous text.
            Log.clog("ScalarValuePanel.change " + exn.toString());
        }
    }
}
