/*
 * Opens a window that inspects a content array as a 2x2 grid. It holds a scrolling item selector,
 * a content view, a GStateView and a stream inspector. The selector and the content view share one
 * VInt selection index, where -1 means none. VInspectedContent turns that index into the selected
 * Content, and VContentStream turns that Content into the matching slice of the full stream, so
 * the other panes follow the selection. The window registers with Viewer and ImageUtil, and
 * MyWindowAdapter undoes both registrations when it closes.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.Viewer;
import com.adobe.acrobat.bytearray.ByteRangeInputStream;
import com.adobe.acrobat.bytearray.ContiguousByteRange;
import com.adobe.acrobat.page.Content;
import com.adobe.acrobat.page.VContent;
import com.adobe.acrobat.page.VContentArray;
import com.adobe.acrobat.pdfobjstore.PDFReference;
import com.adobe.acrobat.vtypes.VAffineTransform;
import com.adobe.acrobat.vtypes.VFloatRect;
import com.adobe.pe.awt.PEFrame;
import com.adobe.pe.awt.ScrollerLogic;
import com.adobe.pe.awt.VScrollPane;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VInt;
import com.adobe.pe.vtypes.VStreamFactory;
import com.adobe.util.ImageUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;

public class PDFContentInspector extends PEFrame {
  private static final String Page_K = "Page";
  private static final String Form_K = "Form";
  private static final String XObject_K = "XObject";

  private PDFReference ref;
  private VContentArray vContent;
  private VStreamFactory vStreamFactory;
  private VInt vSelectionIndex;
  private VContent vContentObj;
  private ContentSelectorGrid contentSelector;
  private ContentView contentView;
  private GStateView gStateView;
  
  static class MyWindowAdapter extends WindowAdapter {
    private final PDFContentInspector inspector;
    
    MyWindowAdapter(PDFContentInspector inspector) {
      this.inspector = inspector;
    }

    /**
     * Undoes the two registrations made at the end of the constructor.
     */
    public void windowClosing(WindowEvent event) { 
      ImageUtil.unregisterRootComponent(inspector);
      Viewer.unregisterViewerWindow(inspector);
    }
    
  };
  
  public PDFContentInspector(final VContentArray vContent, VFloatRect mediaBox, VAffineTransform ctm, VStreamFactory vstrFact ) throws Exception {
  	super("Contents Inspector", true);

    this.vContent = vContent;
    this.vStreamFactory = vstrFact;
    
    setLayout(new GridLayout(2, 2));
    setBounds(0, 0, 500, 500);
    setLocation(10, 300);
    setVisible(true);

    // Starts with no item selected, so the derived content is null and the GStateView is blank.
    vSelectionIndex = new VInt(-1);
    vContentObj = new VInspectedContent();

    contentSelector = new ContentSelectorGrid(vContent, vSelectionIndex);
    // The scroller's extent follows the selector's vHeight value.
    Component scrollPane = new VScrollPane(new ScrollerLogic(null, contentSelector.vHeight, -1, -1), contentSelector);
    scrollPane.setBackground(Color.white);
    add(scrollPane);
    
    contentView = new ContentView(mediaBox, ctm, vContent, vSelectionIndex);
    add(contentView);
    
    gStateView = new GStateView(vContentObj, vContent);
    add(gStateView);
    
    // The stream inspector reads the selected item's bytes through VContentStream.
    add(new PDFStreamInspector(new VContentStream(), null));

  	Viewer.registerViewerWindow(this);
    ImageUtil.registerRootComponent(this);
    addWindowListener(new MyWindowAdapter(this));
  }

  class VInspectedContent extends VContent {
    protected final Content computeContent(Requester requester) throws Exception {
      // Returns null for no selection, and otherwise the item at that index in the content array.
      int index = vSelectionIndex.intValue(requester);
      if (index == -1)
        return null;
      else {
        return vContent.contentArrayValue(requester).nthContent(index);
      }
    }
  }

  class VContentStream extends VStreamFactory {
    protected final StreamFactory computeStreamFactory(Requester requester) throws Exception {
      // With no item selected the stream factory is null as well.
      Content content = vContentObj.contentValue(requester);
      if (content == null) 
        return null;
      else {
        StreamFactory streamFact = vStreamFactory.streamFactoryValue(requester);
        // The slice covers the selected item's streamStart to streamEnd inside the full content
        // stream.
        return new SubstreamFactory(streamFact, content.streamStart, content.streamEnd);
      }
    }
    

    class SubstreamFactory extends StreamFactory {
      private ContiguousByteRange br;
      private StreamFactory completeStream;
      
      SubstreamFactory(StreamFactory completeStream, int start, int end) {
        br = new ContiguousByteRange(start, end);
        this.completeStream = completeStream;
      }
      
      public InputStream getInputStream() throws Exception {
        InputStream stream = completeStream.getInputStream();
        long len;
        // skip up to the start of the range
        for (long skiplen = br.getStart(); skiplen > 0; skiplen -= len) {
          len = stream.skip(skiplen);
          if (len <= 0)
            break;
        }
        // The partly positioned stream is wrapped together with the same byte range.
        return new ByteRangeInputStream(stream, br);
      }
    }
  }
}

// end PDFContentInspector.java
