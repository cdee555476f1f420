/*
 * Content parser that also understands operators specific to Type 3 glyph procedures. These are
 * looked up in a table filled once when the class loads, and the width and bounding box the parser
 * reads are passed to its Type3FontCharProcContentArray.
 */
package com.adobe.acrobat.page;

import com.adobe.acrobat.pdf.PDFFont;
import com.adobe.pe.notify.Requester;

import java.util.Hashtable;

public class Type3FontCharProcContentParser extends ContentParser {

    private static Hashtable type3Operators = new Hashtable<>();
    static {
        PDFFont.populateType3Operators(type3Operators);
    }

    public Type3FontCharProcContentParser(ContentArray contentArray, Requester r)
        throws Exception
    {
        super(contentArray, r);
    }

    protected ContentOperator getContentOperator(String operatorName) {
        // Base operators are tried first, so a name in both tables resolves to the base one; null
        // comes back when neither table knows it.
        ContentOperator operator = super.getContentOperator(operatorName);
        if (operator == null)
            return ((ContentOperator)
                    type3Operators.get(operatorName));
        return operator;
    }

    /**
     * The cast assumes the parser was made for a Type3FontCharProcContentArray, as that class's
     * createContentParser does.
     */
    public void setCacheDeviceParams(double wx, double wy,
                                     double llx, double lly,
                                     double urx, double ury) throws Exception {
        ((Type3FontCharProcContentArray)
         contentArray).setCacheDeviceParams(wx, wy, llx, lly, urx, ury);
    }

}
