/*
 * Holds the text for the viewer's dialogs as one locale lookup bundle, from authentication and
 * document-information panels through find, printing, proxy, font and preference settings to the
 * license text. ResourceBundle.getBundle loads it by class name and calls getContents to build its
 * key-to-value map, and callers then fetch each string by its "Group:Name" key. Values with {n}
 * placeholders are MessageFormat patterns that the caller fills in, while the rest are shown as
 * they stand. A translated variant must be a sibling class named with a locale suffix, and any key
 * it leaves out is found here through the parent chain.
 */
package com.adobe.acrobat.resources;

import java.util.ListResourceBundle;

/**
 * Because the class extends ListResourceBundle, every lookup goes through the map built from
 * contents. Asking for a key that is absent here and in every parent bundle throws
 * MissingResourceException, so a key renamed in this table must also be renamed at each caller.
 */
public class DialogStrings extends ListResourceBundle {

    /**
     * Returns the shared static table itself, not a copy. The library reads it once, on the first
     * lookup in a bundle instance, so that instance does not see later changes to the array's
     * rows.
     */
    @Override
    public Object[][] getContents() { return contents; }

    /**
     * Each row is a key followed by its value, and neither may be null. If a key appears twice,
     * the later row's value replaces the earlier one when the map is built. Formatted with
     * MessageFormat, "Dialog:NotValidFromTo" given "abc", 1 and 10 gives "abc is not valid. Please
     * enter a number between 1 and 10", and "Find:PageXOfY" given 3 and 12 gives "Searching page 3
     * of 12....". Numeric arguments use the locale's digit grouping, so 1000 prints as "1,000" in
     * an en-US locale.
     */
    static final Object[][] contents = {
    {
	"Authenticate:FTPBox", "FTP Authentication"
    },
    {
	"Authenticate:HTTPBox", "HTTP Authentication"
    },
    {
	"Authenticate:ProxyBox", "Proxy Authentication"
    },
    {
	"Authenticate:Username", "User Name:"
    },
    {
	"Authenticate:Password", "Password:"
    },
    {
	"Authenticate:SubTitle", "Require authentication for {0} at {1}:"
    },
    {
	"Authenticate:Save", "Save user name and password"
    },
    {
	"Authenticate:Title", "User Name and Password Required"
    },
    {
	"ConnectionStatus:Title", "Attempting Connection"
    },
    {
	"ConnectionStatus:Message", 
	    "Attempting to connect and validate your authorization."
    },
    {
	"Dialog:InvalidEntry", "Invalid Entry"
    },
    {
	"Dialog:NotValidFromTo", 
	    "{0} is not valid. Please enter a number between {1} and {2}"
    },
    {
	"Dialog:NotValidNumber", 
	    "{0} is not valid. Please enter a number."
    },
    {
	"DocInfo:Allowed", "Allowed"
    },
    {
	"DocInfo:AllFonts", "List All Fonts..."
    },
    {
	"DocInfo:Author", "Author:"
    },
    {
	"DocInfo:Changing", "Changing the Document:"
    },
    {
	"DocInfo:Creator", "Creator:"
    },
    {
	"DocInfo:Created", "Created:"
    },
    {
	"DocInfo:DateParseFailed", "Unable to parse date"
    },
    {
	"DocInfo:DocTitle", "Title:"
    },
    {
	"DocInfo:FieldNotSpecified", "Not Specified"
    },
    {
	"DocInfo:FileSize", "File Size (Bytes):"
    },
    {
	"DocInfo:Font", "Fonts"
    },
    {
	"DocInfo:FontInfo", "Font Information"
    },
    {
	"DocInfo:FontEncoding", "Encoding"
    },
    {
	"DocInfo:FontOriginalFont", "Original Font"
    },
    {
	"DocInfo:FontUsedFont", "Used Font"
    },
    {
	"DocInfo:FontType", "Type"
    },
    {
	"DocInfo:Fonts", "Fonts..."
    },
    {
	"DocInfo:FontsLabel", "List fonts used in this document:"
    },
    {
	"DocInfo:General", "General"
    },
    {
	"DocInfo:Keywords", "Keywords:"
    },
    {
	"DocInfo:No", "No"
    },
    {
	"DocInfo:NotAllowed", "Not Allowed"
    },
    {
	"DocInfo:NotesForms", "Adding or Changing Notes and Form Fields:"
    },
    {
	"DocInfo:Modified", "Modified:"
    },
    {
	"DocInfo:OpenPassword", "Open Password:"
    },
    {
	"DocInfo:Optimized", "Optimized:"
    },
    {
	"DocInfo:Printing", "Printing:"
    },
    {
	"DocInfo:Producer", "Producer:"
    },
    {
	"DocInfo:Security", "Security"
    },
    {
	"DocInfo:SecurityPassword", "Security Password:"
    },
    {
	"DocInfo:SecurityMethod", "Security Method:"
    },
    {
	"DocInfo:SecurityMethodNone", "None"
    },
    {
	"DocInfo:SecurityMethodStandard", "Standard (MD5)"
    },
    {
	"DocInfo:Selecting", "Copying Text and Graphics:"
    },
    {
	"DocInfo:Source", "Source:"
    },
    {
	"DocInfo:URIBase", "Weblink Base URL:"
    },
    {
	"DocInfo:URLSource", "URL Source:"
    },
    {
	"DocInfo:Subject", "Subject:"
    },
    {
	"DocInfo:Title", "Document Information"
    },
    {
	"DocInfo:Version", "PDF version:"
    },
    {
	"DocInfo:Yes", "Yes"
    },
    {
	"Find:Title", "Acrobat Find"
    },
    {
	"Find:FindAll", "Find All"
    },
    {
	"Find:Stop", "Stop"
    },
    {
	"Find:BackSearch", "Find Backwards"
    },
    {
	"Find:MatchCase", "Match Case"
    },
    {
	"Find:NotFound", "String not found"
    },
    {
	"Find:Prompt", "Find What:"
    },
    {
	"Find:Find", "Find"
    },
    {
	"Find:FindNext", "Find Next"
    },
    {
	"Find:WholeWord", "Match Whole Word Only"
    },
    {
	"Find:Close", "Close"
    },
    {
	"Find:ContinueFromStartQuery", 
	    "You have searched up to the end of the document.  Do you want to continue the search from the beginning of the document?"
    },
    {
	"Find:NoOccurrences", "No occurrences of \"{0}\" were found in the document.  "
    },
    {
	"Find:NoMoreOccurrences", "No more occurrences of \"{0}\" were found in the document.  "
    },
    {
	"Find:PageXOfY", "Searching page {0} of {1}...."
    },
    {
	"Find:NOccurrences", "{0} occurrences found."
    },
    {
	"Find:ContinueForward", "Do you want to continue searching from the start of the document?"
    },
    {
	"Find:ContinueBackward", "Do you want to continue searching from the end of the document?"
    },
    {
	"FontPolicy:Title", "Local Fonts Settings"
    },
    {
	"FontPolicy:FontName", "Font Name"
    },
    {
	"FontPolicy:FontFileName", "Font File"
    },
    {
	"FontPolicy:FontURLName", "Font URL"
    },
    {
	"FontPolicy:LocalFonts", "Local Fonts"
    },
    {
	"FontPolicy:RemoteFonts", "Remote Fonts"
    },
    {
	"FontPolicy:InvalidDirectories", "Invalid directories. "
                  + "Please check the directories \"{0}\". "
                  + "The directories in this list could not be accessed."
    },
    {
	"GoToPage:OfPages", "of {0}"
    },
    {
	"GoToPage:Page", "Page:"
    },
    {
	"GoToPage:Title", "Go To Page"
    },
    {
	"KeyBinding:AddBinding:Title", "Add Keyboard Shortcut"
    },
    {
	"KeyBinding:AddBinding:SelectCommandTitle", "Command"
    },
    {
	"KeyBinding:AddBinding:SelectKeyTitle", "Keyboard Shortcut"
    },
    {
	"KeyBinding:AddBinding:SelectCommand", "Select a command:"
    },
    {
	"KeyBinding:AddBinding:SelectKey", "Enter a key:"
    },
    {
	"KeyBinding:AddBinding:SelectModifierTitle", "Modifier"
    },
    {
	"KeyBinding:AddBinding:Control", "Control"
    },
    {
	"KeyBinding:AddBinding:Shift", "Shift"
    },
    {
	"KeyBinding:AddBinding:DuplicateShortcutError", 
	"The shortcut you have selected is already used for " + 
	"activating another command. "  + 
	"Please select another shortcut."
    },
    {
	"KeyBinding:Command", "Command"
    },
    {
	"KeyBinding:Binding", "Keyboard Shortcut"
    },
    {
	"KeyBinding:Title", "Keyboard Shortcuts"
    },
    {
	"KeyBinding:Add", "Add..."
    },
    {
	"KeyBinding:Remove", "Remove"
    },
    {
	"KeyBinding:SystemDefinedShortcuts", "System Defined Shortcuts"
    },
    {
	"KeyBinding:UserDefinedShortcuts", "User Defined Shortcuts"
    },
    {
	"Main:SRCparam", "URL of pdf document to display"
    },
    {
	"Main:ViewerInfo", 
	"Name: Adobe\u00ae Acrobat\u00ae Viewer\r\n" +
	"Author: Adobe Systems, Inc.\r\n" + 
	"Version: 1,0,0,1999-12-1\r\n" + 
	"Copyright \u00a9 1998 Adobe Systems Inc."
    },
    {
	"Main:ViewerName", "Adobe\u00ae Acrobat\u00ae Viewer"
    },
    {
	"Main:WindowTitle", "Adobe\u00ae Acrobat\u00ae Viewer - {0}"
    },
    {
	"OpenFile:Title", "Open File"
    },
    {
	"OpenURL:EnterURL", "Please enter the URL for the PDF file that you wish to view:"
    },
    {
	"OpenURL:Title", "Open URL"
    },
    {
	"PageView:Continuous", "Continuous"
    },
    {
	"PageView:DefaultLayout", "Default Page Layout:"
    },
    {
	"PageView:FacingPages", "Continuous - Facing Pages"
    },
    {
	"PageView:SinglePage", "Single Page"
    },
    {
	"Pass:Open", "A password is required to View the document:"
    },
    {
	"Pass:Owner", "The Owner password is required for this operation:"
    },
    {
	"Pass:Title", "Enter Password"
    },
    {
	"Prefs:Display", "Display"
    },
    {
	"Prefs:DisplayLargeImages", "Display Large Images"
    },
    {
	"Prefs:DisplayOpenDialog", "Display Open Dialog at Startup"
    },
    {
	"Prefs:GeneralPrefs", "Preferences"
    },
    {
	"Prefs:HelpSetup", "Help setup"
    },
    {
	"Prefs:Options", "Options"
    },
    {
	"Prefs:Prefs", "Preferences Options"
    },
    {
	"Prefs:Proxy", "Proxy Servers"
    },
    {
	"Prefs:ProxyButton", "Proxy Setup..."
    },
    {
	"Prefs:ProxyButtonLabel", "You can view or edit the proxy set up: "
    },
    {
	"Prefs:RefreshButton", "Refresh"
    },
    {
	"Prefs:RefreshButtonLabel", "URL for site-specific preferences: "
    },
    {
	"Prefs:Reset", "Default Preferences"
    },
    {
	"Prefs:HelpFileURL", "URL for Help File: "
    },
    {
	"Prefs:LicenseFileURL", "URL for the Acrobat License File: "
    },
    {
	"Prefs:FontsButton", "Font Management"
    },
    {
	"Prefs:FontsButtonLabel", "Set up font handling policies: "
    },
    {
	"Prefs:LocalFontsExplained", 
	"Acrobat Viewer can access the fonts that are available on your local file-system. " + 
	"You can specify the folders that should be searched for finding font files. " + 
	"Click on the button below to modify or view the local fonts settings."
    },
    {
	"Prefs:FontDirectories", "Semi-colon separated list of directories to recursively search for fonts:"
    },
    {
	"Prefs:FontExtensions", "Semi-colon separated list of file extensions to ignore:"
    },
    {
	"Prefs:AcrobatFontsTitle", "Acrobat Fonts"
    },
    {
	"Prefs:AcrobatFontsLocation", "Location of cached Acrobat fonts on your system:"
    },
    {
	"Prefs:AcrobatFontsList", "List of cached Acrobat fonts on your system:"
    },
    {
	"Prefs:AcrobatFontsLocationError", "Error: Unable to find the location of Acrobat Fonts."
    },
    {
	"Prefs:AcrobatFontsServerURL", "URL of where to look for Acrobat fonts:"
    },
    {
	"Prefs:BrowserPathError", 
	"Invalid browser path. Please select a browser using Help System tab in the Preferences dialog."
    },
    {
	"Prefs:BrowserLocation", "Location of your favorite WEB browser on your system:"
    },
    {
	"Prefs:BrowserLocaterButton", "Locate Browser..."
    },
    {
	"Print:CantLoadList", "Can't download list of printers. Check your Printing Server Setup."
    },
    {
	"Print:Disallowed", "Print permission not granted"
    },
    {
	"Print:Error", "Error Printing:\n{0}\nCheck your Printing Server Setup."
    },
    {
	"Print:FaxNumber", "Enter Fax Number"
    },
    {
	"Print:FineMode", "Fax Fine Mode"
    },
    {
	"Print:FromTo", "to "
    },
    {
	"Print:FullRes", "No scaling (100%)"
    },
    {
	"Print:ListLoad", "Loading List of Printers"
    },
    {
	"Print:LocalPrint", "Local Print"
    },
    {
	"Print:PageNow", "Now printing page {0}"
    },
    {
	"Print:PreviousServer", "Previous server: {0}"
    },
    {
	"Print:PrintLocal", "Print Locally"
    },
    {
	"Print:PrintPages", "Print Pages: "
    },
    {
	"Print:ProgressTitle", "Print Progress"
    },
    {
	"Print:PrintServer", "Print via Server"
    },
    {
	"Print:Printing", "Document has been printed"
    },
    {
	"Print:SelectPrinter", "Select Printer: "
    },
    {
	"Print:ServerPrinting", "Server Printing"
    },
    {
	"Print:ShrinkToFit", "Shrink or grow to fit"
    },
    {
	"Print:Title", "Page Range"
    },
    {
	"PrintServer:Host", "URL for server providing printing services:"
    },
    {
	"PrintServer:PrintProgram", "Name of the print program:"
    },
    {
	"PrintServer:PrintersProgram", "Name of the program that provides the list of printers:"
    },
    {
	"PrintServer:ServerGroup", "Server Setup"
    },
    {
	"PrintServer:Title", "Print Server Setup"
    },
    {
	"PrintServer:UseServer", "Allow server printing"
    },
    {
	"Proxy:Title", "Proxy Settings"
    },
    {
	"Proxy:Except", "Exceptions"
    },
    {
	"Proxy:HTTP", "HTTP: "
    },
    {
	"Proxy:FTP", "FTP: "
    },
    {
	"Proxy:PORT", " Port: "
    },
    {
	"Proxy:Server", "Servers"
    },
    {
	"Proxy:ExceptTop", "Do not use proxy server for addresses beginning with:"
    },
    {
	"Proxy:ExceptBottom", 
	    "Use vertical bar '|' to separate entries. Use asterisk '*' as wildcard within each entry."
    },
    {
	"Proxy:SameServer", "Use the same proxy server for HTTP and FTP"
    },
    {
	"Proxy:Warn", 
	"If you change the proxy settings, you must restart the Acrobat viewer. " + 
	"Please note that changing the proxy setting will impact running other Java applications. " + 
	"Make sure that you enter the correct value for each entry."
    },
    {
	"Text:GreekText", "Use Greek Text Below:"
    },
    {
	"Text:Pixels", " Pixels"
    },
    {
	"Text:Sans", "Sans"
    },
    {
	"Text:Sans&Serif", "Sans & Serif"
    },
    {
	"Text:Serif", "Serif"
    },
    {
	"Text:SubstitutionFonts", "Substitution Fonts:"
    },
    {
	"Text:Embedded", "Embedded"
    },
    {
	"Text:EmbeddedSubset", "Embedded Subset"
    },
    {
	"Text:custom", "custom"
    },
    {
	"Text:built-in", "built-in"
    },
    {
	"Text:unknown", "unknown"
    },
    {
	"Units:PageUnits", "Page Units:"
    },
    {
	"Units:Inches", "Inches"
    },
    {
	"Units:Millimeters", "Millimeters"
    },
    {
	"Units:Points", "Points"
    },
    {
	"Units:Inches:Abbr", "in."
    },
    {
	"Units:Millimeters:Abbr", "mm"
    },
    {
	"Units:Points:Abbr", "pts."
    },
    {
	"Zoom:Default", "Default Zoom:"
    },
    {
	"Zoom:FitPage", "Fit Page"
    },
    {
	"Zoom:FitHeight", "Fit Height"
    },
    {
	"Zoom:FitWidth", "Fit Width"
    },
    {
	"Zoom:FitVisible", "Fit Visible"
    },
    {
	"Zoom:FitVisibleHeight", "Fit Visible Height"
    },
    {
	"Zoom:FitVisibleWidth", "Fit Visible Width"
    },
    {
	"Zoom:Magnification", "Magnification"
    },
    {
	"Zoom:MaxMagnification", "Maximum \"Fit Visible\" Zoom:"
    },
    {
	"Zoom:ZoomTo", "Zoom To"
    },
    {
	"ErrorDialog:TellMeMore", "Tell Me More"
    },
    {
	"LicAgreement:Title", "Adobe\u00ae Acrobat\u00ae Viewer User License Agreement"
    }, 
    {
	"LicAgreement:Agreement", 
    "  ADOBE SYSTEMS INCORPORATED ELECTRONIC END USER LICENSE AGREEMENT\n" + 
    "  FOR ADOBE ACROBAT VIEWER\n\n" + 
    "  NOTICE TO USER:\n" + 
    "  THIS IS A CONTRACT.  BY INSTALLING THIS SOFTWARE YOU ACCEPT\n" + 
    "  ALL THE TERMS AND CONDITIONS OF THIS AGREEMENT.\n\n" + 
    "  This Adobe Systems Incorporated (\"Adobe\") End User License Agreement accompanies the Adobe\u00ae Acrobat\u00ae Viewer\n" + 
    "  product and related explanatory materials  (\"Software\").  The term \"Software\" also shall include any upgrades,\n" + 
    "  modified versions or updates of the Software licensed to you by Adobe.  Please read this Agreement carefully.\n" + 
    "  At the end, you will be asked to accept this agreement and continue to install or, if you do not wish to accept\n" + 
    "  this Agreement, to decline this agreement, in which case you will not be able to use the Software.\n\n" + 
    "  Upon your acceptance of this Agreement, Adobe grants to you a nonexclusive license to use the Software,\n" + 
    "  provided that you agree to the following:\n\n" + 
    "  1.  Use of the Software.\n" + 
    "     - You may install the Software on a hard disk or other storage device; install and use the Software\n" + 
    "       on a file server for use on a network for the purposes of\n" + 
    "    (i) permanent installation onto hard disks or other storage devices or\n" + 
    "    (ii) use of the Software over such network; and make backup copies of the Software.\n\n" + 
    "     - You may make and distribute unlimited copies of the Software, including copies for commercial distribution,\n" + 
    "       as long as each copy that you make and distribute contains this Agreement and the same copyright and other\n" + 
    "       proprietary notices pertaining to this Software that appear in the Software.  If you download the Software\n" + 
    "       from the Internet or similar on-line source, you must include the Adobe copyright notice for the Software\n" + 
    "       with any on-line distribution and on any media you distribute that includes the Software.\n\n" + 
    "     - Such rights apply whether you use the Acrobat Viewer as an application, applet or JavaBean.\n\n" + 
    "  2. Copyright and Trademark Rights.  The Software is owned by Adobe and its suppliers, and its structure,\n" + 
    "      organization and code are the valuable trade secrets of Adobe and its suppliers.  The Software also is\n" + 
    "      protected by United States Copyright Law and International Treaty provisions. You may use trademarks only\n" + 
    "      insofar as required to comply with Section 1 of this Agreement and to identify printed output produced by\n" + 
    "      the Software, in accordance with accepted trademark practice, including identification of trademark owner's name.\n" + 
    "      Such use of any trademark does not give you any rights of ownership in that trademark.  Except as stated above,\n" + 
    "      this Agreement does not grant you any intellectual property rights in the Software.\n\n" + 
    "  3.  Restrictions. You agree not to modify, adapt, translate, reverse engineer, decompile, disassemble or otherwise\n" + 
    "      attempt to discover the source code of any Software provided in compiled form. You are free to modify and/or\n" + 
    "      adapt any Software provided in non-compiled form for your own use, reproduction and distribution.\n" + 
    "      The Software is licensed and distributed by Adobe for viewing, distributing and sharing PDF files.  Any plug-in\n" + 
    "      or enhancement that permits you to save modifications to a PDF file may not be used with the Software.\n\n" + 
    "  4. No Warranty.  The Software is being delivered to you AS IS and Adobe makes no warranty as to its use or performance.\n" + 
    "      ADOBE AND ITS SUPPLIERS DO NOT AND CANNOT WARRANT THE PERFORMANCE OR RESULTS YOU MAY\n" + 
    "      OBTAIN BY USING THE SOFTWARE OR DOCUMENTATION.  ADOBE AND ITS SUPPLIERS MAKE NO WARRANTIES,\n" + 
    "      EXPRESS OR IMPLIED, AS TO NONINFRINGEMENT OF THIRD PARTY RIGHTS, MERCHANTABILITY, OR\n" + 
    "      FITNESS FOR ANY PARTICULAR PURPOSE.  IN NO EVENT WILL ADOBE OR ITS SUPPLIERS BE LIABLE\n" + 
    "      TO YOU FOR ANY CONSEQUENTIAL, INCIDENTAL OR SPECIAL DAMAGES, INCLUDING ANY LOST PROFITS\n" + 
    "      OR LOST SAVINGS, EVEN IF AN ADOBE REPRESENTATIVE HAS BEEN ADVISED OF THE POSSIBILITY\n" + 
    "      OF SUCH DAMAGES, OR FOR ANY CLAIM BY ANY THIRD PARTY.\n" + 
    "      Some states or jurisdictions do not allow the exclusion or limitation of incidental, consequential or special damages,\n" + 
    "      or the exclusion of implied warranties or limitations on how long an implied warranty may last, so the above limitations\n" + 
    "      may not apply to you.\n\n" + 
    "  5. Governing Law and General Provisions.  This Agreement will be governed by the laws of the State of California, U.S.A.,\n" + 
    "      excluding the application of its conflicts of law rules.  This Agreement will not be governed by the United Nations\n" + 
    "      Convention on Contracts for the International Sale of Goods, the application of which is expressly excluded.\n" + 
    "      If any part of this Agreement is found void and unenforceable, it will not affect the validity of the balance of the\n" + 
    "      Agreement, which shall remain valid and enforceable according to its terms.  You agree that the Software will not be\n" + 
    "      shipped, transferred or exported into any country or used in any manner prohibited by the United States Export\n" + 
    "      Administration Act or any other export laws, restrictions or regulations.  This Agreement shall automatically terminate\n" + 
    "      upon failure by you to comply with its terms.  This Agreement may only be modified in writing signed by an authorized\n" + 
    "      officer of Adobe.\n\n" + 
    "  6. Notice to Government End Users. The Software and Documentation are \"Commercial Items,\" as that term is defined at\n" + 
    "     48 C.F.R. \u00a72.101, consisting of \"Commercial Computer Software\" and \"Commercial Computer Software Documentation,\"\n" + 
    "     as such terms are used in 48 C.F.R. \u00a712.212 or 48 C.F.R. \u00a7227.7202, as applicable. Consistent with 48 C.F.R. \u00a712.212\n" + 
    "     or 48 C.F.R. \u00a7\u00a7227.7202-1 through 227.7202-4, as applicable, the Commercial Computer Software and Commercial Computer\n" + 
    "     Software Documentation are being licensed to U.S. Government end users\n" + 
    "    (A) only as Commercial Items and\n" +
    "    (B) with only those rights as are granted to all other end users pursuant to the terms and conditions herein.\n\n" + 
    "  For future reference, a copy of the Agreement is included in the Documentation.\n\n" + 
    "  Unpublished-rights reserved under the copyright laws of the United States.\n" + 
    "  Adobe Systems Incorporated, 100 Sample Street, Exampletown, CA  00000.\n\n" + 
    "  Adobe, Acrobat, and Acrobat Exchange are trademarks of Adobe Systems Incorporated.\n\n\n" + 
    "  DO YOU AGREE TO THE ABOVE TERMS?\n\n"
    },
    {
	"LicAgreement:Accept", "Accept"
    },
    {
	"LicAgreement:Reject", "Reject"
    },
    {
	"", ""
    }

};

};
