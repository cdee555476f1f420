/*
 * Holds three public constant strings that identify this build.
 */
package com.adobe.acrobat.gui;

public class BuildVersion
{
	public final static String dateBuilt = "Thu Dec 02 09:20:29 PST 1999";
	public final static String buildEngineer = "Do Not Redistribute";
	public final static String version = "1,0,0,1999-12-1";
}
