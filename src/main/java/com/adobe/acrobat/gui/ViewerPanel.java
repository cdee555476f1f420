/*
 * Assembles the document view: a split pane holds a bookmark tree on the left, created closed, and
 * a galley scroller over the context's PageView on the right. The toolbar and spinny sit in a top
 * panel, with a NavigationBar at the bottom. The panel registers itself as the context's root
 * component before building these parts. The top panel and navigation bar are kept in fields so
 * they can be removed and re-added, and focus requests go to the galley scroller.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.gui.tree.Tree;
import com.adobe.pe.awt.LightWeightPanel;
import com.adobe.pe.awt.PEPanel;
import com.adobe.pe.awt.ToolBar;
import com.adobe.pe.awt.VComponentDimension;
import com.adobe.pe.awt.VPaintingCanvas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.SystemColor;

public class ViewerPanel extends PEPanel {

	GalleyScroller galleyScroller;

	private NavigationBar navBar;
	private Container topPanel;

	private AcroViewContext context;

	public VPaintingCanvas getGalleyView() {
		return galleyScroller.getGalleyView();
	}

	public ViewerPanel(AcroViewContext context) throws Exception {

		setLayout(new BorderLayout());

		this.context = context;
		context.setRootComponent(this);

		createComponents();
	}

	public static Color getDesktopColor() {
		return SystemColor.controlShadow;
	}

	private void createComponents() throws Exception {

		PageView pageView = context.getPageView();
		galleyScroller = new GalleyScroller(pageView);

		VViewerToolBar vToolBar = new VViewerToolBar(context);

		ToolBar toolBar = new ToolBar(vToolBar, context);

		SpinnyButton spinny = new SpinnyButton();
		// The same spinny is handed to the galley view and also placed at the east end of the top
		// panel.
		galleyScroller.getGalleyView().addSpinny(spinny);

		galleyScroller.setBackground(ViewerPanel.getDesktopColor());	

		topPanel = new LightWeightPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(toolBar, BorderLayout.CENTER);
		topPanel.add(spinny, BorderLayout.EAST);

		navBar = new NavigationBar(context);

		// construct the table of contents pane

		SplitPane treeTableSplitPane = VSplitPane.getVSplitPane(context).splitPaneValue(null);
		treeTableSplitPane.closeLeftPane(); // we create the pane closed
		VComponentDimension.attachVDimensionToComponent(context.getTocDimension(), treeTableSplitPane.getLeftPanel());
		Tree treeView = new BookmarkView(context);
		treeTableSplitPane.setLeftComponent(treeView.getScrollPane(), treeView);

		treeTableSplitPane.setRightComponent(galleyScroller);

		add(treeTableSplitPane, BorderLayout.CENTER);

		add(topPanel, BorderLayout.NORTH);
		add(navBar, BorderLayout.SOUTH);
	}

	/**
	 * Checks only direct children, by identity.
	 */
	private boolean containsComponent(Component component) {
		Component[] cs = this.getComponents();
		for (int i = 0; i < cs.length; i ++) {
			if (cs[i] == component)
				return true;
		}
		return false;
	}

	public boolean hasToolbar() { return containsComponent(topPanel); }
	public void removeToolbar() {
		// Each add or remove checks membership first, so a repeated toggle is a no-op instead of
		// removing or adding again.
		if (containsComponent(topPanel))
			remove(topPanel);
	}
	public void addToolbar() {
		if ( ! containsComponent(topPanel))
			add(topPanel, BorderLayout.NORTH);		
	}

	public boolean hasStatusbar() { return containsComponent(navBar); }
	public void removeStatusbar() {
		if (containsComponent(navBar))
			remove(navBar);
	}
	public void addStatusbar() {
		if ( ! containsComponent(navBar))
			add(navBar, BorderLayout.SOUTH);
	}

	/**
	 * ViewerFrame.windowActivated calls this, so focus lands on the galley scroller rather than on
	 * the panel.
	 */
	public void requestFocus() {
		galleyScroller.requestFocus();
	}

	public AcroViewContext getAcroViewContext() {
		return context;
	}

}
