/*
 * Exception for a failed file source that builds its localized message when asked, from an error
 * selector and the source's title.
 */
package com.adobe.acrobat.file;

import com.adobe.acrobat.util.Util;

class FileByteArraySourceException extends Exception
{
    static final String kFileNotFound = "Error:File:FileNotFound";
    
    FileByteArraySourceException(FileByteArraySource acs, String errorSelector)
    {
	fbas = acs;
	this.errorSelector = errorSelector;
    }

    public String getLocalizedMessage()
	{
	    // The title is the file's name, passed along with the selector.
	    return Util.getErrorString(errorSelector, fbas.getTitle());
	}
	
    private String errorSelector;
    private FileByteArraySource fbas;
}
