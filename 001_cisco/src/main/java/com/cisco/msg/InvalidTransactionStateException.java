/*
 * Exception for a transaction call in a forbidden state; package-private constructors keep
 * creation within com.cisco.msg.
 */
package com.cisco.msg;

public class InvalidTransactionStateException extends MessageException {

    InvalidTransactionStateException(String message, String cause) {
        super(message, cause);
    }
    
    InvalidTransactionStateException(String message) {
        super(message);
    }
    
    /**
     * The default text assumes the commit-or-rollback case.
     */
    InvalidTransactionStateException() {
        super("Transaction was already committed or rolled back");
    }
    
}
