package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.bytearray.VByteArray;
import com.adobe.acrobat.pdfobjstore.security.VPDFObjStoreCryptKey;
import com.adobe.acrobat.pdfobjstore.security.VPDFObjStorePerms;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensibleProxy;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.vtypes.VBytes;
import com.adobe.pe.vtypes.VObject;
import com.adobe.pe.vtypes.VString;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides a central location for document wide properties and services
 * of a PDF file, such as the trailer and root dictionaries, the header,
 * the encryption key and permissions, and the font information.
 * PDFObjStore uses {@link VPDFObjMap} to hold the top-level indirect objects. 
 */
public class PDFObjStore implements Extensible {

	
	// *********************************************************************
	// ************************* Static Fields *****************************
	// *********************************************************************
	
	// Types for VPDFObj.
	public static final int Null   = 0;
	/**
	 * These codes are what type(Requester) returns. PEMark returns -1, which is outside this range
	 * of 0 to 8.
	 */
	public static final int Boolean   = 1;
	public static final int Integer   = 2;	
	public static final int Real   = 3;
	public static final int String   = 4;
	public static final int Name   = 5;
	public static final int Dict   = 6;
	public static final int Array   = 7;
	public static final int Reference   = 8;

	// dictionary keys and keywords
	private static final String Length_K = "Length";
	private static final String N_K = "N";
	private static final String E_K = "E";
	private static final String H_K = "H";
	private static final String L_K = "L";
	private static final String O_K = "O";
	private static final String T_K = "T";
	private static final String P_K = "P";
	private static final String Type_K = "Type";
	private static final String Linearized_K = "Linearized";
	private static final String ID_K = "ID";
	private static final String null_K = "null";
	private static final String true_K = "true";
	private static final String false_K = "false";
	

	
	// *********************************************************************
	// ************************* Member Fields *****************************
	// *********************************************************************

	private HeaderString header;
	private VByteArray rawFileBytes; // the raw data

	// hold onto private object, but have read only access through getter functions..
	private VLinearizerInfo vLinearizerInfo = null;
	private VPDFReference vRootDict = null;
	private VBytes vPermanentFileID = null;
	
	private int refCount = 0;				// a count of external references
	private Hashtable ioTable = new Hashtable();
	private VPDFObjStoreCryptKey vCryptKey = null;
	private VPDFObjStorePerms vPerms = null;
	private VObject vPasswordHash = null;
	private ExtensibleProxy exProxy = new ExtensibleProxy( this );

	private VPDFObjMap vPDFObjMap;	// the object map
	private VPDFReference vTrailer;	// reference to the working Trailer Dictionary
	private boolean allFontsSeen = false; 	// been through the file looking for fonts yet?
	private Vector fontInfo = new Vector();	// container for fontInfo's in fileBytes

	
	// *********************************************************************
	// *********************** Public Member Methods ***********************
	// *********************************************************************

	/**
	 * Construct a PDFObjStore without a password hash.
	 */
	public PDFObjStore( VByteArray raw ) {
		// Wraps null in a VObject so that the vPasswordHash field itself is never null.
		this( raw, new VObject(null) );
	}

	/**
	 * Construct a document with a known password hash.
	 */
	public PDFObjStore( VByteArray raw, VObject vPasswordHash ) {
		rawFileBytes = raw;
		// The map must exist before the trailer, because VTrailerDict is built from it.
		vPDFObjMap = new VPDFObjMap(this);
		vTrailer = new VTrailerDict( vPDFObjMap );
		this.vPasswordHash = vPasswordHash;

		// Perms and crypt key are created last, once the raw bytes, map, trailer and password hash
		// are already assigned, because both are handed this store.
		vPerms = new VPDFObjStorePerms( this );
		vCryptKey = new VPDFObjStoreCryptKey( this );
		
	}

	public VByteArray getVByteArray() {
		return rawFileBytes;
	}

	
	/**
	 * Increments the reference count of the byte array source
	 * underlying this store.
	 */
	public void incRefCount( Transaction transaction ) throws Exception {
		// Forwards to the source behind the byte array, resolved in the given transaction. Every
		// incRefCount call needs a matching decRefCount.
		rawFileBytes.byteArrayValue(transaction).getByteArraySource().incRefCount();
	}

	/**
	 * Decrements the reference count of the byte array source
	 * underlying this store.
	 */
	public void decRefCount( Transaction transaction ) throws Exception {
		rawFileBytes.byteArrayValue(transaction).getByteArraySource().decRefCount();
	}


	
	
	/**
	 * return the VString of the header bytes.
	 */
	public VString getHeader() {
		// Built on first call and reused afterwards.
		if (header == null) {
			header = new HeaderString( rawFileBytes );
		}
		return header;
	}

	
	public VLinearizerInfo getVLinearizerInfo() {
		if( vLinearizerInfo == null ) {
			vLinearizerInfo = new VLinearizerInfo( this );
		}
		return vLinearizerInfo;
	}

	/**
	 * Return the root dictionary for the PDFDocument
	 *  
	 */

	public VPDFReference getRootDict() {
		if( vRootDict == null ) {
			// Built once. It resolves the trailer's /Root entry each time it computes a value, so
			// it follows any change to the trailer.
			vRootDict = new VPDFReference() {
				protected final PDFReference computeReference(Requester requester) throws Exception {
					return getTrailer().pdfReferenceValue(requester).dictValue(requester).get("Root").pdfReferenceValue( requester );
				}
			};
		}
		return vRootDict;
	}

	PDFObjMap getMap( Requester requester ) throws Exception {
		return vPDFObjMap.peObjMapValue( requester );
	}
	
	/**
	 * Create a new PDF Object to represent the resolution of the indirect object
	 * @param obj the object to resolve
	 */
	VPDFObj createIndirectObjResolution( PDFIndirectObj obj ) {
		return new VIndirectObjResolution( obj );
	}

	/**
	 * Get the VPDFObjStoreCryptKey associated with the PDFObjStore
	 */
	public VPDFObjStoreCryptKey getVPDFObjStoreCryptKey() {
		return vCryptKey;
	}

	/**
	 * Get the VPDFObjStorePerms associated with the PDFObjStore
	 */
	public VPDFObjStorePerms getVPDFObjStorePerms() {
		return vPerms;
	}
	
	/**
	 * Get the password hash associated with the PDFObjStore
	 */
	public VObject getVPasswordHash() {
		return vPasswordHash;
	}

	/**
	 * Get the trailer dictionary.
	 */
	public VPDFReference getTrailer() {
		return vTrailer;
	}

	/**
	 * Return the permanent File ID
	 *  
	 */
	public VBytes getPermanentFileID() {
		if( vPermanentFileID == null ) {
			vPermanentFileID = new VBytes() {

				protected final byte[] computeBytes(Requester requester)
						throws Exception {
					// The permanent ID is the first element of the trailer's /ID array.
					return getTrailer().pdfReferenceValue(requester).dictValue(requester).get(
							ID_K).arrayValue(requester).get(0).bytesValue(requester);
				};
			};
		}
		return vPermanentFileID;
	}


	/*
	 * Returns the shared PDFIndirectObj for the given object number and
	 * generation, creating and caching it on first use.
	 */
	public PDFIndirectObj getPDFIndirectObj( int objNum, short generation) { 

		// A fresh instance is used as the lookup key. The Hashtable matches it by its equals and
		// hashCode, so equal number and generation pairs share the first instance stored, and the
		// probe is dropped.
		PDFIndirectObj obj = new PDFIndirectObj( objNum, generation, this );
		if ( ioTable.containsKey( obj ) ) {
			return (PDFIndirectObj) ioTable.get( obj );
		} else {
			ioTable.put( obj, obj );			
			return obj;
		}
	}

	/**
	 * Returns the extension data for the given key.
	 */
    public Object getExtensionData( String extensionKey ) {
        return exProxy.getExtensionDataFor( extensionKey );
    }

    /**
     * Determines if a key is used by an extension.
     */
    public boolean extensionDataIsAvailable(final String key) {
        return ((exProxy != null) && exProxy.extensionDataExistsFor(key));
    }


    
	/* ************************************************************************* 
     * Font Information Support information...used for the PEDocument interface
	 * ************************************************************************* 
	 */

	/* add one tab-separated entry to the font information vector in "fontInfo" */
	public void addFontInfo(String fontName, String family, String style, String encoding, String fileName) {

		// String.valueOf and StringBuffer.append both write a null argument as "null". So five
		// fields always give four tabs.
		String s = new StringBuffer(java.lang.String.valueOf(fontName)).append("\t").append(family).append("\t").append(style).append("\t").append(encoding).append("\t").append(fileName).toString();

		// Insert the font info in sorted order, skipping entries already present
		int fontInfoSize = fontInfo.size();
		int i = 0;
		for (; i<fontInfoSize; i++) {
			int compare = s.compareTo((String)fontInfo.elementAt(i));

			if (compare > 0) {
				continue;
			}
			
			if (compare < 0) {
				fontInfo.insertElementAt(s, i);
			}
			// Equal strings (compare == 0) stop the loop with no insert, so duplicates are never
			// stored.
			break;
		}
		// Only reached when the new entry sorts after every existing one, or when the vector is
		// empty.
		if (i == fontInfoSize) {
			fontInfo.addElement(s);
		}
	}

	/**
	 * Returns the live vector, not a copy, so callers see later additions.
	 */
	public Vector getFontInfo() {
		return fontInfo;
	}

	/**
	 * Carries the store whose document was found to be encrypted.
	 */
	static class EncryptedDocumentException extends Exception {
		private final PDFObjStore store;
		EncryptedDocumentException(PDFObjStore store) {
			this.store = store;
		}

	}
}
