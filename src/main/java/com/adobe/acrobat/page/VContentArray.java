package com.adobe.acrobat.page;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValuePurgeable;

/**
 * A VContentArray is an abstract model for ContentArray. It represents a generic
 * vcontentArray. <br>
 *
 * See {@link ContentArray ContentArray}
 *
 * @see 	ContentArray
 */

public class VContentArray extends VValuePurgeable
{
	/**
	 * Constructs an empty VContentArray.
	 */
	protected VContentArray() {}

	/**
	 * Constructs the VContentArray with <code>ContentArray</code> object.
	 */
	public VContentArray(ContentArray object) throws Exception 
	{ super(object); }

	/**
	 * Gets the ContentArray for the VContentArray.
	 *
	 * @exception Exception The ContentArray could not be obtained
	 */
	public ContentArray contentArrayValue(Requester dependent) throws Exception
		{ return (ContentArray)objectValue(dependent); }

	/**
	 * Computes and returns the <code>ContentArray</code> object for the 
	 * VContentArray.
	 *
	 * @exception Exception The ContentArray could not be computed
	 */
	protected final Object computeObject(Requester dependent) throws Exception
	{ return computeContentArray(dependent); }

	/**
	 * Computes and returns the <code>ContentArray</code> the VContentArray.
	 *
	 * @exception Exception The ContentArray could not be computed
	 */
	protected ContentArray computeContentArray(Requester dependent) throws Exception
	{ throw new ComputeSettableException(); }
}
