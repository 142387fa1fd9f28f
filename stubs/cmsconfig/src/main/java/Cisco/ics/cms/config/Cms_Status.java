// Stand-in for the configuration API (Cisco.ics.cms.config) that 002_ucceservice calls; written
// from its callers, only the members they use.
package Cisco.ics.cms.config;

import java.io.Serializable;

/** Outcome of a request: no error unless the server or the link filled one in. */
public class Cms_Status implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error;

    public boolean hasError() {
        return error != null;
    }

    void setError(String error) {
        this.error = error;
    }
}
