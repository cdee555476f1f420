/*
 * Creates a VSplitPane for an AcroViewContext when asked for VSplitPane_K, the only key it
 * accepts.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.extend.Extensible;
import com.adobe.pe.extend.ExtensionDataProvider;
import com.adobe.pe.extend.ProviderNotFoundException;
import com.adobe.util.Assert;

class VSplitPaneProvider implements ExtensionDataProvider
{
  public Object provide(String key, Extensible container)
    {
      // The container type is asserted before the key is checked; any other key throws
      // ProviderNotFoundException.
      Assert.notFalse(container instanceof AcroViewContext);
      if (! key.equals(VSplitPane.VSplitPane_K))
        { throw new  ProviderNotFoundException(key);  }
    
        return new VSplitPane((AcroViewContext)container);
      }
}
