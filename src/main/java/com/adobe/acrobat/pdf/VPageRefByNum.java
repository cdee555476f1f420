/*
 * Resolves a zero-based page number in an object store to that page's PDFReference, lazily, when a
 * requester asks for it. The static factories share one VPageRefByNum per page number per store by
 * keeping a Hashtable in the store's extension data. That table is filled under its own lock.
 * Resolution takes a shortcut for the first page of a linearized file; otherwise it walks the page
 * tree from the root, using each node's Count to skip whole subtrees.
 */
package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.LinearizerInfo;
import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFNullRef;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.pdfobjstore.VPDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;

import java.util.Hashtable;

/**
 *  VPDFReference to one of the pages of a PDFObjStore
 */
public class VPageRefByNum extends VPDFReference {

	private static VPageRefByNumProvider provider;
	/**
	 * Registers the provider that gives each store its own empty table; the check runs under the
	 * class lock so registration happens once.
	 */
	private synchronized static void initProvider() {
		if (provider == null)
			{
			Extension.registerProvider(
				VPageRefByNumTable_K, provider = new VPageRefByNumProvider());
			}
	}

	static final String VPageRefByNumTable_K = "VPageRefByNumTable";

	public static VPDFReference getVPageRefByNum(PDFObjStore pos, int pgNum) {
		return getVPageRefByNum((Extensible) pos, pgNum);
	}

	public static VPDFReference getVPageRefByNum(VPDFObjStore vpos, int pgNum) {
		return getVPageRefByNum((Extensible) vpos, pgNum);
	}

	private static VPDFReference getVPageRefByNum(Extensible store, int pgNum) {
		initProvider();
		Hashtable refTable =
			(Hashtable) store.getExtensionData(VPageRefByNumTable_K);
		// Locking the table makes the check and the put one step, so two threads asking for the
		// same page of one store cannot create two references.
		synchronized (refTable) {
			Integer key = new Integer(pgNum);
			if (!refTable.containsKey(key)) {
				VPageRefByNum ref = new VPageRefByNum(store, pgNum);
				refTable.put(key, ref);
				return ref;
				}
			else return (VPDFReference) refTable.get(key);
			}
		}

	int pageNum;
	private ExtensibleProxy exProxy = new ExtensibleProxy(this);
	/**
	 * Either a PDFObjStore or a VPDFObjStore; which one is only resolved in computeReference.
	 */
	Object store;

	VPageRefByNum(Object store, int pageNum) {
		this.pageNum = pageNum;
		this.store = store;
		}

	public String getInfo(int detailLevel) {
		String info = super.getInfo(detailLevel);
		if (detailLevel == 1) {
			info += " [" + pageNum + "]";
			}
		return info;
	}

	protected PDFReference computeReference(Requester rq) throws Exception {
		// Usual case -- implemented simply
		PDFObjStore pos;
		if (store instanceof PDFObjStore)
			pos = (PDFObjStore) store;
		else
			pos = ((VPDFObjStore) store).pdfObjStoreValue(rq);
		LinearizerInfo info = pos.getVLinearizerInfo().linearizerInfoValue(rq);
		if (info.isLinearized() && pageNum == info.getFirstPageNum())
			return pos.getPDFIndirectObj(info.getFirstPageID(), (short) 0);
			// Always gen 0 for the first page

		// Slower general case -- traverse intermediate page tree nodes
		
		PDFReference pageTreeRoot = Document.getPageTreeRoot(pos).
													pdfReferenceValue(rq);
		VPageTreeNodeProps ptnp = VPageTreeNodeProps.getVPageTreeNodeProps(pageTreeRoot);
		return findNthChildIn(pageTreeRoot, ptnp, pageNum, rq);
		}
	
	private PDFReference findNthChildIn(PDFReference parent, VPageTreeNodeProps ptnp,
										int n, Requester rq) throws Exception {
		if (ptnp.isPage(rq)) {
			// A page counts as one page, so only an n of 0 selects it; any other n means the index
			// ran past this leaf.
			if (n == 0) return parent;
			else return PDFNullRef.getPDFNullRef();
			}
		else if (ptnp.isPageNode(rq)) {
			if (n < ptnp.numChildren(rq)) {
				PDFDict parentDict = parent.dictValue(rq);
				// Dictionary holding Kids array is page tree node
				PDFArray kids = parentDict.get(
									 "Kids").arrayValue(rq);
				// Example: kids holding 3 and 4 pages with n of 5. The first kid fails 5 < 3, so n
				// becomes 2, and the second kid is searched for its index 2.
				for (int i = 0; i < kids.size(); i++) {
					// Kid is a reference
					PDFReference kid =
						kids.get(i).pdfReferenceValue(rq);
					// Find if the child can give "nth page", and where the n+1th page would be
					VPageTreeNodeProps ptpChild = VPageTreeNodeProps.getVPageTreeNodeProps(kid);
					int cChild = ptpChild.numChildren(rq);
					if (n < cChild)
						return findNthChildIn(kid, ptpChild, n, rq);
					else n -= cChild;
					}
				// Reached when the kids' counts add up to less than Count; every miss returns the
				// null reference instead of throwing.
				return PDFNullRef.getPDFNullRef();
				}
			else return PDFNullRef.getPDFNullRef();
			}
		return PDFNullRef.getPDFNullRef();
		}

	}
