/*
 * Specializes the paged store for 16-bit short elements, reusing cached short pages when any
 * remain.
 */
package com.adobe.acrobat.sidecar;

class PagedVMShort extends PagedVM {
	
	public PagedVMShort(int min) {
		// The min value sizes the offsets table at min plus one entries.
		super(min, PagedVM.pvShorts);
	}
}
