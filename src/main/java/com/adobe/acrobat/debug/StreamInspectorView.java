/*
 * Reads the bytes of a stream into a read-only text area on a background thread, restarting the
 * read each time change is called through the strobe. Each change interrupts the current reader
 * and starts a new thread. That thread first interrupts and joins the previous owner, then takes
 * ownership and opens the stream from the latest factory. Bytes are read in 2048-byte chunks and
 * turned into text by handleBytes, framed by beginStream and endStream; the base versions add
 * nothing but error text, so subclasses decide what is shown.
 */
package com.adobe.acrobat.debug;

import com.adobe.acrobat.util.Log;
import com.adobe.pe.awt.StrobeContainer;
import com.adobe.pe.notify.Requester;
import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.VObserver;
import com.adobe.pe.notify.VStrobe;
import com.adobe.pe.util.StreamFactory;
import com.adobe.pe.vtypes.VStreamFactory;
import com.adobe.util.MemUtil;

import java.awt.Color;
import java.awt.TextArea;
import java.io.IOException;
import java.io.InputStream;

class StreamInspectorView extends TextArea 
    implements VObserver, Runnable, StrobeContainer {
    
    public static final int kBufSize = 2048;
    
    private VStreamFactory vStreamFactory;
    private VStrobe strobe;
    private StreamFactory streamFactory = null;
    private Thread ownerThread = null;
    
    /**
     * nCharacters and nWords go to the TextArea constructor as its column count and its scrollbar
     * setting.
     */
    StreamInspectorView(VStreamFactory vStreamFactory, int nCharacters, int nWords)
        throws Exception {
        super("", 
              0, 
              nCharacters, 
              nWords);
        setEditable(false);
        setBackground(Color.white);
        this.vStreamFactory = vStreamFactory;
        this.strobe = new VStrobe(this);
    }
 
    private void setOwnerThread(Thread ownerThread) throws InterruptedException {
        killOwnerThread();
        this.ownerThread = ownerThread;
    }

    private void unsetOwnerThread() {
      ownerThread = null;
    }

    private Thread getOwnerThread() {
        return ownerThread;
    }

    private void interruptOwnerThread() {
        Thread thread = getOwnerThread();
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Loops until the owner is null, has died, or the calling thread is interrupted, interrupting
     * the owner and waiting up to 500 ms each round. The owner is read again each round because it
     * may change in the meantime.
     */
    void killOwnerThread() 
    {
        while (true) {
            Thread thread = getOwnerThread();
            if (thread == null) {
		break;
	    }
            if (thread.isAlive()) {
                thread.interrupt();
            } else {
	      break;
	    }
	    try {
	      thread.join(500);
	    } 
	    catch (InterruptedException exn) {
	      break;
	    }
        }
    }

    protected void beginStream() {
    }

    protected String handleBytes(byte[] buf, int nBytes) {
        return "";
    }

    protected String endStream(Exception err) {
        if (err == null) {
            return "";
        }
	else {
            return err.toString();
        }
    }

    public void run() {
        boolean eofpos = false;
        InputStream content = null;
        try {
            setOwnerThread(Thread.currentThread());
            content = streamFactory.getInputStream();
            byte[] buf = MemUtil.allocByte(kBufSize);
            setText("");
	    beginStream();
            while (!eofpos) { 
                int bufpos = 0;
                // Fills the buffer until it is full or the stream ends, so handleBytes sees whole
                // chunks: reads of 1000 and 1048 bytes make one call with 2048. A last short
                // chunk, possibly empty, comes at end of stream.
                while (true) {
                    int nbytes = content.read(buf, 
                                              bufpos,
                                              buf.length - bufpos);
		    // Interruption is checked after each read, so a superseded reader stops at the next
		    // chunk and appends the endStream text for the interruption.
		    if (Thread.interrupted()) {
		      throw new InterruptedException();
		    }
                    if (nbytes == -1) {
                        eofpos = true;
                        break;
                    }
                    bufpos += nbytes;
                    if (bufpos >= buf.length) {
		      break;
		    }
                }
                String str = handleBytes(buf, bufpos);
                append(str);
            }
        } 
        catch (InterruptedException exn) {
            append("\n" + endStream(exn));
        }
        catch (Exception exn) {
            append("\n" + endStream(exn));
        }
        finally {
            if (content != null) {
                try {
                    content.close();
                }
                catch (IOException exn) {
                }
            }
            // Runs after both normal and failed reads, giving subclasses a closing string.
            append(endStream(null));
            unsetOwnerThread();
        }
    }
    
	public void setStrobeActive(Transaction tx, boolean isActive) {
        strobe.setActive(tx, isActive);
	}
  
    public void change(Requester rqstr) {
        interruptOwnerThread();
        try {
            streamFactory = 
                vStreamFactory.streamFactoryValue(rqstr);
        }
        catch (Exception exn) {
            streamFactory = null;
            Log.clog("StreamInspectorView.change: " + exn.toString());
        }
        if (streamFactory != null) {
            new Thread(this).start();
        }
    }
}
