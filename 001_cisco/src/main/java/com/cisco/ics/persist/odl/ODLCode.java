/*
 * Holds a named code entry with its code text and helper name. ODLOpcode files these by
 * upper-cased name and rejects duplicates.
 */
package com.cisco.ics.persist.odl;

public class ODLCode
{
    public ODLCode(String name, String id, String helper)
    {
        _name = name;
        // The id argument is stored as the code text that getCode returns.
        _code = id;
        _helper = helper;
    }

    public String   getCode()
    {
        return _code;
    }

    public String   getName()
    {
        return _name;
    }

    public String   getHelperName()
    {
        return _helper;
    }

    public String   toString()
    {
        StringBuffer out = new StringBuffer();

        out.append("Code[");
        out.append(_name + "(" + _code + ", " + _helper + ")");
        out.append("]");

        return out.toString();
    }

    private String  _code;
    private String  _name;
    private String  _helper;
}
