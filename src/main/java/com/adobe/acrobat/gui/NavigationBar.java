/*
 * Shows a navigation toolbar that switches to a font-status strip while the shared FontCache
 * reports progress. A CardLayout holds two cards, "Bar" and "Status". FontStatus registers as a
 * FontCache listener: statusUpdate shows the "Status" card and updateEnded shows the "Bar" card
 * again. Bar acts as its own layout manager and places the page, zoom, layout and cache buttons
 * and a status label from left to right.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.FontCache;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.pe.awt.VLabel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.Toolkit;

public class NavigationBar extends LightWeightPanel {
	/**
	 * Extra horizontal space added before and after each Label child in layoutContainer; zero adds
	 * none.
	 */
	private static final int kLabelAdj = 0;
	private CardLayout cards;

	public NavigationBar(AcroViewContext avc) {
		super();
		
		cards = new CardLayout();
		this.setLayout(cards);

		Bar bar = new Bar( this, avc );
		FontStatus status = new FontStatus( this );
		
		this.add( "Bar", bar );
		this.add( "Status", status );
		
		// The toolbar card shows first; only a font cache status update switches to the other
		// card.
		cards.show( this, "Bar" );
	}

	public static class FontStatus extends LightWeightPanel implements FontCache.FontCacheListener {
		private NavigationBar navigationBar;
		private Font font;
		/**
		 * Baseline for the tip, set in setText to the font's line height.
		 */
		private int y;
		private String tip; 
		private Dimension dim;
		
		public FontStatus( NavigationBar nav ) {
			this.navigationBar = nav;
			setBackground( SystemColor.info );
			FontCache.getTheFontCache().addFontCacheListener( this );
			// The fixed 200x12 size is returned as both the minimum and the preferred size.
			dim = new Dimension( 200, 12 );
		}
		
		/**
		 * Each call creates the font and measures it before repainting, so paint has a font and a
		 * baseline to use.
		 */
		public void setText( String text ) {
			this.tip = text;
			font = new Font("Arial", Font.PLAIN, 12);
			y = Toolkit.getDefaultToolkit().getFontMetrics( font ).getHeight();
			repaint();
		}
		
		public Dimension getMinimumSize() {
			return dim;
		}
		
		public Dimension getPreferredSize() {
			return dim;
		}
		
		public void update( Graphics g ) {
			// paint fills the whole area itself, so the default clear is bypassed.
			paint( g );
		}
		
		public void paint( Graphics g ) {
			g.setColor( SystemColor.info );
			g.fillRect( 0, 0, getSize().width, getSize().height );
			g.setFont( font );
			g.setColor( SystemColor.infoText );
			// Until text arrives, tip is null and only the background and border are drawn.
			if ( tip != null )
				g.drawString( tip, 2, y );
			g.drawRect( 0, 0, getSize().width - 1, getSize().height - 1 );
		}

		public void statusUpdate(FontCache.FontCacheEvent e) {
			navigationBar.cards.show( navigationBar, "Status" );
			this.setText( e.getText() );
		}

		public void updateEnded(FontCache.FontCacheEvent e) {
			navigationBar.cards.show( navigationBar, "Bar" );
		}

	}
	
	static public class Bar 
		extends	LightWeightPanel 
		implements LayoutManager 
	{
		private final NavigationBar navigationBar;

		public Bar( NavigationBar nav, AcroViewContext avc	) {
			super();

			this.navigationBar = nav;

			// Bar lays out its own children through the LayoutManager methods below.
			setLayout(this);
			setFont(new Font("sansserif", Font.PLAIN, 12));
			setCursor(Cursor.getDefaultCursor());
			setBackground(SystemColor.menu);

			PageButton pageButton = new PageButton( avc );
			ZoomLevelButton zoomButton = new ZoomLevelButton( avc );
			PageLayoutButton pageLayoutButton = new PageLayoutButton( avc );
			CacheDisplayButton cacheDisplayButton = new CacheDisplayButton( avc );
			VLabel vl = new VLabel( avc.getStatusVString() );

			// The order in which children are added fixes their left-to-right order, so the label
			// added last is the child that gets stretched.
			add( pageButton );
			add( zoomButton );
			add( pageLayoutButton );
			add( cacheDisplayButton );
			add( vl );
		}

		/**
		 * If the <code>LayoutManager</code> cares about the name that a <code>Component</code> has,
		 * it should implement <code>addLayoutComponent</code> method.
		 */
		public void addLayoutComponent(String name, Component comp)
		{
		}

		/**
		 * If the <code>LayoutManager</code> cares that a <code>Component</code> is removed,
		 * it should implement <code>removeLayoutComponent</code> method.
		 */
		public void removeLayoutComponent(Component comp)
		{
		}

		/**
		 * Gets the preferred dimensions of this layout manager, given the <code>Container</code>'s contents.
		 */
		public Dimension preferredLayoutSize(Container parent)
		{
			// The width is the sum of the preferred widths and the height is the tallest child;
			// widths 40, 60 and 100 at heights 20, 22 and 18 give 200x22.
			int maxH = 0;
			int sumW = 0;

			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component component = getComponent(i);
				Dimension dim = component.getPreferredSize();
				maxH = Math.max(dim.height, maxH);
				sumW += dim.width;
			}

			return new Dimension(sumW, maxH);
		}

		/**
		 * Gets the minimum dimensions of this layout manager given the <code>Container</code>'s subcomponent sizes.
		 */
		public Dimension minimumLayoutSize(Container parent)
		{
			int maxH = 0;
			int sumW = 0;

			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				Component component = parent.getComponent(i);
				Dimension dim = component.getMinimumSize();
				maxH = Math.max(dim.height, maxH);
				sumW += dim.width;
			}

			return new Dimension(sumW, maxH);
		}

		/**
		 * Visible children sit side by side at their preferred widths and the full bar height;
		 * hidden children take no space.
		 */
		public void layoutContainer(Container target)
		{
			int x = 0;
			int y = 0;
			int h = getSize().height;

			for (int i = 0; i < getComponentCount(); i++)
			{
				Component component = target.getComponent(i);

				if (component.isVisible())
				{
					Dimension dim = component.getPreferredSize();

					if (component instanceof Label)
					{
						// padding for text labels
						x += kLabelAdj;
					}

					// The last child fills to the right edge, but only when it is visible. With
					// widths 40, 60, 50 and 30 in a 400-wide bar, it starts at 180 and is 220
					// wide.
					component.setBounds(x, y, (i == getComponentCount() - 1) ? getSize().width - x : dim.width, h);
					x += dim.width;

					if (component instanceof Label)
					{
						// padding for text labels
						x += kLabelAdj;
					}
				}
			}
		}
	}
}
