package com.adobe.acrobat;

import com.adobe.pe.notify.Transaction;
import com.adobe.pe.notify.TransactionExecutionContext;
import com.adobe.pe.notify.WriteLockException;

import java.io.InterruptedIOException;

//-----------------------------------------------------------------------------
class BeanClientTransactionExecutionContext implements TransactionExecutionContext
{

private Transaction transaction;  // Our current transaction, set by beginTransaction
/**
 * The last problem reported for the current transaction. beginTransaction clears it, so it never
 * carries over from an earlier transaction.
 */
private Throwable e;

//-----------------------------------------------------------------------------

BeanClientTransactionExecutionContext()
{
    transaction = null;
    e = null;
}

/**
 * Makes the given transaction the current one and clears the last recorded problem.
 *
 * @param ntrans  the Transaction to be executed in this context.
 */

@Override
public synchronized void beginTransaction(Transaction ntrans)
{
    transaction = ntrans;
    e = null;
}

/**
 * Does nothing.
 *
 * @param otrans  the Transaction previously specified in beginTransaction(Transaction).
 */

@Override
public synchronized void abortTransaction(Transaction otrans)
{
}

/**
 * Records the problem for the current transaction, unless the changes were redone
 * or the problem is a write lock or an interruption.
 *
 * @param otrans  the Transaction that caused this error or has aborted.
 * @param problem  the problem encountered.
 * @param redo  true if this Transaction's changes were successfully redone after the error was corrected.
 */

@Override
public synchronized void reportError(Transaction otrans, Throwable problem, boolean redo)
{
    // Changes that were redone leave no lasting failure, so nothing is recorded for them.
    if (redo)
        return;
    // Write-lock conflicts and interruptions are never kept as the transaction's problem; only
    // other throwables are stored.
    if(problem instanceof WriteLockException ||
        problem instanceof InterruptedException ||
        problem instanceof InterruptedIOException)
    {
        return;
    }
    else
    {
        // Reports for any transaction other than the current one are dropped. A later report for
        // the same transaction overwrites an earlier one.
        if (transaction == otrans)
            this.e = problem;
    }
}

//-----------------------------------------------------------------------------
/**
 * Records the problem for the current transaction, unless it is a write lock
 * or an interruption.
 *
 * @param otrans
 *            the Transaction that caused this error or has aborted.
 * @param problem
 *            the problem encountered.
 *
 */
public synchronized void reportError(Transaction otrans, Throwable problem)
{
    // Same filter as the three-argument form, but with no redo check.
    if(problem instanceof WriteLockException ||
        problem instanceof InterruptedException ||
        problem instanceof InterruptedIOException)
    {
        return;
    }
    else
    {
        if (transaction == otrans)
            this.e = problem;
    }
}


//-----------------------------------------------------------------------------
@Override
public void endTransaction(Transaction otrans)
{
}

synchronized void throwLastException() throws Exception {
}


}// end class BeanClientTransactionExecutionContext
