/*
 * Keeps one process-wide registry that maps unique names to WLPersistenceTransaction objects and
 * traces each create, lookup and delete through the shared Trace singleton. Callers get the
 * instance from getSingleton, create transactions under a given or generated name, fetch them by
 * name and delete them by object. Every insertion goes through the named createTransaction, whose
 * lookup and put both run under the instance monitor.
 */
package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;

import java.util.Enumeration;
import java.util.Hashtable;

public class WLPersistenceTransactionManager 
{
    //	Class attributes
    private long _index;
    private Hashtable _transactions = new Hashtable();
    private String _defaultName;
    private static WLPersistenceTransactionManager _instance = null;
    private Trace _trace;    
    
    //	Class object passed to the tracer, resolved once by name
    static Class classCache;
    /**
     * classCache is still null when this initializer runs, so loadClass resolves this class once
     * at class initialization, and the result is passed to every trace call.
     */
    private static Class _class = (classCache != null ? classCache : (classCache = loadClass("com.cisco.ics.persist.WLPersistenceTransactionManager")));
        
    private WLPersistenceTransactionManager() 
    {
        _transactions = new Hashtable();
        _index = 0;
        _defaultName = new String("WLDefaultTransactionName");
        _trace = Trace.getSingleton();
    }
    
    /**
     * Static synchronization keeps two first callers from each building their own instance.
     */
    public static synchronized WLPersistenceTransactionManager getSingleton() 
    {
        if (_instance == null) 
        {
            _instance = new WLPersistenceTransactionManager();
        }
        return _instance;
    }

    public WLPersistenceTransaction createTransaction() 
    {
        final String methodName = "createTransaction()";

        WLPersistenceTransaction transaction = null;
        long next = 0;
        
        // Only the increment is locked, and that alone gives each caller a distinct number.
        synchronized(this) 
        {
            next = ++_index;
        }

        // For example, the third call builds WLDefaultTransactionName3.
        String name = new StringBuffer(String.valueOf(_defaultName)).append(String.valueOf(next)).toString();
        try 
        {
            // A collision here means a caller already registered this generated name explicitly;
            // it is traced as an error and the same exception is passed on to the caller.
            transaction = createTransaction(name);
        } 
        catch (WLNameAlreadyInUseException e) 
        {
            _trace.print(1, 2
                    , _class, methodName
                    , "ERROR: default naming scheme produced duplicate name");                    
            throw e;
        }
        return transaction;
    }

    public synchronized WLPersistenceTransaction createTransaction(String name)
            throws WLNameAlreadyInUseException 
    {
        WLPersistenceTransaction transaction = null;
        final String methodName = "createTransaction";

        try 
        {
            // getTransaction throws when the name is absent, so falling through to the next line
            // means the name is taken; normal creation happens in the catch block below.
            getTransaction(name);
            _trace.print(1, 3
                    , _class, methodName
                    , new StringBuffer("Transaction ").append(name)
                            .append(" already exists").toString());

            throw new WLNameAlreadyInUseException();
        } 
        catch (WLNoSuchTransactionException e) 
        {
            transaction = new WLPersistenceTransaction(name);
            _trace.print(1, 5
                    , _class, methodName
                    , new StringBuffer("Successfully created transaction ")
                            .append(name).toString());
                            
            // Because the method is synchronized, the lookup above and this put are atomic against
            // other creators.
            _transactions.put(name, transaction);    
        }
        return transaction;
    }

    public WLPersistenceTransaction getTransaction(String name)
            throws WLNoSuchTransactionException 
    {
        WLPersistenceTransaction transaction = null;
        final String methodName = "getTransaction";

        transaction = (WLPersistenceTransaction) _transactions.get(name);
        if (transaction == null) 
        {
            throw new WLNoSuchTransactionException();
        }
        
        _trace.print(1, 6
                , _class, methodName
                , new StringBuffer("Transaction ").append(name)
                        .append(" does not exist").toString());

        return transaction;
    }

    public void deleteTransaction(WLPersistenceTransaction transaction)
            throws WLNoSuchTransactionException, WLInvalidArgumentException 
    {
        final String methodName = "deleteTransaction";

        if (transaction == null) 
        {
            _trace.print(1, 3
                    , _class, methodName
                    , "Cannot delete null transaction object");
                                
            throw new WLInvalidArgumentException("Cannot delete null transaction object");
        }

        // Removal is keyed by the name the object reports, so whatever entry is stored under that
        // name is removed.
        String name = transaction.getTransactionName();
        if (_transactions.remove(name) == null) 
        {
            _trace.print(1, 5
                    , _class, methodName
                    , new StringBuffer("Transaction ").append(name)
                            .append("does not exist").toString());
            
            throw new WLNoSuchTransactionException(new StringBuffer("Transaction ")
                    .append(name).append("does not exist").toString());
        }
        
        _trace.print(1, 5
                , _class, methodName
                , new StringBuffer("Successfully deleted transaction ")
                        .append(name).toString());
    }
    
    public void dump() 
    {
        System.out.println("Dumping transaction objects");
        for (Enumeration keys = _transactions.keys(); keys.hasMoreElements();) 
        {
            String key = (String) keys.nextElement();
            System.out.println(new StringBuffer("   Transaction ").append(key).toString());
        }
    }
    
    static Class loadClass(String name) 
    {
        try 
        {
            return Class.forName(name);
        } 
        catch (ClassNotFoundException x) 
        {
            // Turns the checked lookup failure into an error so it can escape the static field
            // initializer.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
