/*
 * Holds one constant read by ODLClassImporter: the field name, the name of its declaring class and
 * its int value.
 */
package com.cisco.ics.persist.odl;

public class ODLImportedSymbol
{
    public ODLImportedSymbol(String symbolName,
                             String className,
                             Integer value)
    {
        _symbolName = symbolName;
        _className   = className;
        _value = value;
    }

    public String   getSymbolName()
    {
        return _symbolName;
    }

    public String   getFullName()
    {
        // Joins class and field name with a dot; for example, class "pkg.Consts" and symbol "MAX"
        // give "pkg.Consts.MAX".
        return _className + "." + _symbolName;
    }

    public Integer  getValue()
    {
        return _value;
    }

    public String   toString()
    {
        StringBuffer out = new StringBuffer();

        out.append("ImportedSymbol[");
        out.append(_symbolName + "(" + _className + ", " + _value + ")");
        out.append("]");

        return out.toString();
    }

    private String  _symbolName;
    private String  _className;
    private Integer _value;
}
