// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

/** A row of the Logical_Interface_Controller table, keyed by LogicalControllerID. */
public class Cms_Logical_Interface_Controller extends Cms_BaseRecord {

    private static final long serialVersionUID = 1L;

    private Integer LogicalControllerID;

    public Integer getLogicalControllerID() {
        return LogicalControllerID;
    }

    public void setLogicalControllerID(Integer logicalControllerID) {
        LogicalControllerID = logicalControllerID;
    }
}
