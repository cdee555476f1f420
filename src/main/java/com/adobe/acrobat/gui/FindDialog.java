package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.VPageRefByNum;
import com.adobe.acrobat.pdf.VPageTextWordy;
import com.adobe.acrobat.pdf.Wordy;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.MessageDialog;
import com.adobe.pe.awt.StrobeUtils;
import com.adobe.pe.awt.UIVerb;
import com.adobe.pe.awt.VButton;
import com.adobe.pe.awt.VCheckbox;
import com.adobe.pe.awt.VTextField;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.Transactor;
import com.adobe.pe.notify.VLatch;
import com.adobe.pe.notify.VSynchronizer;
import com.adobe.pe.notify.WriteLockException;
import com.adobe.pe.util.PEUtil;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VInt;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.Assert;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class FindDialog extends BasicDialog implements ActionListener, TransactionExecutionContext, KeyListener {
	private AcroViewContext context;
	private VTextField findTextField; // editable string field for search string
	private Button closeButton; // pressing closes dialog
	private Label xOfYLabel; // label showing "page %d of %d"
	private boolean setupDone = false; // set to true by setup
	private static ExtensionDataProvider provider;
	private static final String FindDialog_K = "FindDialog";

	static final int kFindDialogSelectionMargin = 5;

	/**
	 * There is one dialog per view context, created by the registered provider on first request.
	 * initProvider must run before the lookup so that the provider exists.
	 */
	public static synchronized FindDialog getFindDialog(AcroViewContext context) {
		initProvider();
		FindDialog d = (FindDialog) context.getExtensionData(FindDialog_K);
		d.setup(); // idempotent
		return d;
	}

	public void show(Transaction tx, AcroViewContext context) throws Exception {
		StrobeUtils.setAllStrobesActive(tx, this, true);
		setVisible(true);
		restoreLocation();
		findButton.requestFocus();
		toFront();
	}

	/**
	 * The layout is sized with the Find Next label, whatever the button currently shows, and the
	 * current label is restored even if layout fails.
	 */
	public void doLayout() // copes with different label in findButton
	{
		String savedLabel = findButton.getLabel();
		findButton.setLabel(Util.getDialogString("Find:FindNext"));
		try {
			super.doLayout();
		} finally {
			findButton.setLabel(savedLabel);
		}
	}

	/**
	 * Registers the provider only once. The static lock keeps concurrent first calls from
	 * registering twice.
	 */
	private static synchronized void initProvider() {
		if (provider == null) {
			Extension.registerProvider(FindDialog_K, provider = new ExtensionDataProvider() {
				public Object provide(String k, Extensible extensible) {
					Assert.notFalse(extensible instanceof AcroViewContext);
					AcroViewContext ourContext = (AcroViewContext) extensible;
		
					// The provider answers only its own key.
					if (!k.equals(FindDialog_K))
						throw new ProviderNotFoundException(k);
		
					return new FindDialog(ourContext);
				}
			} );
		}
	}

	FindDialog(AcroViewContext context)
	{
		super(PEUtil.getFrame(context.getRootComponent()), Util.getDialogString("Find:Title"), false);
		this.context = context;
		setResizable(false);
	}

	// builds the dialog's components once
	private synchronized void setup() {
		// setup runs once per dialog, however often getFindDialog is called.
		if (setupDone)
			return;

		setLayout(new BorderLayout(5, 5));

		// prompt, search string and options
		Panel mainPanel = new Panel();
		mainPanel.setLayout(new BorderLayout(5, 5));

		Panel promptPanel = new Panel();
		promptPanel.setLayout(new BorderLayout());
		promptPanel.add(new Label(Util.getDialogString("Find:Prompt")), "West");
		findTextField = new VTextField(null, vFindString, vFindString, 40, true);
		findTextField.addKeyListener(this);
		promptPanel.add(findTextField, "Center");
		mainPanel.add(promptPanel, "North");

		Panel optionsPanel = new Panel();
		optionsPanel.setLayout(new GridLayout(2, 2));
		VCheckbox matchCaseBox = new VCheckbox(Util.getDialogString("Find:MatchCase"), ReaderPrefs.fMatchCase,
				ReaderPrefs.fMatchCase);
		optionsPanel.add(matchCaseBox);
		matchCaseBox.addKeyListener(this);
		VCheckbox wholeWordBox = new VCheckbox(Util.getDialogString("Find:WholeWord"), ReaderPrefs.fFindWholeWord,
				ReaderPrefs.fFindWholeWord);
		optionsPanel.add(wholeWordBox);
		wholeWordBox.addKeyListener(this);
		// true while "find all" is off
		VBoolean vNotFindAll = new VBoolean() {
			protected final boolean computeBoolean(Requester requester) throws Exception {
				return !ReaderPrefs.fFindAll.booleanValue(requester);
			}
		};
		VCheckbox backwardsBox = new VCheckbox(Util.getDialogString("Find:BackSearch"), ReaderPrefs.fFindBackwards,
				ReaderPrefs.fFindBackwards, vNotFindAll);
		optionsPanel.add(backwardsBox);
		backwardsBox.addKeyListener(this);
		VCheckbox findAllBox = new VCheckbox(Util.getDialogString("Find:FindAll"), ReaderPrefs.fFindAll,
				ReaderPrefs.fFindAll);
		optionsPanel.add(findAllBox);
		findAllBox.addKeyListener(this);
		mainPanel.add(optionsPanel, "Center");
		add(mainPanel, "Center");

		// position indicator
		xOfYLabel = new Label();
		xOfYLabel.setFont(new Font("Dialog", Font.ITALIC, 11));
		xOfYLabel.setAlignment(Label.CENTER);
		add(xOfYLabel, "South");

		// find and close buttons
		findButton = new VButton(this, createFindUIVerb(), new VFindButtonTitle(), vFindSynchronizer, true);
		findButton.addKeyListener(this);
		closeButton = new Button(Util.getDialogString("Find:Close"));
		closeButton.addKeyListener(this);
		cancel = closeButton;
		Panel buttonPanel = new Panel();
		// Three rows for two buttons leave an empty bottom cell.
		GridLayout buttonLayout = new GridLayout(3, 1, 5, 5);
		buttonLayout.setHgap(5);
		buttonPanel.setLayout(buttonLayout);
		buttonPanel.add(findButton);
		buttonPanel.add(closeButton);
		add(buttonPanel, "East");

		closeButton.addActionListener(this);
		findTextField.addActionListener(this);
		addWindowListener(this);
		pack();
		setResizable(false);
		setupDone = true;
	}

	private VButton findButton; // pressing starts find function
	private UIVerb findUIVerb; // TE world's model of what to happen when find button is pushed
	private VString vFindString = new VString(""); // input string to find
	private VBoolean vFindHappeningBoolean = new VBoolean(false); // when we're busy, find button is replaced by a stop sign
	/**
	 * A Find Next continues the current session only while this latch is latched and
	 * vFindSessionStartPageRef is non-null.
	 */
	private VLatch vFindLatch = new VFindLatch(); // latched after each find unless the user declines to wrap around
	private VSynchronizer vFindSynchronizer = new VSynchronizer(true, 4); // TE synchronizer on find button's
																			// UIVerb
	private VPDFReference vFindSessionStartPageRef = new VPDFReference(null); // start page ref for find session
	private VInt vFindSessionStartOffset = new VInt(0); // start offset ref for find session characters offset within start
													// page
	private VPDFReference vFindSessionLastPageRef = new VPDFReference(null); // page ref for last actual found text
	private VInt vFindSessionLastOffset = new VInt(0); // characters offset of last actual found text within last page
	private VBoolean vAnyOccurrences = new VBoolean(false); // any occurrences have been found yet

	/**
	 * currIndex is zero-based and shown one-based: index 0 of 12 pages shows page 1 of 12. An
	 * index of -1 clears the label.
	 */
	void setCurrPageNum(int currIndex, int lastPageNum) {
		// show the page#
		if (currIndex == -1) {
			xOfYLabel.setText(""); // no page number
		} else {
			String pageXofY = Util.getDialogString("Find:PageXOfY", new Integer(currIndex + 1), new Integer(lastPageNum));
			xOfYLabel.setText(pageXofY); // showing the page#
		}
	}

	// Show the wait cursor while the find runs; the find button keeps the default cursor.
	public void beginTransaction(Transaction transaction) {
		Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		findTextField.setCursor(waitCursor);
		setCursor(waitCursor);
		findButton.setCursor(Cursor.getDefaultCursor());
	}

	// Restore the mouse cursor changes from this.beginTransaction().
	public void endTransaction(Transaction transaction) {
		Cursor defaultCursor = Cursor.getDefaultCursor();
		findTextField.setCursor(defaultCursor);
		setCursor(defaultCursor);
	}

	// Forwards errors to the view context.
	public void reportError(Transaction transaction, Throwable t, boolean requestAborted) {
		context.reportError(transaction, t, requestAborted);
	}

	// Builds the UIVerb for the find button once.
	private synchronized UIVerb createFindUIVerb() {
		// Built once. setup calls this, and actionPerformed later reads findUIVerb.
		if (findUIVerb == null) {
			VBoolean vGoFindButtonEnabledBoolean = new VGoFindButtonEnabledBoolean();
			Transactor transactor = new FindTransactor();
			// Package up the stuff for the UIVerb.
			findUIVerb = new UIVerb();
			findUIVerb.setAttributes(transactor, vGoFindButtonEnabledBoolean, null);
		}
		return findUIVerb;
	}

	// Runs the find when the find button is pressed.
	class FindTransactor extends Transactor {
		/**
		 * Picks the page the session starts on. Going forwards it takes the last visible page
		 * holding part of the selection, and going backwards the first. Only visible pages are
		 * considered.
		 */
		private PDFReference getStartPage(PageView pageView, TextSelection ts, boolean forwards, Requester req)
				throws Exception {
			PDFObjStore pdfos = pageView.getPDFObjStore(req);
			int topLeftPage = pageView.getTopLeftPage(req);

			int numRows = pageView.getNumRows(req);
			int numColumns = pageView.getNumColumns(req);
			int numPages = pageView.getNumPages(req);

			// first compute the extremal visible page indices
			// ("extremal" for the display mode chosen)
			int firstVisIndex = Math.max(0, topLeftPage);
			// The index is clamped to the last page. For example, top-left page 4 with 2 rows by 2
			// columns in a 7-page document gives visible indices 4 to 6.
			int lastVisIndex = Math.min(numPages - 1, topLeftPage + numRows * numColumns - 1);

			PDFReference startPage = null;
			if (ts != null) {
				if (forwards) {
					// try to find a selected visible page to start from
					for (int pageIndex = lastVisIndex; pageIndex >= firstVisIndex; pageIndex--) {
						PDFReference ref = VPageRefByNum.getVPageRefByNum(pdfos, pageIndex).pdfReferenceValue(req);
						if (ts.includesPage(ref)) {
							startPage = ref;
							break;
						}
					}
				} else {
					// try to find a selected visible page to start from
					for (int pageIndex = firstVisIndex; pageIndex <= lastVisIndex; pageIndex++) {
						PDFReference ref = VPageRefByNum.getVPageRefByNum(pdfos, pageIndex).pdfReferenceValue(req);
						if (ts.includesPage(ref)) {
							startPage = ref;
							break;
						}
					}
				}
			}
			// if no selected page is visible, start from the first or last visible page
			if (startPage == null)
				startPage = VPageRefByNum.getVPageRefByNum(pdfos, forwards ? firstVisIndex : lastVisIndex)
						.pdfReferenceValue(req);

			return startPage;
		}

		/**
		 * With a selection, start one character after the selection start (forwards) or one before
		 * it (backwards), so the selected match is not found again. With no selection, the whole
		 * page is searched from 0 or from the end bound.
		 */
		private int getStartOffset(PDFReference startPage, TextSelection ts, boolean forwards, Requester req)
				throws Exception {
			int startOffset = 0;
			if (ts == null) {
				startOffset = forwards ? 0 : 1073741823;
			} else {
				startOffset = ts.getSelectionStart(startPage) + (forwards ? 1 : -1);
			}
			return startOffset;
		}

		/**
		 * Strobes are notified at once so the button shows its stop title while the find runs.
		 */
		protected final void buildChanges(final Transaction transaction) throws Exception {
			vFindHappeningBoolean.setBooleanValue(transaction, true);
			transaction.notifyStrobes(); // show the stop title right away
			if (ReaderPrefs.fFindAll.booleanValue(transaction))
				findAll(transaction);
			else
				findOrFindNext(transaction);
			vFindHappeningBoolean.setBooleanValue(transaction, false);
		}

		/**
		 * Collects every match in the document, from the first page to the last, into one
		 * selection. The page index only advances once a page yields no further match.
		 */
		private void findAll(Transaction transaction) throws Exception {
			final PageView pageView = context.getPageView();
			int lastPageNum = pageView.getNumPages(transaction);
			String searchStr = vFindString.stringValue(transaction);
			boolean caseSensitive = ReaderPrefs.fMatchCase.booleanValue(transaction);
			boolean wholeWord = ReaderPrefs.fFindWholeWord.booleanValue(transaction);

			TextSelection ts = TextSelection.getEmptyTextSelection();

			int matchCount = 0;
			try {
				for (int pageIndex = 0; pageIndex < lastPageNum;) {
					setCurrPageNum(pageIndex, lastPageNum);

					PDFReference pageRef = pageView.getPageRef(pageIndex, transaction);
					VPageTextWordy vpageText = (VPageTextWordy) VPageTextWordy.getVPageTextWordy(pageRef);
					Wordy wordy = vpageText.wordyValue(transaction);

					int startPos = 0;
					while (true) {
						// Find the next instance.
						Point startAndLen = wordy.findString(searchStr, startPos, 1073741823, wholeWord,
								caseSensitive);
						if (startAndLen == null) // we're done on this page
						{
							pageIndex++;
							break;
						}

						++matchCount;

						ts = ts.addToSelection(pageView, pageRef, startAndLen.x, startAndLen.y, transaction);
						// With a match at 10 of length 3, the next search starts at 13, so in this
						// mode matches never overlap.
						startPos = startAndLen.x + startAndLen.y; // start next time at end of this match
					}
				}

				// select them
				pageView.setSelection(transaction, ts);
				transaction.notifyStrobes();

				// move the Find dialog out of the way, if necessary
				moveDialogIfNecessary(transaction);

				String msg;
				if (matchCount == 0)
					msg = Util.getDialogString("Find:NoOccurrences", searchStr);
				else
					msg = Util.getDialogString("Find:NOccurrences", new Integer(matchCount));

				MessageDialog messageDialog = new MessageDialog(PEUtil.getFrame(FindDialog.this), Util
						.getDialogString("Find:Title"), msg);
				messageDialog.runDialog();

				toFront();
			} finally {
				// Clears the page label even when the search throws.
				setCurrPageNum(-1, 0);
			}
		}

		private void findOrFindNext(Transaction transaction) throws Exception {
			try {
				boolean shouldLatch = true; // by default, if we execute the find, it should climb the latch

				// Set up things
				PageView pageView = context.getPageView();
				Selection selection = pageView.getSelection(transaction);
				TextSelection textSelection = null;
				if (selection instanceof TextSelection)
					textSelection = (TextSelection) selection;

				boolean caseSensitive = ReaderPrefs.fMatchCase.booleanValue(transaction);
				boolean wholeWord = ReaderPrefs.fFindWholeWord.booleanValue(transaction);
				boolean forwards = !ReaderPrefs.fFindBackwards.booleanValue(transaction);
				// startSession is also true whenever a previous session ended by clearing
				// vFindSessionStartPageRef.
				boolean startSession = !(vFindLatch.isLatched(transaction) && vFindSessionStartPageRef
						.pdfReferenceValue(transaction) != null); // start a new session unless the Find button was
																	// climbed last time and this session has not yet
																	// gone round the bend
				int lastPageNum = pageView.getNumPages(transaction);
				String searchStr = vFindString.stringValue(transaction);

				// Compute writable information if need be
				if (startSession) {
					PDFReference sessionStartPageRef = getStartPage(pageView, textSelection, forwards, transaction);
					int sessionStartOffset = getStartOffset(sessionStartPageRef, textSelection, forwards, transaction);

					vFindSessionStartPageRef.setReferenceValue(transaction, sessionStartPageRef);
					vFindSessionStartOffset.setIntValue(transaction, sessionStartOffset);
					// Clearing the last match and the occurrence flag makes the first search begin
					// at the session start, and makes the final message say no occurrences rather
					// than no more.
					vFindSessionLastPageRef.setReferenceValue(transaction, null);
					vAnyOccurrences.setBooleanValue(transaction, false);
				}

				// Load previous state regardless if we started a new session.
				PDFReference startPageRef = vFindSessionStartPageRef.pdfReferenceValue(transaction);
				int startOffset = vFindSessionStartOffset.intValue(transaction);
				PDFReference lastPageRef = vFindSessionLastPageRef.pdfReferenceValue(transaction);

				// Compute page search bounds
				PDFReference pageRef;
				int pageIndex;
				int startPos;
				int endPos;
				if (lastPageRef == null) {
					pageRef = startPageRef;
					startPos = startOffset;
				} else {
					pageRef = lastPageRef;
					// Resume one character past the last match's start, not past its end. With a
					// last offset of 40 this gives 41 forwards or 39 backwards, so overlapping
					// matches are still found.
					startPos = vFindSessionLastOffset.intValue(transaction) + (forwards ? 1 : -1);
				}
				// On the start page, a resume point already on the near side of startOffset means
				// the search has wrapped, so it must stop at startOffset. With startOffset 50
				// forwards, startPos 10 gives endPos 50 and startPos 60 gives the end bound.
				if (pageRef == startPageRef) {
					if (forwards) {
						endPos = startPos < startOffset ? startOffset : 1073741823;
					} else {
						endPos = startPos > startOffset ? startOffset : 0;
					}
				} else {
					// search the rest of the page
					endPos = forwards ? 1073741823 : 0;
				}

				// Begin actual find algorithm
				while (true) {
					pageIndex = pageView.getPageNum(pageRef, transaction);

					// show the page #
					setCurrPageNum(pageIndex, lastPageNum);

					Point startAndLen = null;
					// Back at the exact session start after at least one match, so nothing is
					// searched. endPos is set one step behind startOffset so that the wrap check
					// below sees the start page as fully covered and ends the session.
					if ((pageRef == startPageRef) && (startOffset == startPos)
							&& vAnyOccurrences.booleanValue(transaction)) {
						// back at the session start: the start position itself is not searched again
						endPos = startPos + (forwards ? -1 : 1);
					} else {
						VPageTextWordy vpt = (VPageTextWordy) VPageTextWordy.getVPageTextWordy(pageRef);
						startAndLen = vpt.wordyValue(transaction).findString(searchStr, startPos, endPos, wholeWord,
								caseSensitive);
					}
					if (startAndLen != null) {
						// Located the string: remember where
						vFindSessionLastPageRef.setReferenceValue(transaction, pageRef);
						vFindSessionLastOffset.setIntValue(transaction, startAndLen.x);
						vAnyOccurrences.setBooleanValue(transaction, true);

						// Now show it
						TextSelection ts = new TextSelection(pageView, pageRef, startAndLen.x, startAndLen.y);
						pageView.setSelection(transaction, ts);

						// check that we've actually got a selection on this page
						FloatRect selectionRect = ts.getBBoxForPage(pageRef, transaction);
						// The new selection lies on pageRef, so it must have a box there for the
						// scroll below.
						Assert.notFalse(selectionRect != null);
						pageView.scrollToPageSpaceRect(transaction, pageView.getPageNum(pageRef, transaction),
								selectionRect, false);

						// move the Find dialog out of the way, if necessary
						moveDialogIfNecessary(transaction);
						break;
					}

					// Get the next page number
					if (forwards) {
						pageIndex++;
						pageIndex %= lastPageNum;
					} else {
						if (pageIndex == 0)
							pageIndex = lastPageNum - 1;
						else
							pageIndex--;
					}

					// Has the search come back round to where the session started?
					boolean noMoreOccurrences = false;
					PDFReference savedPageRef = pageRef;
					pageRef = pageView.getPageRef(pageIndex, transaction);
					if (savedPageRef == startPageRef) {
						// Leaving the start page ends the session only if this pass searched the
						// part before the session start. With startOffset 50 going forwards, an
						// endPos of 49 (after wrapping) ends it. An endPos at the end bound (the
						// first pass from 50 onward) does not.
						noMoreOccurrences = forwards ? endPos <= startOffset : endPos >= startOffset;
					}
					// A session that began at offset 0 (forwards) or at the end bound (backwards)
					// already covered the whole start page on its first pass, so reaching that
					// page again means the document is exhausted.
					if (pageRef == startPageRef && startOffset == (forwards ? 0 : 1073741823))
						noMoreOccurrences = true;

					if (!noMoreOccurrences) {
						// Ask before wrapping past the last page (forwards) or the first page
						// (backwards). No prompt is shown when the session began at the very
						// beginning of page 0 or the very end of the last page, because that page
						// is where the search ends rather than a wrap.
						if ((forwards && pageIndex == 0 // wrapping forwards?
								&& // but not that we started on page 0. It doesn't wrap, that's the last page
						!((startPageRef == pageRef) && (startOffset == 0)))
								|| (!forwards && pageIndex == lastPageNum - 1 // wrapping backwards?
										&& // but not that we started on lastpage. It doesn't wrap, that's the
											// first page
								!((startPageRef == pageRef) && startOffset == 1073741823))) {
							// See if the user wants to continue

							String continueMsg = getContinuationQueryString(transaction, searchStr);

							MessageDialog messageDialog = new MessageDialog(PEUtil.getFrame(FindDialog.this), Util
									.getDialogString("Find:Title"), continueMsg, PEUtil.getString("General:Yes"), PEUtil
									.getString("General:No"));

							int keepGoing = messageDialog.runDialog();

							toFront();

							// A result of 1 ends this press without a match and without latching
							// the latch.
							if (keepGoing == 1) {
								shouldLatch = false;
								break;
							}
						}
					}

					if (!noMoreOccurrences) {
						// set up for next page
						startPos = forwards ? 0 : 1073741823;

						// If the next page is the start page, search only the
						// portion up to the session start.
						if ((pageRef == startPageRef) && (forwards ? startPos < startOffset : startPos > startOffset)) {
							endPos = startOffset + (forwards ? -1 : 1);
						} else {
							// search the rest of the page
							endPos = forwards ? 1073741823 : 0;
						}

						continue;
					}
					// No more occurrences. Launch an error message and end the search session
					vFindSessionStartPageRef.setReferenceValue(transaction, null);

					// message
					String msg = getNoOccurrencesString(transaction, searchStr);

					MessageDialog messageDialog = new MessageDialog(PEUtil.getFrame(FindDialog.this), Util
							.getDialogString("Find:Title"), msg);

					messageDialog.runDialog();

					toFront();
					break;
				}

				// conditionally update latch
				if (shouldLatch)
					vFindLatch.latch(transaction);
			} finally {
				setCurrPageNum(-1, 0);
			}
		}

		/**
		 * Says "no more" once the session has found at least one match.
		 */
		private String getNoOccurrencesString(Requester requester, String findString) throws Exception {
			String msgKey = vAnyOccurrences.booleanValue(requester) ? "Find:NoMoreOccurrences"
					: "Find:NoOccurrences";
			return Util.getDialogString(msgKey, findString);
		}

		private String getContinuationQueryString(Requester requester, String findString) throws Exception {
			String msg = getNoOccurrencesString(requester, findString);

			String continueKey = ReaderPrefs.fFindBackwards.booleanValue(requester) ? "Find:ContinueBackward"
					: "Find:ContinueForward";
			// The continue-forward or continue-backward question is appended to the no-occurrences
			// message.
			return new StringBuffer(String.valueOf(msg)).append(Util.getDialogString(continueKey)).toString();
		}

		/**
		 * Moves the dialog only vertically, and only when the visible part of a text selection
		 * overlaps it. It returns without moving if there is no display component, no text
		 * selection, no visible selected page, or no overlap.
		 */
		private void moveDialogIfNecessary(Requester requester) throws Exception {
			PageView pageView = context.getPageView();
			Component displayComponent = pageView.getDisplayComponent();
			if (displayComponent == null)
				return;

			Selection selection = pageView.getSelection(requester);
			if (selection == null || !(selection instanceof TextSelection))
				return;

			Rectangle unionRect = null; // the pixel-space inclusive sum of all selected pages' rectangles
			TextSelection textSelection = (TextSelection) selection;

			int numPages = pageView.getNumPages(requester);

			Rectangle visiblePagesRect = pageView.getVisiblePagesRectangle(requester);
			int topLeftPageNum = pageView.getTopLeftPage(requester);
			int numColumns = pageView.getNumColumns(requester);

			for (int row = visiblePagesRect.y; row < visiblePagesRect.y + visiblePagesRect.height; row++) {
				for (int col = visiblePagesRect.x; col < visiblePagesRect.x + visiblePagesRect.width; col++) {
					int pageNum = col + row * numColumns + topLeftPageNum;

					if (pageNum < 0 || pageNum >= numPages)
						continue; // check the next visible page

					PDFReference pageRef = pageView.getPageRef(pageNum, requester);
					FloatRect selectionRect = textSelection.getBBoxForPage(pageRef, requester);
					if (selectionRect != null) {
						AffineTransform pageSpaceToPixelSpace = pageView.getGalleyTransform(pageNum, requester);
						Assert.notFalse(pageSpaceToPixelSpace != null);
						Rectangle pageSelectionRect = selectionRect.transformRect(pageSpaceToPixelSpace)
								.toEnclosingRect();

						if (unionRect == null)
							unionRect = new Rectangle(pageSelectionRect);
						else
							unionRect = pageSelectionRect.union(unionRect);
					}
				}
			}

			if (unionRect == null)
				return; // no selected page is visible

			// if the unionRect doesn't intersect the content display aperture rectangle,
			// then leave the Find dialog wherever it is
			Rectangle visibleAperture = pageView.getAperture(requester);

			if (!unionRect.intersects(visibleAperture))
				return;

			Rectangle visibleUnionRect = unionRect.intersection(visibleAperture);

			// translate to the visible aperture's origin
			visibleUnionRect.translate(-visibleAperture.x, -visibleAperture.y);

			Rectangle nativeSelRect = Util.localToGlobal(displayComponent, visibleUnionRect);

			Rectangle findDialogRect = getBounds();

			// if the visible selection doesn't overlap the find dialog,
			// then leave the find dialog wherever it is
			if (!findDialogRect.intersects(nativeSelRect))
				return;

			// At this point, the visible portion of the selection intersects the Find dialog.

			Rectangle screenRect = new Rectangle(getToolkit().getScreenSize());

			// Determine where we want the Find dialog to move to
			int selRectMidY = nativeSelRect.y + nativeSelRect.height / 2;
			int findDialogMidY = findDialogRect.y + findDialogRect.height / 2;

			// For example, with a selection at y 300 and height 20 and a dialog 150 high, above
			// means y 145 and below means y 325.
			int findDialogOneMargin = nativeSelRect.y - kFindDialogSelectionMargin - findDialogRect.height; // above the selection
			int findDialogTwoMargin = nativeSelRect.y + nativeSelRect.height + kFindDialogSelectionMargin; // below the selection

			int desiredY;
			if (findDialogOneMargin < 0) {
				// no room above the selection: go below it if that fits on the screen
				if (findDialogTwoMargin > screenRect.height - findDialogRect.height)
					return; // neither position is good -- leave the find dialog alone
				desiredY = findDialogTwoMargin;
			} else if (findDialogTwoMargin > screenRect.height - findDialogRect.height) {
				// no room below the selection: go above it
				desiredY = findDialogOneMargin;
			} else {
				// room on both sides: go to the side away from the selection's middle
				desiredY = selRectMidY > findDialogMidY ? findDialogOneMargin : findDialogTwoMargin;
			}

			// Move the find dialog
			findDialogRect = new Rectangle(findDialogRect);
			findDialogRect.y = desiredY;
			setBounds(findDialogRect);
		}
	} // FindTransactor

	public void abortTransaction(Transaction transaction) {
	}

	// the buttons are laid out in setup()
	protected void arrangeButtons() {
	}

	// Depends on the selection, the search string and the find options.
	class VFindLatch extends VLatch {
		protected final void computeLatches(Requester requester) throws WriteLockException {
			query(context.getPageView().getVSelection(), requester);
			query(vFindString, requester);
			query(ReaderPrefs.fFindWholeWord, requester);
			query(ReaderPrefs.fFindBackwards, requester);
			query(ReaderPrefs.fMatchCase, requester);
			query(ReaderPrefs.fFindAll, requester);
		}
	}

	class VGoFindButtonEnabledBoolean extends VBoolean {
		protected final boolean computeBoolean(Requester requester) throws Exception {
			// The find button is enabled if there has been something input to the find box.
			String findButtonStr = vFindString.stringValue(requester);
			// A null or empty search string disables the find button.
			if (findButtonStr != null) {
				if (!findButtonStr.equals(""))
					return true;
			}
			return false;
		}
	}

	class VFindButtonTitle extends VString {
		protected final String computeString(Requester requester) throws Exception {
			if (vFindHappeningBoolean.booleanValue(requester)) {
				// We're busy: anticipate the stop-sign:
				return Util.getDialogString("Find:Stop");
			} else {
				boolean findAll = ReaderPrefs.fFindAll.booleanValue(requester);

				if (findAll)
					return Util.getDialogString("Find:FindAll");

				boolean isLatched = vFindLatch.isLatched(requester)
						&& (vFindSessionStartPageRef.pdfReferenceValue(requester) != null); // we're latched and
																							// the Find session has
																							// not ended -- say
																							// "Find Next"
				if (isLatched) {
					return Util.getDialogString("Find:FindNext");
				} else
					return Util.getDialogString("Find:Find");
			}
		}
	}

	/**
	 * Handles the dialog's keyboard shortcuts.
	 **/
	public void keyReleased(KeyEvent e) {
		// Copy failures are ignored. Enter in the text field is skipped here because its action
		// listener already handles it.
		String commandName = (String) CommandRegistry.getKeymaps().get(KeyBindings.getKeybindingText(e));
		if ("EditCopy".equals(commandName) && CommandRegistry.isCommandAllowed("EditCopy")) {
			e.consume();
			try {
				CommandRegistry.executeCommand(context, "EditCopy");
			} catch (Exception exception) {
				// ignored
			}
		} else if ("FindAgain".equals(commandName)) {
			e.consume();
			findButton.perform();
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() != this.findTextField) {
			// the text field handles enter through its action listener
			e.consume();
			findButton.perform();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			e.consume();
			this.setVisible(false);
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Same as pressing the find button.
	 */
	public void findNext() {
		findButton.perform();
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Enter in the field selects the text and hands the find transactor to the synchronizer.
		// Any other action source, such as the close button, hides the dialog.
		if (source == this.findTextField) {
			findTextField.selectAll();
			vFindSynchronizer.setTransactor(this, findUIVerb.getTransactor());
		} else
			this.setVisible(false);

	}

}
