package com.cisco.ics.persist;

import com.cisco.ics.resource.common.CommonErrorManager;
import com.cisco.ics.util.Trace;
import com.cisco.ics.util.crypt.WLPassword;
import com.cisco.ics.util.crypt.WLPasswordException;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A WLPersistenceConnectionIdentity retains the properties used to create a
 * WLPersistenceConnection object.  Connection identities are presented as a
 * logical name, and they store only the properties passed to them.  An
 * identity knows nothing about connection pools or anything that is not in
 * its properties table.
 */
public
class WLPersistenceConnectionIdentity {
    private String _logicalConnectionName;
    private boolean _disabled;
    /**
     * Only meaningful on the shadow: setters set it there and update clears it.
     */
    private boolean _changesPending = false;
    /**
     * Defaults to true on both the main object and its shadow until a value is set.
     */
    private boolean _required = true;
    private String _URL;
    private String _driver;
    private String _userName;
    private String _password;
    private String _dbtype;
    private String _description;
    private Properties _connectionProperties = new Properties();
    /**
     * Every setter writes here; getters read the main object. For the shadow itself this points
     * back to the shadow.
     */
    private WLPersistenceConnectionIdentity _shadow;
    private Trace _trace = Trace.getSingleton();
    /**
     * cachedClass is declared below and is still null when this runs, so the class is always
     * loaded here and also stored in cachedClass.
     */
    private static Class _class = 
                 WLPersistenceConnectionIdentity.cachedClass != null
                 ? WLPersistenceConnectionIdentity.cachedClass
                 : (WLPersistenceConnectionIdentity.cachedClass =
                    classForName(
                        "com.cisco.ics.persist.WLPersistenceConnectionIdentity" ));
    static Class cachedClass;


    /**
     * Create a WLPersistenceConnectionIdentity for the given logical name.
     *
     * @param logicalName - a valid logical name for a connection
     *
     * @return WLPersistenceConnectionIdentity - a connection identity.
     */
    public static WLPersistenceConnectionIdentity create( String logicalName ) {
        // Builds the main object together with its own fresh shadow; all values start unset until
        // processProperties or the setters and update fill them.
        return new WLPersistenceConnectionIdentity( logicalName, false );
    }

    /**
     * Returns the logical connection name that is associated with the properties
     * that this object contains.
     *
     * @return String - the logical name that uniquely identifies this connection
     *                                identity
     */
    public String getName() {
        return _logicalConnectionName;
    }

    /**
     * Returns the shadow WLPersistenceConnectionIdentity object, which holds
     * the values that will be committed when <code>update</code> is called.
     *
     * @return WLPersistenceConnectionIdentity - those values that are shadowed
     *                from the committed values, above.
     */
    public WLPersistenceConnectionIdentity getSavedValues() {
        return _shadow;
    }

    /**
     * Sets the value that <code>IsRequired</code> will be changed to the next
     * time <code>update</code> is called
     *
     * @param flag - new value for the <code>IsRequired</code> property
     */
    public void isRequired( boolean flag ) {
        // Only the shadow changes; isRequired() keeps returning the old value until update.
        _shadow._changesPending = true;
        _shadow._required = flag;
    }

    /**
     * Returns the current value of the <code>IsRequired</code> property.
     *
     * @return boolean - true means the connection is required to exist
     */
    public boolean isRequired() {
        return _required;
    }

    /**
     * Sets the value that <code>IsDisabled</code> will be changed to the next
     * time <code>update</code> is called
     *
     * @param flag - new value for the <code>IsDisabled</code> property
     */
    public void isDisabled( boolean flag ) {
        _shadow._changesPending = true;
        _shadow._disabled = flag;
    }

    /**
     * Returns the current value of the <code>IsDisabled</code> property.
     *
     * @return boolean - true means the connection is disabled
     */
    public boolean isDisabled() {
        return _disabled;
    }

    /**
     * Sets the URL that will be used at the next <code>update</code> call.
     *
     * @param url - the new setting of URL
     */
    public void setUrl( String url ) {
        _shadow._changesPending = true;
        _shadow._URL = url;
    }

    /**
     * Gets the URL that is being used for the connection
     *
     * @return String - the current URL value for this connection
     */
    public String getUrl() {
        return _URL;
    }

    /**
     * Sets the native driver class that will be used at the next
     * <code>update</code> call.
     *
     * @param driverName - the new setting of driver class name
     */
    public void setDriverName( String driverName ) {
        _shadow._changesPending = true;
        _shadow._driver = driverName;
    }

    /**
     * Gets the driver class name being used for the connection
     *
     * @return String - the driver class name for the connection
     */
    public String getDriverName() {
        return _driver;
    }

    /**
     * Sets the username that will be used at the next <code>update</code> call.
     *
     * @param piUsername - the new setting of username
     */
    public void setUsername( String piUsername ) {
        _shadow._changesPending = true;
        _shadow._userName = piUsername;
    }

    /**
     * Gets the username being used for the connection
     *
     * @return String - the current username for the connection
     */
    public String getUsername() {
        return _userName;
    }

    /**
     * Sets the password that will be used at the next <code>update</code> call.
     *
     * @param piPassword - the new setting of password
     */
    public void setPassword( String piPassword ) {
        _shadow._changesPending = true;
        _shadow._password = piPassword;
    }

    /**
     * Gets the password being used for the connection
     *
     * @return String - the current password for the connection
     */
    public String getPassword() {
        return _password;
    }

    /**
     * Sets a property that will be provided to the driver at connection time
     * at the next <code>update</code> call.
     *
     * @param name - the property name
     * @param value - the new setting of the property
     */
    public void setConnectionProperty( String name, String value ) {
        _shadow._changesPending = true;
        // Merges into the shadow's table; keys set earlier are never removed here.
        _shadow._connectionProperties.put( name, value );
    }

    /**
     * Gets the connection properties associated with this connection object
     *
     * @return Properties - a set of driver-specific connection properties
     */
    public Properties getConnectionProperties() {
        return _connectionProperties;
    }

    /**
     * Sets the dbType that the target database system is running on
     * at the next <code>update</code> call.
     *
     * @param dbType - the new setting of dbType
     */
    public void setDbType( String dbType ) {
        _shadow._changesPending = true;
        _shadow._dbtype = dbType;
    }

    /**
     * Gets the dbType being used for the connection
     *
     * @return String - the current dbType for the connection
     */
    public String getDbType() {
        return _dbtype;
    }

    /**
     * Sets the descriptive text for describing this logical connection
     * @param description
     */
    public void setDescription( String description ) {
        _shadow._changesPending = true;
        _shadow._description = description;
    }

    /**
     * Returns the descriptive text to describe this logical connection
     *
     * @return String - the descriptive text
     */
    public String getDescription() {
        return _description;
    }

    /**
     * Informs the caller whether or not the shadow object has changes which have
     * not yet been added to the main object.  When a connection ID is first
     * created, these values are exactly the same.  If the user changes one or
     * more values, these will all be the same again after an <code>update()</code>
     * has been called.
     *
     * @return boolean - answer to <i>Have the shadow objects been updated since
     *                                  the last update?</i> question.
     */
    public boolean changesPending() {
        return _shadow._changesPending;
    }


    /**
     * Returns a standard Java Properties object, containing the current values
     * of the <i>shadow</i> object.  This is what is persisted whenever the
     * values of connection identities change.
     */
    public Properties getProperties() {
        // Scalar values come from the shadow, so uncommitted changes are written; connection
        // properties below come from the shadow's table too.
        Properties properties = new Properties();
        saveProp( properties, "username", _shadow._userName );
        saveProp( properties, "url", _shadow._URL );
        saveProp( properties, "dbType", _shadow._dbtype );
        saveProp( properties, "driver", _shadow._driver );
        saveProp( properties, "description", _shadow._description );
        // Booleans are always written, as T or F, unlike strings which are dropped when null or
        // empty.
        saveProp( properties, "disabled", _shadow._disabled );
        saveProp( properties, "required", _shadow._required );

        Object encrypted = null;
        try {
            encrypted = WLPassword.create( _shadow._password,
                                           2 ).getEncrypted();
        } catch ( WLPasswordException pe ) {
            CommonErrorManager.Get().ConvertPasswordError( this, "getProperties", pe );
            encrypted = _shadow._password;  // Store as plaintext, if all else fails
        }
        saveProp( properties, "password", (String)encrypted );

        // Each entry is written with a connection. prefix, e.g. timeout becomes
        // connection.timeout, matching what processProperties strips.
        Enumeration e = _shadow._connectionProperties.propertyNames();
        while ( e.hasMoreElements() ) {
            String key = (String)e.nextElement();
            String value = _shadow._connectionProperties.getProperty( key );
            saveProp( properties, "connection." + key, value );
        }
        return properties;
    }

    private
    void saveProp( Properties prop, String propName, String propValue ) {
        // null and empty values are never stored
        if
        (
            null != propValue
            &&
            !propValue.equals( "" )
        )
            prop.put( propName, propValue );

    }

    private
    void saveProp( Properties prop, String propName, boolean propValue ) {
        prop.put( propName, propValue ? "T" : "F" );

    }

    public String toString() {
        return "WLPersistenceConnectionIdentity(" + _logicalConnectionName + ")";
    }

    public void dump() {
        System.out.println( "WLPersistenceConnectionIdentity(" +
                            _logicalConnectionName + ", " + _userName + ", " +
                            _URL + ", " + _dbtype + ", " + _driver + ", " +
                            _disabled + ", " + _required + ", " + _description +
                            ", " + _connectionProperties + ")" );
    }

    public String getDumpString() {
        StringBuffer result = new StringBuffer();
        result.append( "WLPersistenceConnectionIdentity(" )
              .append( _logicalConnectionName ).append( ", " )
              .append( _userName ).append( ", " )
              .append( _URL ).append( ", " )
              .append( _dbtype ).append( ", " )
              .append( _driver ).append( ", " )
              ;
        return result.toString();
    }

    /**
     * Loads all properties from the <i>shadow</i> into the main object.  The
     * shadow object, as a result of this being called, should be the same as
     * the real object.
     */
    void update() {
        String mn = "update";
        // The logical name is not copied; it is fixed at construction.
        this._userName = _shadow._userName;
        this._password = _shadow._password;
        this._URL = _shadow._URL;
        this._dbtype = _shadow._dbtype;
        this._driver = _shadow._driver;
        this._description = _shadow._description;
        this._disabled = _shadow._disabled;
        this._required = _shadow._required;
        // A copy, so later setConnectionProperty calls on the shadow do not alter the committed
        // table.
        this._connectionProperties =
            (Properties)_shadow._connectionProperties.clone();
        // After this, changesPending returns false until the next setter call.
        _shadow._changesPending = false;
        _trace.print( 0, 3, _class, mn,
                      "Copied shadow object values into main object" );
    }

    private
    WLPersistenceConnectionIdentity( String logicalName, boolean isShadow ) {
        // The shadow gets the same logical name and points _shadow at itself, so setters called on
        // it write to itself and no further shadow is created.
        _logicalConnectionName = logicalName;
        _connectionProperties = new Properties();
        if ( isShadow )
            _shadow = this;
        else
            _shadow = new WLPersistenceConnectionIdentity( logicalName, true );
    }

    /**
     * Applies a stored property set to the shadow through the setters; nothing is committed until
     * update. Returns false when a dbType or driver is unknown and the connection is not required;
     * throws when either is missing or empty, or unknown while required.
     */
    boolean processProperties( WLPersistenceConnectionIdentityManager manager,
                               Properties properties ) {
        String mn = "processProperties";
        Enumeration e = properties.propertyNames();
        String dbType = null;
        String driver = null;
        // Stays false unless a required key is seen, so without one an unknown dbType or driver is
        // only reported.
        boolean isRequired = false;
        boolean result = true;
        while ( e.hasMoreElements() ) {
            String key = (String)e.nextElement();
            _trace.print( 0, 6, _class, mn, "Found property \"" +
                          key + "\"" );
            // Key names are matched ignoring case, except the connection. prefix, which must match
            // exactly.
            if ( key.equalsIgnoreCase( "username" ) )
                setUsername( properties.getProperty( key ) );
            else if ( key.equalsIgnoreCase( "password" ) ) {
                Object o = null;
                try {
                // A value that cannot be decrypted is used as it stands.
                o = WLPassword.create( properties.getProperty( key ) ).getDecrypted();
                } catch ( WLPasswordException pe ) {
                    o = properties.getProperty( key );
                }
                setPassword( (String)o );
            } else if ( key.equalsIgnoreCase( "url" ) )
                setUrl( properties.getProperty( key ) );
            else if ( key.equalsIgnoreCase( "description" ) )
                setDescription( properties.getProperty( key ) );
            else if ( key.equalsIgnoreCase( "dbType" ) ) {
                // dbType and driver are only collected here and checked after the loop, once the
                // required flag is known whatever the key order.
                dbType = properties.getProperty( key );
            } else if ( key.equalsIgnoreCase( "driver" ) ) {
                driver = properties.getProperty( key );
            } else if ( key.equalsIgnoreCase( "disabled" ) ) {
                String value = properties.getProperty( key );
                // Values other than t, true, f or false, in any case, leave the flag unchanged.
                if ( value.equalsIgnoreCase( "t" ) ||
                     value.equalsIgnoreCase( "true" ) )
                    isDisabled( true );
                else if ( value.equalsIgnoreCase( "f" ) ||
                          value.equalsIgnoreCase( "false" ) )
                    isDisabled( false );
            } else if ( key.equalsIgnoreCase( "required" ) ) {
                String value = properties.getProperty( key );
                // An unrecognised value keeps the local flag, which is false unless set before,
                // and that value is still applied to the shadow.
                if ( value.equalsIgnoreCase( "t" ) ||
                     value.equalsIgnoreCase( "true" ) )
                    isRequired = true;
                else if ( value.equalsIgnoreCase( "f" ) ||
                          value.equalsIgnoreCase( "false" ) )
                    isRequired = false;
                isRequired( isRequired );
            } else if ( key.startsWith( "connection." ) ) {
                String value = properties.getProperty( key );
                // For example connection.timeout is stored as timeout.
                setConnectionProperty( key.substring( "connection.".length() ),
                                        value );
            } else
                _trace.print( 0, 3, _class, mn, "WARNING: Property \"" +
                              key + "\" is not understood, and is ignored" );
        }
        // A missing or empty dbType always throws, even when the connection is not required.
        if ( dbType != null && !dbType.equals( "" ) ) {
            // Looked up ignoring case, since getDbTypeDescription lowercases the key.
            if ( manager.getDbTypeDescription( dbType ) != null )
                setDbType( dbType );
            else {
                if ( isRequired )
                    throw new WLInvalidArgumentException(
                        "WLPersistenceConnectionIdentity:processProperties",
                        "Supplied DbType '" + dbType + "' is not a valid " +
                        "supported database type for connection id " + getName() );
                else {
                    // Reported but not thrown; the caller discards the identity when result is
                    // false.
                    CommonErrorManager.Get().InvalidDbTypeError( this,
                                                               "ProcessProperties",
                                                               dbType, getName() );
                    result = false;
                }
            }
        } else {
            throw new WLInvalidArgumentException(
                        "WLPersistenceConnectionIdentity:processProperties",
                        "A valid dbType must be supplied for connection " +
                        "identity " + getName() );
        }
        // As with dbType, a missing or empty driver always throws.
        if ( driver != null && !driver.equals( "" ) ) {
            // The driver must already be registered with the driver manager before identities are
            // processed, or it counts as unknown.
            if ( WLPersistenceDriverManager.getSingleton().findDriver( driver )
                                                      != null )
                setDriverName( driver );
            else {
                if ( isRequired )
                    throw new WLInvalidArgumentException(
                        "WLPersistenceConnectionIdentity:processProperties",
                        "The driver name '" + driver + "' is not valid in " +
                        "connection identity " + getName() );
                else {
                    CommonErrorManager.Get().InvalidDriverError( this,
                                                               "ProcessProperties",
                                                               driver, getName() );
                    result = false;
                }
            }
        } else {
            throw new WLInvalidArgumentException(
                "WLPersistenceConnectionIdentity:processProperties",
                "A valid driver argument must be supplied for connection " +
                "identity " + getName() );
        }
        return result;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can be called from a static
     * field initializer.
     */
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            throw new java.lang.NoClassDefFoundError( e.getMessage() );
        }
    }
}
