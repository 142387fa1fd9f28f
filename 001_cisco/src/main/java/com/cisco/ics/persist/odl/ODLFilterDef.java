/*
 * An input definition that differs only in its toString label and its class, which routes it into
 * the filter lists.
 */
package com.cisco.ics.persist.odl;

public class ODLFilterDef extends ODLInput {

  public ODLFilterDef(ODLParam param, String required, Class type)
    {
        super(param, required, type);

        _definition_type_name = "ODLFilterDef";
    }

}
