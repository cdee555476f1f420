package com.adobe.pe.notify;

import com.adobe.util.Assert;

import java.util.Vector;

/**
 * A requester that writes values. Applied changes are recorded so that abort can repeal them, and
 * strobes written during the transaction are notified once changing is done.
 */
public class Transaction extends Requester {

    /**
     * The execution context of this transaction; <tt>null</tt> means
     * that we don't have an execution context attached to this transaction.  
     * See TransactionExecutionContext for more information.
     */
    private TransactionExecutionContext exContext;

    private WriteLockException writeLockException = null;
    
    private Thread executionThread = null;

    private Vector alreadyReportedErrors = null; // a vector of Throwables

    /**
     * Changes registered while another change is being registered; they
     * are applied in order by registerChange.
     */
    private Vector pendingChanges = new Vector();

    /** true if we're in the center of walking the pending changes vector */
    private boolean inRegisterChange = false;

    /** true if we're walking the changed strobe list */
    private boolean walkingStrobeList = false;

    /* The changes applied by this transaction, in order, so that they
     * can be repealed on abort.
     */
    private Vector changes;
    
    private boolean doneChanging = false;

    private boolean doneSynchronizing = false;

    /** Strobes which were registered and have not been notified yet.
     *  A strobe moves from unnotified to notifying when notifyStrobe is called.
     *
     * @see notifyingStrobe, notifiedStrobe
     */
    private Vector unnotifiedStrobes = new Vector();
    
    /** strobes which have been notified by this transaction, but have
     *   not yet finished.
     *
     * @see unnotifiedStrobe, notifiedStrobe
     */
    private Vector notifyingStrobes = new Vector();

    /** strobes which have been notified by this transaction and have
     *   finished.
     *
     * @see unnotifiedStrobe, notifyingStrobe
     */
    private Vector notifiedStrobes = new Vector();
    
    int writeCycle = 0;

    public Transaction() {
        changes = new Vector();
    }

    public void begin(TransactionExecutionContext exContext) {
        this.exContext = exContext;
        if (exContext != null) {
            exContext.beginTransaction(this);
        }
        executionThread = Thread.currentThread();
    }

    WriteLockException getWriteLockException() {
        // Returns a fresh exception on each call, carrying this transaction so that a failed
        // committer can wait for it to finish.
        return new WriteLockException(this);
    }
    
    /**
     * Repeals the changes made so far, reports the error and finishes
     * the transaction.
     */
    public void abort(Throwable t) {
        // Abort after finish does nothing. By then the change list is null and must not be
        // repealed.
        if (!doneChanging) {
            try {
                // Values are restored before the context is told of the error and of the abort.
                repealChanges();
                if (exContext != null) {
                    exContext.reportError(this, t, silenced(t));
                    exContext.abortTransaction(this);
                }
            }
            finally {
                // Runs even if repealing or reporting throws, so threads waiting on isDoneChanging
                // are always released.
                finish();
            }
        }
    }
    
    public void finish() {
        if (!doneChanging) {
            // Marked done first: later registerChange calls throw, and strobes registered from
            // here on are picked up at once.
            setDoneChanging();
            releaseRequestees();
            notifyStrobes();
            if (exContext != null) {
                exContext.endTransaction(this);
            }
        }
    }
    
    /**
     * Lets the context be told, through wasAlreadyReported, that this error was reported before.
     */
    public void errorAlreadyReported(Throwable t) {
        if (alreadyReportedErrors == null) {
            alreadyReportedErrors = new Vector();
        }
        alreadyReportedErrors.addElement(t);
    }
    
    private boolean silenced(Throwable t) {
        return alreadyReportedErrors != null
                && alreadyReportedErrors.contains(t);
    }

    public TransactionExecutionContext getExecutionContext() {
        return exContext;
    }

    private synchronized void setDoneChanging() {
        // Set under the lock with notifyAll because Transactor.commit waits on this object until
        // the flag is set.
        doneChanging = true;
        notifyAll();
        // Dropping the change list means nothing can be repealed afterwards.
        changes = null;
    }
    public boolean isDoneChanging() {
        return doneChanging;
    }
    
    private void repealChanges() {
        // Repealed newest first, so each change is undone onto the state it was applied to.
        for (int i = changes.size() - 1; i >= 0; i--) {
            VChange change = (VChange)changes.elementAt(i);
            VValue c = change.getChanger();
            try {
                // A write lock exception here is treated as impossible, because this transaction
                // already wrote the value.
                c.prepareWrite(this);
            }
            catch (WriteLockException e) {
                Assert.notFalse(false);
            }
            change.repeal();
        }
        // Strobes that were already notified are queued again, so finish notifies them of the
        // restored values.
        for (int i = 0; i < notifiedStrobes.size(); i++) {
            VStrobe s = (VStrobe) notifiedStrobes.elementAt(i);
            if (!unnotifiedStrobes.contains(s)) {
                unnotifiedStrobes.addElement(s);
            }
        }
        notifiedStrobes.setSize(0);
    }

    /** Called by VValue's setFooImpl
     */
    public void registerChange(VChange change)
            throws WriteLockException, ChangeFinishedTransactionException {
        
        if (isDoneChanging()) {
            throw new ChangeFinishedTransactionException(this);
        }
        // No-op changes are neither applied nor recorded.
        if (change.isNoOp()) {
            return;
        }
        // Queued before the reentrancy check, so a change registered from inside apply waits until
        // the current change is applied and merged.
        pendingChanges.addElement(change);
        
        // prevent reentrancy into this method; a nested call leaves its
        // change to the outer call's loop.
        if (inRegisterChange) {
            return;
        }
        inRegisterChange = true;
        try {
            // Changes are taken in the order they were registered.
            while (pendingChanges.size() != 0) {
                VChange pendingChange = (VChange)pendingChanges.firstElement();
                pendingChanges.removeElementAt(0);
                // Write access is taken before apply, so a write lock exception leaves the value
                // untouched.
                pendingChange.getChanger().prepareWrite(this);
                pendingChange.apply();
                mergeChange(pendingChange);
            }
        } finally {
            inRegisterChange = false;
        }
    }

    private void mergeChange(VChange change) {
        int changesSize = changes.size();

        // run through the changes, and note during the iteration process
        // if we can merge this change in with the preceding change
        for (int i = changesSize - 1; i >= 0; i--) {
            VChange prevChange = (VChange)changes.elementAt(i);
            if (prevChange.getChanger() == change.getChanger()) {
                // The new change is merged with the older one. The merged change takes the older
                // slot, so repeal order is kept.
                VChange mergedChange = change.mergeChange(prevChange);
                if (mergedChange != null) {
                    changes.setElementAt(mergedChange, i);
                    return;
                }
                else {
                    // can't merge with the most recent change
                    // of the same changer
                    break;
                }
            }
        }
        changes.addElement(change);
    }

    int getOwnerTransactionWriteCycle() {
        return writeCycle;
    }

    void registerStrobe(VStrobe strobe) {
        synchronized (unnotifiedStrobes) {
            // A strobe is queued at most once.
            if (!unnotifiedStrobes.contains(strobe))
                unnotifiedStrobes.addElement(strobe);
        }
        // A strobe written after changing is done is notified at once, because finish has already
        // run its notification.
        if (doneChanging) {
            notifyStrobes();
        }
    }

    void notifyStrobe(VStrobe strobe) {
        // Recorded as notifying before the call; strobeFinished later moves it to the notified
        // list.
        notifyingStrobes.addElement(strobe);
        try {
            // A write lock exception from one strobe is dropped, so the remaining strobes are
            // still notified.
            strobe.notify(this);
        }
        catch (WriteLockException ignored) {
        }
    }
    
    /**
     * Moves a strobe from the notifying list to the notified list.
     *
     * @see notifyStrobes
     */
    synchronized void strobeFinished(VStrobe strobe) {
        Assert.notFalse(notifyingStrobes.contains(strobe));
        Assert.notFalse(!notifiedStrobes.contains(strobe));
        
        notifyingStrobes.removeElement(strobe);
        notifiedStrobes.addElement(strobe);
        if ((notifyingStrobes.size() == 0)
            && (unnotifiedStrobes.size() == 0))
        {
            // Synchronization is done only when no strobe is waiting or running.
            doneSynchronizing = true;
        }
    }
    
    public void notifyStrobes() {
        synchronized (this) {
            // A nested call returns at once; the outer loop picks up any strobe that was queued
            // meanwhile.
            if (walkingStrobeList) {
                return; // reentrancy detected
            }
            walkingStrobeList = true;
        }
        try {
            while (true) {
                VStrobe strobe;
                // Only taking the next strobe is locked; the strobe is notified outside the lock.
                synchronized (this) {
                    if (unnotifiedStrobes.size() == 0)
                        break;
                    strobe = (VStrobe)unnotifiedStrobes.firstElement();
                    unnotifiedStrobes.removeElement(strobe);
                }
                notifyStrobe(strobe);
            }
        }
        finally {
            walkingStrobeList = false;
        }
    }

    @Override
    Transaction getOwnerTransaction() {
        // A transaction is its own owner.
        return this;
    }

    /**
     * Does nothing here. Transactor.commit calls it on the transaction it is about to wait for.
     */
    public void requestInterrupt() {
    }
}
