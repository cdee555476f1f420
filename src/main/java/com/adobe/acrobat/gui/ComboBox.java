package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.LightWeightPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
* A ComboBox is a Panel that implements a NonModal DropDown list of
* items.
*/

public class ComboBox extends LightWeightPanel implements ActionListener, MouseListener, KeyListener
{
	/**
	 * Grows to the longest item label added and never shrinks, not even in removeAll.
	 */
	private int columns = 5;
	private Vector items = new Vector();
	private Insets insets = new Insets(1,1,1,1);
	
	private TextField fText;
	private ImageLabel fButton;
	private PopupMenu fPopup;
	/**
	 * Receives only Enter key releases.
	 */
	private KeyListener parent;
	
	/**
	* Construct a ComboBox
	*/
	
	public ComboBox() {
		setLayout( new BorderLayout() );
		fText = new TextField();
		fButton = new ImageLabel( Util.getResourceImage("icons/default/downarrow.gif") );
		fPopup = new PopupMenu();
		add(fText, BorderLayout.CENTER);
		add(fButton, BorderLayout.EAST);
		add(fPopup);
		fText.addActionListener(this);
		fText.addKeyListener(this);
		fPopup.addActionListener(this);
		fButton.addMouseListener(this);
	}
	
	public Insets getInsets() {
		return insets;
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);
		g.setColor(getBackground().darker());
		g.drawRect(0,0,getSize().width-1,getSize().height -1);
	}
	
	/**
	* Construct a ComboBox with a registered KeyListener to receive KeyEvents
	* @param arg The KeyListener who will be informed of Enter key released events
	*/
	
	public ComboBox(KeyListener arg) {
		this();
		parent=arg;
	}
	
	/**
	* Invoked when a key has been released.
	*/
 
	public void keyReleased(KeyEvent e) {
		// Without a listener, Enter is checked against the arrow keys and then ignored.
		if (e.getKeyCode() == KeyEvent.VK_ENTER && parent != null) {
			parent.keyReleased(e);
		} else if (e.getKeyCode()==KeyEvent.VK_UP) {
			selectPrevious();
		} else if (e.getKeyCode()==KeyEvent.VK_DOWN) {
			selectNext();
		}
	}
 
	/**
	* Invoked when a key has been pressed.
	*/
 
	public void keyPressed(KeyEvent e) {
	}
 
	/**
	* Invoked when a key has been typed.
	*/
 
	public void keyTyped(KeyEvent e) {
	}
 
	/**
	* Invoked when the mouse has been clicked on a component.
	*/
 
	public void mouseClicked(MouseEvent e) {
	}
 
	/**
	* Invoked when the mouse enters a component.
	*/
 
	public void mouseEntered(MouseEvent e) {
	}
 
	/**
	* Invoked when the mouse exits a component.
	*/
 
	public void mouseExited(MouseEvent e) {
	}
 
	/**
	* Invoked when a mouse button has been pressed on a component.
	*/
 
	public void mousePressed(MouseEvent e) {
		Dimension d = fText.getSize();
		// The popup opens at the text field's bottom-right corner.
		fPopup.show(fText, d.width, d.height);
	}
 
	/**
	* Invoked when a mouse button has been released on a component.
	*/
 
	public void mouseReleased(MouseEvent e) {
	}
	
	private void selectNext() {
		// The selection is whatever text is in the field. Text that matches no item gives -1, so
		// Down goes to the first item.
		int i = getIndex( getSelectedItem() );
 
		if (i == -1) {
			selectItemAtIndex(0);
		} else if (i < items.size() -1) {
			selectItemAtIndex( i+1 );
		}
	}
	
	private void selectPrevious() {
		int i = getIndex( getSelectedItem() );
 
		// Up from the first item or from unmatched text goes to the first item.
		if (i == 0 || i == -1) {
			selectItemAtIndex(0);
		} else {
			selectItemAtIndex( i-1 );
		}
	}
	
	private void selectItemAtIndex(int i) {
		// With no items there is nothing to select.
		if (i < items.size())
			setText( (String)items.elementAt(i) );
	}
	
	private int getIndex(String lbl) {
		for (int i=0;i<(items.size());i++) {
			// With duplicate labels the first one wins.
			if (((String)items.elementAt(i)).equals(lbl)) return i;
		}
		return -1;
	}
 
	public void select(String pLabel) { 
		fText.setText(pLabel);
	}
 
	public void setText(String pText) {
		fText.setText(pText);
	}
 
	public String getText() {
		return fText.getText();
	}
 
	public String getSelectedItem() {
		return fText.getText();
	}
	
	public void selectAll() {
		fText.selectAll();
	}
 
	public void addItem(String label) {
		MenuItem item = new MenuItem( label );
		fPopup.add(item);
 
		if (label.length() > columns) {
			columns = label.length();
			fText.setColumns(columns);
		}
 
		items.addElement(label);
	}
 
	public void addSeparator() {
		fPopup.addSeparator();
	}
 
	public void actionPerformed(ActionEvent ae) {
		// A MenuItem's action command defaults to its label, so the chosen item's label is copied
		// into the text field.
		if (ae.getSource() == fPopup && ae.getID() == ActionEvent.ACTION_PERFORMED) {
			for (int i=0;i<fPopup.getItemCount();i++) {
				MenuItem item = fPopup.getItem(i);
				if (ae.getActionCommand().equals( item.getActionCommand() )) 
					fText.setText( item.getLabel() );
			}
		}
	}
 
	public void requestFocus() {
		fText.selectAll();
		fText.requestFocus();
	}
 
	/**
	 * Clears the items and menu but leaves the field's text and width.
	 */
	public void removeAll() {
		items.removeAllElements();
		fPopup.removeAll();
	}
}
