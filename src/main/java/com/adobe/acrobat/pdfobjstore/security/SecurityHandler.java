/*
 * Keeps a static name-to-handler registry and exposes security values as PDFObjStore extension
 * data. The three static getters first call initProvider, then fetch the value object from the
 * store. On its first run, initProvider registers a single provider under the encrypt-dict,
 * password-correct and encryption-method keys, and registers the Standard handler. getPasswordHash
 * and computePerms look a handler up by name and delegate to the abstract methods. Standard is
 * therefore found only after one of the getters has run.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.acrobat.pdfobjstore.VPDFReference;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;
import com.adobe.util.Assert;

import java.util.Hashtable;

public abstract class SecurityHandler {

	/** registry **/

	private static Hashtable registry = new Hashtable();

	/**
	 * A second registration under the same name replaces the first; this method and initProvider
	 * lock the same class.
	 */
	public static synchronized void registerSecurityHandler(String name,
		SecurityHandler s) {
		registry.put(name, s);
	}

	/** provider stuff **/

	private static final String VEncryptDict_K = "VEncryptDict";

	private static final String VPasswordCorrectBoolean_K = "VPasswordCorrect";

	private static final String VEncryptionMethod_K = "VEncryptionMethod";

	public static VPDFReference getEncryptDict(PDFObjStore store) {
		initProvider();
		return (VPDFReference) store.getExtensionData(VEncryptDict_K);

	}

	public static VBoolean getPasswordCorrectBoolean(PDFObjStore store) {
		initProvider();
		return (VBoolean) store.getExtensionData(VPasswordCorrectBoolean_K);
	}

	public static VString getEncryptionMethod(PDFObjStore store) {
		initProvider();
		return (VString) store.getExtensionData(VEncryptionMethod_K);
	}

	private static ExtensionDataProvider provider = null;

	/**
	 * The null check runs under the class lock, so registration happens once even when first calls
	 * overlap.
	 */
	private static synchronized void initProvider() {
		if (provider == null) {
			Extension.registerProvider(VEncryptDict_K, provider = new ExtensionDataProvider() {
				@Override
				public Object provide(String key, Extensible obj) {
					// Each call builds a new value object, chosen by key; keys other than the
					// three registered ones throw ProviderNotFoundException.
					Assert.notFalse(obj instanceof PDFObjStore);
					PDFObjStore store = (PDFObjStore) obj;
					if (key.equals(VEncryptDict_K))
						return new VEncryptDict(store);
					else if (key.equals(VPasswordCorrectBoolean_K))
						return new VPasswordCorrectBoolean(store);
					else if (key.equals(VEncryptionMethod_K))
						return new VEncryptionMethod(store);
					else
						throw new ProviderNotFoundException(key);
				}
			});
			// One provider instance serves all three keys, which is why its dispatch tests each of
			// them.
			Extension.registerProvider(VPasswordCorrectBoolean_K, provider);
			Extension.registerProvider(VEncryptionMethod_K, provider);
			registerSecurityHandler("Standard", new StandardSecurityHandler());
		}
	}

	/** implementation interface **/

	public static Object getPasswordHash(String name, byte[] password) {
		// An unknown name yields null here, whereas computePerms throws.
		SecurityHandler f = ((SecurityHandler) registry.get(name));
		return (f == null ? null : f.getPasswordHash(password));
	}

	public abstract Object getPasswordHash(byte[] password); /*
																		 * This
																		 * is
																		 * defined
																		 * by
																		 * the
																		 * security
																		 * handler
																		 * implementation
																		 * and
																		 * could
																		 * be
																		 * long
																		 * running
																		 * (e.g.
																		 * MD5
																		 * digest).
																		 */

	public static PDFObjStorePerms computePerms(String name,
		Object passwordHash, PDFObjStore store, Requester requester) throws Exception {
		SecurityHandler f = ((SecurityHandler) registry.get(name));
		if (f == null)
			throw new Exception("No registered security handler with the name " + name);
		return f.computePerms(passwordHash, store, requester);
	}

	public abstract PDFObjStorePerms computePerms(Object passwordHash,
		PDFObjStore store, Requester requester) throws Exception; /*
																 * This
																 * is
																 * defined
																 * by
																 * the
																 * security
																 * handler
																 * implementation
																 * and
																 * could
																 * be
																 * long
																 * running
																 * (e.g.
																 * MD5
																 * digest).
																 * passwordHash
																 * may
																 * be
																 * null.
																 */
}
