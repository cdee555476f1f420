package com.adobe.pe.notify;

/* A strobe which synchronizes in a thread of its own. A new computation
 * interrupts and waits for the previous thread before starting another.
 */
public class VStrobeAsync extends VStrobe {
	
	private static int counter = 0;
	
    public VStrobeAsync(VObserver o) {
        super( o );
    }

    private Thread thread = null;
    
    protected final synchronized
    void compute( final Requester requester ) throws Exception {
	try {
            // Interrupts the old thread and waits for it in 500 ms steps, interrupting again each
            // round until it has ended.
            while(thread != null &&  thread.isAlive()) {
                thread.interrupt();
                thread.join(500);
            }
			// Because compute is synchronized, at most one synchronize thread per strobe is
			// running at a time.
			thread = new VStrobeSynchThread( this, requester );
			thread.start();
		} catch( InterruptedException e ) {
		}
	}
	        
	static class VStrobeSynchThread extends Thread {
		private final VStrobeAsync outer;
		private Requester requester;
		
    	VStrobeSynchThread( VStrobeAsync outer, Requester requester ) {
    		super( "VStrobeAsync" );
    		this.outer = outer;
    		this.requester = requester;
    	}
	
    	public void run() {
		try {
		    // Exceptions from the observer are dropped, and the thread just ends.
		    outer.synchronize( requester );
		}
		catch (Exception ignored) {         
		}
	}

    }
}
