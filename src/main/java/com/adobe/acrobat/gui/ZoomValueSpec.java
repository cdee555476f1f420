/*
 * Describes one zoom setting as a type plus a level: numeric zooms use the "FixedZoom" type, and
 * the fit types ignore the level. A fixed table lists the choices offered. getUIString turns a
 * spec into display text, formatting numeric levels as whole percentages and resolving fit types
 * through their resource key. validateSpec maps typed text back to a table entry or to a new
 * numeric spec, and equals compares the type and, only for numeric zooms, the exact float level.
 */
package com.adobe.acrobat.gui;

import com.adobe.acrobat.util.Util;

import java.io.Serializable;
import java.text.NumberFormat;

/**
 * Provides a clean, structured way of getting zoom values. It is serializable 
 */

public class ZoomValueSpec 		
								implements Serializable {

	/**
	 * Scale factor where 1.0 means 100 percent; fit specs carry 1.0 and it plays no part in their
	 * equality.
	 */
	public float		zoomLevel;
	public String		zoomType;
	private static final String FixedZoom_K = "FixedZoom";

	// either a zoom value such as "25", "100", "125" or a resource key such as "Zoom:FitPage",
	// which is resolved through Util.getDialogString when displayed
	private String 		uiString;				

	/**
	 * Ordered from largest to smallest, then a null entry, then the fit choices, so any code
	 * walking it must skip the null.
	 */
	public static final ZoomValueSpec zoomValuesTable[] = {
		// the value is the _internal rep. of the zoom ( the right side )
		new ZoomValueSpec( "800", 8.0 ),
		new ZoomValueSpec( "400", 4.0 ),
		new ZoomValueSpec( "200", 2.0 ),
		new ZoomValueSpec( "150", 1.5 ),
		new ZoomValueSpec( "125", 1.25 ),
		new ZoomValueSpec( "100", 1.0 ),
		new ZoomValueSpec( "75", 0.75 ),
		new ZoomValueSpec( "67", 0.6666666666666666 ),
		new ZoomValueSpec( "50", 0.5 ),
		new ZoomValueSpec( "33", 0.3333333333333333 ),
		new ZoomValueSpec( "25", 0.25 ),		
		new ZoomValueSpec( "12", 0.125 ),	
		new ZoomValueSpec( "8", 0.08333333333333333 ),	

		null,		// separator entry

		new ZoomValueSpec( "Zoom:FitPage", "FitPage" ),		// resource strings
		new ZoomValueSpec( "Zoom:FitWidth", "FitWidth" ),		
	};



	private ZoomValueSpec( String uiString, double zL ) {
		this( uiString, FixedZoom_K, zL );
	}

	private ZoomValueSpec( String uiString, String zT ) {
		this( uiString, zT, 1.0);
	}
	public ZoomValueSpec( String uiString, String zT, double zL ) {
		this.uiString = uiString;
		zoomType = zT;
		zoomLevel = (float)zL;
	}
	/**
	 * Known fit names get their resource key; any other name keeps its type but shows "100", with
	 * level 1.0.
	 */
	public ZoomValueSpec( String zT ) {
		zoomLevel = 1.0f;
		zoomType = zT;
		if( zoomType.equals( "FitPage" ) ) {
			uiString = "Zoom:FitPage";
		}
		else if( zoomType.equals( "FitWidth" ) ) {
			uiString = "Zoom:FitWidth";
		}
		else if( zoomType.equals( "FitVisibleWidth" ) ) {
			uiString = "Zoom:FitVisibleWidth";
		}
		else if( zoomType.equals( "FitHeight" ) ) {
			uiString = "Zoom:FitHeight";
		}
		else if( zoomType.equals( "FitVisibleHeight" ) ) {
			uiString = "Zoom:FitVisibleHeight";
		}
		else if( zoomType.equals( "FitVisible" ) ) {
			uiString = "Zoom:FitVisible";
		}
		else {
			uiString = "100";
		}
	}
	/**
	 * The menu string is the rounded percentage, so 0.6666 becomes "67".
	 */
	public ZoomValueSpec( double zL ) {
		this( String.valueOf( Math.round( 100.0 * zL ) ), FixedZoom_K, zL );
	}
	public boolean equals( Object obj ) {	
		if( obj instanceof ZoomValueSpec ) {
			if( obj == this ) {
				return true;
			}
			else {
				ZoomValueSpec other = (ZoomValueSpec)obj;
				if( !other.zoomType.equals( this.zoomType ) )
					return false;
				return ( !this.zoomType.equals( FixedZoom_K ) || ( other.zoomLevel == this.zoomLevel ) ) ? true : false;
			}		
		}
		else {
			return false;
		}
	}
	// used to get the exact item by key in a menu
	public String getMenuItemString() {
		return uiString;
	}

	// get the localized display string
	public String getUIString( boolean usePercentStyle ) {
		if( zoomType.equals( FixedZoom_K ) ) {
			return formatZoomLevel( zoomLevel, usePercentStyle );
		}
		else {
			return Util.getDialogString( uiString );
		}
	}

	/**
	 * Both branches first round to a whole percent, so 0.6666667 gives 67. That shows as "67", or
	 * as "67%" in the locale's style once the percent format multiplies 0.67 by 100. At most four
	 * integer digits are kept.
	 */
	public static String formatZoomLevel( float zoomLevel, boolean usePercentStyle ) {
		if( !usePercentStyle ) {
			// use a numberFormat
			NumberFormat nf = NumberFormat.getNumberInstance();

			nf.setMinimumIntegerDigits( 1 );
			nf.setMaximumIntegerDigits( 4 );
			nf.setMaximumFractionDigits( 0 );

			return nf.format( Math.round( 100.0f * zoomLevel ) );
		}
		else {
			NumberFormat nf = NumberFormat.getPercentInstance();

			nf.setMinimumIntegerDigits( 1 );
			nf.setMaximumIntegerDigits( 4 );
			nf.setMaximumFractionDigits( 0 );
			double rounded = Math.round( 100.0f * zoomLevel );
			return nf.format( 0.01 * rounded );
		}	
	}

	public static final ZoomValueSpec validateSpec( String zoomStr, boolean usePercentStyle )
		 								throws Exception {

		// First check if the zoomStr is one of the predefined ZoomValueSpecs
		ZoomValueSpec spec;
		// Walks the table from its end, so the fit entries are tried first; a match must equal the
		// text displayed in the same style.
		for( int i = zoomValuesTable.length; i-- > 0; ) {
			spec = zoomValuesTable[i];
			if( ( spec != null ) && ( spec.getUIString( usePercentStyle ).equals( zoomStr ) ) )
				return spec;
		}
		// Parsing is locale-aware and reads only a leading number, so "150%" yields 150 and a spec
		// of 1.5. Unparsable text raises a ParseException, and values outside the page view limits
		// raise NumberFormatException.
		NumberFormat		nf = NumberFormat.getNumberInstance();
		double 				d = nf.parse( zoomStr ).doubleValue() / 100.0;
		if( d < PageView.kMinimumZoom || d > PageView.kMaximumZoom )
			throw new NumberFormatException();

		return new ZoomValueSpec( d );
	}
}
