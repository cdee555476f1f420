/*
 * Holds a StreamFactory that is either set directly or computed by a subclass overriding
 * computeStreamFactory; streamFactoryValue runs handleRequest before returning it.
 * VStreamFactoryChange swaps the field in and out through apply and repeal.
 */
package com.adobe.pe.vtypes;

import com.adobe.pe.notify.ComputeSettableException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VChange;
import com.adobe.pe.notify.VValue;
import com.adobe.pe.util.StreamFactory;

public class VStreamFactory extends VValue {

	private StreamFactory streamFactory;

	protected VStreamFactory() {
	}

	public VStreamFactory(StreamFactory streamFactory) {
		this.streamFactory = streamFactory;
		initializeSettable();
	}

	final protected void compute(Requester requester) throws Exception {
		streamFactory = computeStreamFactory(requester);
	}

	protected StreamFactory computeStreamFactory(Requester requester) throws Exception {
		throw new ComputeSettableException();
	}

	public StreamFactory streamFactoryValue(Requester requester) throws Exception {
		handleRequest(requester);
		return streamFactory;
	}

	class VStreamFactoryChange extends VChange {
		private StreamFactory oldValue;
		private StreamFactory newValue;

		VStreamFactoryChange(StreamFactory o, VStreamFactory vo) {
			super(vo);
			// Reads the enclosing instance's field at construction, so repeal restores the factory
			// held at that moment.
			oldValue = streamFactory;
			newValue = o;
		}
		public void apply() {
			streamFactory = newValue;
		}

		public void repeal() {
			streamFactory = oldValue;
		}

		public boolean isNoOp() {
			// Factories that are equal by equals count as no change; null matches only null.
			return (newValue == null) ? (oldValue == null) : newValue.equals(oldValue);
		}

	}

}
