/*
 * Builds and fills a fixed-size tabbed dialog showing a PDF document's metadata, file details and
 * security permissions, plus a third tab holding a fonts panel. The constructor builds the General
 * and Security grids from shared GridBag constraints and adds the tabs. populate then uses the
 * dialog's transaction to fill the optimization flag, header version, source, permission labels
 * and fonts panel. change, the observer callback, refreshes the Info dictionary fields, the byte
 * size and the URI base. There a failed fetch shows the exception's message in the affected
 * labels, an interruption leaves the placeholder text, and a WriteLockException is rethrown to the
 * caller; showing and hiding the dialog switch its strobes on and off.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.pdf.PDFUtil;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.security.PDFObjStorePerms;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.awt.StrobeUtils;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VStrobeAsync;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InterruptedIOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

//**************************************************
/**
* Document Info Dialog.
*/
public class DocInfo extends TransactionDialog implements VObserver, StrobeContainer
    {
     /** Frame used for the DocInfo */
    private Frame parent;
    
    /** ContainerElement used for the DocInfo */
    private Container general;
    
    /** ContainerElement used for the DocInfo */
    private Container security;
    
    /** Label used for the DocInfo */
    private Label sourceLabel;
    
    /** Label used for the DocInfo */
    private Label versionLabel;
    
    /** Label used for the DocInfo */
    private Label titleLabel;
    
    /** Label used for the DocInfo */
    private Label subjectLabel;
    
    /** Label used for the DocInfo */
    private Label authorLabel;
    
    /** Label used for the DocInfo */
    private Label keywordsLabel;
    
    /** Label used for the DocInfo */
    private Label creatorLabel;
    
    /** Label used for the DocInfo */
    private Label producerLabel;
    
    /** Label used for the DocInfo */
    private Label creationDateLabel;
    
    /** Label used for the DocInfo */
    private Label modificationDateLabel;
    
    /** Label used for the DocInfo */
    private Label sizeLabel;
    
    /** Label used for the DocInfo */
    private Label optimizedLabel;
    
    /** Label used for the DocInfo */
    private Label sourceHeading;
    
    /** Label used for the DocInfo */
    private Label uriBaseLabel;
    
    /** Label used for the DocInfo */
    private Label securityMethodLabel;
    
    /** Label used for the DocInfo */
    private Label haveUserPermsLabel;
    
    /** Label used for the DocInfo */
    private Label haveOwnerPermsLabel;
    
    /** Label used for the DocInfo */
    private Label canPrintLabel;
    
    /** Label used for the DocInfo */
    private Label canChangeLabel;
    
    /** Label used for the DocInfo */
    private Label canCopyLabel;
    
    /** Label used for the DocInfo */
    private Label canAnnotateLabel;
    
    /** GridBagLayout used for the DocInfo */
    private GridBagLayout gGeneral;
    
    /** GridBagLayout used for the DocInfo */
    private GridBagLayout gSecurity;
    
    /** GridBagConstraints used for the DocInfo */
    private GridBagConstraints cGeneralL;
    
    /** GridBagConstraints used for the DocInfo */
    private GridBagConstraints cGeneralR;
    
    /** Fonts button */
    private Button fonts;
    
    /** The fonts panel */
    private FontsPanel fontsPanel;
    
    /** View context of the document shown */
    private AcroViewContext context;

    /** Tabbed Pane used for the DocInfo */
    private TabbedPane tabs;
    
    /** Strobe used for the DocInfo */
    private VStrobe strobe;

    

//--------------------------------------------------
//  arrangeButtons
//--------------------------------------------------
/**
* Lay out the buttons.
*/
    protected void arrangeButtons()
        {
        // The grid has room for two buttons side by side with 5-pixel gaps, but only the inherited
        // ok button is placed in it.
        buttons.setLayout(new GridLayout(1, 2, 5, 5));
        buttons.add(ok);
        }

//--------------------------------------------------
//  addRow
//--------------------------------------------------
/**
* Add a row of controls to a container managed by a
* GridBagLayout.
*/
    private void addRow(Container c, GridBagLayout g,
                        Label l, GridBagConstraints lc,
                        Component gc, GridBagConstraints gcc)
        {
        // Each row is a label followed by a value component, and each gets its constraints before
        // it is added. With cGeneralL and cGeneralR, the label goes in column 0 and the value in
        // column 1, ending the grid row.
        g.setConstraints(l, lc);
        c.add(l);
        g.setConstraints(gc, gcc);
        c.add(gc);
        }

//--------------------------------------------------
//  addRow
//--------------------------------------------------
/**
* Add a row of controls to a container managed by a
* GridBagLayout.
*/
    private void addRow(Container c, GridBagLayout g,
                        String label, GridBagConstraints lc,
                        Component gc, GridBagConstraints gcc)
        {
        // The label is right-aligned, so its text sits against the value column.
        addRow(c, g, new Label(label, Label.RIGHT), lc, gc, gcc);
        }

//--------------------------------------------------
//  createGridPanels
//--------------------------------------------------
/**
* Initialize the grid panels used to hold the information
* fields in the dialog.
*/
    private void createGridPanels()
        {
        // Must run before createGeneralElements and createSecurityElements, which read gGeneral,
        // gSecurity, cGeneralL and cGeneralR and would hit null fields otherwise.
        general = new Panel();
        // One pixel above and below and four at each side of every cell; createGeneralElements
        // builds its own constraints with the same Insets values.
        Insets sep = new Insets(1, 4, 1, 4);
        gGeneral = new GridBagLayout();
        general.setLayout(gGeneral);
        // Left-column constraints: column 0, filling its cell, with no horizontal weight, so the
        // labels keep their preferred width.
        cGeneralL = new GridBagConstraints();
        cGeneralL.insets = sep;
        cGeneralL.fill = GridBagConstraints.BOTH;
        cGeneralL.gridx = 0;
        // Right-column constraints: column 1, ending the row through REMAINDER. weightx 1.0 gives
        // this column all spare width when the dialog widens.
        cGeneralR = new GridBagConstraints();
        cGeneralR.insets = sep;
        cGeneralR.fill = GridBagConstraints.BOTH;
        cGeneralR.gridx = 1;
        cGeneralR.gridwidth = GridBagConstraints.REMAINDER;
        cGeneralR.weightx = 1.0;
        // The security panel has its own GridBagLayout but takes no constraints of its own;
        // createSecurityElements reuses cGeneralL and cGeneralR for it.
        security = new Panel();
        gSecurity = new GridBagLayout();
        security.setLayout(gSecurity);
        }

//--------------------------------------------------
//  getSource
//--------------------------------------------------
/**
* Return the source for this PDF file.
*/
    private String getSource(Requester nt) throws Exception
        {
        // Reads the document's byte source in the caller's transaction; any exception from the
        // lookup propagates to populate.
        ByteArraySource bas = context.getVByteArraySource().
            byteArraySourceValue(nt);
        URL url = bas.getURL();
        String source;
        // With no URL, the source is taken from the byte source's full name and the row heading
        // becomes the plain source text. Otherwise it gets the URL source text, so the heading
        // always matches the kind of value shown.
        if (url == null)
            {
            source = bas.getFullName();
            sourceHeading.setText(Util.getDialogString("DocInfo:Source"));
            }
        else
            {
            // The URL's external form goes through Util.decodeURL, and that result goes through it
            // a second time.
            source = Util.decodeURL(
                Util.decodeURL(url.toExternalForm()));
            sourceHeading.setText(Util.getDialogString("DocInfo:URLSource"));
            }
        // A null name or decoded URL becomes an empty string, so the label never receives null.
        return ((source == null) ? "" : source);
        }

//--------------------------------------------------
//  createGeneralElements
//--------------------------------------------------
/**
* Create the labels and field values in the dialog.
*/
    private void createGeneralElements()
        {
        // Rows are added top to bottom in call order, which fixes their order on screen: title,
        // subject, author, keywords, creator, producer, both dates, then optimized and size,
        // version, source and URI base.
        titleLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:DocTitle"), cGeneralL, titleLabel, cGeneralR);
        subjectLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Subject"), cGeneralL, subjectLabel, cGeneralR);
        authorLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Author"), cGeneralL, authorLabel, cGeneralR);
        keywordsLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Keywords"), cGeneralL, keywordsLabel, cGeneralR);
        creatorLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Creator"), cGeneralL, creatorLabel, cGeneralR);
        producerLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Producer"), cGeneralL, producerLabel, cGeneralR);
        creationDateLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Created"), cGeneralL, creationDateLabel, cGeneralR);
        modificationDateLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Modified"), cGeneralL, modificationDateLabel, cGeneralR);

        // Unlike cGeneralR, optSize leaves out gridwidth REMAINDER, so the Optimized row stays
        // open after column 1. The file-size label and value that follow are given columns 2 and
        // 3.
        Insets sep = new Insets(1, 4, 1, 4);        
        GridBagConstraints optSize = new GridBagConstraints();
        optSize.insets = sep;
        optSize.fill = GridBagConstraints.BOTH;
        optSize.gridx = 1;       
        optSize.weightx = 1.0;        
        optimizedLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Optimized"), cGeneralL, optimizedLabel, optSize);

        // The file-size label goes in column 2. Its value in column 3 takes REMAINDER and weightx
        // 1.0, which closes the row the Optimized entry left open.
        GridBagConstraints sizeLeft = new GridBagConstraints();
        sizeLeft.insets = sep;
        sizeLeft.fill = GridBagConstraints.BOTH;
        sizeLeft.gridx = 2;       
        GridBagConstraints sizeRight = new GridBagConstraints();
        sizeRight.insets = sep;
        sizeRight.fill = GridBagConstraints.BOTH;
        sizeRight.gridx = 3;
        sizeRight.gridwidth = GridBagConstraints.REMAINDER;
        sizeRight.weightx = 1.0;
        
        sizeLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:FileSize"), sizeLeft, sizeLabel, sizeRight);
                            
        versionLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:Version"), cGeneralL, versionLabel, cGeneralR);
        
        // The heading for the source row starts empty. getSource later sets it to either the file
        // or the URL wording, depending on the source.
        sourceLabel = new Label();
        sourceHeading = new Label("", Label.RIGHT);
        addRow(general, gGeneral,
            sourceHeading, cGeneralL, sourceLabel, cGeneralR);
        uriBaseLabel = new Label();
        addRow(general, gGeneral,
            Util.getDialogString("DocInfo:URIBase"), cGeneralL, uriBaseLabel, cGeneralR);
        }

//--------------------------------------------------
//  createSecurityElements
//--------------------------------------------------
/**
* Create the labels and field values in the dialog
* for displaying security information.
*/
    private void createSecurityElements()
        {
        // The security rows reuse the general panel's constraint objects.
        // GridBagLayout.setConstraints stores a copy of the constraints, so sharing the objects
        // across both layouts does not tie the two panels together.
        securityMethodLabel = new Label();
        addRow(security, gSecurity,
            Util.getDialogString("DocInfo:SecurityMethod"), cGeneralL, 
				securityMethodLabel, cGeneralR);
        haveUserPermsLabel = new Label();
        addRow(security, gSecurity,
            Util.getDialogString("DocInfo:OpenPassword"), cGeneralL, 
				haveUserPermsLabel, cGeneralR);
        haveOwnerPermsLabel = new Label();
        addRow(security, gSecurity,
            Util.getDialogString("DocInfo:SecurityPassword"), cGeneralL, 
				haveOwnerPermsLabel, cGeneralR);
        canPrintLabel = new Label();
        addRow(security, gSecurity,
            Util.getDialogString("DocInfo:Printing"), cGeneralL, canPrintLabel, cGeneralR);
        canChangeLabel = new Label();
        addRow(security, gSecurity,
            Util.getDialogString("DocInfo:Changing"), cGeneralL, canChangeLabel, cGeneralR);
        canCopyLabel = new Label();
        addRow(security, gSecurity,
            Util.getDialogString("DocInfo:Selecting"), cGeneralL, canCopyLabel, cGeneralR);
        canAnnotateLabel = new Label();
        addRow(security, gSecurity,
            Util.getDialogString("DocInfo:NotesForms"), cGeneralL, canAnnotateLabel, cGeneralR);
        }

//--------------------------------------------------
//  populate
//--------------------------------------------------
/**
* Populate the general, security and font information
* in the dialog.
* @exception Exception if an error occurs.
*/
    protected void populate()
        throws Exception
        {
        // Runs general, security, then fonts. An exception from any step stops the remaining steps
        // and propagates to the caller.
        populateGeneralElements();
        populateSecurityElements();
        this.fontsPanel.populate();
        // Focus goes to the OK button last, after all labels have their text.
        ok.requestFocus();
        }

//--------------------------------------------------
//  populateGeneralElements
//--------------------------------------------------
/**
* Populate the labels in the dialog with values
* for displaying information.
* @exception Exception if an error occurs.
*/
    private void populateGeneralElements()
        throws Exception
        {
        // Resolve the Info dictionary; any failure aborts populating.
        context.getPDFObjStore(transaction).getTrailer().
            pdfReferenceValue(transaction).dictValue(transaction).
            get("Info").dictValue(transaction);
        // Linearizer info from the object store decides the Optimized row: a linearized file shows
        // the Yes text, any other file the No text.
        boolean isLinearized = context.getPDFObjStore(transaction).
            getVLinearizerInfo().linearizerInfoValue(transaction).isLinearized();
        String optimized = isLinearized ? Util.getDialogString("DocInfo:Yes") :
            Util.getDialogString("DocInfo:No");
        optimizedLabel.setText(optimized);
                
        // The header string is trimmed to start at its first digit. For example "%PDF-1.3" gives x
        // = 5 and shows "1.3".
        String vs = context.getPDFObjStore(transaction).getHeader().
            stringValue(transaction);
        int len = vs.length();
        int x = 0;
        // Stops at the first digit; if none is found, x ends equal to len.
        while (x < len)
            {
            char ch = vs.charAt(x);
            if (Character.isDigit(ch))
                {
                break;
                }
            x++;
            }
        // With no digit, or an empty header, the header text is shown unchanged instead of being
        // cut to an empty substring.
        if (x < len)
            {
            vs = vs.substring(x);
            }
        versionLabel.setText(vs);
        // getSource also sets the source row's heading, so it needs createGeneralElements to have
        // built sourceHeading.
        vs = getSource(transaction);
        sourceLabel.setText(vs);
        }

//--------------------------------------------------
//  populateSecurityElements
//--------------------------------------------------
/**
* Populate the labels in the dialog with values
* for displaying security information.
* @exception Exception if an error occurs.
*/
    private void populateSecurityElements()
        throws Exception
        {
        // All seven security labels come from one permissions object read in the dialog's
        // transaction.
        PDFObjStorePerms perms = context.getPDFObjStore(transaction).
            getVPDFObjStorePerms().peObjStorePermsValue(transaction);
        final String securityString;
        // The method row shows "none" only when no crypt key is present; any key, whatever its
        // kind, shows the standard method text.
        if (perms.getCryptKey() == null)
            securityString = Util.getDialogString("DocInfo:SecurityMethodNone");
        else
            securityString = Util.getDialogString("DocInfo:SecurityMethodStandard");
        final String yes = Util.getDialogString("DocInfo:Yes");
        final String no = Util.getDialogString("DocInfo:No");
        final String allowed = Util.getDialogString("DocInfo:Allowed");
        final String notAllowed = Util.getDialogString("DocInfo:NotAllowed");
        // The two password rows use Yes and No, while the four capability rows use Allowed and Not
        // Allowed.
        String haveUserPerms = (perms.haveUser() ? yes : no);
        String haveOwnerPerms = (perms.haveOwner() ? yes : no);
        String canPrint = (perms.canPrint() ? allowed : notAllowed);
        String canChange = (perms.canChange() ? allowed : notAllowed);
        String canCopy = (perms.canCopy() ? allowed : notAllowed);
        String canAnnotate = (perms.canAnnotate() ? allowed : notAllowed);
        securityMethodLabel.setText(securityString);
        haveUserPermsLabel.setText(haveUserPerms);
        haveOwnerPermsLabel.setText(haveOwnerPerms);
        canPrintLabel.setText(canPrint);
        canChangeLabel.setText(canChange);
        canCopyLabel.setText(canCopy);
        canAnnotateLabel.setText(canAnnotate);
        }

//--------------------------------------------------
//  DocInfo
//--------------------------------------------------
/**
* Create the dialog.
*/
    DocInfo (AcroViewContext context)
        {
        // The owner frame is found from the view's root component, so the dialog belongs to the
        // window showing the document.
        super(PEUtil.getFrame(context.getRootComponent()), Util.getDialogString("DocInfo:Title"));        
        this.context = context;
        this.setLayout(new BorderLayout(5, 5));
        // Order matters: the grid panels and shared constraints must exist before the element
        // methods add rows to them.
        createGridPanels();
        createGeneralElements();
        createSecurityElements();
        
        String strFonts = Util.getDialogString("DocInfo:Font");
        // Tabs are added as General, Security, Fonts; General is selected after all three exist.
        tabs = new TabbedPane();
        tabs.addTab(Util.getDialogString("DocInfo:General"), general);
        tabs.addTab(Util.getDialogString("DocInfo:Security"), security);
        
        // The fonts panel gets the same view context and is filled later, from populate.
        fontsPanel = new FontsPanel(this.context);
        tabs.addTab(strFonts, fontsPanel);        
                     
        tabs.selectTab(Util.getDialogString("DocInfo:General"));
        add(tabs, "Center");
        add(okCancelPanel, "South");
        // The strobe is given this dialog, which implements VObserver, and stays inactive until
        // setVisible or setStrobeActive switches it on.
        strobe = new VStrobeAsync(this);
        setResizable(false);
        }

    /**
     * Reads one Info entry as text. A missing key gives the field-not-specified text; a
     * WriteLockException is rethrown; an interruption gives an empty string; and any other
     * exception gives its message instead of propagating.
     */
    private String getValue(PDFDict dict, String key, Requester t)
    throws WriteLockException
    {
        try
        {
            if (dict.hasKey(key))
                return dict.get(key).stringValue(t);
            else
                return Util.getDialogString("DocInfo:FieldNotSpecified");
        }
        catch (WriteLockException wle)
        {
            throw wle;
        }
        catch (InterruptedException ie)
        {
            return "";
        }
        catch (InterruptedIOException iioe)
        {
            return "";
        }
        catch (Exception e)
        {
            return PEUtil.getThrowableMessage(e, true);
        }
    }
    
    /**
     * Turns a PDF date string into a display string. PDFUtil.parseDate is tried first; if it
     * returns null, a lenient long US-format DateFormat parse is tried, and if that throws, the
     * input comes back unchanged. A parsed date is shown in the default locale as a long date, two
     * spaces, then a medium-format time.
     */
    public static String getDate(String dateStr)
    {
        Date date = null;

        Calendar cal = PDFUtil.parseDate(dateStr);
        if (cal != null)
        {
            date = cal.getTime();
        }
        else
        {
            // The fallback parser is fixed to US, so month names in other languages are not
            // recognized even when the display locale differs.
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
            df.setLenient(true);

            try
            {
                date = df.parse(dateStr);
            }
            catch (Exception e)
            {
                return dateStr;
            }
        }
                            
        String s;
        if (date != null)
        {
            // Date and time are formatted separately, each with a default-locale formatter, and
            // joined with two spaces.
            s = DateFormat.getDateInstance(DateFormat.LONG).format(date) +
                "  " + DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
        }
        else
            s = Util.getDialogString("DocInfo:DateParseFailed");
            
        return s;
    }

    /**
     * Lets StrobeUtils switch this container's strobe on and off within transaction t.
     */
    public void setStrobeActive(Transaction t, boolean b)
    {
        strobe.setActive(t, b);
    }

    public void setVisible(boolean b)
    {
        // Strobes are switched on before super.setVisible(true) and off only after
        // super.setVisible(false), so they are active the whole time the dialog is showing.
        if (b)
        {
            StrobeUtils.setAllStrobesActive(transaction, this, true);
            ok.requestFocus();
        }
        super.setVisible(b);
        if (!b)
            StrobeUtils.setAllStrobesActive(transaction, this, false);
    }

    /**
     * Observer callback. It refreshes the Info dictionary labels, the file size and the URI base
     * in three separate try blocks, so a failure in one block does not stop the next. A
     * WriteLockException from any block is rethrown at once.
     */
    public void change(Requester t)
    throws WriteLockException
    {
        String dateStr, s;

        String errorMessage = null;
        PDFDict infoDict = null;
        try
        {
            infoDict = context.getPDFObjStore(t).getTrailer().
                pdfReferenceValue(t).dictValue(t).
                get("Info").dictValue(t);
        }
        catch (WriteLockException wle)
        {
            throw wle;
        }
        catch (InterruptedException ie)
        {
            // An interruption is not turned into an error message, so the Info fields below
            // keep their placeholder text.
            errorMessage = null;
            infoDict = null;
        }
        catch (InterruptedIOException iioe)
        {
            errorMessage = null;
            infoDict = null;
        }
        catch (Exception e)
        {
            // Only non-interruption failures set errorMessage; that message then fills all eight
            // Info labels below.
            errorMessage = PEUtil.getThrowableMessage(e, true);
            infoDict = null;
        }
        // The size shows a placeholder until the byte count below is read. If an interruption ends
        // that read early, the placeholder stays.
        sizeLabel.setText("...");

        if (errorMessage != null)
        {
            titleLabel.setText(errorMessage);
            subjectLabel.setText(errorMessage);
            authorLabel.setText(errorMessage);
            keywordsLabel.setText(errorMessage);         
            creatorLabel.setText(errorMessage);
            producerLabel.setText(errorMessage);      
            creationDateLabel.setText(errorMessage);
            modificationDateLabel.setText(errorMessage);
        }
        else
        {
            // Placeholders are set before the lookups, so if infoDict is null after an
            // interruption, every Info label reads "...".
            titleLabel.setText("...");
            subjectLabel.setText("...");
            authorLabel.setText("...");
            keywordsLabel.setText("...");         
            creatorLabel.setText("...");
            producerLabel.setText("...");      
            creationDateLabel.setText("...");
            modificationDateLabel.setText("...");
        
            if (infoDict != null)
            {
            titleLabel.setText(getValue(infoDict, "Title", t));
            subjectLabel.setText(getValue(infoDict, "Subject", t));
            authorLabel.setText(getValue(infoDict, "Author", t));
            keywordsLabel.setText(getValue(infoDict, "Keywords", t));         
            creatorLabel.setText(getValue(infoDict, "Creator", t));
            producerLabel.setText(getValue(infoDict, "Producer", t)); 
            // The creation date always goes through getDate, even when getValue returned the
            // not-specified or empty text.
            dateStr = getDate(getValue(infoDict, "CreationDate", t));
            creationDateLabel.setText(dateStr);
            // The modification date skips getDate when the entry is missing, so the not-specified
            // text is shown as it is.
            s = getValue(infoDict, "ModDate", t);
            if (!s.equals(com.adobe.acrobat.util.Util.getDialogString("DocInfo:FieldNotSpecified")))
                dateStr = getDate(s);
            else
                dateStr = s;
            modificationDateLabel.setText(dateStr);
            }
        }
        
        try
        {
            int slen = context.getVByteArraySource().
                byteArraySourceValue(transaction).getByteArray().getLength();
            // The byte count is grouped for the default locale; in a US locale, 1234567 shows as
            // "1,234,567".
            String len = NumberFormat.getInstance().format(slen);
            sizeLabel.setText(len);
        }
        catch (WriteLockException wle)
        {
            throw wle;
        }
        catch (InterruptedException ie)
        {
            // interrupted: the size keeps its placeholder text
        }
        catch (InterruptedIOException iioe)
        {
            // interrupted: the size keeps its placeholder text
        }
        catch (Exception e)
        {
            // Any other failure reading the size puts that exception's message in the size row.
            s = PEUtil.getThrowableMessage(e, true);
            sizeLabel.setText(s);
        }
        try
        {
            // The base comes from the Base entry of the catalog's URI dictionary. If either the
            // URI or the Base entry is missing, s stays null and the label is cleared.
            PDFDict rootDict = context.getPDFObjStore(t).getRootDict().
                pdfReferenceValue(t).dictValue(t);
            PDFDict uriDict = null;
            if (rootDict.hasKey("URI"))
            {
                uriDict = rootDict.get("URI").dictValue(t);
            }
            s = null;
            if (uriDict != null)
            {
                if (uriDict.hasKey("Base"))
                    s = uriDict.get("Base").stringValue(t);
            }
            if (s != null)
            {
                uriBaseLabel.setText(s);
            }
            else
            {
                uriBaseLabel.setText("");
            }
        }
        catch (WriteLockException wle)
        {
            throw wle;
        }
        catch (InterruptedException ie)
        {
            // interrupted: the URI base label is left unchanged
        }
        catch (InterruptedIOException iioe)
        {
            // interrupted: the URI base label is left unchanged
        }
        catch (Exception e)
        {
            // A failed catalog lookup shows its message in the URI base row; interruptions above
            // leave the row unchanged.
            uriBaseLabel.setText(PEUtil.getThrowableMessage(e, true));
        }

    }

//--------------------------------------------------
//  TextLabel
//--------------------------------------------------
/**
* Special TextField for the DocInfo dialog.
*/
    public static class TextLabel extends TextField
            implements KeyListener
        {
        /** The dialog this field belongs to */
        private final DocInfo owner;

    //--------------------------------------------------
    //  TextLabel
    //--------------------------------------------------
        public TextLabel(DocInfo info)
            {
            // A text field 55 columns wide that acts as its own key listener. Together with the
            // handlers below, this blocks editing from the keyboard while still allowing caret
            // movement and focus changes.
            super(55);
            owner = info;
            addKeyListener(this);
            }

    //--------------------------------------------------
    //  keyPressed
    //--------------------------------------------------
        public void keyPressed(KeyEvent e)
            {
            moveCaret(e);
            }

    //--------------------------------------------------
    //  keyReleased
    //--------------------------------------------------
        public void keyReleased(KeyEvent e)
            {
            // Released keys are consumed, so no release event reaches the field's own handling.
            e.consume();
            }

    //--------------------------------------------------
    //  keyTyped
    //--------------------------------------------------
        public void keyTyped(KeyEvent e)
            {
            // Every typed character is consumed, which stops keyboard input from inserting text.
            e.consume();
            }

    //--------------------------------------------------
    //  moveCaret
    //--------------------------------------------------
        private void moveCaret(KeyEvent e)
            {
            // Left, Right, Home, End and Tab are handled here; any other pressed key is consumed.
            int keyCode = e.getKeyCode();
            int tl = getText().length();
            int cp = getCaretPosition();
            switch (keyCode)
                {
                case KeyEvent.VK_LEFT:
                    // Left at position 0 stays at 0 instead of going negative.
                    setCaretPosition((cp > 0) ? (cp - 1) : 0);
                    break;
                case KeyEvent.VK_RIGHT:
                    setCaretPosition((cp <= tl) ? (cp + 1) : tl);
                    break;
                case KeyEvent.VK_HOME:
                    setCaretPosition(0);
                    break;
                case KeyEvent.VK_END:
                    setCaretPosition(tl);
                    break;
                // Tab moves focus to the next component instead of being handled as a key in the
                // field.
                case KeyEvent.VK_TAB:
                    transferFocus();
                    break;
                default:
                    // Consuming other key presses also blocks keys such as Backspace and Delete
                    // from changing the text.
                    e.consume();
                    break;
                }
            }
        }
    }
