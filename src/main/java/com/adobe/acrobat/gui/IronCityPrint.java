package com.adobe.acrobat.gui;

import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MessageDialog;
import com.adobe.pe.util.PEUtil;
import com.adobe.util.MemUtil;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Vector;

import netscape.security.PrivilegeManager;

// Print dialog and implementation for print server printing

public class IronCityPrint
{
    private boolean                 canceled         = false;
    private AcroViewContext         context;
    private Frame                   parent;
    private boolean                 shrinkToFit;
    private String                  lastServer       = null;
    private String                  lastPrinter      = null;
    private String                  getPrinterScript = null;
    private String                  printPrinterScript = null;


    public IronCityPrint(AcroViewContext cxt, Properties opts,
                         int firstPage, int lastPage, int pageCount)
    {
        context = cxt;
        parent = PEUtil.getFrame(PEUtil.getFrame(cxt.getRootComponent()));

        // Get last preferences terms from prefs.

        lastServer = ReaderPrefs.fPrintServerPath;
        lastPrinter = ReaderPrefs.fLastPrinter;
        shrinkToFit = ReaderPrefs.fShrinkToFit;
        // Both script names must be read before PrinterDialog and PrintServerDoc are built,
        // because PrinterList and PrintServerDoc read them from this object when they build their
        // URLs.
        getPrinterScript = ReaderPrefs.fPrintServerGetPrinters;
        printPrinterScript = ReaderPrefs.fPrintServerPrint;

        // Show dialog for server and print configuration

        PrinterDialog td =
            new PrinterDialog(this, parent, lastServer, lastPrinter,
                              firstPage, lastPage, pageCount, shrinkToFit);

        // If user didn't cancel  ...

        if (!td.didUserCancel())
        {
            canceled = false;
            Thread ptThread;

            // Save last setup configuration to preferences.

            ReaderPrefs.fPrintServerPath = td.getServer();
            ReaderPrefs.fLastPrinter = td.getPrinter();
            ReaderPrefs.fShrinkToFit = td.getShrinkToFit();
            ReaderPrefs.fFaxFineMode = td.getFineMode();
            ReaderPrefs.fLastFaxNumber = td.getFaxNumber();

            // Construct printer object and go print.

            PrintServerDoc ptDoc = new PrintServerDoc(cxt, parent, 
                ReaderPrefs.fPrintServerPath, ReaderPrefs.fLastPrinter, 
                firstPage, lastPage, pageCount, ReaderPrefs.fShrinkToFit,
                td.getFaxNumber(), ReaderPrefs.fFaxFineMode);

            // The browser privilege is requested on this thread immediately before the thread is
            // created. If it is refused, the exception is only logged, nothing prints, and
            // canceled stays false.
            try {
                Session sess = Session.getTheSession();
                if (sess.isIE()) {
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
                }
                else if (sess.isNetscape()) {
                    PrivilegeManager.enablePrivilege(
                        "UniversalThreadAccess");
                }
                ptThread = new Thread(ptDoc);
                // The print thread runs one priority step below the thread that creates it, so
                // this caller keeps precedence while pages upload.
                ptThread.setPriority(ptThread.getPriority() - 1);
                ptThread.start();
            }
            catch(Exception e) {
                Log.clog("IronCityPrint: refused " + e);
            }
        }
        else
        {
            canceled = true;
        }
    }

    /**
     * Reports only the dialog's cancel. A print thread that was refused or failed still reports
     * false here.
     */
    public boolean didUserCancel()
    {
        return canceled;
    }


    //
    //  Dialog to prompt for server and other configuration
    //
    static class PrinterDialog
      extends BasicDialog
    {
        private GridBagConstraints c;
        private GridBagLayout      grid;
        private Panel              gridPanel;
        private final IronCityPrint parent;
        private String faxNumber = null;
        private boolean fineMode = false;
        private Frame frame;
        private String server;
        private String printer;
        private String listDefault;
        private String printerList;

        private Choice fPrinterBox;
        private Checkbox fShrink;

        public PrinterDialog(IronCityPrint parent, Frame frame,
                             String server, String printer,
                             int firstPage, int lastPage, int pageCount,
                             boolean shrinkToFit)
        {
          super(frame, Util.getDialogString("Print:PrintServer"), true);
          this.parent = parent;
          this.frame = frame;
          this.server = server;
          this.printer = printer;

            // Get list of names from server.  Brief flash progress
            // mechanism that offers a cancel option at the same time.
            // List is returned as a set of lines with entries like:
            // "default=name\r"  or  "name=\\\\server\\printer\r".
            // Parse out to vector of names.

          PrinterList plObj = new PrinterList(frame, server);
          // wasCanceled is inherited from BasicDialog. When the list load is canceled or fails, no
          // controls are built and the dialog is never shown.
          wasCanceled = plObj.didUserCancel();
          if (!wasCanceled)
          {
            // Get the data out of the printer list

            this.server = plObj.getServer();
            printerList = plObj.getList();
            String listCopy = new String(printerList);

            // Process one line at a time.  Extract default and
            // printer names to strip out "name=" and nl, etc.

            int nlLoc, nLoc, colLoc;
            String lineData;
            Vector names = new Vector();
            while (listCopy.length() != 0)
            {
                // Find end of line and extract one line of data.

                nLoc = listCopy.indexOf('\n');
                if (nLoc < 0)
                {
                  lineData = listCopy;
                  listCopy = "";
                }
                else
                {
                  lineData = listCopy.substring(0, nLoc);
                  listCopy = listCopy.substring(nLoc + 1);
                }

                // Process line and store name (and default if possible)
                // Some names have appended junk after the name.  Delete that.

                if (lineData.startsWith("default="))
                  listDefault = lineData.substring(8);
                else if (lineData.startsWith("name="))
                {
                  // Text after the first colon holds flags such as ":fax=on". For example,
                  // "name=Lab:fax=on" adds "Lab".
                  colLoc = lineData.indexOf(':');
                  if (colLoc > 0)
                  {
                    names.addElement(lineData.substring(5, colLoc));
                  } else
                  {
                    names.addElement(lineData.substring(5));
                  }
                } else if (lineData.length() != 0)
                {
                    // Lines without a prefix are taken whole as printer names.
                    names.addElement(lineData);
                }
            }

            // If passed printer is in list then use it, else use list default.

            nLoc = names.indexOf(printer);
            if (nLoc < 0) nLoc = names.indexOf(listDefault);

            // Didn't find name in list either.  Just use first one.

            if (nLoc < 0) nLoc = 0;

            // Construct rest of dialog

            removeAll();
            setLayout(new BorderLayout(5, 5));
            createGridPanel();

            // Add popup menu

            fPrinterBox = new Choice();
            for (int ii=0; ii<names.size(); ii++)
                fPrinterBox.addItem((String) names.elementAt(ii));
            if (names.size() > 0) fPrinterBox.select((String) names.elementAt(nLoc));
            addRow(Util.getDialogString("Print:SelectPrinter"), fPrinterBox);

            // Add shrink to fit checkbox

            fShrink = new Checkbox(Util.getDialogString("Print:ShrinkToFit"));
            fShrink.setState(shrinkToFit);
            addRow(fShrink);

            // Lay out packing box and get to work (if no cancel from getting data)

            add(okCancelPanel, BorderLayout.SOUTH);
            add(gridPanel, BorderLayout.CENTER);
            pack();
            setResizable(false);
            setVisible(true);
          }
        }

        private void createGridPanel()
        {
            gridPanel = new Panel();
            grid = new GridBagLayout();
            c = new GridBagConstraints();
            gridPanel.setLayout(grid);
            c.insets = new Insets(1, 4, 1, 4);
            c.fill = GridBagConstraints.BOTH;
        }

        /**
         * c is shared across rows, and each row leaves its settings behind. A labelled row after a
         * checkbox row would inherit anchor WEST and fill NONE, so labelled rows must come first.
         */
        private void addRow(String label, Component entry)
        {
            c.gridwidth = 1;
            c.gridheight = 2;
            c.weightx = 1.0;
            Label lab = new Label(label, Label.RIGHT);
            grid.setConstraints(lab, c);
            gridPanel.add(lab);

            c.gridwidth = GridBagConstraints.REMAINDER;
            grid.setConstraints(entry, c);
            gridPanel.add(entry);
        }

        private void addRow(Component entry)
        {
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.gridheight = 1;
            c.weightx = 1.0;
            c.anchor = GridBagConstraints.WEST;
            c.fill = GridBagConstraints.NONE;
            grid.setConstraints(entry, c);
            gridPanel.add(entry);
        }

        public void ok()
        {
                // When user selects OK button, see if this is a fax
                // printer.  If it is then display a message to prompt
                // for the phone number.  Put up dialog to get stuff,
                // then go print.

                printer = fPrinterBox.getSelectedItem();
                if (printer == null) return;
                // wasCanceled is cleared before each fax check, so a fax prompt canceled earlier is
                // asked again on the next OK.
                wasCanceled = false;
                if (!wasCanceled)
                {
                  checkForFax(printer, printerList);
                  if (wasCanceled) return;
                }
                super.ok();
        }

        /**
         * The search runs on the '\n'-converted list. It is cut at the first newline so that only
         * the matched printer's own line is checked for ":fax=on".
         */
        private void checkForFax(String printer, String priList)
        {
            // It's a fax printer if name of the printer appears in the name=
            // line and if this line contains ":fax=on".

            int srLoc = priList.indexOf("name=" + printer);
            while (srLoc >= 0 && !isWholeName(priList, srLoc, printer))
              srLoc = priList.indexOf("name=" + printer, srLoc + 1);
            if (srLoc >= 0)
            {
              priList = priList.substring(srLoc);
              srLoc = priList.indexOf('\n');
              if (srLoc > 0) priList = priList.substring(0, srLoc);
              if (priList.indexOf(":fax=on") > 0)
              {
                FaxNumberDialog fd = new FaxNumberDialog(this, frame);
                if (fd.didUserCancel())
                  wasCanceled = true;
                else
                {
                  faxNumber = fd.getFaxNumber();
                  fineMode = fd.getFineMode();
                }
              }
            }
        }

        private boolean isWholeName(String list, int loc, String name)
        {
            if (loc > 0 && list.charAt(loc - 1) != '\n') return false;
            int end = loc + 5 + name.length();
            return end == list.length() || list.charAt(end) == ':' || list.charAt(end) == '\n';
        }

        public String getServer()
        {
           return server;
        }

        public String getPrinter()
        {
           return printer;
        }

        public boolean getShrinkToFit()
        {
            return fShrink.getState();
        }

        public String getFaxNumber()
        {
            return faxNumber;
        }

        public boolean getFineMode()
        {
            return fineMode;
        }

        //
        //  Dialog to prompt user for fax number and fine mode
        //
        static class FaxNumberDialog
          extends BasicDialog
        {
          private final PrinterDialog parent;
          private String faxNumber;
          private boolean fineMode;
          private TextField fNumber;
          private Checkbox fFineMode;

          public FaxNumberDialog(PrinterDialog parent, Frame frame)
          {
            super(frame, Util.getDialogString("Print:FaxNumber"), true);
            this.parent = parent;

            setLayout(new BorderLayout(5, 5));
            
            // The field is pre-filled with the last fax number and fine-mode setting saved in
            // preferences.
            fNumber = new TextField(ReaderPrefs.fLastFaxNumber, 20);
            fNumber.setEditable(true);
            fNumber.addActionListener(this);
            fNumber.addKeyListener(this);

            fFineMode = new Checkbox(Util.getDialogString("Print:FineMode"));
            fFineMode.setState(ReaderPrefs.fFaxFineMode);

            add(okCancelPanel, BorderLayout.SOUTH);
            add(fNumber, BorderLayout.NORTH);
            add(fFineMode, BorderLayout.CENTER);
            pack();
            setResizable(false);
            setVisible(true);
          }

          public void keyReleased(KeyEvent ev)
          {
            // Enter in the number field accepts the dialog. Other keys go to BasicDialog.
            if (ev.getComponent() == fNumber && ev.getKeyCode() == KeyEvent.VK_ENTER)
              ok();
            else
              super.keyReleased(ev);
          }

          public void ok()
          {
                // Fax number is available when user selects OK button.
                // Just grab and go.

                faxNumber = fNumber.getText();
                fineMode = fFineMode.getState();
                super.ok();
          }

          public String getFaxNumber()
          {
            return faxNumber;
          }

          public boolean getFineMode()
          {
            return fineMode;
          }
        }

        //
        //  Class to get a list of printers.  Requests the list from the
        //  server and then sucks in response.  Displays a wait dialog,
        //  which the user gets to cancel.
        //
        class PrinterList implements ActionListener
        {
          private boolean wasCanceled = false;
          private Frame frame;
          private String server;
          private String printers;
          private boolean otherError;
          private boolean badURL;
          /**
           * Written by the loader thread and read on the thread that shows the wait dialog.
           */
          private volatile boolean loadComplete;
          private LoadURLdata loader;
          private MessageDialog waitDialog;

          public PrinterList(Frame frame, String server)
          {
            this.frame = frame;
            this.server = server;

            // The loop body runs at most once: it either breaks or sets wasCanceled, which ends
            // the loop.
            while (!wasCanceled)
            {
              // Create and load URL content loader object that we can listen to.

              printers = null;
              otherError = badURL = loadComplete = false;
              loader = new LoadURLdata(this.server + "/" + parent.getPrinterScript);
              loader.addActionListener(this);

              // Set up dialog blocker and accept user cancel

              waitDialog = new MessageDialog(frame, 
                                             Util.getDialogString("Print:ServerPrinting"), 
                                             Util.getDialogString("Print:ListLoad"), 
                                             PEUtil.getString("General:Cancel"));

              // Start byte loader going

              Thread dsThread = new Thread(loader);
              dsThread.setPriority(dsThread.getPriority() - 1);
              dsThread.start();

              // Tell the user what we're up to

              if (!loadComplete) 
              {
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (!loadComplete) waitDialog.runDialog();
                frame.setCursor(Cursor.getDefaultCursor());
              }

              // If loader dialog is cancelled or we got data then stop

              wasCanceled = !loadComplete;
              waitDialog = null;
              // Reaching past this point means the load finished without data, after either an
              // IOException or another error. The user is told, and the whole dialog counts as
              // canceled.
              if (wasCanceled || printers != null) break;
              new MessageDialog(frame, Util.getDialogString("Print:ServerPrinting"), 
                                Util.getDialogString("Print:CantLoadList")).setVisible(true);
              wasCanceled = true;
            } 
          }

            // Event handler for network loader

            public synchronized void actionPerformed(ActionEvent evt)
            {
                String command = evt.getActionCommand();
                if (command.equals("OK"))
                  printers = new String(loader.getDataBytes());
                else if (command.equals("IOException"))
                  badURL = true;
                else
                  otherError = true;
                loadComplete = true;
                if (waitDialog != null) waitDialog.dispose();
            }

            // Getters

            public boolean didUserCancel()
            {
              return wasCanceled;
            }

            public String getList()
            {
              // Line ends become '\n' for the parser. For example, "default=A\r\nname=B\r\n"
              // becomes "default=A\n\nname=B\n\n".
              return printers.replace('\r', '\n');
            }

            public String getServer()
            {
              return server;
            }

            //
            //  Class to get actual user data from URL source
            //
            class LoadURLdata
              implements Runnable
            {
                private byte[] dataBytes = null;
                private String dataURI;

                transient ActionListener actionListener;

                public LoadURLdata(String url)
                {
                  dataURI = url;
                }

                //
                //  Allow external object to receive notifications
                //  about when our thread is doing its thing.
                //
                public synchronized void addActionListener(ActionListener l)
                {
                  actionListener = AWTEventMulticaster.add(actionListener, l);
                }

                public synchronized void removeActionListener(ActionListener l)
                {
                  actionListener = AWTEventMulticaster.remove(actionListener, l);
                }

                //
                //  Load data from URL into memory.
                //  Keep reading until connection drop tells us we're done.
                //  Package failure notification needed to deal with bogus
                //  URLs.  List is returned as a set of lines with entries like:
                //    "default=name\r"  or  "name=\\\\server\\printer\r"
                //
                public void run()
                {
                  // The data is grown by reallocating on every read. For example, reads of 512,
                  // 512 and 100 bytes give arrays of 512, 1024 and 1124 bytes.
                  int dataLen, tempLen = 0;
                  byte[] newData, tempData = null;
                  byte[] readBytes = MemUtil.allocByte(512);
                  InputStream is = null;
                  dataBytes = null;
                  String noticeBack = "OK";

                  try
                  {
                      // Get connection to URL’d content and turn off caching
                      // PrivilegeManager is netscape and PolicyEngine is IE

                      Session sess = Session.getTheSession();
                      if (sess.isIE()) {
                          PolicyEngine.assertPermission(PermissionID.SYSTEM);
                      }
                      else if (sess.isNetscape()) {
                          PrivilegeManager.enablePrivilege(
                              "UniversalConnectWithRedirect");
                      }

                      URL url = new URL(dataURI);
                      URLConnection urlCon = url.openConnection();
                      // Caching is turned off so that each request gets the server's current
                      // printer list.
                      urlCon.setUseCaches(false);

                      // Get connection stream, read all of it in chunks and stash.

                      is = urlCon.getInputStream();
                      while (true)
                      {
                          dataLen = is.read(readBytes);
                          if (dataLen == -1)
                            break;
                          newData = MemUtil.allocByte(tempLen + dataLen);
                          if (tempLen != 0)
                            System.arraycopy(tempData, 0, newData, 0, tempLen);
                          System.arraycopy(readBytes, 0, newData, tempLen, dataLen);
                          tempData = newData;
                          tempLen += dataLen;
                      }
                  }
                  catch (IOException ex)
                  {
                    // The command string tells the listener which failure occurred: "IOException"
                    // sets badURL, and any other non-OK command sets otherError.
                    noticeBack = "IOException";
                  }
                  catch (Exception ex)
                  {
                    noticeBack = "Exception";
                  }
                  finally
                  {
                      // Load our object with the actual data.
                      try { if (is != null) is.close(); } catch (IOException ee)
                      { }
                      // The finally block always stores whatever was read, which may be partial or
                      // null, and sends exactly one notice on every path.
                      dataBytes = tempData;

                      // If interested in when we're done then send notice.

                      if (actionListener != null)
                        actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, noticeBack));
                  }
                }

                public byte[] getDataBytes()
                {
                    return dataBytes;
                }
            }
        }
    }


    //
    //  Class to support printing on a seperate thread
    //
    class PrintServerDoc implements Runnable
    {
        private URL printURL;
        private URL fileURL = null;
        private ByteArray fileBytes = null;
        private Exception sourceError = null;
        private AcroViewContext context;
        private Frame frame;
        private String urlString;
        private String options;

        public PrintServerDoc(AcroViewContext cxt, Frame frm, String server, String printer,
                              int stPage, int ndPage, int numPages, boolean shrink,
                              String faxNumber, boolean fineScan)
        {
            context = cxt;
            frame = frm;

            // Pull out file source for future loading onto server.

            try
            {
                // Any failure here leaves fileURL and fileBytes null and is kept for run() to
                // report. A null fileURL makes run() choose the POST path.
                ByteArraySource aPS = context.getVByteArraySource().byteArraySourceValue(null);
                fileURL = aPS.getURL();
                fileBytes = aPS.getByteArray();
            }
            catch (Exception ex)
            {
                sourceError = ex;
            }

            // Construct URL GET request and a place to stick stuff.

            urlString = server + "/" + printPrinterScript;
            // The query is built here and extended again in run(), which appends the source
            // parameter. run() must execute only once per object. URLEncoder.encode(String) uses
            // the platform default encoding.
            options = "?printer=" + URLEncoder.encode(printer.trim());
            // The page range is sent only when it is not the whole document. For example, pages 2
            // to 5 of 10 add "&startpage=2&endpage=5", while pages 1 to 10 add nothing.
            if (stPage != 1 || ndPage != numPages)
            {
              options += "&startpage=" + Integer.toString(stPage).trim();
              options += "&endpage=" + Integer.toString(ndPage).trim();
            }
            if (shrink) options += "&shrink=on";
            // The fine flag is sent only with a non-empty fax number.
            if (faxNumber != null && faxNumber.length() > 0)
            {
              options += "&faxnum=" + URLEncoder.encode(faxNumber.trim());
              if (fineScan) options += "&fine=on";
            }
        }

        public void run()
        {
            String errorMessage;
            String status = Util.getDialogString("Print:Printing");

            // If the file is on an HTTP or FTP server then just send the URL.
            // Otherwise post the file bytes to the server.

            boolean doPost = false;
            // Only http and ftp sources are passed by reference for the server to fetch. A missing
            // URL, a local file or any other protocol sends the document bytes in the body
            // instead.
            if (fileURL == null)
                doPost = true;
            else
            {
                String prot = fileURL.getProtocol();
                if (!prot.equals("http") && !prot.equals("ftp"))
                    doPost = true;
            }
            if (!doPost)
                options += "&source=" + URLEncoder.encode(fileURL.toExternalForm());

            // Try to make connection to URL, drop off data, and see if it worked.

            HttpURLConnection httpCon = null;
            try
            {
                // PrivilegeManager is netscape and PolicyEngine is IE

                Session sess = Session.getTheSession();
                if (sess.isIE()) {
                    PolicyEngine.assertPermission(PermissionID.SYSTEM);
                }
                else if (sess.isNetscape()) {
                    PrivilegeManager.enablePrivilege(
                        "UniversalConnectWithRedirect");
                }

                // Open connection to server and say what to do

                printURL = new URL(urlString + options);
                httpCon = (HttpURLConnection) printURL.openConnection();
                // setFollowRedirects is static and changes redirect handling for every
                // HttpURLConnection in the process, not just this one.
                HttpURLConnection.setFollowRedirects(true);
                httpCon.setUseCaches(false);

                // Send post request consisting of all bytes in file

                if (doPost)
                {
                  // Build count of data bytes in file and read, one chunk at a time

                  int nread, byteCount = 0;
                  byte[] bytesRead = MemUtil.allocByte(1024);
                  if (fileBytes == null && sourceError != null) throw sourceError;
                  InputStream inByte = fileBytes.getByteStream(0);
                  try
                  {
                  byteCount = fileBytes.getLength();

                  // Ouput proper headers to HTTP server and send bytes.

                  httpCon.setRequestProperty("Content-Type", "application/pdf");
                  // Content-Length is taken from the byte array's length before streaming. The
                  // copy loop moves 1024 bytes at a time until the stream returns -1.
                  httpCon.setRequestProperty("Content-Length", Integer.toString(byteCount).trim());
                  httpCon.setRequestMethod("POST");
                  httpCon.setDoOutput(true);
                  OutputStream outByte = httpCon.getOutputStream();
                  while (true)
                  {
                    nread = inByte.read(bytesRead);
                    if (nread == -1) break;
                    outByte.write(bytesRead, 0, nread);
                  }
                  outByte.close();
                  }
                  finally
                  {
                    inByte.close();
                  }
                } 

                  // Since we're dealing with a URL, send GET request and wait for reply

                else
                {
                  httpCon.setRequestMethod("GET");
                  // The reply body is read to the end and discarded, so that the response code
                  // below describes a finished request.
                  InputStream is = httpCon.getInputStream();
                  int ch=0;
                  while (ch >= 0) { ch = is.read(); }
                  is.close();
                }

                // If response code isn't "OK" then something didn't work

                if (httpCon.getResponseCode() != HttpURLConnection.HTTP_OK)
                {
                    errorMessage = httpCon.getResponseMessage();
                    // A missing status text becomes "" so the error string never contains "null".
                    if (errorMessage == null) errorMessage = "";
                    status = Util.getDialogString("Print:Error", errorMessage);
                }
            }
            catch (Exception ex)
            {
                status = Util.getDialogString("Print:Error", ex.getMessage());
            }
            finally
            {
                // Runs on both success and failure, so the connection is released before the
                // result dialog blocks.
                if (httpCon != null) httpCon.disconnect();
            }

            // Notify user what happened

            new MessageDialog(frame, Util.getDialogString("Print:ServerPrinting"), 
                              status).setVisible(true);
        }
    }
}
