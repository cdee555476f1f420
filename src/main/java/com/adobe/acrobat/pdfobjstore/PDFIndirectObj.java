/*
 * Refers to a PDF object by id and generation within a store; it resolves through a store-made
 * resolution cached on first use and derives a per-object crypt key.
 */
package com.adobe.acrobat.pdfobjstore;

import com.adobe.acrobat.pdfobjstore.security.PDFObjCryptKey;
import com.adobe.acrobat.pdfobjstore.security.PDFObjStoreCryptKey;
import com.adobe.pe.notify.Requester;

public class PDFIndirectObj extends PDFReference {
	private int id;
	private short gen;
	private VPDFObj vResolution;

	PDFIndirectObj(int id, short gen, PDFObjStore store) {
		super(store);
		this.id = id;
		this.gen = gen;
	}

	public PDFObjCryptKey getCryptKey(Requester r) throws Exception {
		PDFObjStoreCryptKey storeCryptKey =
						store.getVPDFObjStoreCryptKey().peObjStoreCryptKeyValue(r);

		// Null when the store has no key; otherwise the store key is combined with this id and
		// gen.
		return (storeCryptKey == null? null:
							new PDFObjCryptKey(storeCryptKey, id, gen));
	}

	public int hashCode() {
		// Shifting gen by 16 keeps it apart from small ids; including the store matches equals,
		// which needs the same store instance.
		return id ^ (gen << 16) ^ store.hashCode();
	}

	public boolean equals(Object i_Obj) {
		if (i_Obj instanceof PDFIndirectObj) {
			PDFIndirectObj i = (PDFIndirectObj) i_Obj;
			return id == i.id && gen == i.gen &&
				store == i.store;
		} else
			return false;
	}

	public PDFObj resolveFromStore(Requester r) throws Exception {
		if(store == null)
			throw new IllegalIndirectObjRef();

		if (vResolution == null)
			vResolution = store.createIndirectObjResolution(this);

		try {
			return vResolution.pdfObjValue(r);
		} catch (IndirectObjectNFExc e) {
			// A missing object resolves to PDFNull instead of throwing.
			return PDFNull.getPDFNull();
		}
	}

	public String toString() {
		return "" + id + " " + gen + " R";
	}

	public int getID() {
		return id;
	}

	public short getGeneration() {
		return gen;
	}
}
