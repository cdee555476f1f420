/*
 * Paints a menu-coloured strip edged with darker and brighter lines and, while running, one of two
 * 16-pixel icon frames, so its preferred size is always 22 by 22. Each setRunning call flips which
 * frame is drawn, so calling it repeatedly animates the icon. If one image fails to load, the
 * constructor copies the other into its place. If spinny1 is still null, setRunning forces running
 * to false.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.SystemColor;

public class SpinnyButton extends Component {
	static Dimension prefsize = new Dimension (22, 22);
	private static Image spinny1 = Util.getResourceImage("icons/default/spinny1.gif");
	private static Image spinny2 = Util.getResourceImage("icons/default/spinny2.gif");
	private boolean running = false;
	private boolean spinnyState = true;

	public SpinnyButton() {
		if (spinny2 == null){
			spinny2 = spinny1;
		} else if (spinny1 == null){
			spinny1 = spinny2;
		}
	}

	/**
	 * The frame flips on every call, even when b has not changed.
	 */
	public void setRunning(boolean b) {
		if (spinny1 == null)
			b = false;

		spinnyState = !spinnyState;
		this.running = b; 
		repaint();
	}

	/**
	 * Goes straight to paint, which fills its own background strip.
	 */
	public void update( Graphics g ){
		paint( g );
	}

	synchronized public void paint(Graphics g) {

		Color c = SystemColor.menu;
		Rectangle r = getBounds();

		g.setColor (c);
		g.fillRect (0, 2, r.width, r.height - 4);

		if (running) {
			Image spinny = spinnyState ? spinny1 : spinny2;
			// The 16-pixel icon is centred vertically; for a height of 22, y is (22-16)/2 = 3.
			g.drawImage(spinny, 2, (r.height - 16)/2, null);
		}
		g.setColor (c.darker ());
		g.drawLine (0, 0, r.width, 0);
		g.drawLine (0, r.height-2, r.width, r.height-2);
		g.setColor (c.brighter ());
		g.drawLine (0, 1, r.width, 1);
		g.drawLine (0, r.height-1, r.width, r.height-1);
	}

	public Dimension getPreferredSize () {
		return prefsize;
	}

}
