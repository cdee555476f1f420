package com.adobe.acrobat.gui;

import com.adobe.pe.awt.MouseTransactionClient;
import com.adobe.pe.awt.UIElement;
import com.adobe.pe.awt.UIElementGroup;
import com.adobe.pe.awt.UIElementVerb;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.Assert;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * Tool class holds information about one of the possible tools
 * that the user can apply to a page (such as a hand tool, a 
 * text selection tool, etc.)
 */
public class Tool {
	static final String VToolUIElementGroup_K = "VToolUIElementGroup";
	/**
	 * Name to tool. Re-registering a name replaces the entry here, but appends the tool again to
	 * toolVector.
	 */
	static Hashtable toolTable = new Hashtable();
	/**
	 * Registration order, which is the button order in the tool group.
	 */
	static Vector toolVector = new Vector();
	VString vTitle;
	String iconFile;

	/**
	 * Register a tool under the given name.
	 */
	public static void registerTool(String s, Tool t) {
		toolTable.put(s, t);
		toolVector.addElement(t);
	}

	/**
	 * Registers the built-in tools and the provider once, under the class lock. The order of the
	 * register calls sets the button order.
	 */
	private static synchronized void initProvider() {
		if (provider == null) {
			HandTool.register();
			ZoomTool.register();
			TextSelectionTool.register();
			provider = new ExtensionDataProvider() {
				public Object provide(String nm, Extensible ctx) {
					// Answers only the tool group key. Any other name throws
					// ProviderNotFoundException.
					if (!nm.equals(VToolUIElementGroup_K)) {
						throw new ProviderNotFoundException(nm);
					}
					Assert.notFalse(ctx instanceof AcroViewContext);
					AcroViewContext gvc = (AcroViewContext) ctx;
					return new VToolUIElementGroup(gvc);
				}
			};

			Extension.registerProvider(VToolUIElementGroup_K, provider);

		}
	}
	/**
	 * Assigned only inside initProvider. A non-null value means registration has already run.
	 */
	private static ExtensionDataProvider provider = null;

	/**
	 * Construct the tool with a title (string resource)
	 * and an icon file.
	 */
	public Tool(VString vTitle, String iconFile) {
		this.vTitle = vTitle;
		this.iconFile = iconFile;
	}

	/**
	 * Enabled while a document is open. Marked while this tool is the context's current tool. tool
	 * and ownerTool are the same object.
	 */
	static class ToolVerb extends UIVerb {
		AcroViewContext context;
		Tool tool;
		private final Tool ownerTool;

		ToolVerb(Tool owner, AcroViewContext context) throws Exception {
			ownerTool = owner;
			this.context = context;
			this.tool = owner;
			setAttributes(
				new ToolChangeTransactor(),
				SimpleUIVerb.getVDocIsOpenBoolean(context),
				new VToolSelectedBoolean());
		}

		class ToolChangeTransactor extends Transactor {
			public void buildChanges(Transaction t) throws Exception {
				// Making this tool current is what switches the marked state of every tool verb.
				context.getVTool().setToolValue(t, tool);
			}
		}

		class VToolSelectedBoolean extends VBoolean {
			protected final boolean computeBoolean(Requester requester)
				throws Exception {
				// Compares by reference, so only the registered instance counts as selected.
				return SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(requester)
					&& tool
						== context.getVTool().toolValue(requester);
			}
		}
	}

	static class VToolUIElementGroup extends VUIElement {
		AcroViewContext context;

		VToolUIElementGroup(AcroViewContext gvc) {
			this.context = gvc;
		}
		/**
		 * Rebuilt from toolVector on each computation, in registration order. A null entry throws
		 * NullPointerException.
		 */
		protected final UIElement computeUIElement(Requester rt) throws Exception {
			UIElementGroup tools = new UIElementGroup(UIElement.kLineSeparator);
			Tool t;
			Enumeration e = toolVector.elements();

			// for each tool in the array, add a toggle to the tools group
			while (e.hasMoreElements()) {
				t = (Tool) e.nextElement();
				tools.addUIElement(
				new UIElementVerb(UIElement.kNoSeparator,
					new ToolVerb(Objects.requireNonNull(t), context),
					t.vTitle,
					null,
					t.iconFile));
			}
			return tools;
		}
	}
	/**
	 * Default action provides the status string of the ornament
	 * the mouse is over.
	 * @return the string to put on the status bar
	 * when the tool is moved over the pageview
	 * @param pv the page view the user is moving over
	 * @param rt requester that will be notified of changes
	 */
	public String getStatusString(PageView pv, Requester rt) throws Exception {
		//If we are over an ornament use its status string.
		Ornament o = pv.getHoveredOverOrnament(rt);
		// Returns null when no ornament is hovered or the hovered ornament has no status string.
		if (o != null) {
			VString s = o.getStatusVString();
			if (s != null) {
				return s.stringValue(rt);
			}
		}
		return null;
	}
	/**
	 * Default action presents the cursor of the ornament
	 * the mouse is over.
	 * Note: If a tool wants the default cursor it should return null.
	 * @return the mouse cursor that represents the tool when
	 * the mouse is moved over the pageview
	 * @param pv the page view the user is moving over
	 * @param rt requester that will be notified of changes
	 */
	public Cursor getCursor(PageView pv, Requester rt) throws Exception {
		//Use the cursor of the hovered-over ornament if there is one.
		//Otherwise return null in order to fall back to the default cursor.
		Ornament o = pv.getHoveredOverOrnament(rt);

		if (o != null) {
			return o.getCursor(rt);
		}
		return null;
	}
	/**
	 * Gets a UI Element holding a group of tools representing
	 * the registered tools; the highlight of each group member
	 * follows the context's vTool.
	 */
	public static VUIElement getVToolUIElementGroup(AcroViewContext gvc)
		throws Exception {
		// This must run before the lookup, or the provider and built-in tools would not be
		// registered.
		initProvider();
		return (VUIElement) gvc.getExtensionData(VToolUIElementGroup_K);
	}
	/**
	 * Override and return true to handle select all.
	 * @return false
	 * @param pv the page view the user wants to select all in
	 * @param rt requester that will be notified of changes
	 */
	public boolean canSelectAll(PageView pv, Requester rt) throws Exception {
		return false;
	}
	/**
	 * Select all in this Page view for tool
	 * @param pv the page view the user wants to select all in
	 * @param tx transaction we are running in
	 */
	public void selectAll(
		PageView pv,
		Transaction tx) throws Exception {
		return;
	}
	/**
	 * @return a MouseTransaction client that the PageView can use to
	 * watch mouse moves in the associated pageview. This will be
	 * queried every time mouse drag starts on the page view with
	 * this tool.
	 * @param tx the transaction PageView is running in
	 * @param pv the page view the event is occurring in
	 * @param me the mouse event that started the drag
	 */
	public MouseTransactionClient wantsMouseTransactionControl(Transaction tx, PageView pv, MouseEvent me)
		throws Exception {
		return null;
	}
}
