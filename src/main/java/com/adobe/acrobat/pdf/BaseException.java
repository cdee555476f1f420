/*
 * An exception whose error code packs severity, system and error number into one int, xcode. The
 * constructor shifts and ORs the parts together, and the getters mask and shift them back out.
 * FormatString substitutes one string into a message template.
 */
package com.adobe.acrobat.pdf;

public class BaseException extends java.lang.Exception {

	// ************************************************
	// ************************************************
	// Constant Declarations
	// ************************************************
	// ************************************************
	
	// The error codes are held in a 32-bit signed integer.
	// The 32 bits are broken into four groups:
	//     High 4 Bits:  Severity
	//     Next 4 Bits:  Unused
	//     Next 8 Bits:  System
	//     Low  16 Bits:  Error
 
	// ************************************************
	
	// Severity bits
	static final int ERR_SEVERITY_MASK = 0xF0000000;
    static final int ERR_SEVERITY_SHIFT = 28;
    

	// ******************************
	// Base Runtime Error Severities
	// ******************************
	
	public static final int None 		= (0x0);
	
	/**
	 * Several severity constants share values, so a code cannot tell them apart: Silent and
	 * Document are both 3, Always and Page are both 4, and Suppressable and Syntax are both 2.
	 */
	public static final int Warning 	= (0x1);
	
	public static final int Page 		= (0x4);
	
	public static final int Syntax		= (0x2);
	
	public static final int Document    = (0x3);
	
	public static final int Silent 		= (0x3);
	
	public static final int Always 		= (0x4);
	

	public static final int Suppressable 	= (0x2);	

	// *********************************
	// ERROR VALUES
	public static final int NoError 		= (0x0);
	public static final int Last 		= (0xFF);
	
	// *********************************
	// SYSTEM VALUES
	static final int ERR_SYSTEM_MASK = 0x00FF0000;
    static final int ERR_SYSTEM_SHIFT = 16;
    public static final int ErrSysModel			= (0x05);

	public static final int ErrSysFontSvr = 8;
	public static final int ErrSysRaster = 9;
	public static final int File = 10; 
	// *********************************
	// ERROR VALUES
	static final int ERR_ERROR_MASK = 0x0000FFFF;
    static final int ERR_ERROR_SHIFT = 0;
    static final int ERR_UNUSED_MASK = 0x0F000000;
	
	// ************************************************
	// ************************************************
	// Method Declarations
	// ************************************************
	// ************************************************

	public BaseException(int severity, int system, int error, String userMessage) {
		super(userMessage);
		// Only the error number is masked to 16 bits; severity and system are shifted unmasked.
		// For example, severity Warning (1), system ErrSysModel (5) and error 0x12 give 0x10000000
		// | 0x00050000 | 0x12 = 0x10050012.
		xcode = (severity << ERR_SEVERITY_SHIFT) | 
				(system << ERR_SYSTEM_SHIFT) | (error & ERR_ERROR_MASK);
	}
	
	public final int getSeverity() {
		// The right shift is signed, so only severities 0 to 7 read back unchanged; severity 8
		// sets the sign bit and reads back as -8.
		return ((xcode & ERR_SEVERITY_MASK) >> ERR_SEVERITY_SHIFT);
	}
	
	public final int getSystem() {
		return ((xcode & ERR_SYSTEM_MASK) >> ERR_SYSTEM_SHIFT);
	}
	
	public final int getCode() {
		return (xcode & ERR_ERROR_MASK);
	}
	
	public static final int getSeverity(int msg) {
		return ((msg & ERR_SEVERITY_MASK) >> ERR_SEVERITY_SHIFT);
	}

	/**
	 * Replaces only the first %s in the template, so "a %s b" with "x" gives "a x b". A null info,
	 * or a template with no %s, returns the template unchanged.
	 */
	public static String FormatString( String format, String info ) {
		int start;
		if( null == info )
			return( format );
		if( -1 != ( start = format.indexOf("%s") ) )
			return( format.substring(0,start)+info+format.substring(start+2,format.length()) );
		return( format );
	} 


	// ************************************************
	// ************************************************
	// Variable Declarations
	// ************************************************
	// ************************************************

	public int xcode;

	
}
