/*
 * Walks from a root PDF reference through nested arrays and dictionaries, choosing at each level
 * the key found at the same position in a PDFObjStoreInspectorChain. compute records each
 * container it passes in infos, along with the key it selected there, and leaves in tail the last
 * object reached. The accessors call handleRequest first so they read results computed for the
 * current requester. vTail republishes tail as a VPDFObj.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFContainer;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObj;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

import java.util.Vector;

class VResolvedChain extends VValue
{
    VResolvedChain(VPDFReference vRoot, VPDFObjStoreInspectorChain vChain)
    {
	this.vRoot = vRoot;
	this.vChain = vChain;
    }

    // Parameters that describe what to compute, set in the constructor.
    private VPDFReference vRoot;
    private VPDFObjStoreInspectorChain vChain;

    // The components of the computation.
    private Vector infos = new Vector(); // array of ElementInfo
    /**
     * Last object reached: the reference itself when it resolves to an array or dictionary,
     * otherwise the resolved value or the selected entry.
     */
    PDFObj tail;
    class ElementInfo
    {
	PDFContainer container; // not null
	PDFReference containerRef;
	Object selectedKey = null; // if non-null, then it is selected
    }

    protected final void compute(Requester req)
	throws Exception
    {
	// infos is refilled on every run, so earlier results are cleared first.
	infos.setSize(0);

	PDFReference curRef = vRoot.pdfReferenceValue(req);
	PDFObjStoreInspectorChain chain = vChain.peObjStoreInspectorChainValue(req);
	
	while(curRef != null) 
	    {
		PDFObj tailPDFObj = curRef.resolve(req);
		tail = (tailPDFObj instanceof PDFArray || tailPDFObj instanceof PDFDict) ? curRef : tailPDFObj;
		PDFObj next = null;
		if (tailPDFObj instanceof PDFContainer) {
		    PDFContainer cont = (PDFContainer) tailPDFObj;
		    ElementInfo ei = new ElementInfo();
		    ei.containerRef = curRef;
		    ei.container = cont;
		    infos.addElement(ei);
		    // Keys apply by depth: the k-th recorded container uses the chain's key at index k-1,
		    // and containers past the chain's length get no key.
		    int numKeys = chain.numKeys();
		    if (infos.size() <= numKeys) {
			Object key = chain.nthKey(infos.size() - 1);
			// A key is used only when its type fits the container: an Integer index inside the
			// array's bounds, or a String present in the dictionary. Otherwise selectedKey stays
			// null and the walk ends.
			if (key instanceof Integer && cont instanceof PDFArray) {
			    PDFArray pa = ((PDFArray) cont).arrayValue(req);
			    int keyIndex = ((Integer) key).intValue();
			    if (keyIndex >= 0 && keyIndex < pa.size()) {
				ei.selectedKey = key;
				next = pa.get(keyIndex);
			    }
			} else if (key instanceof String && cont instanceof PDFDict) {
				PDFDict pd = ((PDFDict)cont).dictValue(req);
				String pdfKey = (String) key;
				if (pd.hasKey(pdfKey)) {
				    ei.selectedKey = key;
				    next = pd.get(pdfKey);
				}
			}
		    }
		}

		// Example: the root resolves to a dictionary and the chain is "Pages", 0. "Pages" selects
		// a reference to another dictionary, so the walk goes on. The Integer 0 does not fit a
		// dictionary, so the walk stops with two entries and tail set to the Pages reference.
		if(next != null) 
		    {
			tail = next;
			if(next instanceof PDFReference) 
			    {
				curRef = next.pdfReferenceValue(req);
				// The walk continues only through references that resolve to containers; a
				// reference to anything else ends it with that reference as tail.
				if(curRef.resolve(req) instanceof PDFContainer) {}
				else
				    curRef = null;
			    } 
			else
			    curRef = null;
		    } 
		else
		    curRef = null;
	    }
    }
    
    int getNumContainers(Requester req)
	throws Exception
    {
	handleRequest(req);
	return infos.size();
    }

    PDFContainer nthContainer(int n,Requester req)
	throws Exception
    {
	handleRequest(req);
	return ((ElementInfo)infos.elementAt(n)).container;
    }

    PDFReference nthContainerRef(int n, Requester req)
	throws Exception
    {
	handleRequest(req);
	return ((ElementInfo) infos.elementAt(n)).containerRef;
    }

    Object nthSelectedKey(int n, Requester req)
	throws Exception
    {
	handleRequest(req);
	return ((ElementInfo) infos.elementAt(n)).selectedKey;
    }

    PDFObj getTail(Requester requester)
	throws Exception
    {
	handleRequest(requester);
	return tail;
    }

    /**
     * Dependent value whose compute returns getTail, so tail can be used wherever a VPDFObj is
     * expected.
     */
    VPDFObj vTail = new VPDFObj() {
	    protected final PDFObj computePDFObj(Requester req)
		throws Exception
	    {
		return getTail(req);
	    }
	};
    
    VPDFObj getVTail() 
    {
	return vTail;
    }
}
