package com.cisco.io.net.rmi;

/**
 * This structure stores all the properties needed to configure the RmiSocketFactory.
 *
 */
public class RmiDriverSocketFactoryProps
{
    /**
     * Define socket types: default and ssl
     */
    private static final String DEFAULT_SOCKET        = "default";
    private static final String SSL_SOCKET            = "ssl";
    
    /**
     * Default constructor
     */
    public RmiDriverSocketFactoryProps()
    {
    }
    
    /**
     * Constructor with parameters
     * @param socketType       - set socket type to default or SSL.
     * @param keyStore         - set key store file for this connection.
     * @param keyStoreType     - set key store type for this connection.
     * @param keyStorePassword - set key store password for this connection.
     * @param keyPassword      - set key password for this connection.
     * @param useTrustStore    - set true/false to use available trust store.
     * @param trustStore       - set trust store file for this connection.
     * @param trustStoreType   - set trust store type for this connection.
     * @param trustStorePassword - set trust store password for this connection.
     */
    public RmiDriverSocketFactoryProps(String socketType,
                                       String keyStore,
                                       String keyStoreType,
                                       String keyStorePassword,
                                       String keyPassword,
                                       boolean useTrustStore,
                                       String trustStore,
                                       String trustStoreType,
                                       String trustStorePassword)
    {
        _socketType         = socketType;
        _keyStore           = keyStore;
        _keyStoreType       = keyStoreType;
        _keyStorePassword   = keyStorePassword;
        _keyPassword        = keyPassword;
        _useTrustStore      = useTrustStore;
        _trustStore         = trustStore;
        _trustStoreType     = trustStoreType;
        _trustStorePassword = trustStorePassword;
        
    }
    
    /**
     * Get the RMI socket type
     * @return    String which specifies the socket type
     */
    public String getSocketType()
    {
        return _socketType;
    }
    
    /**
    * Get the RMI key store type
    * @return    String which specifies the key Store type
    */
    public String getKeyStoreType()
    {
        return _keyStoreType;
    }
    
    /**
     * Get the RMI key store location
     * @return    String which specifies the location of the key Store file
     */
    public String getKeyStore()
    {
        return _keyStore;
    }
    
    /**
     * Get the passwd for the key store
     * @return    String which specifies the passwd for the key store
     */
    public String getKeyStorePassword()
    {
        return _keyStorePassword;
    }
    
    /**
     * Get the keypassword
     * @return    String which specifies the keypassword
     */
    public String getKeyPassword()
    {
        return _keyPassword;
    }
    
    /**
     * Get the trust store type
     * @return    String which specifies the trust store type
     */
    public String getTrustStoreType()
    {
        return _trustStoreType;
    }
    
    /**
     * Get the trust store location
     * @return    String which specifies the trust store file location
     */
    public String getTrustStore()
    {
        return _trustStore;
    }
    
    /**
     * Get the trust store password
     * @return    String which specifies the trust store password
     */
    public String getTrustStorePassword()
    {
        return _trustStorePassword;
    }
    
    /**
     * Get the boolean flag if trust store is used
     * @return    returns true or false based on configuration
     */
    public boolean getUseTrustStore()
    {
        return _useTrustStore;
    }
    
    /**
     * Return true if 'this' is equal to the object passed.
     * @param      props       RmiDriverSocketFactoryProps object to test
     * @return     true        If 'this' is equal to the object passed.
     *                         false otherwise
     */
    public boolean equals(final RmiDriverSocketFactoryProps props)
    {
        // If socket type is different.
        if (!props.getSocketType().equalsIgnoreCase(_socketType))
        {
            return false;
        }
        // If keyStoreType is different.
        else if (!props.getKeyStoreType().equalsIgnoreCase(_keyStoreType))
        {
            return false;
        }
        // If KeyStore is different.
        else if (!props.getKeyStore().equals(_keyStore))
        {
            return false;
        }
        // If KeyStorePassword is  different.
        else if (!props.getKeyStorePassword().equals(_keyStorePassword))
        {
            return false;
        }
        // If KeyPassword is different.
        else if (!props.getKeyPassword().equals(_keyPassword))
        {
            return false;
        }
        // If TrustStoreType is different.
        else if (!props.getTrustStoreType().equalsIgnoreCase(_trustStoreType))
        {
            return false;
        }
        // If TrustStore is different.
        else if (!props.getTrustStore().equals(_trustStore))
        {
            return false;
        }
        // If TrustStorePassword is different.
        else if (!props.getTrustStorePassword().equals(_trustStorePassword))
        {
            return false;
        }
        // else if they differ on the useTrustStore property.
        else if (props.getUseTrustStore() != _useTrustStore)
        {
            return false;
        }
        
        return true;
    }
    
    private String _socketType         = DEFAULT_SOCKET;
    private String _keyStoreType       = "";
    private String _keyStore           = "";
    private String _keyStorePassword   = "";
    private String _keyPassword        = "";
    private String _trustStoreType     = "";
    private String _trustStore         = "";
    private String _trustStorePassword = "";
    private boolean _useTrustStore     = false;
    
}
