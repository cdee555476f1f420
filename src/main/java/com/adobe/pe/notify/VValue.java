package com.adobe.pe.notify;

import com.adobe.pe.util.PEUtil;

import java.io.InterruptedIOException;

/**
 * A Version Based Value.  This is an abstract base class for
 * notification-aware objects.  A VValue is a node in a dependency
 * graph maintained by {@link Requester}s.  There are 4 principal
 * mechanisms to implement in a VValue subclass:
 * <ul>
 * <li><b>Dirtiness</b> &#150; the state in which a VValue's value is
 * out-of-date.  Whenever a request is made for a VValue's value,
 * either {@link #isDirty} returns false and the value hasn't changed,
 * or {@link #isDirty} returns true, at which time the value is
 * recomputed.
 *
 * <li><b>Compute</b> &#150; a method for computing an updated value
 * once a value is deemed dirty and being requested.  Subclasses must
 * implement the {@link #compute} method to support their VValues'
 * lazy notification mechanism.
 *
 * <li><b>Immediate Notification</b> &#150; a propagation process used
 * to communicate to one or more objects that a VValue has become
 * dirty.  When a VValue becomes dirty its requesters are interrupted
 * through {@link #prepareWrite}.
 *
 * <li><b>Purging</b> &#150; a process for releasing the memory
 * consumed by a VValue.  {@link #purgeMemory} is called, allowing for
 * an overidable method that allows for the release of any internal
 * state that is not vital for the re-computation of a value.
 * {@link #purgeDependencies} is an overridable method that disconnects
 * VValue nodes from their graph.
 * </ul>
 *
 * <p>As you subclass VValue to aid in notifying your objects, you must
 * always account for 3 types of communication:<ul>
 *
 * <li><b>Observers/Observing</b> &#150; those objects that are
 * subsequently affected when the current VValue is dirty
 * (includes {@link #prepareWrite}, {@link #handleRequest}, {@link
 * #setDirty}).
 * 
 * <li><b>Notifiers/Notifying</b> &#150; those objects who, through
 * their states, offer up the means by which the state of the current
 * VValue (i.e., its value) can be determined (includes {@link
 * #purgeDependencies}).
 *
 * <li>A State management entity, which consists of:
 *     <ol>
 *     <li> An owner transaction that is re-assigned through the
 *          {@link #prepareWrite} method.
 *     <li> A mechanism for registering observers (called
 *          <i>requesters</i>) through {@link #addRequester}.
 *     <li> An {@link #unobserved} check deciding whether dependencies
 *          may be purged.
 *     </ol>
 * </ul>
 *
 * @see com.adobe.pe.notify.Requester
 * @see com.adobe.pe.notify.VValuePurgeable
 */
public abstract class VValue implements DependencyInspectorFriend {
    /**
     * The requester handed to compute. Its requestees are the notifiers of the current value; it
     * is reused until an interrupt or a purge drops it.
     */
    private Requester computationRequester = null;
    // Notifiers from earlier, interrupted computations.
    private java.util.Vector oldNotifiers = null;
    private boolean settable = false;
    private Throwable exception = null;

    /**
     * Starts dirty, so the first request always computes.
     */
    private boolean dirty = true;
    private boolean computing = false;
    private java.util.Vector requesters = new java.util.Vector();  // Requester

    // The transaction currently owning this vvalue.
    private Transaction ownerTransaction = null;
    /**
     * Captured with the owner, and handed to each new ComputationRequester.
     */
    private int ownerTransactionWriteCycle = 0;

    /**
     * While true, handleRequest waits instead of computing.
     */
    private boolean purging = false;

    /**
     * Make it settable.  Settable VValues always are non-dirty, thus it
     * is fine if clients attempt to get the object and rely on
     * out-of-context synchronization
     */
    protected void initializeSettable() {
	settable = true;
    }

    /**
     * Some subclasses may want to implement their own isDirty method.
     */
    protected void handleRequest(Requester cr) throws Exception {
	// A request fails only when both this value's owner and the requester's transaction are live
	// and differ. A null requester, or one without a transaction, always passes.
	boolean doCompute;
	/*
	 * If this vvalue is owned by another transaction, getting is a
	 * write-lock exception.
	 */
	synchronized(this) {
	    Transaction txn = this.getOwnerTransaction();

	    if(txn != null) {
		Transaction crTxn =
		    (cr == null) ? null : cr.getOwnerTransaction();

		if((crTxn != null) && (crTxn != txn)) {
		    throw new WriteLockException(txn);
		}
	    }

	    if (settable) {
		doCompute = false;
	    } else {
		// Only one thread computes at a time. Others wait for it or for a running purge, then
		// recheck dirtiness and usually find the value clean.
		while (true) {
		    if (!computing && !this.purging) {
			if (isDirty()) {
			    computing = true;
			    doCompute = true;
			} else {
			    doCompute = false;
			}
			break;
		    }
		    wait();
		}
	    }
	}
	// Compute runs outside the monitor, so prepareWrite and other requests can still enter while
	// it runs.
	if(doCompute) {
	    try {
		if(computationRequester == null)
		    computationRequester =
			new ComputationRequester(this.getOwnerTransaction(),
						 this.ownerTransactionWriteCycle
						 );
		compute(computationRequester);
		setDirty(false);
		exception = null;
	    } catch(Throwable exc) {
		// An interruption leaves the value dirty and drops the requester, so the next request
		// recomputes with a fresh one. Any other failure becomes the value: it is marked clean and
		// the same exception is rethrown on every request until the next write.
		if ((exc instanceof WriteLockException)
		    || (exc instanceof InterruptedException)
		    || (exc instanceof InterruptedIOException))  {
		    if(computationRequester != null) {
			computationRequester.interrupt(null);
			computationRequester = null;
		    }
		    setDirty(true);
		    PEUtil.throwThrowable(exc);
		} else {
		    setDirty(false);
		    exception = exc;
		}	
	    } finally {
		// Runs even when the exception is rethrown, waking threads blocked in handleRequest and
		// prepareWrite.
		synchronized(this) {
		    computing = false;
		    notifyAll();
		}
	    }
	}
	// The dependency is recorded before a cached exception is thrown, so a failed value is still
	// invalidated by later writes.
	if (cr != null) {
	    cr.addRequestee(this);
	}
	throwAssociatedException();
    }

    private void throwAssociatedException() throws Exception {
	Throwable exc = this.exception;
	if (exc != null) {
	    PEUtil.throwThrowable(exc);		
	}
    }

    public boolean isDirty() {
	// Settable values never report dirty, whatever the flag holds.
	return dirty && !settable;
    }

    /**
     * This is an internal method, generally you shouldn't override
     * it.
     */
    void setDirty(boolean dirty) {
	this.dirty = dirty;
    }

    /**
     * Add a requester.  This registers that <code>r</code> is
     * interested in this VValue.<p>
     * 
     * Compress the list so we don't hang onto refs of interrupted
     * requesters.
     */
    synchronized void addRequester(Requester r)
	throws WriteLockException
    { 
	// A duplicate requester is not added twice. The first interrupted slot is reused for r, and
	// later interrupted entries are removed; i-- offsets the shift. Example: [a*, b, c*, d*] plus
	// e gives [e, b].
	boolean foundMatch = false;
	int fillIndex = -1;
	// removeRequester runs without this lock; the vector's own lock keeps the indices valid.
	synchronized(this.requesters) {
	for(int i = 0; i < this.requesters.size(); i++) {
	    Requester current = (Requester) this.requesters.elementAt(i);
	    if(current == r) {
		foundMatch = true;
	    } else if(current.isInterrupted()) { // compress
		if(fillIndex == -1) {
		    fillIndex = i;
		} else {
		    this.requesters.removeElementAt(i);
		    i--;
		}
	    }
	}
	if(foundMatch == false) {
	    if(fillIndex != -1) {
		this.requesters.setElementAt(r, fillIndex);
	    } else
		this.requesters.addElement(r);
	}
	}
    }

    void removeRequester(Requester r) {
	this.requesters.removeElement(r);
    }

    /*
     * Maintain a pointer to the currently owning transaction.  If we
     * attempt to become owned by another transaction while
     * owned by someone else this is a write-lock exception.
     */
    private synchronized void becomeOwnedBy(Transaction txn)
	throws WriteLockException
    {
	// Ownership can move only from no owner, the same owner, or an owner that is done changing.
	// txn must be non-null, since its writeCycle is read.
	if((this.ownerTransaction != null)
	   && (this.ownerTransaction != txn)
	   && ( ! this.ownerTransaction.isDoneChanging() )
	   ) {
	    throw new WriteLockException(this.ownerTransaction);
	} else {
	    this.ownerTransaction = txn;
	    this.ownerTransactionWriteCycle = txn.writeCycle;
	}
    }

    /**
     * Adds the notifiers of an interrupted computation to oldNotifiers, without duplicates, so
     * purgeDependencies can still reach them. The first time, the requester's own vector is
     * adopted.
     */
    private void mergeDependees() {
        java.util.Vector newIds = computationRequester.requestees;
	// Read once: a purge on another thread may drop the field meanwhile.
	java.util.Vector oldIds = this.oldNotifiers;
	if(oldIds != null) {
	    for(int i = 0; i < newIds.size(); i++) {
		VValue newvv = (VValue) newIds.elementAt(i);
		if( ! oldIds.contains(newvv)) {
		    oldIds.addElement(newvv);
		}
	    }
	} else {
	    this.oldNotifiers = newIds;
	}
	
    }

    /**
     * This is the heart of the push mechanism.  The given transaction
     * becomes the owner of this VValue, all its requesters are
     * interrupted and the VValue is marked dirty.
     */
    void prepareWrite(Transaction txn)
	throws WriteLockException
    { 
	// Ownership is taken first, so a write-lock conflict throws before any requester is
	// interrupted.
	this.becomeOwnedBy(txn);

	/*
	 * disconnect any pending computation, keeping its dependees.
	 */
	if(this.computationRequester != null) {
	    this.computationRequester.interrupt(null);
	    this.mergeDependees(); // clean up any loose ends.
	    this.computationRequester = null;
	}
	
	// The last requester is taken under the lock but interrupted outside it. Only txn itself is
	// removed here, and the loop ends only once the list is empty.
	for(;;) {
	    Requester cr;
	    synchronized(this) {
		if(this.requesters.size() == 0) break;
		cr = 
		    (Requester)
		    this.requesters.lastElement();
	    }
	    if(cr == txn) {
		synchronized(this) {
		    this.requesters.removeElementAt(this.requesters.size() - 1);
		}
	    }  
	    else
		cr.interrupt(txn);
	}
	this.requesters.setSize(0);

	/*
	 * Nothing should be done while we're computing.
	 */
	synchronized(this) {
	    // Waits for a running compute to finish, so its setDirty(false) cannot override the dirty
	    // mark below. Thread interrupts are ignored.
	    while(this.computing) {
		try {
		    this.wait();
		} catch(InterruptedException e) {
		    // So what!
		}
	    }
	}
	this.setDirty(true);
    }

    /**
     * The transaction with which this vvalue is currently associated,
     * or null if there is none or it is done changing.
     */
    public Transaction getOwnerTransaction() {
	// An owner that is done changing counts as no owner.
	Transaction ownerTxn = this.ownerTransaction;
	if((ownerTxn == null) || ownerTxn.isDoneChanging())
	    return null;
	else
	    return this.ownerTransaction;
    }
    /**
     * the last transaction that owned this vvalue.  may be
     * different from current owner transaction.
     */
    public Transaction getLastOwnerTransaction() {
	return this.ownerTransaction;
    }

    /**
     * Purge the cached value of this VValue.  Note that this should
     * be called if necessary by VValue implementors to purge from
     * memory any data that the VValue no-longer needs.  This method
     * can be overriden.<p>
     *
     * This is called in two contexts: when a memory condition occurs
     * (isDirty = false) and a case where a mutation has occurred
     * (isDirty = true) and you want to take the opportunity to
     * un-refer any reference data.  In this later case, always call
     * super.purgeMemory(true).
     *
     * @param force if true, purge even while computing
     */
    protected void purgeMemory(boolean force) {
	// Skipped while a compute runs, unless forced.
	if( (!this.computing) || force ) {
	    this.setDirty(true);
	    this.purge();
	}
    }

    /**
     * Purge reference arcs to nodes representing notification-aware
     * objects.  These references include arcs to and from this
     * VValue.
     */
    protected void purgeDependencies(boolean unobservedOnly,
				     boolean force) 
    {
	// Settable values keep their graph.
	if(this.settable) return;

	boolean doChange;
	synchronized(this) {
	    // A purge already under way, on this thread or another, makes this call return at once.
	    if(this.purging
	       || ( this.computing && ( ! force ) ))
		return;
	    this.purging = true;
	    doChange = true;
	    // Memory and current notifiers are purged only when unobservedOnly is true and nobody
	    // observes this value. Old notifiers are always visited.
	    if(( ! unobservedOnly ) || ( ! this.unobserved() ))
		doChange = false;
	}
	try {
	    if(doChange) {
		this.purgeMemory(force);
		if(this.computationRequester != null) {
		    this.computationRequester.releaseRequestees();
		    java.util.Vector targets =
			this.computationRequester.requestees;
		    for(int i = 0; i < targets.size(); i++) {
			VValue dep = (VValue)(targets.elementAt(i));
			// Notifiers are purged unforced, and only if they are themselves unobserved.
			dep.purgeDependencies(doChange, false);
		    }
		    this.computationRequester = null;
		}
	    }
	    if(oldNotifiers != null) {
		for(int i = 0; i < oldNotifiers.size(); i++) {
		    VValue dep = (VValue)(oldNotifiers.elementAt(i));
		    dep.purgeDependencies(doChange, false);
		}
		this.oldNotifiers = null;
	    }
	} finally {
	    synchronized(this) {
		this.purging = false;
		this.notifyAll();
	    }
	}
    }

    /** 
     * Get whether or not this VValue is observed by nobody.
     * Override this method to change the destiny of a VValue.
     */
    protected boolean unobserved() {
	return this.requesters.size() == 0;
    }


    /**
     * Purges all dependencies.
     */
    public void finalize() {
	// Forced, so the purge goes ahead even if the computing flag was left set.
	this.purgeDependencies(true, true);
    }

    /*
     * Implementation of the DependencyInspectorFriend interface.
     * This can be overriden or extended to give more information.
     */

    public String getInfo(int mode) {
	// Mode 1 yields the hash part of toString and the simple class name. For example,
	// "a.b.Foo@1b6d" becomes "<0x1b6d> Foo". Every other mode yields null.
	switch(mode) {
	case 1: {
	    /*
	     * first address portion
	     */
	    String str = this.toString();
	    int index =
		str.indexOf("@");
	    String adrStr;
	    if(index != -1) {
		adrStr =
		    new StringBuffer("<0x").
		    append(str.substring(index + 1)).
		    append("> ").toString();
	    } else {
		adrStr = "";
	    }

	    /*
	     * then class name portion
	     */
	    String clsNm = this.getClass().getName();
	    index = clsNm.lastIndexOf('.');
	    if(index != -1) {
		clsNm = clsNm.substring(index + 1);
	    }
	    return (new StringBuffer(adrStr).append(clsNm)).toString();
	}
	default:
	    return null;
	}
    }
    public java.util.Vector getObservers() {
	return this.requesters;
    }
    public java.util.Vector getNotifiers() {
	Requester cr = this.computationRequester;
	if(cr == null)
	    return null;
	else {
	    return cr.requestees;
	}
    }

    protected int countObservers(java.util.Vector visited) {
	// visited stops cycles and shared observers from being counted twice. Each node counts once,
	// including this one.
	if( ! visited.contains(this)) {
	    int count = 1;
	    java.util.Vector rqs = this.requesters;
	    visited.addElement(this);
	    if(rqs != null) {
		for(int i = 0; i < rqs.size(); i++) {
		    Requester r = (Requester)(rqs.elementAt(i));
		    count += r.countObservers(visited);
		}
	    }
	    return count;
	} else return 0;
    }
    public int countObservers(boolean deep) {
	if(deep)
	    return this.countObservers(new java.util.Vector());
	else
	    return this.requesters.size();
    }

    //
    // Designed to be overriden
    //
    /**
     * override to compute a value.
     */
    protected abstract void compute(Requester r) throws Exception;

    /**
     * override to clear internal values...
     */
    protected void purge() { }

    /**
     * The requester through which this VValue's computation requests
     * the values it depends on.
     */
    public class ComputationRequester extends Requester {

        private Transaction crOwnerTransaction;
	private int crOwnerTransactionWriteCycle;

	/**
	 * The owner transaction and write cycle are fixed at creation and do not follow later
	 * ownership changes.
	 */
	ComputationRequester(Transaction txn, int txnWriteCycle) {
	    super();
	    this.crOwnerTransaction = txn;
	    this.crOwnerTransactionWriteCycle = txnWriteCycle;
	}

        final Transaction getOwnerTransaction() {
	    return this.crOwnerTransaction;
	}

        final int getOwnerTransactionWriteCycle() {
	    return this.crOwnerTransactionWriteCycle;
	}
	/**
	 * If interrupted by a transaction, prepare the VValue for
	 * that transaction's write.
	 */
	protected void interruptThis(Transaction whither)
	    throws WriteLockException
	{ 
	    // An interrupt with a transaction turns into a write on this VValue. This is how a write
	    // to a notifier reaches its observers. A null interrupt only detaches.
	    if(whither != null) {
		try {
		    VValue.this.prepareWrite(whither);
		} catch(WriteLockException e) {
		    // This requester has already let go of its notifiers, so the value is computed
		    // again, with a new requester, instead of keeping a result nothing invalidates.
		    VValue.this.computationRequester = null;
		    VValue.this.setDirty(true);
		    throw e;
		}
	    }
	}
	public VValue getVValue() {
	    return VValue.this;
	}
	protected int countObservers(java.util.Vector visited) {
	    return VValue.this.countObservers(visited);
	}
    }
}
