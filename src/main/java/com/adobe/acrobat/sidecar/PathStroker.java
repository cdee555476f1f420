package com.adobe.acrobat.sidecar;

import com.adobe.util.Assert;
import com.adobe.util.MemUtil;

import java.util.Vector;

/** 
 *  This class takes a bezier path along with a bunch of other stuff and
 *  produces polygons that should be filled. The problem is difficult without
 *  even considering the fact that the path should be dashed.
*/

public class PathStroker
{
    
    // Data members
    private Stroke           fStrokeParams = null;
    private BezierPath       fPath         = null;
    private AffineTransform  fTransform    = null;
    private AffineTransform  fInverseT     = null;
    private ComplexPolygon   fPolygons     = null;
    
    // Following members are internal data members
    // That save the search of values for one function
    // to be passed to another.
    private boolean          fDidInvert;
    private    ComplexPolygon gPolygons;    // global for each stroke.
    private    double[]        dashArray;    // Local data
    private    double          dashPhase;    //
    private    double          miterCos;     // Local data for joins algo
    private    double          miterLimit;   // Local data for joins algo
    private    FloatPoint      qstroke;      // Local data for both joins
                                            // and caps.
    private    int             capStyle;     // Local data for caps.
    private    int             joinStyle;    // Local data for joins.                                        
    private    int             fCircleSegs;  // Local data for circle creation
    private    double[]        circleX, circleY;
    private static double Epsilon = 0.001;

    
    // Methods start here
    public PathStroker()
    { 
        // defaults will do
    }
        
    public PathStroker( Stroke params,
                        BezierPath path,
                        AffineTransform  matrix )
    {
        fStrokeParams = params;
        fPath         = path;
        fTransform    = matrix;
        fInverseT     = null;
        fPolygons     = null;
    }
    
    // This one takes prepolygonized set too.
    public PathStroker( Stroke params,
                        ComplexPolygon cp,
                        BezierPath path, 
                        AffineTransform  matrix )
    {
        fStrokeParams = params;
        fPath         = path;
        fTransform    = matrix;
        fInverseT     = null;
        fPolygons     = cp;
    }
        
    public void setPath( BezierPath path )
    {
        fPath     = path;
        // Clearing the polygons forces strokePath to flatten the new path.
        fPolygons = null;
    }
    
    public Stroke getStroke()
    {
        return fStrokeParams;
    }
        
    // Internal methods
    
    private void transformPolygons( ComplexPolygon cp,
                                    AffineTransform t )
    {
        int numPolys = cp.size();
        PolygonADV poly;
        
        for (int i=0; i<numPolys; i++)
        {
            poly = (PolygonADV)cp.elementAt(i);
            t.transformPoints( poly.xpoints, poly.ypoints, poly.npoints );
        }
        return;
    }
        
    // This one deals with just one polygons
    private ComplexPolygon strokeOnePolygon( PolygonADV p )
    {
        
        // One spare slot lets a closed polygon get its second vertex appended after the duplicates
        // are removed.
        double[] x = MemUtil.allocDouble( p.npoints + 1 );
        double[] y = MemUtil.allocDouble( p.npoints + 1 );
        System.arraycopy( p.xpoints, 0, x, 0, p.npoints );
        System.arraycopy( p.ypoints, 0, y, 0, p.npoints );
        
        // To examine if the polygon is open or
        // closed we have to check two things, 
        // A) that a vertex appears twice
        // B) that neighbouring vertices do not 
        //    appear twice.
        // we also remove such vertices.
        
        int finalNpts, nComps, i;
        
        finalNpts = 0;
        // Consecutive duplicate vertices are squeezed out in place. A zero-length segment would
        // make len zero and divide by it below.
        for (i=1; i<p.npoints; i++)
        {
            if (x[finalNpts] != x[i] || y[finalNpts] != y[i])
            {
                finalNpts++;
                if (i != finalNpts)
                {
                    x[finalNpts] = x[i];
                    y[finalNpts] = y[i];
                }
            }
        }
        // If the last kept vertex equals the first, the polygon is closed. No caps are drawn, and
        // the copied second vertex supplies the direction for the join at the start point.
        if (finalNpts > 0 && x[finalNpts] == x[0] &&
            y[finalNpts] == y[0]) {
            // closed: append the second vertex so the last join can be made
            x[finalNpts + 1] = x[1];
            y[finalNpts + 1] = y[1];
            nComps = 1;
        } else {
            nComps = 0;
        }
    
        // finalNpts becomes a count and excludes the appended vertex. The closing segment's join
        // reads it through x[t+1].
        finalNpts++;  // we were counting from zero!!!

        // create the output polygon here
        ComplexPolygon poly;
        
        if (joinStyle == 1) {   // round join
            poly = new ComplexPolygon( finalNpts * 2 + 1 );
        } else {
            poly = new ComplexPolygon( finalNpts + 1 );
        }
        
        if (finalNpts == 0) {
            return poly;
        }
        
        // A single distinct point has no direction, so only a round cap can give it area.
        // dashBreaker leaves such dashes unstretched for round caps for this reason.
        if (finalNpts == 1) {
            // Special case to handle single pixel stroke - draw a dot.
            if (capStyle == 1) {   // round cap
                PolygonADV poly2 = drawCircle( x[0], y[0] );
                poly.addElement( poly2 );
            } // Can't draw butt or projecting square
            return poly;
        }
    
        // Initialize loop for the first segment
        double x0 = x[0], y0 = y[0], x1 = x[1], y1 = y[1];
        double dx = x1 - x0, dy = y1 - y0, len = Math.sqrt( dx * dx + dy * dy );
        double sx = dx / len, sy = dy / len;
        // The perpendicular offset is scaled separately by the x and y half-widths, so a
        // non-uniform transform gives an elliptical pen.
        double xp = qstroke.x * sy, yp = qstroke.y * sx;
        
        if (nComps == 0) {
            if (capStyle == 1) {   // round cap
                PolygonADV poly2 = drawCircle( x0, y0 );
                poly.addElement( poly2 );
            } else if (capStyle == 2) {   // projecting square cap
                // A projecting cap moves the start back by half the width along the segment; the
                // end is moved forward the same way below.
                x0 -= qstroke.x * sx;
                y0 -= qstroke.y * sy;
            }
        }
        
        double ex, ey;
        double cx[] = new double[5];
        double cy[] = new double[5];
        double cx2[] = new double[2];
        double cy2[] = new double[2];
        
        // Start the processing
        boolean lastSeg = false;
        
        for (int t=1; t<finalNpts; t++) {
        
            lastSeg = (t==(finalNpts-1));
            
            if (lastSeg && nComps == 0) {
                if (capStyle == 1) {   // round cap
                    PolygonADV poly2 = drawCircle( x1, y1 );
                    poly.addElement( poly2 );
                } else if (capStyle == 2) {   // projecting square cap
                    x1 += qstroke.x * sx;
                    y1 += qstroke.y * sy;
                }
            }
            
            // Create the basic quadrilateral of the segment
            cx[4] = cx[0] = x0 - xp;
            cy[4] = cy[0] = y0 + yp;
            cx[1] = x1 - xp;
            cy[1] = y1 + yp;
            cx[2] = x1 + xp;
            cy[2] = y1 - yp;
            cx[3] = x0 + xp;
            cy[3] = y0 - yp;
            PolygonADV quad = new PolygonADV( cx, cy, 5, 7 );
            poly.addElement(quad);
            
            // A join is made only where another segment follows. On a closed polygon this includes
            // the last vertex, which is the start point.
            if (!lastSeg || nComps > 0)
            {
                double x1o = x1, y1o = y1;
                
                x1 = x[t+1];
                y1 = y[t+1];
                
                ex = x1 - x1o;
                ey = y1 - y1o;
                len = Math.sqrt( ex * ex + ey * ey );
                ex /= len;
                ey /= len;
                // From here xp/yp hold the next segment's offsets, so cx2 below takes its outer
                // corner from the next segment.
                xp = qstroke.x * ey;
                yp = qstroke.y * ex;
                
                do
                {
                    // If the direction does not change, no join is needed. The do/while(false)
                    // exists only so this break can skip the switch.
                    if (ex==sx && ey==sy)
                        break;
                        
                    // The sign of this cross product tells which side is the outside of the turn.
                    // That decides whether the left or right offset corner takes the join.
                    double angle = ey * sx - ex * sy;
                    
                    switch (joinStyle)
                    {
                        case 0:   // miter join
                        {
                            // Consider miter
                            if ((ex*sx + ey*sy) < miterCos)
                            {
                                // beyond the miter limit - use a bevel
                                if (angle < 0)
                                {
                                    cx2[0] = x1o - xp;
                                    cy2[0] = y1o + yp;
                                    cx2[1] = x1o;
                                    cy2[1] = y1o;
                                }
                                else
                                {
                                    cx2[0] = x1o;
                                    cy2[0] = y1o;
                                    cx2[1] = x1o + xp;
                                    cy2[1] = y1o - yp;
                                }
                                
                                quad.insertPoints( 1, cx2, cy2, 2 );
                                break;
                            }
                            double dd;
                            
                            // Stop using the intrinsic bevel join
                            // and use a true miter join.
                            
                            dx = ex + sx;
                            dy = ey + sy;
                            
                            if (angle < 0)
                            {
                                cx2[0] = x1o - xp;
                                cy2[0] = y1o + yp;
                                cx2[1] = x1o;
                                cy2[1] = y1o;
                                
                                if (Math.abs(dx) >= Math.abs(dy))
                                {
                                    dd = (cx2[0] - cx[1]) / dx;
                                }
                                else
                                {
                                    dd = (cy2[0] - cy[1]) / dy;
                                }
                                
                                quad.replacePoint( 1, cx[1] + dd * sx, cy[1] + dd * sy );
                                quad.insertPoints( 1, cx2, cy2, 2 );
                            }
                            else
                            {
                                cx2[0] = x1o;
                                cy2[0] = y1o;
                                cx2[1] = x1o + xp;
                                cy2[1] = y1o - yp;
                                
                                if (Math.abs(dx) >= Math.abs(dy))
                                {
                                    dd = (cx2[1] - cx[2]) / dx;
                                }
                                else
                                {
                                    dd = (cy2[1] - cy[2]) / dy;
                                }
                                
                                quad.replacePoint( 2, cx[2] + dd * sx, cy[2] + dd * sy );
                                quad.insertPoints( 1, cx2, cy2, 2 );
                            }
                            
                            break;
                        }
                        case 1:   // round join
                        {
                            PolygonADV poly2 = drawCircle( x1o, y1o );
                            poly.addElement( poly2 );
                            break;
                        }
                        default:   // bevel join
                        {
                            if (angle < 0)
                            {
                                cx2[0] = x1o - xp;
                                cy2[0] = y1o + yp;
                                cx2[1] = x1o;
                                cy2[1] = y1o;
                            }
                            else
                            {
                                cx2[0] = x1o;
                                cy2[0] = y1o;
                                cx2[1] = x1o + xp;
                                cy2[1] = y1o - yp;
                            }
                            
                            quad.insertPoints( 1, cx2, cy2, 2 );
                            break;
                        }
                    }
                }
                while (false);
                
                // The current segment's direction and the joint become the previous ones for the
                // next iteration.
                sx = ex;
                sy = ey;
                x0 = x1o;
                y0 = y1o;
            }
        }
        
        return poly;
    }
    
    private void makeCircle()
    {
        // Points per quarter arc grow with the larger half-width. For example, 2.5 gives
        // ceil(2.5)+1 = 4 points, 30 degrees apart, running from (qx,0) to (0,qy).
        fCircleSegs = (int)Math.ceil( Math.max(qstroke.x,qstroke.y) ) + 1;
        circleX     = MemUtil.allocDouble( fCircleSegs );
        circleY     = MemUtil.allocDouble( fCircleSegs );
        
        if (fCircleSegs == 1)
            return;
    
        double theta = Math.PI / (2 * (fCircleSegs - 1));
        double tc = Math.cos(theta);
        double ts = Math.sin(theta);
    
        double s=ts, c=tc;
        int t;
        
        circleX[0] = qstroke.x;
        circleY[0] = 0;
        circleX[fCircleSegs-1] = 0;
        circleY[fCircleSegs-1] = qstroke.y;
    
        for (t=1; t<(fCircleSegs-1); t++)
        {
            circleX[t] = qstroke.x * c;
            circleY[t] = qstroke.y * s;
            // This rotates (c,s) by theta with the angle-addition formulas, avoiding a sin/cos
            // call per point.
            double c2 = tc * c - ts * s;
            s  = ts * c + tc * s;
            c  = c2;
        }
        
    }
        
    private PolygonADV drawCircle( double x, double y )
    {
        
        int t;
        // The four quarter arcs share their axis points. This gives n + (n-2) + n + (n-1) = 4n-3
        // points, and the last point repeats the first to close the polygon.
        PolygonADV poly = new PolygonADV( fCircleSegs * 4 - 3 );
        
        for (t=0; t<fCircleSegs; t++)
        {
            poly.addPoint( x + circleX[t], y - circleY[t] );
        }
        for (t-- ; --t > 0; )
        {
            poly.addPoint( x - circleX[t], y - circleY[t] );
        }
        for (t=0; t<fCircleSegs; t++)
        {
            poly.addPoint( x - circleX[t], y + circleY[t] );
        }
        for (t-- ; --t >= 0; )
        {
            poly.addPoint( x + circleX[t], y + circleY[t] );
        }
        
        return poly;
    }
    
    private ComplexPolygon strokePolygons( ComplexPolygon cp )
    {
        int numPolys = cp.size();
        ComplexPolygon cpx = new ComplexPolygon( numPolys, 20 );
        for( int i=0; i<numPolys; i++ ) {
            cpx.append( strokeOnePolygon( (PolygonADV)cp.elementAt(i) ) );
        }
        return cpx;
    }
    
    private FloatPoint getTransformedStrokeWidths()
    {
        // Compute the length of the stroke as transformed by
        // fTransform
        
        FloatPoint qstrok;
        // Half the width is used because the pen extends that far on each side of the centerline.
        double width = fStrokeParams.getWidth() / 2;
        
        // You can never be too careful with floating point
        // compares
        if (width == 0)
            return new FloatPoint( 0, 0 );
        

        // With an inverse available, the half-width is divided by the user-space length of a
        // device unit vector along each axis. For example, a uniform scale of 2 and width 3 give
        // 1.5/0.5 = 3 on both axes.
        if (hasInverseTransform() )
        {
            // compute unit vectors transformed by inverse mat
            FloatPoint start = new FloatPoint( 0, 0 );
            start = start.deltaTransform( fInverseT );
            FloatPoint unt1  = new FloatPoint( 1, 0 );
            FloatPoint unt2  = new FloatPoint( 0, 1 );
            
            unt1 = unt1.deltaTransform( fInverseT );
            unt2 = unt2.deltaTransform( fInverseT );
            
            double len1 = start.distance( unt1 );
            double len2 = start.distance( unt2 );
            
            qstrok = new FloatPoint( width / len1, width / len2 );
        }
        else
        {
            // We can always compute the transformed lengths for
            // vectors of the stroke width along x and y
            FloatPoint start = new FloatPoint( 0, 0 );
            start = start.deltaTransform( fTransform );
            FloatPoint unt1  = new FloatPoint( width, 0 );
            FloatPoint unt2  = new FloatPoint( 0, width );
        
            unt1 = unt1.deltaTransform( fTransform );
            unt2 = unt2.deltaTransform( fTransform );
        
            double len1 = start.distance( unt1 );
            double len2 = start.distance( unt2 );
        
            qstrok = new FloatPoint( len1, len2 );
        }
    
        return qstrok;
    }
        
        
    // DASHARRAY - the dash is ignored if it has a negative entry
    // or a total length that is not positive.
    private boolean isDashed()
    {
        // The array is read from its end. Any negative entry, or a total that is zero or less
        // (including an empty array), turns dashing off. This method also loads dashArray and
        // dashPhase for dashBreaker.
        if( ( dashArray = fStrokeParams.getDashArray()) != null ) {
            double len;
            dashPhase = fStrokeParams.getDashPhase();
            int i = dashArray.length;
            len = 0;
            while( i-- > 0 ) {
                if( dashArray[i] < 0 ) {
                    dashArray = null;       // invalidate the array
                    break;
                }
                len += dashArray[i];
            }
            if( len <= 0 ) {
                dashArray = null;
            }
        }
        return dashArray != null;
    }
        
    private boolean hasInverseTransform()
    {
        // A failed inversion leaves fInverseT null, so the inversion is tried again on the next
        // call.
        try {
            if( fInverseT == null ) {
                fInverseT = fTransform.getInverse();
            }
        } catch( AffineException e ) {
        }
        return fInverseT != null;
    }
    
    public StrokedPolygon strokePath( boolean disableInvertInDevice, boolean detailRequired )
    {
        Assert.notNull( fStrokeParams, "Stroke parameters is NULL" );
        
        // create identity matrix as the default matrix
        // this is the case if user calls this function directly.
        if( fTransform == null ) {
            fTransform = AffineTransform.getIdentityMatrix();
        }

        // A polygon set given to the constructor is used as it stands, so it is handled like the
        // path after fTransform and flattening.
        if( fPolygons == null ) {
            Assert.notNull( fPath, "Cant stroke a NULL path" );
            // transform it here
            fPolygons = fPath.transform(fTransform).flattenBezierPath();
        }
        gPolygons = fPolygons;

        // Obtain the stroke line cap, join and miter limit parameters
        capStyle = fStrokeParams.getCapStyle();
        joinStyle = fStrokeParams.getJoinStyle();
        miterLimit = fStrokeParams.getMiterLimit();

        // Compute some global variables
        // 1. miter angle cosine
        if (miterLimit <= 1)
        {
            miterLimit = 1;
            // No dot product of unit vectors exceeds 1, so 1.1 makes every miter join fall back to
            // a bevel.
            miterCos = 1.1;
        }
        else
        {
            // The miter length over the line width is 1/cos(a/2) for a turn angle a, and cos(a) =
            // 2cos²(a/2) - 1. So the miter exceeds miterLimit exactly when the dot product of the
            // two directions falls below 2/limit² - 1. For example, a limit of 2 gives -0.5, so
            // turns sharper than 120 degrees are bevelled. A limit of 1.414 gives about 0, so a
            // right angle still gets a miter.
            miterCos = 2 / (miterLimit * miterLimit) - 1;
        }

        // 2. transformed stroke widths
        qstroke = getTransformedStrokeWidths();

        // 3. Use a circle of the transformed widths for round caps or joins
        if (capStyle == 1 ||
            joinStyle == 1)
        {
            makeCircle();
        }

        // Check the dashing and create a dashed path.
        if( isDashed() ) {
            if( hasInverseTransform() ) {
                // create inverted polygons here.
                gPolygons = (ComplexPolygon)gPolygons.clone();
                transformPolygons( gPolygons, fInverseT );
                // Add all the polygons to a new stroke
                int numPolys = gPolygons.size();
                ComplexPolygon dashedPolys = new ComplexPolygon( numPolys );
                for( int i=0; i<numPolys; i++ ) {
                    Vector unDashed = dashBreaker( (PolygonADV)gPolygons.elementAt(i) );
                    int unDashedSize = unDashed.size();
                    for (int j=0; j<unDashedSize; j++)
                    {
                        dashedPolys.addElement( unDashed.elementAt(j) );
                    }
                }
                // Now set the undashed polys match for first stroke pass
                gPolygons = dashedPolys;
                // transform back to device space
                transformPolygons( gPolygons, fTransform );
            }
        }
        
        // If the line is very small, don't try to do
        // any fancy drawing on it
        //
        return strokeSimplePath( gPolygons, disableInvertInDevice, detailRequired );
    }

    // This procedure takes apart the input path and splits it
    // against the dash array. If the last dash ends where the
    // first one starts, the two are joined.
    private ComplexPolygon dashBreaker( PolygonADV poly )
    {
        ComplexPolygon program = new ComplexPolygon();

        int nDashes = dashArray.length;
        int nPoints = poly.npoints;
        // dPos is 1 while in an "on" dash and 0 in a gap. Each dash entry flips it.
        int dPos    = 1;
        
        // skip to the correct start
        int t = 0;
        double tmp = 0;
        // Whole entries ending at or before the phase are skipped. Example: dash [3,2] with phase
        // 4 stops in the gap with 1 unit left; phase 3 stops at the gap's start with 2 left.
        while( tmp != dashPhase && (tmp + dashArray[t]) <= dashPhase ) {
            tmp += dashArray[t];
            t++;
            if( t == nDashes ) {
                t = 0;
            }
            dPos = dPos ^ 1;
        }

        // Write out all the lines
        double nextBreak = (tmp + dashArray[t]) - dashPhase;
        if( nPoints > 1 ) {
            // x0,y0 is the last put out line vertex
            double fnx, fny, dx, dy, len;
            double x0 = poly.xpoints[0];
            double y0 = poly.ypoints[0];
            PolygonADV spline;
            for( int i=1; i < nPoints; ) {
                spline = new PolygonADV();
                spline.addPoint( x0, y0 );
                // Each pass of the outer loop emits one dash or gap. A partial jump splits the
                // segment and leaves i unchanged, so the rest of that segment starts the next
                // piece.
                while( nextBreak > 0 && i < nPoints ) {
                    // fn is the point we are going to
                    fnx = poly.xpoints[i];
                    fny = poly.ypoints[i];

                    // Is the next full segment short enough for the current place?    
                    dx = fnx - x0;
                    dy = fny - y0;
                    len = Math.sqrt( dx * dx + dy * dy );
                    if( len <= nextBreak ) {
                        // full jump
                        spline.addPoint( fnx, fny );
                        nextBreak -= len;
                        x0 = fnx;
                        y0 = fny;
                        i++;
                    } else {
                        // partial jump
                        len = nextBreak / len;
                        dx *= len;
                        dy *= len;
                        x0 += dx;
                        y0 += dy;
                        spline.addPoint( x0, y0 );
                        nextBreak = 0;
                    }
                }
                
                // A dash of a single point is stretched by Epsilon
                // towards the next vertex unless round caps draw it.
                if( capStyle != 1 && spline.npoints == 1 ) {
                    if( i < nPoints ) {
                        fnx = poly.xpoints[i];
                        fny = poly.ypoints[i];
                    } else {
                        // At the end of the path, the last vertex may equal x0, so the vertex
                        // before it supplies the direction.
                        fnx = poly.xpoints[i-1];
                        fny = poly.ypoints[i-1];
                        if( x0 == fnx && y0 == fny && i > 1 ) {
                            fnx = poly.xpoints[i-2];
                            fny = poly.ypoints[i-2];
                        }
                    }
                    dx = fnx - x0;
                    dy = fny - y0;
                    if( dx != 0 || dy != 0 ) {
                        double dist = Math.abs( dx );
                        double delY = Math.abs( dy );
                        if( dist < delY ) {
                            dist = delY;
                        }
                        spline.addPoint( dx / dist * Epsilon + x0, y0 + Epsilon * (dy / dist) );
                    }
                }

                // Only "on" pieces are kept; gaps are dropped after the position has advanced.
                if( dPos != 0 ) {
                    program.addElement( spline.compact() );
                }
                
                t++;
                if( t == nDashes ) {
                    t = 0;
                }
                nextBreak = dashArray[t];
                dPos ^= 1;  // Swipe between ON and OFF
            }
            
        } else {
            if( dPos != 0 ) {
                program.addElement( poly.compact() );
            }
        }

        // Check for the last and first segment matching
        // points from the first segment should go into the
        // last
        int size = program.size(); 
        // When a closed path's last dash runs into its first, the two are merged so they are
        // joined rather than capped. The first point is skipped because it equals the last point
        // of the final dash.
        if( size > 1 ) {
            PolygonADV first = (PolygonADV)program.elementAt(0);
            PolygonADV last  = (PolygonADV)program.elementAt(size-1);
            if( first.xpoints[0] == last.xpoints[last.npoints-1] &&
                first.ypoints[0] == last.ypoints[last.npoints-1] )
            {
                // yes this is true match. so concatenate
                for( int i=1; i<first.npoints; i++ ) {
                    last.addPoint( first.xpoints[i], first.ypoints[i]  );
                }
                program.removeElementAt(0);
            }
        }

        return program;
    }
    
    private StrokedPolygon strokeSimplePath( ComplexPolygon list, boolean disableInvert, boolean detailRequired )
    {

        // If thickness in device units is less than one, cheat
        if( (!detailRequired) && qstroke.x < 1 && qstroke.y < 1 ) {
            return new StrokedPolygon( list, false );
        }
        
        // stroke the polygons
        ComplexPolygon complex = strokePolygons( list );
        
        // return it to calling func.
        return new StrokedPolygon( complex, true );
    }
        
        
    public FloatRect getBoundingBox()
    {
        Assert.notNull( fStrokeParams, "Stroke parameters is NULL" );
    
        // create identity matrix as the default matrix
        // this is the case if user calls this function directly.
        if( fTransform == null ) {
            fTransform = AffineTransform.getIdentityMatrix();
        }
        
        FloatRect rect;
        // fPolygons are already in device space, so they are grown by the transformed half-widths.
        // A path is grown in user space and then transformed.
        if( fPolygons != null ) {
            rect = fPolygons.getBoundingBox();
            FloatPoint strk = getTransformedStrokeWidths();
            rect = rect.grow( strk.x,strk. y );
        } else {
            Assert.notNull( fPath, "Cant stroke a NULL path" );
            rect = fPath.getBoundingBox();
            double width = fStrokeParams.getWidth() / 2;
            rect = rect.grow( width, width );
            rect = rect.transformRect( fTransform );
        }
        return rect;
    }
}
