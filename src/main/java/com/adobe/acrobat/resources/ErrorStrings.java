/*
 * Supplies the default English error, warning and status messages as a ListResourceBundle.
 * ResourceBundle.getBundle creates it through its implicit public no-argument constructor, and on
 * the first key lookup ListResourceBundle calls getContents and builds its key index from the
 * returned pairs. Keys are colon-separated paths. The first segment sorts the text into Error,
 * Warning, Status or GoTo groups, and later segments name the area, such as File, HTTP, FTP,
 * PDFObjStore or Tokenize. A locale-suffixed subclass with the same base name can override any
 * entry, and a key found in no bundle raises MissingResourceException.
 */
package com.adobe.acrobat.resources;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle of localizeable error strings.
 * 
 * 
 */
public class ErrorStrings extends ListResourceBundle {
     /**
      * Each inner array is one {key, message} pair, and every message here is a String, so
      * getString can read any of them. Entries containing {0} or {1} use the numbered-argument
      * syntax of java.text.MessageFormat. Those slots stand for the file name, host, HTTP error
      * id, token, key, index, font name or command name that the text mentions. Entries without
      * slots read as they stand. Keys must stay unique, because a repeated key leaves only one of
      * its messages reachable.
      */
     static final Object[][] contents =

     {
          { "Error:File:FileNotFound",
                    "The file {0} does not exist." },
          { "Error:File:FileReadProblem",
                    "The file {0} does not exist, or is not a file, or it cannot be read." },
          { "Error:HTTP:BadResponseCode",
                    "Attempting to access {0} resulted in an HTTP error (id={1})" },
          { "Error:FTP:Unauthorized",
                    "This error indicates that the credentials passed to the FTP server do not match the credentials required to log on to the server. Please contact the FTP server's administrator to verify that you have permission to access to requested resource." },
          { "Error:HTTP:Unauthorized",
                    "Authorization failed. This error indicates that the credentials passed to the server do not match the credentials required to log on to the server. Please contact the Web server's administrator to verify that you have permission to access to requested resource." },
          { "Error:HTTP:UnknownHost",
                    "The host {0} could not be located." },
          { "Error:HTTP:NoRouteToHost",
                    "No Route to host. Please check your proxy settings." },
          { "Error:IOException",
                    "IOException has occured. Please make sure that you have not mis-spelled the name of the resource." },
          { "Error:PDFObjStore:UnexpectedType",
                    "Expected a(n) {0} object." },
          { "Error:PDFObjStore:UnexpectedUnspecifiedType",
                    "Unexpected type." },
          { "Error:PDFObjStore:UnexpectedToken",
                    "Unexpected token {0}." },
          { "Error:PDFObjStore:DictEntryNFExc",
                    "Key /{0} missing from dictionary." },
          { "Error:PDFObjStore:ArrayEntryNFExc",
                    "Bad array index: {0}" },
          { "Error:PDFObjStore:CantRebuildXRef",
                    "This file appears to be damaged and cannot be repaired.  This may not actually be a PDF file." },
          { "GoTo:UnknownDestinationType",
                    "Unknown or bad destination type!" },
          { "GoTo:MissingNameTree",
                    "Missing Named-Destination table" },
          { "Error:Tokenize:UnexpectedTokenException",
                    "An unexpected token was encountered." },
          { "Error:BadFont",
                    "Corrupted or unrecognized font ({0})." },
          { "Error:InternalFontError",
                    "An internal font error occurred ({0})." },
          { "Error:NoFont",
                    "A required font or CMAP ({0}) could not be found on this system. " },
          { "Warning:NoFontServer",
                    "Attempting to find a font or CMAP ({0}) on the font server. But no font server has been specified. Please use the preferences dialog to set URL for a font server." },
          { "Status:LoadingFont",
                    "Loading font: ({0}) from ({1})" },
          { "Status:FoundFont",
                    "Found font ({0}) in file ({1})" },
          { "Status:BuildFontCache",
                    "Building font cache..." },
          { "Status:RebuildFontCache",
                    "Rebuilding font cache..." },
          { "Status:SearchingForFonts",
                    "Searching for fonts on your local drive..." },
          { "Error:CommandNotFound",
                    "This document has invoked an unsupported command named \"{0}.\" " },
          { "Error:PropertiesFileWriteFailed",
                    "Unable to write properties file. Please check file permissions for: \"{0}.\"" },
          { "Error:PropertiesFileWriteException",
                    "An Exception occured while attempting to save the properties file: \"{0}.\"" },

     };

     /**
      * Returns the static table itself, not a copy. ListResourceBundle reads it when it first
      * builds its own key-to-message index.
      */
     public Object[][] getContents() {
          return contents;
     }

}
