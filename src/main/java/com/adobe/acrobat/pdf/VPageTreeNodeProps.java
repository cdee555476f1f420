package com.adobe.acrobat.pdf;

import com.adobe.acrobat.pdfobjstore.PDFArray;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObj;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;
import com.adobe.util.Assert;

/**
 * VPageTreeNodeProps provides the caller various information about a pdf page tree object,
 * such as, if it is a page, its position (e.g. 5th page), if it's a tree, does it have
 * children and where it exists in the page tree hierarchy etc.  It's really a helper
 * class to make a PDFReference extension in such a way that the complexity involved in
 * dealing with a page tree is hidden from the external code.
 */
public class VPageTreeNodeProps extends VValue {

	/**
	 * Has the same value that numPagesBefore returns for an object not placed in the tree.
	 */
	public static final int kNotInPageTree = -1;

	private PDFReference pageRef;

	private boolean fIsPage;
	private boolean fIsPageNode;
	private int fNumChildren;
	private int pageNum;
	private boolean fIsInTree;
	
	static final String VPageTreeNodeProps_K = "VPageTreeNodeProps";
	private static final String Kids_K = "Kids";
	private static final String Parent_K = "Parent";
	private static final String Page_K = "Page";
	private static final String Pages_K = "Pages";
	private static final String Count_K = "Count";

	private static ExtensionDataProvider provider;

	private synchronized static void initProvider() {
		if (provider == null) {
			Extension.registerProvider(VPageTreeNodeProps_K, provider = new
					ExtensionDataProvider() {
				public Object provide(String ignore, Extensible context) {
					if (ignore.equals(VPageTreeNodeProps_K)) {
						Assert.notFalse(context instanceof PDFReference);
						PDFReference pgRef = (PDFReference) context;
						return new VPageTreeNodeProps(pgRef);
					} else {
						throw new ProviderNotFoundException(ignore);
					}
				}
			});
		}
	}

	public static VPageTreeNodeProps getVPageTreeNodeProps(PDFReference pgRef)
																throws Exception {
		initProvider();
		return (VPageTreeNodeProps) pgRef.getExtensionData(VPageTreeNodeProps_K);
	}

	VPageTreeNodeProps(PDFReference pgRef) {
		pageRef = pgRef;
	}

	/**
	 * Determines whether the referenced object is a page or a page tree node,
	 * its number of pages and its position in the page tree.
	 */
	protected final void compute(Requester rq) throws Exception {
		PDFObjStore pos = pageRef.getObjStore();
		fIsPage = false;
		fIsPageNode = false;
		fIsInTree = false;
		pageNum = kNotInPageTree;

		if (pos == null) return;
		
		if (pageRef.type(rq) != PDFObjStore.Dict) return;
	
		PDFDict pageDict = pageRef.dictValue(rq);
		String type_V;
		// Without a Type entry, the presence of Kids marks a page tree node; otherwise the object
		// is taken as a page.
		if (pageDict.hasKey("Type")) {
			PDFObj type = pageDict.get("Type");
			if (type.type(rq) != PDFObjStore.Name) return;
			else type_V = type.nameValue(rq);
			}
		else if (pageDict.hasKey(Kids_K))
			type_V = Pages_K;
		else
			type_V = Page_K;
		
		if (type_V.equals(Page_K)) {
			fIsPage = true;
			// A page counts as one page toward its parent's total.
			fNumChildren = 1;
			buildTreeInfo(pageDict, rq);
		} else if (type_V.equals(Pages_K)) {
			// A node without a usable Count is treated as neither page nor node.
			if (!pageDict.hasKey(Count_K)) return;
			PDFObj count = pageDict.get(Count_K);
			if (count.type(rq) != PDFObjStore.Integer) return;
			fIsPageNode = true;
			fNumChildren = count.integerValue(rq);
			buildTreeInfo(pageDict, rq);
			}
		else return;
	
	
	}
	
	/**
	 * Sets pageNum to the count of pages that come before this object. That count is the nearest
	 * in-tree previous sibling's start plus its page count: a sibling starting at 4 with 3 pages
	 * puts this object at 7. With no such sibling, the parent's start is used. The root, which has
	 * no Parent, starts at 0.
	 */
	private void buildTreeInfo(PDFDict pageDict, Requester rq) throws Exception {
		pageNum = -1;
		fIsInTree = false;
		PDFReference parent;
		PDFObj obj;
		if (pageDict.hasKey(Parent_K))
			{
			obj = pageDict.get(Parent_K);
			if (obj.type(rq) != PDFObjStore.Dict)
				return;
			else
				parent = obj.pdfReferenceValue(rq);
			// Asking for the parent's properties computes them first, so evaluation climbs the
			// Parent chain up to the root.
			VPageTreeNodeProps parentTreeNodeProps = getVPageTreeNodeProps(parent);
			// A parent that is out of the tree, or is itself a page, leaves this object out of the
			// tree, with pageNum -1.
			if (!parentTreeNodeProps.isInTree(rq)) return;
			if (parentTreeNodeProps.isPage(rq)) return;
			PDFDict parentDict = parent.dictValue(rq);
			if(parentDict.hasKey(Kids_K)) {
				PDFObj kids = parentDict.get(Kids_K);
				if (kids.type(rq) != PDFObjStore.Array)
					return;
				else {
					parentTreeNodeProps.numPagesBefore(rq);
					PDFArray kidsArray = kids.arrayValue(rq);
					for (int i = 0; i < kidsArray.size(); i++)
						{
						if (kidsArray.get(i).equals(pageRef))
							{
							fIsInTree = true;
							for (int j = i; j > 0; j--)
								{
								obj = kidsArray.get(j-1);
								if (obj.type(rq) == PDFObjStore.Dict)
									{
									VPageTreeNodeProps obProps = getVPageTreeNodeProps(obj.pdfReferenceValue(rq));
									if (obProps.isInTree(rq))
										{
										pageNum = obProps.numPagesBefore(rq) + obProps.numChildren(rq);
										return;
										}
									}
								}
							// no valid previous sibling: count from the parent's first page
							pageNum = parentTreeNodeProps.numPagesBefore(rq);
							}
						}
					}			
				}
			}
		else
			{
			PDFObjStore pos = pageRef.getObjStore();
			if (pos != null)
				{
				PDFReference pageTreeRoot = Document.getPageTreeRoot(pos).
															pdfReferenceValue(rq);
				if (pageTreeRoot.equals(pageRef))
					{
					pageNum = 0;
					fIsInTree = true;
					}
				}
			}	
	}

	/**
	 * Each accessor calls handleRequest first so that compute has run before the fields are read.
	 */
	public boolean isPage(Requester rq) throws Exception {
		handleRequest(rq);
		return fIsPage;
	}

	public boolean isPageNode(Requester rq) throws Exception {
		handleRequest(rq);
		return fIsPageNode;
	}

	public int numPagesBefore(Requester rq) throws Exception {
		handleRequest(rq);
		return pageNum;
	}

	public boolean isInTree(Requester rq) throws Exception {
		handleRequest(rq);
		return fIsInTree;
		}

	public int numChildren(Requester rq) throws Exception {
		handleRequest(rq);
		return fNumChildren;
		}

	}
