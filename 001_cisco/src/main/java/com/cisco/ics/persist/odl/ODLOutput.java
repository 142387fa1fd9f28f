/*
 * Describes one opcode result: an ODLParam plus its Java type, with a numeric type id derived once
 * at construction. ODLOpcode files each output by its param's id. If two outputs share an id, the
 * table keeps only the later one while the vector keeps both.
 */
package com.cisco.ics.persist.odl;

public class ODLOutput
{
    public ODLOutput(ODLParam param, Class type)
    {
        _param = param;
        _type = type;

        _typeId = ODLParam.convertTypeId(type);
    }

    public String getName()
    {
        return _param.getName();
    }

    public ODLParam getParamDef()
    {
        return _param;
    }

    public Integer  getId()
    {
        return getParamDef().getId();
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

        out.append("OutputParam[");
        out.append(_param.getName() + "(" + _type + ")");
        out.append("]");

        return out.toString();
    }

    private ODLParam _param;
    private Class   _type;
    private int  _typeId = 0;
}
