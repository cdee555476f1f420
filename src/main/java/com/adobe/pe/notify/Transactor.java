/*
 * Subclasses supply buildChanges, which records changes in a given transaction, and this class
 * decides how that transaction is run. commit with a context makes a fresh Transaction for each
 * attempt, then begins, builds and finishes it. If a write lock conflict occurs, it aborts the
 * attempt, waits until the conflicting transaction is done changing, and tries again. commit with
 * a Transaction only builds into it, and commitAsync runs the retrying commit on a new thread at a
 * chosen priority.
 */
package com.adobe.pe.notify;

import com.adobe.acrobat.util.Log;
import com.adobe.acrobat.util.Session;
import com.adobe.pe.util.PEUtil;
import com.adobe.util.Assert;
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import netscape.security.PrivilegeManager;

/**
 * Builds changes within a transaction. Subclasses implement buildChanges.
 */
public abstract class Transactor {
    public void commit() throws Exception {
        commit( (TransactionExecutionContext) null );
    }
    
    /**
     * Builds into a transaction the caller already owns, and does no begin, finish, abort or retry
     * here.
     */
    public void commit( Transaction t ) throws Exception {
    	buildChanges( t );
    }

    /**
     * Runs buildChanges in a new transaction until it succeeds. When it
     * fails with a write lock exception of another transaction, waits for
     * that transaction to finish changing and tries again; other errors
     * are rethrown.
     */
    public void commit( TransactionExecutionContext exContext )
            throws Exception {
        boolean transactionSucceeded = false;
        while (!transactionSucceeded) {
            Transaction t = new Transaction();
            try {
                t.begin(exContext);
                buildChanges(t);
                t.finish();
                transactionSucceeded = true;
            }
            catch (Throwable t2) {
                try {
                    if (t2 instanceof WriteLockException) {
                        // The conflicting transaction must be a different one from the attempt
                        // being retried.
                        Assert.notFalse(t != ((WriteLockException)t2).getTransaction());
                    }
                    t.abort(t2);
                    if (t2 instanceof WriteLockException) {
                        Transaction tOut = ((WriteLockException)t2).getTransaction();
                        tOut.requestInterrupt();
                        // setDoneChanging calls notifyAll while it holds this same lock, which
                        // wakes this wait, and the loop rechecks the flag in case of an early
                        // wakeup.
                        synchronized (tOut) {
                            while (!tOut.isDoneChanging()) {
                                tOut.wait();
                            }
                        }
                    }
                    else {
                        // Any other failure ends the retry loop and reaches the caller after the
                        // attempt has been aborted.
                        PEUtil.throwThrowable(t2);
                    }
                }
                finally {
                    if (!t.isDoneChanging()) {
                        Log.clog("assertion failure: " + t);
                        Assert.notFalse(t.isDoneChanging());
                    }
                }
            }
        }
    }

    public void commitAsync(final TransactionExecutionContext context, int priority) {
        try {
            // Gets thread permission through the security API that matches the session; if this
            // throws, the refusal is logged below and no thread starts.
            Session theSession = Session.getTheSession();
            if (theSession.isIE()) {
                PolicyEngine.assertPermission(PermissionID.SYSTEM);
            } else if (theSession.isNetscape()) {
                PrivilegeManager.enablePrivilege(
                        "UniversalThreadAccess");
            }
            Thread t = new Thread("Asynchronous Transactor") {
                public void run() {
                    try {
                        commit(context);
                    } catch(Throwable e) {
                        Log.clog("Transactor.commitAsync: " + e.toString());
                        // ThreadDeath is rethrown so that the thread still stops, while other
                        // failures are only logged.
                        if(e instanceof java.lang.ThreadDeath) {
                            throw (java.lang.ThreadDeath)e;
                        }
                    }
                }
            };
            t.setPriority(priority);
            t.start();
        } catch(Exception e ) {
            Log.clog("Transactor.commitAsync: refused " + e);

        }
    }

    public void commitAsync(final TransactionExecutionContext context) {
            // Priority 5 is Thread.NORM_PRIORITY.
            commitAsync( context, 5 );
    }

    abstract
    protected void buildChanges( Transaction t ) throws Exception;
}
