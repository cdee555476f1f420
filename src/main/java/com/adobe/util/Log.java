package com.adobe.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The base logger. Text goes to the log file opened with openLog, and to
 * the console when setConsole(true) is called or no file is open in debug
 * mode. clog output appears only with verbose logging on.
 * com.adobe.acrobat.util.Log hides these statics to ask the browser for
 * the privileges first.
 */
public class Log
{
    public static boolean verboseLogging = false;
    private static boolean debugLogging = false;
    private static boolean console = false;
    private static PrintStream logFile = null;

    /** A null name opens no file. */
    public static synchronized void openLog( String logName ) throws Exception
    {
	closeLog();
	if ( logName != null )
	    logFile = new PrintStream( new FileOutputStream( logName ), true );
    }

    public static synchronized void closeLog()
    {
	if ( logFile != null )
	    logFile.close();
	logFile = null;
    }

    public static synchronized void logn( String s )
    {
	if ( logFile != null )
	    logFile.print( s );
	if ( console || ( debugLogging && logFile == null ) )
	    System.out.print( s );
    }

    public static void log( String s )
    {
	logn( s + "\n" );
    }

    public static synchronized void logStackTrace( Throwable e )
    {
	if ( logFile != null )
	    e.printStackTrace( logFile );
	if ( console || ( debugLogging && logFile == null ) )
	    e.printStackTrace( System.out );
    }

    public static void clogn( String s )
    {
	if ( verboseLogging )
	    logn( s );
    }

    public static void clog( String s )
    {
	clogn( s + "\n" );
    }

    public static void clog()
    {
	clogn( "\n" );
    }

    public static void setVerboseLogging( boolean verbose )
    {
	verboseLogging = verbose;
    }

    public static void setDebugLogging( boolean debug )
    {
	debugLogging = debug;
    }

    public static void setConsole( boolean toConsole )
    {
	console = toConsole;
    }
}
