/*
 * Handles actions of type Console: register maps that type to a new handler, perform prints the
 * string in the action dictionary's M entry to standard output, and getStatusText describes that
 * print.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.gui.ActionHandler;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;

import java.util.Dictionary;

/**
 * The ActionHandler for actions of type "Console".
 */

public class ConsoleActionHandler extends ActionHandler {
	private static final String Console_K = "Console";
	private static final String M_K = "M";

	/**
	 * Register the Console action handler.
	 */
	public static void register()
	{
		ActionHandler.registerHandler(Console_K, new ConsoleActionHandler());
	}

	public void perform(Transaction trans, String actionType,
			PDFReference actionDict, Dictionary ctx)
		throws Exception
	{
		String text =
			actionDict.dictValue(trans).get(M_K).stringValue(trans);

		System.out.println(text);
	}

	public String getStatusText(String actionType, PDFReference actionDict,
			Dictionary ctx, Requester req)
		throws Exception
	{
		// Reads the same M entry as perform, through the requester instead of a transaction, so
		// the status text quotes what would be printed.
		String text =
			actionDict.dictValue(req).get(M_K).stringValue(req);

		return "Print \"" + text + "\" to the console.";
	}
}
