/*
 * Ends the current path for the painting operators: closes it for s, b and b*, and records it as
 * painted content unless the type is n. It then adds the path to the clip when a clip style is
 * pending.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.ContentOperator;
import com.adobe.acrobat.page.ContentParser;
import com.adobe.acrobat.page.GState;
import com.adobe.acrobat.sidecar.BezierPath;
import com.adobe.pe.notify.Requester;

class Funct_painting extends ContentOperator
{
    static final byte B = 6;
    static final byte BStar = 8;
    static final byte F = 4;
    static final byte S = 2;
    static final byte b = 7;
    static final byte bStar = 9;
    static final byte f = 3;
    static final byte fStar = 5;
    static final byte n = 0;
    static final byte s = 1;
    
    private byte myType;
	
    public Funct_painting(byte type)
	{
	myType = type;
	}
	
	public void setUp(Requester req, ContentParser parser) throws Exception
	{   
        // called for its side effect only
        parser.getResources();

        // close path if needed
        switch (myType)
        {
        case s:
        case b:
	 case bStar:
                parser.closePath();
		break;
        }
        
        BezierPath bez = parser.endPath();

        // A null path leaves nothing to paint or clip, so the clip style is not consulted.
        if (bez == null) {
            return;
        }
        
        // gs is taken before any clip is appended, so the painting uses the clip in force before
        // this path.
        GState gs = parser.getGState();

        if(myType != n)
            parser.addContent(new ContentPainting(bez, myType, gs,
                        parser.getContentObjStart(), parser.getContentObjEnd()));
        
        switch(parser.getClipStyle())
        {
        case 0:
            break;
            
        // Style 2 takes the even-odd rule; any other nonzero style falls here and uses nonzero
        // winding.
        default:
            bez.setClipWinding();
            parser.setGState(gs.appendClip(bez));
            break;
            
        case 2:
            bez.setClipEvenOdd();
            parser.setGState(gs.appendClip(bez));
            break;
        }
	}
}
