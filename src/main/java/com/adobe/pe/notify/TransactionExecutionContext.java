package com.adobe.pe.notify;

/**
 * The execution context of a transaction. It is told when a transaction
 * begins, ends or is aborted, and receives the errors reported by
 * aborted transactions.
 */
public interface TransactionExecutionContext {
    
    /**
     * Called from Transaction.begin, before any change is built.
     */
    public void beginTransaction( Transaction t );
    
    /**
     * Called once from finish, also for aborted transactions.
     */
    public void endTransaction( Transaction t );
    
    /**
     * Called after reportError and before endTransaction.
     */
    public void abortTransaction( Transaction t );
    
    /**
     * Reports the error which aborted the transaction;
     * wasAlreadyReported tells whether the transaction was told that
     * this error has already been reported.
     */
    public void reportError( Transaction t, Throwable currError,
                             boolean wasAlreadyReported );
}
