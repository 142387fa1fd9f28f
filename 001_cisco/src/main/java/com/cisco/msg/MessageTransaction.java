package com.cisco.msg;

import javax.jms.JMSException;

/**
 * Interface that describes messaging transactions. Messaging transactions
 * allow a client to send messages in batches and to ensure that messages
 * are sent as a group.
 */
public interface MessageTransaction
{
    /**
     * Commits the transaction and publishes all contents of this transaction.
     * @throws InvalidTransactionStateException if this transaction has already been
     *          rolled back or committed
     */
    void commit() throws InvalidTransactionStateException, JMSException;

    /**
     * Rolls back the transaction and erases the contents of this transaction.
     * @throws InvalidTransactionStateException if this transaction has already been
     *          rolled back or committed
     */
    void rollback() throws InvalidTransactionStateException, JMSException;
}
