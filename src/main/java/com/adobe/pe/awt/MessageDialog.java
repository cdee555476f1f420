/*
 * Shows a modal message with up to three stacked buttons on the right and reports which was
 * pressed. The constructors choose which button index counts as OK and which as Cancel;
 * actionPerformed maps a click to an index and routes it to ok(), cancel() or a plain dispose, and
 * runDialog or run read chosenButtonIndex after the modal setVisible returns.
 */
package com.adobe.pe.awt;

import com.adobe.pe.util.PEUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MessageDialog extends BaseDialog implements ActionListener
{
	private Button[] buttons = new Button[3];
	private int okButtonIndex, cancelButtonIndex, chosenButtonIndex;

	public MessageDialog(Frame frame, String title, String message, String okName)
	{
		// With one button, index 0 serves as both OK and Cancel.
		this(frame, title, message, okName, null, null, 0, 0);
	}

	public MessageDialog(Frame frame, String title, String message, String okName, String cancelName)
	{
		// OK is button 0 and Cancel is button 1.
		this(frame, title, message, okName, cancelName, null, 0, 1);
	}

	public static boolean run(Frame f, String title, String message, String okname)
	{
		MessageDialog dlg = new MessageDialog(f, title, message, okname, PEUtil.getString("General:Cancel"));
		dlg.setVisible(true);
		// True only when OK was chosen; Cancel, Escape or closing the window give false.
		return (dlg.chosenButtonIndex == dlg.okButtonIndex);
	}

	public MessageDialog(Frame frame, String title, String message,
						String name0, String name1, String name2, int okButtonIndex, int cancelButtonIndex)
	{	
		super (frame, title, true);
		
		setLayout(new BorderLayout(5, 5));
		
		MultilineLabel instructions = new MultilineLabel(message, MultilineLabel.CENTER);
		instructions.setFont(new Font("Dialog", Font.PLAIN, 11));
		add(instructions, BorderLayout.CENTER);

		this.okButtonIndex = okButtonIndex;
		this.cancelButtonIndex = cancelButtonIndex;

		Panel buttonPanel = new Panel();
		buttonPanel.setLayout(new BorderLayout());
		Panel aPanel = new Panel();
		aPanel.setLayout(new GridLayout(0, 1, 5, 5));
		if (name0 != null)
			createButton(aPanel, name0, 0);
		if (name1 != null)
			createButton(aPanel, name1, 1);
		if (name2 != null)
			createButton(aPanel, name2, 2);
		buttonPanel.add(aPanel, BorderLayout.NORTH);
		add(buttonPanel, BorderLayout.EAST);
		pack();
		setResizable(false);
	}
	
	public MessageDialog(Frame frame, String title, String message)
	{	
		this(frame, title, message, PEUtil.getString("General:OK"));
	}
		
	private void createButton(Panel aPanel, String name, int index)
	{
		Button b = new Button(name);
		aPanel.add(b);
		buttons[index] = b;
		// The matching button replaces the inherited ok field, so BaseDialog's focus and Enter or
		// Space handling act on it.
		if (index == okButtonIndex)
			ok = b;
		b.addActionListener(this);
		b.addKeyListener(this);
	}
	
	protected void ok()
	{
		chosenButtonIndex = okButtonIndex;
		super.ok();
	}
	
	protected void cancel()
	{
		chosenButtonIndex = cancelButtonIndex;
		super.cancel();
	}

	public void actionPerformed(ActionEvent evt)
	{
		Button b = (Button) evt.getSource();
		// Stays -1 when the source is not one of the stored buttons.
		chosenButtonIndex = -1;
		for (int i = 0; i < buttons.length; i++)
		{
			if (b == buttons[i])
			{
				chosenButtonIndex = i;
				break;
			}
		}
		// Cancel is tested first, so when both indices are equal a click counts as a cancel; any
		// other button just disposes the dialog, leaving its index in chosenButtonIndex.
		if (chosenButtonIndex == cancelButtonIndex)
			cancel();
		else if (chosenButtonIndex == okButtonIndex)
			ok();
		else
			dispose();
	}

	public int runDialog()
	{
		setVisible(true);
		return chosenButtonIndex;
	}
}
