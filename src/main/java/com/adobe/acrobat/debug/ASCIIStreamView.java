package com.adobe.acrobat.debug;

import com.adobe.pe.vtypes.VStreamFactory;

/**
 * An ASCIIStreamView takes a string from the StreamInspectorView and sorts
 * it for display on an ASCII display. In practice, turns embedded nulls into
 * a known control character and \n-ifies carriage returns.
 */

class ASCIIStreamView extends StreamInspectorView {
	private PDFStreamInspector container;

	ASCIIStreamView(VStreamFactory factory, PDFStreamInspector container)
		throws Exception
	{
		super(factory, 0, 1);
		this.container = container;
	}

	/**
	 * Turn embedded nulls into a known control character, and turn runs of
	 * CR and LF into a single \n. Returns the new length.
	 */
	public static int filterCRs(byte[] buf, int range)
	{
		// Works in place. outStart never passes inStart, so no byte is overwritten before it is
		// read. The returned length is at most range.
		int outStart = 0;
		int inStart = 0;

		while (inStart < range)
		{
			byte thisChar = buf[inStart];
			if (thisChar == (byte) 0)
				thisChar = (byte) 1;  // Turn embedded nulls into known control char
			else if ((thisChar == (byte) 13) || (thisChar == (byte) 10))
			{
				// Swallows the rest of a run of CR/LF bytes. For example, "a\r\n\r\nb" becomes
				// "a\nb", so blank lines vanish.
				while (inStart < range - 1)
					if ((buf[inStart + 1] == 13) ||
					    (buf[inStart + 1] == 10))
						inStart++;
					else
						break;
				thisChar = (byte) 10;
			}
			buf[outStart++] = thisChar;
			inStart++;
		}
		return outStart;
	}

	protected String handleBytes(byte[] buf, int range)
	{
		int newRange = filterCRs(buf, range);
		return new String(buf, 0, newRange);
	}

	public void run()
	{
		// The container is told false before the run and true after it.
		container.asciiViewDone(false);
		super.run();
		if (container != null)
			container.asciiViewDone(true);
	}
}
