/*
 * Supplies English tooltip texts as a ListResourceBundle keyed t1 through t11. They describe the
 * page-layout choices, the hand, zoom and text-selection tools, and first, previous, next and last
 * page moves. The keys carry no meaning of their own, so each text is found only by its number.
 */
package com.adobe.acrobat.resources;

import java.util.ListResourceBundle;

public class ToolTipStrings extends ListResourceBundle {
     static final Object[][] contents =
     {
          { "t1", "Displays only the page" },
          { "t2", "Displays both bookmarks and the page" },
          { "t3", "Displays both thumbnails and the page" },
          { "t4", "Selects the hand tool" },
          { "t5", "Selects the zoom-in tool" },
          { "t6", "Selects the zoom-out tool" },
          { "t7", "Selects the text selection tool" },
          { "t8", "Displays the first page" },
          { "t9", "Displays the previous page" },
          { "t10", "Displays the next page" },
          { "t11", "Displays the last page" }
     };

     public Object[][] getContents() {
          return contents;
     }

}
