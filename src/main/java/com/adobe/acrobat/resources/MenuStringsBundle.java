/*
 * Supplies the English labels for the viewer's menus and menu items as a ListResourceBundle,
 * looked up by short command keys such as Open, ZoomIn or FitWidth. ResourceBundle.getBundle
 * creates it through its implicit public no-argument constructor. On the first lookup,
 * ListResourceBundle calls getContents and indexes the pairs by key. A subclass with a locale
 * suffix and the same keys can replace any label. Asking for a key that no bundle defines raises
 * MissingResourceException.
 */
package com.adobe.acrobat.resources;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle of localizeable menu item strings.
 * 
 *  
 */
public class MenuStringsBundle extends ListResourceBundle {
     static final Object[][] contents =

     {
          { "AboutThis", "About Adobe\u00ae Acrobat\u00ae Viewer" },
          { "AcroHome", "Acrobat Home Page" },
          { "ActualSize", "Actual Size" },
          { "AdobeHome", "Adobe\u00ae Home Page" },
          { "AdobeOnWeb", "Adobe\u00ae On The Web" },
          { "Articles", "Articles" },
          { "BkMarksnPage", "Book Marks and Page" },
          { "Bookmark", "Bookmark" },
          { "Cascade", "Cascade" },
          { "Delete", "Delete" },
          { "Close", "Close" },
          { "CloseAll", "Close All" },
          { "Continuous", "Continuous" },
          { "Continuous-FPR", "Continuous-Facing Pages" },
          { "Continuous-FPL", "Continuous-Facing Pages Left" },
          { "Copy", "Copy" },
          { "CustSpot", "Customer Spotlights" },
          { "CustSupport", "Customer Support" },
          { "Cut", "Cut" },
          { "DocGeneral", "General..." },
          { "DocInfo", "Document Information..." },
          { "DocSecurity", "Security..." },
          { "Edit", "Edit" },
          { "Exit", "Exit" },
          { "Feedback", "Product Feedback" },
          { "File", "File" },
          { "Find", "Find..." },
          { "FindAgain", "Find Again" },
          { "FindNextNote", "Find Next Note" },
          { "FirstPage", "First Page" },
          { "FitPage", "Fit Page" },
          { "FitVisibleWidth", "Fit Visible Width" },
          { "FitWidth", "Fit Width" },
          { "Fonts", "Fonts..." },
          { "FullScreen", "Full Screen" },
          { "GeneralPrefs", "Preferences..." },
          { "GoBack", "Go Back" },
          { "GoForward", "Go Forward" },
          { "GoToPage", "Go To Page..." },
          { "Hand", "Hand" },
          { "Help", "Help" },
          { "HideMenubar", "Hide Menubar" },
          { "HideToolbar", "Hide Toolbar" },
          { "Highlighter", "Highlighter" },
          { "LastPage", "Last Page" },
          { "ListBindings", "Keyboard Shortcuts..." },
          { "NewWindow", "New Window" },
          { "NextPage", "Next Page" },
          { "Open", "Open..." },
          { "OpenHelpFile", "Acrobat Viewer Help" },
          { "OpenURL", "Open URL..." },
          { "PageOnly", "Page Only" },
          { "Paste", "Paste" },
          { "Preferences", "Preferences" },
          { "PrefsFullScreen", "Full Screen..." },
          { "PrefsNotes", "Notes..." },
          { "PrefsWeblink", "Weblink..." },
          { "PrevPage", "Previous Page" },
          { "Print", "Print..." },
          { "PrintSetup", "Server Printing Setup..." },
          { "Properties", "Properties..." },
          { "PurchaseAcro", "Purchase Adobe\u00ae Acrobat\u00ae" },
          { "RegisterAcro", "Register Adobe\u00ae Acrobat\u00ae" },
          { "Reload", "Reload" },
          { "SelectAll", "Select All" },
          { "SelectGraphics", "Select Graphics" },
          { "SelectText", "Select Text" },
          { "ShowClipbrd", "Show Clipboard" },
          { "ShowMenubar", "Show Menubar" },
          { "ShowToolbar", "Show Toolbar" },
          { "SinglePage", "Single Page" },
          { "ThmbnailsnPage", "Thumbnails and Page" },
          { "TileHoriz", "Tile Horizontally" },
          { "TileVert", "Tile Vertically" },
          { "TipsTech", "Tips and Techniques" },
          { "Tools", "Tools" },
          { "Undo", "Undo" },
          { "View", "View" },
          { "ViewerGuide", "Acrobat Online Guide" },
          { "ViewLicense", "View Acrobat License Agreement" },
          { "Windows", "Windows" },
          { "ZoomIn", "Zoom In" },
          { "ZoomOut", "Zoom Out" },
          { "ZoomTo", "Zoom To..." },

          { "Debug", "Debug" },
          { "FlipPages", "Flip Pages" },
          { "StopFlippingPages", "Stop Flipping Pages" },
          { "Inspect", "Inspect" },
          { "InspectDependencies", "Dependencies" },
          { "InspectDocument", "Document" },
          { "InspectDocumentStream", "Document Stream" },
          { "InspectPage", "Page" },
          { "InspectPageContents", "Page Contents" },
          { "InspectPageView", "Page View" }, };

     /**
      * Returns the shared static table without copying it; ListResourceBundle reads it once on
      * first lookup. The trailing comma inside the initializer above is legal Java and adds no
      * empty entry.
      */
     public Object[][] getContents() {
          return contents;
     }

}
