package com.cisco.io.net.rmi;

import com.cisco.io.net.NetTransportException;

/**
 * Thrown when a transport is not in the state required for the
 * requested operation.
 */
public class TransportInWrongStateException extends NetTransportException
{
    /**
     * Construct TransportInWrongStateException with no details
     *
     */
    public TransportInWrongStateException()
    {
        super();
    }

    /**
     * Constructs TransportInWrongStateException with details
     *
     * @param details details about the exception
     */
    public TransportInWrongStateException(String details)
    {
        // details becomes the message passed to the NetTransportException constructor.
        super(details);
    }
}
