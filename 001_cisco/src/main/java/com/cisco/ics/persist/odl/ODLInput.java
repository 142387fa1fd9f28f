/*
 * Base definition for an opcode parameter that binds an ODLParam to a Java type and a required
 * flag. Subclasses only set the label shown by toString. Name and id are read through the shared
 * ODLParam on each call.
 */
package com.cisco.ics.persist.odl;

public class ODLInput
{
    public ODLInput(ODLParam param, String required, Class type)
    {
        _param = param;
        _type = type;

        // The numeric type id is computed once, from the type, at construction.
        _typeId = ODLParam.convertTypeId(type);

        // The flag accepts y, yes, n or no in any letter case. Null or any other text leaves the
        // default of true; other text also prints a warning.
        if (required != null) {
            if (required.equalsIgnoreCase("y")   ||
                required.equalsIgnoreCase("yes")) {
                _required = true;
            } else if (required.equalsIgnoreCase("n")  ||
                       required.equalsIgnoreCase("no")) {
                _required = false;
            } else {
                System.err.println("Invalid required value: " + required);
            }
        }
    }

    public String   getName()
    {
        return _param.getName();
    }

    public ODLParam getParamDef()
    {
        return _param;
    }

    public Integer getId()
    {
        return getParamDef().getId();
    }

    public boolean  isRequired()
    {
        return _required;
    }

    public Class    getType()
    {
        return _type;
    }

    public int    getTypeId()
    {
        return _typeId;
    }

    public String   toString()
    {
        StringBuffer out = new StringBuffer();

        out.append(_definition_type_name);
        out.append("[");
        out.append(_param.getName() + "(" + _required + ", " + _type + ")");
        out.append("]");

        return out.toString();
    }

    protected boolean   _required = true;
    protected Class     _type;
    protected int    _typeId = 0;

    /**
     * Each subclass constructor overwrites this so toString names the concrete kind.
     */
    protected String    _definition_type_name = "<Unknown>";

    protected ODLParam _param;
}
