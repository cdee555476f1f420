package com.adobe.pe.awt;

import com.adobe.pe.notify.Requester;
import com.adobe.pe.vtypes.VBoolean;
import com.adobe.pe.vtypes.VString;

/**
 * returns either a true String or a false String depending on what a source boolean says.
 */
public class VToggleString extends com.adobe.pe.vtypes.VString
{
	private VString vTrueString;
	private VString vFalseString;
	private VBoolean vSwitch;
		
	public VToggleString ( VString theTrueString, VString theFalseString, VBoolean switchString )
	{
		vTrueString = theTrueString;
		vFalseString = theFalseString;
		vSwitch = switchString;
	}
	
	/**
	 * Only the selected branch's string is requested. The other one is not read during this
	 * computation.
	 */
	protected final String computeString( Requester r ) throws Exception
	{
		if ( vSwitch.booleanValue( r ) )
		{
			return vTrueString.stringValue( r ) ;			
		}
		else
		{
			return vFalseString.stringValue( r ) ;
		}							
	}

} // VToggleString
