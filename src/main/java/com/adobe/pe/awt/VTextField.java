/*
 * Displays vOut's string and writes the field's text into vIn. Each write goes through one
 * VSynchronizer in the given execution context. With receiveChangesImmediately, every text change
 * writes at once. Otherwise the text is written on Enter or when focus is lost. change replaces
 * the shown text only when it differs from vOut.
 */
package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VString;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.InterruptedIOException;

/**
 * Text field that shows one string value and writes edits into another.
 */
public class VTextField extends TextField implements VObserver, ActionListener, FocusListener, TextListener, StrobeContainer {
  /**
   * Each flush hands this synchronizer a fresh transactor together with exContext.
   */
  private VSynchronizer textSynchronizer = new VSynchronizer();
  private TransactionExecutionContext exContext;
  VString vIn;
  private VString vOut;
  private VStrobe strobe;
  
  public VTextField(TransactionExecutionContext ec, VString vIn, VString vOut, boolean receiveChangesImmediately) {
    this(ec, vIn, vOut, 0, receiveChangesImmediately);
  }

  public VTextField(TransactionExecutionContext ec, VString vIn, VString vOut, int columns, boolean receiveChangesImmediately)
  {
    super("", columns);

    this.exContext = ec;
    this.vIn = vIn;
    this.vOut = vOut;
    
    // The listener set chosen here decides when edits reach vIn; it cannot change after
    // construction.
    if(receiveChangesImmediately)
    	addTextListener(this);
    else
    {
    	addActionListener(this);
    	addFocusListener(this);
    }
    this.strobe = new VStrobe(this);
  }

  public void setStrobeActive(Transaction ta, boolean active)
  {
    strobe.setActive(ta, active);
  }
  
  public void change(Requester client) throws WriteLockException
  {
		try
		{
	  String s = vOut.stringValue(client);
	  // setText can raise a text event, which in immediate mode would flush the same string back;
	  // the equality test avoids that when nothing changed.
	  if (!getText().equals(s))
	    setText(s);
		}
		catch (WriteLockException wle)
		{
			// Write-lock failures propagate. Interruptions leave the current text in place. Any
			// other failure puts its message into the field.
			throw wle;
		}
		catch ( InterruptedException exp )
		{
		}
		catch ( InterruptedIOException exp )
		{
		}
		catch (Exception exp)
		{
			this.setText( PEUtil.getThrowableMessage( exp, true ) );
		}
  }

  /**
   * Writes the current text into the input value.
   */
  private void flushValue()
  {
	  // The text is captured now, so the transactor writes this snapshot even if the user keeps
	  // typing.
	  final String s =  getText();

      Transactor transactor = new Transactor() {
        protected final void buildChanges(Transaction T) throws Exception
        {
          vIn.setStringValue(T, s);
        }
      };
      textSynchronizer.setTransactor(exContext, transactor);
    
  }

  public void actionPerformed(ActionEvent e)
  {
    flushValue();
  }

  public void textValueChanged(TextEvent e)
  {
	  flushValue();
  }
  
  
  public void focusGained(FocusEvent e)
  {
    // Do nothing when we gain the focus.
  }

  public void focusLost(FocusEvent e)
  {
    flushValue();
  }

  // default to being traversable.
  public boolean isFocusTraversable()
  {
    // The field is always reported as focus-traversable.
    return true;
  }
}
