/*
 * Generates an RC4 keystream: the constructor runs the key schedule over the 256-byte permutation
 * S, and cipher XORs data with keystream bytes while i, j and S persist across calls.
 */
package com.adobe.acrobat.filters;

public class RC4Engine implements Cloneable {
private short i = 0;
private short j = 0;
private byte[] S = new byte[256];
private RC4Engine(byte[] clonedKey) {
	S = clonedKey.clone();
}
public RC4Engine(byte[] key, int offset, int keyLength) {
	int counter;

	for (counter = 0; counter < 256; counter++)
		S[counter] = (byte)counter;
	for (counter = 0; counter < 256; counter++) {
		byte T = S[counter];
		// Masking with 0xFF keeps j in 0..255 although T is a signed byte; i walks the key,
		// wrapping at keyLength.
		short tempj = (short)((short)(j + T + key[offset + i]) & 0xFF);
		j = tempj;
		S[counter] = S[j];
		S[j] = T;
		i++;
		if (keyLength <= i)
			i = 0;
	}
	// Indices reset so cipher starts the stream from zero.
	i = 0;
    	j = 0;
}
@Override
public Object clone() {
	// The copy takes S's current contents, with i and j at zero.
	return new RC4Engine(S);
}
public synchronized void cipher(byte[] data, int inOffset, byte[] buffer, int outOffset, int len) {
	while (len-- > 0) {
		i = (short)(0x00FF & (short)(i + 1));
		byte T = S[i];
		j = (short)(0x00FF & (short)(j + T));
		byte S_i = S[j];
		S[i] = S[j];
		S[j] = T;
		T = (byte)(T + S_i);
		buffer[outOffset++] = (byte)(data[inOffset++] ^ S[0x00FF & T]);
		}
	}
public void cipher(byte[] data, byte[] buffer, int len) {
	cipher(data, 0, buffer, 0, len);
	}
public void cipher(byte[] data, byte[] buffer) {
	cipher(data, 0, buffer, 0, data.length);
	}
}
