package com.adobe.acrobat.page;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

/**
 * A VContent is an abstract model for Content.  It simply represents a generic
 * vcontent. <br>
 *
 * See {@link Content Content}, {@link ContentArray ContentArray}
 *
 * @see 	Content
 * @see 	ContentArray
 */
public class VContent extends VValue
{
	/**
	 * Only assigned in compute, so it stays null until a compute has succeeded.
	 */
	private Content content;

	/**
	 * Constructs the VContent.
	 */
	protected VContent() {}

	/**
	 * Computes the VContent.
	 */
	protected final void compute(Requester dependent) throws Exception
	{
		content = computeContent(dependent);
	}

	/**
	 * Gets the <code>Content</code> for the VContent.
	 *
	 * @exception Exception The Content could not be obtained
	 */
	public Content contentValue(Requester dependent) throws Exception
	{
		// The request has to go first, because the field is written only by compute and is not
		// refreshed here.
		handleRequest(dependent);
		return content;
	}

	/**
	 * Computes and returns the <code>Content</code> for the VContent.
	 *
	 * @exception Exception The Content could not be computed
	 */
	protected Content computeContent(Requester dependent) throws Exception
	{
		// The base class cannot compute a value, so every subclass that does not override this
		// throws ComputeSettableException.
		throw new ComputeSettableException();
	}
}
