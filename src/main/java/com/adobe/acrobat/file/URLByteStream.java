package com.adobe.acrobat.file;

import com.adobe.acrobat.bytearray.ByteCache;
import com.adobe.acrobat.bytearray.ByteRange;
import com.adobe.acrobat.bytearray.ContiguousByteRange;
import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.acrobat.util.Util;
import com.adobe.util.Assert;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Properties;

import netscape.security.PrivilegeManager;

//
// should I read all of the MULTIPART response or truncate when I've
// got enough?  Truncating will free up server resources faster, but
// might force the server to resend data.
//

///////////////////////////////////////////////////////////////////////
//
//	URLByteStream
//
//	One of these streams is created for each "burst" of bytes requested
//	from the server.  The server response to a HTTP GET request may be
//	either a complete answer (the "Range:" header was not honoured),
//	a single range or a multipart response.  Closing the stream stops
//	the reading of the rest of the burst.
//
///////////////////////////////////////////////////////////////////////
class URLByteStream extends InputStream implements Runnable {

	// =============================  Variables  =============================
	private URLConnection connection;
	private InputStream substream;
	private IOException savedIOException = null;
	private volatile boolean closed = false;
	private ContiguousByteRange partBR = null;
	private ContiguousByteRange markedPartBR = null;
	private int bytesLeftThisSegment = 0;
	private int markedBytesLeftThisSegment = 0;
	private static final int kMaxRetry = 5;

	//	information associated with toplevel GET response
	private ByteRange realByteRange;	// toplevel response ByteRange
	private boolean isMultipart;		// true if GET got multipart response
	private String partBoundary;		// "--"+boundary from multipart header

	private ByteRange requestedBytes;	// all bytes still expected from server
	private ByteCache byteCache;		// byte cache for storing the bytes
	private URLByteArray urlByteArray;	// byteArray object for file
	private ByteRange currByteRange;	// bytes we are asking for in this get
	private Thread runThread;			// thread that reads the server response

	public void run() {
		URL url = urlByteArray.url;

		try {
			Session thesession = Session.getTheSession();
			if (thesession.isIE()) {
				// Explorer's security manager needs extra treatment
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			} else if (thesession.isNetscape()) {
				PrivilegeManager.enablePrivilege("UniversalConnect");
				PrivilegeManager
						.enablePrivilege("UniversalConnectWithRedirect");
			}

			// Each pass issues one GET for the bytes still missing and ends when they have all
			// arrived or the stream is closed. A short or partial answer leads to another request
			// for the remainder.
			while (!closed && !requestedBytes.isEmpty()) {
				try {
					// Opening is tried up to kMaxRetry (5) times. Earlier failures are ignored;
					// only the fifth is recorded, and it ends the thread.
					for (int retrycount = 0; retrycount < kMaxRetry; retrycount++) {
						try {
							connection = url.openConnection();
							//
							// If the server has already said something
							// about this URL, let's reuse the info that
							// we've got.
							//
							connection.setUseCaches(true);
							Log.clog(connection.getClass()
									+ " instanceof HttpURLConnection == "
									+ (connection instanceof HttpURLConnection));

							if (ReaderPrefs.getEnableProxySettings()) {
								//
								// An Authorization header is sent along with
								// the initial request instead of asking the user.
								//
								connection.setAllowUserInteraction(false);

								String auth = ((URLByteArraySource) (urlByteArray
										.getByteArraySource())).getAuthHeader();
								if (auth != null) {
									connection.setRequestProperty("Authorization",
											auth);
								}
							} else {
								connection.setAllowUserInteraction(true);
							}
							// A universal range means the whole file, so no Range header is sent
							// then, and none is sent for connections that are not HTTP.
							if (!requestedBytes.isUniversal()
									&& connection instanceof HttpURLConnection) {
								connection.setRequestProperty("Range",
										requestedBytes.toRangeString());
							}

							connection.connect();

							substream = connection.getInputStream();
							break;
						} catch (IOException ioe) {
							if (retrycount == kMaxRetry - 1) {
								savedIOException = translateException(ioe);
								return;
							}
						} catch (Exception ex) {
							if (retrycount == kMaxRetry - 1) {
								savedIOException = new URLByteArrayException(
										"Error:File:FileNotFound",
										new Object[] { Util.decodeURL(url
												.toString()) });
								return;
							}
						}
					}

					try {
						// Reset for every response, since each pass may get a different kind of
						// answer.
						isMultipart = false;
						realByteRange = ByteRange.getUniversalByteRange();
						if (connection instanceof HttpURLConnection) {
							int response = ((HttpURLConnection) connection)
									.getResponseCode();
							Properties headers = parseContentType(connection
									.getContentType());
							// A 206 with Content-range is a single range. Without it, a boundary
							// parameter marks a multipart answer, taken to cover all requested
							// bytes.
							if (response == HttpURLConnection.HTTP_PARTIAL) {
								String s = connection
										.getHeaderField("Content-range");
								if (s != null) {
									realByteRange = new ByteRange(
											parseContentRange(s));
								} else {
									s = headers.getProperty("boundary");
									if (s != null) {
										partBoundary = "--" + s;
										isMultipart = true;
										realByteRange = requestedBytes;
									}
								}
							} else if (response != HttpURLConnection.HTTP_OK) {
								if (response == HttpURLConnection.HTTP_NOT_FOUND) {
									savedIOException = new URLByteArrayException(
											"Error:File:FileNotFound",
											new Object[] { Util.decodeURL(url
													.toString()) });
								} else {
									savedIOException = new URLByteArrayException(
											"Error:HTTP:BadResponseCode",
											new Object[] {
													Util.decodeURL(url.toString()),
													Integer.toString(response) });
								}
								return;
							}
						}
						// A 206 sets the range it carries; a 200 or a non-HTTP answer carries the
						// whole file.
						currByteRange = realByteRange;

						// A non-null partBR means the current part still has bytes to deliver.
						// Otherwise the next part header is parsed, and the loop ends when there
						// is none.
						while (!closed && (partBR != null || parsePartBoundary(substream))) {
							int recvSize = byteCache.addBytes(this, partBR);

							int start = partBR.getStart();
							int endPlusOne = start + recvSize;
							// Nothing received means the server stopped early. The file length is
							// capped at start, and bytes past start are no longer requested.
							if (recvSize <= 0) {
								urlByteArray.setLengthUpperBound(start);
								requestedBytes = requestedBytes.truncate(start);
								break;
							}
							// For example, with start 100 and recvSize 50, bytes 100..149 are
							// removed from the outstanding set and partBR is cut to begin at 150.
							requestedBytes = requestedBytes
									.subtract(new ContiguousByteRange(start,
											endPlusOne - 1));

							partBR = partBR.decapitate(endPlusOne);
						}
					} catch (IOException ioe) {
						savedIOException = translateException(ioe);
						return;
					}
				} finally {
					// Runs on every exit, including retries and early returns, so each connection
					// is released before the next pass.
					try {
						if (substream != null) {
							substream.close();
						}
					} catch (IOException ioe) {
					}

					if (connection instanceof HttpURLConnection) {
						((HttpURLConnection) connection).disconnect();
					}
				}
			} // end while
		} catch (Exception e) {
			Log.log("URLByteStream:UniversalConnectWithRedirect Refused: "
					+ e.toString());
			savedIOException = new URLByteArrayException(
					"Error:HTTP:Unauthorized", null);
		} finally {
			// The error goes to the cache so readers of the cache see it. closed is set last, so
			// isClosed reports that the thread has finished.
			if (savedIOException != null) {
				byteCache.setError(savedIOException);
			}
			closed = true;
		}
	}

	// Maps unknown-host and file-not-found errors to a FileNotFound
	// URLByteArrayException.
	private IOException translateException(IOException ioe) {
		if (ioe instanceof UnknownHostException) {
			ioe = new URLByteArrayException("Error:File:FileNotFound",
					new Object[] { Util.decodeURL(ioe.getLocalizedMessage()) });
		} else if (ioe instanceof FileNotFoundException) {
			ioe = new URLByteArrayException("Error:File:FileNotFound",
					new Object[] { Util.decodeURL(ioe.getLocalizedMessage()) });
		}
		return ioe;
	}

	synchronized ByteRange getRealByteRange() {
		return currByteRange;
	}

	// =============================  streaming methods:  =============================

	URLByteStream(URLByteArray tmpURLByteArray, ByteCache tmpByteCache,
			ByteRange tmpByteRange) {
		requestedBytes = tmpByteRange;
		byteCache = tmpByteCache;
		urlByteArray = tmpURLByteArray;
		currByteRange = tmpByteRange;
		// Reading starts at once, so all fields the thread uses are assigned before start().
		runThread = new Thread(this, "URLByteStream");
		runThread.start();
	}

	/**
	 * Sets the flag and waits for the reader thread. The thread checks the flag only between parts
	 * and passes, so the join can last until the current part is stored.
	 */
	public void close() throws IOException {
		try {
			closed = true;
			runThread.join();
			super.close();
		} catch (InterruptedException ex) {
			throw new InterruptedIOException();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	/**
	 * A stored error is rethrown before any read. The segment count drops only for bytes actually
	 * returned.
	 */
	public int read() throws IOException {
		if (savedIOException != null)
			throw savedIOException;
		int returnVal = substream.read();
		if (returnVal != -1) {
			bytesLeftThisSegment--;
		}
		return returnVal;
	}

	public boolean markSupported() {
		return substream.markSupported();
	}

	/**
	 * The segment count and current part are saved with the stream mark, so reset restores all
	 * three together.
	 */
	public void mark(int readLimit) {
		substream.mark(readLimit);
		markedBytesLeftThisSegment = bytesLeftThisSegment;
		markedPartBR = partBR;
	}

	public void reset() throws IOException {
		substream.reset();
		bytesLeftThisSegment = markedBytesLeftThisSegment;
		partBR = markedPartBR;
	}

	public int read(byte cbuf[], int off, int len) throws IOException {
		if (savedIOException != null)
			throw savedIOException;
		// The length is clipped to the room left in the buffer after off.
		int returnVal = substream.read(cbuf, off, Math.min(cbuf.length - off,
				len));
		if (returnVal > 0) {
			bytesLeftThisSegment -= returnVal;
		}
		return returnVal;
	}

	/**
	 * The first semicolon-separated field is stored as "content-type". Later name=value fields are
	 * stored with lower-cased, trimmed names and trimmed values. For example, "text/html; charset=UTF-8"
	 * gives content-type=text/html and charset=UTF-8.
	 */
	private Properties parseContentType(String type) {
		Properties p = new Properties();

		if (type != null) {
			String rest;
			for (; (type.length() > 0); type = rest) {
				//
				// get index of string to next semicolon
				//
				int index = type.indexOf(';');
				String key;

				if (index < 0) {
					key = type;
					rest = "";
				} else {
					key = (index == 0 ? "" : type.substring(0, index));
					index++;
					rest = (index < type.length() ? type.substring(index) : "");
				}

				if (p.isEmpty()) {
					p.put("content-type", key);
				} else {
					index = key.indexOf('=');
					if (index > 0) {
						String subkey = key.substring(0, index).trim()
								.toLowerCase();
						index++;
						String subval = (index < key.length() ? key.substring(
								index).trim() : "");
						p.put(subkey, subval);
					}
				}
			}
		}
		return p;
	}

	/**
	 * Both numbers are byte positions as written in the header, so "bytes 0-499/1234" gives the
	 * range 0 to 499. Returns null when no '/' is found, when no '-' follows a first number, or
	 * when a number does not parse.
	 */
	private ContiguousByteRange parseContentRange(String s) {
		int start = s.indexOf("bytes") + 5;
		int end = s.indexOf('/');

		if (start >= 0 && end >= 0) {
			s = s.substring(start, end);
			start = s.indexOf('-');
			if (start >= 1) {
				try {
					end = Integer.parseInt(s.substring(0, start).trim());
					int endPlus1 = Integer.parseInt(s.substring(start + 1)
							.trim());
					Assert.notFalse(end <= endPlus1);
					return new ContiguousByteRange(end, endPlus1);
				} catch (NumberFormatException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * For a non-multipart answer, the whole response range is the single part. For multipart, this
	 * skips to the next boundary, reads the part headers and takes the range from Content-Range
	 * (or Range). It returns false on end of stream, on the closing boundary, or when no usable
	 * range is given.
	 */
	private boolean parsePartBoundary(InputStream is) throws IOException {
		if (!isMultipart) {
			partBR = this.getRealByteRange().getEnclosingRange();
			bytesLeftThisSegment = this.getRealByteRange().getLength();
			return true;
		}

		//
		// find part boundary string
		//
		if (!findPartBoundary(is)) {
			return false;
		}

		//
		// parse individual header attributes
		//
		Properties attr = parseAttributes(is);
		String s = null;

		if (attr != null) {
			s = attr.getProperty("content-range");
			if (s == null) {
				s = attr.getProperty("range");
			}
		}
		if (s == null) {
			return false;
		}

		//
		// get and remember range
		//
		partBR = parseContentRange(s);
		if (partBR == null) {
			return false;
		}

		bytesLeftThisSegment = partBR.getLength();

		return true;
	}

	private boolean findPartBoundary(InputStream is) throws IOException {
		int boundaryLength = partBoundary.length();
		for (;;) {
			String s = readLine(is);
			if (s.length() < boundaryLength) {
				// readLine returns (char) -1, which is 65535, when the stream ends before any
				// character.
				if (s.length() == 1 && s.charAt(0) == (char) 65535) {
					return false;
				}
				continue;
			}
			if (partBoundary.equals(s.substring(0, boundaryLength))) {
				if (s.length() == boundaryLength) {
					return true;
				}
				// "--boundary--" is the closing delimiter, so no parts follow.
				if (s.substring(boundaryLength).equals("--")) {
					return false;
				}
			}
		}
	}

	/**
	 * Header lines end at an empty line: readLine collapses leading blanks to one, so an empty
	 * line has length 0 or 1. A line with no colon after its first character also ends them.
	 * Values are kept untrimmed.
	 */
	private Properties parseAttributes(InputStream is) throws IOException {
		Properties p = new Properties();

		for (;;) {
			String s = readLine(is);
			if (s.length() <= 1) {
				break;
			}

			int index = s.indexOf(':');
			if (index < 1) {
				break;
			}

			String key = s.substring(0, index).trim().toLowerCase();
			index++;
			String val = (index < s.length() ? s.substring(index) : "");
			p.put(key, val);
		}
		return p;
	}

	//
	// Read a line of text from an input stream. A line ends at an NL,
	// a zero byte or the end of the stream. Leading whitespace and control
	// characters collapse into a single blank; later ones are translated
	// to blanks, except CR, which is dropped. If the stream ends before
	// anything was read, the line is the single character (char) -1.
	//
	private String readLine(InputStream is) throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		boolean beganLine = false;
		// A zero byte ends the line just as NL does.
		while ((c = is.read()) > 0 && c != '\n') {
			if (!Character.isISOControl((char) c)
					&& !Character.isWhitespace((char) c)) {
				beganLine = true;
				sb.append((char) c);
			} else if (!beganLine) {
				if (sb.length() == 0) {
					sb.append(' ');
				}
			} else if (c != '\r') {
				sb.append(' ');
			}
		}
		if (c < 0 && sb.length() == 0) {
			sb.append((char) c);
		}

		return sb.toString();
	}
}
