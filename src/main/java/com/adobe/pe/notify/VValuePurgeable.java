/*
 * Keeps the value in a WeakRef: compute stores what computeObject returns, objectValue reads it
 * after handleRequest, and a reference that is no longer valid counts as dirty, so a purged value
 * is recomputed on request.
 */
package com.adobe.pe.notify;

import com.adobe.util.WeakRef;

/**
 * VValuePurgeable. A VValue whose value is held through a weak
 * reference, so it can be purged and recomputed.
 */

public abstract class VValuePurgeable extends VValue {
	private WeakRef valueRef = new WeakRef();

	public VValuePurgeable(Object value) {
		this.valueRef.set(value);
	}

	protected VValuePurgeable() {
	}

	protected Object objectValue(Requester r) throws Exception {
		try {
			this.valueRef.get();
			this.handleRequest(r);
			Object value = this.valueRef.get();
			this.valueRef.unlock();
			return value;
		} finally {
			this.valueRef.unlock();
		}
	}

	void setDirty(boolean dirty) {
		if (dirty) {
			this.valueRef.purgeIfUnreferenced();
		}
		super.setDirty(dirty);
	}

	/**
	 * Also dirty once the WeakRef no longer holds a valid value.
	 */
	public synchronized final boolean isDirty() {
		return super.isDirty() || !this.valueRef.isValid();
	}

	protected final void compute(Requester cr) throws Exception {
		Object out = this.computeObject(cr);
		this.valueRef.set(out);
		this.valueRef.unlock();
	}
	/**
	 * The default throws, so any subclass whose value is computed must override this.
	 */
	protected Object computeObject(Requester r) throws Exception {
		throw new ComputeSettableException();
	}
}
