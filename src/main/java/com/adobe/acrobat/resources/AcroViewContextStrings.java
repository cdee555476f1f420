/*
 * Supplies the viewer's status-line, page-navigation, error-dialog and object-type label text as a
 * locale lookup bundle, keyed by "Group:Name" strings whose values are mostly MessageFormat
 * patterns.
 */
package com.adobe.acrobat.resources;

import java.util.ListResourceBundle;

public class AcroViewContextStrings extends ListResourceBundle {

    @Override
    public Object[][] getContents() { return contents; }

    /**
     * Values use MessageFormat argument syntax, so "Zoom to {0,number,integer}%" given 150.4
     * yields "Zoom to 150%", and the page-size pattern given 8.5, 11 and "in." yields "8.5 x 11
     * in.".
     */
    static final Object[][] contents = {

    {
        "StatusText:GoToPage", "Go to page {0}"
    },
    { 
        "StatusText:GoTo", "Go to {0}"
    },
    { 
	"StatusText:Launch", "Open PDF file: {0}"
    },
    { 
	"StatusText:URI", "Go to URL: {0}"
    },
    { 
	"StatusText:Named", "Execute: \"{0}\""
    },
    { 
	"StatusText:ZoomTo", "Zoom to {0,number,integer}%"
    },
    { 
	"PageLayoutButton:PageSizeString", "{0,number,.##} x {1,number,.##} {2}"
    },
    { 
	"GoToPageButton:PageXOfY", "Page {0} of {1}"
    },
    { 
	"GoToPageButton:NumPages", "{0} pages"
    },
    {  
	"ErrorDialog:Title", "Error"
    },
    {  
	"ErrorDialog:ContinueQuery", "{0}  Do you wish to continue?"
    },
    {
	"ErrorDialog:Continue", "Continue" 
    },
    { 
	"PDFObjStore:Null", "null"
    },
    { 
	"PDFObjStore:Boolean", "boolean"
    },
    { 
	"PDFObjStore:Integer", "integer"
    },
    { 
	"PDFObjStore:Real", "real"
    },
    { 
	"PDFObjStore:String", "string"
    },
    { 
	"PDFObjStore:Name", "name"
    },
    { 
	"PDFObjStore:Dict", "dictionary"
    },
    { 
	"PDFObjStore:Array", "array"
    },
    { 
	"PDFObjStore:Reference", "indirect"
    },
    {
	"TextSelectionTool:SelectTextStatusString", "Select Text"
    }
    };
};
