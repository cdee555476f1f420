/*
 * Ordered container of child elements in the UI tree; it has no icon of its own and carries a flag
 * marking a help group.
 */
package com.adobe.pe.awt;

import com.adobe.pe.vtypes.VString;

import java.util.Vector;

public class UIElementGroup extends UIElement
	{
	private Vector elements = new Vector();
	private boolean isHelpGroup = false;
	
	// top-level groups
	public UIElementGroup( int pSepSelect, VString vt )
		{
		this( pSepSelect, vt, false /* not help */ );
		}

	/**
	 * Titled groups show their title as tip text, since no separate tip is passed.
	 */
	public UIElementGroup( int pSepSelect, VString vt, boolean pIsHelp )
		{
		super( pSepSelect, vt, null /* no separate tooltip */, null /* no icon */ );
		isHelpGroup = pIsHelp;
		}
		
	// separator groups
	
	public UIElementGroup( int pSepSelect )
		{
		this( pSepSelect, false /* not help */ );
		}

	/**
	 * Untitled groups only mark where separators fall and gather their children.
	 */
	public UIElementGroup( int pSepSelect, boolean pIsHelp )
		{
		super( pSepSelect, null /* no title */, null /* no tooltip */, null /* no icon */ );
		isHelpGroup = pIsHelp;
		}

	boolean isHelpGroup()
		{
		return isHelpGroup;
		}
		
	public void addUIElement( UIElement uie )
		{
		elements.addElement( uie );
		}

	public int size()
		{
		return elements.size();
		}

	/**
	 * Children come back in insertion order; an index out of range throws from the Vector.
	 */
	public UIElement getNthUIElement( int i )
		{
		return (UIElement)elements.elementAt( i );
		}
	}
