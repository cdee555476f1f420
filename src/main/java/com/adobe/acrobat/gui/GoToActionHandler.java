/*
 * Resolves PDF go-to destinations (names, strings, dictionaries and arrays) into GoToActionInfo
 * records, moves the page view to them, and builds status text describing them. register installs
 * one shared handler under the GoTo, GoToR and Thread keys. perform and both public goToDest
 * overloads pass a base page and the resolved info to the private goToDest. That method may load
 * another document or open a new window, then clamps the page, applies the fit style named in the
 * destination array and scrolls. getStatusText follows the same type dispatch as getActionInfo,
 * but when a lookup fails it returns fallback text or null instead of throwing.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.pdf.FileSpec;
import com.adobe.acrobat.pdf.NameTree;
import com.adobe.acrobat.pdf.VDestinationByName;
import com.adobe.acrobat.pdf.VNameTree;
import com.adobe.acrobat.pdf.VPageProps;
import com.adobe.acrobat.pdf.VPageRefByNum;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFNull;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Util;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;

import java.awt.Point;
import java.util.Dictionary;

//--------------------------------------------------------------------------

public class GoToActionHandler extends ActionHandler 
{
	// Static data

	private static final String Dests_K = "Dests";
	/**
	 * Action keys that register binds to this handler; the key also changes how a string
	 * destination is read, since under GoToR it names a destination in another file.
	 */
	public static final String GoTo_K = "GoTo";
	public static final String GoToR_K = "GoToR";
	public static final String Thread_K = "Thread";

	private static final String D_K = "D";
	private static final String I_K = "I";
	private static final String Title_K = "Title";

	/**
	 * Style names compared with element 1 of the destination array in the private goToDest; each
	 * one selects a scale mode and which array elements hold coordinates.
	 */
	private static final String Fit_K = "Fit";
	private static final String FitH_K = "FitH";
	private static final String FitV_K = "FitV";
	private static final String XYZ_K = "XYZ";
	private static final String FitR_K = "FitR";

	// Static functions

	public static void register ()
	{
		// The handler has no instance fields, so one object serves all three keys.
		GoToActionHandler handler = new GoToActionHandler ();
		ActionHandler.registerHandler (GoTo_K, handler);
		ActionHandler.registerHandler (GoToR_K, handler);
		ActionHandler.registerHandler (Thread_K, handler);
	}

	// Methods

	@Override
	public void perform (Transaction trans, String key , PDFReference pdfReference, Dictionary args)
		throws Exception
	{
		// The referenced object alone determines the action info; key is only passed on, where it
		// has no further effect on the navigation.
		VGoToActionInfo vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (pdfReference);
		GoToActionInfo actionInfo = vGoToActionInfo.goToActionInfoValue (trans);

		AcroViewContext context = (AcroViewContext) args.get ("AcroViewContext");
		VisiblePage vPage = (VisiblePage) args.get ("VisiblePage");
		// Without a VisiblePage the base page is 0, so relative destinations count from the first
		// page.
		int pageNum = (vPage != null) ? vPage.pageNum : 0;
		goToDest (trans, key, pageNum, actionInfo, context);
	}
	//--------------------------------------------------------------------------

	public static void goToDest (Transaction trans, PDFObj pdfObj, AcroViewContext context)
		throws Exception
	{
		PDFObjStore documentPDFObjStore = context.getPDFObjStore (trans);
		int pageNum = context.getPageView ().getCurrentPage (trans);
		// getCurrentPage can report -1; falling back to 0 keeps the base for relative offsets
		// inside the document.
		if (pageNum == -1)
			pageNum = 0;
		// Parsing always uses GoTo_K, so a string argument is looked up in the Dests name tree
		// instead of being kept as a remote name.
		GoToActionInfo actionInfo = getActionInfo (GoTo_K, documentPDFObjStore, pdfObj, trans);
		goToDest (trans, "GoTo", pageNum, actionInfo, context);
	}
	//--------------------------------------------------------------------------

	public static void goToDest (Transaction trans, PDFObj pdfObj, int pageNum, AcroViewContext context)
		throws Exception
	{
		// Unlike the overload above, the caller supplies the base page for relative destinations.
		PDFObjStore documentPDFObjStore = context.getPDFObjStore (trans);
		GoToActionInfo actionInfo = getActionInfo (GoTo_K, documentPDFObjStore, pdfObj, trans);
		goToDest (trans, "GoTo", pageNum, actionInfo, context);
	}
	//--------------------------------------------------------------------------

	@Override
	public String getStatusText (String key, PDFReference srcObj, Dictionary args, Requester requester)
		throws Exception
	{
		VisiblePage vPage = (VisiblePage) args.get ("VisiblePage");
		int pageNum = (vPage != null) ? vPage.pageNum : 0;
		AcroViewContext context = (AcroViewContext) args.get ("AcroViewContext");
		return getStatusText (key, srcObj, pageNum, context, requester);
	}
	//--------------------------------------------------------------------------

	public static String getStatusText (String key, PDFObj srcObj, int pageNum, AcroViewContext context, Requester requester)
		throws Exception
	{
		int srcObjType = srcObj.type (requester);

		VGoToActionInfo vGoToActionInfo;

		switch (srcObjType)
		{
			case PDFObjStore.Name: // name
			{
				String name = srcObj.nameValue (requester);

				PDFObjStore documentPDFObjStore = context.getPDFObjStore (requester);
				com.adobe.acrobat.pdfobjstore.VPDFReference vDest = VDestinationByName.getVDestinationByName (documentPDFObjStore, name);
				PDFReference destObj = vDest.pdfReferenceValue (requester);
				// When the action info isn't available, the text names the destination instead of
				// a page number.
				if (VGoToActionInfo.vGoToActionInfoIsAvailable (destObj))
					vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (destObj);
				else
					return Util.getAcroViewContextString ("StatusText:GoTo", name);
				break;
			}

			case PDFObjStore.String: // string
			{
				String name = srcObj.stringValue (requester);

				// Under GoToR the string names a destination in another file, so it isn't looked
				// up in this document's tree.
				if (key.equals (GoToR_K))
					return Util.getAcroViewContextString ("StatusText:GoTo", name);
				else
				{
					VNameTree vdestsNameTree = VNameTree.getVNameTreeNamed (context.getPDFObjStore (requester), Dests_K);
					NameTree destsNameTree = vdestsNameTree.nameTreeValue (requester);
					// knowsVPDFObjNamed is checked before the lookup, so an unknown name yields
					// fallback text rather than a failed lookup.
					if ((destsNameTree != null) && destsNameTree.knowsVPDFObjNamed (name))
					{
						PDFObj destObj = destsNameTree.getVPDFObjNamed (name).pdfObjValue (requester);
						PDFReference destPDFReference = destObj.pdfReferenceValue (requester);
						if (VGoToActionInfo.vGoToActionInfoIsAvailable (destPDFReference))
							vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (destPDFReference);
						else
							return Util.getAcroViewContextString ("StatusText:GoTo", name);
					}
					else
						return Util.getAcroViewContextString ("StatusText:GoTo", name);
				}
				break;
			}

			case PDFObjStore.Dict: // dictionary
			{
				PDFReference destObj = srcObj.pdfReferenceValue (requester);
				if (VGoToActionInfo.vGoToActionInfoIsAvailable (destObj))
					vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (destObj);
				else
				{
					PDFDict pdfDict = destObj.dictValue (requester);
					if (key.equals (Thread_K))
					{
						if (pdfDict.hasKey (D_K))
						{
							PDFObj dObj = pdfDict.get (D_K);
							if (dObj.type (requester) == PDFObjStore.Dict)
							{
								PDFDict dDict = dObj.dictValue (requester);
								if (dDict.hasKey (I_K))
								{
									PDFObj iObj = dDict.get (I_K);
									if (iObj.type (requester) == PDFObjStore.Dict)
									{
										PDFDict iDict = iObj.dictValue (requester);
										if (iDict.hasKey (Title_K))
										{
											PDFObj titleObj = iDict.get (Title_K);
											if (titleObj.type (requester) == PDFObjStore.String)
											{
												return titleObj.stringValue (requester);
											}
										}
									}
								}
							}
						}
					}
					else
					{
						// For a dictionary whose S is GoToR and whose F is a string, the text
						// shows that file name.
						if (pdfDict.hasKey ("S") && pdfDict.hasKey ("F"))
						{
							PDFObj sObj = pdfDict.get ("S");
							String s = sObj.nameValue (requester);
							if (s.equals (GoToR_K))
							{
								PDFObj fObj = pdfDict.get ("F");
								if (fObj.type (requester) == PDFObjStore.String)
								{
									String f = fObj.stringValue (requester);
									return Util.getAcroViewContextString ("StatusText:GoTo", f);
								}
							}
						}
					}
					// null means there is no status text to show for this dictionary.
					return null;
				}
				break;
			}

			case PDFObjStore.Array:
			{
				PDFReference destObj = srcObj.pdfReferenceValue (requester);
				if (VGoToActionInfo.vGoToActionInfoIsAvailable (destObj))
					vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (destObj);
				else
					return null;
				break;
			}

			default:
				// Any type other than name, string, dictionary or array is rejected.
				throw new Exception (Util.getErrorString ("GoTo:UnknownDestinationType"));
		}

		GoToActionInfo actionInfo = vGoToActionInfo.goToActionInfoValue (requester);

		int pageNumToDisplay;

		PageView pageView = context.getPageView ();
		int numPages = pageView.getNumPages (requester);
		// Clamping mirrors the private goToDest: with 10 pages, a relative +3 from page 8 gives
		// 11, which is clamped to 9 and shown as page 10.
		int maxPage = numPages - 1;

		context.getPDFObjStore (requester);

		if (actionInfo == null)
			return "";
		else
			if (actionInfo.destObj == null)
			{
				int actionPageNum;
				if (actionInfo.pageNumRelative)
					actionPageNum = pageNum + actionInfo.pageNum;
				else
					actionPageNum = actionInfo.pageNum;
				if (actionPageNum < 0)
					pageNumToDisplay = 0;
				else
					pageNumToDisplay = (actionPageNum > maxPage) ? maxPage : actionPageNum;
				// Page numbers are 0-based internally; the status text is 1-based.
				++pageNumToDisplay;
				return Util.getAcroViewContextString ("StatusText:GoToPage", new Integer (pageNumToDisplay));
			}
			else
			{
				// A non-null destObj is a file spec for another document, so the text shows the
				// file and, when present, the destination name after a colon.
				String destFile = FileSpec.getFileString (actionInfo.destObj, requester);
				String destName = destFile;
				if (actionInfo.destName != null)
					destName = destFile + ":  " + actionInfo.destName;
				return Util.getAcroViewContextString ("StatusText:GoTo", destName);
			}
	}
	//--------------------------------------------------------------------------

	static GoToActionInfo getActionInfo (String key, PDFObjStore documentPDFObjStore, PDFObj pdfObj, Requester requester)
		throws Exception
	{
		// Same dispatch as getStatusText, but a failed lookup raises an exception instead of
		// returning fallback text.
		int pdfObjType = pdfObj.type (requester);
		VGoToActionInfo vGoToActionInfo;

		switch (pdfObjType)
		{
			case PDFObjStore.Name: // name
			{
				String name = pdfObj.nameValue (requester);

				com.adobe.acrobat.pdfobjstore.VPDFReference vDest = VDestinationByName.getVDestinationByName (documentPDFObjStore, name);
				PDFReference destOrActionObj = vDest.pdfReferenceValue (requester);
				vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (destOrActionObj);
				break;
			}

			case PDFObjStore.String: // string
			{
				String name = pdfObj.stringValue (requester);

				if (key.equals (GoToR_K))
				{
					// The result carries only the name; the other fields keep their defaults,
					// which means a relative offset of 0, no file and no array.
					GoToActionInfo goToActionInfo = new GoToActionInfo ();
					goToActionInfo.destName = name;
					return goToActionInfo;
				}

				VNameTree vdestsNameTree = VNameTree.getVNameTreeNamed (documentPDFObjStore, Dests_K);
				NameTree destsNameTree = vdestsNameTree.nameTreeValue (requester);
				// A document with no Dests tree cannot resolve a string destination, so an error
				// is thrown.
				if (destsNameTree != null)
				{
					PDFObj destObj = destsNameTree.getVPDFObjNamed (name).pdfObjValue (requester);
					PDFReference destPDFReference = destObj.pdfReferenceValue (requester);
					vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (destPDFReference);
				}
				else
					throw new Exception (Util.getErrorString ("GoTo:MissingNameTree"));
				break;
			}

			case PDFObjStore.Dict:
			case PDFObjStore.Array:
			{
				// Dictionaries and arrays both name their referenced object directly;
				// VGoToActionInfo interprets either as a destination or an action.
				PDFReference destOrActionObj = pdfObj.pdfReferenceValue (requester);
				vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (destOrActionObj);
				break;
			}

			default:
				throw new Exception (Util.getErrorString ("GoTo:UnknownDestinationType"));
		}

		return vGoToActionInfo.goToActionInfoValue (requester);
	}
	//--------------------------------------------------------------------------

	private static void goToDest (Transaction trans, String key, int pageNum, GoToActionInfo goToActionInfo, AcroViewContext context)
		throws Exception
	{
		// resolved starts as the given info and is replaced only when a named destination is found
		// in the other document.
		GoToActionInfo resolved = goToActionInfo;

		PageView pageView = context.getPageView ();
		int numPages = pageView.getNumPages (trans);
		int maxPage = numPages - 1;
		int newPageNum;

		boolean scrollToRect = true;

		// The origin of the base page, not the target page, supplies the fallback coordinate for
		// any destination side left null; a missing origin becomes (0,0).
		FloatPoint pageToDocScrollOffs = pageView.getOriginForPage (pageNum, trans);
		if (pageToDocScrollOffs == null)
			pageToDocScrollOffs = new FloatPoint (0.0, 0.0);

		FloatPoint point = new FloatPoint (0.0, 0.0);

		PDFArray destArray;
		PDFObjStore documentPDFObjStore = pageView.getPDFObjStore (trans);

		// A file spec means the destination is in another document.
		if (goToActionInfo.destObj != null)
		{
			ByteArraySource source = FileSpec.getByteArraySource (goToActionInfo.destObj, goToActionInfo.store, trans);

			// In a new window, the current context is left untouched. The target is resolved in
			// the new context, navigation happens there, and the frame is shown only after it is
			// positioned.
			if (goToActionInfo.newWindow)
			{
				// don't alter current AcroViewContext state; just pop up a new window
				// with the desired destination state
				AcroViewContext newContext = new AcroViewContext (trans, source);
				PEFrame frame = new ViewerFrame (newContext, trans);

				GoToActionInfo src = goToActionInfo;
				// Jump to the named dest in the new doc if there is one defined
				if (goToActionInfo.destName != null)
				{
					NameTree newDestNameTree = VNameTree.getVNameTreeNamed (newContext.getPDFObjStore (trans), Dests_K).nameTreeValue (trans);
					if (newDestNameTree != null)
					{
						PDFObj namedObj = newDestNameTree.getVPDFObjNamed (goToActionInfo.destName).pdfObjValue (trans);
						if (namedObj != null)
							src = VGoToActionInfo.getVGoToActionInfo (namedObj.pdfReferenceValue (trans)).goToActionInfoValue (trans);
					}
				}
				// The copy leaves destObj null and newWindow false, so the recursive call takes
				// the local path in newContext and opens no further window.
				GoToActionInfo copy = new GoToActionInfo ();
				copy.pageNum = src.pageNum;
				copy.pageNumRelative = src.pageNumRelative;
				copy.destArray = src.destArray;
				copy.destName = goToActionInfo.destName;
				goToDest (trans, key, pageNum, copy, newContext);
				frame.show ();
				return;
			}
			else
				context.setByteArraySource (trans, source);
			// After the source is replaced, the store and page count read earlier describe the old
			// document, so both are read again from the view.
			documentPDFObjStore = pageView.getPDFObjStore (trans);
			maxPage = pageView.getNumPages (trans) - 1;

			// Goto action in other doc, jump to the named dest in that doc if there is one defined
			if (goToActionInfo.destName != null)
			{
				VNameTree vNameTree = VNameTree.getVNameTreeNamed (documentPDFObjStore, Dests_K);
				NameTree destNameTree = vNameTree.nameTreeValue (trans);
				if (destNameTree != null)
				{
					PDFObj pdfObj = destNameTree.getVPDFObjNamed (goToActionInfo.destName).pdfObjValue (trans);
					// A missing name leaves resolved as the action itself, so its own page and
					// array are used.
					if (pdfObj != null)
					{
						PDFReference pdfReference = pdfObj.pdfReferenceValue (trans);
						VGoToActionInfo vGoToActionInfo = VGoToActionInfo.getVGoToActionInfo (pdfReference);
						resolved = vGoToActionInfo.goToActionInfoValue (trans);
					}
				}
				// else do whatever the goto action itself says to do
			}
		}

		destArray = resolved.destArray;
		int actionPageNum;
		// Example: base page 4 with relative -6 gives -2, which is clamped to 0; absolute page 50
		// in a 20-page document becomes 19.
		if (resolved.pageNumRelative)
			actionPageNum = pageNum + resolved.pageNum;
		else
			actionPageNum = resolved.pageNum;
		if (actionPageNum < 0)
			newPageNum = 0;
		else
			newPageNum = (actionPageNum > maxPage) ? maxPage : actionPageNum;

		// The page reference is fetched for the rotation lookup below.
		PDFReference pageRef = VPageRefByNum.getVPageRefByNum (documentPDFObjStore, newPageNum).pdfReferenceValue (trans);

		// Goto actions change the current page.

		pageView.goToPage (trans, newPageNum);

		// Without a destination array the action only changes the page, and the scale and scroll
		// position stay as they are.
		if (destArray == null)
			return; 

		boolean pageIsRotated;
		// A rotation of 90 or 270 gives a remainder of 90 when divided by 180, and it swaps which
		// view axis each page coordinate drives. Example: 270 % 180 = 90, so the page counts as
		// rotated.
		int pageRotationModulo180 = VPageProps.getRotate (pageRef).intValue (trans) % 180;
		if (pageRotationModulo180 == 0)
			pageIsRotated = false;
		else
			pageIsRotated = true;

		// Element 0 is the page and element 1 the style name; the coordinates start at element 2,
		// and their layout depends on the style.
		PDFObj destStyle = destArray.get (1);
		String destStyleConstString = destStyle.nameValue (trans);
		PDFObj zoom;

		if (destStyleConstString.equals (Fit_K))
		{
			// Fit only sets the scale; there is no point to scroll to.
			pageView.setScaleType (trans, "FitPage");
			scrollToRect = false;
		}
		else
			if (destStyleConstString.equals (FitH_K))
			{
				// FitH: element 2 is the top edge, which lands on the x axis of a rotated page.
				pageView.setScaleType (trans, "FitWidth");

				float sideToFit, otherSide;
				if (pageIsRotated)
					otherSide = (float) pageToDocScrollOffs.x;
				else
					otherSide = (float) pageToDocScrollOffs.y;
				sideToFit = computeSide (trans, destArray, 2, otherSide);
				if (pageIsRotated)
					point.x = sideToFit;
				else
					point.y = sideToFit;
			}
			else
				if (destStyleConstString.equals (FitV_K))
				{
					// FitV: element 2 is the left edge, which lands on the y axis of a rotated
					// page.
					pageView.setScaleType (trans, "FitHeight");

					float sideToFit, otherSide;
					if (pageIsRotated)
						otherSide = (float) pageToDocScrollOffs.y;
					else
						otherSide = (float) pageToDocScrollOffs.x;
					sideToFit = computeSide (trans, destArray, 2, otherSide);
					if (pageIsRotated)
						point.y = sideToFit;
					else
						point.x = sideToFit;
				}
				else
					if (destStyleConstString.equals (XYZ_K))
					{
						float sideToFit, otherSide;

						// set zoom factor
						zoom = destArray.get (4);
						// XYZ: element 4 is the zoom; a null, sentinel or zero zoom keeps the
						// current scale.
						zoom = filterOutFixedNegativeInfinity (zoom, trans);
						if (zoom.type (trans) != PDFObjStore.Null)
						{
							float zoom_f = zoom.floatValue (trans);
							if (zoom_f != 0)
								pageView.setScale (trans, zoom_f);
						}

						// scroll to origin at top left
						if (pageIsRotated)
							otherSide = (float) pageToDocScrollOffs.y;
						else
							otherSide = (float) pageToDocScrollOffs.x;
						// Element 2 is the left edge and element 3 the top; each null side keeps
						// the base page's origin on that axis.
						sideToFit = computeSide (trans, destArray, 2, otherSide);
						if (pageIsRotated)
							point.y = sideToFit;
						else
							point.x = sideToFit;
						if (pageIsRotated)
							otherSide = (float) pageToDocScrollOffs.x;
						else
							otherSide = (float) pageToDocScrollOffs.y;
						sideToFit = computeSide (trans, destArray, 3, otherSide);
						if (pageIsRotated)
							point.x = sideToFit;
						else
							point.y = sideToFit;
					}
					else
						if (destStyleConstString.equals (FitR_K))
						{
							// FitR: elements 2 to 5 form a rectangle, and null sides fall back to
							// the current aperture edges. scrollToPageSpaceRect does its own
							// scrolling, so the general scroll is skipped.
							FloatRect pageRect = pageView.getAperturePageSpace (newPageNum, trans);

							float x =
									computeSide (trans, destArray, 2, (float) pageRect.getxMin ());
							float y =
									computeSide (trans, destArray, 3, (float) pageRect.getyMin ());
							float xMax =
									computeSide (trans, destArray, 4, (float) pageRect.getxMax ());
							float yMax =
									computeSide (trans, destArray, 5, (float) pageRect.getyMax ());

							FloatRect rect = new FloatRect (x, y, xMax, yMax);
							pageView.scrollToPageSpaceRect (trans, newPageNum, rect, true);
							scrollToRect = false;
						}
						else
							scrollToRect = false;

		// Now that we know the scale and window size, we can scroll to the intended location

		if (scrollToRect)
		{
			// Only after the scale is set can the page-space point be mapped into galley
			// coordinates; it is then rounded to whole pixels.
			pageView.getGalleyTransform (newPageNum, trans).transformPoint (point, point);
			PVNavigation.scrollTo (trans, pageView, new Point ((int) Math.round (point.x), (int) Math.round (point.y)));
		}
	}
	//--------------------------------------------------------------------------

	private static PDFObj filterOutFixedNegativeInfinity (PDFObj p, Requester r)
		throws Exception
	{
		// A value of exactly -32768.0 becomes PDF null, so callers treat it like an unspecified
		// value.
		if ((p.type (r) != PDFObjStore.Null) && (p.floatValue (r) == -32768.0))
			return PDFNull.getPDFNull ();
		else
			return p;
	}
	//--------------------------------------------------------------------------

	private static float computeSide (Requester r, PDFArray destArray, int i, float requestedSide)
		throws Exception
	{
		// Example: for [page /XYZ null 700 0], i=2 is null and returns requestedSide, and i=3
		// returns 700.
		PDFObj side = destArray.get (i);
		side = filterOutFixedNegativeInfinity (side, r);
		if (side.type (r) == PDFObjStore.Null)
			return requestedSide;
		else
			return side.floatValue (r);
	}
} 

//--------------------------------------------------------------------------
