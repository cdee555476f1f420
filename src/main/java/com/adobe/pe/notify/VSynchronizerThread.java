package com.adobe.pe.notify;

/**
 * Runs one transactor in its own transaction, after the previous thread in the chain has ended.
 */
class VSynchronizerThread extends Thread {

    /** The execution context of the transaction. */
    private TransactionExecutionContext exContext;

    /**
     * The transactor whose changes this thread builds.
     */
    private Transactor transactor;

    /**
     * The thread of the previous transactor, which has to end first.
     */
    private VSynchronizerThread previousThread;

    /**
     * Whether the previous thread is interrupted rather than waited for.
     */
    private boolean interruptable;

    public VSynchronizerThread(TransactionExecutionContext exContext,
                               Transactor transactor,
                               VSynchronizerThread previousThread,
                               boolean interruptable) {
        super( "VSynchronizer" );
        this.exContext = exContext;
        this.transactor = transactor;
        this.previousThread = previousThread;
        this.interruptable = interruptable;
    }

    /**
     * Waits for the previous thread to end, then runs the transactor in
     * a new transaction unless this thread was interrupted.
     */
    public void run() {
        boolean aborted = false;
        while (previousThread != null) {
            try {
                while (previousThread.isAlive()) {
                    // When interruptable, the previous run is interrupted and checked again every
                    // 500 ms; otherwise this thread waits for it to complete.
                    if (interruptable) {
                        previousThread.interrupt();
                        previousThread.join( 500 );
                    }
                    else {
                        previousThread.join();
                    }
                }
                // Dropped so that this thread no longer holds on to the finished chain.
                previousThread = null;
            }
            catch (InterruptedException abort) {
                // once interrupted, interrupt the previous thread as well
                interruptable = true;
                aborted = true;
            }
        }

        /* Skip the transaction if this thread has been interrupted */
        if (!aborted && !Thread.interrupted()) {
            // One attempt only; any failure aborts the transaction without a retry.
            Transaction t = new Transaction();
            try {
                t.begin(exContext);
                transactor.buildChanges(t);
                t.finish();
            }
            catch (Throwable abort) {
                t.abort(abort);
            }
        }
    }
}
