package com.adobe.acrobat.gui;

import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.util.Assert;

import java.awt.Toolkit;

//**************************************************
/**
* All edit verbs.
*/
public class EditVerb extends UIVerb
    {
    /** Integer used for the EditVerb - Undo */
    public static final int kUndo = 1;
    
    /** Integer used for the EditVerb - Cut */
    public static final int kCut = 2;
    
    /** Integer used for the EditVerb - Copy*/
    public static final int kCopy = 3;
    
    /** Integer used for the EditVerb - Paste */
    public static final int kPaste = 4;
    
    /** Integer used for the EditVerb - Delete */
    public static final int kDelete = 5;

    /** Integer used for the EditVerb - SelectAll */
    public static final int kSelectAll = 6;

    /** Integer used for the EditVerb */
    private int selector;
    
    /** Action context for the action verb */
    private AcroViewContext context;

//--------------------------------------------------
//  registerCommands
//--------------------------------------------------
/**
* Register all the edit commands.
* @param avc The action context to register the commands with.
*/
    public static void registerCommands(AcroViewContext avc)
        {
        // Each selector is registered under its own command name. Every EditVerb holds its view
        // context, so each context registers its own set.
        CommandRegistry.addCommand(new EditVerb(avc, kUndo), avc,
            "EditUndo");
        CommandRegistry.addCommand(new EditVerb(avc, kCut), avc,
            "EditCut");
        CommandRegistry.addCommand(new EditVerb(avc, kCopy), avc,
            "EditCopy");
        CommandRegistry.addCommand(new EditVerb(avc, kPaste), avc,
            "EditPaste");
        CommandRegistry.addCommand(new EditVerb(avc, kDelete), avc,
            "EditDelete");
        CommandRegistry.addCommand(new EditVerb(avc, kSelectAll), avc,
            "EditSelectAll");
        }
    
    
//--------------------------------------------------
//  EditVerb
//--------------------------------------------------
/**
* Create the edit verb.
* @param avc The action context for the verb.
* @param selector The number defining the verb.
*/
    public EditVerb(AcroViewContext avc, int selector)
        {
        this.selector = selector;
        context = avc;
        // VEditVerbEnabledBoolean computes the enabled state on each request; the transactor
        // performs the action.
        setAttributes(new EditVerbTransactor(),
                      new VEditVerbEnabledBoolean(), null);
        }

//--------------------------------------------------
//  EditVerbEnabledBoolean
//--------------------------------------------------
/**
* Special VBoolean class to compute whether a
* verb is enabled or not.
*/
    private class VEditVerbEnabledBoolean extends VBoolean
        {

    //--------------------------------------------------
    //  computeBoolean
    //--------------------------------------------------
    /**
    * Compute the boolean value.
    */
        protected final boolean computeBoolean (Requester t)
            throws Exception
            {
            boolean result = false;
            switch (selector)
                {
                // Undo, Cut, Paste and Delete are always disabled here, and buildChanges does
                // nothing for them.
                case kUndo:
                case kCut:
                case kPaste:
                case kDelete:
                    result = false;
                    break;
                case kCopy:
                    {
                    // default to false
                    if (context.couldGetPermission(t, "Copy"))
                        {
                        Selection sel =
                            context.getPageView().getSelection(t);
                        if (sel != null)
                            {
                            result = sel.canCopy(t);
                            }
                        else
                            result = false;
                        }
                    else
                        {
                        result = false;
                        }
                    }
                    break;
                case kSelectAll:
                    // Select All is enabled whenever the current tool says it can select all in
                    // the page view.
                    result = context.getVTool().toolValue(t).
                        canSelectAll(context.getPageView(), t);
                    break;
                default:
                    // Selectors outside 1 to 6 fail the assertion, and the verb then reports
                    // itself as disabled.
                    Assert.notFalse(false);
                    result = false;
                    break;
                }
            return result;
            }
        }

    //--------------------------------------------------
    //  EditVerbTransactor
    //--------------------------------------------------
    /**
    * Special transactor class for executing edit verbs.
    */
    private class EditVerbTransactor extends Transactor
        {
        
    //--------------------------------------------------
    //  buildChanges
    //--------------------------------------------------
    /**
    * Build the changes for the EditVerb.
    */
        protected final void buildChanges (Transaction t)
            throws Exception
            {
            switch (selector)
                {
                case kUndo:
                case kCut:
                case kPaste:
                case kDelete:
                    break;
                case kCopy:
                    // The permission is checked again when the verb runs. Without it, or without a
                    // selection, nothing is copied.
                    if (context.getPermission(t, "Copy"))
                        {
                        Selection sel =
                            context.getPageView().getSelection(t);
                        if (sel != null)
                            {
                            // This replaces the system clipboard contents. A null owner means no
                            // notice is sent when another program takes over the clipboard.
                            Toolkit.getDefaultToolkit().getSystemClipboard().
                                setContents(sel.copy(t), null);
                            }
                        }
                    break;
                case kSelectAll:
                    context.getVTool().toolValue(t).
                        selectAll(context.getPageView(), t);
                    break;
                default:
                    // An unknown selector fails the assertion and changes nothing.
                    Assert.notFalse(false);
                    break;
                }
            }
        }
    }
