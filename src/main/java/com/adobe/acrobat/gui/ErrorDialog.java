package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MultilineLabel;
import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

//**************************************************
/**
* General modal error dialog.
*/
public class ErrorDialog extends BasicDialog
    {
     /** Main error text */
    private MultilineLabel errorText;
    
    /** The exception associated with the error */
    private Throwable exception;
    
    /** More text in a text area */
    private TextArea moreText;

//--------------------------------------------------
//  ErrorDialog
//--------------------------------------------------
/**
* Create an error dialog and present it.
* @param f The frame the error dialog belongs to.
* @param s The string to show in the dialog.
*/
    public ErrorDialog(Frame f, String s)
        {
        super (f, Util.getAcroViewContextString("ErrorDialog:Title"), true);
        // commonInit packs and shows the dialog, so it appears as soon as it is constructed.
        commonInit(s);
        }

//--------------------------------------------------
//  ErrorDialog
//--------------------------------------------------
/**
* Create an error dialog and present it.
* @param f The frame the error dialog belongs to.
* @param e The exception to show in the dialog. Its stack trace is printed
* and a <i>Tell Me More</i> button is added.
*/
    public ErrorDialog(Frame f, Throwable e)
        {
        super (f, Util.getAcroViewContextString("ErrorDialog:Title"), true);
        // exceptionInit must run first. It adds the Tell Me More button, and commonInit packs the
        // dialog around the buttons already present.
        exceptionInit(e);
        commonInit(PEUtil.getThrowableMessage(e, true));
        }

//--------------------------------------------------
//  ErrorDialog
//--------------------------------------------------
/**
* Create an error dialog and present it, owned by a new frame.
* @param s The string to show in the dialog.
*/
    public ErrorDialog(String s)
        {
        // A new Frame is created to own the dialog when the caller supplies none.
        this(new Frame(), s);
        getOwner().dispose();
        }

//--------------------------------------------------
//  ErrorDialog
//--------------------------------------------------
/**
* Create an error dialog and present it, owned by a new frame.
* @param e The exception to show in the dialog.
*/
    public ErrorDialog(Throwable e)
        {
        this(new Frame(), e);
        getOwner().dispose();
        }

//--------------------------------------------------
//  arrangeButtons
//--------------------------------------------------
/**
* Lay out the buttons.
*/
    protected void arrangeButtons()
        {
        // Two rows in one column, so Tell Me More, when added, sits below OK.
        buttons.setLayout(new GridLayout(2, 1, 5, 5));
        buttons.add(ok);
        }

//--------------------------------------------------
//  exceptionInit
//--------------------------------------------------
/**
* Called when dialog is created with an exception.
*/
    protected void exceptionInit(Throwable e)
        {
        exception = e;
        if (e != null)
            {
            // The stack trace also goes to standard error, whether or not Tell Me More is pressed.
            e.printStackTrace();
            Button tellMeMore = new Button(Util.getDialogString("ErrorDialog:TellMeMore"));
            tellMeMore.setActionCommand("ErrorDialog:TellMeMore");
            buttons.add(tellMeMore);
            tellMeMore.addActionListener(this);
            }
        }

//--------------------------------------------------
//  commonInit
//--------------------------------------------------
/**
* Called common initialization code for ErrorDialog.
*/
    protected void commonInit(String s)
        {
        setLayout(new BorderLayout(5, 5));
        Image im = Util.getResourceImage("icons/default/error.gif");
        add(new ImageLabel(im), "West");
        errorText = new MultilineLabel(s);
        add(errorText, "Center");
        moreText = new TextArea();
        add(moreText, "South");
        // The text area is laid out but hidden until Tell Me More fills it.
        moreText.setVisible(false);
        add(okCancelPanel, "East");
        pack();
        setVisible(true);
        }

//--------------------------------------------------
//  getMessage
//--------------------------------------------------
/**
* Return the exception message or a reasonable alternative.
*/
    private static String getMessage(Throwable e)
        {
        // Falls back to toString when the exception has no localized message.
        String s = e.getLocalizedMessage();
        if (s == null)
            s = e.toString();
        return s;
        }

//--------------------------------------------------
//  actionPerformed
//--------------------------------------------------
/**
* Process the buttons.
*/
    public void actionPerformed(ActionEvent e)
        {
        String command = e.getActionCommand();
        if (command.equals("ErrorDialog:TellMeMore"))
            {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintWriter pw = new PrintWriter(baos);
            // With no exception, the area is shown empty.
            if (exception != null)
                exception.printStackTrace(pw);
            // Closing flushes the writer; otherwise the buffer may still be empty when it is read.
            pw.close();
            // Bytes are converted to text with the platform default charset.
            moreText.setText(baos.toString());
            moreText.setEditable(false);
            moreText.setVisible(true);
            // The dialog is re-laid out and repacked so it grows to show the stack trace.
            invalidate();
            pack();
            }
        else
            {
            // Other commands, such as OK, are handled by BasicDialog.
            super.actionPerformed(e);
            }
        }
    }
