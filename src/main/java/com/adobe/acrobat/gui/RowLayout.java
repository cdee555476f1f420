package com.adobe.acrobat.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;

/*
Stacks the components of a container in rows, one below the other, and widens every
component that is not a button to the width of the widest row (or of the parent, if wider).
*/

public class RowLayout extends GridBagLayout
{
	private int vgap;
	private Dimension minSize;

	public RowLayout(int vgapi) {
		vgap = vgapi;
		minSize = new Dimension();
	}


	/**
	 * The first pass places every component at its preferred size, stacked from the top inset with
	 * vgap between rows. The second pass widens every non-button to the common width.
	 */
	public void layoutContainer(Container target) {
		 Insets insets = target.getInsets();
		int top = insets.top;
		int i = 0;
		int maxWidth = 0;
		Component parent = null;
		
			for (int i1 = 0; i1 < target.getComponentCount(); ++i1) {
				Component comp = target.getComponent(i1);
				parent = comp.getParent();
				Dimension d = comp.getPreferredSize();
				comp.setBounds(insets.left, top, d.width, d.height);
				top += d.height + vgap;
				maxWidth = Math.max(maxWidth, d.width + insets.left + insets.right);
			}
			
			int superWidth = maxWidth;
			if (parent != null)
				superWidth = parent.getSize().width;
			maxWidth = Math.max(maxWidth, superWidth);

			// The loop leaves one vgap after the last row, so it is taken back here. Example: two
			// rows of height 20 with vgap 5 and zero insets give top = 50 and a height of 45.
			minSize.setSize(maxWidth, top - vgap + insets.bottom);

			// force size of components which can be resized (ie, anything but buttons)
			for (; i < target.getComponentCount(); i++) {
				Component component = target.getComponent(i);
				if (!(component instanceof Button))
				{
					Dimension sz = component.getSize();
					component.setSize(minSize.width - insets.left - insets.right, sz.height);
				}
			}
	}

	/**
	 * Returns the size computed by the last layoutContainer call, and 0x0 before the first. The
	 * same Dimension object is returned each time.
	 */
	public Dimension minimumLayoutSize(Container target) {
		return minSize;
	}


	public Dimension preferredLayoutSize(Container target) {
		return minSize;
	}

}
