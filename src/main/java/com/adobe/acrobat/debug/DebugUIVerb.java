/*
 * One menu-style debug action whose behaviour is fixed by an integer selector given at
 * construction. DebugTransactor switches on that selector when run: most branches open an
 * inspector window over the current document or page, one toggles page flipping, and one enlarges
 * the current page's media box. A selector matching no case does nothing. VDebugVerbEnabledBoolean
 * keeps every action except the dependency inspector tied to whether a document is open.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.bytearray.ByteArray;
import com.adobe.acrobat.gui.AcroViewContext;
import com.adobe.acrobat.gui.SimpleUIVerb;
import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.page.VPageContentArray;
import com.adobe.acrobat.pdf.VContentsStreamFactory;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFDirectObj;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReal;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.debug.DependencyInspector;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VStreamFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;

class DebugUIVerb extends UIVerb {
	/**
	 * Selector values; each one maps to exactly one branch in DebugTransactor.buildChanges.
	 */
	static final int kFlipPages = 1;
	static final int kInspectDocument = 2;
	static final int kInspectPage = 3;
	static final int kInspectContents = 4;
	static final int kInspectDependencies = 5;
	static final int kInspectDocStream = 6;
	static final int kInspectPageView = 7;
	static final int kGrowMediaBox = 8;

	AcroViewContext context;
	int selector;

	DebugUIVerb(AcroViewContext context, int selector) {
		this.context = context;
		this.selector = selector;
		// Supplies the transactor that does the work and the value that decides whether the action
		// is enabled.
		setAttributes(new DebugTransactor(), new VDebugVerbEnabledBoolean(), null);
	}

	class DebugTransactor extends Transactor {
		public void buildChanges(Transaction t) throws Exception {
			switch (selector) {
			case kFlipPages:
				togglePageFlipper(t);
				break;
			case kInspectDocument:
				{
					PDFObjStore store = context.getPDFObjStore(t);
					// The document inspector is rooted at the object store's trailer.
					createPDFInspector(t, store.getTrailer());
				}
				break;
			case kInspectPage:
				{
					PDFReference ref = context.getPageView().getCurrentPageRef(t);
					createPDFInspector(t, new VPDFReference(ref));
				}
				break;
			case kInspectContents:
				inspectPageContents(t);
				break;
			case kInspectDependencies:
				showDependencyInspector(t);
				break;
			case kInspectDocStream:
				inspectDocStream(t);
				break;
			case kInspectPageView:
				inspectPageView(t);
				break;
			case kGrowMediaBox:
				growMediaBox(t);
				break;
			}
		}

		void growMediaBox(Transaction t) throws Exception {
			PDFObjStore store = context.getPDFObjStore(t);
			PDFReference pageRef = context.getPageView().getCurrentPageRef(t);
			// Grow the media box by a fixed amount on every side
			final double kHackSize = 25;
			FloatRect mediaBox = VPageProps.getMediaBox(pageRef).floatRectValue(t);
			mediaBox = new FloatRect(mediaBox.getxMin() - kHackSize, mediaBox.getyMin() - kHackSize, mediaBox.getxMax() + kHackSize, mediaBox.getyMax() + kHackSize);
			PDFArray baArray = new PDFArray(new PDFObj[]{new PDFReal(mediaBox.getxMin()), new PDFReal(mediaBox.getyMin()),
						new PDFReal(mediaBox.getxMax()), new PDFReal(mediaBox.getyMax())});
			PDFDict pageDict = pageRef.dictValue(t);
			// The page object is replaced by a new dictionary built from the existing one with the
			// new MediaBox entry, and the change happens inside the transaction.
			pageRef.setReferent(t, new PDFDict(pageDict, "MediaBox", new PDFDirectObj(store, baArray)));
		}

		private void inspectDocStream(Transaction t) throws Exception {
			// Opens a stream inspector on the raw bytes of the whole document rather than on a
			// single object.
			java.awt.Frame insp = PDFStreamInspector.createPDFStreamInspectorWindow(new VByteArrayStreamFactory(), null);
			insp.show();
		}

		private void inspectPageContents(Transaction t) throws Exception {
			PDFReference ref = context.getPageView().getCurrentPageRef(t);
			// Each of these values is derived from the current page reference, so the inspector
			// shows that page's contents, crop box, default transform and content stream.
			VContentArray vArray = VPageContentArray.getVPageContentArray(ref);
			VFloatRect vCropBox = VPageProps.getCropBox(ref);
			VAffineTransform vDefaultTransform = VPageProps.getDefaultTransform(ref);
			VStreamFactory vStreamFactory = VContentsStreamFactory.getVContentsStreamFactory(ref);
			PDFContentInspector insp = new PDFContentInspector(vArray, vCropBox, vDefaultTransform, vStreamFactory);
			insp.show();
		}

		private void createPDFInspector(Transaction t, VPDFReference vRef) throws Exception {
			// The inspector gets the object and the resources found for that same reference.
			PDFObjStoreInspector insp = new PDFObjStoreInspector(vRef, VPageProps.getResources(vRef));
			insp.show();
		}

		class ByteArrayStreamFactory extends StreamFactory {
			private ByteArray ba;

			ByteArrayStreamFactory(ByteArray ba) {
				this.ba = ba;
			}

			public InputStream getInputStream() throws Exception {
				// Every call opens a new stream at offset 0 of the byte array.
				return ba.getByteStream(0);
			}
		}

		class VByteArrayStreamFactory extends VStreamFactory {
			protected final StreamFactory computeStreamFactory(Requester req) throws Exception {
				// Rebuilt from the object store's current byte array each time the value is
				// computed for a requester.
				PDFObjStore store = context.getPDFObjStore(req);
				ByteArray ba = store.getVByteArray().byteArrayValue(req);
			    return new ByteArrayStreamFactory(ba);
			}
		}

		void showDependencyInspector(Transaction t) throws Exception {
			final AcroViewContext theContext = context;
			// insp is final because the anonymous window listener captures it.
			final DependencyInspector insp = new DependencyInspector(theContext.getVPDFObjStore());
			insp.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					// The window is registered with the viewer when created and unregistered here
					// when it closes.
					Viewer.unregisterViewerWindow(insp);
				}
			});
			Viewer.registerViewerWindow(insp);
			// Dependencies are traced from three roots: the byte source, the page view's painting
			// and its mouse position.
			insp.addRoot(theContext.getVByteArraySource());
			insp.addRoot(theContext.getPageView().getVPainting());
			insp.addRoot(theContext.getPageView().getVMousePosition());
		}

		void togglePageFlipper(Transaction t) throws Exception {
			PageFlipper flipper = PageFlipper.getPageFlipper(context);
			// The flipper's strobe is activated before the flag is flipped. Each run inverts the
			// current flipping state.
			flipper.setStrobeActive(t, true);
			VBoolean vFlipping = PageFlipper.getFlippingVBoolean(context);
			vFlipping.setBooleanValue(t, !vFlipping.booleanValue(t));
		}

		void inspectPageView(Transaction t) throws Exception {
			java.awt.Frame insp = PageViewInspector.createPageViewInspector(context.getPageView());
			insp.show();
		}
	}

	class VDebugVerbEnabledBoolean extends VBoolean {
		protected final boolean computeBoolean(Requester req) throws Exception {
			// The dependency inspector stays enabled even with no document open.
			if (selector == kInspectDependencies)
				return true;
			else
				return SimpleUIVerb.getVDocIsOpenBoolean(context).booleanValue(req);
		}
	}
}
