package com.adobe.acrobat.pdfobjstore.security;

public class PDFObjStorePerms {

	/* Flags for access permissions */

	/* Flag integers */
	private static final int Print_B = 01 << 2;

	private static final int Change_B = 01 << 3;

	private static final int Copy_B = 01 << 4;

	private static final int Annotate_B = 01 << 5;

	/* Key strings used in the keys object member (if any) */
	public static final String Read_K = "Read";

	public static final String Print_K = "Print";

	public static final String Change_K = "Change";

	public static final String Copy_K = "Copy";

	public static final String Annotate_K = "Annotate";

	/**
	 * Shared instance with no crypt key, whose get answers false for every key.
	 */
	private static PDFObjStorePerms gZeroPDFObjStorePerms = new ConstantPDFObjStorePerms(
		null, false, false, false);

	/**
	 * Returns the most restrictive object store perms object.
	 * This implementation returns the same shared PDFObjStorePerms object.
	 */
	public static PDFObjStorePerms getZeroPDFObjStorePerms() {
		return gZeroPDFObjStorePerms;
	}

	/**
	 * Returns the least restrictive object store perms object.
	 * All the access permissions are set.
	 */
	public static PDFObjStorePerms getFullPDFObjStorePerms(PDFObjStoreCryptKey cryptKey, boolean inHaveOwner, boolean inHaveUser) {
		return new ConstantPDFObjStorePerms(cryptKey, true, inHaveOwner, inHaveUser);
	}

	/** constructors **/

	public PDFObjStorePerms(PDFObjStoreCryptKey cryptKey, boolean inHaveOwner, boolean inHaveUser) {
		this.cryptKey = cryptKey;
		keys = null;
		this.haveOwner = inHaveOwner;
		this.haveUser = inHaveUser;
	}

	/*
	 * @param keys An array of PDFObjStorePerms.*_K strings naming the
	 * granted permissions. If this array is null no permission is granted.
	 * @param cryptKey The object store decryption key.
	 * @param inHaveOwner The owner flag of this perms object.
	 * @param inHaveUser The user flag of this perms object.
	 * @see PDFObjCryptKey
	 */
	public PDFObjStorePerms(String[] keys, PDFObjStoreCryptKey cryptKey,
		boolean inHaveOwner, boolean inHaveUser) {
		this(cryptKey, inHaveOwner, inHaveUser);
		this.keys = keys;
	}

	/*
	 * @param flags ORed together flags mapped to the asserted keys; Read_K
	 * is always asserted.
	 * @see PDFObjStorePerms.*_B
	 */
	public PDFObjStorePerms(int flags, PDFObjStoreCryptKey cryptKey,
		boolean inHaveOwner, boolean inHaveUser) {
		this(cryptKey, inHaveOwner, inHaveUser);
		// This starts at 1 because Read is always granted. Flags 4|16 give Read, Print, Copy.
		int nkeys = 1;
		if ((flags & Print_B) != 0)
			nkeys++;
		if ((flags & Change_B) != 0)
			nkeys++;
		if ((flags & Copy_B) != 0)
			nkeys++;
		if ((flags & Annotate_B) != 0)
			nkeys++;
		// Keys are filled in the order they were counted, so index ends equal to nkeys.
		keys = new String[nkeys];
		int index = 0;
		keys[index++] = Read_K;
		if ((flags & Print_B) != 0) {
			keys[index++] = Print_K;
		}
		if ((flags & Change_B) != 0) {
			keys[index++] = Change_K;
		}
		if ((flags & Copy_B) != 0) {
			keys[index++] = Copy_K;
		}
		if ((flags & Annotate_B) != 0) {
			keys[index++] = Annotate_K;
		}
	}

	/** behaviours **/

	public boolean get(String key) {
		// Null keys grant nothing. Matching is by exact, case-sensitive string.
		if (keys != null) {
			for (int ii = keys.length; ii-- > 0;) {
				if (keys[ii].equals(key))
					return true;
			}
		}
		return false;
	}

	public PDFObjStoreCryptKey getCryptKey() {
		return cryptKey;
	}

	public boolean canRead() {
		return get(Read_K);
	}

	public boolean canPrint() {
		return get(Print_K);
	}

	public boolean canChange() {
		return get(Change_K);
	}

	public boolean canCopy() {
		return get(Copy_K);
	}

	public boolean canAnnotate() {
		return get(Annotate_K);
	}

	public boolean haveOwner() {
		return haveOwner;
	}

	public boolean haveUser() {
		return haveUser;
	}

	/** instance variables **/

	private String[] keys;

	private PDFObjStoreCryptKey cryptKey;

	private boolean haveOwner;

	private boolean haveUser;
}
