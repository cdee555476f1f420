package com.adobe.pe.notify;

/**
 * Exception thrown from within a get or a set operation when the
 * underlying transaction that the VValue is restricted to doesn't
 * match the caller's transaction.  
 *
 * @see com.adobe.pe.notify.VValue
 */
public class WriteLockException extends Exception {
    /**
     * The transaction that holds the value, not the caller's.
     */
    private Transaction transaction;
    WriteLockException(Transaction txn) {
	this.transaction = txn;
    }
    Transaction getTransaction() {
	return this.transaction;
    }
}
