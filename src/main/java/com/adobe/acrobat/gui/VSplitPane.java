/*
 * Version value that gives each AcroViewContext its own SplitPane, created on demand through a
 * VSplitPaneProvider registered once under VSplitPane_K.
 */
package com.adobe.acrobat.gui;

import com.adobe.pe.extend.Extension;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.VValue;

public class VSplitPane extends VValue
{
    static final String VSplitPane_K = "VSplitPane";
    private static VSplitPaneProvider provider;

    private SplitPane pane;

    private AcroViewContext context;

    public VSplitPane (AcroViewContext context) 
      { this.context = context; }

    public SplitPane splitPaneValue (Requester r) throws Exception
      {
        handleRequest(r);
        return pane;
      }

    /**
     * Each compute creates a new SplitPane with the fixed arguments 30 and 90 and replaces any
     * earlier one; the context is not consulted.
     */
    protected void compute (Requester r) throws Exception 
      { pane = new SplitPane(30, 90); }

    public static VSplitPane getVSplitPane(AcroViewContext ctx)
      {
        initProvider();
        return (VSplitPane)(ctx.getExtensionData(VSplitPane_K));
      }
      
    /**
     * The method is synchronized and tests for null, so the provider is registered only once even
     * under concurrent first calls.
     */
    private static synchronized void initProvider() 
      {
        if (provider == null)
          {
            Extension.registerProvider(VSplitPane_K,
                                       provider = new VSplitPaneProvider());
          }
      }
}
