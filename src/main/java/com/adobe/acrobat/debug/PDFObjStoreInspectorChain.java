/*
 * Holds an ordered key path that never changes after construction. Each derived chain copies a
 * prefix of an existing chain and can append one more key, so extending or truncating a path
 * always yields a new object.
 */
package com.adobe.acrobat.debug;

class PDFObjStoreInspectorChain {
	private Object[] keys;

	PDFObjStoreInspectorChain() {
		keys = new Object[0];
	}

	PDFObjStoreInspectorChain(final PDFObjStoreInspectorChain chain, int count, Object suffixKey) {
		// E.g. a parent with 3 keys, count 2 and a suffix k gives [k0, k1, k]; a count above the
		// parent's length makes arraycopy throw.
		keys = new Object[suffixKey == null ? count : count + 1];

		System.arraycopy(chain.keys, 0, keys, 0, count);
		if (suffixKey != null) {
			keys[count] = suffixKey;
		}
	}

	PDFObjStoreInspectorChain(final PDFObjStoreInspectorChain chain, int count) {
		this(chain, count, null);
	}

	PDFObjStoreInspectorChain(final PDFObjStoreInspectorChain chain, Object suffixKey) {
		this(chain, chain.keys.length, suffixKey);
	}

	Object nthKey(int i) {
		return keys[i];
	}

	int numKeys() {
		return keys.length;
	}
}
