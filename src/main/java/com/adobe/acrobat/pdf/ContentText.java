/*
 * Represents one run of page text: the string, per-character logical offsets in thousandths of an
 * em, a greek width, and fill and stroke bits taken from the text render mode. getBoundingBox
 * merges the current font's box with the offsets, rescales it to ems and maps it through a
 * transform. As side effects it records the font, the stroke widening and whether the run is small
 * enough to greek. drawSubstring calls it first and then either greeks the run or fills and
 * strokes it, so those fields only hold meaningful values after a bounding-box call.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentInspectorFriend;
import com.adobe.acrobat.page.DrawContext;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.acrobat.util.Log;

class ContentText extends Content implements ContentInspectorFriend {
	static final boolean debug = false;
	static final boolean doAsserts = debug || false;
    private String text;
    /**
     * Positions in thousandths of an em: every use divides by 1000 before scaling by the font's
     * units per em. The last entry is read as the run's width, and the whole array goes to the
     * fill and stroke calls along with the string.
     */
    private double[] logicalOffsets;
    private double greekWidth;
    private FloatRect bbox = new FloatRect();
    double txtWidAdj = 0;
    /**
     * Scratch array that the font's getBBox refills on every bounding-box call and that is then
     * edited in place, which is why that computation runs inside a synchronized block.
     */
    private final double dbbox[] = new double[4];
    boolean doGreek = false;

	/**
	 * Compared against the transformed height of the run, or its width in vertical mode; a run at
	 * or below this value is greeked.
	 */
	private int fGreekTextLimit;

    private int renderBits = 0;
    protected static final int kTextRenderStrokeBit = 1;
    protected static final int kTextRenderFillBit = 2;

    /**
     * Set only by getBoundingBox, so getFont returns null until a bounding box has been computed.
     */
    PDFFont pdfFont;

    // logs when the text and its logical offsets differ in length
    void validate(String strDebugPrefix) {
    	if (text!=null && logicalOffsets!=null && text.length()!=logicalOffsets.length) {
    	    Log.clog(strDebugPrefix + ":Assert fail; text.size() != logicalOffsets.length");
    	}
    }

    /**
     * Either render bit may be set, or both, or neither; with neither set, drawSubstring draws
     * nothing unless the run is greeked.
     */
    ContentText(GState gs, int fGreekTextLimit, int trMode, String t, double lo[], double gw,
                int beginPos, int endPos) {
        super(gs, beginPos, endPos);
        text = t;
        logicalOffsets = lo;
        greekWidth = gw;
        // For example, kTextRenderFillAndStroke passes both this test and the next, giving
        // renderBits 3, while a stroke-only mode gives 1.
        if (trMode == GState.kTextRenderFill || trMode == GState.kTextRenderFillAndStroke || trMode == GState.kTextRenderFillAndClip || trMode == GState.kTextRenderFillStrokeAndClip) {
            renderBits |= kTextRenderFillBit;
        }
        if (trMode == GState.kTextRenderStroke || trMode == GState.kTextRenderFillAndStroke || trMode == GState.kTextRenderStrokeAndClip || trMode == GState.kTextRenderFillStrokeAndClip) {
            renderBits |= kTextRenderStrokeBit;
        }
        this.fGreekTextLimit = fGreekTextLimit;
    } 

    double[] getLogicalOffsets() {
        return logicalOffsets;
    }

    double getTextWidth() {
        // Returns the final logical offset in thousandths of an em; an empty array makes the index
        // -1 and throws ArrayIndexOutOfBoundsException.
        return logicalOffsets[logicalOffsets.length-1];
    }

    @Override
    public FloatRect getBoundingBox() 
      throws Exception
    {
        return getBoundingBox(gState.getCTM());
    }	
            

    public FloatRect getBoundingBox(AffineTransform ctm) 
      throws Exception
    {
        synchronized (this) {
            VPDFFont vfn = gState.getVFont();
            // A missing font fails here with NoFont, while drawSubstring returns quietly in the
            // same case.
            if (vfn == null) {
                throw new DocumentException(
                  DocumentException.NoFont);
            }
            pdfFont = vfn.pdfFontValue(null);
            pdfFont.getBBox(dbbox);
            double dxmax = dbbox[2];
            double dymax = dbbox[3];
            // The font box is in font units; each offset term below is brought into the same units
            // as offset / 1000 * unitsPerEM.
            final double fontScale = pdfFont.unitsPerEM();
            if (logicalOffsets.length > 0) {
            	if (pdfFont.isCIDFont()) {
                    if (pdfFont.getWMode() == 0) {
                    	// Horizontal CID text reads offsets at strides of four: xmax becomes the
                    	// larger of the entry eight from the end plus the font's xmax and the
                    	// entry four from the end, and entry 2 is added to xmin.
                    	if (logicalOffsets.length > 4) {
                            final double lastCharW2 =
                              logicalOffsets[logicalOffsets.length - 8];
                            final double secondLast =
                              ((lastCharW2 / 1000.0) * fontScale) + dxmax;
                            final double lastCharW =
                              logicalOffsets[logicalOffsets.length - 4];
                            final double last =
                              (lastCharW / 1000.0) * fontScale;
                            if (secondLast > last) {
                                dbbox[2] = secondLast;
                            } else {
                                dbbox[2] = last;
                            }
                    		dbbox[0] +=
                    	      (logicalOffsets[2] / 1000.0) * fontScale;
                    	} else if (dymax > dbbox[3]) {
                    		dbbox[2] = dxmax;
                    	}
						// Subtracting unitsPerEM times the sine of the angle: at -12 degrees and
						// 1000 units, the sine is about -0.208, so xmax grows by about 208.
						if (pdfFont.getItalicAngle() != 0) {
							dbbox[2] -= fontScale * Math.sin(pdfFont.getItalicAngle() * Deg2Rad);
                        }
                    } else {
                    	// Vertical CID text adds entry 2 to xmin; longer runs lower ymin by the
                    	// entry three from the end and widen xmax by the entry two from the end,
                    	// while runs of four or fewer entries add entry 3 to ymin instead.
                    	double xOf1stChar = (logicalOffsets[2] / 1000.0) * fontScale;
                    	double yOf1stChar;
                    	if (logicalOffsets.length > 4) {
	                    	yOf1stChar = (logicalOffsets[logicalOffsets.length - (4-1)] / 1000.0) * fontScale;	
	                    	double xOfLastChar = (logicalOffsets[logicalOffsets.length - (4-2)] / 1000.0) * fontScale;
	                    	dbbox[0] += xOf1stChar;
	                        dbbox[1] -= yOf1stChar;
	                        dbbox[2] += xOfLastChar;
                    	} else {
                    	    yOf1stChar = (logicalOffsets[3] / 1000.0) * fontScale;
                    	    if (dymax > dbbox[3]) {
                    	    	dbbox[3] = dymax;
                    		}
                    		dbbox[0] += xOf1stChar;
	                        dbbox[1] += yOf1stChar;
	                    }
                        if (pdfFont.getItalicAngle() != 0) {
							dbbox[2] -= fontScale * Math.sin(pdfFont.getItalicAngle() * Deg2Rad);
                        }
                    } 
            	} else {
                    if (logicalOffsets.length > 1) {
                        // With 1000 units per em, font xmax 600 and offsets {0, 500, 1000}: 500 +
                        // 600 = 1100 beats 1000, so xmax is 1100, which is 1.1 em after the
                        // division below.
                        final double secondLast =
                          ((logicalOffsets[logicalOffsets.length - 2]
                		    / 1000.0) * fontScale) + dxmax;
                        final double last =
                          (logicalOffsets[logicalOffsets.length - 1]
            			 / 1000.0) * fontScale;
                        if (secondLast > last) {
                            dbbox[2] = secondLast;
                        } else {
                            dbbox[2] = last;
                        }
                    } else {
                        if (dxmax > dbbox[2]) {
                            dbbox[2] = dxmax;
                        }
                    }
                    if (pdfFont.getItalicAngle() != 0) {
						dbbox[2] -= fontScale * Math.sin(pdfFont.getItalicAngle() * Deg2Rad);
                    }
                }
            }
            // Rescales from font units to ems so that ctm is applied to a box measured in ems.
            dbbox[0] /= fontScale;
            dbbox[2] /= fontScale;
            dbbox[1] /= fontScale;
            dbbox[3] /= fontScale;
            this.bbox = new FloatRect(dbbox);
            bbox = bbox.transformRect(ctm);
            if ((renderBits & kTextRenderStrokeBit) != 0) {
                double lineWidth = gState.getLineWidth();
                // Rapidly approximates the true width --- when mapped --- of the circular point
                // of a round lineWidth under an affine transformation.  
                txtWidAdj = lineWidth / (2 * FloatPoint.sqrtTwo);	// use simple max error approximation
                // With line width 2 the adjustment is 2 / (2 * 1.414), about 0.707, and that
                // amount is passed to grow on the transformed box.
                if (txtWidAdj != 0) {
                    bbox =  bbox.grow(txtWidAdj,-txtWidAdj);
                }
            } else {
                txtWidAdj = 0;
            }
            double bbxmin = bbox.getxMin();
           	double bbymin = bbox.getyMin();
            double bbxmax = bbox.getxMax();
            double bbymax = bbox.getyMax();

			// Greek the text when its height (width for vertical text) is within the greek limit
			doGreek = (pdfFont.getwMode()==0 ? (bbymax-bbymin) : (bbxmax-bbxmin)) <= fGreekTextLimit;

            // The swaps order both axes, so the returned box, which is also stored in bbox, always
            // has min no greater than max.
            if (bbxmin > bbxmax) {
                final double tmp_bbxmin = bbxmin;
                bbxmin = bbxmax;
                bbxmax = tmp_bbxmin;
            }
            if (bbymin > bbymax) {
                final double tmp_bbymin = bbymin;
                bbymin = bbymax;
                bbymax = tmp_bbymin;
            }
            return bbox = new FloatRect(bbxmin, bbymin, bbxmax, bbymax);
        }
    }

    public void drawSubstring(
      String s,
      double ofs[],
      final DrawContext dc
    )
    throws Exception
    {
        if (s.length() > 0) {
            VPDFFont vfn = gState.getVFont();
            if (vfn == null) {
                return;
            }
            PDFFont pdfFont = vfn.pdfFontValue(null);
            // Computed against the graphics' current transform, which also refreshes doGreek and
            // txtWidAdj for this draw.
            final FloatRect bbox = getBoundingBox(dc.awtg.getCurrentTransform());

            if (!dc.awtg.getClipShape().rectVisible(bbox)) {
                return;
            }
             
			if(doGreek) {
                dc.awtg.setFillColor(gState.getFillColor());
                // A greeked run is painted in the fill colour whatever the render mode, with width
                // greekWidth/1000, and laid out vertically when the writing mode is 1.
                dc.awtg.greekText(greekWidth/1000.0, pdfFont.getWMode()==1);
			} else {	// not doGreek
	            // Fill comes first, so a fill-and-stroke run has its outline drawn on top.
	            if ((renderBits & kTextRenderFillBit) != 0) {
	                dc.awtg.setFillColor(gState.getFillColor());
	                dc.awtg.fillString(s, pdfFont, ofs, bbox);
	            }
	            if ((renderBits & kTextRenderStrokeBit) != 0) {
	                dc.awtg.setStrokeColor(gState.getStrokeColor());
	                dc.awtg.drawString(s, pdfFont, ofs, bbox);
                }
			}
        }
    }

    @Override
    public void draw(DrawContext dc) 
      throws Exception
    {
		if (text.length() > 0) {
            drawSubstring(text, logicalOffsets, dc);
        }
    }

    public String getText() {
        return text;
    } 

    public PDFFont getFont() {
        return pdfFont;
    } 

    static private double Deg2Rad = Math.PI/180;
    static boolean dumpit = false;


	@Override
	public String getShortDescription() {
		return "("+text+") "+"Text";
	}
}
