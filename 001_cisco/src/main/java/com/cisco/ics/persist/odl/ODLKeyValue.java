/*
 * Package-private key/value string pair that ODL.key_value_pairs copies into a Properties table.
 */
package com.cisco.ics.persist.odl;

class ODLKeyValue
{
    public ODLKeyValue(String key, String value)
    {
        super();
        _key = key;
        _value = value;
    }

    public String key()
    {
        return _key;
    }

    public String value()
    {
        return _value;
    }

    private String _key;
    private String _value;
}
