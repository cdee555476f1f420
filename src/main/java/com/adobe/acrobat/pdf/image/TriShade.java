/*
 * Decodes bit-packed triangle-mesh shading data into a singly linked list of triangles, each
 * holding three points and three colors, and later turns that list into ShadeEdge objects for
 * drawing. ReadTriangleList reads the stream either as a lattice of vertex rows or as flagged
 * free-form vertices, and scales every raw coordinate and color component through the Decode
 * ranges. getBoundingBox walks the finished list, and elements wraps it in a lazy enumeration that
 * transforms each triangle and skips those whose transformed corners coincide. In lattice mode,
 * neighboring triangles share the same point and color objects.
 */
package com.adobe.acrobat.pdf.image;

import com.adobe.acrobat.filters.BitfieldInputStream;
import com.adobe.acrobat.pdf.ColorValue;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatPoint;
import com.adobe.acrobat.sidecar.FloatRect;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class TriShade
{
	/**
	 * Corners of this triangle, indexed 0 to 2; cv holds the color at the corner with the same
	 * index.
	 */
	FloatPoint	pt[];
	ColorValue	cv[];
	/**
	 * Link to the following triangle; null marks the end of the list.
	 */
	TriShade	next;
	
	private TriShade() {
		pt = new FloatPoint[3];
		cv = new ColorValue[3];
		next = null;
	}
	
	public TriShade(FloatPoint p1, FloatPoint p2, FloatPoint p3, ColorValue c1, ColorValue c2, ColorValue c3) {
		this();
		pt[0] = p1;
		pt[1] = p2;
		pt[2] = p3;
		cv[0] = c1;
		cv[1] = c2;
		cv[2] = c3;
	}
	
	/**
	 * Decode holds min/max pairs: the first two pairs are for x and y, and each further pair is
	 * for one color component. Returns null if Decode is null, if verticesPerRow is negative, or
	 * if Decode has fewer than six entries (for example, six entries gives ncomps = 1). Otherwise
	 * it returns the triangles read so far when the data ends or an IOException occurs.
	 */
	public static TriShade ReadTriangleList(InputStream data, int tbitspercoord, int tbitspercomp, int tbitsperflag, float Decode[], PDFColorModel cm, int verticesPerRow) {
		int i, j;
		long k1, k2, k3 = 0;
		boolean idx;
		IndexedColorModel	iColorModel = null;
		BitfieldInputStream	bstrm = new BitfieldInputStream(data);
		
		// For an indexed model, the single decoded component val[0] is turned into a base-model
		// color through getBaseColor, and colors are built against the base model.
		idx = (cm instanceof IndexedColorModel);
		if (idx) {
			iColorModel = (IndexedColorModel)cm;
			cm = iColorModel.getBaseColorModel();
		}

		if (Decode == null || verticesPerRow < 0)
			return null;
		int ncomps = (Decode.length/2) - 2;
		if (ncomps < 1)
			return null;
		double[] dmin = new double[ncomps + 2];
		double[] range = new double[ncomps + 2];

		// Largest raw value for the bit width. With 8 bits this is 255, so with a Decode pair of 0
		// to 100, a raw value of 51 maps to 0 + 100 * 51 / 255 = 20.
		double rbitspercoord = (double)((1L << tbitspercoord) - 1);
		double rbitspercomp = (double)((1L << tbitspercomp) - 1);
		for (i = 0; i < ncomps + 2; i++) {
			dmin[i] = Decode[2*i];
			range[i] = Decode[2*i + 1] - Decode[2*i];
		}
		TriShade	rTri = null;
		TriShade	oldTri;
		TriShade	newTri;
		FloatPoint[][]	pt = null;
		ColorValue[][]	cv = null;
		
		try {
			if (verticesPerRow != 0) {
                // Lattice style...
	    		
				pt = new FloatPoint[2][verticesPerRow];
				cv = new ColorValue[2][verticesPerRow];
				
				// Prime the system with the first row..
				for (i = 0; i < verticesPerRow; i++) {
					bstrm.read(0);
					k1 = bstrm.read(tbitspercoord);
					double ncoord1 = dmin[0] + range[0] * ((double)k1 / rbitspercoord);
		    		k2 = bstrm.read(tbitspercoord);
		    		double ncoord2 = dmin[1] + range[1] * ((double)k2 / rbitspercoord);
		    		pt[0][i] = new FloatPoint(ncoord1, ncoord2);
		    		float[] val = new float[ncomps];
		    		for (j = 0; j < ncomps; j++) {
		    			k3 = bstrm.read(tbitspercomp);
		    			val[j] = (float)(dmin[j + 2] + range[j + 2] * ((double)k3 / rbitspercomp));
		    		}
		    		if (idx)
		    			cv[0][i] = new ColorValue(cm, iColorModel.getBaseColor(val[0]));
		    		else
		    			cv[0][i] = new ColorValue(cm, val);
				}
				// Reset so the loop is entered. A negative result from the last component read of
				// a vertex breaks the row, and the while test then ends the loop.
				k3 = 0;
				
				// Each further row makes two triangles per cell with the row before it.
				while (k3 >= 0) {
	    			for (i = 0; i < verticesPerRow; i++) {
	    				bstrm.read(0);
	    				k1 = bstrm.read(tbitspercoord);
			    		double ncoord1 = dmin[0] + range[0] * ((double)k1 / rbitspercoord);
	    	    		k2 = bstrm.read(tbitspercoord);
	    	    		double ncoord2 = dmin[1] + range[1] * ((double)k2 / rbitspercoord);
	    	    		pt[1][i] = new FloatPoint(ncoord1, ncoord2);
	    	    		float[] val = new float[ncomps];
	    	    		for (j = 0; j < ncomps; j++) {
	    	    			k3 = bstrm.read(tbitspercomp);
	    	    			val[j] = (float)(dmin[j + 2] + range[j + 2] * ((double)k3 / rbitspercomp));
	    	    		}
	    	    		if (k3 < 0)
	    	    			break;
	    	    		if (idx)
	    	    			cv[1][i] = new ColorValue(cm, iColorModel.getBaseColor(val[0]));
	    	    		else
	    	    			cv[1][i] = new ColorValue(cm, val);
	    	    		// Row 0 is the previous row and row 1 is the current one. Columns i-1 and
	    	    		// i form one cell, split into two triangles along its diagonal. Column 0
	    	    		// opens no cell, so newTri is null, and appending null leaves the list
	    	    		// unchanged.
	    	    		if (i > 0) {
	    	    			newTri = new TriShade(pt[1][i-1], pt[0][i-1], pt[0][i], cv[1][i-1], cv[0][i-1], cv[0][i]);
	    	    			newTri.append(new TriShade(pt[0][i], pt[1][i-1], pt[1][i], cv[0][i], cv[1][i-1], cv[1][i]));
	    	    		} else
	    	    			newTri = null;
			    		if (rTri == null)
			    			rTri = newTri;
			    		else
			    			rTri.append(newTri);
	    			}
		    		// The current row becomes the previous row. Only references are copied, so the
		    		// next row's triangles share these objects.
		    		System.arraycopy(pt[1], 0, pt[0], 0, verticesPerRow);
		    		System.arraycopy(cv[1], 0, cv[0], 0, verticesPerRow);
				}
			} else {
                // Edge style....
	    		for (;;) {
	    			newTri = new TriShade();
	    			
	    			// Finds the tail, which is the predecessor that flags 1 and 2 build on.
	    			oldTri = rTri;
	    			while (oldTri != null) {
	    				if (oldTri.next == null)
	    					break;
	    				oldTri = oldTri.next;
	    			}
            
    	            bstrm.read(0);
    	            k1 = bstrm.read(tbitsperflag);
            
    	            // A negative flag read is treated as end of data.
    	            if ((int)k1 < 0)
    	                break;
    	            // The first triangle has no predecessor, so it always reads three fresh
    	            // vertices.
    	            if (oldTri == null)
    	                k1 = 0;
    	            // Flags 0 and 3 read all three vertices. Flag 1 reuses the predecessor's
    	            // corners 1 and 2, and flag 2 reuses its corners 0 and 2. Both then read only
    	            // corner 2.
    	            switch ((int)k1 & 3) {
    	                case 0:
    	                    j = 0;
    	                    break;

    	                case 1:
    	                    newTri.pt[0] = oldTri.pt[1];
    	                    newTri.pt[1] = oldTri.pt[2];
    	                    newTri.cv[0] = oldTri.cv[1];
    	                    newTri.cv[1] = oldTri.cv[2];
    	                    j = 2;
    	                    break;

    	                case 2:
    	                    newTri.pt[0] = oldTri.pt[0];
    	                    newTri.pt[1] = oldTri.pt[2];
    	                    newTri.cv[0] = oldTri.cv[0];
    	                    newTri.cv[1] = oldTri.cv[2];
    	                    j = 2;
    	                    break;
    	                    
    	                default:
    	                    j = 0;
    	                    break;
    	            }
    	            for(; j < 3; j++) {
    	                k1 = bstrm.read(tbitspercoord);
    	                double ncoord1 = dmin[0] + range[0] * ((double)k1 / rbitspercoord);
    		    		k2 = bstrm.read(tbitspercoord);
    	    			double ncoord2 = dmin[1] + range[1] * ((double)k2 / rbitspercoord);
    	    			newTri.pt[j] = new FloatPoint(ncoord1, ncoord2);
    	    			float[] val = new float[ncomps];
    	    			for (i = 0; i < ncomps; i++) {
    	    				k3 = bstrm.read(tbitspercomp);
    	    				val[i] = (float)(dmin[i + 2] + range[i + 2] * ((double)k3 / rbitspercomp));
    	    			}
    	    			if (idx) {
    	    				newTri.cv[j] = new ColorValue(cm, iColorModel.getBaseColor(val[0]));
    	    			} else {
    	    				newTri.cv[j] = new ColorValue(cm, val);
    	    			}
    	    			// Inside a fresh triangle, the flags that follow vertices 0 and 1 are read
    	    			// and discarded. The flag after vertex 2 is read at the top of the next
    	    			// pass.
    	    			if (j != 2)
    	    				bstrm.read(tbitsperflag);
    	            }
    	            // The triangle is kept only if its last component read was not negative.
    	            if (k3 >= 0) {
    	            	if (rTri == null)
    	            		rTri = newTri;
    	            	else
    	            		rTri.append(newTri);	
    	            }
	    		} // for(;;)
			} // else
		} catch (IOException e) {
			return rTri;
		}
		return rTri;
	}

	/**
	 * Walks the whole list on every call, so building n triangles this way takes time that grows
	 * with the square of n.
	 */
	private void append(TriShade newTri) {
		TriShade	listWalker;

		listWalker = this;
		while (listWalker.next != null)
			listWalker = listWalker.next;

		listWalker.next = newTri;
	}
	
	/**
	 * Starts from this triangle's first point, so every corner in the list must be non-null.
	 */
	public FloatRect getBoundingBox() {
		TriShade listWalker = this;
		double xmin = pt[0].x;
		double ymin = pt[0].y;
		double xmax = xmin;
		double ymax = ymin;
		
		while (listWalker != null) {
			for (int i = 0; i < 3; i++) {
				double x = listWalker.pt[i].x;
				if (xmin > x)
					xmin = x;
				else if (xmax < x)
					xmax = x;
				double y = listWalker.pt[i].y;
				if (ymin > y)
					ymin = y;
				else if (ymax < y)
					ymax = y;
			}
			listWalker = listWalker.next;
		}
		return new FloatRect(xmin, ymin, xmax, ymax);
	}
	
	public Enumeration elements(AffineTransform aTrans) {
		return new TriShadeEnumeration(this, aTrans);
	}
	
	/**
	 * Produces ShadeEdge objects lazily. It advances through the triangle list and then through
	 * any chain linked by each edge's next.
	 */
	class TriShadeEnumeration implements Enumeration {
		private TriShade		triList;
		private ShadeEdge		nextEdge;
		private AffineTransform	fTransform;
		
		public TriShadeEnumeration(TriShade aTriShade, AffineTransform aTrans) {
			triList = aTriShade;
			nextEdge = null;
			fTransform = aTrans;
		}
		
		public boolean hasMoreElements() {
			FloatPoint[]	p;
			ColorValue[]	c;
			
			// Keeps moving past triangles until one has three pairwise distinct transformed
			// corners. A triangle with two coinciding corners yields no edge.
			while (nextEdge == null && triList != null) {
				p = new FloatPoint[3];
				c = triList.cv;
				for (int i = 0; i < 3; i++)
					p[i] = triList.pt[i].deltaTransform(fTransform);
				if (((p[0].x != p[1].x) || (p[0].y != p[1].y)) && ((p[1].x != p[2].x) || (p[1].y != p[2].y)) && ((p[2].x != p[0].x) || (p[2].y != p[0].y))) {
					nextEdge = new ShadeEdge(p[0], p[1], p[2], c[0], c[1], c[2], 0.0, 0.0, null);
				}
				triList = triList.next;
			}
			return (nextEdge == null) ? false : true;
		}

		/**
		 * Fills nextEdge on demand, so calling this without hasMoreElements still works. Returns
		 * null once both the triangles and the edge chain are used up.
		 */
		public Object nextElement() {
			if (nextEdge == null)
				hasMoreElements();
			
			ShadeEdge nextElement = nextEdge;

			if (nextElement != null)
				nextEdge = nextElement.next;
			return nextElement;
		}
	}
}
