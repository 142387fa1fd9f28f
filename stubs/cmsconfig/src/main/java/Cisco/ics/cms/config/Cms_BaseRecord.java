// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

import java.io.Serializable;

/**
 * One table row. Rows read from the server carry OPnone; a caller sets OPinsert, OPupdate or
 * OPdelete before handing the row to IcmModify. The table is the class name without "Cms_".
 */
public class Cms_BaseRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int OPnone = 0;
    public static final int OPinsert = 1;
    public static final int OPupdate = 2;
    public static final int OPdelete = 3;

    private Integer operation = OPnone;
    private Integer ChangeStamp;

    public Integer getOperation() {
        return operation;
    }

    public void setOperation(Integer operation) {
        this.operation = operation;
    }

    public Integer getChangeStamp() {
        return ChangeStamp;
    }

    public void setChangeStamp(Integer changeStamp) {
        ChangeStamp = changeStamp;
    }

    public String getTableName() {
        return getClass().getSimpleName().substring("Cms_".length());
    }
}
