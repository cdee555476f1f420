/*
 * Keeps a shared map from font names to font files by scanning configured local directories. It
 * saves that map, gzip-compressed and serialized, in a fonts folder under the user's home
 * directory. Fonts it cannot find locally are downloaded from a configured font server into the
 * same folder. buildCache starts a low-priority CacheBuilder thread that either loads the saved
 * map or scans the directories. findFont waits for that thread, looks the name up in the map, and
 * falls back to the folder and the server when the local lookup throws. Progress goes to
 * registered FontCacheListener objects as status and end events, and save and load carry the map,
 * search directories and ignore list between runs.
 */
package com.adobe.acrobat.util;

import com.adobe.acrobat.gui.ErrorDialog;
import com.adobe.acrobat.gui.ReaderPrefs;
import com.adobe.acrobat.sidecar.AWTOutlines;
import com.adobe.acrobat.sidecar.FontException;
import com.adobe.util.MemUtil;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.URL;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import netscape.security.PrivilegeManager;

/**
 * Only the non-transient fields (file name, list strings, search and ignore vectors, font map) are
 * serialized. The transient ones return as defaults or null after deserialization, which is why
 * load copies them across by hand.
 */
public class FontCache implements Serializable {
	/**
	 * Key base for files that yield no font name or fail to parse. They are stored as this name
	 * plus a bracketed index, so their paths count as already seen and are not parsed again.
	 */
	private static final String FONT_FILE_SEEN = "_Invalid_Font_File_";
	private static final String SER = "FontCache.ser";
	/**
	 * Selects the method updateListeners calls: this one calls updateEnded, STATUS_UPDATE calls
	 * statusUpdate.
	 */
	private static final int UPDATE_ENDED = 1;
	private static final int STATUS_UPDATE = 0;
	private String localFilename;
	/**
	 * Set once a directory scan finishes, or when caching is turned off. After that, a font
	 * missing from the map throws instead of starting another scan.
	 */
	private transient boolean isFilesystemCacheUptodate = false;
	private static FontCache theFontCache;
	private transient boolean isCacheLoaded = false;
	private String fontIgnoreFileExtensionList;
	private String searchDirList;
	private Vector searchDirs;
	private Vector ignoreFileExtensions;
	/**
	 * Maps a font name, or name[n] for duplicates, to a canonical path whose separators have been
	 * changed to '/'.
	 */
	private Properties fonts;
	private transient boolean cache = true;
	/**
	 * Labels whose download failed, each mapped to the URL tried. loadAcrobatFontFile refuses
	 * these labels for the rest of the run.
	 */
	private transient Properties fontNotFoundOnServer;
	private transient Vector listeners;
	private transient CacheBuilder worker;
	/**
	 * Next index for a FONT_FILE_SEEN entry; it grows by one for each bad file reported.
	 */
	private transient int badFont = 0;
	private transient boolean acrobatFontsDirectoryExists = false;
	/**
	 * Non-null only while loadAcrobatFontFile is copying a download. If save finds it set, it
	 * deletes that file as incomplete.
	 */
	private transient File fontFileBeingWritten;
	/**
	 * Static, so the missing-server warning dialog is shown at most once while the class is
	 * loaded.
	 */
	private static transient boolean setFontServerWarning = false;
	private transient Frame reporterFrame;

	/**
	 * Creates the shared instance on first call. load may later point this reference at a
	 * deserialized instance.
	 */
	public static FontCache getTheFontCache() {

		if (theFontCache == null) {
			theFontCache = new FontCache();
		}

		return theFontCache;
	}

	public Properties getLocalFonts() {
		return fonts;
	}

	/**
	 * Joins the builder thread so the lookup sees a finished map; an interruption is ignored and
	 * the lookup goes ahead. Any exception from the local lookup, including the FontException
	 * raised after a failed rescan, leads to the remote path. When caching is off, findLocalFont
	 * returns null and no remote attempt is made.
	 */
	public java.io.InputStream findFont(String s) {
		java.io.InputStream is = null;
		try {
			if (worker != null) {
				worker.join();
			}
		} catch (InterruptedException exc) {
		}
		try {

			is = findLocalFont(s);

		} catch (Exception e) {
			is = findRemoteFont(s);
		}
		return is;
	}

	public void setCacheFiles(boolean s) {

		cache = s;

	}

	public boolean getCacheFiles() {
		return cache;
	}

	/**
	 * Returns the tokens that are not existing, readable directories, so an empty Vector means
	 * every entry is usable. For "dirA;;dirB" where only dirA exists, the result is [dirB];
	 * StringTokenizer never yields the empty token between the separators.
	 */
	public Vector areSearchDirsValid(String s) {
		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		} else if (session.isNetscape()) {
           PrivilegeManager.enablePrivilege("UniversalFileRead");
		}
		StringTokenizer tokenizer = new StringTokenizer(s, ";", false);
		Vector invalidDirs = new Vector();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			try {
				File tmpFile = new File(token);
				boolean valid = tmpFile.exists()
						&& tmpFile.canRead()
						&&

						tmpFile.isDirectory();

				if (!valid) {
					invalidDirs.addElement(token);
				}

			} catch (Exception e) {
				invalidDirs.addElement(token);
			}
		}

		return invalidDirs;

	}

	/**
	 * Rebuilds the list keeping only existing, readable directories, joined with ';'. Each kept
	 * token is appended with a leading ';', and the first one is stripped at the end. For
	 * "a;missing;b" the result is ";a;b" trimmed to "a;b". If no token is valid, the result is "".
	 */
	private String getValidSearchDirs(String s) {

		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		} else if (session.isNetscape()) {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
		}

		StringTokenizer tokenizer = new StringTokenizer(s, ";", false);
		Vector searchDirs = new Vector();
		String result = "", result1 = "";
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			try {
				File tmpFile = new File(token);

				boolean valid = tmpFile.exists()
						&& tmpFile.canRead()

						&& tmpFile.isDirectory();
				if (valid) {
					result1 += ";" + token;
				}

			} catch (Exception e) {

			}
		}
		if (result1.startsWith(";")) {
			result = result1.substring(1);
		}
		return result;
	}

	/**
	 * Replaces the vector's contents rather than the vector, so code holding a reference to
	 * searchDirs sees the new entries.
	 */
	public void setSearchDirs(String str) {
		searchDirList = str;
		searchDirs.removeAllElements();
		StringTokenizer tokenizer = new StringTokenizer(str, ";", false);
		while (tokenizer.hasMoreTokens()) {
			searchDirs.addElement(tokenizer.nextToken());
		}
	}

	public String getSearchDirs() {
		return searchDirList;
	}

	/**
	 * isValidFontFilename matches entries as suffixes of the lowercased file name, so only
	 * lowercase entries can ever match.
	 */
	public void setFontIgnoreFileExtensions(String str) {
		fontIgnoreFileExtensionList = str;
		ignoreFileExtensions.removeAllElements();
		StringTokenizer tokenizer = new StringTokenizer(str, ";", false);

		while (tokenizer.hasMoreTokens()) {
			ignoreFileExtensions.addElement(tokenizer.nextToken());
		}
	}

	public String getFontIgnoreFileExtensionList() {
		return fontIgnoreFileExtensionList;
	}

	/**
	 * If an earlier builder is still running, listeners get an end event, the thread is stopped
	 * and the map is cleared before a new builder starts. With forceRebuild true the new thread
	 * scans the directories without reading the saved file.
	 */
	public void buildCache(boolean forceRebuild) {

		if (worker != null) {
			if (worker.isAlive()) {
				updateListeners(new FontCacheEvent(this, this), UPDATE_ENDED);
				worker.stop();
				clearCache();
			}
		}
		worker = new CacheBuilder(this, forceRebuild);
		worker.start();
	}

	private void clearCache() {
		fonts.clear();
	}

	/**
	 * createCacheFromFileSystem sends its own end event, so listeners receive two updateEnded
	 * calls on this path.
	 */
	private void rebuildCache() {
		FontCacheEvent fontCacheEvent = new FontCacheEvent(this, this, Util
				.getErrorString("Status:RebuildFontCache"));
		updateListeners(fontCacheEvent, STATUS_UPDATE);
		createSnapShot();
		updateListeners(new FontCacheEvent(this, this), UPDATE_ENDED);
	}

	/**
	 * Any failure to read the saved map, such as a missing or corrupt file, falls back to a full
	 * directory scan.
	 */
	private void buildCache() {
		FontCacheEvent fontCacheEvent = new FontCacheEvent(this, this, Util
				.getErrorString("Status:BuildFontCache"));
		updateListeners(fontCacheEvent, STATUS_UPDATE);
		try {
			load();

		} catch (Exception e) {
			createSnapShot();
		}
		updateListeners(new FontCacheEvent(this, this), UPDATE_ENDED);
	}

	private void createSnapShot() {
		createCacheFromFileSystem();

	}

	/**
	 * Runs at most once per instance and only while caching is on. The flag is set even when mkdir
	 * fails, so there is no retry.
	 */
	private void createAcrobatFontsDirectory() {

		if (!acrobatFontsDirectoryExists && getCacheFiles()) {
			Session session = Session.getTheSession();
			if (session.isIE()) {
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			} else if (session.isNetscape()) {
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				PrivilegeManager.enablePrivilege("UniversalFileWrite");
			}
			try {
				String acrobatFontDirPath = getAcrobatFontsLocation();
				File acrobatFontDir = new File(acrobatFontDirPath);
				if (!(acrobatFontDir.exists() && acrobatFontDir.canRead() && acrobatFontDir
						.isDirectory())) {
					acrobatFontDir.mkdir();
				}

			} catch (Exception e) {
                Log.clog("Unable to create the AcrobatFonts directory");
			}
			acrobatFontsDirectoryExists = true;
		}
	}

	/**
	 * Synchronized so that only one download at a time sets fontFileBeingWritten. Download
	 * failures are logged and recorded instead of thrown, so callers judge success by whether the
	 * file exists afterwards.
	 */
	synchronized private void loadAcrobatFontFile(URL url, String fontLabel)
			throws Exception {

		if (fontNotFoundOnServer.getProperty(fontLabel) != null) {
			throw new FontException("Error:NoFont", fontLabel);

		}

		FontCacheEvent fontCacheEvent = new FontCacheEvent(this, this, Util.getErrorString(
				"Status:LoadingFont", fontLabel, url.toExternalForm()));
		updateListeners(fontCacheEvent, STATUS_UPDATE);

		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		} else if (session.isNetscape()) {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
			PrivilegeManager.enablePrivilege("UniversalFileWrite");
		}

		String acrobatFontPath = getAcrobatFontsLocation();
		String acrobatFontDirPath = acrobatFontPath + File.separator
				+ fontLabel;
		File acrobatFont = new File(acrobatFontDirPath);
		// The label is joined to the folder path. A label such as "../x" canonicalizes outside the
		// folder and is refused here, before any file is opened.
		if (!isInsideAcrobatFontsDir(acrobatFontPath, acrobatFont)) {
			throw new FontException("Error:NoFont", fontLabel);
		}
		fontFileBeingWritten = acrobatFont;
		long startTime = System.currentTimeMillis();
		try {
			java.io.InputStream is = url.openStream();
			try {
				FileOutputStream fos = new FileOutputStream(acrobatFont);
				try {
					// Copies in 2048-byte chunks until read returns -1; a zero-length read writes
					// nothing.
					byte[] buffer = MemUtil.allocByte(0x800);
					int bytesRead;
					while ((bytesRead = is.read(buffer)) >= 0) {
						fos.write(buffer, 0, bytesRead);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}

			Log.clog("Read font " + fontLabel + " @ " + url + " cached in "
					+ acrobatFontDirPath + " in "
					+ (System.currentTimeMillis() - startTime));

		} catch (Exception e) {
			Log.clog("Exception reading font " + fontLabel + " in "
					+ (System.currentTimeMillis() - startTime) + " - " + e);
			// Recording the label makes later requests for it fail at the check at the top of this
			// method without contacting the server again.
			fontNotFoundOnServer.put(fontLabel, url.toExternalForm());
			// Removes a partly written file so that later existence checks do not serve it.
			if (acrobatFont.exists()) {

				if (!acrobatFont.delete()) {
					Log.clog("unable to delete " + acrobatFont.getName());
				}

			}

		} finally {

			// The end event and the clearing of the marker happen whether the copy succeeded or
			// not.
			updateListeners(new FontCacheEvent(this, this), UPDATE_ENDED);
			fontFileBeingWritten = null;
		}

	}

	/**
	 * True only when the named file lies inside the fonts folder, exists and is readable.
	 */
	public boolean isAcrobatFontAvailable(String fontFileName)
			throws IOException {

		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		} else if (session.isNetscape()) {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		}

		String acrobatFontPath = getAcrobatFontsLocation();
		File acrobatFont = new File(acrobatFontPath + File.separator
				+ fontFileName);
		if (!isInsideAcrobatFontsDir(acrobatFontPath, acrobatFont)) {
			return false;
		}
		return (acrobatFont.exists() && acrobatFont.canRead());
	}

	/**
	 * Compares canonical paths. Appending the separator keeps a sibling such as "AcrobatFontsX/f"
	 * and the folder itself from passing a plain prefix test.
	 */
	private boolean isInsideAcrobatFontsDir(String baseDir, File file)
			throws IOException {
		String basePath = new File(baseDir).getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(basePath + File.separator);
	}

	public String getAcrobatFontsLocation() throws IOException {
		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		} else if (session.isNetscape()) {

			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		}
		// The result is user.home followed by the separator and ACROBAT_FONTS_DIR.
		return System.getProperty("user.home")
				+ File.separator + FontCache.ACROBAT_FONTS_DIR;

	}

	/**
	 * Returns null when the folder is missing, unreadable or the lookup throws. The list includes
	 * the saved cache file, since it lives in the same folder.
	 */
	public String[] getCachedAcrobatFonts() {
		File acrobatFontsDirectory;
		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		} else if (session.isNetscape()) {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		}
		String cachedFonts[] = null;
		try {
			String acrobatFontsDirPath = getAcrobatFontsLocation();
			acrobatFontsDirectory = new File(acrobatFontsDirPath);
			if (acrobatFontsDirectory.exists() && acrobatFontsDirectory.canRead()
					&&
					acrobatFontsDirectory.isDirectory()) {
				cachedFonts = acrobatFontsDirectory.list();
			}

		} catch (Exception e) {

		}
		return cachedFonts;
	}

	/**
	 * Deletes every entry in the fonts folder, the saved cache file included. A delete that
	 * returns false is ignored; exceptions are shown in an ErrorDialog on reporterFrame.
	 */
	public void clearCachedAcrobatFonts() {

		File acrobatFontsDirectory;
		Session session = Session.getTheSession();
		if (session.isIE()) {
			PolicyEngine.assertPermission(PermissionID.SYSTEM);
		} else if (session.isNetscape()) {
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			PrivilegeManager.enablePrivilege("UniversalFileDelete");
			PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		}
		String cachedFonts[] = null;
		try {
			String acrobatFontsDirPath = getAcrobatFontsLocation();
			acrobatFontsDirectory = new File(acrobatFontsDirPath);
			if (acrobatFontsDirectory.exists()
					&& acrobatFontsDirectory.canRead()
					&& acrobatFontsDirectory.isDirectory()) {
				cachedFonts = acrobatFontsDirectory.list();
				for (int i = 0; i < cachedFonts.length; i++) {
					try {
						File fontFile = new File(acrobatFontsDirPath,
								cachedFonts[i]);

						fontFile.delete();

					} catch (Exception e) {
						new ErrorDialog(reporterFrame, e);
					}
				}
			}

		} catch (Exception e) {
			new ErrorDialog(reporterFrame, e);
		}

	}



	/**
	 * The collections must exist before setPathsAndExtensions, because it fills searchDirs and
	 * ignoreFileExtensions through the setters.
	 */
	protected FontCache() {

		searchDirs = new Vector<Object>();
		ignoreFileExtensions = new Vector<Object>();
		fonts = new Properties();
		fontNotFoundOnServer = new Properties();
		listeners = new Vector<Object>();
	

		setPathsAndExtensions();

	

	}

	public void setReporterFrame(Frame frame) {
        reporterFrame = frame;
	}

	/**
	 * Case-insensitive prefix test; for example "Helvetica-Bold" matches, so such names are never
	 * fetched from the server.
	 */
	private boolean isBase13Font(String fontName) {

		String fontRoot = fontName.toLowerCase();
		return (fontRoot.startsWith("times") || fontRoot.startsWith("arial")
				|| fontRoot.startsWith("helvetica") || fontRoot
				.startsWith("courier"));
	}

	/**
	 * Order of attempts: a file already in the fonts folder, then a download from the configured
	 * server, then a second open of the folder file. Every exception ends in null.
	 */
	private java.io.InputStream findRemoteFont(String fontName) {

		if (isBase13Font(fontName)) {
			return null;
		}
		try {
			Session session = Session.getTheSession();
			if (session.isIE()) {
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			} else if (session.isNetscape()) {

				PrivilegeManager.enablePrivilege("UniversalFileRead");
			}
			String acrobatFontPath = getAcrobatFontsLocation();
			File acrobatFont = new File(acrobatFontPath + File.separator
					+ fontName);
			if (!isInsideAcrobatFontsDir(acrobatFontPath, acrobatFont)) {
				return null;
			}
			if (acrobatFont.exists() && acrobatFont.canRead()) {
				FileInputStream fis = new FileInputStream(acrobatFont);
				return new BufferedInputStream(fis);
			}

			String fontServerName = ReaderPrefs.getAcrobatFontsSource();
			// A null or blank server setting shows one warning dialog when a frame is set;
			// otherwise, or after the first warning, it only logs.
			if ((fontServerName == null) || (fontServerName.trim().length() == 0)) {
				if ((reporterFrame != null) && (!setFontServerWarning)) {
					setFontServerWarning = true;
					new ErrorDialog(reporterFrame, Util.getErrorString(
						"Warning:NoFontServer", fontName));
				} else
				{
					Log
						.clog("Unable to find font ("
							+ fontName
							+ ") Font server has not been set.");
				}

				return null;
			}

			// For a server setting S and font name F the request URL is S + "/" + F, with no
			// encoding of F.
			String fontURLPath = fontServerName + "/" + fontName;
			URL fontURL = new URL(fontURLPath);

			// Because loadAcrobatFontFile swallows download errors, the existence check below
			// decides whether a stream is returned.
			loadAcrobatFontFile(fontURL, fontName);
			acrobatFontPath = getAcrobatFontsLocation();
			acrobatFont = new File(acrobatFontPath + File.separator + fontName);
			if (acrobatFont.exists() && acrobatFont.canRead()) {
				FileInputStream fis = new FileInputStream(acrobatFont);
				return new BufferedInputStream(fis);
			}

			return null;

		} catch (Exception e) {
		}

		return null;

	}

	private static final String ACROBAT_FONTS_DIR = "AcrobatFonts";

	public void addFontCacheListener(FontCacheListener listener) {
		listeners.addElement(listener);
	}

	public void removeFontCacheListener(FontCacheListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Walks the listener list by index at the time of the call. An updateStatus other than the two
	 * constants calls nothing.
	 */
	private void updateListeners(FontCacheEvent event, int updateStatus) {
		for (int i = 0; i < listeners.size(); i++) {
			FontCacheListener listener = (FontCacheListener) listeners
					.elementAt(i);
			switch (updateStatus) {
			case STATUS_UPDATE:
				listener.statusUpdate(event);
				break;
			case UPDATE_ENDED:
				listener.updateEnded(event);
				break;
			}
		}
	}

	/**
	 * Synchronized with save and the download path. Each directory is scanned into the existing
	 * map without clearing it; the map is cleared only when the search list is blank. A list like
	 * ";;" gives no directories yet is not blank, so the map is left as it is.
	 */
	synchronized private void createCacheFromFileSystem() {
		FontCacheEvent fontCacheEvent = new FontCacheEvent(this, this, Util.getErrorString("Status:SearchingForFonts"));
		updateListeners(fontCacheEvent, STATUS_UPDATE);
		String path;
		if ((searchDirs != null) && (searchDirs.size() > 0)) {
			for (int i = 0; i < searchDirs.size(); i++) {

				path = (String) searchDirs.elementAt(i);
				fontCacheEvent = new FontCacheEvent(this, this, "Searching for new fonts in: " + path);
				updateListeners(fontCacheEvent, STATUS_UPDATE);
				createCacheDirs(path);
			}

		} else if (searchDirList.trim().equals("")) {
			clearCache();
		}
		isFilesystemCacheUptodate = true;
		updateListeners(new FontCacheEvent(this, this), UPDATE_ENDED);
	}

	/**
	 * Joins the builder first so a half-built map is never written. All listeners are removed, so
	 * they get no further events after a save. Nothing is written when localFilename is null,
	 * which is the case unless load or deserialization set it. A failed write closes the stream,
	 * deletes the partial file and rethrows.
	 */
	public void save() throws Exception {
		if (worker != null)
			worker.join();
		synchronized (this) {

		if (listeners != null) {
			listeners.removeAllElements();
		}

        Log.clog("FontCache.save - " +localFilename);
            
        // A non-null marker means a download did not finish, so the file it names is treated as
        // corrupt.
        if (fontFileBeingWritten != null) {
			Session session = Session.getTheSession();
			if (session.isIE()) {
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			} else if (session.isNetscape()) {
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				PrivilegeManager.enablePrivilege("UniversalPropertyRead");
				PrivilegeManager.enablePrivilege("UniversalFileDelete");
			}
			try {
				if (fontFileBeingWritten.exists()) {

					if (!fontFileBeingWritten.delete()) {
						new ErrorDialog(reporterFrame,
								"Unable to delete a corrupt cached font file "
										+
										fontFileBeingWritten.getAbsolutePath() +
										". Please delete this file.");
					}

				}

			} catch (Exception e) {
				new ErrorDialog(reporterFrame,
						"Unable to delete a corrupt cached font file due to an exception. Please delete the file: " + fontFileBeingWritten.getAbsolutePath());

			}
				

		}

		// The singleton is written, not necessarily this instance, because load() may have
		// replaced it. Its folder is made here if no font lookup has made it yet.
		createAcrobatFontsDirectory();
		if (localFilename != null) {
			FileOutputStream fos = new FileOutputStream(localFilename);
			try {
				GZIPOutputStream gzipos = new GZIPOutputStream(fos);

				java.io.ObjectOutputStream oos = new java.io.ObjectOutputStream(
						gzipos);
				oos.writeObject(FontCache.theFontCache);
				oos.flush();
				oos.close();
			} catch (Exception e) {
				fos.close();
				new File(localFilename).delete();
				throw e;
			}
		}
		}

	}

	/**
	 * The saved cache lives in the fonts folder under the name in SER.
	 */
	private String findCacheFilename() throws Exception {
		String acrobatFontPath = getAcrobatFontsLocation();
		return acrobatFontPath + File.separator + SER;

	}

	/**
	 * Reads the saved instance and makes it the new singleton. This instance then shares its
	 * collections, so both refer to the same map and vectors. Runtime state that serialization
	 * leaves empty (listeners, worker, failed downloads) is handed from this instance to the
	 * loaded one, and caching is forced on. isCacheLoaded is set only when the read succeeds.
	 */
	private void load() throws Exception {
		localFilename = findCacheFilename();
		
        Log.clog("FontCache.load - " +localFilename);
            
  
        FileInputStream istream = new FileInputStream(localFilename);
        Log.clog("FontCache.load - " +istream);
		try {
       
            
            
		GZIPInputStream gzipis = new GZIPInputStream(istream);
		ObjectInputStream p = new ObjectInputStream(gzipis);
		FontCache.theFontCache = (FontCache) p.readObject();
		searchDirs = theFontCache.searchDirs;
		ignoreFileExtensions = theFontCache.ignoreFileExtensions;
		fonts = theFontCache.fonts;

		this.searchDirList = theFontCache.searchDirList;
		this.fontIgnoreFileExtensionList = theFontCache.fontIgnoreFileExtensionList;
		theFontCache.listeners = listeners;
		theFontCache.worker = worker;
		theFontCache.fontNotFoundOnServer = fontNotFoundOnServer;

		theFontCache.cache = true;
		p.close();
		} finally {
			istream.close();
		}
		isCacheLoaded = true;
	}

	private void createCacheDirs(String path) {
		// Passing "." as the child makes depthFirstSearch list the directory itself first.
		depthFirstSearch(new File(path), ".");
	}

	/**
	 * With caching off this returns null. Otherwise it tries the map; a missing entry or a mapped
	 * file that no longer exists triggers one rescan and retry, after which FontException is
	 * thrown.
	 */
	private java.io.InputStream findLocalFont(String fontName)
			throws FontException, Exception {
		if (!getCacheFiles()) {
			return null;
		}

		if (!acrobatFontsDirectoryExists) {
			createAcrobatFontsDirectory();
		}

		String fontFilePath = getFontFileByMatching(fontName);

		if (fontFilePath == null) {
			return refreshFilesystemCacheAndTryAgain(fontName);
		}

		try {
			return new FileInputStream(fontFilePath);
		} catch (FileNotFoundException fnf) {

			return refreshFilesystemCacheAndTryAgain(fontName);
		}

	}

	/**
	 * The exact key is tried first. The decoded form is looked up only when it differs from the
	 * name, which saves a second lookup.
	 */
	private String getFontFileByMatching(String fontName) {
		String filePath = fonts.getProperty(fontName, null);
		if (filePath == null) {
			String decodedName = decodeName(fontName);
			if (!decodedName.equals(fontName)) {
				filePath = fonts.getProperty(decodedName, null);
			}
		}
		return filePath;
	}

	private String matchFontName(String fontName) {

		for (Enumeration e = fonts.keys(); e.hasMoreElements();) {
			String fontKey = (String) e.nextElement();
			String fontName1, fontKey1;
			fontName1 = decodeName(fontName);
			fontKey1 = decodeName(fontKey);
			if (fontName1.toLowerCase().startsWith(fontKey1.toLowerCase())) {
				return fontKey;
			}
		}
		return null;

	}

	/**
	 * Passes the name through Util.decodeURL and drops every space. The spaces added after the
	 * loop restore the length but are trimmed away at the end, so if decoding gives "Times New
	 * Roman" the result is "TimesNewRoman".
	 */
	private String decodeName(String str) {
		String str1 = Util.decodeURL(str);
		int len = str1.length();
		StringBuffer newstr = MemUtil.allocStringBuffer(len);
		char achar;
		int pos = 0;
		for (int i = 0; i < len; i++) {
			if ((achar = str1.charAt(i)) != ' ') {
				pos++;
				newstr.append(achar);
			}
		}
		for (int i = pos; i < len; i++) {
			newstr.append(' ');
		}

		return newstr.toString().trim();
	}

	/**
	 * Recursion stops because createCacheFromFileSystem sets the up-to-date flag, so a second miss
	 * reaches the throw.
	 */
	private java.io.InputStream refreshFilesystemCacheAndTryAgain(String fontName)
			throws FontException, Exception {
		if (isFilesystemCacheUptodate) {
			throw new FontException("Error:NoFont", fontName);
		} else {
			createCacheFromFileSystem();
			return findLocalFont(fontName);
		}
	}

	/**
	 * The path is canonicalized when possible and its separators changed to '/', matching the form
	 * stored in the map. Files whose path is already a map value are skipped. A file whose name is
	 * null or that throws is still stored under FONT_FILE_SEEN, so the next scan does not parse it
	 * again.
	 */
	private void reportFontFileFound(File file) {
		String absolutePath ="";
		try {
			try {
				absolutePath = file.getCanonicalPath();
			} catch (java.io.IOException e) {
				absolutePath = file.getAbsolutePath();
			}
			absolutePath = absolutePath.replace(File.separatorChar, '/');
			if (isFileNew(absolutePath)) {
				RandomAccessFile raf = new RandomAccessFile(file, "r");
				try {
					String fontName = getFontName(raf);
					if (fontName != null) {
						storeFont(fontName, absolutePath, -1);
					} else {
						storeFont(FONT_FILE_SEEN, absolutePath, badFont++);
					}
				} finally {
					raf.close();
				}
			}
		} catch (Exception exc) {
            Log.clog("FontCache.reportFontFileFound exception in " + file.getAbsolutePath());
			storeFont(FONT_FILE_SEEN, absolutePath, badFont++);
		}

	}

	/**
	 * Index -1 stores the plain name. If that key already holds a different path, it retries as
	 * name[index+1]. For example, a font Foo at /a and another Foo at /b give the keys "Foo" and
	 * "Foo[0]". The same path under the same key adds nothing.
	 */
	private void storeFont(String fontName, String absolutePath, int index) {
		String indexedName = null;
		if (index == -1) {
			indexedName = fontName;
		} else {
			indexedName = getIndexedName(fontName, index);
		}
		String fontPath = fonts.getProperty(indexedName, null);
		if (fontPath == null) {
			FontCacheEvent fontCacheEvent = new FontCacheEvent(this, this, 
					Util.getErrorString("Status:FoundFont", indexedName, absolutePath)
					);
			updateListeners(fontCacheEvent, STATUS_UPDATE);
			fonts.put(indexedName, absolutePath);
		} else {

			if (!fontPath.equals(absolutePath)) {
				storeFont(fontName, absolutePath, index + 1);
			}
		}
	}

	private String getIndexedName(String fontName, int index) {
		String indexedName;
		indexedName = fontName + "[" + index + "]";
		return indexedName;

	}

	private String getUnindexedName(String indexedName) {
		String fontName = indexedName;
		int leftBracket = fontName.lastIndexOf('[');
		if ((leftBracket != -1) && fontName.endsWith("]")) {
			String index = fontName.substring(leftBracket + 1,
					fontName.length() - 1);
			try {
				Integer.parseInt(index, 10);
				fontName = fontName.substring(0, leftBracket);

			} catch (NumberFormatException e) {
			}
		}
		return fontName;

	}

	/**
	 * Properties.contains tests values, not keys, so this asks whether any font name already maps
	 * to the path.
	 */
	private boolean isFileNew(String absolutePath) {
		return !fonts.contains(absolutePath);

	}

	/**
	 * Hands AWTOutlines the open file and its full length, and returns whatever name it reports,
	 * which may be null.
	 */
	private String getFontName(RandomAccessFile raf)
			throws Exception

	{
		String fontName;
		long len = raf.length();
		int length = (int) len;
		AWTOutlines outl = new AWTOutlines(raf, length, true);
		fontName = outl.getFontName();
		return fontName;
	}

	/**
	 * Searches a directory tree recursively (depth-first) and reports every
	 * file whose extension is not in the ignore list.
	 */
	private void depthFirstSearch(File dir, String filename) {

		// list returns null for a non-directory or an unreadable directory, which ends that
		// branch. Subdirectories recurse with the current directory as parent.
		File fontFile = new File(dir, filename);
		String filenames[] = fontFile.list();

		if (filenames == null)
			return;

		for (int i = 0; i < filenames.length; i++) {
			File newFile = new File(fontFile, filenames[i]);
			String newFilename = newFile.getName();
			if (newFile.isDirectory()) {
				FontCacheEvent fontCacheEvent = new FontCacheEvent(this, this, "Searching for new fonts in: " + newFile.getAbsolutePath());
				updateListeners(fontCacheEvent, STATUS_UPDATE);
				depthFirstSearch(fontFile, filenames[i]);
			} else if (newFile.isFile()
					&& isValidFontFilename(newFilename.toLowerCase())) {
				reportFontFileFound(newFile);

			}
		}
	}

	/**
	 * Any ignore entry that is a suffix rejects the file; for example "arial.afm" with ".afm"
	 * listed returns false. An empty ignore list accepts every file.
	 */
	private boolean isValidFontFilename(String file) {
		String newFile = file.toLowerCase();
		for (int i = 0; i < ignoreFileExtensions.size(); i++) {
			if (newFile.endsWith((String) ignoreFileExtensions.elementAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the default directory and extension lists, lets ReaderPrefs values replace them, and
	 * keeps only directories that exist. Any exception leaves both lists empty.
	 */
	private void setPathsAndExtensions() {
		try {

			String userHome = "";
            String javaOSFonts = "/JavaOS/FONTS";
            String unixFontDirectories = "/usr/openwin/lib/X11/fonts;/usr/lib/X11/fonts";
            String other = ";C:\\Windows\\Fonts;C:\\Winnt\\Fonts;C:\\Win98\\Fonts;C:\\Win95\\Fonts;C:\\Winnt40\\Fonts;C:\\PSFONTS;";
            String fontsDir = "";
            String ignoreFilenameExtensions = ".fon;.pfm;.ini;.lst;.txt;.doc;.ttmap;" + ".z;.enc;.dir;.afm;.f3b;.pfa;.spd;" + ".ps;.bepf;.map;.alias;.scale;.all;.upr";

            Session session = Session.getTheSession();
			if (session.isIE()) {
				PolicyEngine.assertPermission(PermissionID.SYSTEM);
			} else if (session.isNetscape()) {
				PrivilegeManager.enablePrivilege("UniversalPropertyRead");
				 PrivilegeManager.enablePrivilege("UniversalFileRead");
			}

			Properties p2 = System.getProperties();

			p2.getProperty("os.name");

			userHome = p2.getProperty("user.home");
		
			// A home path such as "/X/Preferences" gives the sibling folder "/X/Fonts".
			if (userHome.endsWith("/Preferences")) {
                fontsDir = userHome.substring(0, userHome.lastIndexOf("/Preferences")) + "/Fonts";
                System.out.println(fontsDir);
            }
            ReaderPrefs.initialize();

			String fontDirectories = ReaderPrefs.getProperty("com.adobe.acrobat.util.fontDirectories",null);

			String tmpIgnorePaths=ReaderPrefs.getProperty("com.adobe.acrobat.util.fontIgnoreExtensions",null);
			if (tmpIgnorePaths!=null)
				ignoreFilenameExtensions=tmpIgnorePaths;

            setFontIgnoreFileExtensions(ignoreFilenameExtensions);
			String tmpSearchPath;
			if (fontDirectories == null) {
                // The default list is joined with ';'. When fontsDir is empty this leaves an empty
                // segment, which the tokenizer skips.
                tmpSearchPath = unixFontDirectories +other+ fontsDir + ";" + javaOSFonts;
            } else {
                tmpSearchPath = fontDirectories;
            }
			tmpSearchPath = getValidSearchDirs(tmpSearchPath);
            setSearchDirs(tmpSearchPath);

		} catch (Exception e) {
			setSearchDirs("");
			setFontIgnoreFileExtensions("");
		}

	}



	/**
	 * Runs at minimum priority. With caching off it does no loading or scanning and only marks the
	 * file system as up to date, so lookups never start a scan.
	 */
	public static class CacheBuilder extends Thread {
		private final FontCache fontCache;
		private boolean forceRebuild;

		public CacheBuilder(FontCache cache, boolean forceRebuild) {
			super("Font Cache Builder");
			this.fontCache = cache;
			this.forceRebuild = forceRebuild;
			setPriority(Thread.MIN_PRIORITY);
		}

		public void run() {
			if (fontCache.getCacheFiles()) {
				if (forceRebuild) {
					fontCache.rebuildCache();
				} else {
					fontCache.buildCache();
				}
			} else
			{fontCache.isFilesystemCacheUptodate = true;}
			
		}
	}

	/**
	 * The two-argument constructor leaves text null; this file uses it only for end events.
	 */
	public static class FontCacheEvent extends EventObject {
		private String text;
		private final FontCache fontCache;

		public FontCacheEvent(FontCache fd, FontCache source) {
			super(source);
			this.fontCache = fd;
		}

		public FontCacheEvent(FontCache fd, FontCache source, String text) {
			super(source);
			this.fontCache = fd;
			this.text = text;
		}

		public String getText() {
			return text;
		}

	}

	/**
	 * statusUpdate receives progress text; updateEnded marks the end of a build, scan or download.
	 */
	public static interface FontCacheListener extends EventListener {
		public void statusUpdate(FontCacheEvent event);

		public void updateEnded(FontCacheEvent event);
	}

}
