/*
 * Checks passwords for the Standard handler using MD5 and RC4. getPasswordHash returns an MD5
 * state over the password padded to 32 bytes. testUserKey turns such a hash into a store key via
 * getCryptKey and accepts it when RC4-decrypting U yields the padding. testOwnerKey first
 * RC4-decrypts O with the password hash to recover a user password, then runs the user test on it.
 * computePerms runs both tests for the empty password and the supplied one, and maps the outcome
 * to a permission object.
 */
package com.adobe.acrobat.pdfobjstore.security;

import com.adobe.acrobat.filters.MD5;
import com.adobe.acrobat.filters.RC4Engine;
import com.adobe.acrobat.pdfobjstore.PDFDict;
import com.adobe.acrobat.pdfobjstore.PDFObjStore;
import com.adobe.pe.notify.Requester;

/* package */class StandardSecurityHandler extends SecurityHandler {

	/**
	 * Fixed 32-byte pad: it fills passwords up to MAX_PW_LEN bytes and is the plaintext expected
	 * from decrypting U.
	 */
	private static final byte padding[] = new byte[] {
		(byte) 0x28, (byte) 0xbf, (byte) 0x4e, (byte) 0x5e,
		(byte) 0x4e, (byte) 0x75, (byte) 0x8a, (byte) 0x41,
		(byte) 0x64, (byte) 0x00, (byte) 0x4e, (byte) 0x56,
		(byte) 0xff, (byte) 0xfa, (byte) 0x01, (byte) 0x08,
		(byte) 0x2e, (byte) 0x2e, (byte) 0x00, (byte) 0xb6,
		(byte) 0xd0, (byte) 0x68, (byte) 0x3e, (byte) 0x80,
		(byte) 0x2f, (byte) 0x0c, (byte) 0xa9, (byte) 0xfe,
		(byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7a
	};

	// Maximum password length.
	private static final int MAX_PW_LEN = 32;

	// Needed PDFDict keys.
	private static final String O_K = "O";

	private static final String U_K = "U";

	private static final String P_K = "P";

	@Override
	public Object getPasswordHash(byte[] password) {
		// Returns the MD5 state rather than a digest, so callers can keep updating it; the
		// caller's array is zeroed over the hashed bytes, and bytes past 32 are ignored.
		if (password == null)
			return null;
		MD5 md5 = new MD5();
		int nbytes = Math.min(MAX_PW_LEN, password.length);
		md5.update(password, 0, nbytes);
		// Nuke the password if we had one.
		for (int ii = 0; ii < nbytes; ii++)
			password[ii] = 0;
		// The input always totals 32 bytes: a 5-byte password is followed by the first 27 pad
		// bytes, and an empty one by all 32.
		md5.update(padding, 0, MAX_PW_LEN - nbytes);
		return md5;
	}

	private PDFObjStoreCryptKey getCryptKey(MD5 inputMD5, PDFObjStore store, Requester requester) throws Exception {
		// A clone is digested, so the same hash can be passed to both testOwnerKey and
		// testUserKey.
		MD5 md5 = (MD5) inputMD5.clone();
		PDFDict dcryptDict = getEncryptDict(store).pdfReferenceValue(requester).dictValue(requester);
		// update the MD5 with the Owner string.
		md5.update(dcryptDict.get(O_K).bytesValue(requester));
		// update the MD5 with the permissions, as 4 bytes low-order byte first.
		int x = dcryptDict.get(P_K).integerValue(requester);
		for (int ii = 0; ii < 4; ii++) {
			md5.update((byte) x);
			x >>>= 8;
		}
		// update the MD5 with the permanent file ID.
		md5.update(store.getPermanentFileID().bytesValue(requester));
		// The full digest is stored, but the RC4 calls here and PDFObjCryptKey use only its first
		// ENCRYPT_KEY_LENGTH (5) bytes.
		return new PDFObjStoreCryptKey(md5.digest());
	}

	@Override
	public PDFObjStorePerms computePerms(Object inPasswordHash,
		PDFObjStore store, Requester requester) throws Exception {
		PDFObjStorePerms result;
		boolean haveOwner = false;

		// The incoming hash can be null. If it is, the keys found for the
		// empty password are used.
		PDFObjStoreCryptKey blankKey, blankUserKey = null, key = null, userKey = null;
		// The empty-password results are always computed, because haveOwner and haveUser depend on
		// them even when a password is given.
		MD5 passwordHash = (MD5) getPasswordHash(new byte[0]);
		blankKey = testOwnerKey(passwordHash, store, requester);
		blankUserKey = testUserKey(passwordHash, store, requester);
		if (inPasswordHash != null) {
			passwordHash = (MD5) inPasswordHash;
			key = testOwnerKey(passwordHash, store, requester);
			userKey = testUserKey(passwordHash, store, requester);
		} else {
			key = blankKey;
			userKey = blankUserKey;
		}
		// haveUser is true when the empty password fails the user test; haveOwner stays false
		// unless the chosen password fails one of the tests, and is then true when the empty
		// password fails the owner test.
		boolean haveUser = blankUserKey == null;
		if (key == null || userKey == null)
			haveOwner = blankKey == null;
		// A passing user test grants the P flags, a passing owner test alone grants every
		// permission, and with neither the shared zero object denies all.
		if (userKey != null) { // We know what's user can do.
			int nullPerms = getEncryptDict(store).pdfReferenceValue(requester).dictValue(requester).get(P_K).integerValue(requester);
			result = new PDFObjStorePerms(nullPerms, userKey, haveOwner, haveUser);
		} else {
			if (key != null) {
				result = PDFObjStorePerms.getFullPDFObjStorePerms(key,
					haveOwner, haveUser);
			} else {
				result = PDFObjStorePerms.getZeroPDFObjStorePerms();
			}
		}
		return result;
	}

	private PDFObjStoreCryptKey testOwnerKey(MD5 passwordHash,
		PDFObjStore store, Requester requester) throws Exception {
		byte[] o = getEncryptDict(store).pdfReferenceValue(requester).dictValue(requester).get(O_K).bytesValue(requester);
		byte[] userPassword = new byte[o.length];
		// The first 5 bytes of the password digest RC4-decrypt O into a candidate user password,
		// which is hashed (and so zeroed) and checked by testUserKey; a passing owner test
		// therefore also returns the store key.
		byte[] key = ((MD5) passwordHash.clone()).digest();
		new RC4Engine(key, 0, PDFObjStoreCryptKey.ENCRYPT_KEY_LENGTH).cipher(o, userPassword);
		MD5 userPasswordHash = (MD5) getPasswordHash(userPassword);
		return testUserKey(userPasswordHash, store, requester);
	}

	private PDFObjStoreCryptKey testUserKey(MD5 passwordHash,
		PDFObjStore store, Requester requester) throws Exception {
		byte[] u = getEncryptDict(store).pdfReferenceValue(requester).dictValue(requester)
			.get(U_K).bytesValue(requester);
		byte[] ok = new byte[u.length];
		PDFObjStoreCryptKey cryptKey = getCryptKey(passwordHash, store, requester);
		// Now we have the key, if we own it -- test the user string
		new RC4Engine(cryptKey.bytes, 0, PDFObjStoreCryptKey.ENCRYPT_KEY_LENGTH).cipher(u, ok);
		// Only the first MAX_PW_LEN decrypted bytes are compared; one differing byte rejects the
		// key.
		for (int ii = 0; ii < MAX_PW_LEN; ii++) {
			if (ok[ii] != padding[ii]) {
				return null;
			}
		}
		return cryptKey;
	}
}
