/*
 * Base view for one PDF annotation on a visible page. It reads the annotation dictionary through a
 * reference and exposes the annotation's flags, placement and painting as lazily created value
 * objects that compute on demand for a Requester. VAnnotRectangle maps the annotation's bounding
 * box through the page's galley transform, and when NOZOOM or NOROTATE is set it rebuilds the
 * bounds and transform around an anchor point. createPainting chooses among appearance streams,
 * border and highlight paintings using the F, AS, AP and H entries, while createAppearancePainting
 * keeps the last painting it built for reuse.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.pdf.AnnotBorderProps;
import com.adobe.acrobat.pdf.AppearancePainting;
import com.adobe.acrobat.pdf.VAnnotBorderProps;
import com.adobe.acrobat.pdf.VAnnotBoundingBox;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.awt.VRectangle;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.painting.Painting;
import com.adobe.pe.painting.PaintingChain;
import com.adobe.pe.painting.TranslatedPainting;
import com.adobe.pe.painting.VPainting;
import com.adobe.pe.vtypes.VInt;

import java.awt.Rectangle;
import java.util.Dictionary;

public abstract class AnnotView extends Ornament implements OrnamentSizingStrategy {
    /**
        Indicates if the annot has an associated appearance stream.
     */
    protected boolean hasAppearances = false;

    /**
     Indicates if the annot has a roll over appearance.
     */
    protected boolean hasRollOverAppearance = false;

    // Integer flags for annotation's flag entry.
    public static final int INVISIBLE = 1;
    public static final int HIDDEN = 2;
    public static final int PRINT = 4;
    public static final int NOZOOM = 8;
    public static final int NOROTATE = 16;
    public static final int NOVIEW = 32;
    public static final int READONLY = 64;

    // Keys for PDF annotation dictionaries
    public static final String AP_K = "AP";
    public static final String AS_K = "AS";
    public static final String D_K = "D";
    public static final String F_K = "F";
    public static final String H_K = "H";
    public static final String I_K = "I";
    public static final String N_K = "N";
    public static final String O_K = "O";
    public static final String P_K = "P";
    public static final String R_K = "R";

    /**
     * Supplies the galley transform used for placement and the base action parameters.
     */
    protected VisiblePage vp;

    protected String subtype;

    protected VRectangle vBounds;

    protected PDFReference annotRef;
    /**
     * Created on the first getFlag call; it holds the F entry as an int, which is 0 when the
     * dictionary has no F entry, so every flag then reads as clear.
     */
    protected VFlags vFlags; // integer flag(s) from annotation dict.

    protected VAnnotRectangle vAnnotRect;  // Annot bounding box in user and
                                            // device space.
    protected VPainting vPainting = null;

    /**
     * Device-space bounds as a value object. It defers to annotBoundsDeviceSpace, so a subclass
     * override of that method also changes getVBounds.
     */
    class VAnnotDeviceRect extends VRectangle {
        protected final Rectangle computeRectangle( Requester req )
                                                throws Exception {
            return annotBoundsDeviceSpace( req );
        }
    }

    /**
     * Created on first use and then reused.
     */
    public VRectangle getVBounds() {
	if (vBounds == null) {
            vBounds = new VAnnotDeviceRect();
	}
       return vBounds;
    }

    class VFlags extends VInt {
        protected final int computeInt( Requester req ) throws Exception {
            int intVal = 0;
            PDFDict annotDict = annotRef.dictValue( req );
            if ( annotDict.hasKey( F_K ))
                intVal = annotDict.get(F_K).integerValue( req );
            return intVal;
        } // computeInt()
    } // VFlags

    public AnnotView(VisiblePage theVisiblePage, String theSubtype, PDFReference annotref,
	             Requester req) throws Exception {
	super(theVisiblePage.pv);

	vp = theVisiblePage;
        subtype = theSubtype;
        annotRef = annotref;

        // Created here, before any bounds query, because annotBoundsUserSpace and the other
        // placement methods use vAnnotRect without a null check.
        vAnnotRect = new VAnnotRectangle();
        PDFDict annotDict = annotRef.dictValue(req);
        // The assignment inside the condition records whether AP exists; the roll-over check runs
        // only then, so hasRollOverAppearance stays false without AP.
        if (hasAppearances = annotDict.hasKey(AP_K)) {
            hasRollOverAppearance = (annotDict.get(AP_K).dictValue(req)).hasKey(R_K);
        }
    } // AnnotView constructor()


    protected Dictionary createActionParamsDictionary(Requester req)
	    throws Exception {
	Dictionary dict = vp.createActionParamsDictionary(req);
	// Extends the page's parameters with the annotation reference under the key "Annot".
	dict.put("Annot", annotRef);
	return dict;
    } // createActionParamsDictionary()

    /**
     * True when any bit of mask is set: with mask NOZOOM|NOROTATE (24) and F = 8, 8 & 24 = 8, so
     * the result is true.
     */
    protected boolean getFlag(int mask, Requester req) throws Exception {
        if (vFlags == null )
            vFlags = new VFlags();
        int theFlags = vFlags.intValue(req);
        return (theFlags & mask) != 0;
    } // getFlag()

    // Code which manages annotation location and size
    // ---------------------------------------------------------
    // Bounds of the annotation; may be overridden.
    protected FloatRect annotBoundsUserSpace( Requester req )
    		throws Exception {
    	return vAnnotRect.annotBoundsUserSpace(req);
    }

    protected Rectangle annotBoundsDeviceSpace(Requester req)
    	    throws Exception {
    	return vAnnotRect.annotBoundsDeviceSpace(req);
    }

    protected AffineTransform annotTransform(Requester req)
    	    throws Exception {
    	return vAnnotRect.annotTransform(req);
    }

    /**
     * Each accessor calls handleRequest before returning its field, and compute sets all three
     * fields in one pass.
     */
    class VAnnotRectangle extends VValue {
        private Rectangle deviceBounds;
        private FloatRect rawBounds;
        AffineTransform transform;
        public FloatRect annotBoundsUserSpace(Requester req) throws Exception {
            handleRequest(req);
            return rawBounds;
        }

        public Rectangle annotBoundsDeviceSpace(Requester req)
        	    throws Exception {
            handleRequest(req);
            return deviceBounds;
        }

        public AffineTransform annotTransform(Requester req)
        	    throws Exception {
            handleRequest(req);
            return transform;
        }

        protected final void compute( Requester req ) throws Exception {
            rawBounds = VAnnotBoundingBox.getVAnnotBoundingBox(annotRef).floatRectValue(req);
            transform = vp.vGalleyTransform.affineTransformValue(req);
            // rect starts as the device rectangle of the unchanged bounds; without NOZOOM or
            // NOROTATE it becomes deviceBounds directly.
            FloatRect rect = rawBounds.transformRect(transform);

            if (getFlag(NOZOOM | NOROTATE,req)) {
                // getAnchor returns 0 here; an index outside 0 to 8 matches no case and leaves the
                // point at (0, 0).
                int anchor_pos = getAnchor(req);

                // Find the anchored point in device space
                double x = 0.0;
                double y = 0.0;
                // The anchor index selects a point of the device rectangle: 0 to 2 lie on yMin, 3
                // to 5 on the vertical middle and 6 to 8 on yMax, and each row runs xMin, centre,
                // xMax.
                switch (anchor_pos) {
                    case 0:
                        x = rect.getxMin();
                        y = rect.getyMin();
                        break;
                    case 1:
                        x = (rect.getxMin() + rect.getxMax()) / 2.0;
                        y = rect.getyMin();
                        break;
                    case 2:
                        x = rect.getxMax();
                        y = rect.getyMin();
                        break;
                    case 3:
                        x = rect.getxMin();
                        y = (rect.getyMin() + rect.getyMax()) / 2.0;
                        break;
                    case 4:
                        x = (rect.getxMin() + rect.getxMax()) / 2.0;
                        y = (rect.getyMin() + rect.getyMax()) / 2.0;
                        break;
                    case 5:
                        x = rect.getxMax();
                        y = (rect.getyMin() + rect.getyMax()) / 2.0;
                        break;
                    case 6:
                        x = rect.getxMin();
                        y = rect.getyMax();
                        break;
                    case 7:
                        x = (rect.getxMin() + rect.getxMax()) / 2.0;
                        y = rect.getyMax();
                        break;
                    case 8:
                        x = rect.getxMax();
                        y = rect.getyMax();
                        break;
                }

                // Map the anchored point back to user space
                FloatPoint anchoredPoint = new FloatPoint(x, y);
                // The inverse gives the same point in user space, while anchoredPoint keeps the
                // device coordinates for building the new transform.
                AffineTransform antiTransform = transform.getInverse();
                FloatPoint anchorPoint = new FloatPoint(anchoredPoint);
                antiTransform.transformPoint(anchorPoint);

                // Place the raw bounds around the anchor point
                double width = rawBounds.width();
                double height = rawBounds.height();
                // Moves the user-space box, with its size unchanged, so its own anchor point lands
                // on anchorPoint. For anchor 4, anchorPoint (100, 200), width 20 and height 10
                // give x 90 and y 195, so the box runs from (90, 195) to (110, 205).
                switch (anchor_pos) {
                    case 0:
                        x = anchorPoint.x;
                        y = anchorPoint.y;
                        break;
                    case 1:
                        x = anchorPoint.x - width / 2.0;
                        y = anchorPoint.y;
                        break;
                    case 2:
                        x = anchorPoint.x - width;
                        y = anchorPoint.y;
                        break;
                    case 3:
                        x = anchorPoint.x;
                        y = anchorPoint.y - height / 2.0;
                        break;
                    case 4:
                        x = anchorPoint.x - width / 2.0;
                        y = anchorPoint.y - height / 2.0;
                        break;
                    case 5:
                        x = anchorPoint.x - width;
                        y = anchorPoint.y - height / 2.0;
                        break;
                    case 6:
                        x = anchorPoint.x;
                        y = anchorPoint.y - height;
                        break;
                    case 7:
                        x = anchorPoint.x - width / 2.0;
                        y = anchorPoint.y - height;
                        break;
                    case 8:
                        x = anchorPoint.x - width;
                        y = anchorPoint.y - height;
                        break;
                }
                rawBounds = new FloatRect(x, y, x + width, y + height);

                if (getFlag(NOZOOM, req)) {
                    if (getFlag(NOROTATE, req)) {
                        // With both flags set, the transform becomes a unit scale with y reversed
                        // and no rotation. Its x offset, anchoredPoint.x - anchorPoint.x, sends
                        // the anchor's user x to the anchor's device x.
                        transform =
                            new AffineTransform(
                                 1.0,
                                 0.0,
                                 0.0,
                                 -1.0,
                                anchoredPoint.x - anchorPoint.x,
                                anchoredPoint.y - anchorPoint.y + y * 2.0 + height);
                    } else {
                        // The length of (a,c) is the transform's scale factor. a=3 and c=4 give 5.
                        // With only NOZOOM set, the transform is scaled by the reciprocal factor
                        // about the device anchor.
                        double scale = Math.sqrt(transform.geta() * transform.geta() + transform.getc() * transform.getc());
                        transform = transform.translate(-anchoredPoint.x, -anchoredPoint.y);
                        transform = transform.scale(1.0 / scale);
                        transform = transform.translate(anchoredPoint.x, anchoredPoint.y);
                    }
                } else {
                    // With only NOROTATE set, the same reciprocal scaling about the device anchor
                    // is applied as in the NOZOOM-only case.
                    double scale = Math.sqrt(transform.geta() * transform.geta() + transform.getc() * transform.getc());
                    transform = transform.translate(-anchoredPoint.x, -anchoredPoint.y);
                    transform = transform.scale(1.0 / scale);
                    transform = transform.translate(anchoredPoint.x, anchoredPoint.y);
                }
                // Device rectangle recomputed from the moved bounds and the new transform.
                rect = rawBounds.transformRect(transform);
            }
            deviceBounds = rect.toEnclosingRect();
        } // compute()
    } // VAnnotRectangle

    /**
     * Created on first use and then reused.
     */
    public VPainting getVPainting() {
        if ( vPainting == null ) {
            vPainting = new VAnnotViewPainting();
        }
        return vPainting;
    } // getVPainting()

    class VAnnotViewPainting extends VPainting {
        public Painting computePainting(Requester req) throws Exception {
            // INVISIBLE suppresses all painting; otherwise the view paints its unhighlighted
            // state.
            if (getFlag(INVISIBLE, req))
                return null;
            return createPainting(req, false);
        }
    } // VAnnotViewPainting


    protected Painting createBorderPainting(Requester req, boolean hilite) throws Exception {
	// devRect holds the user-space bounds, which AnnotBorderPainting takes as its bounding box.
	// The result is null when there is no transform, no border properties or a zero border width.
	FloatRect devRect = annotBoundsUserSpace(req);
	AffineTransform transform = annotTransform(req);
        VAnnotBorderProps vBorder = VAnnotBorderProps.getVAnnotBorderProps(annotRef);
        AnnotBorderProps props = vBorder.annotBorderPropsValue(req);
	if (transform != null && props != null &&  props.borderWidth != 0)
	    return new AnnotBorderPainting(transform, devRect,
					   props, hilite);
	return null;
	   }

    protected Painting createAppearancePainting(Requester req, String apType)
	    throws Exception {
        PDFDict annotDict = annotRef.dictValue(req);
        // No painting when AP is missing or NOVIEW is set.
        boolean drawAppearance = annotDict.hasKey(AP_K) && !getFlag(NOVIEW,req);

        if (drawAppearance) {
            FloatRect devRect = annotBoundsUserSpace(req);
            AffineTransform transform = annotTransform(req);

            // Reuses the painting from the previous call when the type, bounds and transform all
            // match, so an unchanged state builds no new AppearancePainting.
            if ( (apType.equals(lastAppearanceType)) &&
                 devRect.equals(lastBounds)
                 && transform.equals(lastTransform)) {
                return lastAppearancePainting;
            }

            PDFDict apsDict = (annotDict.get(AP_K)).dictValue(req);
            PDFReference appearanceRef = null;

            // A missing requested type falls back to the normal N appearance; a request for R
            // without an R entry uses N.
            if (apsDict.hasKey(apType)) {
                appearanceRef = (apsDict.get(apType)).pdfReferenceValue(req);
            }
            else if ( apsDict.hasKey(N_K)) {
                appearanceRef = (apsDict.get(N_K)).pdfReferenceValue(req);
            }

                // When AS is present, the chosen entry is a dictionary of named states and AS
                // picks one of them; a state missing from that dictionary yields no appearance.
                if ((appearanceRef != null) && annotDict.hasKey( AS_K ) ) {
                    String appearanceState = ((annotDict.get( AS_K )).nameValue(req));
                    PDFDict subDict = appearanceRef.dictValue(req);
                    if ( subDict.hasKey( appearanceState ) )
                        appearanceRef = (subDict.get( appearanceState )).pdfReferenceValue(req);
                    else
                        appearanceRef = null;
                }

                // The cache fields change only when a painting is built, so a failed lookup leaves
                // the previous cached painting in place.
                if (appearanceRef != null ) {
                    lastAppearanceType = apType;
                    lastBounds = devRect;
                    lastTransform = transform;
                    lastAppearancePainting = new AppearancePainting(transform,
                                      devRect, appearanceRef, req);
	    return lastAppearancePainting;
        }
    }
        return null;
    }
    /**
     * Cache for createAppearancePainting, matched on type, bounds and transform.
     */
    private String    lastAppearanceType = "";
    private Painting lastAppearancePainting = null;
    private FloatRect lastBounds;
    private AffineTransform lastTransform;

    protected Painting createUnhilitPainting(Requester req) throws Exception {
        // Only ask for the hovered ornament when a roll over appearance exists.
        String appearanceType = hasRollOverAppearance && (pv.getHoveredOverOrnament(req) == this)
                ? R_K : N_K;
        // Without a usable appearance stream the plain border is painted, or nothing when there is
        // no border.
        Painting unhilit = createAppearancePainting(req,appearanceType);

        if (unhilit == null)
            unhilit = createBorderPainting(req, false);

        return unhilit;
    }

    /**
        Main method for creating the painting for the annotation view.
     */
    protected Painting createPainting(Requester req, boolean hiLite)
	    throws Exception {

        // HIDDEN wins over highlighting, so nothing is drawn.
        if (getFlag(HIDDEN,req)) {
            return null;
	}

	if ( hiLite ) {
            PDFDict annotDict = annotRef.dictValue(req);
            String hiliteStr = annotDict.hasKey(H_K)
                ? (annotDict.get(H_K)).nameValue(req) : I_K;
            // P uses the D appearance when AP has one and NOVIEW is clear. Otherwise it offsets
            // the unhighlighted painting by (5, 5), or returns null when there is none.
            if ( hiliteStr.equals( P_K ) ) {
                Painting downPainting = null;
                boolean useDownAp = annotDict.hasKey(AP_K) && !getFlag(NOVIEW,req);
                if ( useDownAp ) {
                    PDFDict apDict = (annotDict.get(AP_K)).dictValue(req);
                    useDownAp = apDict.hasKey(D_K);
	}
                if ( useDownAp ) {
                    downPainting = createAppearancePainting(req,D_K);
                } else {
                Painting unhilit = createUnhilitPainting(req);
                if (unhilit != null)
                        downPainting = new TranslatedPainting(unhilit, 5, 5);
                }

                return downPainting;
            }
            else if (hiliteStr.equals(N_K)) {
                // N highlighting looks the same as the unhighlighted state.
                return createUnhilitPainting(req);
            }
            else if (hiliteStr.equals(O_K)) {
                // O draws only the border in its highlighted form, without an appearance stream.
                return createBorderPainting(req,true);
            }
            else {
                // default: highlight over the unhilited painting

                Painting unhilit = createUnhilitPainting(req);
        FloatRect devRect = annotBoundsUserSpace(req);
        AffineTransform transform = annotTransform(req);
	    // HilitePainting covers the user-space bounds and is returned alone when no unhighlighted
	    // painting exists.
	    HilitePainting hilite =
		    new HilitePainting(transform, devRect);
            if (unhilit == null) {
                return hilite;
                } else {
                    return new PaintingChain(hilite,
                        unhilit);
                    }
            }
        }
        else {
            return createUnhilitPainting(req);
	}
        } // createPainting()

    @Override
    public FloatPoint getOrnamentSize(Requester req) throws Exception {
        // Size is the width and height of the ornament rectangle.
        FloatRect r = getOrnamentRect(req);
        return new FloatPoint(r.width(), r.height());
    }

    @Override
    public FloatPoint getOrnamentPosition(Requester req) throws Exception {
        FloatRect r = getOrnamentRect(req);
        // Position is the corner at xMin and yMax of the same rectangle.
        return new FloatPoint(r.getxMin(), r.getyMax());
    }

    @Override
    public FloatRect getOrnamentRect(Requester req) throws Exception {
	    // sizeInUserSpace returns true here, so the user-space bounds are used; a false result
	    // would use the device bounds from getVBounds as a FloatRect.
	    if (sizeInUserSpace(req)) {
		return annotBoundsUserSpace(req);
    } else {
        return new FloatRect(getVBounds().rectangleValue(req));
    }
	}

    @Override
    public int getAnchor(Requester req) throws Exception {
        // Anchor 0 selects the xMin, yMin corner in VAnnotRectangle.compute.
        return 0;
    }

    @Override
    public boolean partOfContents(Requester req) throws Exception {
        return true;
    }

    @Override
    public boolean sizeInUserSpace(Requester req) throws Exception {
        return true;
    }

}
