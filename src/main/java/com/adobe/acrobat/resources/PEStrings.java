/*
 * Supplies shared English button labels (Cancel, OK, Yes, No) and two generic error messages as a
 * ListResourceBundle whose getContents hands back this static key-value table.
 */
package com.adobe.acrobat.resources;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle of localizeable general and error strings.
 * 
 *  
 */
public class PEStrings extends ListResourceBundle {
     static final Object[][] contents =

     {
          { "General:Cancel", "Cancel" },
          { "General:OK", "OK" },
          { "General:Yes", "Yes" },
          { "General:No", "No" },
          { "Error:InternalError", "An internal error occurred." },
          { "Error:OutOfMemory", "Out of Memory." } };

     public Object[][] getContents() {
          return contents;
     }

}
