package com.adobe.pe.notify;

/**
 * Thrown by Transaction.registerChange when a change arrives after the
 * transaction has finished changing. It is unchecked: the setters that reach
 * registerChange declare only WriteLockException.
 */
public class ChangeFinishedTransactionException extends RuntimeException {
    private Transaction transaction;

    ChangeFinishedTransactionException(Transaction txn) {
	super("change registered after the transaction finished changing");
	this.transaction = txn;
    }

    Transaction getTransaction() {
	return this.transaction;
    }
}
