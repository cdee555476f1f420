package com.adobe.acrobat.pdf;

import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.ContentArray;
import com.adobe.acrobat.page.VPageContentArray;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.sidecar.AffineTransform;
import com.adobe.acrobat.sidecar.FloatRect;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.util.Assert;

/**
 * VPageTextWordy is computed from the text of a page's content array.  It extracts the
 * content from the content array, groups related content objects into words, and provides
 * information about those words.  The VPageTextWordy is responsible for extracting the 
 * text from the Content object. And owns the content wordafier that understands what text
 * each content object represents. 
 */
public class VPageTextWordy extends VWordy {

	private PDFReference pageRef;

	static final String VPageTextWordy_K = "VPageTextWordy";
	private static ExtensionDataProvider provider;

	/**
	 * Registered once; extension data then yields one VPageTextWordy per page reference.
	 */
	private synchronized static void initProvider() {
		if (provider == null) {
			Extension.registerProvider(VPageTextWordy_K, provider = new
					ExtensionDataProvider() {
				// Despite its name, this parameter is the key being checked.
				public Object provide(String ignore, Extensible context) {
					Assert.notFalse(context instanceof PDFReference);
					PDFReference pgRef = (PDFReference) context;
					if (ignore.equals(VPageTextWordy_K)) {
						return new VPageTextWordy(pgRef);
					} else {
						throw new ProviderNotFoundException(ignore);
					}
				}
			});
		}
	}

	public static VWordy getVPageTextWordy(PDFReference pgRef) {
		initProvider();
		return (VWordy) pgRef.getExtensionData(VPageTextWordy_K);
	}


	VPageTextWordy(PDFReference pgRef) {
		pageRef = pgRef;
	}

	/**
	 * A new wordafier is built on every compute, so its position always starts at the first
	 * content element.
	 */
	protected final Wordy computeWordy(Requester rq) throws Exception {
		ContentArray contArray = VPageContentArray.getVPageContentArray(pageRef).
            	                                         contentArrayValue(rq);
        return new Wordy(new ContentWordafier(contArray));
	}

	/**
	 * ContentWordafier implements the Wordafier interface; it knows how to get all the
	 * information about a piece of text and walks the text content of the content array.
	 */
	class ContentWordafier implements Wordafier{
		private ContentArray contentArray;
		private int nextElement = 0;
		
		ContentWordafier(ContentArray contArray) {
			contentArray = contArray;
		}
		
		public void resetWordafier() {
			nextElement = 0;
		}
		
		/**
		 * Each of these accessors expects an object returned by nextRun; anything that is not a
		 * Content fails the cast.
		 */
		public FloatRect getBBox(Object obj) throws Exception {
			return TextExecuter.getTextBBox((Content)obj);
		}
		
		public FloatRect getFontBBox(Object obj) {
			return TextExecuter.getFontBBox((Content)obj);
		}
		
		public double getWordSpacing(Object obj) {
			return TextExecuter.getWordSpacing((Content)obj);
		}
		
		public AffineTransform getCtm(Object obj) {
			return TextExecuter.getCTM((Content)obj);
		}
		
		public double[] getCharOffsets(Object obj) {
			return TextExecuter.getCharOffsets((Content)obj);
		}
		
		public PDFFont getFont(Object obj) {
			return TextExecuter.getFont((Content)obj);
		}
		
		public String getText(Object obj) {
			return TextExecuter.getText((Content) obj);
		}
		
		/**
		 * Skips content that is not a text container and returns null once the array is exhausted.
		 * nextElement is left past the returned run, so the next call continues after it;
		 * resetWordafier starts over from the first element.
		 */
		public Object nextRun() throws Exception {
			Content content;
			while (true) {
				if (contentArray.thereIsContentAt(nextElement)) {
					content = contentArray.nthContent(nextElement++);
					if (TextExecuter.textContainer(content)) break;
				} else {
					return null;
				}
			}
			return content;
		}
		
	}

}
