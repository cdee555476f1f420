package com.adobe.acrobat.sidecar;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * This class represents shapes as collections of simple Polygons
 */
public class ComplexPolygon extends Vector implements Cloneable {

    /**
     * Holds the last result of getBoundingBox. Every call recomputes it, so translate leaving it
     * stale does no harm.
     */
    private FloatRect fBBox;
    
    /**
     * Constructs a complex polygon
     */
    public ComplexPolygon() {
        // Starts with room for 10 subpolygons and grows by 10 at a time.
        super(10, 10);
    }
    
    /**
     * Constructs a complex polygon
     */
    public ComplexPolygon(int initialCapacity) {
        super(initialCapacity, 10);
    }
    
    /**
     * Constructs a complex polygon
     */
    public ComplexPolygon(int initialCapacity, int capacityIncrement) {
        super(initialCapacity, capacityIncrement);
    }
    
    /**
     * Returns a copy of the complex polygon.
     * @return a copy of the complex polygon
     */
    public Object clone()
    {
        int iSubpolygons = size();
        // The capacity equals the current size. Every element must be a PolygonADV and is cloned,
        // so the copy shares no subpolygon with this one.
        ComplexPolygon polyDup = new ComplexPolygon(iSubpolygons);
        
        for(int i=0 ; i<iSubpolygons ; i++)
        {
            polyDup.addElement(((PolygonADV)elementAt(i)).clone());
        }
        
        return polyDup;
        
    }
    
    /**
     * Appends the specified ComplexPolygon to the current one,
     * modifying the current one.
     * @param poly the complex polygon to be appended
     */
    public void append(ComplexPolygon poly)
    {
        if(poly != null)
        {
            int numPoly = poly.size();
            
            for(int i=0 ; i<numPoly ; i++){
                // The same element references are added, so afterwards both polygons share these
                // subpolygons, and translating one moves the other.
                addElement(poly.elementAt(i));
            }
        }
    }
    
    /**
     * Tests if a complex polygon is rectangular.
     * @return true if the complex polygon is rectangular; 
     * false otherwise
     */
    public boolean isRectangular(){	
        if (size()!=1) return false; //not exactly one polygon in list
	return ((PolygonADV)elementAt(0)).isRectangular();
    }
    
    /**
     * Computes the bounding box of the complex polygon.
     * @return the bounding box of the complex polygon
     */
    public FloatRect getBoundingBox() {
        
        int iSubPoly = size();
        
        if (iSubPoly < 1)
        {
            // With no subpolygons there is nothing to union, so the empty rect is returned.
            return FloatRect.getEmptyRect();
        }
        
        fBBox = ((PolygonADV)elementAt(0)).getBoundingBox();
        
        for (int i=1 ; i<iSubPoly ; i++)
        {
            fBBox = fBBox.union(
                    ((PolygonADV)elementAt(i)).getBoundingBox());
            
        }
        
        return fBBox;
        
    }
    
    /**
     * Computes the bounding box of the complex polygon.
     * @return the bounding box of the complex polygon
     */
    public Rectangle computeBBox() {
        return getBoundingBox().toEnclosingRect();
    }	
    
    /**
     * Translates the coordinates of the complex polygon by the
     * specified amounts.
     * @param xDelta the amount to change all x values
     * @param yDelta the amount to change all y values
     */
    public void translate(double xDelta, double yDelta) {
        
        int iSubPoly = size();
        
        for (int i=0 ; i<iSubPoly ; i++){
            ((PolygonADV)elementAt(i)).translate(xDelta, yDelta);
        }
        
        //The bounding box is now invalid
        
        return;
        
    }

    /**
     * Counts the number of edges on the complex polygon
     * @return the number of edges on the complex polygon
     */
    public int countEdges()
    {
        int iSubPoly = size();
        int iNumEdges = 0;
        
        for (int i=0 ; i<iSubPoly ; i++){
            // Each subpolygon adds its own countEdges; two subpolygons with 3 edges each
            // give 6.
            iNumEdges += ((PolygonADV)elementAt(i)).countEdges();
        }
        
        return iNumEdges;
        
    }
}
