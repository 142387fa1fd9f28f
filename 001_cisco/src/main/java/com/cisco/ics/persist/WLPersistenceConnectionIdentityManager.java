/*
 * Holds, as a singleton, the connection identities keyed by logical name and a table mapping
 * supported dbTypes to their descriptions. initializeManager must run before getSingleton. Its
 * constructor reads each identity in the named configuration group through WLConfigManager. Each
 * identity parses its properties against this manager's dbType table and commits them with update,
 * and only identities that parse are kept. Lookups go by name, or by the default name from
 * WLPersistenceManager, and writeChanges saves every stored identity back to the group.
 */
package com.cisco.ics.persist;

import com.cisco.ics.util.Trace;
import com.cisco.ics.util.configuration.WLConfigManager;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * This singleton object manages connection identities, which are
 * user-settable values which are used to determine how and where connections
 * to a database are obtained (see WLPersistenceConnectionIdentity).
 */
public
class WLPersistenceConnectionIdentityManager {
    private Hashtable _persistenceIds = new Hashtable();
    private String _groupName;
    /**
     * The constructor replaces this with the table passed to initializeManager.
     */
    private Hashtable _supportedDbTypes = new Hashtable();
    /**
     * Static, but assigned only in the constructor, so it is set before any instance method uses
     * it.
     */
    private static Trace _trace = null;
    private static volatile WLPersistenceConnectionIdentityManager _instance = null;
    /**
     * During class initialization cachedClass is still null, so this loads the class by name and
     * stores it in cachedClass; later uses of the same expression reuse that value.
     */
    private static Class _class = 
                 WLPersistenceConnectionIdentityManager.cachedClass != null
                 ? WLPersistenceConnectionIdentityManager.cachedClass
                 : (WLPersistenceConnectionIdentityManager.cachedClass =
                    classForName(
                        "com.cisco.ics.persist.WLPersistenceConnectionIdentityManager" ));
    static Class cachedClass;

    /**
     * Returns the singleton instance of the WLPersistenceConnectionIdentityManager.
     *
     * @return WLPersistenceConnectionIdentityManager - the single running
     *                instance of the ConnectionIdentityManager
     */
    public static
    WLPersistenceConnectionIdentityManager getSingleton() {
        // Throws instead of creating the manager, because building one needs the group name and
        // dbType table that only initializeManager receives.
        if ( null == _instance ) {
            throw new WLPersistenceException(
                "WLPersistenceConnectionIdentityManager has not been properly initialized." );
        }
        return _instance;
    }

    /**
     * Initializes and populates the identity manager, given a property group
     * and a table of supported dbTypes.
     *
     * @param groupName - logical name for the properties group from which to
     *                retrieve connection identities
     * @param supportedTypes - supported dbTypes mapped to their descriptions
     */
    public static
    void initializeManager( String groupName, Hashtable supportedTypes ) {
        // Double-checked locking: the volatile _instance lets the unlocked read see a fully built
        // manager, and the inner check stops two racing callers from building two. Once _instance
        // is set, later calls are ignored whatever their arguments. If the constructor throws,
        // _instance stays null.
        if ( null == _instance ) {
            synchronized ( WLPersistenceConnectionIdentityManager.cachedClass
                                 != null
                                 ? WLPersistenceConnectionIdentityManager.cachedClass
                                 : (WLPersistenceConnectionIdentityManager.cachedClass =
                                    classForName(
                                        "com.cisco.ics.persist.WLPersistenceConnectionIdentityManager" )) ) {
                if ( null == _instance )
                    _instance =
                        new WLPersistenceConnectionIdentityManager( groupName,
                                                                    supportedTypes );
            }
        }
    }

    /**
     * Returns the default WLPersistenceConnectionIdentity, which is the one
     * named by the persistence manager's default connection id name.
     *
     * @return WLPersistenceConnectionIdentity - default identity
     */
    public
    WLPersistenceConnectionIdentity getDefaultIdentity()
                                    throws WLNoSuchConnectionIdentityException
    {
        return lookup();
    }

    /**
     * Looks up a logical persistent ID name to find the connection identity
     * object that maps to it.
     *
     * @param logicalName - name for the connection identity we're looking for
     *
     * @return WLPersistenceConnectionIdentity - identity this logical name maps
     *                                      to
     */
    public
    WLPersistenceConnectionIdentity lookup( String logicalName )
        throws WLNoSuchConnectionIdentityException {
        WLPersistenceConnectionIdentity identObj =
            (WLPersistenceConnectionIdentity)_persistenceIds.get( logicalName );
        if ( null == identObj ) {
            throw new WLNoSuchConnectionIdentityException(
                "WLPersistenceConnectionIdentity:lookup()",
                "Invalid Connection Identity logical name:" +
                logicalName );
        }
        return identObj;
    }

    public
    WLPersistenceConnectionIdentity lookup()
        throws WLNoSuchConnectionIdentityException {
        // The default name comes from WLPersistenceManager, whose own singleton must already be
        // available.
        return lookup( WLPersistenceManager.getSingleton().getDefaultConnectionIdName() );
    }

    public
    Enumeration getAllIdentities() {
        return _persistenceIds.elements();
    }

    public
    void addIdentity( WLPersistenceConnectionIdentity identity )
                                                throws WLIdentityAlreadyExistsException {
        // Hashtable.contains tests values, not keys, so this rejects only the same identity object
        // already stored; a different object with the same name is put under that name in its
        // place.
        if ( _persistenceIds.contains( identity ) )
            throw new WLIdentityAlreadyExistsException();
        _persistenceIds.put( identity.getName(), identity );
        // Commits the identity's shadow values so its getters return what was set before adding.
        identity.update();
    }

    public
    Enumeration getValidDbTypes() {
        return _supportedDbTypes.keys();
    }

    public
    String getDbTypeDescription( String dbType ) {
        // Lowercasing means the supported-type table needs lowercase keys to match; for example,
        // 'MyType' is looked up as 'mytype'. A null dbType throws NullPointerException here.
        dbType = dbType.toLowerCase();
        return (String)_supportedDbTypes.get( dbType );
    }

    public void writeChanges() {
        String mn = "writeChanges";
        _trace.print( 0, 4, _class, mn,
                      "Writing " + _groupName );
        // getProperties reads each identity's shadow values, so changes not yet committed with
        // update are written too.
        Hashtable properties = new Hashtable();
        for ( Enumeration e = _persistenceIds.elements();
              e.hasMoreElements(); ) {
            WLPersistenceConnectionIdentity identity =
                (WLPersistenceConnectionIdentity)e.nextElement();
            Properties prop = identity.getProperties();
            properties.put( identity.getName(), prop );
        }
        try {
            // Called only so that a failure to obtain the configuration manager surfaces as a
            // wrapped WLPersistenceException; the save below is a static call.
            WLConfigManager.getSingleton();
        } catch ( Exception e ) {
            throw new WLPersistenceException(
                "WLPersistenceConnectionIdentityManager:writeChanges",
                "Failed to get the WLConfigManager singleton for use.", e );
        }
        try {
            String com = "Last saved " + (new Date()).toString();
            // Writes the complete name-to-Properties table for the group in one call, with the
            // current time in the comment.
            WLConfigManager.savePropertyTable( _groupName, properties, com,
                                               false, false );
        } catch ( IOException e ) {
            throw new WLPersistenceException(
                "WLPersistenceConnectionIdentityManager:writeChanges",
                "Unable to update connection identity properties", e );
        }
    }

    public
    void dump() {
        System.out.println( "Dumping set of persistence identity objects:" );
        for ( Enumeration e = _persistenceIds.elements();
                e.hasMoreElements(); ) {
                System.out.println( "   " + e.nextElement() );
        }
    }


    private
    WLPersistenceConnectionIdentityManager( String groupName,
                                            Hashtable supportedDbTypes ) {
        _trace = Trace.getSingleton();
        _trace.print( 0, 5, _class, "<init>", "Creating Manager " +
                          "with properties in file " + groupName );
        _groupName = groupName;
        _supportedDbTypes = supportedDbTypes;
        // Loading runs inside the constructor, so an exception from any identity aborts
        // construction and initializeManager leaves _instance null.
        loadIdentities( groupName );
    }

    private
    void loadIdentities( String groupName ) {
        String mn = "loadIdentities";
        _trace.print( 0, 4, _class, mn, "Loading " + groupName );
        try {
            WLConfigManager.getSingleton();
        } catch ( Exception e ) {
            throw new WLPersistenceException(
                "WLPersistenceConnectionIdentityManager:loadIdentities",
                "Failed to get the WLConfigManager singleton for use.", e );
        }
        Hashtable propertyTable = WLConfigManager.getPropertyTable(
                                                groupName );
        for ( Enumeration e = propertyTable.keys(); e.hasMoreElements(); ) {
            String name = (String)e.nextElement();
            _trace.print( 0, 5, _class, mn, "Processing " +
                          "Persistence Connection Identity" + name );
            Properties logicalConProps = (Properties)propertyTable.get( name );
            WLPersistenceConnectionIdentity ident =
                WLPersistenceConnectionIdentity.create( name );
            // processProperties throws when dbType or driver is missing, or is invalid for a
            // required identity. When either is invalid for a non-required identity it returns
            // false, and that identity is skipped without being stored. For example, required=F
            // with an unknown dbType is reported and left out, while required=T throws.
            if ( ident.processProperties( this, logicalConProps ) ) {
                ident.update();
                _persistenceIds.put( name, ident );
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error that a static field
     * initializer can throw.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw new java.lang.NoClassDefFoundError( e.getMessage() );
        }
    }
}
