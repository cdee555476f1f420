/*
 * Decrypts a byte stream with a 16-bit running key, taking the cipher text either as raw bytes or
 * as pairs of hex digits. The constructor can first read a length header, then samples the first
 * four non-whitespace bytes to choose hex or binary mode, and uses four cipher bytes to seed the
 * key. read() then decrypts one byte per call, and each output depends on the key left by the byte
 * before. For that reason skip goes through read(), and mark/reset save and restore the key
 * together with the source position.
 */
package com.adobe.acrobat.sidecar;

import com.adobe.acrobat.tokenize.Tokenizer;

import java.io.IOException;
import java.io.InputStream;

public class DecryptStream extends InputStream
{
    final static int
        CIPHER_MULTIPLIER = 52845,
        CIPHER_INCREMENT = 22719;
    final
        static int key_charString = 4330,
		   key_charstring = 4330,
        key_eexec = 55665;
	
	boolean eof =false;
	InputStream source;
	/**
	 * Running key: read() uses its high byte, then advances it from the cipher byte.
	 */
	char eekey;
	char markKey;
	int count;
	/**
	 * Counts bytes taken from source by the constructor and getCount before the first decrypted
	 * byte.
	 */
	int headerBytes=0;
	public boolean ishex;
    
    public DecryptStream(InputStream source,boolean presense_of_count) throws IOException
    {
		char key;
		this.source = source;
		int[] buf = new int[4];
		int i = 0;
 		ishex = true;
		
		if (presense_of_count)
		 	getCount();
		else count =4;
		
		int c = 0;
		
		c= this.source.read();
		++headerBytes;
		
		while (c==' ' || c== '\t' || c== '\r' || c=='\n')
		{
			c= this.source.read();
			++headerBytes;
		}

		c = c & 0xff;
		
		for (;;)
		{
			// Any one of the four sampled bytes that is neither a hex digit nor whitespace
			// switches the stream to binary mode.
			if (!com.adobe.acrobat.tokenize.Tokenizer.isHexDigit(c) 
		    		&& c!= ' ' && c!= '\t' && c!= '\r' && c!= '\n')
		        ishex = false;
       		buf[i++] = c;
       		if (i>=4) break;
			c = 0xff & this.source.read();
			++headerBytes;
       	}
		
		// In hex mode, leading whitespace is dropped by shifting the buffer left and reading one
		// more byte.
		while (ishex && (buf[0]==' ' || buf[0]== '\t' || buf[0]== '\r' || buf[0]=='\n'))
		{
			for (i = 0;i<3;i++)
			{
				buf[i] = buf[i+1]; 	
			}
			count --;
			buf[3] = this.source.read();
			++headerBytes;
		}
		
		// The four leading bytes only seed the key; they are not returned by read().
		if (!ishex)
		{
			key = key_eexec;
	    	for (i = 0; i < 4; i++)
	    	{
				key = (char)((key + (0xffff &buf[i])) * CIPHER_MULTIPLIER
		     		+ CIPHER_INCREMENT);
	    	}
		}
		else
		{

			int value = (0x0f & Tokenizer.getHexValue(buf[0])) << 4;
			value |= 0x0f & Tokenizer.getHexValue(buf[1]);

			key =  key_eexec;

			key = (char)((key + value) * CIPHER_MULTIPLIER + CIPHER_INCREMENT);

			value = (0x0f & Tokenizer.getHexValue(buf[2])) << 4;
			value |= 0x0f & Tokenizer.getHexValue(buf[3]);

	    	key = (char)((key + (0xffff &value)) * CIPHER_MULTIPLIER
		    	+ CIPHER_INCREMENT);

			// The next four hex digits are the other two cipher bytes.
			for (i = 0; i < 4 && c != -1; )
			{
				c = this.source.read();
				++headerBytes;
				if (Tokenizer.isHexDigit(c))
					buf[i++] = c;
			}
			for (i = 0; i < 4; i += 2)
			{
				value = (0x0f & Tokenizer.getHexValue(buf[i])) << 4;
				value |= 0x0f & Tokenizer.getHexValue(buf[i+1]);
				key = (char)((key + value) * CIPHER_MULTIPLIER + CIPHER_INCREMENT);
			}
		}
		eekey = key;
		markKey = key;
		return;

    }

	static void charStringDecrypt(byte[] src,int sstart,int len)
	{
		char key = 4330;
	    char c;
		
	    // Decrypts src in place from sstart through index len inclusive, starting from a fixed key
	    // rather than from any stream's key.
	    for (int i = sstart; i <= len; i++)
	    {
	    	c = (char)(src[i] & 0x00FF);
			src[i] = (byte)((c ^ (key >> 8)) & 0xff);
			key = (char)((c + (0xffff &(int)key)) * CIPHER_MULTIPLIER + CIPHER_INCREMENT);
	    }
	    return;
	}
	
	public int getHeaderBytes()
	{
		if (ishex)
		{
			return headerBytes;
		}
		else
			return headerBytes;
	}
	
	void getCount() throws IOException
	{
		int c = source.read() & 0xff;
		++headerBytes;
		do
		{
			if (c!=' ' && c!= '\t' && c!= '\r' && c!='\n') break;
			c = source.read() & 0xff;
			++headerBytes;
		} while (true);
		source.read();
		++headerBytes;

		// A first non-whitespace byte of 128 marks a header: the byte after it is skipped, and the
		// next four bytes form a little-endian count, so 0x10,0x00,0x00,0x00 gives 16.
		if (c!=128)
		{
			eof = true;
		}
		else
		{
			int c1 = source.read();
			int c2 = source.read();
			int c3 = source.read();
			int c4 = source.read();
			count = (c1<<0) + (c2<<8) + (c3<<16) + (c4<<24);
			headerBytes +=4 ;
		}
	}

	public long skip(long n) throws IOException
	{
		long tmpn = 0;
		// Bytes must pass through read(), because the key for each byte depends on every cipher
		// byte before it.
		while (tmpn <n)
		{
			if (read() == -1) break;
			++tmpn;		
		}
		return tmpn;
	}
	
	public int available() throws IOException
	{
		return source.available();
	}
		
	public int read() throws IOException
	{
		int temp;
		
	    if (ishex)
	    {
	    	temp = 0;
	    	int digits = 0;
	    	int free;
	    	// Gathers two hex digits and ignores other characters, so "4 1" yields 0x41; if the
	    	// source ends first, -1 is returned even when one digit is pending.
	    	do
	    	{
	    		free = source.read();
	    	    if (Tokenizer.isHexDigit(free))
	    	    {
	    		   	temp = (temp << 4) + Tokenizer.getHexValue(free);
					++digits; 
	    	    }
			} while (digits <2 && free!=-1);
			if (free == -1)
			{
				return -1;
			}
	    }
	    else
	    {
	    	int free = source.read();

	    	if (free==-1)
	    	{
	    		return -1;
	    	}

	    	temp = free & 0xff;
	    }
	    // Output is the cipher byte XOR the key's high byte, so eekey 0x1234 with cipher 0x56
	    // gives 0x12 ^ 0x56 = 0x44; the key then becomes (cipher + key) * CIPHER_MULTIPLIER +
	    // CIPHER_INCREMENT, cut to 16 bits by the char cast.
	    char key = eekey;
	    eekey = (char)((temp + (0xffff&(int)key)) * CIPHER_MULTIPLIER + CIPHER_INCREMENT);
	    return (char)(((key >> 8) ^ temp) & 0xff);
    }
    
	public synchronized void mark(int readlimit)
	{
		// Saving the key with the source mark lets reset replay the same bytes under the same key.
		markKey = eekey;
		source.mark(readlimit);
	}

	public void reset() throws IOException
	{
	    source.reset();
	    eekey = markKey;
    }

    
}
