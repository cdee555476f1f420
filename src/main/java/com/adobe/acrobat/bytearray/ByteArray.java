package com.adobe.acrobat.bytearray;

import com.adobe.acrobat.file.ByteArraySource;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.util.MemUtil;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import netscape.security.PrivilegeManager;

/**
 * Subclasses supply bytes through createStream. The first IOException that is not an interruption
 * is kept and rethrown by every later getByteStream call, so one failure makes the array unusable.
 */
public abstract class ByteArray {
	private ByteArraySource bas;

    // public methods
    // --------------------------------------------------------------------------
	protected ByteArray(ByteArraySource bas) {
		this.bas = bas;
	}

	public ByteArraySource getByteArraySource() {
		return bas;
	}
	
    /**
     * Null or zero-length ranges yield an empty stream without calling createStream, but only
     * after the saved-error check.
     */
    public InputStream getByteStream(ContiguousByteRange br) throws IOException {
        throwIfInvalid();

        if ((br == null) || (br.getLength() == 0))
            return new ByteArrayInputStream(new byte[0]);
        else
        {
            try
            {
				Session theSession = Session.getTheSession();
                // Request the browser-specific privileges before creating the stream
                if (theSession.isIE())
					PolicyEngine.assertPermission(PermissionID.SYSTEM);
                else if (theSession.isNetscape())
					PrivilegeManager.enablePrivilege("UniversalThreadAccess");
                    
                return createStream(br);
            }
             catch (IOException ioe)
             {
                // Some error occurred inside the byte range stream
                setInvalid(ioe);
                // Recorded before rethrowing so later calls fail at once; an
                // InterruptedIOException is not recorded, so a retry can still succeed.
                throw ioe;
             }   
        }
    }
    
      /**
         Gets a local API to specified byte range of a ByteArray
         
         @param startField starting location of the byte array
         @return localDataASStream    API to read bytes from a byte array
      */      
    public InputStream getByteStream(int startField) throws IOException {
        // The same open-ended range that computeLength uses to read the whole array.
        return getByteStream(new ContiguousByteRange(startField, Integer.MAX_VALUE - 1));
    }

      /**
         Gets a local API to specified byte range of a ByteArray
         
         @param startField  starting location of the byte array
         @param lengthField length of the byte array
         @return localDataASStream API to read bytes from a byte array
      */        
  	public InputStream getByteStream(int startField, int lengthField)
    	throws IOException
  	{
        // -1 means read to the end; 0 gives an empty stream without building a range.
        if (lengthField == -1)
            return getByteStream(startField);

        if (lengthField == 0)
            return getByteStream((ContiguousByteRange)null);

		// Ranges hold an inclusive end: start 10, length 5 gives 10..14.
		return getByteStream(new ContiguousByteRange(startField, lengthField + startField - 1));
	}

    /**
      Copies of the specified byte range of a ByteArray into a Java byte array
      at offset specified by destOffset.
      
      @param range ranges of byte that are to be copied
      @param destBuffer the destination buffer where bytes will be copied
      @param destOffset offset from where the data will be copied into destBuffer       
      @exception IOException an IOException will be thrown to indicate 
		there was a network error.
   */       
    public void getBytes(ContiguousByteRange range, byte destBuffer[], int destOffset) throws IOException {
		InputStream stream = getByteStream(range);
		try
		{
			// range must be non-null here, although getByteStream accepts null.
			int count = range.getLength();
			// read may return fewer bytes than asked, so loop until count is met; reaching end of
			// stream first throws the unchecked ByteArrayReqInvalidExc.
			while (count > 0)
			{
				int n = stream.read(destBuffer, destOffset, count);
				if (n == -1)
					throw new ByteArrayReqInvalidExc();
				count -= n;
				destOffset += n;
			}
		} finally
		{
			stream.close();
		}
		
      }

        
    /**
      Copies the specified byte range of a ByteArray into a Java byte array
      starting at offset zero.
      
      @param range ranges of byte that are to be copied
      @param destBuffer the destination buffer where bytes will be copied
      @exception IOException an IOException will be thrown to indicate 
		there was a network error.            
   */       
    public void getBytes(ContiguousByteRange range, byte destBuffer[]) throws IOException {
        getBytes(range, destBuffer, 0);
    }
        
    /**
      Copies the specified byte range of a ByteArray into a Java byte array.
      
      @param startField start pos from where bytes will be copied
      @param lenField len number of bytes that will be copied
      @param destBuffer the destination buffer where Bytes will be copied
      @param destOffset offset from where the data will be copied into destBuffer
      @exception IOException an IOException will be thrown to indicate 
		there was a network error.          
   */                   
    public void getBytes(int startField, int lenField, byte destBuffer[], int destOffset) throws IOException {
        getBytes(new ContiguousByteRange(startField, lenField + startField - 1), destBuffer, destOffset);
    }

        
    /**
      Copies the specified byte range of a ByteArray into a Java byte array.
      The length of dest is the number of bytes copied; there is no offset
      for the destination array. 
      
      @param startField start pos from where bytes will be copied
      @param dest destination buffer where bytes will be copied
      @exception IOException an IOException will be thrown to indicate there was a network error.          
   */                   
    public void getBytes(int startField, byte dest[]) throws IOException {
        // Fills all of dest with dest.length bytes starting at startField.
        getBytes(startField, dest.length, dest, 0);
    }

    /**
      Retrieves the length of a ByteArray, computing it on first use.
      
      @return int length of the byte array
      
      @exception java.io.IOException an IOException will be thrown to indicate 
		there was a network error.          
   */           
    public int getLength() throws IOException 
	{	
		// -1 means not yet computed; once set, the value is returned without recomputing.
		if (cachedLength == -1)
			cachedLength = computeLength();
		return cachedLength;
    }

    private static boolean equalBytes(byte[] array1, int offset1,
				      byte[] array2, int offset2,
				      int length)
    {
	for (int i = 0; i < length; i++)
	    if (array1[offset1 + i] != array2[offset2 + i])
		return false;
	return true;
    }

    /**
     * The window is searchArray[offset .. offset + searchSize). Forward returns the lowest
     * matching start, backward the highest; -1 if none.
     */
    private static int locateBytes(byte[] searchArray,
				   int offset, int searchSize,
				   byte[] patternArray,
				   boolean forward)
    {
	int totalSize  = searchArray.length;
	int patternLen = patternArray.length;
	
	if (forward)
	{
	    // Only starts that leave room for the whole pattern: searchSize 10 and pattern length 3
	    // test i = 0..7.
	    for (int i = 0; i < searchSize - patternLen + 1; i++)
	    {
		int pos = offset + i;
		
		if (equalBytes(searchArray, pos, patternArray, 0, patternLen))
		    return(pos);
	    }

	    return(-1);
	}

	for (int i = searchSize - patternLen; i >= 0; i--)
	{
	    int pos = offset + i;
	    
	    if (equalBytes(searchArray, pos, patternArray, 0, patternLen))
		return(pos);
	}

	return(-1);
    }
    
    /**
     * Chunks are read after pattLen - 1 spare bytes; each chunk's last pattLen - 1 bytes move to
     * the front, so a match straddling two chunks is found. Pattern length 4, searchSize 1024 and
     * at least 1024 bytes to search give a 1027-byte buffer.
     */
    private int findBytesForward(byte[] pattern,
				 int offset, int numBytes,
				 int searchSize)
	throws IOException
    {
	int totalSize = getLength();
	int pattLen = pattern.length;
	int readLen;

	if (numBytes == -1)
	    numBytes = totalSize - offset;
		
	// Never reads past the end of the array.
	readLen = Math.min(totalSize - offset, numBytes);

	byte[] buffer =
	    MemUtil.allocByte(Math.min(readLen, searchSize) +
			      pattLen - 1);

	offset = constrainInt(offset, 0, totalSize);

	boolean firstRead = true;

	while (readLen > 0)
	{
	    int readAmount = Math.min(readLen, searchSize);
	    int destOffset = pattLen - 1;

	    getBytes(offset, readAmount, buffer, destOffset);

	    // the first read has no carried-over tail to search
	    int searchOffset = (firstRead ? destOffset : 0);
	    int searchLen  = (firstRead ? 0 : destOffset) + readAmount;

	    int match =
		locateBytes(buffer, searchOffset, searchLen, pattern, true);

	    // Buffer index destOffset corresponds to file position offset.
	    if (match != -1)
		return(offset - destOffset + match);

	    // keep the tail so matches spanning two reads are found
	    System.arraycopy(buffer, readAmount, buffer, 0, pattLen - 1);

	    readLen -= readAmount;
	    // Advances by searchSize, not readAmount; only the final read can be shorter, and readLen
	    // reaches 0 after it.
	    offset  += searchSize;
	    firstRead = false;
	}
	
	return(-1);
    }

    /**
     * Searches the bytes before offset, an exclusive end, reading chunks from the end backwards.
     * Each chunk sits just before pattLen - 1 spare bytes that hold the head of the previously
     * read, later chunk.
     */
    private int findBytesBackward(byte[] pattern,
				  int offset, int numBytes,
				  int searchSize)
	throws IOException
    {
	int totalSize = getLength();
	int pattLen = pattern.length;
	int readLen;

	// -1 searches everything before offset.
	if (numBytes == -1)
	    readLen = offset;
	else
	    readLen = Math.min(offset, numBytes);

	byte[] buffer =
	    MemUtil.allocByte(Math.min(readLen, searchSize) + pattLen - 1);

	int buffLen = buffer.length;

	offset = constrainInt(offset, 0, totalSize);
	
	boolean firstRead = true;

	while (readLen > 0)
	{
	    int readAmount = Math.min(readLen, searchSize);
	    int destOffset = buffLen - readAmount - pattLen + 1;

	    getBytes(offset - readAmount, readAmount, buffer, destOffset);

	    int searchLen  = (firstRead ? 0 : pattLen - 1) + readAmount;
	    
	    int match =
		locateBytes(buffer, destOffset, searchLen, pattern, false);

	    // Buffer index destOffset corresponds to file position offset - readAmount.
	    if (match != -1)
		return(offset - buffLen + pattLen - 1 + match);

	    // keep the head so matches spanning two reads are found
	    System.arraycopy(buffer, 0,
			     buffer, buffLen - pattLen + 1,
			     pattLen - 1);

	    readLen -= readAmount;
	    offset  -= searchSize;
	    firstRead = false;
	}
	
	return(-1);
    }

    /**
      Searches the byte array for a byte pattern.
    
      @param searchFor            bytes to search for
      @param startField           -1 -> start from 0 for fwd search
      				  and length for backward search
      @param numBytes             number of bytes to search, or -1 for all
      @param forward              What direction to search.
      @param searchSize	how many bytes to grab, at a time, for
                                  comparison, or -1 for the default.
      @return offset of the match, or -1 if not found
      @exception IOException an IOException will be thrown to indicate 
		there was a network error.          
   */           
    public int findBytes(byte[] searchFor, int startField, int numBytes,
		  	 boolean forward,  int searchSize)
	throws IOException
    {
	// Default chunk is 1024 bytes, and a chunk is never smaller than the pattern.
	if (searchSize == -1)
	    searchSize = 1024;

	searchSize = Math.max(searchFor.length, searchSize);

	if (forward)
	{
	    if (startField  == -1)
		startField  = 0;

	    return (findBytesForward(searchFor,
				     startField, numBytes,
				     searchSize));
	}
	else
	{
	    // If the length is not cached yet, this may read the whole array through computeLength.
	    if (startField == -1)
		startField = getLength();

	    return(findBytesBackward(searchFor,
				     startField, numBytes,
				     searchSize));
	}
    }

    /**
      Searches the byte array for the raw bytes of a string.
    
      @param searchFor            String to search for
      @param startField           -1 -> start from 0 for fwd search
      				  and length for backward search
      @param numBytes             number of bytes to search, or -1 for all
      @param forward              What direction to search.
      @param searchSize	how many bytes to grab, at a time, for
                                  comparison, or -1 for the default.
      @return offset of the match, or -1 if not found
      @exception IOException an IOException will be thrown to indicate 
		there was a network error.          
   */           
    public int findString(String searchFor, int startField, int numBytes,
		  	  boolean forward,  int searchSize)
	throws IOException
    {
	byte[] pattern = Util.rawBytesFromString(searchFor);

	return(findBytes(pattern, startField, numBytes, forward, searchSize));
    }

    // protected methods
    //-----------------------------------------------------------------------------------------

    
    protected void setInvalid(IOException exception) {
        // Remember only the first error; interruptions are not recorded.
        if ((savedException == null) && (!(exception instanceof InterruptedIOException)))
            savedException = exception;
    }
    
	abstract protected InputStream createStream(ContiguousByteRange cbr) throws IOException;

	protected int computeLength() throws IOException {
		// Counts every byte through one stream, so the first call reads the entire array.
		InputStream stream = getByteStream(0, Integer.MAX_VALUE-1);
		try
		{
			byte buffer[] = MemUtil.allocByte(1000);
			int count = 0;
			for (;;)
			{
				int n = stream.read(buffer, 0, buffer.length);
				if (n != -1)
					count += n;
				else
					break;
			}
			return count;
		}
		finally
		{
			stream.close();
		}
	}
	
	/**
	 * Rethrows the same saved instance on every call.
	 */
	protected void throwIfInvalid() throws IOException {
		if (savedException != null)
			throw savedException;
	}
    
	protected boolean isValid() {
		return savedException == null;
	}
	
	protected void confirmValid() throws IOException {
	}
	
    // private methods
    // --------------------------------------------------------------------------

    private static int constrainInt(int n, int minVal, int maxVal)
    {
        // Clamps into [minVal, maxVal]: constrainInt(-5, 0, 100) is 0, constrainInt(250, 0, 100)
        // is 100.
        if (n < minVal)
            n = minVal;
        if (n > maxVal)
            n = maxVal;

        return n;
    }

	private IOException savedException = null;
    private int cachedLength = -1;
}
