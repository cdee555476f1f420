/*
 * Gives each context its page-layout group and its two zoom groups through the extension
 * mechanism, and forwards command registration to ZoomUIVerb and PageLayoutUIVerb. One provider
 * object serves all three keys: initProvider creates it once and registers it under each key. The
 * getters call initProvider before asking the context for the matching key's data.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.awt.VUIElement;
import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.Extension;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

	public class ViewModes {

		public static void registerCommands(AcroViewContext context) {
	   		// Tell our context about our commands.
			ZoomUIVerb.registerCommands(context);

			PageLayoutUIVerb.registerCommands(context);
		}

		/**
		 * Selector values for getVZoomUIElementGroup: kShort is used by the toolbar, and kMedium
		 * by the View menu, whose group gains the ZoomTo entry.
		 */
		public static final int kShort = 1;
		public static final int kMedium = 2;

		public static VUIElement getVPageLayoutUIElementGroup(AcroViewContext context) throws Exception {
			initProvider();
			Object data = context.getExtensionData(VPageLayoutUIElementGroup_K);
			return (VUIElement) data;
		}

		public static VUIElement getVZoomUIElementGroup(AcroViewContext context, int selector) throws Exception {
			initProvider();
			Object data;
			// Any selector other than kShort or kMedium, such as 0 or 3, throws
			// IllegalArgumentException before the context is consulted.
			if (selector == kShort) {
			data = context.getExtensionData(VZoomUIElementGroupShort_K);
			} else if (selector == kMedium) {
			data = context.getExtensionData(VZoomUIElementGroupMedium_K);
			} else {
				throw new IllegalArgumentException();
			}

			return (VUIElement) data;
		}

		private static synchronized void initProvider() {
			if (provider == null) {
				provider = new ExtensionDataProvider() {
				public Object provide(String providerName, Extensible extensible) {

					Assert.notFalse(extensible instanceof AcroViewContext);
					AcroViewContext context = (AcroViewContext)extensible;

					// The key decides which group is built and with which selector; a key outside
					// these three throws ProviderNotFoundException.
					if (providerName.equals(VPageLayoutUIElementGroup_K))
						return new VPageLayoutUIElementGroup(context);
					else if (providerName.equals(VZoomUIElementGroupShort_K))
						return new VZoomUIElementGroup(context, kShort);
					else if (providerName.equals(VZoomUIElementGroupMedium_K))
						return new VZoomUIElementGroup(context, kMedium);
					else
						throw new ProviderNotFoundException(providerName);
					}
				};

				Extension.registerProvider(VPageLayoutUIElementGroup_K, provider);
				Extension.registerProvider(VZoomUIElementGroupShort_K, provider);
				Extension.registerProvider(VZoomUIElementGroupMedium_K, provider);
			}
		}

		private static final String VPageLayoutUIElementGroup_K = "VPageLayoutUIElementGroup";
		private static final String VZoomUIElementGroupShort_K = "VZoomUIElementGroupShort";
		private static final String VZoomUIElementGroupMedium_K = "VZoomUIElementGroupMedium";
		private static ExtensionDataProvider provider;

	}
