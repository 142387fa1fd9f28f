/*
 * Dispatches incoming calls for the single remote operation, authenticate. It checks how the call
 * identifies the method, reads the one argument, invokes RmiAuthenticatorImpl.authenticate and
 * writes the result back on the same call.
 */
package com.cisco.io.net.rmi;

public final class
    RmiAuthenticatorImpl_Skel
        implements java.rmi.server.Skeleton
{
    public void
        dispatch(java.rmi.Remote remote, java.rmi.server.RemoteCall call, int opnum, long hash)
            throws Exception
    {
        // A negative opnum means the caller named the method by its method hash, and only the one
        // known hash is accepted and mapped to operation 0; otherwise the hash must equal the
        // interface hash.
        if (opnum < 0)
        {
            if (hash == 5117432583363704115L)
            {
                opnum = 0;
            }
            else
            {
                throw new java.rmi.UnmarshalException("invalid method hash");
            }
            
        }
        else if (hash != 1717208092034791770L)
        {
            throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
        }

        RmiAuthenticatorImpl server_ = (RmiAuthenticatorImpl)remote;
        switch (opnum)
        {
            case 0:
            {
                Object arg1;

                try
                {
                    java.io.ObjectInput in_ = call.getInputStream();
                    
                    arg1 = in_.readObject();
                }
                catch (java.io.IOException ex)
                {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                catch (ClassNotFoundException ex)
                {
                    throw new java.rmi.UnmarshalException("error unmarshalling arguments", ex);
                }
                finally
                {
                    // The stream is released even when reading fails, before the result stream is
                    // requested below.
                    call.releaseInputStream();
                }
                
                // Exceptions from authenticate, such as a rejected password, are not caught here
                // and propagate out of dispatch.
                Object retval1 = server_.authenticate(arg1);
                
                try
                {
                    // true marks a normal return rather than an exception result.
                    java.io.ObjectOutput out_ = call.getResultStream(true);
                    
                    out_.writeObject(retval1);
                }
                catch (java.io.IOException ex)
                {
                    throw new java.rmi.MarshalException("error marshalling return", ex);
                }
                
                break;
            }
            default:
            {
                throw new java.rmi.UnmarshalException("invalid method number");
            }
            
        }
    }
    
    
    public java.rmi.server.Operation[]
        getOperations()
    {
        try
        {
            // A copy is returned so callers cannot change the shared operations array.
            return ((java.rmi.server.Operation[])operations.clone());
        }
        catch (Throwable t)
        {
            throw (RuntimeException)rethrow(t);
        }
        
    }
    
    
    private static final java.rmi.server.Operation[]
        operations =
        {
            new java.rmi.server.Operation("java.lang.Object authenticate(java.lang.Object)")
        };
    private static final long
        interfaceHash = 1717208092034791770L;
    
    /**
     * The cast to the type parameter is unchecked, so any Throwable, checked or not, is thrown as
     * is without a throws clause at the caller.
     */
    private static <T extends Throwable> RuntimeException
        rethrow(Throwable t)
            throws T
    {
        throw (T)t;
    }


}
