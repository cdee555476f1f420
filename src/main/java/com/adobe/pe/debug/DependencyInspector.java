/*
 * A debug frame that browses the notifier/observer graph around one VValue. The roots Choice lists
 * the constructor's node plus any added with addRoot. Picking a root, activating an entry in
 * either list, or pressing Refresh calls setNode. setNode shows the node's name and value and
 * refills the Notifiers and Observers lists. Those lists are filled in the order of getNotifiers
 * and getObservers, and actionPerformed maps a selected index straight back into those vectors.
 * Components are placed by hand in three columns, since the frame has no layout manager.
 */
package com.adobe.pe.debug;

import com.adobe.pe.notify.DependencyInspectorFriend;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Class to inspect the notifiers/observers relationship.
 */

public class DependencyInspector extends Frame implements ActionListener, ItemListener {
	/**
	 * Pixel sizes used by layoutChildren.
	 */
	static final int labelHeight = 15;
	static final int margin = 3;
	static final int popupHeight = 24;
	static final int refreshButtonHeight = popupHeight;
	/**
	 * v is the node shown now; nodes holds the roots in the same order as the roots Choice.
	 */
	VValue v;
	Choice roots;
	Vector nodes;
	List dependees;
	List dependents;
	Label vLabel;
	Label dependeesLabel;
	Label dependentsLabel;
	Button refreshButton;
	Label vValue;

	/**
	 * The Choice is rebuilt from scratch so it matches nodes again.
	 */
	public void addRoot ( VValue root ) {
		nodes.addElement ( root );
		populateRootsChoice ();
	}

	static class MyWindowAdapter
			extends WindowAdapter {
		private final DependencyInspector dependencyInspector;

		MyWindowAdapter ( DependencyInspector dependencyInspector ) {
			this.dependencyInspector = dependencyInspector;
		}
		
		/**
		 * Closing the window disposes this frame.
		 */
		public void windowClosing ( WindowEvent theEvent ) {
			dependencyInspector.dispose ();
			return;
		}
	}

	public DependencyInspector ( VValue v ) {
		super ( "Dependency Inspector" );
		
		setLayout ( null ); // override the frame's default.
		
		// Creating the native peer early lets getInsets in layoutChildren account for the frame
		// decorations.
		addNotify ();	
		// init each of the contained components
		nodes =  new Vector();
		nodes.addElement ( v );
		dependees = new List();
		dependees.addActionListener ( this );
		dependents = new List();
		dependents.addActionListener ( this );
		vLabel = new Label ();
		dependeesLabel = new Label ( "Notifiers", Label.CENTER );
		dependentsLabel = new Label ( "Observers", Label.CENTER );
		refreshButton = new Button ( "Refresh" );
		refreshButton.addActionListener ( this );
		vValue = new Label();

		// add all of the components to the container
		add ( dependees );
		add ( dependents );
		add ( vLabel );
		add ( vValue );
		add ( dependeesLabel );	
		add ( dependentsLabel );	
		add ( refreshButton );	
		// This must come before setBounds, because setBounds calls layoutChildren, which
		// dereferences roots without a null check.
		populateRootsChoice ();		// also adds the roots choice.
		setBounds ( 0, 0, 600, 250 );	
		setNode ( v );
		// The location is moved after setBounds, keeping the 600x250 size.
		setLocation(705,200);
		addWindowListener ( new MyWindowAdapter( this ) );

		setVisible(true);
		}
	
	public void doLayout () {
		// doLayout can run before roots exists, for example while components are being added, so
		// it skips layout then.
		if ( roots != null )
			layoutChildren();
	}

	private void populateRootsChoice () {
		// The old Choice is replaced by a new one; the new one shows its first item whatever node
		// is displayed.
		if ( roots != null )
			remove ( roots );
		roots = new Choice ();
		roots.addItemListener ( this );
		for ( int i = 0; i < nodes.size(); i++ )
		{
			Object v = nodes.elementAt(i);
			roots.addItem(getShortNameFor(v));
		}
		add ( roots );
		layoutChildren ();
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		layoutChildren ();
	}

	private void layoutChildren () {
		Insets superInsets = getInsets ();
		int width = getSize().width - ( superInsets.left + superInsets.right );
		int height = getSize().height - ( superInsets.bottom + superInsets.top );
		// The inner width, minus four margins, is split into three columns. For an inner width of
		// 588, columnWidth is 192 and the columns start at left+3, left+198 and left+393. The
		// right column's width, width - 4*margin - 2*columnWidth, absorbs any remainder of the
		// division.
		int columnWidth = width - 4 * margin;
		columnWidth /= 3;
		// The left column holds the notifiers label and list. The middle holds the roots Choice,
		// the node label and its value. The right holds Refresh, the observers label and list.
		roots.setBounds ( superInsets.left + 2 * margin + columnWidth, superInsets.top + margin, columnWidth, popupHeight );
		dependeesLabel.setBounds ( superInsets.left + margin, superInsets.top + margin, columnWidth, labelHeight );	
		dependees.setBounds ( superInsets.left + margin, superInsets.top + 2 * margin + labelHeight, columnWidth, height - labelHeight - 3 * margin );
		refreshButton.setBounds ( superInsets.left + 3 * margin + 2 * columnWidth, superInsets.top + margin, columnWidth, refreshButtonHeight );
		dependentsLabel.setBounds ( superInsets.left + 3 * margin + 2 * columnWidth, superInsets.top + 2 * margin + popupHeight, width - 4 * margin - 2 * columnWidth, labelHeight );
		dependents.setBounds ( superInsets.left + 3 * margin + 2 * columnWidth, superInsets.top + 2 * margin + popupHeight + labelHeight, width - 4 * margin - 2 * columnWidth, height - 3 * margin - labelHeight - popupHeight );
		vLabel.setBounds ( superInsets.left + 2 * margin + columnWidth, superInsets.top + 2 * margin + refreshButtonHeight, columnWidth, labelHeight );
		vValue.setBounds ( superInsets.left + 2 * margin + columnWidth, superInsets.top + 3 * margin + refreshButtonHeight + labelHeight, columnWidth, height - refreshButtonHeight - labelHeight - 3 * margin );
	}
	
	public void itemStateChanged(ItemEvent evt) {
		Object n = evt.getSource();
		if ( n == roots ) {
			// This index is valid for nodes because the Choice items were added in nodes order.
			int i = roots.getSelectedIndex();
			VValue nextRoot = (VValue)nodes.elementAt(i);
			setNode ( nextRoot );
		}
	}
		
	public void actionPerformed(ActionEvent evt)
	{
		// An AWT List fires an action on a double-click or Enter.
		if ( evt.getSource() == dependents ) {
			int i = dependents.getSelectedIndex();
			// The index assumes getObservers still has the order it had when the list was filled.
			// Only ComputationRequester observers lead to a node; other requesters are not
			// navigable.
			Requester r = (Requester)v.getObservers().elementAt(i);
			if ( r instanceof VValue.ComputationRequester )
			{
				VValue req = ((VValue.ComputationRequester)r).getVValue();
				setNode ( req );		
			}
		}

		if ( evt.getSource() == dependees ) {
			int i = dependees.getSelectedIndex();
			VValue n = (VValue)v.getNotifiers().elementAt(i);
			setNode ( n );
		}
		
		if ( evt.getSource() == refreshButton )
			setNode ( v );
	}

	public void setNode ( VValue node ) {
		this.v = node;
		vLabel.setText ( getShortNameWithCount(v) );
		vValue.setText ( getValue(v) );
		populateDependeesList ();
		populateDependentsList ();
	}

	private void populateDependentsList () {
		dependents.removeAll();
		Vector observers = v.getObservers();
		if (observers!=null)
			synchronized(v) {
				for (int i=0; i<observers.size(); i++) {
					Object n = observers.elementAt(i);
					dependents.addItem(getShortNameWithCount(((Requester) n)));
				}
			}
	}

	private void populateDependeesList () {
		dependees.removeAll();
		synchronized(v) {
			Vector notifiers = v.getNotifiers();
			if (notifiers!=null)
				for (int i=0; i<notifiers.size(); i++)
					dependees.addItem(getShortNameWithCount(((VValue)notifiers.elementAt(i))));
		}
	}
	
	/**
	 * A ComputationRequester is unwrapped to its VValue. A DependencyInspectorFriend names itself
	 * through getInfo(1); anything else uses toString.
	 */
	String getShortNameFor ( Object n )
	{
		if ( n instanceof VValue.ComputationRequester )
			n = ((VValue.ComputationRequester)n).getVValue();
		if ( n instanceof DependencyInspectorFriend )
			return ((DependencyInspectorFriend)n).getInfo ( 1 );
		else
			return n.toString();
		
	}

	String getShortNameWithCount ( Object n )
	{
		boolean abandoned = false;
		if ( n instanceof VValue.ComputationRequester )
		{
			abandoned = ((Requester)n).isInterrupted();
			n = ((VValue.ComputationRequester)n).getVValue();
		}
		String s = getShortNameFor(n);
		if ( n instanceof VValue )
		{
			boolean abandon = abandoned;
			if ( abandon )
				s = '@'+s;
			boolean dirty = ((VValue)n).isDirty();
			if ( dirty )
				s = '*'+s;
			s+= " (" + ((VValue)n).countObservers(false) +
				"," + ((VValue)n).countObservers(true) + ")";
		}
		return s;		
	}
	
	/**
	 * Only a DependencyInspectorFriend yields value text, via getInfo(3); other nodes give null.
	 */
	String getValue ( Object n )
	{
		if ( n instanceof VValue.ComputationRequester )
			n = ((VValue.ComputationRequester)n).getVValue();
		if ( n instanceof DependencyInspectorFriend )
			return ((DependencyInspectorFriend)n).getInfo( 3 );
		else
			return null;
	}
}
