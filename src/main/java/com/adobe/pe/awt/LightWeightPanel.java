/*
 * A lightweight AWT container, optionally built with a layout, whose update calls paint directly
 * and skips the usual background clear.
 */
package com.adobe.pe.awt;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;

public class LightWeightPanel extends Container
{
	public LightWeightPanel()
	{
	}
	
	public LightWeightPanel(LayoutManager layout)
	{
		this();
		setLayout(layout);
	}
	
	/**
	 * Paint directly, without clearing the background first.
	 */
	public void update(Graphics g)
	{
		paint(g);
	}
	

}
