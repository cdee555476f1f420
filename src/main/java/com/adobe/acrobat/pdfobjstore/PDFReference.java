package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.vtypes.VStreamFactory;
import com.adobe.util.Assert;

/**
 * Represents a reference to an object stored in some {@link PDFObjStore}.
 * The reference is resolved lazily, ie. when methods like {@link #bytesValue}
 * are called, and all value methods are forwarded to the resolved referent.
 */
public abstract class PDFReference extends PDFObj implements Extensible {

	/**
	 * Created lazily by getExtensionData.
	 */
	private ExtensibleProxy exProxy;
	
	/**
	 * Constructor for PDFReference.
	 * @param store the store in which the reference will be resolved
	 */
	PDFReference( PDFObjStore store ) {
		this.store = store;
	}
	
	/**
	 * @see com.adobe.pe.extend.Extensible#getExtensionData(String)
	 */
	public Object getExtensionData( String extensionKey ) {
		// The proxy is created on first request. Before that, extensionDataIsAvailable reports
		// false.
		if  ( exProxy == null ) {
	        exProxy = new ExtensibleProxy( this );
		}
        return exProxy.getExtensionDataFor( extensionKey );
    }
	
	/**
	 * @see com.adobe.pe.extend.Extensible#extensionDataIsAvailable(String)
	 */
    public boolean extensionDataIsAvailable( String extensionKey ) {
        return ( ( exProxy != null ) && exProxy.extensionDataExistsFor( extensionKey ) );
    }
    
	/**
	 * Returns the type of the underlying PDF object.
	 * This forces resolution of the underlying object.
	 */
	public int type(Requester requester) throws Exception {
		// Forces resolution, so this can throw whatever resolving throws.
		return resolve( requester ).type( requester );
	}
	
	public PDFObjStore getObjStore() {
		return store;
	}
		
	/**
	 * Return the resolved value of the underlying object
	 * as a PDFObj, using the stored referent if one has been set.
	 */
	public final PDFObj resolve( Requester requester ) throws Exception {
		// A referent set through setReferent takes precedence over the store. With none set, every
		// call resolves from the store again, because nothing is cached here.
		PDFObj obj = vReferent.pdfObjValue( requester );
		return (obj != null) ? obj : resolveFromStore( requester );
	}
	
	/**
	 * Resolve the value of the object indicated by this reference in the PDFObjStore.
	 */
	protected abstract PDFObj resolveFromStore( Requester requester ) throws Exception;
	
	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#booleanValue}.
	 * @see PDFObj#booleanValue()
	 */
	public boolean booleanValue( Requester requester ) throws Exception {
		// Each value accessor below resolves again on every call.
		return resolve( requester ).booleanValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#integerValue}.
	 * @see PDFObj#integerValue()
	 */
	public int integerValue( Requester requester ) throws Exception {
		return resolve( requester ).integerValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#floatValue}.
	 * @see PDFObj#floatValue()
	 */
	public float floatValue( Requester requester ) throws Exception {
		return resolve( requester ).floatValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#doubleValue}.
	 * @see PDFObj#doubleValue()
	 */
	public double doubleValue( Requester requester ) throws Exception {
		return resolve( requester ).doubleValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#nameValue}.
	 * @see PDFObj#nameValue()
	 */
	public String nameValue( Requester requester ) throws Exception {
		return resolve( requester ).nameValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#stringValue}.
	 * @see PDFObj#stringValue()
	 */
	public String stringValue( Requester requester ) throws Exception {
		return resolve( requester ).stringValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#bytesValue}.
	 * @see PDFObj#bytesValue()
	 */
	public byte[] bytesValue( Requester requester ) throws Exception {
		return resolve( requester ).bytesValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#dictValue}.
	 * @see PDFObj#dictValue()
	 */
	public PDFDict dictValue( Requester requester ) throws Exception {
		return resolve( requester ).dictValue(requester);
	}

	/**
	 * Calls on to {@link #resolve}.{@link PDFObj#arrayValue}.
	 * @see PDFObj#arrayValue()
	 */
	public PDFArray arrayValue( Requester requester ) throws Exception {
		return resolve( requester ).arrayValue(requester);
	}

	/**
	 * Override {@link PDFObj#pdfReferenceValue}.
	 * @see PDFObj#pdfReferenceValue()
	 */
	public PDFReference pdfReferenceValue( Requester requester ) {
		// Returns this reference itself without resolving, so this call never reads the store.
		return this;
	}
	
	/**
	 * Returns a vstream factory for this lazy reference.
	 */
	public VStreamFactory getFilteredVStreamFactory() {
		return VPDFStreamFactory.getVPDFStreamFactory( this );
	}
	
	public VStreamFactory getUnfilteredVStreamFactory() {
		return VPDFStreamFactory.getVPDFStreamFactory( this, false, false );
	}
	
	/**
	 * @param allowReplacements if true, replacements will be used for certain external data objects.
	 */
	public VFilterRules getFilterRules( boolean allowReplacements ) {
		return VFilterRules.getVFilterRules( this, true, allowReplacements );
	}
	
	/**
	 * Same as {@link #getFilterRules(boolean)} without replacements.
	 */

	public VFilterRules getFilterRules() {
		return getFilterRules(false);
	}
	
	/**
	 * @return the special crypt key for this reference.
	 * If a special crypt key is needed, override in subclasses.
	 * The default implementation returns <CODE>null</CODE>.
	 */
	public PDFObjCryptKey getCryptKey( Requester requester ) throws Exception {
		return null;
	}
	
	public void setReferent(Transaction transaction,PDFObj referent) throws Exception {
		// Null is rejected because a null vReferent value means "no referent". Storing null would
		// silently fall back to the store.
		Assert.notFalse(referent!=null);
		vReferent.setPDFObjValue( transaction, referent );
	}
	
	/** The stored referent or <CODE>null</CODE>. */
	private VPDFObj vReferent = new VPDFObj(null);

	/* The store in which the reference will be resolved */
	protected PDFObjStore store;
}
