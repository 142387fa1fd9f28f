/*
 * The plain input kind of ODLInput; ODLOpcode files it in the input list and the id-keyed input
 * table.
 */
package com.cisco.ics.persist.odl;

public class ODLInputDef extends ODLInput {

  public ODLInputDef(ODLParam param, String required, Class type)
    {
        super(param, required, type);

        _definition_type_name = "ODLInputDef";
    }

}
