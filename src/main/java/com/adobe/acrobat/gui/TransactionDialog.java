/*
 * Base for dialogs shown inside a transaction, plus lazy per-context access to the URL, document
 * info and preferences dialogs. These come from one extension provider registered on first use.
 * show claims the dialog for a transaction, fills it, activates its strobes, notifies, and makes
 * it visible. It then releases everything in a finally block.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.StrobeUtils;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.pe.notify.Transaction;
import com.adobe.util.Assert;

import java.awt.Frame;

/**
 * A modal dialog that holds the Transaction it was shown with
 * while it is visible. Its strobes are active only during that time,
 * and only one Transaction can show it at once.
 */
abstract public class TransactionDialog extends BasicDialog {
	private static final String URLDialog_K = "URLDialog";
	private static final String DocInfo_K = "DocInfo";
	private static final String PrefsDialog_K = "PrefsDialog";
	private static ExtensionDataProvider provider;
	protected Transaction transaction;
	
	public static URLDialog getURLDialog(AcroViewContext gvc) 
	{
		initProvider();
		return (URLDialog) gvc.getExtensionData(URLDialog_K);	
	}

	public static DocInfo getDocInfoDialog(AcroViewContext gvc)
	{
		initProvider();
		return (DocInfo) gvc.getExtensionData(DocInfo_K);	
	}

	public static PrefsDialog getPrefsDialog(AcroViewContext gvc)
	{
		initProvider();
		return (PrefsDialog) gvc.getExtensionData(PrefsDialog_K);	
	}
	
	/**
	 * Synchronized with a null check so that the provider is built and registered under its three
	 * keys only once. Any other name makes it throw ProviderNotFoundException.
	 */
	private static synchronized void initProvider() {
		
		if (provider == null) {
			provider = new ExtensionDataProvider() {

				public Object provide(String nm, Extensible ctx) {
					Assert.notFalse(ctx instanceof AcroViewContext);
					AcroViewContext gvc = (AcroViewContext) ctx;
					if (nm.equals(URLDialog_K)) {
						return new URLDialog(gvc);
					}
					if (nm.equals(DocInfo_K)) {
						return new DocInfo(gvc);
					}
					if (nm.equals(PrefsDialog_K)) {
						return new PrefsDialog(gvc);
					}
					throw new ProviderNotFoundException(nm);
				}	
			};
			
			
			Extension.registerProvider(URLDialog_K, provider);
			Extension.registerProvider(DocInfo_K, provider);
			Extension.registerProvider(PrefsDialog_K, provider);
		}
	}
	public TransactionDialog(Frame f, String title) {
		super(f, title, true);
	}
	protected abstract void populate() throws Exception;
	public void show(Transaction tx) throws Exception {
		synchronized (this) {
			// If another transaction already holds the dialog, this call returns without showing
			// anything.
			if (transaction != null) {
				return;
			}
			transaction = tx;
		}
		
		try {
		populate();
		pack();
		// Strobes are activated before notifyStrobes so that the notification reaches the dialog's
		// own strobes after populate has filled it.
		StrobeUtils.setAllStrobesActive(tx, this, true);
		tx.notifyStrobes();
		setVisible(true);
		} finally {
		// Runs whether setVisible returns or any earlier step throws, so the strobes are always
		// deactivated and the dialog can be shown again.
		StrobeUtils.setAllStrobesActive(tx, this, false);
		synchronized (this) {
			transaction = null;
		}
		}
	}
}
